/*
 * Stand-in for the LitePal database library's query builder (no registry serves LitePal):
 * holds the where clause and its arguments until find runs it on Android's SQLite.
 */
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length), "id");
    }
}
