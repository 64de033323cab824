/*
 * Lists every menu action a menu fragment can trigger, including account, subscription, settings,
 * feedback, rating, notebook and graph actions, logout, log sending, web links and copying the
 * Firebase instance id. ActivityInformationPageFragmentInteractionListener implements it. The
 * companion keeps the legal and policy page addresses as compile-time constants.
 */
package com.dralaro.symbolablibrary.ui.adapters

interface IMenuFragmentInteractionListener {

        fun onAccount()
        fun onLogin()

    fun onManageSubscription()
    fun onChangePassword()
    fun onSettings()
    fun onFeedback()
    fun onRate()
        fun onGoToNotebookPage()
        fun onError(stuck: Boolean, problem:String)
        fun onLoadGraph(graphOriginal: String, plottingInfo: String)

    fun onLogout()

    fun onSendLog()
    fun openWeb(url: String)

    fun getFirebaseInstanceId()

    fun onAccountManagement()
    fun unlockTheFullExperience()

    companion object {
        const val TERMS_OF_USE_URL = "https://www.mathsolver.example/public/terms.pdf"

        const val PRIVATE_POLICY = "https://www.mathsolver.example/privacy-policy"
        const val GUIDELINES = "https://www.publisher.example/legal/community-guidelines"
        const val COPYRIGHT = "https://www.publisher.example/legal/copyright-policy"
    }
}
