/*
 * Connects the library's information-page listener to the main activity. A logout runs an
 * SdkShutdownTask on the activity's UI thread. A feedback tap passes the activity and the app
 * instance to ShareUtils.
 */
package app.practice.ui

import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.MainActivity
import com.dralaro.symbolablibrary.ui.adapters.ActivityInformationPageFragmentInteractionListener
import com.dralaro.symbolablibrary.utils.sharing.ShareUtils

class MainInformationListener(
    private val activity: MainActivity,
  ) : ActivityInformationPageFragmentInteractionListener.ActivitySpecificInformationPageActionListener {
    override fun onLogout() {
      // runOnUiThread runs the task at once when called on the UI thread; from any other thread it
      // posts the task.
      activity.runOnUiThread(SdkShutdownTask(0))
    }

    override fun onFeedbackClicked() {
      ShareUtils.sendFeedback(
        activity, null,
        PracticeApp.appInstance
      )
    }

    override fun onError(isFatal: Boolean, message: String) {
    }

    override fun onLoadGraph(
      graphInfo: String,
      plottingInfo: String
    ) {
    }

    override fun onGoToNotebookPage() {
    }
  }
