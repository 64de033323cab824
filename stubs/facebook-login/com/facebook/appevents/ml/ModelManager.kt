// Stand-in for the Facebook SDK's ModelManager (facebook-core): the on-device models and the task
// that fetches one. A plain analytics stand-in: no model is ever downloaded or run.
package com.facebook.appevents.ml

import java.io.File

object ModelManager {
    /** Fetches and runs the on-device models; none is fetched here. */
    @JvmStatic
    fun enable() {
    }

    /** One model to fetch: its use case, version and where its files go. */
    class TaskHandler(val useCase: String, val assetUri: String, val ruleUri: String?, val versionId: Int) {
        @JvmField var ruleFile: File? = null
        @JvmField var onPostExecute: Runnable? = null

        companion object {
            /** Called once a model file has downloaded; hands it to each task waiting on it. */
            fun execute(slaves: List<TaskHandler>, file: File) {
                for (slave in slaves) {
                    slave.ruleFile = file
                    slave.onPostExecute?.run()
                }
            }
        }
    }
}
