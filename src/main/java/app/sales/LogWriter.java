/*
 * Writes audit rows into the local log table. Each row carries the current time, a screen code, a
 * detail text, and the first branch, employee and device rows found in the database. Constructing
 * a writer loads those three rows once, keeps the log DAO, and deletes rows whose Data is more
 * than one month old. Subclasses then call addLog to append rows. Any SQLException is rethrown as
 * a RuntimeException.
 */
package app.sales;

import android.content.Context;

import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.Log;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import app.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.UUID;

public class LogWriter {
    private final Context context;
    private final Branches branch;
    private final Employees employee;
    private final CompanyDevices companyDevice;
    private final Dao<Log, String> logDao;

    public LogWriter(Context context) {
        this.context = context;

        try {
            // queryForFirst gives null on an empty table. addLog then writes "0" or null in place
            // of the missing value instead of failing.
            this.branch = getDatabase().getBranchesDao().queryBuilder().queryForFirst();
            this.employee = getDatabase().getEmployeesDao().queryBuilder().queryForFirst();
            this.companyDevice = getDatabase().getCompanyDevicesDao().queryBuilder().queryForFirst();
            this.logDao = getDatabase().getLogDao();

            // Remove os logs com mais de um mês
            DeleteBuilder<Log, String> deleteBuilder = this.logDao.deleteBuilder();
            Calendar calendar = Calendar.getInstance();

            // Example: building a writer on March 15 deletes rows dated before February 15 at the
            // same time of day. Calendar clamps the day, so March 31 becomes the last day of
            // February.
            calendar.add(Calendar.MONTH, -1);

            deleteBuilder.where().lt("Data", calendar.getTime());

            deleteBuilder.delete();
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }
    }

    private DatabaseHelper getDatabase() {
        return DatabaseHelper.getInstance(this.context);
    }

    protected void addLog(int screenCode, String details) {
        Log log = new Log();

        // A random UUID string is the key, so two rows logged within the same millisecond do not
        // collide.
        log.setId(UUID.randomUUID().toString());
        log.setData(Calendar.getInstance().getTime());
        log.setTela(screenCode);
        log.setDetalhe(details);
        // Branch and seller are stored as text, and "0" marks that no row was found.
        log.setFilial(this.branch != null ? String.valueOf(this.branch.getBranchId()) : "0");
        log.setVendedor(this.employee != null ? String.valueOf(this.employee.getEmployeesId()) : "0");
        log.setDispositivo(this.companyDevice != null ? this.companyDevice.getMacAddress() : null);

        try {
            this.logDao.create(log);
        } catch (SQLException exception) {
            throw new RuntimeException(exception);
        }
    }
}
