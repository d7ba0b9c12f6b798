/*
 * Stateless singleton Kotlin function that returns its argument unchanged; AdController uses it
 * when tracking click events.
 */
package com.selbero.azimov.ads;

import kotlin.jvm.functions.Function1;

public final class RecordPassThroughFunction implements Function1 {
  public static final RecordPassThroughFunction INSTANCE = new RecordPassThroughFunction();

  private RecordPassThroughFunction() {}

  @Override
  public final Object invoke(Object obj) {
    return obj;
  }
}
