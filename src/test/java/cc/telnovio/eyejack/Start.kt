package cc.telnovio.eyejack

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start: runs the app under Robolectric as Android's launcher starts it, then prints each
 * screen it opens and each dialog it shows, and dismisses the dialog as a user would.
 * `mvn test -Dtest=Start [-Dlink=URL]`; the link is handed in the way Google Play services does.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    companion object {
        fun launcherIntent(link: String? = null): Intent =
            Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .apply {
                    if (link != null) SafeParcelableSerializer.serializeToIntentExtra(
                        DynamicLinkData(link, link, 0, 0L, Bundle(), null), this,
                        "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
                }

        /** Lets the main looper run for up to a few seconds, giving background work time to end. */
        fun settle(until: () -> Boolean = { false }) {
            repeat(50) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                if (until()) return
                Thread.sleep(20)
            }
        }

        /** The activities started since the last call, in the order they were started. */
        fun startedActivities(): List<Intent> =
            generateSequence<Intent> { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList().reversed()

        fun Dialog.message() = findViewById<TextView>(android.R.id.message)?.text
    }

    @Test
    fun start() {
        Robolectric.buildActivity(SplashActivity::class.java, launcherIntent(System.getProperty("link"))).setup()
        settle {
            startedActivities().forEach {
                println("screen ${it.component?.className} data=${it.data} extras=${it.extras?.keySet()?.associateWith(it.extras!!::get)}")
            }
            ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.apply {
                println("dialog: ${message()}")
                dismiss()
            }
            false
        }
    }
}
