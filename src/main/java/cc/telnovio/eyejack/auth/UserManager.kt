/*
 * Stores one user profile as three string entries in a private SharedPreferences file and rebuilds
 * it from them. getProfile passes null as the default for each key, so it still returns a profile
 * after deleteProfile or before any save, with every field null.
 */
package cc.telnovio.eyejack.auth

import android.content.Context
import androidx.core.content.edit

object UserManager {
    private const val PREFERENCES_NAME = "userProfile"

    private const val USER_ID = "user_id"
    private const val EMAIL = "email"
    private const val NICKNAME = "nickname"

    @JvmStatic
    fun saveProfile(context: Context, profile: AppUserProfile) {
        // The androidx edit extension applies changes without committing synchronously by default,
        // so the three writes land together.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit {
            putString(USER_ID, profile.userId)
            putString(EMAIL, profile.email)
            putString(NICKNAME, profile.nickname)
        }
    }

    @JvmStatic
    fun getProfile(context: Context): AppUserProfile {
        val sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        return AppUserProfile(
            sharedPreferences.getString(USER_ID, null),
            sharedPreferences.getString(EMAIL, null),
            sharedPreferences.getString(NICKNAME, null))
    }

    @JvmStatic
    fun deleteProfile(context: Context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit {
           // clear() empties the whole preferences file, including any keys beyond the three
           // written here.
           clear()
        }
    }

}
