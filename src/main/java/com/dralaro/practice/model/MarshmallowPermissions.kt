/*
 * Declares an empty class with no members or behavior.
 */
package com.dralaro.practice.model

class MarshmallowPermissions
