package com.telmelix.android.user.storage.sqlite;

/**
 * Stores database related basic configuration i.e. name and version
 */
interface DatabaseConfig {

	// Database name
	public static final String DATABASE_NAME = "telmelix.db";

	// Database version
	public static final int DATABASE_VERSION = 49;

}
