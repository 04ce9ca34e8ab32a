/*
 * Shows a splash screen, then one second after each resume asks the dynamic links service whether
 * the launch intent carries a link, and routes the user from that answer. A listing link fetches
 * the listing through App and opens it above the home screen. Artwork and collection links build a
 * stack of home, QR and, if needed, intro screens. Any other link, no link or a failure falls back
 * to launch, which opens home or intro on a cleared task. When fine location is granted, the
 * activity asks for one location update and stops listening in onDestroy; its listener callbacks
 * ignore the result.
 */
package cc.telnovio.eyejack

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.TaskStackBuilder
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import cc.telnovio.eyejack.DeepLink.LinkType
import cc.telnovio.eyejack.data.ListingFeed
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class SplashActivity : Activity(), LocationListener {

    private lateinit var handler: Handler

    // Single instance so that onPause can cancel the pending check
    private val deepLinkCheck = Runnable { checkDeepLink() }

    /**
     * Read once on first use from the "eyejack" preferences; when ALWAYS_SHOW_ONBOARDING is set
     * this is always false, so the intro is shown every time.
     */
    private val introSeen by lazy {
        !BuildConfig.ALWAYS_SHOW_ONBOARDING && getSharedPreferences("eyejack", Activity.MODE_PRIVATE).getBoolean("intro_seen", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        handler = Handler()

        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            (getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.requestSingleUpdate(Criteria(), this, mainLooper)
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting here and removing in onPause means a check cut short by leaving the screen
        // starts again with a new one-second delay on return.
        handler.postDelayed(deepLinkCheck, 1000)
    }

    override fun onPause() {
        handler.removeCallbacks(deepLinkCheck)
        super.onPause()
    }

    override fun onDestroy() {
        (getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.removeUpdates(this)
        super.onDestroy()
    }

    private fun checkDeepLink() {
        // Success with no link, a failed task and an exception thrown at once all end in launch,
        // so the splash screen moves on in every case.
        try {
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                    .addOnSuccessListener(this, this::launch)
                    .addOnFailureListener(this) { launch() }
        } catch (t: Throwable) {
            t.printStackTrace()
            launch()
        }
    }

    private fun launch(data: PendingDynamicLinkData? = null) {
        // The default route runs unless handleDeepLink returns true. Example: success with data
        // whose link is null gives null, and null != true, so home or intro opens.
        if(data?.link?.run(this::handleDeepLink) != true) {
            // CLEAR_TASK together with NEW_TASK drops this splash screen from the back stack.
            startActivity(Intent(this, if(introSeen) HomeActivity::class.java else IntroActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    private fun handleDeepLink(uri:Uri): Boolean {
        val link = DeepLink.from(uri)
        val app = application as? App

        // DeepLink.from may return null, and the link may have no type; both return false so
        // launch takes the default route.
        if (link?.linkType != null) {
            when(link.linkType) {
                LinkType.V2ListingLink, LinkType.V3ListingLink -> {
                    // The spinner stays visible until a result arrives; on failure alert hides it
                    // before showing the message.
                    findViewById<ProgressBar>(R.id.progress)?.run { visibility = View.VISIBLE }
                    app?.fetchSingleListing(link.id,
                        Consumer {
                            onListingRetrieved(it)
                    },
                        Consumer {
                            onListingNotRetrieved(it)
                    })
                }
                LinkType.V3ArtworkLink, LinkType.V2ArtworkLink, LinkType.V3CollectionLink -> {
                    TaskStackBuilder.create(app).apply {
                        addNextIntent(Intent(app, HomeActivity::class.java))
                        addNextIntent(Intent(app, QRActivity::class.java).setData(uri))
                        // Intro is added last, so it is on top and shown first, with QR and home
                        // beneath it.
                        if(!introSeen) addNextIntent(Intent(app, IntroActivity::class.java).setData(uri))
                        startActivities()
                    }
                    // Clearing the intent stops a later resume from passing the same link to
                    // getDynamicLink again.
                    intent = null
                }
                else -> return false
            }
            return true
        }

        return false
    }

    private fun onListingNotRetrieved (throwable: Throwable?) {
        // Dismissing the dialog in any way continues to the default launch.
        alert(R.string.listing_not_found,
                DialogInterface.OnDismissListener { launch() })
    }

    private fun onListingRetrieved(listingFeed: ListingFeed?) {
        val listing = listingFeed?.singleFeedItem
        // Only public or archived listings open; any other listing, or no listing, is reported as
        // not found.
        if(listing?.isPublic() == true || listing?.isArchived == true) {
            TaskStackBuilder.create(this).apply {
                addNextIntent(Intent(this@SplashActivity, HomeActivity::class.java))
                addNextIntent(Intent(this@SplashActivity, PackActivity::class.java)
                        .putExtra("item", listing))
            }.startActivities()
            intent = null
        }
        else
            onListingNotRetrieved(null)
    }

    protected fun alert(messageRes: Int, onDismiss: DialogInterface.OnDismissListener? = null) {
        // Running on the UI thread lets the fetch callbacks call this, and the isFinishing check
        // skips the dialog once the activity is closing.
        runOnUiThread {
            if(!isFinishing) {
                findViewById<ProgressBar>(R.id.progress)?.run { visibility = View.INVISIBLE }
                AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                        .setTitle(R.string.app_name)
                        .setMessage(messageRes)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(onDismiss)
                        .show()
            }
        }
    }

    override fun onLocationChanged(location: Location) {}

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
