/*
 * Robolectric tests of the intro walkthrough: its page count, its navigation buttons and where
 * finishing it leads. Each test builds a fully set-up IntroActivity, clicks its buttons and then
 * checks the started intents and the "intro_seen" flag in the "eyejack" preferences. Launched
 * normally, Done sets the flag and opens Home in a fresh task. Opened for a result, or with a
 * link, Done sets the flag and only finishes.
 */
package cc.telnovio.eyejack

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * forResult sets a calling activity before setup runs, so the activity starts as if it had
     * been opened for a result.
     */
    private fun intro(intent: Intent = Intent(app, IntroActivity::class.java), forResult: Boolean = false) =
        Robolectric.buildActivity(IntroActivity::class.java, intent).apply {
            if (forResult) shadowOf(get()).setCallingActivity(ComponentName(app, SettingsActivity::class.java))
        }.setup().get()

    @Test
    fun nextWalksThreePagesAndDoneOpensHomeAsNewTask() {
        val activity = intro()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(3, activity.findViewById<CircleIndicator>(R.id.indicator).childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_back).visibility)

        // The third click comes from the last page, so the pager stays at index 2.
        repeat(3) { activity.findViewById<View>(R.id.btn_next).performClick() }
        assertEquals(2, pager.currentItem)

        activity.findViewById<View>(R.id.btn_done).performClick()
        assertTrue(app.getSharedPreferences("eyejack", Context.MODE_PRIVATE).getBoolean("intro_seen", false))
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // Together these flags clear the back stack, so Back cannot return to the intro.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
    }

    @Test
    fun fromHelpOrWithDataDoneGoesBack() {
        val fromHelp = intro(forResult = true)
        assertEquals(View.VISIBLE, fromHelp.findViewById<View>(R.id.btn_back).visibility)
        val withData = intro(Intent(app, IntroActivity::class.java).setData(Uri.parse("https://x.page.link/artwork/a1")))
        for (activity in listOf(fromHelp, withData)) {
            assertFalse(activity.isFinishing)
            activity.findViewById<View>(R.id.btn_done).performClick()
            assertTrue(activity.isFinishing)
            // Null means Done started no screen; it only finished the activity.
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        assertTrue(app.getSharedPreferences("eyejack", Context.MODE_PRIVATE).getBoolean("intro_seen", false))
    }
}
