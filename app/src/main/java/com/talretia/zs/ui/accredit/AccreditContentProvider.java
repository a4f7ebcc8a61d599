/*
 * Exposes one SQLite table to other apps through a content provider. The UriMatcher knows only the
 * hh_user path. Every query, insert, update and delete first passes its Uri through table(), then
 * hands the caller's projection, selection, arguments and values straight to the database from
 * DbOpenHelper. onCreate must run before any of these, since it builds the helper.
 */
package com.talretia.zs.ui.accredit;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Hands the accredited user's token and sign to plugin apps: rows of the hh_user table, at
 * content://com.talretia.zs.ui.accredit.AccreditContentProvider/hh_user.
 */
public class AccreditContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.talretia.zs.ui.accredit.AccreditContentProvider";
	private static final int USER = 1;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, DbOpenHelper.USER_TABLE_NAME, USER);
	}

	private DbOpenHelper dbOpenHelper;

	@Override
	public boolean onCreate() {
		dbOpenHelper = new DbOpenHelper(getContext());
		return true;
	}

	private String table(Uri uri) {
		// match gives NO_MATCH for any other path, including hh_user with a row id appended, so
		// such calls throw instead of touching the database.
		if (MATCHER.match(uri) != USER) throw new IllegalArgumentException("Unknown uri: " + uri);
		return DbOpenHelper.USER_TABLE_NAME;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dbOpenHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = dbOpenHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure, which becomes null; a new row id of 7
		// returns the given uri with /7 appended.
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}
}
