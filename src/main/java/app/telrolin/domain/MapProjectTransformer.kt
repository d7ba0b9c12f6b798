package app.telrolin.domain

import android.net.Uri
import app.lanbemex.data.MapRegion
import app.lanbemex.data.MapTimeParser

/**
 * Transformer for TelroLin project.
 */
class MapProjectTransformer(
    private val timeParser: MapTimeParser = MapTimeParser()
) {
    /**
     * Transforms the map region setting to the internal domain model.
     *
     * @param[mapRegion] The map region to transform
     * @return [MapProject] The resulting map project.
     */
    fun transform(mapRegion: MapRegion): MapProject {
        val uri = Uri.parse(mapRegion.tilesUrl)

        // Rebuilds the URL without its query string, so the base URL never carries the project
        // parameters.
        val baseUrl = Uri.Builder()
            .scheme(uri.scheme)
            .encodedAuthority(uri.encodedAuthority)
            .path(uri.path)
            .build()
            .toString()

        val customer = uri.getQueryParameter("customer_name")
        val project = uri.getQueryParameter("project_name")
        // An empty or absent creation_date yields null instead of being passed to the parser.
        val creationTime = uri.getQueryParameter("creation_date")
            .takeUnless { it.isNullOrEmpty() }
            ?.let { timeParser.parse(it) }
        // The live flag defaults to true when the parameter is absent.
        val isLive = uri.getBooleanQueryParameter("live", true)

        // Checked after all parameters are read, so a missing creation date or live flag never
        // fails; only customer and project are required.
        if (customer == null || project == null) {
            throw IllegalArgumentException("Invalid MapRegion")
        }

        return MapProject(baseUrl, customer, project, creationTime, isLive)
    }

    companion object
}
