package adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.ralvazo.s9_mobile.bean.DadosBasicos;

import java.sql.SQLException;
import java.util.List;

import app.util.FormatUtils;

/**
 * Lists the rows of a query builder a page at a time, ordered by name, filtered by a search text
 * matched on the search fields (Codigo as a prefix, the other fields anywhere, without accents)
 * and by the subclass's applyFilter. Queries run off the UI thread; the result of a query that a
 * newer one superseded is dropped.
 */
public abstract class EntityAdapter<T extends DadosBasicos> extends ArrayAdapter<T> {

    public interface PageLoadListener {
        void onPageLoaded();
    }

    private final QueryBuilder<T, String> query;
    private String[] searchFields = { DadosBasicos.COLUMN_CODE, DadosBasicos.COLUMN_NAME_SEM_ACENTO };
    private long limit = 50;
    private String text;
    private int requestId = 0;
    private PageLoadListener pageLoadListener;

    public EntityAdapter(Context context, QueryBuilder<T, String> query) {
        super(context, 0);
        this.query = query;
        query.orderBy(DadosBasicos.COLUMN_NAME, true);
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    public void setSearchFields(String[] searchFields) {
        this.searchFields = searchFields;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    /** Clears the list and loads the first page for the text. */
    public void search(String text) {
        load(text, 0);
    }

    /** Appends the next page for the text. */
    public void loadMore(String text) {
        load(text, getCount());
    }

    /** Reloads the first page for the current text. */
    public void refresh() {
        search(text);
    }

    public void filter(String text) {
        this.text = text;
        refresh();
    }

    public void setFilter(String text) {
        filter(text);
    }

    /** Adds exactly one condition to the where (ANDed with the search); the default adds none. */
    protected Where<T, String> applyFilter(Where<T, String> where) throws SQLException {
        return where.raw("1=1");
    }

    private void load(final String text, final long offset) {
        this.text = text;
        final int id = ++requestId;
        new AsyncTask<Void, Void, List<T>>() {
            @Override
            protected List<T> doInBackground(Void... params) {
                try {
                    Where<T, String> where = query.where();
                    int clauses = 0;
                    if (!TextUtils.isEmpty(text)) {
                        for (String field : searchFields) {
                            String pattern = DadosBasicos.COLUMN_CODE.equals(field) ? text + "%"
                                    : "%" + FormatUtils.removeAccents(text) + "%";
                            where.like(field, new SelectArg(pattern));
                            clauses++;
                        }
                        if (clauses > 1)
                            where.or(clauses);
                    }
                    applyFilter(where);
                    if (clauses > 0)
                        where.and(2);
                    query.offset(offset).limit(limit);
                    return query.query();
                } catch (SQLException error) {
                    throw new RuntimeException(error);
                }
            }

            @Override
            protected void onPostExecute(List<T> rows) {
                if (id != requestId)
                    return;
                if (offset == 0)
                    clear();
                addAll(rows);
                if (pageLoadListener != null)
                    pageLoadListener.onPageLoaded();
            }
        }.execute();
    }
}
