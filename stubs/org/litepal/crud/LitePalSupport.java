/*
 * Stand-in for the LitePal database library's model base class (no registry serves LitePal):
 * save inserts a row, or updates the row of an object saved or loaded before; update(id) writes
 * only the fields that hold a value (not null, 0 or false).
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        ContentValues values = LitePal.values(this, false);
        if (baseObjId > 0) {
            update(values, baseObjId);
        } else {
            assignId(LitePal.db(getClass()).insert(LitePal.table(getClass()), "id", values));
        }
        return baseObjId > 0;
    }

    public int update(long id) {
        return update(LitePal.values(this, true), id);
    }

    private int update(ContentValues values, long id) {
        if (values.size() == 0) return 0;
        return LitePal.db(getClass()).update(LitePal.table(getClass()), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Remembers the row id, and copies it into the model's own id field where it has one. */
    public void assignId(long id) {
        baseObjId = id;
        try {
            Field idField = getClass().getDeclaredField("id");
            idField.setAccessible(true);
            idField.setInt(this, (int) id);
        } catch (NoSuchFieldException e) {
            // a model without an id field keeps the id here only
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
