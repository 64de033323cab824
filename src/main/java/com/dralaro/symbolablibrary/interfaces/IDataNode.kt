/*
 * Node with an optional name and a replaceable list of example strings.
 */
package com.dralaro.symbolablibrary.interfaces

interface IDataNode {
    val name: String?
    var examples: List<String>
}
