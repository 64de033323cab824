// Stand-in for Material's DateSelector (com.google.android.material:material): what a date picker
// lets the user choose.
package com.google.android.material.datepicker;

public interface DateSelector<S> {
    boolean isSelectionComplete();
}
