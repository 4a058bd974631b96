package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (SQLCipher for Android). SQLCipher's native library
 * cannot load on the JVM, so the stand-in database hands out Android's own cursors behind this type.
 */
public interface Cursor extends android.database.Cursor {
}
