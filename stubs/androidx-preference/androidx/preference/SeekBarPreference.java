// Stand-in for androidx.preference's SeekBarPreference: a preference set with a seek bar. Only its
// saved state (value, minimum, maximum) is used here.
package androidx.preference;

import android.content.Context;
import android.os.Parcel;

public class SeekBarPreference extends Preference {
    public SeekBarPreference(Context context) {
        super(context);
    }

    public static class SavedState extends Preference.BaseSavedState {
        public int mSeekBarValue;
        public int mMin;
        public int mMax;

        public SavedState(Parcel source) {
            super(source);
        }
    }
}
