/*
 * Mutable holder for one optional alert string, null until set.
 */
package com.dralaro.symbolablibrary.networking

class MobileResponse {
    var alert: String? = null
}
