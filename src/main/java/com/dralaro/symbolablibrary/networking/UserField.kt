/*
 * Maps user fields to key strings, with nested settings as dotted paths.
 */
package com.dralaro.symbolablibrary.networking

enum class UserField( val field: String) {
    FirstName("firstName"),
    LastName("lastName"),
    Email("email"),
    NumDecimalDisplaySettings("settings.numDecimalDisplay");
}
