/*
 * Fields common to listing attributes; Serializable, so a listing can travel in an intent extra.
 */
package cc.telnovio.eyejack.data

import java.io.Serializable

open class BaseFeedAttributes : Serializable {
    var title: String? = null
    var description: String? = null
    var creatorContent: Array<CreatorContent>? = null
    var sortOrder = 0
    var status: String? = null
    var visibility: String? = null
    var featured = false
}
