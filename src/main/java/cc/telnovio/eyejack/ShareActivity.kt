/*
 * Plays a recorded video in a loop and lets the user share it, save it to media storage, or send
 * it to one specific app package. The video path comes from the "video" extra, and the activity
 * finishes without it. filePath holds the file location, while fileUri is the FileProvider URI
 * handed to receiving apps; shareDownload moves the file and points fileUri at the new place.
 * fileSaved makes later save presses only repeat the saved message. Each share logs an analytics
 * event that includes the listing id when the "item" extra is a BaseFeedItem.
 */
package cc.telnovio.eyejack

import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.FileProvider
import cc.telnovio.eyejack.data.BaseFeedItem
import java.io.File

class ShareActivity: BaseTrackedActivity() {
    private var item: BaseFeedItem<*>? = null
    private var filePath: String? = null
    internal var fileUri: Uri? = null
    internal var fileSaved: Boolean = false


    override fun getScreenNameAndPopulateAnalytics(trackedData: MutableMap<String, String>): String {
        item?.id?.apply { trackedData.put("listingID", this) }
        return "ARShare"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)


        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, leaving the
            // button in its layout default; otherwise a boolean resource decides.
            packageManager.getPackageInfo("com.instagram.android", 0)
            findViewById<ImageButton>(R.id.btn_instagram)?.apply {
                visibility = if (resources.getBoolean(R.bool.share_instagram)) View.VISIBLE else View.GONE
            }
        } catch (err: PackageManager.NameNotFoundException) {
        }


        // as? leaves item null for a missing or differently typed extra; item only feeds
        // analytics.
        this.item = intent.getSerializableExtra("item") as? BaseFeedItem<*>


        findViewById<ImageButton>(R.id.btn_download)?.apply {
            // A boolean resource decides whether saving is offered.
            visibility = if (resources.getBoolean(R.bool.share_download)) View.VISIBLE else View.GONE
        }

        findViewById<ImageButton>(R.id.btn_download)?.apply {
            setOnClickListener { shareDownload() }
        }

        findViewById<ImageButton>(R.id.btn_instagram)?.apply {
            setOnClickListener { shareInstagram() }
        }

        findViewById<ImageButton>(R.id.btn_share)?.apply {
            setOnClickListener { share() }
        }

        findViewById<ImageButton>(R.id.btn_back)?.apply {
            setOnClickListener { onBackPressed() }
        }


        intent.extras?.apply {
            val path = getString("video")
            if (path != null) {
                filePath = path
                // The authority must match the FileProvider declared as applicationId plus
                // ".provider".
                fileUri = FileProvider.getUriForFile(this@ShareActivity, "${BuildConfig.APPLICATION_ID}.provider", File(path))
            }
        }

        // Without a video path there is nothing to play or share.
        if (filePath == null) {
            finish()
        }
    }


    override fun onResume() {
        super.onResume()

        fileUri?.apply {
            // The loop listener is set before the URI, so looping applies once the player is
            // prepared.
            findViewById<VideoView>(R.id.video).setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
            }
            // Set again on every resume because onPause stops playback.
            findViewById<VideoView>(R.id.video).setVideoURI(this)
            findViewById<VideoView>(R.id.video).start()
        }
    }


    override fun onPause() {
        findViewById<VideoView>(R.id.video).stopPlayback()
        super.onPause()
    }


    private fun shareInstagram() {
        try {
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI; setFlags
            // replaces any other flags.
            startActivity(
                Intent(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_STREAM, fileUri)
                    .setType("video/mp4")
                    .setPackage("com.instagram.android")
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
            // Logged only if startActivity did not throw.
            logShare("instagram")
        } catch (err: Throwable) {
            // Any failure to launch is reported as the target app not being installed.
            Toast.makeText(this, getString(R.string.error_instagram_not_installed), Toast.LENGTH_SHORT).show()
        }
    }


    private fun shareDownload() {
        if (!fileSaved) {
            // Uses the first external media directory, falling back to the app's own Movies
            // directory.
            val externalDir = externalMediaDirs
                .firstOrNull()
                ?: getExternalFilesDir(Environment.DIRECTORY_MOVIES)

            val source = File(filePath)
            val destination = File(externalDir, source.name)

            // renameTo moves rather than copies and returns false instead of throwing on failure.
            if (source.renameTo(destination)) {
                fileUri = FileProvider.getUriForFile(this, "${BuildConfig.APPLICATION_ID}.provider", destination)
                fileSaved = true
                // The scan makes the moved video visible to media apps; its callback runs off the
                // main thread, hence runOnUiThread.
                MediaScannerConnection.scanFile(this,
                    arrayOf(destination.absolutePath),
                    arrayOf("video/mp4"),
                    { _, _ ->
                        runOnUiThread {
                            Toast.makeText(this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show()
                        }
                    }
                )
            } else {
                Toast.makeText(this, getString(R.string.video_save_error), Toast.LENGTH_SHORT).show()
            }
        } else {
            // Already moved, so pressing again only repeats the confirmation.
            Toast.makeText(this, getString(R.string.video_saved), Toast.LENGTH_SHORT).show()
        }
    }


    private fun share() {
        // Sends the current fileUri, which points at the moved file after a save.
        startActivity(
            Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, fileUri)
                .setType("video/mp4")
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
        logShare("other")
    }


    private fun logShare(type: String) {
        // shareType is always present; listingID is added only when the item has an id.
        val data = mutableMapOf("shareType" to type).apply {
            item?.id?.apply { put("listingID", this) }
        }

        App.logEvent("ARShareButtonPressed", data, null)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // Reapplied each time the window regains focus, because losing focus can bring the
            // system bars back.
            window.decorView. systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
