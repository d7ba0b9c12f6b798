/*
 * Stateless singleton Kotlin function that returns its argument unchanged; AdController uses it
 * with impression events.
 */
package com.selbero.azimov.ads;

import kotlin.jvm.functions.Function1;

public final class RecordIdentityFunction implements Function1 {
  public static final RecordIdentityFunction INSTANCE = new RecordIdentityFunction();

  private RecordIdentityFunction() {}

  @Override
  public final Object invoke(Object obj) {
    return obj;
  }
}
