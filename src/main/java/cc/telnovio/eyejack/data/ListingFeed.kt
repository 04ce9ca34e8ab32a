package cc.telnovio.eyejack.data

import com.google.gson.annotations.SerializedName

/**
 * The back end's answer for one listing: {"data": {...}}.
 */
class ListingFeed {
    @SerializedName("data")
    var singleFeedItem: Exhibition? = null
}
