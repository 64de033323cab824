package app.practice.fragments

/**
 * Posted on the UI thread after [adapter] received new dashboard data, so its rows show the new
 * progress; the kind is the code's selector (2 is its one use).
 */
class DashboardUpdate(val adapter: PracticeListAdapter, val kind: Int) : Runnable {
    override fun run() {
        adapter.notifyDataSetChanged()
    }
}
