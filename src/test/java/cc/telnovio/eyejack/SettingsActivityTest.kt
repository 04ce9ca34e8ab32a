/*
 * Robolectric tests of the settings screen, its logout confirmation, and the screen-time analytics
 * logged by the activity and its privacy dialog. Tests drive the activity through clicks and
 * result callbacks. They advance the main looper's clock to stand for elapsed time, then read what
 * reached the preferences, the log and the toasts.
 */
package cc.telnovio.eyejack

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cc.telnovio.eyejack.Start.Companion.message
import cc.telnovio.eyejack.auth.AppUserProfile
import cc.telnovio.eyejack.auth.CredentialsManager
import cc.telnovio.eyejack.auth.UserManager
import cc.telnovio.eyejack.dialog.GenericWebDialog
import com.amazonaws.mobileconnectors.cognitoauth.AuthUserSession
import com.amazonaws.mobileconnectors.cognitoauth.tokens.IdToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["cc.telnovio.eyejack"])
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val profile = AppUserProfile("u1", "ann@example.com", "Ann")

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun withoutCognitoClientShowsVersionAndErrorThenCloses() {
        val activity = settings()
        // The email line ends empty because no profile has been saved.
        assertEquals("Version 1.0.6 (16)", activity.text(R.id.txt_version))
        assertEquals("Signed in as ", activity.text(R.id.txt_email))
        assertEquals(View.VISIBLE, activity.visibility(R.id.btn_login))
        assertEquals(View.GONE, activity.visibility(R.id.btn_logout))
        activity.findViewById<View>(R.id.btn_login).performClick()
        // With no Cognito client, sign-in starts nothing and shows an error; dismissing the error
        // closes the screen.
        assertNull(shadowOf(activity).nextStartedActivity)

        val error = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.cognito_error), error.message().toString())
        error.dismiss()
        // Runs any main-looper work queued by the dismissal before checking that the screen is
        // finishing.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun feedbackDialogAndPrivacyDialogThatTakesTheScreenTimeWhileItShows() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<View>(R.id.row_feedback).performClick()
        assertEquals(app.getString(R.string.feedback_not_available), ShadowDialog.getLatestDialog().message().toString())

        // The settings screen has now shown for 1 s, the first logged duration.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.findViewById<View>(R.id.row_privacy).performClick()
        val privacy = ShadowDialog.getLatestDialog() as GenericWebDialog
        val web = privacy.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals(app.getString(R.string.url_privacy), shadowOf(web).lastLoadedUrl)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        // Stopping while the dialog shows logs the dialog's 2 s, not the settings screen's time.
        screen.pause().stop().restart().resume()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Dismissing logs nothing and restarts the settings timer, so the second before it is
        // never counted; the final stop therefore logs 3 s, not 4.
        privacy.dismiss()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        screen.pause().stop()
        val events = ShadowLog.getLogsForTag("Analytics").map { it.msg.split(" duration=") }
        // Splitting at " duration=" separates the name and data from the milliseconds.
        assertEquals(listOf("Settings data={}", "Privacy policy data={}", "Settings data={}"), events.map { it[0] })
        // The clock also moves a few milliseconds on its own, as frames are drawn.
        assertEquals(listOf(1L, 2L, 3L), events.map { Math.round(it[1].toLong() / 1000.0) })
    }

    @Test
    fun signInOutcomeSavesProfileOrToasts() {
        val activity = settings()
        val claims = """{"cognito:username":"u1","email":"ann@example.com","nickname":"Ann"}"""
        // Builds a three-part token whose middle part holds the claims, encoded URL-safe with no
        // padding or line breaks, as token payloads are.
        val payload = Base64.encodeToString(claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        activity.onSuccess(AuthUserSession(IdToken("e30.$payload.sig"), null, null))
        // The user id comes from the cognito:username claim; email and nickname come from their
        // own claims.
        assertEquals(profile, UserManager.getProfile(app))
        assertEquals("Signed in as ann@example.com", activity.text(R.id.txt_email))

        activity.onFailure(Exception("denied"))
        // Runs queued main-looper work before the toast is read.
        ShadowLooper.idleMainLooper()
        assertEquals("Error: denied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storedCredentialsSignInAndConfirmedLogoutClearsThem() {
        // A stored id token alone counts as signed in, so login is hidden and logout is shown.
        app.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit().putString("id_token", "t").commit()
        UserManager.saveProfile(app, profile)
        val activity = settings()
        assertEquals(View.GONE, activity.visibility(R.id.btn_login))
        assertEquals(View.VISIBLE, activity.visibility(R.id.btn_logout))

        activity.findViewById<View>(R.id.btn_logout).performClick()
        val logout = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LogoutActivity::class.java.name, logout.intent.component!!.className)
        // A cancelled confirmation leaves the stored token untouched.
        shadowOf(activity).receiveResult(logout.intent, Activity.RESULT_CANCELED, null)
        assertEquals("t", CredentialsManager.getCredentials(app).idToken)

        // Confirming clears both the credentials and the profile, and swaps the buttons back.
        shadowOf(activity).receiveResult(logout.intent, Activity.RESULT_OK, null)
        assertNull(CredentialsManager.getCredentials(app).idToken)
        // A cleared profile reads back with every field null.
        assertEquals(AppUserProfile(null, null, null), UserManager.getProfile(app))
        assertEquals(View.VISIBLE, activity.visibility(R.id.btn_login))
        assertEquals(View.GONE, activity.visibility(R.id.btn_logout))
    }

    @Test
    fun logoutScreenShowsEmailAndAnswersOkOrCancel() {
        UserManager.saveProfile(app, profile)
        val confirm = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        assertEquals("Signed in as ann@example.com", confirm.text(R.id.txt_email))
        confirm.findViewById<View>(R.id.btn_logout).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).resultCode)
        assertTrue(confirm.isFinishing)

        val cancel = Robolectric.buildActivity(LogoutActivity::class.java).setup().get()
        val toolbar = cancel.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).resultCode)
        assertTrue(cancel.isFinishing)
    }
}
