/*
 * Bundles strict-mode flags with allowed violations keyed by string; defaultPolicy has neither.
 */
package fragment.strictmode

import androidx.fragment.app.strictmode.FragmentStrictMode.Flag

class StrictModePolicy(
    val flags: Set<Flag>,
    allowedViolations: Map<String, Set<String>>
) {
    /**
     * toMutableMap copies, so later edits leave the caller's map untouched.
     */
    internal val allowedViolations: MutableMap<String, Set<String>> = allowedViolations.toMutableMap()

    companion object {
        @JvmField
        val defaultPolicy = StrictModePolicy(emptySet(), emptyMap())
    }
}
