package com.dralaro.practice.activities

/**
 * Each constant describes the effect of the user's choice on their data, not the label of the
 * button pressed.
 */
enum class FullScreenPromptResultType {
    /**
     * Indicates the user selected a destructive option such as "Clear" or "Start over".
     */
    Destructive,
    /**
     * Indicates the user selected an option that does not immediately result in data loss or a major change in state.
     */
    Nondestructive,
    /**
     * Indicates the user selected some other action on the prompt, such as "view summary",
     * that doesn't fit into the above categories as well.
     */
    OptionalThirdAction,
    /**
     * Indicates the user canceled the prompt dialog in some way (like pressing the back icon or
     * "stay here" for a prompt asking if you want to exit).
     */
    Canceled
}
