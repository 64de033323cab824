// Stand-in for AndroidMath's LaTeX parser (com.agog.mathdisplay, JitPack-only): builds a math list
// from LaTeX, or reports the first error as the library does (mismatched braces, an unknown
// command, a \left without \right, an environment that is not closed, ...).
package com.agog.mathdisplay.parse

class MTMathListBuilder(private val str: String) {
    private var pos = 0
    val error = MTParseError()

    /** The math list, or null when the LaTeX has an error (see error). */
    fun build(): MTMathList? {
        error.clear()
        return try {
            val list = parseList(Stop.END)
            list
        } catch (e: MTParseException) {
            error.copyFrom(e.error)
            null
        }
    }

    private enum class Stop { END, BRACE, RIGHT, CELL_OR_ROW_OR_END }

    /** What ended a list inside an environment: a cell, a row, or the environment's end. */
    private var lastTableStop: String = ""

    private fun fail(code: MTParseErrors, message: String): Nothing = throw MTParseException(MTParseError(code, message))

    private fun hasNext() = pos < str.length

    /**
     * AndroidMath turns a & or a line break outside an environment into a table and skips a
     * character it has no atom for; this parser instead fails on a stray &, writes such a line
     * break as a space and fails with CharacterNotFound on that character.
     */
    private fun parseList(stop: Stop): MTMathList {
        val list = MTMathList()
        while (hasNext()) {
            val ch = str[pos++]
            when {
                ch.isWhitespace() -> {}
                ch == '{' -> parseList(Stop.BRACE).atoms.forEach { list.addAtom(it) }
                ch == '}' -> {
                    if (stop == Stop.BRACE) return list
                    fail(MTParseErrors.MismatchBraces, "Mismatched braces.")
                }
                ch == '^' || ch == '_' -> {
                    val base = list.atoms.lastOrNull()?.takeIf {
                        if (ch == '^') it.superScript == null else it.subScript == null
                    } ?: MTMathAtom(MTMathAtomType.KMTMathAtomOrdinary, "").also { list.addAtom(it) }
                    val script = parseArgument()
                    if (ch == '^') base.superScript = script else base.subScript = script
                }
                ch == '&' -> {
                    if (stop == Stop.CELL_OR_ROW_OR_END) {
                        lastTableStop = "&"
                        return list
                    }
                    fail(MTParseErrors.InvalidEnv, "& is not allowed outside an environment")
                }
                ch == '\\' -> {
                    val name = readCommandName()
                    when (name) {
                        "right" -> {
                            if (stop == Stop.RIGHT) return list
                            fail(MTParseErrors.MissingLeft, "Missing \\left for \\right")
                        }
                        "\\", "cr" -> {
                            if (stop == Stop.CELL_OR_ROW_OR_END) {
                                lastTableStop = "\\\\"
                                return list
                            }
                            list.addAtom(MTMathAtom(MTMathAtomType.KMTMathAtomSpace, " "))
                        }
                        "end" -> {
                            if (stop == Stop.CELL_OR_ROW_OR_END) {
                                lastTableStop = "end:" + readEnvironmentName()
                                return list
                            }
                            fail(MTParseErrors.MissingBegin, "Missing \\begin")
                        }
                        else -> command(name)?.let { list.addAtom(it) }
                    }
                }
                else -> list.addAtom(
                    MTMathAtom.Factory.atomForCharacter(ch)
                        ?: fail(MTParseErrors.CharacterNotFound, "Invalid character '$ch'")
                )
            }
        }
        when (stop) {
            Stop.END -> return list
            Stop.BRACE -> fail(MTParseErrors.MismatchBraces, "Mismatched braces.")
            Stop.RIGHT -> fail(MTParseErrors.MissingRight, "Missing \\right")
            Stop.CELL_OR_ROW_OR_END -> fail(MTParseErrors.MissingEnd, "Missing \\end")
        }
    }

    private fun readCommandName(): String {
        if (!hasNext()) fail(MTParseErrors.InvalidCommand, "Invalid command \\")
        val start = pos
        if (!str[pos].isLetter()) return str[pos++].toString()
        while (hasNext() && str[pos].isLetter()) pos++
        return str.substring(start, pos)
    }

    private fun skipSpaces() {
        while (hasNext() && str[pos].isWhitespace()) pos++
    }

    /** A script, fraction part or radicand: a braced group, or one character or command. */
    private fun parseArgument(): MTMathList {
        skipSpaces()
        if (!hasNext()) fail(MTParseErrors.MismatchBraces, "Missing argument")
        val ch = str[pos++]
        return when {
            ch == '{' -> parseList(Stop.BRACE)
            ch == '\\' -> MTMathList().also { list -> command(readCommandName())?.let { list.addAtom(it) } }
            ch == '}' -> fail(MTParseErrors.MismatchBraces, "Mismatched braces.")
            else -> MTMathList().also { list ->
                list.addAtom(MTMathAtom.Factory.atomForCharacter(ch) ?: fail(MTParseErrors.CharacterNotFound, "Invalid character '$ch'"))
            }
        }
    }

    /** The raw text of a braced group, as \text and \color take it. */
    private fun readRawGroup(): String {
        skipSpaces()
        if (!hasNext() || str[pos] != '{') fail(MTParseErrors.MismatchBraces, "Missing {")
        var depth = 0
        val start = pos + 1
        while (hasNext()) {
            when (str[pos++]) {
                '{' -> depth++
                '}' -> if (--depth == 0) return str.substring(start, pos - 1)
            }
        }
        fail(MTParseErrors.MismatchBraces, "Mismatched braces.")
    }

    private fun readEnvironmentName(): String = readRawGroup().trim()

    private fun readDelimiter(command: String): String {
        skipSpaces()
        if (!hasNext()) fail(MTParseErrors.MissingDelimiter, "Missing delimiter for \\$command")
        val ch = str[pos++]
        if (ch == '\\') {
            return when (val name = readCommandName()) {
                "{", "lbrace" -> "{"
                "}", "rbrace" -> "}"
                "|", "Vert" -> "‖"
                "vert" -> "|"
                "langle" -> "⟨"
                "rangle" -> "⟩"
                "lfloor" -> "⌊"
                "rfloor" -> "⌋"
                "lceil" -> "⌈"
                "rceil" -> "⌉"
                else -> fail(MTParseErrors.InvalidDelimiter, "Invalid delimiter for \\$command: $name")
            }
        }
        return when (ch) {
            '.' -> ""
            '(', ')', '[', ']', '|', '/', '<', '>' -> ch.toString()
            else -> fail(MTParseErrors.InvalidDelimiter, "Invalid delimiter for \\$command: $ch")
        }
    }

    /**
     * Font-style, accent, overline and underline commands only wrap their argument in an inner
     * list here, whereas AndroidMath keeps the font style on the atoms and builds accent, overline
     * and underline atoms.
     */
    private fun command(name: String): MTMathAtom? = when (name) {
        "frac", "dfrac", "tfrac", "cfrac" -> MTFraction().apply {
            numerator = parseArgument()
            denominator = parseArgument()
        }
        "binom" -> MTFraction(hasRule = false).apply {
            numerator = parseArgument()
            denominator = parseArgument()
        }
        "sqrt" -> MTRadical().apply {
            skipSpaces()
            if (hasNext() && str[pos] == '[') {
                val end = str.indexOf(']', pos)
                if (end < 0) fail(MTParseErrors.MismatchBraces, "Missing ]")
                degree = MTMathListBuilder(str.substring(pos + 1, end)).let { it.build() ?: throw MTParseException(it.error) }
                pos = end + 1
            }
            radicand = parseArgument()
        }
        "left" -> MTInner().apply {
            leftBoundary = readDelimiter("left")
            innerList = parseList(Stop.RIGHT)
            rightBoundary = readDelimiter("right")
        }
        "mathrm", "text", "textrm", "textbf", "textit", "mbox", "operatorname" ->
            MTMathAtom(MTMathAtomType.KMTMathAtomOrdinary, readRawGroup())
        "mathbf", "mathit", "mathsf", "mathtt", "mathcal", "mathbb", "mathfrak", "boldsymbol", "bm",
        "overline", "underline", "vec", "hat", "bar", "dot", "ddot", "tilde", "widehat", "widetilde", "overrightarrow" ->
            MTInner().apply { innerList = parseArgument() }
        "color", "textcolor" -> {
            readRawGroup()
            if (name == "textcolor") MTInner().apply { innerList = parseArgument() } else null
        }
        "displaystyle", "textstyle", "scriptstyle", "scriptscriptstyle", "limits", "nolimits" -> null
        "begin" -> table(readEnvironmentName())
        "{", "}", "$", "%", "#", "&", "_", "|" ->
            MTMathAtom(if (name == "{") MTMathAtomType.KMTMathAtomOpen else if (name == "}") MTMathAtomType.KMTMathAtomClose else MTMathAtomType.KMTMathAtomOrdinary,
                if (name == "|") "‖" else name)
        else -> MTMathAtom.Factory.atomForLatexSymbolName(name)
            ?: fail(MTParseErrors.InvalidCommand, "Invalid command \\$name")
    }

    private fun table(environment: String): MTMathTable {
        if (environment.isEmpty()) fail(MTParseErrors.MissingEnv, "Missing environment for \\begin")
        if (environment !in ENVIRONMENTS) fail(MTParseErrors.InvalidEnv, "Unknown environment: $environment")
        val table = MTMathTable(environment)
        var row = ArrayList<MTMathList>()
        while (true) {
            row.add(parseList(Stop.CELL_OR_ROW_OR_END))
            when {
                lastTableStop == "&" -> {}
                lastTableStop == "\\\\" -> {
                    table.cells.add(row)
                    row = ArrayList()
                }
                else -> {
                    if (row.size > 1 || row[0].atoms.isNotEmpty()) table.cells.add(row)
                    val ended = lastTableStop.removePrefix("end:")
                    if (ended != environment) fail(MTParseErrors.InvalidEnv, "Begin environment name $environment does not match end name: $ended")
                    return table
                }
            }
        }
    }

    companion object {
        private val ENVIRONMENTS = setOf(
            "matrix", "pmatrix", "bmatrix", "Bmatrix", "vmatrix", "Vmatrix", "cases", "aligned", "align", "eqalign", "split", "gather", "displaylines"
        )
    }
}
