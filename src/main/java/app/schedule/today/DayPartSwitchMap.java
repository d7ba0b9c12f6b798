/*
 * Builds two lookup tables that turn a TimePeriod ordinal into a fixed case number: Morning 1,
 * Afternoon 2, Evening 3. Both tables are public static finals filled once when the class loads
 * and read by index. Any TimePeriod constant without an assignment below reads as 0 in both
 * tables.
 */
package app.schedule.today;

/**
 * Ordinal lookup tables for switches over {@link TimePeriod}.
 */
public final class DayPartSwitchMap {
  /**
   * Allocated with one slot per TimePeriod constant at declaration, so the static block only has
   * to fill it.
   */
  public static final int[] $SwitchMap$app$base$feature$agenda$schedule$today$DayPart =
      new int[TimePeriod.values().length];
  /**
   * Declared without an initializer, so Java requires the static block to assign it exactly once
   * before class initialization ends.
   */
  public static final int[] $SwitchMap$app$base$feature$agenda$schedule$today$DayPart$;

  static {
    $SwitchMap$app$base$feature$agenda$schedule$today$DayPart[TimePeriod.Morning.ordinal()] = 1;
    $SwitchMap$app$base$feature$agenda$schedule$today$DayPart[TimePeriod.Afternoon.ordinal()] = 2;
    $SwitchMap$app$base$feature$agenda$schedule$today$DayPart[TimePeriod.Evening.ordinal()] = 3;
    // Allocated here because the field has no initializer; its size again follows
    // TimePeriod.values().length.
    $SwitchMap$app$base$feature$agenda$schedule$today$DayPart$ = new int[TimePeriod.values().length];
    $SwitchMap$app$base$feature$agenda$schedule$today$DayPart$[TimePeriod.Morning.ordinal()] = 1;
    $SwitchMap$app$base$feature$agenda$schedule$today$DayPart$[TimePeriod.Afternoon.ordinal()] = 2;
    $SwitchMap$app$base$feature$agenda$schedule$today$DayPart$[TimePeriod.Evening.ordinal()] = 3;
  }
}
