// Stand-in for androidx.preference's EditTextPreference (AndroidX is not served on Maven Central
// here): a setting whose value is typed as text.
package androidx.preference;

import android.content.Context;

public class EditTextPreference extends Preference {
    private String mText;

    public EditTextPreference(Context context) {
        super(context);
    }

    public String getText() {
        return mText;
    }
}
