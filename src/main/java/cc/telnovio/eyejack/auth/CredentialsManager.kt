/*
 * Reads and clears the id and access tokens kept in the app-private "credentials" shared
 * preferences. Each call opens the preferences again from the context it is given, so nothing is
 * cached between calls.
 */
package cc.telnovio.eyejack.auth

import android.content.Context
import androidx.core.content.edit

object CredentialsManager {
    private const val PREFERENCES_NAME = "credentials"

    private const val ID_TOKEN = "id_token"
    private const val ACCESS_TOKEN = "access_token"

    class Credentials(val idToken: String?, val accessToken: String?)

    @JvmStatic
    fun getCredentials(context: Context): Credentials {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        // A missing token reads back as null.
        return Credentials(
            sharedPreferences.getString(ID_TOKEN, null),
            sharedPreferences.getString(ACCESS_TOKEN, null))
    }

    @JvmStatic
    fun deleteCredentials(context: Context) {
        // This clears every key in the file, not only the two tokens. The edit extension applies
        // the change asynchronously rather than committing it.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit {
            clear()
        }
    }
}
