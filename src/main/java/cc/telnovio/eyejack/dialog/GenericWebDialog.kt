/*
 * Web dialog whose title is also its analytics screen name, with no extra data.
 */
package cc.telnovio.eyejack.dialog

import android.content.Context

class GenericWebDialog(context: Context, url: String, private val title: String) :
    BaseTrackedWebDialog(context, url) {

    init {
        setTitle(title)
    }

    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>) = title
}
