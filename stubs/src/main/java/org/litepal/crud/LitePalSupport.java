// Stand-in for LitePal 2 (org.litepal.crud.LitePalSupport): a model whose fields are the columns of its table, keyed by its id field.
package org.litepal.crud;

import android.util.Log;

import org.litepal.crud.async.SaveExecutor;

public class LitePalSupport {

    /** Inserts this row (then sets its id), or updates the row with its id when it has one. */
    public boolean save() {
        try {
            Rows.save(this);
            return true;
        } catch (Exception e) {
            Log.w("LitePal", "save failed", e);
            return false;
        }
    }

    /** Updates the rows matching conditions (as in LitePal.where) with this row's values, or inserts it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        try {
            Rows.saveOrUpdate(this, conditions);
            return true;
        } catch (Exception e) {
            Log.w("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    public SaveExecutor saveOrUpdateAsync(String... conditions) {
        return new SaveExecutor(() -> saveOrUpdate(conditions));
    }
}
