/*
 * Plain enum of two constants; it holds no values or behaviour.
 */
package com.selbero.azimov.model;

/**
 * The kinds of map a region is shown on: the plain geographic map or the indoor map.
 */
public enum MapType {
    gmap,
    telroLin
}
