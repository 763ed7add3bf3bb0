package com.telmelix.android.user.storage.sqlite;

/**
 * Marks the storage clients built on DatabaseHelper. Table and column names are written in the
 * helper's queries, so this type declares nothing.
 */
interface DatabaseConstants {
}
