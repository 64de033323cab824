// Stand-in for Material's MaterialDatePicker (com.google.android.material:material): the parts its
// header toggle uses, switching between the calendar and the text input.
package com.google.android.material.datepicker;

import android.widget.Button;
import androidx.fragment.app.Fragment;
import com.google.android.material.internal.CheckableImageButton;

public class MaterialDatePicker<S> extends Fragment {
    public static final int INPUT_MODE_CALENDAR = 0;
    public static final int INPUT_MODE_TEXT = 1;

    public Button confirmButton;
    public CheckableImageButton headerToggleButton;
    public int inputMode = INPUT_MODE_CALENDAR;
    private final DateSelector<S> dateSelector;

    public MaterialDatePicker(DateSelector<S> dateSelector) {
        this.dateSelector = dateSelector;
    }

    public DateSelector<S> getDateSelector() {
        return dateSelector;
    }

    public void updateToggleContentDescription(CheckableImageButton toggle) {
        toggle.setContentDescription(toggle.isChecked() ? "Switch to calendar input mode" : "Switch to text input mode");
    }

    /**
     * Empty in this stub. The library's version builds the calendar or text-input picker fragment
     * for inputMode and swaps it into the dialog, so toggling the header changes nothing on screen
     * here.
     */
    public void startPickerFragment() {
    }
}
