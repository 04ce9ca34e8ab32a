/*
 * Robolectric tests for exhibitions and packs parsed by Gson from back-end JSON, covering sort
 * order, visibility flags, the metadata text, file choice, image loading and the download
 * timestamp. Each exhibition is built from an attributes fragment and gets its distance set after
 * parsing, while a single shared pack with three files serves every pack test.
 */
package cc.telnovio.eyejack.data

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import cc.telnovio.eyejack.Start
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedItemsTest {

    /** An exhibition as the back end sends it, with these attributes. */
    private fun exhibition(attributes: String, distance: Float = Float.MAX_VALUE) =
        Gson().fromJson("""{"attributes":{$attributes}}""", Exhibition::class.java).also { it.distance = distance }

    /**
     * Two square images of 400 and 800 pixels share the "image-square-" prefix, and the 500-pixel
     * video is the only file whose type starts with "video".
     */
    private val pack = Gson().fromJson("""{"id":"p1","attributes":{"arType":"image","files":[
        {"fileType":"image-square-small","width":400,"height":400,"path":"file:///packs/small.png"},
        {"fileType":"image-square-large","width":800,"height":800,"path":"file:///packs/large.png"},
        {"fileType":"video-square","width":500,"height":500,"path":"file:///packs/video.mp4"}]}}""", Pack::class.java)

    @Test
    fun exhibitionsSortByDistanceThenAttributesThenSortOrderThenDates() {
        // Only this exhibition has a real distance, and every other one keeps Float.MAX_VALUE, so
        // it must come first whatever its sortOrder.
        val near = exhibition(""""sortOrder":9""", distance = 10f)
        // An exhibition with no attributes at all is expected ahead of every one that has
        // attributes.
        val bare = Exhibition()
        val first = exhibition(""""sortOrder":1""")
        val undated = exhibition(""""sortOrder":2""")
        // Among sortOrder 2, an undated exhibition comes first, then the earlier start, and on an
        // equal start the earlier end.
        val early = exhibition(""""sortOrder":2,"dateRange":{"start":"2026-01-01","end":"2026-03-01"}""")
        val earlyLonger = exhibition(""""sortOrder":2,"dateRange":{"start":"2026-01-01","end":"2026-06-01"}""")
        val late = exhibition(""""sortOrder":2,"dateRange":{"start":"2026-02-01"}""")
        val expected = listOf(near, bare, first, undated, early, earlyLonger, late)
        // Sorting the reversed list means every element has to move for the assertion to pass.
        assertEquals(expected, expected.reversed().sorted())
    }

    @Test
    fun visibilityFlagsAndMetadata() {
        val public = exhibition(""""sortOrder":3,"status":"published","visibility":"public","featured":true""")
        assertTrue(public.isPublic())
        assertFalse(public.isArchived)
        assertTrue(public.isFeatured())
        assertEquals("order=3 inRange=false \nfeatured=true status=published visibility=public", public.metadata)

        val archived = exhibition(""""status":"published","visibility":"archived"""")
        assertFalse(archived.isPublic())
        assertTrue(archived.isArchived)
        assertFalse(archived.isFeatured())
        // Public visibility is not enough, since a draft status keeps isPublic false.
        assertFalse(exhibition(""""status":"draft","visibility":"public"""").isPublic())
        assertFalse(Exhibition().isPublic() || Exhibition().isArchived || Exhibition().isFeatured())

        public.inRange = true
        public.distance = 12.5f
        // After inRange and the distance are set, the distance appears after inRange=true where it
        // was empty before.
        assertEquals("order=3 inRange=true 12.5\nfeatured=true status=published visibility=public", public.metadata)
    }

    @Test
    fun packFindsFileBySuffixThenNearestAreaWithinItsType() {
        // The request for 500 picks the 400x400 file, because its area is nearer to 500x500 than
        // the 800x800 file's area is.
        assertEquals("file:///packs/small.png", pack.findFile("image-square-", 500)?.path)
        assertEquals("file:///packs/large.png", pack.findFile("image-square-", 500, "large")?.path)
        // An unknown size suffix falls back to choosing the file nearest in area.
        assertEquals("file:///packs/small.png", pack.findFile("image-square-", 500, "huge")?.path)
        assertEquals("file:///packs/video.mp4", pack.findFile("video", 10)?.path)
        // No file type starts with "audio", so nothing is found.
        assertNull(pack.findFile("audio", 500))
        assertEquals("image", pack.arType)
    }

    @Test
    fun loadImageRequestsTheChosenFileAndHidesTheSpinnerWhenDone() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = SimpleDraweeView(activity).also(activity::setContentView)
        val progress = ProgressBar(activity)
        pack.loadImage(image, false, progress)
        // The spinner is shown as soon as the load starts.
        assertEquals(View.VISIBLE, progress.visibility)
        // Robolectric leaves the window's visibility GONE; Android tells the view it is shown.
        image.onVisibilityAggregated(true)
        // The controller's description must name the small image's URI.
        assertTrue(image.controller.toString().contains("uri=file:///packs/small.png"))
        Start.settle { progress.visibility == View.GONE }
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun timestampIsTheDownloadTimeOrNull() {
        // With no downloaded file, the timestamp is the text "null", not a null reference.
        assertEquals("null", pack.timestamp)
        // The downloaded file is expected under files/packs and named by the pack id.
        val downloaded = File(RuntimeEnvironment.getApplication().filesDir, "packs/p1")
        downloaded.parentFile!!.mkdirs()
        downloaded.writeText("pack")
        downloaded.setLastModified(1_700_000_000_000)
        // The timestamp is the file's last-modified time in milliseconds, written as text.
        assertEquals("1700000000000", pack.timestamp)
    }
}
