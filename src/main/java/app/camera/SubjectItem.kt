package app.camera

/**
 * Pairs a subject identifier with a label resource. toString gives the spinner its localized text.
 */
class SubjectItem(val owner: CheatSheetFragment, val identifier: String, val labelResId: Int) {
    override fun toString(): String {
        return owner.resources.getString(labelResId)
    }
}
