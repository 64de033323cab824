/*
 * Declares only an empty companion object and holds no state or behavior.
 */
package com.dralaro.practice.model

class UserPracticeUrlHandler {
    companion object
}
