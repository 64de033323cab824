// Stand-in for AndroidMath's atoms and its LaTeX symbol factory (com.agog.mathdisplay, JitPack-only).
package com.agog.mathdisplay.parse

enum class MTMathAtomType {
    KMTMathAtomNone,
    KMTMathAtomOrdinary,
    KMTMathAtomNumber,
    KMTMathAtomVariable,
    KMTMathAtomLargeOperator,
    KMTMathAtomBinaryOperator,
    KMTMathAtomUnaryOperator,
    KMTMathAtomRelation,
    KMTMathAtomOpen,
    KMTMathAtomClose,
    KMTMathAtomFraction,
    KMTMathAtomRadical,
    KMTMathAtomPunctuation,
    KMTMathAtomPlaceholder,
    KMTMathAtomInner,
    KMTMathAtomUnderline,
    KMTMathAtomOverline,
    KMTMathAtomAccent,
    KMTMathAtomBoundary,
    KMTMathAtomSpace,
    KMTMathAtomStyle,
    KMTMathAtomColor,
    KMTMathAtomTable
}

open class MTMathAtom(var type: MTMathAtomType, var nucleus: String) {
    var superScript: MTMathList? = null
    var subScript: MTMathList? = null

    open fun copyDeep(): MTMathAtom = MTMathAtom(type, nucleus).also { copyScriptsTo(it) }

    protected fun copyScriptsTo(atom: MTMathAtom) {
        atom.superScript = superScript?.copyDeep()
        atom.subScript = subScript?.copyDeep()
    }

    /** The atom written out as plain text, with its scripts. */
    internal open fun bodyText(): String = when (type) {
        MTMathAtomType.KMTMathAtomBinaryOperator, MTMathAtomType.KMTMathAtomRelation -> " $nucleus "
        MTMathAtomType.KMTMathAtomPunctuation -> "$nucleus "
        MTMathAtomType.KMTMathAtomLargeOperator -> if (nucleus.length > 1) "$nucleus " else nucleus
        else -> nucleus
    }

    internal fun toText(): String {
        val body = bodyText()
        val sub = subScript?.toText()?.let { "_" + grouped(it) } ?: ""
        val sup = superScript?.toText()?.let { "^" + grouped(it) } ?: ""
        if (sub.isEmpty() && sup.isEmpty()) return body
        return body.trimEnd() + sub + sup + if (body.endsWith(" ")) " " else ""
    }

    companion object Factory {
        private val symbols = HashMap<String, MTMathAtom>()

        init {
            fun add(type: MTMathAtomType, vararg pairs: Pair<String, String>) {
                for ((name, nucleus) in pairs) symbols[name] = MTMathAtom(type, nucleus)
            }
            add(MTMathAtomType.KMTMathAtomVariable,
                "alpha" to "α", "beta" to "β", "gamma" to "γ", "delta" to "δ", "epsilon" to "ϵ",
                "varepsilon" to "ε", "zeta" to "ζ", "eta" to "η", "theta" to "θ", "vartheta" to "ϑ",
                "iota" to "ι", "kappa" to "κ", "lambda" to "λ", "mu" to "μ", "nu" to "ν", "xi" to "ξ",
                "omicron" to "ο", "pi" to "π", "varpi" to "ϖ", "rho" to "ρ", "varrho" to "ϱ",
                "sigma" to "σ", "varsigma" to "ς", "tau" to "τ", "upsilon" to "υ", "phi" to "ϕ",
                "varphi" to "φ", "chi" to "χ", "psi" to "ψ", "omega" to "ω")
            add(MTMathAtomType.KMTMathAtomOrdinary,
                "Gamma" to "Γ", "Delta" to "Δ", "Theta" to "Θ", "Lambda" to "Λ", "Xi" to "Ξ", "Pi" to "Π",
                "Sigma" to "Σ", "Upsilon" to "Υ", "Phi" to "Φ", "Psi" to "Ψ", "Omega" to "Ω",
                "infty" to "∞", "partial" to "∂", "nabla" to "∇", "forall" to "∀", "exists" to "∃",
                "nexists" to "∄", "emptyset" to "∅", "varnothing" to "∅", "angle" to "∠", "triangle" to "△",
                "degree" to "°", "prime" to "′", "hbar" to "ℏ", "ell" to "ℓ", "Re" to "ℜ", "Im" to "ℑ",
                "aleph" to "ℵ", "wp" to "℘", "ldots" to "…", "cdots" to "⋯", "vdots" to "⋮", "ddots" to "⋱",
                "dots" to "…", "therefore" to "∴", "because" to "∵", "neg" to "¬", "lnot" to "¬",
                "top" to "⊤", "bot" to "⊥", "square" to "□", "Box" to "□", "dagger" to "†")
            add(MTMathAtomType.KMTMathAtomBinaryOperator,
                "times" to "×", "div" to "÷", "pm" to "±", "mp" to "∓", "cdot" to "·", "ast" to "∗",
                "star" to "⋆", "circ" to "∘", "bullet" to "•", "cap" to "∩", "cup" to "∪", "setminus" to "∖",
                "wedge" to "∧", "land" to "∧", "vee" to "∨", "lor" to "∨", "oplus" to "⊕", "ominus" to "⊖",
                "otimes" to "⊗", "oslash" to "⊘", "odot" to "⊙", "uplus" to "⊎", "sqcap" to "⊓", "sqcup" to "⊔",
                "amalg" to "⨿", "wr" to "≀")
            add(MTMathAtomType.KMTMathAtomRelation,
                "le" to "≤", "leq" to "≤", "ge" to "≥", "geq" to "≥", "ne" to "≠", "neq" to "≠",
                "approx" to "≈", "equiv" to "≡", "sim" to "∼", "simeq" to "≃", "cong" to "≅", "propto" to "∝",
                "in" to "∈", "notin" to "∉", "ni" to "∋", "subset" to "⊂", "subseteq" to "⊆", "supset" to "⊃",
                "supseteq" to "⊇", "nsubseteq" to "⊈", "ll" to "≪", "gg" to "≫", "to" to "→", "rightarrow" to "→",
                "leftarrow" to "←", "gets" to "←", "Rightarrow" to "⇒", "Leftarrow" to "⇐",
                "leftrightarrow" to "↔", "Leftrightarrow" to "⇔", "iff" to "⇔", "implies" to "⇒",
                "longrightarrow" to "⟶", "longleftarrow" to "⟵", "Longrightarrow" to "⟹", "Longleftarrow" to "⟸",
                "mapsto" to "↦", "uparrow" to "↑", "downarrow" to "↓", "parallel" to "∥", "perp" to "⟂",
                "mid" to "∣", "nmid" to "∤", "models" to "⊨", "vdash" to "⊢", "prec" to "≺", "succ" to "≻",
                "asymp" to "≍", "doteq" to "≐")
            // These symbol operators are plain atoms of large-operator type here, so they carry no
            // limits flag, whereas AndroidMath makes them MTLargeOperator with limits on for sums,
            // products and the big set operators and off for integrals.
            add(MTMathAtomType.KMTMathAtomLargeOperator,
                "sum" to "∑", "prod" to "∏", "coprod" to "∐", "int" to "∫", "iint" to "∬", "iiint" to "∭",
                "oint" to "∮", "bigcup" to "⋃", "bigcap" to "⋂", "bigvee" to "⋁", "bigwedge" to "⋀",
                "bigoplus" to "⨁", "bigotimes" to "⨂")
            for (name in listOf("sin", "cos", "tan", "cot", "sec", "csc", "arcsin", "arccos", "arctan",
                    "sinh", "cosh", "tanh", "coth", "log", "ln", "lg", "exp", "lim", "limsup", "liminf",
                    "max", "min", "sup", "inf", "det", "dim", "ker", "deg", "gcd", "arg", "hom", "Pr")) {
                symbols[name] = MTLargeOperator(name, name in setOf("lim", "limsup", "liminf", "max", "min", "sup", "inf", "det", "gcd", "Pr"))
            }
            add(MTMathAtomType.KMTMathAtomOpen,
                "langle" to "⟨", "lfloor" to "⌊", "lceil" to "⌈", "lbrace" to "{", "lbrack" to "[", "lgroup" to "⟮")
            add(MTMathAtomType.KMTMathAtomClose,
                "rangle" to "⟩", "rfloor" to "⌋", "rceil" to "⌉", "rbrace" to "}", "rbrack" to "]", "rgroup" to "⟯")
            add(MTMathAtomType.KMTMathAtomOrdinary, "vert" to "|", "Vert" to "‖", "backslash" to "\\")
            add(MTMathAtomType.KMTMathAtomSpace,
                "," to " ", ":" to " ", ";" to " ", " " to " ", "quad" to "  ", "qquad" to "    ", "!" to "")
        }

        /** The atom that a LaTeX command (without its backslash) names, or null for an unknown one. */
        @JvmStatic
        fun atomForLatexSymbolName(name: String): MTMathAtom? = synchronized(symbols) { symbols[name]?.copyDeep() }

        /** Makes a command known to the parser from now on. */
        @JvmStatic
        fun addLatexSymbol(name: String, atom: MTMathAtom) {
            synchronized(symbols) { symbols[name] = atom }
        }

        /** An operator written as its name, such as sin; limits places scripts above and below. */
        @JvmStatic
        fun operatorWithName(name: String, limits: Boolean): MTLargeOperator = MTLargeOperator(name, limits)

        /** The atom for a character typed in math mode, or null for a control character. */
        @JvmStatic
        fun atomForCharacter(ch: Char): MTMathAtom? {
            val s = ch.toString()
            return when {
                // Characters above 0x7E get atoms here, letters as variables and the rest as
                // ordinary atoms, whereas AndroidMath returns null for them just as it does for
                // codes below 0x21.
                ch.code < 0x21 || ch.code == 0x7F -> null
                ch in "$%#&~'^_{}\\" -> null
                ch.isDigit() || ch == '.' -> MTMathAtom(MTMathAtomType.KMTMathAtomNumber, s)
                ch.isLetter() -> MTMathAtom(MTMathAtomType.KMTMathAtomVariable, s)
                ch in "+-*/" -> MTMathAtom(MTMathAtomType.KMTMathAtomBinaryOperator, if (ch == '-') "−" else if (ch == '*') "∗" else s)
                ch in "=<>:" -> MTMathAtom(MTMathAtomType.KMTMathAtomRelation, s)
                ch in "([" -> MTMathAtom(MTMathAtomType.KMTMathAtomOpen, s)
                ch in ")]" -> MTMathAtom(MTMathAtomType.KMTMathAtomClose, s)
                ch in ",;" -> MTMathAtom(MTMathAtomType.KMTMathAtomPunctuation, s)
                else -> MTMathAtom(MTMathAtomType.KMTMathAtomOrdinary, s)
            }
        }
    }
}

class MTLargeOperator(name: String, var limits: Boolean) : MTMathAtom(MTMathAtomType.KMTMathAtomLargeOperator, name) {
    override fun copyDeep(): MTMathAtom = MTLargeOperator(nucleus, limits).also { copyScriptsTo(it) }
}

/**
 * Unlike AndroidMath's fraction, this one has no left or right delimiter, so a binomial is marked
 * only by hasRule being false.
 */
class MTFraction(var hasRule: Boolean = true) : MTMathAtom(MTMathAtomType.KMTMathAtomFraction, "") {
    var numerator: MTMathList = MTMathList()
    var denominator: MTMathList = MTMathList()

    override fun copyDeep(): MTMathAtom = MTFraction(hasRule).also {
        it.numerator = numerator.copyDeep()
        it.denominator = denominator.copyDeep()
        copyScriptsTo(it)
    }

    override fun bodyText(): String {
        val top = grouped(numerator.toText())
        val bottom = grouped(denominator.toText())
        return if (hasRule) "$top/$bottom" else "($top¦$bottom)"
    }
}

class MTRadical : MTMathAtom(MTMathAtomType.KMTMathAtomRadical, "") {
    var radicand: MTMathList = MTMathList()
    var degree: MTMathList? = null

    override fun copyDeep(): MTMathAtom = MTRadical().also {
        it.radicand = radicand.copyDeep()
        it.degree = degree?.copyDeep()
        copyScriptsTo(it)
    }

    override fun bodyText(): String = (degree?.toText() ?: "") + "√" + grouped(radicand.toText())
}

class MTInner : MTMathAtom(MTMathAtomType.KMTMathAtomInner, "") {
    /**
     * Delimiters are kept as strings here, "" when \left. or \right. omits one, whereas
     * AndroidMath holds them as boundary atoms.
     */
    var leftBoundary: String = ""
    var rightBoundary: String = ""
    var innerList: MTMathList = MTMathList()

    override fun copyDeep(): MTMathAtom = MTInner().also {
        it.leftBoundary = leftBoundary
        it.rightBoundary = rightBoundary
        it.innerList = innerList.copyDeep()
        copyScriptsTo(it)
    }

    override fun bodyText(): String = leftBoundary + innerList.toText().trim() + rightBoundary
}

class MTMathTable(var environment: String) : MTMathAtom(MTMathAtomType.KMTMathAtomTable, "") {
    val cells: MutableList<MutableList<MTMathList>> = ArrayList()

    override fun copyDeep(): MTMathAtom = MTMathTable(environment).also { table ->
        cells.forEach { row -> table.cells.add(row.mapTo(ArrayList()) { it.copyDeep() }) }
        copyScriptsTo(table)
    }

    override fun bodyText(): String {
        val rows = cells.joinToString("; ") { row -> row.joinToString(", ") { it.toText().trim() } }
        return when (environment) {
            "pmatrix" -> "($rows)"
            "bmatrix" -> "[$rows]"
            "Bmatrix", "cases" -> "{$rows}"
            "vmatrix" -> "|$rows|"
            "Vmatrix" -> "‖$rows‖"
            else -> rows
        }
    }
}

/** A script or fraction part in parentheses when it is more than one character. */
internal fun grouped(text: String): String {
    val t = text.trim()
    return if (t.length <= 1) t else "($t)"
}
