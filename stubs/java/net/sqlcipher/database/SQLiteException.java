package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException. The stand-in SQLiteDatabase turns
 * the android.database.sqlite.SQLiteException of Android's own SQLite into this type, so the callers'
 * catch blocks see the same type they would see with SQLCipher.
 */
public class SQLiteException extends RuntimeException {

    public SQLiteException(String message) {
        super(message);
    }

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
