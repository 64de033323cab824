// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper: opens a database through a factory
// (Room and WorkManager choose the factory), described by a Configuration.
package androidx.sqlite.db;

import android.content.Context;

public interface SupportSQLiteOpenHelper extends AutoCloseable {
    String getDatabaseName();

    @Override
    void close();

    /** Creates, upgrades and opens the database; only its schema version is read here. */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }
    }

    final class Configuration {
        public final Context context;
        public final String name;
        public final Callback callback;
        public final boolean useNoBackupDirectory;
        public final boolean allowDataLossOnRecovery;

        public Configuration(Context context, String name, Callback callback, boolean useNoBackupDirectory,
                boolean allowDataLossOnRecovery) {
            this.context = context;
            this.name = name;
            this.callback = callback;
            this.useNoBackupDirectory = useNoBackupDirectory;
            this.allowDataLossOnRecovery = allowDataLossOnRecovery;
        }
    }

    interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }
}
