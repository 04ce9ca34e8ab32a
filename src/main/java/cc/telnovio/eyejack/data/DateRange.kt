package cc.telnovio.eyejack.data

import java.io.Serializable

/**
 * Dates are ISO 8601 text, so text order is date order. Ranges sort by start, then end, a missing
 * date first.
 */
class DateRange : Comparable<DateRange>, Serializable {
    var start: String? = null
    var end: String? = null

    override fun compareTo(other: DateRange) = compareValuesBy(this, other, { it.start }, { it.end })
}
