package com.dralaro.symbolablibrary.models

import android.content.Context
import com.dralaro.symbolablibrary.models.userdata.UserData
import tasks.PendingResult

interface IUserAccountModel {
    /**
     * Stored through the nullable IPersistence.loginType, so "no type" is separate from these
     * four.
     */
    enum class LoginType {
        Email,
        Facebook,
        Office365,
        Google
    }

    fun logOut()
    fun refreshUserData(): PendingResult
    fun updateAccountInfo(firstName: String, lastName: String): PendingResult

    val connectedId: String
    val doneGettingInitialUserDataTask: PendingResult
    val isLoggedIn: Boolean
    /**
     * One of the three flags that InterfaceDisplayConfiguration ORs together to unlock features.
     */
    val isWebSubscribed: Boolean
    val userData: UserData?
    fun logInWithConnectedId(connectedId: String, accessToken: String?)
    fun getSubscriptionInfo(context: Context): Pair<String, String>
    fun refreshWebSubscriptionStatus()
}
