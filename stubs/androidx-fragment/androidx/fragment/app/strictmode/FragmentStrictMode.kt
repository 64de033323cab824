// Stand-in for androidx.fragment's FragmentStrictMode: the kinds of fragment misuse a strict-mode
// policy can detect.
package androidx.fragment.app.strictmode

object FragmentStrictMode {
    /** One kind of misuse a policy watches for. */
    enum class Flag {
        PENALTY_LOG,
        PENALTY_DEATH,
        DETECT_FRAGMENT_REUSE,
        DETECT_FRAGMENT_TAG_USAGE,
        DETECT_WRONG_NESTED_HIERARCHY,
        DETECT_RETAIN_INSTANCE_USAGE,
        DETECT_SET_USER_VISIBLE_HINT,
        DETECT_TARGET_FRAGMENT_USAGE,
        DETECT_WRONG_FRAGMENT_CONTAINER,
    }
}
