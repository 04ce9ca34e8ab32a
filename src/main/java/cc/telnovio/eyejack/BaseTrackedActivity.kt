/*
 * Measures how long a screen stays visible and reports it through App.logEvent, using a screen
 * name and data the subclass supplies. The timer restarts in onStart, after each logged view and
 * when a tracked dialog is dismissed. Opening a dialog first logs the activity's own time, and
 * while the dialog is tracked, onStop logs the dialog's view instead.
 */
package cc.telnovio.eyejack

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import cc.telnovio.eyejack.dialog.BaseTrackedWebDialog

abstract class BaseTrackedActivity : AppCompatActivity() {

    private var trackingStarted = 0L
    /**
     * The same map is handed to the subclass for every event, so any entry it adds stays in later
     * events unless it removes it.
     */
    private val trackedData = HashMap<String, String>()
    private var trackedDialog: BaseTrackedWebDialog? = null

    protected abstract fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>): String

    protected fun startTrackingTimer() {
        trackingStarted = System.currentTimeMillis()
        trackedDialog?.startTrackingTimer()
    }

    override fun onStart() {
        super.onStart()
        startTrackingTimer()
    }

    override fun onStop() {
        trackedDialog?.logScreenView() ?: logScreenView()
        super.onStop()
    }

    protected fun logScreenView() {
        App.logEvent(
            getScreenNameAndPopulateAnalytics(trackedData),
            trackedData,
            System.currentTimeMillis() - trackingStarted
        )
        startTrackingTimer()
    }

    protected fun showTrackedDialog(dlg: BaseTrackedWebDialog) {
        trackedDialog = dlg
        logScreenView()
        dlg.setOnDismissListener(this::onTrackedDialogDismissed)
        dlg.show()
    }

    private fun onTrackedDialogDismissed(dlg: DialogInterface) {
        trackedDialog = null
        startTrackingTimer()
    }
}
