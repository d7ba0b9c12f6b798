package com.selbero.azimov.ads;

import m.i0.c.l_2;

/**
 * Returns its argument unchanged; used as the result mapper for banner click tracking.
 */
public final class RecordPassThroughFunction implements l_2 {
  public static final RecordPassThroughFunction INSTANCE = new RecordPassThroughFunction();

  private RecordPassThroughFunction() {}

  @Override
  public final Object a(Object obj) {
    return obj;
  }
}
