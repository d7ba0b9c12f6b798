package com.selbero.azimov.ads;

import m.i0.c.l_2;

/**
 * Returns its argument unchanged; used as the result mapper for banner impression tracking.
 */
public final class RecordIdentityFunction implements l_2 {
  public static final RecordIdentityFunction INSTANCE = new RecordIdentityFunction();

  private RecordIdentityFunction() {}

  @Override
  public final Object a(Object obj) {
    return obj;
  }
}
