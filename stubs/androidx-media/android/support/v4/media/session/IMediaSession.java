// Stand-in for androidx.media's IMediaSession: the binder interface of a media session (only its
// type is used here).
package android.support.v4.media.session;

import android.os.IInterface;

public interface IMediaSession extends IInterface {
}
