/*
 * Three nullable strings, null until set. Only this module can construct it.
 */
package com.dralaro.symbolablibrary.models.userdata

class PairString internal constructor() {
    var fst: String? = null
    var snd: String? = null
    var trd: String? = null
}
