/*
 * Signed-in user's id, email and nickname; any may be null.
 */
package cc.telnovio.eyejack.auth

data class AppUserProfile(val userId: String?, val email: String?, val nickname: String?)
