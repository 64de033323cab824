/*
 * Declares callbacks for opening a graph, a practice topic or a web practice page.
 */
package com.dralaro.symbolablibrary.ui.fragments

interface INotebookHolder {
    fun openGraph(title: String, content: String)
    fun openPractice(category: String, topic: String)
    fun openWebPractice(category: String, topic: String, url: String)
}
