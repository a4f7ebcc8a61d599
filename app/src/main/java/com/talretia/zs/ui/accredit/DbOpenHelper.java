/*
 * Creates and opens the SQLite database hhzs.db at version 1, building one user table on first
 * creation.
 */
package com.talretia.zs.ui.accredit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {


	static final String USER_TABLE_NAME = "hh_user";
	private final static int DATA_BASE_VERSION=1;
	private final static String DATA_BASE_NAME = "hhzs.db";

	DbOpenHelper(Context context) {
		super(context, DATA_BASE_NAME, null, DATA_BASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has three TEXT columns and no key or constraint, so rows are not unique by
		// _id.
		String CREATE_USER_TABLE = "CREATE TABLE "
				+ USER_TABLE_NAME
				+ "("
				+ "_id TEXT, "
				+ "user_token TEXT, "
				+ "sign TEXT"
				+ ")";
		db.execSQL(CREATE_USER_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
