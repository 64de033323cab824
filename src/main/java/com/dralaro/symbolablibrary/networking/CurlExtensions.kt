package com.dralaro.symbolablibrary.networking

import u4.w_2

/**
 * Returns the receiver unchanged, so it can sit in a builder call chain.
 */
fun w_2.addCurlInterceptor(): w_2 {
    return this
}
