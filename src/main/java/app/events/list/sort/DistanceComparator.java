/*
 * Orders events by great-circle distance from a fixed origin, nearest first, recomputing both
 * distances on every comparison.
 */
package app.events.list.sort;

import com.pritelor.multievent.data.EventDTO;

import java.util.Comparator;

public class DistanceComparator implements Comparator<EventDTO> {
    private final double originLat;
    private final double originLon;

    public DistanceComparator(double originLat, double originLon) {
        this.originLat = originLat;
        this.originLon = originLon;
    }

    @Override
    public int compare(EventDTO a, EventDTO b) {
        double distA = haversineDistance(
                originLat, originLon,
                a.getLatitude(), a.getLongitude()
        );

        double distB = haversineDistance(
                originLat, originLon,
                b.getLatitude(), b.getLongitude()
        );

        // Only the order matters, so the kilometre unit cancels out.
        return Double.compare(distA, distB);
    }

    private static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula: a is the squared half-chord, c is the central angle in radians, and
        // the distance is R times c in kilometres.
        final double R = 6371; // km

        // Deltas are converted from the degree differences before the latitudes themselves are
        // converted for the cosine terms.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);

        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double a = Math.pow(Math.sin(dLat / 2), 2) +
                Math.pow(Math.sin(dLon / 2), 2) *
                        Math.cos(lat1) * Math.cos(lat2);

        // Example: from (0, 0) to (0, 1), a = sin²(0.5°) ≈ 7.6e-5 and c ≈ 0.01745 rad, giving
        // about 111.2 km.
        double c = 2 * Math.asin(Math.sqrt(a));

        return R * c;
    }
}
