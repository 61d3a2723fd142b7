/*
 * Base for syncs that copy every fetched entity into one local table unchanged. Subclasses supply
 * the DAO, and prepare caches it. handlePage refuses to run until that has happened. It then
 * stores the page's iterator in a field and passes this object to ORMLite callBatchTasks, whose
 * call() inserts each remaining item with create. Subclasses that override prepare have to call
 * super.prepare, or handlePage throws.
 */
package app.sync;

import android.content.Context;

import com.microsoft.azure.storage.table.TableQuery;
import com.microsoft.azure.storage.table.TableEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

public abstract class EntitySyncTask<T extends TableEntity> extends SyncTask<T> implements Callable<Void> {

    private Dao<T, String> dao;
    private Iterator<T> iterator;

    public EntitySyncTask(Context context, String holder, TableQuery<T> query) {
        super(context, holder, query);
    }

    @Override
    protected void prepare() throws SQLException {
        dao = getDao();
    }

    protected abstract Dao<T, String> getDao() throws SQLException;

    @Override
    protected void handlePage(ArrayList<T> results) throws Exception {
        if (dao == null) {
            throw new Exception("Iniciar não foi chamado");
        }

        iterator = results.iterator();
        dao.callBatchTasks(this);
    }

    @Override
    public Void call() throws SQLException {
        while (iterator.hasNext()) {
            T item = iterator.next();
            dao.create(item);
        }

        return null;
    }
}
