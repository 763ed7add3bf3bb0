package com.telmelix.android.user.storage.sqlite;

/**
 * Marks the SQLite helpers. The schema itself is written out in DatabaseHelperBase.onCreate and
 * its upgrade steps, so this type declares nothing.
 */
interface DatabaseSQL {
}
