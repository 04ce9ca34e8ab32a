/*
 * Pack item holding typed image files. It picks one by type prefix and target size and loads it
 * into a Fresco drawee view, keeping a progress bar visible until the first callback for an
 * intermediate image, a final image or a failure. timestamp reads the creation time of the pack's
 * file from PackDownloader.
 */
package cc.telnovio.eyejack.data

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ProgressBar
import cc.telnovio.eyejack.download.PackDownloader
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import kotlin.math.abs

class Pack : BaseItem<PackAttributes>() {
    // Prefers a file ending with the suffix, otherwise the one whose area is closest to size x size.
    @JvmOverloads
    fun findFile(type: String, size: Int, suffix: String? = null): PackFile? {
        // Files are first filtered by type prefix, and an empty match or missing attributes
        // returns null. Example with size 100, so target area 10000: an 80x80 file differs by 3600
        // and a 120x120 file by 4400, so the 80x80 file wins.
        return attributes?.files?.filter { it.fileType.startsWith(type) }?.let { files ->
            (if (suffix != null) files.firstOrNull { it.fileType.endsWith(suffix) } else null) ?:
            files.minByOrNull { abs(it.width * it.height - (size * size)) }
        }
    }

    fun loadImage(image: SimpleDraweeView, featured: Boolean, progress: ProgressBar) {
        // The spinner is shown before the request, and every listener callback below hides it.
        progress.visibility = View.VISIBLE

        class ImageListener : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                progress.visibility = View.GONE
            }

            override fun onIntermediateImageFailed(id: String, throwable: Throwable) {
                progress.visibility = View.GONE
            }

            override fun onFailure(id: String, throwable: Throwable) {
                progress.visibility = View.GONE
            }

            override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
                progress.visibility = View.GONE
            }
        }

        val typePrefix = "image-${if (featured) "featured" else "square"}-"
        // A view not yet laid out reports width 0, so the screen width stands in, halved for
        // square images.
        val width = when {
            image.width > 0 -> image.width
            featured -> image.resources.displayMetrics.widthPixels
            else -> image.resources.displayMetrics.widthPixels / 2
        }
        // The previous controller is passed in so Fresco can reuse it for the new request.
        image.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(image.controller)
                .setUri(findFile(typePrefix, width)?.path)
                .setControllerListener(ImageListener())
                .build()
    }

    val arType: String?
        get() = attributes?.arType

    /**
     * With no downloaded file, the null-safe chain gives null, and toString() turns it into the
     * string "null".
     */
    val timestamp: String
        get() = PackDownloader.getPackFile(this)?.created?.time.toString()
}
