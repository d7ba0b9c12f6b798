package app.sponsorship.source

import app.sponsorship.data.model.SponsorshipData

/**
 * Remote provider for sponsored content. There's no assumptions made regarding the implementation
 * used.
 */
interface RemoteSponsorshipSource {

    /**
     * @return Sponsored content, or null when it could not be had.
     */
    suspend fun get(): SponsorshipData?
}
