/*
 * Shows a three-page intro pager with an indicator, and Done records "intro_seen" in shared
 * preferences. On a normal launch without intent data, Done clears the task and opens
 * HomeActivity; when opened for a result or with a data URI, it acts like Back and returns to the
 * caller.
 */
package cc.telnovio.eyejack

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import cc.telnovio.eyejack.widget.LayoutPagerAdapter
import kotlinx.android.synthetic.main.activity_intro.*

class IntroActivity : BaseTrackedActivity() {

    // True when opened for a result, i.e. from the help screen
    private val fromHelp: Boolean
        get() = callingActivity != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intro)

        pager.adapter = LayoutPagerAdapter(
            R.layout.intro_page_1,
            R.layout.intro_page_2,
            R.layout.intro_page_3
        )

        indicator.setViewPager(pager)

        // The back button only appears when there is a calling activity to return to.
        btn_back.visibility = if (fromHelp) View.VISIBLE else View.GONE
        btn_back.setOnClickListener {
            onBackPressed()
        }
    }

    fun onNextClick(v: View) {
        pager.currentItem += 1
    }

    fun onDoneClick(v: View) {
        getSharedPreferences("eyejack", MODE_PRIVATE).edit {
            putBoolean("intro_seen", true)
        }
        if (!fromHelp && intent.data == null) {
            // CLEAR_TASK together with NEW_TASK removes the intro from the back stack, so pressing
            // Back on the home screen does not return here.
            startActivity(Intent(this, HomeActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        } else {
            onBackPressed()
        }
    }

    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>) = "Intro"
}
