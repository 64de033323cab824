/*
 * An InputFilter that delegates every edit to EditNoteTagsActivity.filterTagInput with unchanged
 * arguments. Under the InputFilter contract, the returned text replaces the inserted range, and a
 * null return keeps the edit as typed.
 */
package com.dralaro.symbolablibrary.ui.activities;

import android.text.InputFilter;
import android.text.Spanned;

public final class EditNoteTagsInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        return EditNoteTagsActivity.filterTagInput(charSequence, start, end, spanned, dstart, dend);
    }
}
