// Stand-in for androidx.core's TypefaceCompat: builds a typeface from the font files a provider
// returned, reading the first one that can be opened.
package androidx.core.graphics;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat;

import java.io.IOException;

public class TypefaceCompat {
    private TypefaceCompat() {
    }

    public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontsContractCompat.FontInfo[] fonts, int style) {
        for (FontsContractCompat.FontInfo font : fonts) {
            if (font.getResultCode() != 0) continue;
            try (ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
                if (pfd == null) continue;
                Typeface typeface = new Typeface.Builder(pfd.getFileDescriptor())
                        .setTtcIndex(font.getTtcIndex())
                        .setWeight(font.getWeight())
                        .setItalic(font.isItalic())
                        .build();
                if (typeface != null) return Typeface.create(typeface, style);
            } catch (IOException e) {
                // try the next font
            }
        }
        return null;
    }
}
