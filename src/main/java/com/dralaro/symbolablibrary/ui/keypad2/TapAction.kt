package com.dralaro.symbolablibrary.ui.keypad2

/**
 * These represent possible actions when a key is tapped
 */
sealed class TapAction {

    /** Inserts the string into the view */
    class Key(val string: String, val moveBack: Int = 0) : TapAction()

    /** Inserts plain key depending on shift state; inserts alternate if shift is enabled */
    class KeyAlternates(val normal: String, val alternate: String) : TapAction()

    /** Represents a special command */
    class PerformCommand(val command: Command) : TapAction()

    /** Represents a control key that switches to a different keyboard */
    class SwitchKeyboard(val newKeyboard: Keyboard) : TapAction()

    /** A button with no function, attached to no tap actions. Only used for spacing. */
    object NoActionSpacer : TapAction()

    /** Represents buttons that have multiple tap actions. */
    class Rotating : TapAction() {

        /**
         * Set after construction. These actions play no part in equals, hashCode or toString.
         */
        var rotatingTapActions: List<TapAction> = listOf()
    }

    /**
     * Equal only when both are the same subtype with equal fields.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false

        return when (this) {
            is Key -> {
                (other is Key && other.moveBack == this.moveBack && other.string == this.string)
            }
            is KeyAlternates -> {
                (other is KeyAlternates && other.alternate == this.alternate && other.normal == this.normal)
            }
            is PerformCommand -> {
                (other is PerformCommand && other.command == this.command)
            }
            is SwitchKeyboard -> {
                (other is SwitchKeyboard && other.newKeyboard == this.newKeyboard)
            }
            is NoActionSpacer -> {
                other is NoActionSpacer
            }
            is Rotating -> {
                // Any two Rotating actions are equal, whatever their actions.
                other is Rotating
            }
        }.exhaustive
    }

    override fun hashCode(): Int {
        // The hash comes from toString, so equal actions must render the same text.
        return toString().hashCode()
    }

    /**
     * This text feeds hashCode, so changing the format changes the hashes.
     */
    override fun toString(): String {
        return when (this) {
            is Key -> {
                "Key: ${this.string} (moveBack: ${this.moveBack})"
            }
            is KeyAlternates -> {
                "Key ${this.normal} (alternate: ${this.alternate})"
            }
            is PerformCommand -> {
                "Command: ${this.command.name}"
            }
            is SwitchKeyboard -> {
                "Keyboard: ${this.newKeyboard.label}"
            }
            is NoActionSpacer -> {
                "No action - spacer"
            }
            is Rotating -> {
                "Rotating key"
            }
        }.exhaustive
    }
}
