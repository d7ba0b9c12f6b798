/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.selbero.azimov.fragments;

public interface PageListener {

}
