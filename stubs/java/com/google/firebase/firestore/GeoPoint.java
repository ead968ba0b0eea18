// Stand-in for Cloud Firestore's GeoPoint: a latitude and longitude (fields kept for Gson).
package com.google.firebase.firestore;

/**
 * Checks ranges and compares points like Firestore's GeoPoint, but unlike it does not implement
 * Comparable, so points cannot be sorted.
 */
public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        if (Double.isNaN(latitude) || latitude < -90 || latitude > 90)
            throw new IllegalArgumentException("Latitude must be in the range of [-90, 90]");
        if (Double.isNaN(longitude) || longitude < -180 || longitude > 180)
            throw new IllegalArgumentException("Longitude must be in the range of [-180, 180]");
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).latitude == latitude && ((GeoPoint) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "GeoPoint { latitude=" + latitude + ", longitude=" + longitude + " }";
    }
}
