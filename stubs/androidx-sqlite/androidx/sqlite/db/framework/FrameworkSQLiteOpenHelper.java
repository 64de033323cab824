// Stand-in for androidx.sqlite's FrameworkSQLiteOpenHelper: the SupportSQLiteOpenHelper built on the
// framework's SQLite, for the database file name (in the app's no-backup directory when asked).
package androidx.sqlite.db.framework;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final Context mContext;
    private final String mName;
    private final Callback mCallback;
    private final boolean mUseNoBackupDirectory;
    private final boolean mAllowDataLossOnRecovery;

    public FrameworkSQLiteOpenHelper(Context context, String name, Callback callback,
            boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        mContext = context;
        mName = name;
        mCallback = callback;
        mUseNoBackupDirectory = useNoBackupDirectory;
        mAllowDataLossOnRecovery = allowDataLossOnRecovery;
    }

    @Override
    public String getDatabaseName() {
        return mName;
    }

    @Override
    public void close() {
    }
}
