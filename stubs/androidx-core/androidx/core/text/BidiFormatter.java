// Stand-in for androidx.core's BidiFormatter: the framework BidiFormatter for the default locale.
package androidx.core.text;

public final class BidiFormatter {
    private final android.text.BidiFormatter mFormatter;

    private BidiFormatter(android.text.BidiFormatter formatter) {
        mFormatter = formatter;
    }

    public static BidiFormatter getInstance() {
        return new BidiFormatter(android.text.BidiFormatter.getInstance());
    }

    public String unicodeWrap(String str) {
        return mFormatter.unicodeWrap(str);
    }
}
