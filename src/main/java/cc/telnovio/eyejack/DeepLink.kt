/*
 * Turns a URL into a DeepLink by trying each LinkType pattern in declaration order and taking the
 * first non-blank captured id, with a prefix added for collection and artwork links.
 */
package cc.telnovio.eyejack

import android.net.Uri

data class DeepLink(var id: String, var linkType: LinkType) {

    enum class LinkType(pathRegex: String, private val prefix: String = "") {
        V3CollectionLink("/[Cc]ollection[-/]([a-z0-9-]+)$", "Collection-"),
        V3ArtworkLink("/[Aa]rtwork[-/]([a-z0-9-]+)$", "Artwork-"),
        V3ListingLink("/[Ll]isting[-/]([a-z0-9-]+)$"),
        V2ArtworkLink("/[^/]*[?&]art=([a-z0-9-]+)"),
        V2ListingLink("/[^/]*[?&]listing=([a-z0-9-]+)");

        private val regex = Regex(pathRegex)

        companion object {
            fun parse(url: String?): DeepLink? {
                if (!url.isNullOrBlank()) {
                    // The first match wins: "/artwork/abc-1" gives id "Artwork-abc-1" with type
                    // V3ArtworkLink, while "/x?listing=7" matches only V2ListingLink and keeps "7"
                    // with no prefix.
                    values().forEach { type ->
                        type.regex
                            .find(url)
                            ?.groups?.get(1)?.value
                            ?.takeIf(String::isNotBlank)
                            ?.let { return DeepLink(type.prefix + it, type) }
                    }
                }
                // Reached for a null or blank URL, or when no pattern yields an id.
                return null
            }
        }
    }

    companion object {
        @JvmStatic
        fun from(uri: Uri?) = LinkType.parse(uri?.toString())
    }
}
