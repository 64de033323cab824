/*
 * Hosts a notebook screen in Practice mode inside a navigation host and forwards its exit, enter
 * and refresh callbacks to the child notebook fragment. The child is only set in onCreateView, so
 * those forwarded calls do nothing before the view exists.
 */
package app.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.commit
import com.dralaro.practice.R

import com.dralaro.symbolablibrary.networking.INetworkClient
import com.dralaro.symbolablibrary.ui.fragments.AdvancedNotebookFragment
import com.dralaro.symbolablibrary.ui.fragments.HostMode
import com.dralaro.symbolablibrary.ui.fragments.NavigationHostFragment

class PracticeNotebookHostFragment() : NavigationHostFragment(0) {

    var notebookFragment : AdvancedNotebookFragment? = null

    override fun exited() {
        notebookFragment?.exited()
    }

    override fun entered(resume: Boolean) {
        notebookFragment?.entered(resume)
    }

    override fun refresh() {
        notebookFragment?.refresh()
    }

    /**
     * Returns false for every back press, so this host never consumes it.
     */
    override fun backPressed(): Boolean {
        return false
    }

    override fun poppedToRoot() { TODO("Not yet implemented") }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ret = inflater.inflate(R.layout.fragment_practice_notebook_host, container, false)

        // Reuses a notebook already in the container, such as one restored by the child fragment
        // manager, so a second one is not added on top of it.
        val existing = childFragmentManager.findFragmentById(R.id.notebook_container) as? AdvancedNotebookFragment
        val notebook : AdvancedNotebookFragment =
            existing ?: AdvancedNotebookFragment.createFragment(HostMode.Practice, listOf(INetworkClient.NoteSavedFrom.Practice))

        if (existing == null) {
            childFragmentManager.commit {
                add(R.id.notebook_container, notebook, null)
            }
        }
        notebookFragment = notebook

        notebook.toString()

        return ret
    }
}
