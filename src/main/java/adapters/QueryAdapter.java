package adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;

import app.util.FormatUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Pages the rows of a subclass-defined raw SQL query into the list. Each row is an Object[] whose
 * element types follow the query's DataType array.
 */
public abstract class QueryAdapter extends ArrayAdapter<Object[]> {

    public interface QueryListener {

        void onQueryFinished();

    }

    private List<Object[]> items = new ArrayList<>();
    private QueryListener listener = null;
    private int requestId = 0;
    private long page = 0;
    private long pageSize = 10;
    private boolean startsWith = false;
    private String[] searchColumns = { "Codigo" };
    private String[] accentFreeColumns = { "Nome_Sem_Acento" };
    private String[] queryArguments = {};

    private Dao<?, String> dao;

    public QueryAdapter(Context context, Dao<?, String> dao) {
        super(context, 0);
        this.dao = dao;
    }

    private void runQuery(final String search, long page) {
        // Every call takes a new id, and only the task whose id still equals requestId publishes
        // its rows. A slower, older query therefore never overwrites a newer one.
        final int id = ++requestId;
        // The page number is clamped at 0, and page 0 always restarts the list.
        this.page = Math.max(page, 0);
        new AsyncTask<Void, Void, List<Object[]>>() {

            private SQLException failure;

            @Override
            protected List<Object[]> doInBackground(Void... params) {

                try {

                    ColumnDefinition query = createQuery();
                    // The background thread appends to a copy, so the list the adapter is showing
                    // is not touched off the UI thread.
                    List<Object[]> list = new ArrayList<>(items);
                    // ColumnDefinition fields are reused here: the name holds the SELECT text, the
                    // alias the base condition, the default value the ORDER BY and the format the
                    // GROUP BY.
                    String columns = query.getName();
                    String condition = query.getAlias();
                    String orderBy = query.getDefaultValue();
                    String groupBy = query.getFormat();
                    DataType[] dataTypes = query.getDataTypes();

                    if (QueryAdapter.this.page == 0)
                        list.clear();

                    String where = buildWhereClause(condition, search, startsWith);

                    groupBy = TextUtils.isEmpty(groupBy) ? "" : " GROUP BY " + groupBy;
                    orderBy = " ORDER BY " +
                            (TextUtils.isEmpty(orderBy) ? "LOWER(Nome) ASC, Nome ASC" : orderBy);

                    String limit = " LIMIT " + pageSize;
                    // OFFSET skips whole pages, not rows. With pageSize 10, page 2 skips 20 rows.
                    String offset = " OFFSET " + pageSize * QueryAdapter.this.page;

                    String sql = columns + where + groupBy + orderBy + limit + offset;
                    Calendar calendar = Calendar.getInstance();
                    Log.d("SQL", sql);
                    Log.d("SQL", "Iniciou busca...");
                    List<Object[]> results = QueryAdapter.this.dao.queryRaw(sql, dataTypes, queryArguments).getResults();
                    Log.d("SQL", String.valueOf(Calendar.getInstance().getTimeInMillis() - calendar.getTimeInMillis()));
                    Log.d("SQL", String.valueOf(results.size()));

                    list.addAll(results);

                    return list;

                } catch (SQLException error) {

                    // A failed query returns no list; onPostExecute shows the error.
                    failure = error;
                    return null;

                }

            }

            @Override
            protected void onPostExecute(List<Object[]> list) {

                // results of a query that was superseded by a newer one are discarded
                if (id != requestId)
                    return;

                super.onPostExecute(list);
                if (list == null) {
                    // A failed new search shows no rows, and a failed further page keeps the rows
                    // shown; the page counter goes back, so that page is asked for again.
                    FormatUtils.showError(getContext(), failure.getMessage());
                    list = QueryAdapter.this.page == 0 ? new ArrayList<Object[]>() : new ArrayList<>(items);
                    QueryAdapter.this.page = Math.max(QueryAdapter.this.page - 1, 0);
                }
                items.clear();
                notifyDataSetChanged();
                items.addAll(list);
                notifyDataSetChanged();

                if (listener != null)
                    listener.onQueryFinished();

            }

        }.execute();

    }

    // Combines the query's own condition with LIKE filters for the search text
    protected String buildWhereClause(String where, String search, boolean startsWith) {

        // Each search column is matched as a prefix. Accent-free columns are matched as a
        // substring, or as a prefix when startsWith is set. All terms are OR'ed inside
        // parentheses, and single quotes are doubled. Example with no base condition and search
        // "ab": " WHERE (Codigo LIKE 'ab%' OR Nome_Sem_Acento LIKE '%ab%' )".
        if (!TextUtils.isEmpty(search)) {

            where = (TextUtils.isEmpty(where) ? " WHERE " : where + " AND ") + "(";
            // This flag is shared by both loops, so OR goes between every pair of terms across
            // both arrays.
            boolean hasTerm = false;

            for (String column : searchColumns) {

                if (hasTerm)
                    where += "OR ";
                else
                    hasTerm = true;

                where += column + " LIKE '" + search.replace("'", "''") + "%' ";

            }

            for (String column : accentFreeColumns) {

                if (hasTerm)
                    where += "OR ";
                else
                    hasTerm = true;

                if (startsWith)
                    where += column + " LIKE '";
                else
                    where += column + " LIKE '%";

                where += FormatUtils.removeAccents(search).replace("'", "''") + "%' ";

            }

            return where + ")";

        } else if (TextUtils.isEmpty(where))
            return "";

        return " WHERE " + where;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void loadAll() {
        search(null);
    }

    public void search(String search) {
        runQuery(search, 0);
    }

    public void loadNextPage(String search) {
        // The page number is increased before querying. The search text has to match the one used
        // for the earlier pages, because the rows are appended to them.
        runQuery(search, ++page);
    }

    @Override
    public Object[] getItem(int i) {
        return items.get(i);
    }

    /**
     * This returns the live list, not a copy.
     */
    protected List<Object[]> getItems() {
        return items;
    }

    /**
     * Called on the background thread for every query, including each new page.
     */
    protected abstract ColumnDefinition createQuery();

    public void setStartsWith(boolean startsWith) {
        this.startsWith = startsWith;
    }

    public void setListener(QueryListener listener) {
        this.listener = listener;
    }

    public void setSearchColumns(String[] searchColumns) {
        this.searchColumns = searchColumns;
    }

    public void setAccentFreeColumns(String[] accentFreeColumns) {
        this.accentFreeColumns = accentFreeColumns;
    }

    public void setLimit(long pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Values for the ? marks of the query's own SQL, in order.
     */
    protected void setQueryArguments(String... queryArguments) {
        this.queryArguments = queryArguments;
    }

}
