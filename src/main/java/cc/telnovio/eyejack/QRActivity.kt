/*
 * Screen tracked under the name "QR", adding no analytics data.
 */
package cc.telnovio.eyejack

class QRActivity : BaseTrackedActivity() {

    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>) = "QR"
}
