/*
 * Shows the settings or profile screen and runs sign-in and sign-out through a Cognito hosted-UI
 * Auth client. onCreate builds the client from build-config values passed through decrypt, which
 * uses the public key of the app's own signing certificate; if building throws, a dialog closes
 * the activity. onResume hands the launching intent's data URI to getTokens, so a return from
 * sign-in reaches onSuccess, which stores a profile read from the JWT payload. Every state change
 * ends in updateScreenState, which shows the stored email and toggles the login and logout rows
 * from isSignedIn.
 */
package cc.telnovio.eyejack

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import cc.telnovio.eyejack.auth.AppUserProfile
import cc.telnovio.eyejack.auth.CredentialsManager
import cc.telnovio.eyejack.auth.UserManager
import cc.telnovio.eyejack.dialog.GenericWebDialog
import com.amazonaws.mobileconnectors.cognitoauth.Auth
import com.amazonaws.mobileconnectors.cognitoauth.AuthUserSession
import com.amazonaws.mobileconnectors.cognitoauth.handlers.AuthHandler
import com.amazonaws.mobileconnectors.cognitoauth.util.JWTParser
import java.io.ByteArrayInputStream
import java.security.PublicKey
import java.security.cert.CertificateFactory
import javax.crypto.Cipher

/**
 * Activity for Settings Screen
 */
class SettingsActivity: BaseTrackedActivity(), AuthHandler {

    companion object {
        /**
         * Request code that ties LogoutActivity's result back to onActivityResult.
         */
        const val REQ_LOGOUT = 7060
    }

    /**
     * Stays null when the builder in onCreate threw; every use goes through ?. so the screen still
     * runs without it.
     */
    private var cognitoAuth: Auth? = null

    // Public key of the signing certificate, used to decrypt the Cognito settings
    private val key: PublicKey by lazy {
        // Evaluated on the first decrypt call; parses the package's first signature as an X.509
        // certificate.
        CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(getSignature()))
            .publicKey
    }

    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>): String {
        // The screen name depends on stored credentials only: no access token gives Settings,
        // otherwise Profile.
        return if (CredentialsManager.getCredentials(this).accessToken == null) "Settings" else "Profile"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        try {
            // decrypt returns its input unchanged on any Exception, so values that fail decryption
            // reach the builder as given.
            cognitoAuth = Auth.Builder()
                .setAppClientId( decrypt(BuildConfig.COGNITO_ID) )
                .setAppClientSecret( decrypt(BuildConfig.COGNITO_SECRET) )
                .setAppCognitoWebDomain( decrypt(BuildConfig.COGNITO_DOMAIN) )
                .setScopes( hashSetOf("openid"))
                .setSignInRedirect( "${BuildConfig.SIGNIN_SCHEME}://signin" )
                .setSignOutRedirect( "${BuildConfig.SIGNIN_SCHEME}://signout" )
                .setAuthHandler(this)
                .setApplicationContext(applicationContext)
                .build()
        } catch (err: Throwable) {
            // Dismissing the dialog finishes the activity, so the user cannot stay on a screen
            // with no auth client.
            AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppTheme_Dialog))
                .setTitle(R.string.app_name)
                .setMessage( getString(R.string.cognito_error))
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { finish() }
                .show()
        }

        findViewById<TextView>(R.id.txt_version).apply {
            text = getString(R.string.version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
        }

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed();
        }
    }


    override fun onResume() {
        super.onResume()

        cognitoAuth?.apply {
            // When the activity is reopened by the sign-in or sign-out redirect, intent.data
            // carries that URI; results come back through the AuthHandler callbacks below.
            getTokens(intent.data)
        }

        // Runs on every resume, so credential changes made elsewhere show when the user returns.
        updateScreenState()
    }


    fun showLogout(v: View) {
        startActivityForResult(Intent(this, LogoutActivity::class.java), REQ_LOGOUT)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Logout happens only when LogoutActivity finishes with RESULT_OK for this request code.
        if (requestCode == REQ_LOGOUT && resultCode == Activity.RESULT_OK) {
            logout()
        }
    }


    private fun logout() {
        // Local credentials and profile are cleared first; onSignout refreshes the screen again
        // when the Cognito session ends, because isSignedIn also consults
        // cognitoAuth.isAuthenticated.
        CredentialsManager.deleteCredentials(this)
        UserManager.deleteProfile(this)

        updateScreenState()
        cognitoAuth?.signOut()
    }


    /**
     * Starts the hosted sign-in flow; yields null when there is no client.
     */
    fun showLogin(v: View) = cognitoAuth?.getSession(this)


    fun showFeedback(v: View): AlertDialog =
        AlertDialog.Builder( ContextThemeWrapper(this, R.style.AppTheme_Dialog))
            .setTitle(R.string.app_name)
            .setMessage(this.getString(R.string.feedback_not_available))
            .setPositiveButton(android.R.string.ok, null)
            .show()


    fun showPrivacy(v: View) {
        showTrackedDialog(GenericWebDialog(
            this,
            getString(R.string.url_privacy),
            getString(R.string.title_privacy)
        ))
    }


    override fun onFailure(e: Exception) {
        runOnUiThread {
            // Posted to the UI thread because a Toast must be shown from a thread with a Looper.
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onSuccess(session: AuthUserSession) {
        // Prefers the ID token, then the access token; with neither, an empty string is parsed.
        val jwtToken = session.idToken?.jwtToken
            ?: session.accessToken?.jwtToken
            ?: ""

        val payload = JWTParser.getPayload(jwtToken)

        // optString gives an empty string for a missing claim, so absent fields are stored as
        // empty, not null.
        UserManager.saveProfile(this, AppUserProfile(
            userId = payload.optString("cognito:username"),
            email = payload.optString("email"),
            nickname = payload.optString("nickname"))
        )

        updateScreenState()
    }


    override fun onSignout() {
        updateScreenState()
    }


    fun isSignedIn(): Boolean {
        // True if the live session is authenticated or either stored token exists; a saved profile
        // alone does not count.
        return cognitoAuth?.isAuthenticated == true || with (CredentialsManager.getCredentials(this)) {
            idToken != null || accessToken != null
        }
    }


    private fun updateScreenState() {
        findViewById<TextView>(R.id.txt_email).apply {
            // The formatted string is parsed as HTML; with no email, an empty string is inserted.
            text = Html.fromHtml( getString(
                R.string.signed_in_as,
                UserManager.getProfile(this@SettingsActivity).email ?: "")
            )
        }

        findViewById<LinearLayout>(R.id.btn_login).apply {
            // The login and logout rows always take opposite visibilities from the same isSignedIn
            // result.
            visibility = if (isSignedIn()) View.GONE else View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.btn_logout).apply {
            visibility = if (isSignedIn()) View.VISIBLE else View.GONE
        }
    }


    private fun getSignature(): ByteArray {
        // Reads only the first signing certificate; GET_SIGNATURES is deprecated, hence the
        // suppression.
        @Suppress("DEPRECATION")
        return packageManager.getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_SIGNATURES).signatures[0].toByteArray()
    }


    /**
     * Base64-decodes the value, then RSA/PKCS#1-decrypts it with the certificate key; any failure,
     * including a bad key or bad Base64, returns the input as given.
     */
    private fun decrypt(encoded: String): String {
        return try {
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, key)

            val dataBytes: ByteArray = Base64.decode(encoded, Base64.DEFAULT)
            String(cipher.doFinal(dataBytes))
        } catch (err: Exception) {
            encoded
        }
    }
}
