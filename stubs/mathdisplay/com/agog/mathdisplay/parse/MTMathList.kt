// Stand-in for AndroidMath's math list (com.agog.mathdisplay, JitPack-only).
package com.agog.mathdisplay.parse

class MTMathList {
    val atoms: MutableList<MTMathAtom> = ArrayList()

    fun addAtom(atom: MTMathAtom) {
        atoms.add(atom)
    }

    fun copyDeep(): MTMathList = MTMathList().also { list -> atoms.forEach { list.addAtom(it.copyDeep()) } }

    /** The list written out as plain text. */
    fun toText(): String = atoms.joinToString("") { it.toText() }.replace(Regex(" {2,}"), " ")
}
