package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Lists the rows of a raw SQL query as Object[]: the definition's name is the SELECT (with its
 * WHERE), the alias the GROUP BY, the default value the ORDER BY and the data types the column
 * types.
 */
public abstract class ListAdapterBase extends ArrayAdapter<Object[]> {
    private final ColumnDefinition query;
    private final Dao<?, String> dao;
    private long limit = 50;

    public ListAdapterBase(Context context, ColumnDefinition query, Dao<?, String> dao) {
        super(context, 0);
        this.query = query;
        this.dao = dao;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void loadAll() {
        refresh();
    }

    public void refresh() {
        String sql = query.getName()
                + (TextUtils.isEmpty(query.getAlias()) ? "" : " GROUP BY " + query.getAlias())
                + (TextUtils.isEmpty(query.getDefaultValue()) ? "" : " ORDER BY " + query.getDefaultValue())
                + " LIMIT " + limit;
        try {
            setNotifyOnChange(false);
            clear();
            addAll(dao.queryRaw(sql, query.getDataTypes()).getResults());
            notifyDataSetChanged();
        } catch (SQLException error) {
            throw new RuntimeException(error);
        }
    }
}
