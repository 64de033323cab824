/*
 * Shows a notebook list in preview mode inside an AdvancedNotebookFragment. Callers open it with
 * openListForResult, which sends the list id and a fixed request code. The caller then passes its
 * activity-result arguments to activityResult to learn whether the result belongs to this screen.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.ui.fragments.AdvancedNotebookFragment
import com.dralaro.symbolablibrary.ui.fragments.HostMode
import com.dralaro.symbolablibrary.utils.LanguageSensitiveActivity

class NotebookListPreviewActivity : LanguageSensitiveActivity() {

    private lateinit var notebookFragment: AdvancedNotebookFragment

    /**
     * Super is not called, so back does not close the activity directly; the fragment decides what
     * happens.
     */
    override fun onBackPressed() {
        notebookFragment.backPressedWhenInPreview()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val id = intent.getStringExtra(LIST_ID_EXTRA)
        if (id == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Null ListID for preview notebook"))
            finish()
        }

        setContentView(R.layout.activity_notebook)
        // After recreation the fragment manager has already put the fragment back into the
        // container, so reusing it avoids adding a second copy.
        val restored = supportFragmentManager.findFragmentById(R.id.notebook_fragment_container) as? AdvancedNotebookFragment
        if (restored != null) {
            notebookFragment = restored
            return
        }

        // The fragment is shown in preview mode, its default note types an empty
        // list.
        notebookFragment = AdvancedNotebookFragment.createFragment(HostMode.Preview, ArrayList())

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.notebook_fragment_container, notebookFragment)
        transaction.commit()
    }

    companion object {

        /**
         * Shared by openListForResult and activityResult, so results from other requests are told
         * apart.
         */
        private const val PREVIEW_LIST_REQUEST_CODE: Int = 832

        const val LIST_NAME_EXTRA: String = "LIST_NAME_EXTRA"
        const val LIST_ID_EXTRA: String = "LIST_ID_EXTRA"

        fun activityResult(requestCode: Int, resultCode: Int, data: Intent?): Pair<Boolean, String?> {
            // Any mismatch gives (false, null). A match gives true, and the name is null when that
            // extra is absent.
            if (requestCode != PREVIEW_LIST_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return Pair(false, null)
            val newlyImportedListName = data.getStringExtra(LIST_NAME_EXTRA)
            return Pair(true, newlyImportedListName)
        }

        fun openListForResult(activity: Activity, listId: String) {
            val intent = Intent(activity, NotebookListPreviewActivity::class.java)
            intent.putExtra(LIST_ID_EXTRA, listId)
            activity.startActivityForResult(intent, PREVIEW_LIST_REQUEST_CODE)
        }
    }
}
