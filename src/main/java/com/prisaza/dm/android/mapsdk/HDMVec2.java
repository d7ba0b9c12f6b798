package com.prisaza.dm.android.mapsdk;

import java.io.Serializable;

/**
 * A 2D vector. Used as x+y coordinates.
 */
public class HDMVec2 implements Serializable {
    /**
     * Final fields make instances immutable, so they are safe as map keys with the hashCode below.
     */
    public final double _x;
    public final double _y;

    /**
     * Constructs a 2d vector with the given components.
     * @param x First component.
     * @param y Second component.
     */
    public HDMVec2(double x, double y) {
        this._x = x;
        this._y = y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match keeps equals symmetric; subclasses never equal an HDMVec2.
        if (o == null || HDMVec2.class != o.getClass()) {
            return false;
        }

        HDMVec2 hdmVec2 = (HDMVec2) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Double.compare(hdmVec2._x, _x) == 0 && Double.compare(hdmVec2._y, _y) == 0;

    }

    /**
     * Gets the x component.
     * @return x.
     */
    public double getX() {
        return _x;
    }

    /**
     * Gets the y component.
     * @return y.
     */
    public double getY() {
        return _y;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(_x);
        // Folds the 64-bit pattern into 32 bits as Double.hashCode does, consistent with the
        // Double.compare based equals.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_y);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Computes a new vector made of the maximum components of the vector and the argument given.
     * @param other The vector to compare components with.
     * @return A new vector made from the maximum components of both vectors
     */
    public HDMVec2 max(HDMVec2 other) {
        // Component-wise, e.g. {1, 5}.max({3, 2}) gives {3, 5}; useful for growing bounding boxes.
        return new HDMVec2(Math.max(other.getX(), _x), Math.max(other.getY(), _y));
    }

    /**
     * Computes a new vector made of the minimum components of the vector and the argument given.
     * @param other The vector to compare components with.
     * @return A new vector made from the minimum components of both vectors
     */
    public HDMVec2 min(HDMVec2 other) {
        return new HDMVec2(Math.min(other.getX(), _x), Math.min(other.getY(), _y));
    }

    /**
     * Writes a representation of this vector as a string in the form "{ x, y }"
     * @return A string description of vector.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{ ").append(_x).append(", ").append(_y).append(" }");
        return sb.toString();
    }
}
