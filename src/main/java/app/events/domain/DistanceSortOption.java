/*
 * Sort option of type 1 carrying the origin coordinates that SortComparatorFactory passes to
 * DistanceComparator.
 */
package app.events.domain;

public class DistanceSortOption extends SortOption {
    final double latitude;
    final double longitude;

    public DistanceSortOption(double lat, double lng) {
        super(1);  // DISTANCE type is 1
        this.latitude = lat;
        this.longitude = lng;
    }
}
