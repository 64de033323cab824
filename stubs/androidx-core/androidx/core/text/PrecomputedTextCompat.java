// Stand-in for androidx.core's PrecomputedTextCompat: text whose layout was measured ahead of
// time. Only its type is used here (to tell such text apart).
package androidx.core.text;

import android.text.Spannable;

public abstract class PrecomputedTextCompat implements Spannable {
    PrecomputedTextCompat() {
    }
}
