/*
 * Serves venue lookups as RxJava Singles that emit a result object, so most failures arrive
 * through onSuccess as Error values rather than through onError. The two single-venue lookups wrap
 * a Venue built from a serial. The map-region lookup first reads the region's venue rows and then
 * marks favourites from VenueFavorites. When the venue fallthrough setting is on, event-type
 * favourites from IndexFavorites override those marks per venue. Each query helper opens its own
 * cursor and closes it with use.
 */
package app.venue.repo

import android.database.SQLException
import app.config.AppConfig
import app.telrolin.domain.MapRegionDTO
import app.telrolin.domain.VenueDTO
import app.telrolin.domain.VenueSerialDTO
import app.navigation2.VenueListResultDTO
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.Venue
import com.selbero.azimov.content.database.DatabaseHolder
import com.selbero.azimov.util.Query
import io.reactivex.Single

class DefaultVenueRepository : VenueRepository {

    /**
     * A resolved serial of -1 is the no-match case and is emitted as an Error value, so
     * subscribers get onSuccess whether or not the venue exists.
     */
    override fun getVenueWithOriginalSerial(venueDTO: VenueDTO): Single<VenueResult> {
        return Single.create<VenueResult> { emitter ->
            val serial = DataObject.resolveSerial(Venue.TYPE, venueDTO.originalSerial)
            if (serial != -1L) {
                val venue = Venue(serial)
                venue.name() // called for its side effect, the result is unused
                emitter.onSuccess(VenueResult.Success(venue))
            } else {
                emitter.onSuccess(VenueResult.Error(IllegalArgumentException("A venue does not exist with the given original_serial")))
            }
        }
    }

    /**
     * Unlike the original-serial lookup, there is no resolution step: the given serial is used
     * directly to build the Venue.
     */
    override fun getVenueWithSerial(venueSerialDTO: VenueSerialDTO): Single<VenueResult> {
        return Single.create<VenueResult> { emitter ->
            val venue = Venue(venueSerialDTO.serial)
            // A venue built from a serial that does not exist has no row, which is treated as not
            // found.
            if (venue.isAvailable()) {
                // available when successfully retrieved venue
                emitter.onSuccess(VenueResult.Success(venue))
            } else {
                emitter.onSuccess(VenueResult.Error(IllegalArgumentException("A valid venue does not exist with the given serial")))
            }
        }
    }

    /**
     * Work runs on subscription inside Single.create. Only SQLException is turned into an Error
     * value here; any other exception thrown by the helpers reaches the subscriber through
     * onError.
     */
    override fun getVenuesForMapRegion(mapRegionDTO: MapRegionDTO): Single<VenueListResultDTO> {
        return Single.create<VenueListResultDTO> { emitter ->
            try {
                // The venue list comes back with every isFavourite set to false; the favourite
                // flags are decided by the steps below.
                val venues = getVenuesWithMapRegionId(mapRegionDTO)

                // build list of favorite venues
                val isFavoriteVenues = getFavoriteVenues(venues).toMutableSet()

                // check the event types of any of this venue that do not match
                // we do this when the fall through system is enabled
                if (AppConfig.isVenueFallthroughToEventType()) {
                    // get the venue and it's event types
                    val eventTypeVenues = getEventTypeForVenues(venues)

                    // check those event types for their active status
                    val favoriteEventTypes = this.getFavoriteVenuesForEventTypes(eventTypeVenues)

                    // remove any venue whose event type is not active
                    isFavoriteVenues.removeAll(
                            favoriteEventTypes.asSequence().filter { !it.value }.map { it.key }
                    )

                    // add any venue that has active event types
                    isFavoriteVenues.addAll(
                            favoriteEventTypes.asSequence().filter { it.value }.map { it.key }
                    )
                }

                // create new list with correct favorites
                val dto = venues.map {
                    // Serials are compared as strings. For example, venue "7" is in VenueFavorites
                    // but its only event type is inactive, so the fallthrough removes it and it
                    // ends up with isFavourite false. Venue "9" is absent from VenueFavorites but
                    // has one active event type, so it becomes true.
                    it.copy(isFavourite = isFavoriteVenues.contains(it.serial))
                }

                // success
                emitter.onSuccess(VenueListResultDTO.Success(dto))
            } catch (e: SQLException) {
                // Nothing is emitted for a partial list; the Error carries the SQLException.
                emitter.onSuccess(VenueListResultDTO.Error(e))
            }
        }
    }

    /**
     * Rows without original_serial are skipped. A null name or subtitle becomes "", and a null
     * picture_url stays null.
     */
    private fun getVenuesWithMapRegionId(mapRegionDTO: MapRegionDTO): List<VenueObject> {
        // columns and query
        val columns = arrayOf(
                "venue.serial as _id",
                "venue.original_serial",
                "venue.name",
                "venue.subtitle",
                "venue.picture_url"
        )
        // The WHERE test on the link table's column drops rows where the LEFT JOIN found no link,
        // so only venues linked to this region are returned.
        val query = Query.QueryBuilder()
                .from("venue LEFT JOIN venue_map_region_links ON venue.serial = venue_map_region_links.venue")
                .columns(columns)
                .where("venue_map_region_links.map_region = ${mapRegionDTO.id}")
                .orderBy("venue.name")
                .build()

        // A missing database or cursor yields an empty list, which the caller emits as a
        // successful empty result, not an Error.
        val db = DatabaseManager.getDatabase() ?: return emptyList()

        val cursor = db.query(query) ?: return emptyList()

        return cursor.use {
            val result = mutableListOf<VenueObject>()

            // get indexes
            val serialIndex = columns.indexOf("venue.serial as _id")
            val originalSerialIndex = columns.indexOf("venue.original_serial")
            val nameIndex = columns.indexOf("venue.name")
            val subtitleIndex = columns.indexOf("venue.subtitle")
            val pictureIndex = columns.indexOf("venue.picture_url")

            // read
            while (cursor.moveToNext()) {
                // The integer serial becomes a string, for example 42 becomes "42", so it can be
                // matched against the string serials from the favourite queries.
                val serial = cursor.getInt(serialIndex).toString()
                if (cursor.isNull(originalSerialIndex)) {
                    continue
                }
                val originalSerial = cursor.getString(originalSerialIndex)
                val title = if (cursor.isNull(nameIndex)) {
                    ""
                } else {
                    cursor.getString(nameIndex)
                }
                val subtitle = if (cursor.isNull(subtitleIndex)) {
                    ""
                } else {
                    cursor.getString(subtitleIndex)
                }
                val pictureUrl = if (cursor.isNull(pictureIndex)) {
                    null
                } else {
                    cursor.getString(pictureIndex)
                }
                result.add(
                        VenueObject(serial, originalSerial, title, subtitle, pictureUrl, false)
                )
            }
            result
        }
    }

    /**
     * Gets the event types for the given venues
     */
    private fun getEventTypeForVenues(venues: List<VenueObject>): Map<String, String> {
        // columns and query
        val columns = arrayOf(
                "event_type.serial as _id",
                "venue_ref"
        )
        // Maps each event type serial to its venue_ref. Several event types can point to one
        // venue, so a venue serial may appear as the value of many entries.
        val query = Query.QueryBuilder()
                .from("event_type")
                .columns(columns)
                .where("venue_ref IN (${venues.asSequence().map { it.serial }.joinToString(",")})")
                .build()

        val db = DatabaseManager.getDatabase() ?: return emptyMap()

        val cursor = db.query(query) ?: return emptyMap()

        return cursor.use {
            val result = mutableMapOf<String, String>()

            // read
            while (cursor.moveToNext()) {
                val eventType = cursor.getInt(columns.indexOf("event_type.serial as _id")).toString()
                val venueSerial = cursor.getString(columns.indexOf("venue_ref"))
                // Keys are event type serials, so a repeated serial keeps only the last venue
                // read.
                result[eventType] = venueSerial
            }

            result
        }
    }

    /**
     * Gets the favorite information for the given event types, keyed by venue serial
     */
    private fun getFavoriteVenuesForEventTypes(eventTypes: Map<String, String>): Map<String, Boolean> {
        // query
        val columns = arrayOf("serial")
        // Only active event types are returned, and the result is grouped by venue, where any
        // active event type makes the venue true. For example, {"3"→"7", "4"→"7", "5"→"9"} with
        // only "4" active gives "7"→true and "9"→false.
        val query = Query.QueryBuilder()
                .from("IndexFavorites")
                .columns(columns)
                .where("active>=1 AND serial IN (${eventTypes.asSequence().map { it.key }.joinToString(",")})")
                .build()

        // get db
        val db = DatabaseHolder.getInstance().getDatabase()
        // Unlike the venue reads, this uses DatabaseHolder's database and rawQuery on the built
        // SQL. A null cursor gives an empty list, so every venue maps to false.
        val idList: List<String> = db.rawQuery(query.toSql(), null)?.use { cursor ->
            // read
            val result = mutableListOf<String>()
            while (cursor.moveToNext()) {
                result.add(cursor.getInt(columns.indexOf("serial")).toString())
            }
            result
        } ?: emptyList()

        // map
        return eventTypes
                .asSequence()
                .map { event ->
                    event.value to idList.contains(event.key)
                }
                .groupBy({ it.first }, { it.second })
                .mapValues { entry -> entry.value.any { it } }
    }

    /**
     * Gets the venues that are marked as favorites from the database
     */
    private fun getFavoriteVenues(venues: List<VenueObject>): List<String> {
        // query
        val columns = arrayOf("serial")
        // Returns the serials, as strings, of the given venues that are marked active in
        // VenueFavorites.
        val query = Query.QueryBuilder()
                .from("VenueFavorites")
                .columns(columns)
                .where("active>=1 AND serial IN (${venues.asSequence().map { it.serial }.joinToString(",")})")
                .build()

        // get db
        val db = DatabaseHolder.getInstance().getDatabase()
        val result = db.rawQuery(query.toSql(), null)?.use { cursor ->
            // read
            val ids = mutableListOf<String>()
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(columns.indexOf("serial")).toString())
            }
            ids
        }

        // A null cursor means no venue starts as a favourite.
        return result ?: emptyList()
    }

}
