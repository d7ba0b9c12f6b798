/*
 * Holds an event name and its property map; equality and hashCode use both, so events with equal
 * names and equal maps compare equal.
 */
package analytics2

class AnalyticsEvent(
    val name: String,
    val properties: Map<String, Any?>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return (other is AnalyticsEvent)
                && name == other.name
                && properties == other.properties
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + properties.hashCode()
    }

    override fun toString(): String {
        return "Event(name=$name, properties=$properties)"
    }
}
