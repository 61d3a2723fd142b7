package app.session;

import android.content.Context;

import app.database.DatabaseHelper;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.ralvazo.s9_mobile.bean.Employees;

import java.sql.SQLException;

/**
 * What the sync tasks share: the company id that names the remote tables and partitions, the
 * salesperson logged in, and the table client. Values are read on each call, because the
 * application builds this object before registration and login.
 */
public class AppSession {
    /** Setting holding the table storage connection string; development storage on this machine by default. */
    public static final String STORAGE_SETTING = "s9.storage";

    private final Context context;

    public AppSession(Context context) {
        this.context = context;
    }

    /** Id of the company row the licence check stored. */
    public int getCompanyId() {
        try {
            return DatabaseHelper.getInstance(context).getCompanyDao().queryForFirst().getCompanyId();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /** The salesperson logged in: the single Employees row the login keeps, or null. */
    public Employees getCurrentEmployee() {
        try {
            return DatabaseHelper.getInstance(context).getEmployeesDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public CloudTableClient getStorageFactory() {
        try {
            return CloudStorageAccount.parse(System.getProperty(STORAGE_SETTING, "UseDevelopmentStorage=true"))
                    .createCloudTableClient();
        } catch (Exception e) {
            throw new IllegalStateException("Configuração de armazenamento inválida", e);
        }
    }
}
