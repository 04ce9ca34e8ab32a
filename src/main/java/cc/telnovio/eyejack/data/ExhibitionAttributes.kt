/*
 * Adds an external link, a date range and locations to the common listing attributes.
 */
package cc.telnovio.eyejack.data

import java.io.Serializable

class ExhibitionAttributes : BaseFeedAttributes() {
    var link: Link? = null
    var dateRange: DateRange? = null
    var locations: Array<ExhibitionLocation>? = null

    class Link : Serializable {
        var url: String? = null
        var title: String? = null
    }
}
