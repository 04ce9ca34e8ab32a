/*
 * Robolectric tests of what SplashActivity opens at launch, with or without a dynamic link. launch
 * builds the splash from Start's launcher intent, waits for a screen or a dialog, then drains the
 * recorded starts. backend serves listing JSON from a local HTTP server at the configured back-end
 * address. Together they check intro-first routing, the location permission gate, deep-link
 * parsing, and how a listing's visibility decides between Pack and an alert.
 */
package cc.telnovio.eyejack

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import cc.telnovio.eyejack.DeepLink.LinkType
import cc.telnovio.eyejack.Start.Companion.message
import cc.telnovio.eyejack.data.Exhibition
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun launch(link: String? = null): List<Intent> {
        Robolectric.buildActivity(SplashActivity::class.java, Start.launcherIntent(link)).setup()
        // Polls at most 50 times and stops as soon as a screen starts or a dialog shows.
        Start.settle { shadowOf(app).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null }
        return Start.startedActivities()
    }

    /**
     * Gives simple class names, e.g. cc.telnovio.eyejack.HomeActivity becomes HomeActivity.
     */
    private fun List<Intent>.screens() = map { it.component!!.className.substringAfterLast('.') }

    /** Serves the listings on the back end's address while the block runs; any other id answers 404. */
    private fun backend(listings: Map<String, String>, block: () -> Unit) {
        val url = URL(app.getString(R.string.backend_url))
        // Binds to the host and port of the back-end URL, so the app reaches this server
        // unchanged. A backlog of 0 means the system default.
        val server = HttpServer.create(InetSocketAddress(url.host, url.port), 0)
        server.createContext(url.path) { exchange ->
            val body = listings[exchange.requestURI.path.removePrefix(url.path)]?.toByteArray()
            // A length of -1 sends no body, which the 404 case needs.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let(exchange.responseBody::write)
            exchange.close()
        }
        server.start()
        // Stopping in finally frees the port even when an assertion fails, so the next server can
        // bind it.
        try { block() } finally { server.stop(0) }
    }

    private fun markIntroSeen() =
        app.getSharedPreferences("eyejack", Context.MODE_PRIVATE).edit().putBoolean("intro_seen", true).commit()

    private fun listing(visibility: String) =
        """{"data":{"id":"l1","attributes":{"status":"published","visibility":"$visibility"}}}"""

    @Test
    fun firstRunOpensIntroThenHomeOnceSeen() {
        val intro = launch().single()
        assertEquals(IntroActivity::class.java.name, intro.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, intro.flags)

        markIntroSeen()
        assertEquals(listOf("HomeActivity"), launch().screens())
    }

    @Test
    fun locationUpdateIsRequestedOnlyWithPermission() {
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        launch()
        assertEquals(0, locationManager.requestLocationUpdateListeners.size)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        launch()
        assertEquals(1, locationManager.requestLocationUpdateListeners.size)
    }

    @Test
    fun artworkLinkOpensQrOverHomeWithIntroOnTopUntilSeen() {
        val link = "https://example.page.link/artwork/a1"
        val started = launch(link)
        // Started in this order, so the intro ends up on top until it has been seen.
        assertEquals(listOf("HomeActivity", "QRActivity", "IntroActivity"), started.screens())
        assertEquals(Uri.parse(link), started[1].data)

        markIntroSeen()
        assertEquals(listOf("HomeActivity", "QRActivity"), launch(link).screens())
    }

    @Test
    fun publicOrArchivedListingOpensPackOverHome() {
        val sample = File("stubs/backend/listings/sample-exhibition").readText()
        backend(mapOf("sample-exhibition" to sample, "l1" to listing("archived"))) {
            // Covers a listing path and a listing query parameter, each of which should open its
            // listing in Pack.
            for ((link, id) in listOf("listing/sample-exhibition" to "sample-exhibition", "page?listing=l1" to "l1")) {
                val started = launch("https://example.page.link/$link")
                assertEquals(listOf("HomeActivity", "PackActivity"), started.screens())
                assertEquals(id, (started[1].getSerializableExtra("item") as Exhibition).id)
            }
        }
    }

    @Test
    fun hiddenOrMissingListingAlertsThenLaunchesNormally() {
        backend(mapOf("l1" to listing("private"))) {
            for (id in listOf("l1", "missing")) {
                // For a private listing, and for an id the server answers with 404, an alert comes
                // first instead of a screen.
                assertEquals(emptyList<Intent>(), launch("https://example.page.link/listing/$id"))
                val alert = ShadowDialog.getLatestDialog()
                assertEquals(app.getString(R.string.listing_not_found), alert.message().toString())
                alert.dismiss()
                // The normal launch continues only after the dismissal; here it goes to the intro,
                // because the intro was never marked seen.
                Start.settle()
                assertEquals(listOf("IntroActivity"), Start.startedActivities().screens())
                // Without this reset, the next launch's settle check would see the old dialog and
                // stop at once.
                ShadowDialog.reset()
            }
        }
    }

    @Test
    fun deepLinksPreferV3PathsAndPrefixTheirIds() {
        // A path segment that already has a prefix is taken as a V3 collection id, unchanged.
        assertEquals(DeepLink("Collection-c1", LinkType.V3CollectionLink), DeepLink.from(Uri.parse("https://x.page.link/Collection-c1")))
        // The artwork fragment wins over the listing query, and its id gains the prefix: a1
        // becomes Artwork-a1.
        assertEquals(DeepLink("Artwork-a1", LinkType.V3ArtworkLink), LinkType.parse("https://x.page.link/?listing=l2#/artwork/a1"))
        assertEquals(DeepLink("l1", LinkType.V3ListingLink), LinkType.parse("https://x.page.link/listing/l1"))
        assertEquals(DeepLink("a2", LinkType.V2ArtworkLink), LinkType.parse("https://x.page.link/view?art=a2"))
        assertEquals(DeepLink("l2", LinkType.V2ListingLink), LinkType.parse("https://x.page.link/view?x=1&listing=l2"))
        // Blank text and unknown paths give null rather than failing.
        assertNull(LinkType.parse(" "))
        assertNull(LinkType.parse("https://x.page.link/about"))
        assertNull(DeepLink.from(null))
    }
}
