/*
 * Robolectric tests of the share screen, which plays a recorded video and lets the user share it,
 * save it or open Instagram. ScanningMediaScanner replaces the media scanner so that each scan
 * reports completion at once, letting a save finish inside the test. Each test starts
 * ShareActivity with a small file as the "video" path and a listing with id l1 as the "item"
 * extra. It then checks the intents, files, toasts and analytics log lines.
 */
package cc.telnovio.eyejack

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.VideoView
import androidx.core.content.FileProvider
import cc.telnovio.eyejack.data.Exhibition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.util.concurrent.TimeUnit

/** Android's media scanner: reports each file scanned, as the real service does once it has read it. */
@Implements(MediaScannerConnection::class)
class ScanningMediaScanner {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) =
            paths.forEach { callback?.onScanCompleted(it, Uri.fromFile(File(it))) }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScanningMediaScanner::class], instrumentedPackages = ["cc.telnovio.eyejack"])
class ShareActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val video = File(app.filesDir, "clip.mp4").apply { writeText("mp4") }
    private val item = Exhibition().apply { id = "l1" }

    @Before
    fun forgetOtherTestsFileRoots() {
        // FileProvider keeps each authority's roots in a static cache, but every test has its own files dir.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    private fun shareScreen() = Robolectric.buildActivity(ShareActivity::class.java,
        Intent(app, ShareActivity::class.java).putExtra("video", video.path).putExtra("item", item)).setup()

    private fun share() = shareScreen().get()

    private fun ShareActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun closesWithoutVideo() {
        // With no video extra, the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(ShareActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun playsLoopingAndSharesToAnyApp() {
        val activity = share()
        val player = shadowOf(activity.findViewById<VideoView>(R.id.video))
        // The player gets a FileProvider content URI for the file under the files root, not a file
        // path.
        assertEquals("content://se.artscape.ar.provider/files/clip.mp4", player.videoURIString)
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        val mediaPlayer = MediaPlayer()
        // Firing the prepared callback by hand shows that the screen turns on looping.
        player.onPreparedListener.onPrepared(mediaPlayer)
        assertTrue(mediaPlayer.isLooping)

        activity.click(R.id.btn_share)
        val send = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        // fileUri is the same content URI that is shared as the stream.
        assertEquals(activity.fileUri, send.getParcelableExtra(Intent.EXTRA_STREAM))
        // Sharing to any app logs shareType=other with the listing id and no duration.
        assertEquals("ARShareButtonPressed data={shareType=other, listingID=l1} duration=null",
            ShadowLog.getLogsForTag("Analytics").last().msg)
    }

    @Test
    fun stopLogsScreenTimeWithListingId() {
        val screen = shareScreen()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        screen.pause().stop()
        val (event, duration) = ShadowLog.getLogsForTag("Analytics").last().msg.split(" duration=")
        // The stop after 2 s logs ARShare with only the listing id as data.
        assertEquals("ARShare data={listingID=l1}", event)
        assertEquals(2L, Math.round(duration.toLong() / 1000.0))
    }

    @Test
    fun downloadMovesVideoToMediaFolderOnce() {
        val activity = share()
        activity.click(R.id.btn_download)
        // Runs the main-looper work that finishes the save before the files are checked.
        ShadowLooper.idleMainLooper()
        // Robolectric has no external media dirs, so the video goes to the movies folder.
        val saved = File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4")
        assertTrue(saved.exists())
        // The original is moved rather than copied, and fileSaved records that the save happened.
        assertFalse(video.exists())
        assertTrue(activity.fileSaved)
        assertEquals(app.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        // A second download only repeats the toast and leaves the saved copy in place.
        activity.click(R.id.btn_download)
        assertEquals(app.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast())
        assertTrue(saved.exists())
    }

    @Test
    fun instagramShownAndUsedOnlyWhenInstalled() {
        val missing = share()
        assertEquals(View.GONE, missing.findViewById<View>(R.id.btn_instagram).visibility)
        // With activity checks on, a start that no app resolves fails, so tapping without
        // Instagram installed can only show a toast.
        shadowOf(app).checkActivities(true)
        missing.click(R.id.btn_instagram)
        assertEquals(app.getString(R.string.error_instagram_not_installed), ShadowToast.getTextOfLatestToast())

        // Installing the package makes the button visible; checks are turned off so the start gets
        // recorded.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })
        shadowOf(app).checkActivities(false)
        val installed = share()
        assertEquals(View.VISIBLE, installed.findViewById<View>(R.id.btn_instagram).visibility)
        installed.click(R.id.btn_instagram)
        // The intent is aimed at Instagram's package, and the tap logs shareType=instagram.
        assertEquals("com.instagram.android", shadowOf(installed).nextStartedActivity.`package`)
        assertEquals("ARShareButtonPressed data={shareType=instagram, listingID=l1} duration=null",
            ShadowLog.getLogsForTag("Analytics").last().msg)
    }
}
