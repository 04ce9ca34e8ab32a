/*
 * Exhibition feed item that adds per-instance proximity state, marked transient, to the shared
 * attribute-based ordering. Sorting puts the nearest exhibitions first, then uses the inherited
 * sortOrder, and finally the date range.
 */
package cc.telnovio.eyejack.data

class Exhibition : BaseFeedItem<ExhibitionAttributes>() {
    @Transient
    var inRange = false
    /**
     * Float.MAX_VALUE marks an unmeasured distance, so any measured exhibition sorts before it.
     */
    @Transient
    var distance = Float.MAX_VALUE
    override val listingType = "exhibition"

    override val linkUrl: String?
        get() = attributes?.link?.url
    override val linkTitle: String?
        get() = attributes?.link?.title

    val dateRange: DateRange?
        get() = attributes?.dateRange
    val locations: Array<ExhibitionLocation>?
        get() = attributes?.locations

    override fun compareTo(other: BaseFeedItem<ExhibitionAttributes>): Int {
        val result = super.compareTo(other)
        val dateRangeA = dateRange
        val otherExhibition = other as? Exhibition
        val dateRangeB = otherExhibition?.dateRange
        // A non-Exhibition comparand counts as infinitely far away.
        val distanceB = otherExhibition?.distance ?: Float.MAX_VALUE
        val distanceComparison = distance.compareTo(distanceB)
        return when {
            // Distance overrides sortOrder: 2.0 against 5.0 returns -1 whatever the sortOrder.
            distanceComparison != 0 -> distanceComparison
            // The date range is consulted only when both distance and sortOrder tie, and a missing
            // range sorts first.
            result == 0 -> when {
                dateRangeA == null && dateRangeB == null -> 0
                dateRangeA == null -> -1
                dateRangeB == null -> 1
                else -> dateRangeA.compareTo(dateRangeB)
            }
            else -> result
        }
    }

    /**
     * Text summary of ordering state, where distance appears only when inRange is true.
     */
    val metadata: String
        get() = """
        order=${attributes?.sortOrder} inRange=$inRange ${if (inRange) distance else ""}
        featured=${isFeatured()} status=${attributes?.status} visibility=${attributes?.visibility}
    """.trimIndent()
}
