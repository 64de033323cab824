// Stand-in for AppCompat's MenuBuilder: the menu a presenter shows. Only its type is used here.
package androidx.appcompat.view.menu;

import android.content.Context;

public class MenuBuilder {
    private final Context mContext;

    public MenuBuilder(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
