/*
 * Base class for feed entries whose typed attributes supply the title, description, sort order and
 * publication flags, each read null-safely. Items order by attributes.sortOrder, and items with no
 * attributes come first. Subclasses supply the link and listing type.
 */
package cc.telnovio.eyejack.data

abstract class BaseFeedItem<T : BaseFeedAttributes> : BaseItem<T>(), Comparable<BaseFeedItem<T>> {
    @JvmField
    var links: Links? = null
    @JvmField
    var relationships: Relationships? = null
    @JvmField
    var pack: Pack? = null

    val title: String?
        get() = attributes?.title

    val description: String?
        get() = attributes?.description

    val creatorContent: Array<CreatorContent>?
        get() = attributes?.creatorContent

    /**
     * For example, sortOrder 3 against 5 gives -2, so the first item sorts earlier.
     */
    override fun compareTo(other: BaseFeedItem<T>): Int {
        val attrsA = attributes
        val attrsB = other.attributes
        return when {
            attrsA == null && attrsB == null -> 0
            attrsA == null -> -1
            attrsB == null -> 1
            else -> attrsA.sortOrder - attrsB.sortOrder
        }
    }

    /**
     * Both conditions must hold, and null attributes yield false.
     */
    fun isPublic(): Boolean =
        attributes?.status == "published"
            && attributes?.visibility == "public"

    fun isFeatured(): Boolean = attributes?.featured == true

    val isArchived: Boolean
        get() = attributes?.visibility == "archived"

    abstract val linkUrl: String?
    abstract val linkTitle: String?
    abstract val listingType: String
}
