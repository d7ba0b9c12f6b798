package com.prisaza.dm.android.mapsdk;

import java.io.Serializable;

/**
 * A 3D position containing a latitude and longitude as well as an altitude.
 */
public class HDMVec3 implements Serializable {
    /**
     * Fields are public and mutable; changing a vector used as a hash key breaks lookups, since
     * hashCode reads them.
     */
    public double _x, _y, _z;

    /**
     * Constructs a 3D vector with the argument values as its components.
     * @param x First component. Longitude.
     * @param y Second component. Latitude.
     * @param z Third component. Altitude.
     */
    public HDMVec3(double x, double y, double z) {
        // x is longitude and y latitude, the reverse of the usual lat/long order.
        populate(x, y, z);
    }

    /**
     * Constructs a 3D vector by merging a 2D vector with a z coordinate.
     * @param xy First two components.
     * @param z Third component.
     */
    public HDMVec3(HDMVec2 xy, double z) {
        // xy must not be null.
        populate(xy.getX(), xy.getY(), z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || HDMVec3.class != o.getClass()) {
            return false;
        }

        HDMVec3 hdmVec3 = (HDMVec3) o;

        // Same rules as HDMVec2: NaN equals NaN and 0.0 differs from -0.0.
        return Double.compare(hdmVec3._x, _x) == 0 && Double.compare(hdmVec3._y, _y) == 0
                && Double.compare(hdmVec3._z, _z) == 0;

    }

    /**
     * Gets the latitude of this position.
     * @return Latitude.
     */
    public double getLatitude() {
        return this._y;
    }

    /**
     * Gets the longitude of this position.
     * @return Longitude.
     */
    public double getLongitude() {
        return this._x;
    }

    /**
     * Gets the first component.
     * @return First component.
     */
    public double getX() {
        return _x;
    }

    /**
     * Gets the first and second components of this vector.
     * @return New 2D vector from these components.
     */
    public HDMVec2 getXY() {
        // Returns a new vector; changes to it do not affect this one.
        return new HDMVec2(_x, _y);
    }

    /**
     * Gets the second component.
     * @return Second component.
     */
    public double getY() {
        return _y;
    }

    /**
     * Gets the third component.
     * @return Third component.
     */
    public double getZ() {
        return _z;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(_x);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_y);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_z);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Sets the values of the three components.
     * @param x First component.
     * @param y Second component.
     * @param z Third component.
     */
    public void populate(double x, double y, double z) {
        this._x = x;
        this._y = y;
        this._z = z;
    }

    /**
     * Sets the values of each component from the argument values.
     * @param src Vector to copy values from.
     */
    public void populate(HDMVec3 src) {
        // Copies the values, so later changes to src do not propagate.
        this.populate(src._x, src._y, src._z);
    }

    /**
     * Sets the latitude value.
     * @param latitude New latitude.
     */
    public void setLatitude(double latitude) {
        this._y = latitude;
    }

    /**
     * Sets the longitude value.
     * @param longitude New longitude.
     */
    public void setLongitude(double longitude) {
        this._x = longitude;
    }

    /**
     * Writes a representation of this vector as a string in the form "{ x, y, z }"
     * @return A string description of vector.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ").append(_x).append(", ").append(_y).append(", ").append(_z).append(" }");
        return sb.toString();
    }
}
