// Stand-in for androidx.preference's ListPreference (AndroidX is not served on Maven Central here):
// a setting whose value is picked from a list.
package androidx.preference;

import android.content.Context;

public class ListPreference extends Preference {
    private CharSequence mEntry;

    public ListPreference(Context context) {
        super(context);
    }

    public CharSequence getEntry() {
        return mEntry;
    }
}
