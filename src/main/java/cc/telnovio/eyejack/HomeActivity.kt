/*
 * Screen tracked under the name "Home", adding no analytics data.
 */
package cc.telnovio.eyejack

class HomeActivity : BaseTrackedActivity() {

    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>) = "Home"
}
