// Stand-in for OkGo 3 (com.lzy.okgo.db.DownloadManager): keeps each download task's Progress in SQLite, one row per tag.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static DownloadManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private DownloadManager(Context context) {
        this.context = context;
        // Rows live in a separate database file, okgo_download.db, with only these ten columns.
        // OkGo's DownloadManager shares okgo.db with its other tables and also stores fields such
        // as the serialized request.
        helper = new SQLiteOpenHelper(context, "okgo_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE download (tag TEXT PRIMARY KEY, url TEXT, folder TEXT, filePath TEXT, fileName TEXT,"
                        + " fraction REAL, totalSize INTEGER, currentSize INTEGER, status INTEGER, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Opens the store in the context given to OkGo.getInstance().init; throws when init was not called. */
    public static synchronized DownloadManager getInstance() {
        Context c = OkGo.getInstance().getContext();
        // OkGo keeps a single DownloadManager for the whole process, while this stub builds a new
        // one whenever init has been given another context.
        if (instance == null || instance.context != c) instance = new DownloadManager(c);
        return instance;
    }

    public Progress get(String tag) {
        if (tag == null) return null;
        List<Progress> list = query("tag = ?", new String[]{tag});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every stored task, oldest first. */
    public List<Progress> getAll() {
        return query(null, null);
    }

    public void replace(Progress p) {
        ContentValues v = new ContentValues();
        v.put("tag", p.tag);
        v.put("url", p.url);
        v.put("folder", p.folder);
        v.put("filePath", p.filePath);
        v.put("fileName", p.fileName);
        v.put("fraction", p.fraction);
        v.put("totalSize", p.totalSize);
        v.put("currentSize", p.currentSize);
        v.put("status", p.status);
        v.put("date", p.date);
        helper.getWritableDatabase().insertWithOnConflict("download", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String tag) {
        if (tag != null) helper.getWritableDatabase().delete("download", "tag = ?", new String[]{tag});
    }

    private List<Progress> query(String where, String[] args) {
        List<Progress> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("download", null, where, args, null, null, "date ASC")) {
            while (c.moveToNext()) {
                Progress p = new Progress();
                p.tag = c.getString(c.getColumnIndexOrThrow("tag"));
                p.url = c.getString(c.getColumnIndexOrThrow("url"));
                p.folder = c.getString(c.getColumnIndexOrThrow("folder"));
                p.filePath = c.getString(c.getColumnIndexOrThrow("filePath"));
                p.fileName = c.getString(c.getColumnIndexOrThrow("fileName"));
                p.fraction = c.getFloat(c.getColumnIndexOrThrow("fraction"));
                p.totalSize = c.getLong(c.getColumnIndexOrThrow("totalSize"));
                p.currentSize = c.getLong(c.getColumnIndexOrThrow("currentSize"));
                p.status = c.getInt(c.getColumnIndexOrThrow("status"));
                p.date = c.getLong(c.getColumnIndexOrThrow("date"));
                list.add(p);
            }
        }
        return list;
    }
}
