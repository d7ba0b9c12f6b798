/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.selbero.azimov.agenda;

public class Placeholder{
    
}
