/*
 * Declares no fields, so it holds no data of its own.
 */
package cc.telnovio.eyejack.data

import java.io.Serializable

class Relationships : Serializable
