/*
 * Generic item: an id plus typed attributes, both null until set.
 */
package cc.telnovio.eyejack.data

import java.io.Serializable

abstract class BaseItem<T> : Serializable {
    @JvmField
    var id: String? = null
    @JvmField
    var attributes: T? = null
}
