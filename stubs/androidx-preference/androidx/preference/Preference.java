// Stand-in for androidx.preference's Preference (AndroidX is not served on Maven Central here):
// one setting of a preference screen, made for a context.
package androidx.preference;

import android.content.Context;

public class Preference {
    private final Context mContext;

    public Preference(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Gives the summary line a preference shows. */
    public interface SummaryProvider<T extends Preference> {
        CharSequence provideSummary(T preference);
    }

    /** The base of a preference's saved instance state. */
    public static class BaseSavedState extends android.view.AbsSavedState {
        public BaseSavedState(android.os.Parcel source) {
            super(source);
        }
    }
}
