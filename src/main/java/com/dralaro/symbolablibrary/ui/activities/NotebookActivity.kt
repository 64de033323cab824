/*
 * Hosts an AdvancedNotebookFragment in graphing-calculator mode and acts as its INotebookHolder.
 * When the fragment asks to open a graph or a practice item, the activity writes the choice into
 * its own launch intent, returns that intent as an OK result and finishes. Activity results are
 * forwarded to every attached fragment.
 */
package com.dralaro.symbolablibrary.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.dralaro.symbolablibrary.R
import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.fragments.AdvancedNotebookFragment
import com.dralaro.symbolablibrary.ui.fragments.HostMode
import com.dralaro.symbolablibrary.ui.fragments.INotebookHolder
import com.dralaro.symbolablibrary.utils.LanguageSensitiveFragmentActivity


class NotebookActivity : LanguageSensitiveFragmentActivity(), INotebookHolder {
    companion object {
        const val TAG = "NotebookActivity"
    }
    /**
     * Set in onCreate, either to the fragment the fragment manager restored or to a newly created
     * one.
     */
    lateinit var notebookFragment: AdvancedNotebookFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.i(TAG, "onActivityResult($requestCode,$resultCode,$data")
        for (fragment in supportFragmentManager.fragments) {
            // Every attached fragment receives each result, whatever its request code.
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notebook)
        val restored = supportFragmentManager.findFragmentById(R.id.notebook_fragment_container) as? AdvancedNotebookFragment
        // After a configuration change or process restore, the fragment manager has already
        // re-added the fragment, so adding another would put a second copy in the container.
        if (restored != null) {
            notebookFragment = restored
            return
        }
        notebookFragment = AdvancedNotebookFragment.createFragment(
            HostMode.GraphingCalculator,
            listOf(INetworkClient.NoteSavedFrom.GraphingCalculator)
        )

        val transaction = supportFragmentManager.beginTransaction()

        transaction.add(R.id.notebook_fragment_container, notebookFragment)
        transaction.commit()
    }

    /**
     * The launching intent is reused as the result, so any extras it already carries also go back
     * to the caller.
     */
    override fun openGraph(graphName: String, remoteId: String) {
        val forceWeb = false
        intent.putExtra("GRAPH_REMOTE_ID", remoteId)
        intent.putExtra("GRAPH_FORCE_WEB", forceWeb)
        intent.putExtra("GRAPH_NAME", graphName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun openPractice(graphName: String, remoteId: String) {
        val forceWeb = false
        intent.putExtra("GRAPH_REMOTE_ID", remoteId)
        intent.putExtra("GRAPH_FORCE_WEB", forceWeb)
        intent.putExtra("GRAPH_NAME", graphName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Reuses the graph keys with other meanings: the url goes under GRAPH_REMOTE_ID, the topic
     * string under GRAPH_FORCE_WEB and the subtopic under GRAPH_NAME.
     */
    override fun openWebPractice(topic: String, subtopic: String, url: String) {
        intent.putExtra("GRAPH_REMOTE_ID", url)
        intent.putExtra("GRAPH_FORCE_WEB", topic)
        intent.putExtra("GRAPH_NAME", subtopic)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
