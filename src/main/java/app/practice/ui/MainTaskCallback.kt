package app.practice.ui

import android.util.Log
import com.dralaro.practice.PracticeApp
import com.dralaro.practice.activities.MainActivity
import g2.f_2
import g2.g_2
import g2.m_2
import java.util.concurrent.CancellationException

class MainTaskCallback(private val activity: MainActivity, private val mode: Int) : g_2 {
    companion object {
        const val REINITERATE = 0
    }

    override fun a(task: m_2): Any? {
        when (mode) {
            REINITERATE -> {
                // Both modes test `c()` on the same token source. When it is true, this mode
                // returns `m_2.e(CancellationException())` instead of refreshing user info.
                return if ((activity.refreshCancellationTokenSource.b().e as f_2).c()) {
                    m_2.e(CancellationException())
                } else {
                    PracticeApp.practiceHelper.appInstance.userInfoRepository.refresh()
                }
            }
            else -> {
                // Refresh is requested only while `c()` is false. Otherwise the value of `Log.i`
                // (an Int) is returned.
                return if (!(activity.refreshCancellationTokenSource.b().e as f_2).c()) {
                    activity.requestRefresh()
                    Unit
                } else {
                    Log.i("Main", "Not reiterating on notification job")
                }
            }
        }
    }

}
