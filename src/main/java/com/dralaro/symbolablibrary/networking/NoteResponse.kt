/*
 * Holds response and extra strings, both empty until they are assigned.
 */
package com.dralaro.symbolablibrary.networking

class NoteResponse {
    var response = ""
    var extra =   ""
}
