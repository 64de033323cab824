/*
 * Describes the signed-in account: logging in by connected id, logging out, refreshing and editing
 * user data through Bolts tasks, and web-subscription status. Its LoginType enum is also the type
 * of IPersistence.loginType.
 */
package com.dralaro.symbolablibrary.models

import android.content.Context
import com.dralaro.symbolablibrary.models.userdata.UserData
import bolts.Task

interface IUserAccountModel {
    enum class LoginType {
        Email,
        Facebook,
        Office365,
        Google
    }

    fun logOut()
    fun refreshUserData(): Task<Unit>
    fun updateAccountInfo(firstName: String, lastName: String): Task<Unit>

    val connectedId: String
    val doneGettingInitialUserDataTask: Task<String>
    val isLoggedIn: Boolean
    val isWebSubscribed: Boolean
    val userData: UserData?
    fun logInWithConnectedId(connectedId: String, accessToken: String?)
    fun getSubscriptionInfo(context: Context): Pair<String, String>
    fun refreshWebSubscriptionStatus()
}
