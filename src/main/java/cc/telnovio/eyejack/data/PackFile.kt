/*
 * One pack file: its type, dimensions and path; the type defaults to empty.
 */
package cc.telnovio.eyejack.data

import java.io.Serializable

class PackFile : Serializable {
    var fileType = ""
    var width = 0
    var height = 0
    var path: String? = null
}
