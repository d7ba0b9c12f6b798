/*
 * Equality test for distinctUntilChanged: it returns true, which suppresses the value, when two
 * fixes are the same place or two errors share a type.
 */
package app.lanbemex.location

import app.lanbemex.location.LocationResultDTO.Error
import app.lanbemex.location.LocationResultDTO.Success
import io.reactivex.functions.BiPredicate

internal object LocationResultComparator : BiPredicate<LocationResultDTO, LocationResultDTO> {
    override fun test(previous: LocationResultDTO, current: LocationResultDTO): Boolean {
        // A success next to an error always counts as a change.
        return if (previous is Success && current is Success) {
            previous.location.isSameLocation(current.location)
        } else if (previous is Error && current is Error) {
            previous.reason.type == current.reason.type
        } else false
    }
}
