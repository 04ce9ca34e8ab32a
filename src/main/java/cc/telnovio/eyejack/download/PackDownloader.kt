package cc.telnovio.eyejack.download

import cc.telnovio.eyejack.data.Pack
import java.io.File
import java.util.Date

/**
 * Downloaded packs are kept in the app's own storage, each under its pack's id. App sets packsDir
 * when it starts.
 */
object PackDownloader {
    lateinit var packsDir: File

    class DownloadedPack(val file: File, val created: Date)

    /**
     * The pack's downloaded file, or null when it has none.
     */
    @JvmStatic
    fun getPackFile(pack: Pack): DownloadedPack? =
        pack.id?.let { File(packsDir, it) }
            ?.takeIf(File::exists)
            ?.let { DownloadedPack(it, Date(it.lastModified())) }
}
