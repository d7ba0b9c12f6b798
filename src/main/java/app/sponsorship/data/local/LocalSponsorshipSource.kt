/*
 * Declares the suspend read and write contract for the locally stored SponsorshipData.
 */
package app.sponsorship.data.local

import app.sponsorship.data.model.SponsorshipData

/**
 * Local store for sponsorships.
 */
interface LocalSponsorshipSource {

    suspend fun set(data: SponsorshipData)

    suspend fun get(): SponsorshipData
}
