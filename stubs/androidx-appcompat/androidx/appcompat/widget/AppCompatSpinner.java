// Stand-in for AppCompat's AppCompatSpinner: the framework Spinner; its saved state records
// whether the dropdown was showing.
package androidx.appcompat.widget;

import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.widget.Spinner;

public class AppCompatSpinner extends Spinner {
    public AppCompatSpinner(Context context) {
        super(context);
    }

    public static class SavedState extends View.BaseSavedState {
        public boolean mShowDropdown;

        public SavedState(Parcel in) {
            super(in);
        }
    }
}
