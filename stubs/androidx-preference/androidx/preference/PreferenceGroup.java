// Stand-in for androidx.preference's PreferenceGroup: a preference holding others. Only its saved
// state (how many children show before "more") is used here.
package androidx.preference;

import android.content.Context;
import android.os.Parcel;

public abstract class PreferenceGroup extends Preference {
    public PreferenceGroup(Context context) {
        super(context);
    }

    public static class SavedState extends Preference.BaseSavedState {
        public int mInitialExpandedChildrenCount;

        public SavedState(Parcel source) {
            super(source);
        }
    }
}
