// Stand-in for LitePal's query object (not served by any registry): what DataSupport.where(..) returns,
// with the order / offset / limit the app chains before find(Class).
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;
    private String order;
    private int offset = -1;
    private int limit = -1;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public ClusterQuery offset(int value) {
        offset = value;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(DataSupport.table(modelClass));
        if (conditions.length > 0 && conditions[0] != null) {
            sql.append(" WHERE ").append(conditions[0]);
        }
        if (order != null) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(Math.max(offset, 0));
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = DataSupport.db(modelClass).rawQuery(sql.toString(), DataSupport.args(conditions));
        try {
            while (cursor.moveToNext()) {
                list.add(DataSupport.fromCursor(modelClass, cursor));
            }
        } catch (Exception e) {
            // In this stub a failure while reading rows comes out as a plain RuntimeException
            // around the cause, unlike LitePal, which wraps query failures in its own
            // DataSupportException.
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
