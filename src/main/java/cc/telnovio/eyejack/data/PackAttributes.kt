/*
 * A pack's files and AR type, both null when absent.
 */
package cc.telnovio.eyejack.data

import java.io.Serializable

class PackAttributes : Serializable {
    var files: Array<PackFile>? = null
    var arType: String? = null
}
