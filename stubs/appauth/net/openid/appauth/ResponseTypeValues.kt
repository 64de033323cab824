// Stand-in for AppAuth's ResponseTypeValues (net.openid:appauth).
package net.openid.appauth

object ResponseTypeValues {
    const val CODE = "code"
    const val TOKEN = "token"
    const val ID_TOKEN = "id_token"
}
