// Stand-in for LitePal 2 (org.litepal.FluentQuery): a where clause waiting for the model class to query.
package org.litepal;

import org.litepal.crud.Rows;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Rows.find(modelClass, conditions);
    }
}
