// Stand-in for androidx.core's InputContentInfoCompat: content (a URI with its description and an
// optional link) that an input method commits, wrapping the framework's InputContentInfo.
package androidx.core.view.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    public interface InputContentInfoCompatImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        Object getInputContentInfo();

        void requestPermission();
    }

    public final InputContentInfoCompatImpl mImpl;

    /**
     * Always builds the framework InputContentInfo, which exists from API 25; androidx keeps the
     * values itself on older releases.
     */
    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        final InputContentInfo info = new InputContentInfo(contentUri, description, linkUri);
        mImpl = new InputContentInfoCompatImpl() {
            @Override
            public Uri getContentUri() {
                return info.getContentUri();
            }

            @Override
            public ClipDescription getDescription() {
                return info.getDescription();
            }

            @Override
            public Uri getLinkUri() {
                return info.getLinkUri();
            }

            @Override
            public Object getInputContentInfo() {
                return info;
            }

            @Override
            public void requestPermission() {
                info.requestPermission();
            }
        };
    }
}
