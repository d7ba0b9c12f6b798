package app.telrolin.domain

import io.reactivex.Single

/**
 * Load venue by serial.
 */
interface VenueBySerialLoader {
    /**
     * Load venue by serial.
     *
     * @param[venueSerialDTO] The venue serial to search with.
     * @return [Single] A single that wraps the resulting TelroLin venue operation.
     */
    fun loadVenueBySerial(venueSerialDTO: VenueSerialDTO): Single<TelroLinVenueResultDTO>
}
