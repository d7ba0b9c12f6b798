package i.f.o.a.f.semantics

/** Interface abstraction for meeting semantics. */
interface MeetingsSemantics {
  /** The text shown at the top right of a meeting row. */
  fun getTopRightText(): String
}
