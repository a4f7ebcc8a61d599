// Stand-in for LitePal 2 (org.litepal.LitePal): queries and deletes of LitePalSupport rows in SQLite; written from the app's calls.
package org.litepal;

import android.content.Context;

import org.litepal.crud.Rows;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

import java.util.List;

public class LitePal {

    /** Opens (creating on first use) the database "litepal.db" in the context's databases folder. */
    public static void initialize(Context context) {
        Rows.init(context);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Rows.find(modelClass, new String[0]);
    }

    /** conditions[0] is an SQL where clause with ? marks, the rest its values, e.g. where("app_id = ?", id). */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Rows.delete(modelClass, "id = ?", String.valueOf(id));
    }

    /** Deletes on a background thread; the listener gets the row count on the main thread. */
    public static UpdateOrDeleteExecutor deleteAsync(Class<?> modelClass, long id) {
        return new UpdateOrDeleteExecutor(() -> delete(modelClass, id));
    }

    /** Deletes the rows matching conditions (as in where), or every row when none are given. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Rows.delete(modelClass, conditions);
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(Class<?> modelClass, String... conditions) {
        return new UpdateOrDeleteExecutor(() -> deleteAll(modelClass, conditions));
    }
}
