/*
 * Holds named int constants. Five are set in the static initializer, and only sync_errors is a
 * compile-time constant that callers copy in at compile time.
 */
package com.selbero.azimov;

public final class ArrayRes {
  public static final int my_pin_marker_labels;

  public static final int my_pin_marker_resources;

  public static final int my_pin_options;

  public static final int reminder_strings;

  public static final int reminder_values;

  public static final int sync_errors = 2130903045;

  static {
    my_pin_marker_labels = 2130903040;
    my_pin_marker_resources = 2130903041;
    my_pin_options = 2130903042;
    reminder_strings = 2130903043;
    reminder_values = 2130903044;
  }
}
