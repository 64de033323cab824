/*
 * Two lists of links, for videos and blogs, each empty by default.
 */
package com.dralaro.practice.model

class ExternalLinks {
    var videoUrls: List<String> = emptyList()
    var blogUrls: List<String> = emptyList()
}
