package cc.telnovio.eyejack.dialog

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDialog
import cc.telnovio.eyejack.App
import cc.telnovio.eyejack.R

/**
 * A dialog showing a web page that logs its own screen time, as BaseTrackedActivity does. The
 * activity that shows it starts its timer.
 */
abstract class BaseTrackedWebDialog(context: Context, private val url: String) :
    AppCompatDialog(context, R.style.AppTheme_Dialog) {

    private var trackingStarted = 0L
    private val trackedData = HashMap<String, String>()

    protected abstract fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(context).also { it.loadUrl(url) })
    }

    fun startTrackingTimer() {
        trackingStarted = System.currentTimeMillis()
    }

    fun logScreenView() {
        App.logEvent(
            getScreenNameAndPopulateAnalytics(trackedData),
            trackedData,
            System.currentTimeMillis() - trackingStarted
        )
        startTrackingTimer()
    }
}
