/*
 * Screen tracked under the name "Pack", adding no analytics data.
 */
package cc.telnovio.eyejack

class PackActivity : BaseTrackedActivity() {

    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>) = "Pack"
}
