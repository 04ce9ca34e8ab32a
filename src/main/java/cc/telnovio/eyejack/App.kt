package cc.telnovio.eyejack

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.util.Consumer
import cc.telnovio.eyejack.data.ListingFeed
import cc.telnovio.eyejack.download.PackDownloader
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

class App : Application() {

    companion object {
        private const val TAG = "Analytics"

        /**
         * Writes one analytics event to the log. The duration is in milliseconds, or null for an
         * event that has none.
         */
        @JvmStatic
        fun logEvent(name: String, data: Map<String, String>?, duration: Long?) {
            Log.i(TAG, "$name data=$data duration=$duration")
        }
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // Buffer memory chunks with native code disabled keep the image pipeline in plain Java.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
            .experiment().setNativeCodeDisabled(true)
            .build())
        PackDownloader.packsDir = File(filesDir, "packs")
    }

    /**
     * Fetches one listing from the back end off the main thread. The feed, or the error, is
     * handed to its consumer on the main thread.
     */
    fun fetchSingleListing(id: String, onSuccess: Consumer<ListingFeed?>, onFailure: Consumer<Throwable?>) {
        val url = URL(getString(R.string.backend_url) + id)
        val mainHandler = Handler(Looper.getMainLooper())
        thread {
            try {
                val feed = Gson().fromJson(url.readText(), ListingFeed::class.java)
                mainHandler.post { onSuccess.accept(feed) }
            } catch (t: Throwable) {
                mainHandler.post { onFailure.accept(t) }
            }
        }
    }
}
