/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.dralaro.practice;

public final class PracticeUtils {
}
