/*
 * Confirmation screen that shows the signed-in email and returns RESULT_OK from the logout button
 * or RESULT_CANCELED from toolbar navigation. The logout itself is left to the caller.
 */
package cc.telnovio.eyejack

import android.app.Activity
import android.os.Bundle
import android.text.Html
import cc.telnovio.eyejack.auth.UserManager
import kotlinx.android.synthetic.main.activity_logout.*

class LogoutActivity : BaseTrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)
        // A missing email becomes an empty string inside the signed_in_as text, which is then
        // parsed as HTML.
        txt_email.text = Html.fromHtml(getString(R.string.signed_in_as, UserManager.getProfile(this).email ?: ""))
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        btn_logout.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>) = "Logout"
}
