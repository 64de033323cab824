// Stand-in for androidx.sqlite's SupportSQLiteProgram: a compiled statement whose arguments a query
// binds.
package androidx.sqlite.db;

public interface SupportSQLiteProgram extends AutoCloseable {
    void bindString(int index, String value);
}
