/*
 * Pairs each Android subscription kind with its app package name and server API endpoint name.
 */
package com.dralaro.symbolablibrary.networking

enum class AndroidSubscriptionType(val packageName: String, val apiEndpoint: String) {
    Dralaro("com.devsense.dralaro", "androidSubscriptionValidate"),
    Practice("com.dralaro.practice", "androidPracticeSubscriptionValidate")
}
