/*
 * Single-method contract for a component that can clear the expression it currently holds.
 */
package com.dralaro.symbolablibrary.interfaces

interface IClearsCurrentExpression {

    fun clearCurrentExpression()

}
