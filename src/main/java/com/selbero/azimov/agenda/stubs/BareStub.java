/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.selbero.azimov.agenda.stubs;

public class BareStub{

}
