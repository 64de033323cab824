/*
 * Declares exactly two application kinds, Solver and Practice.
 */
package com.dralaro.symbolablibrary.billing

enum class ApplicationType {
    Solver,
    Practice
}
