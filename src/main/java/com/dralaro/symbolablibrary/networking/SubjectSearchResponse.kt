/*
 * Holds type, search and display strings, all empty until set.
 */
package com.dralaro.symbolablibrary.networking

class SubjectSearchResponse {
    enum class Type {
        Solutions,
        Practice
    }

    var type = ""
    var search =  ""
    var display =  ""
}
