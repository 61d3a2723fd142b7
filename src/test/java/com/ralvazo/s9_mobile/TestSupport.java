package com.ralvazo.s9_mobile;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.Employees;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.database.DatabaseHelper;

/** Shared test fixtures: a fresh database, and the rows a granted licence and a login leave. */
public final class TestSupport {

    public static final int COMPANY_ID = 7;

    private TestSupport() {
    }

    /** Closes the cached helper and deletes S9Mobile.db, so the next getInstance builds a new schema. */
    public static void resetDatabase() {
        closeDatabase();
        RuntimeEnvironment.getApplication().deleteDatabase("S9Mobile.db");
    }

    /** Closes and forgets the cached helper; the next getInstance opens the file again. */
    public static void closeDatabase() {
        try {
            // releaseHelper closes and forgets OpenHelperManager's helper once its count reaches 0.
            Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
            count.setAccessible(true);
            count.setInt(null, 1);
            OpenHelperManager.releaseHelper();
            Field instance = DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        DaoManager.clearCache();
    }

    public static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The single Company and CompanyDevices rows LicenseValidator stores on status 0. */
    public static Company seedLicence() throws Exception {
        Company company = new Company();
        company.setCompanyId(COMPANY_ID);
        company.setSerialNumber("SERIE-TESTE");
        company.setName("Empresa Teste");
        company.setPassword("senha");
        company.setAllowedDevices(1);
        CompanyDevices device = new CompanyDevices();
        device.setDeviceId(1);
        device.setCompanyId(COMPANY_ID);
        device.setName("Tablet");
        device.setMacAddress("MAC-TESTE");
        device.setSerialNumber("DISP-TESTE");
        db().getCompanyDao().deleteBuilder().delete();
        db().getCompanyDao().createOrUpdate(company);
        db().getCompanyDevicesDao().deleteBuilder().delete();
        db().getCompanyDevicesDao().createOrUpdate(device);
        return company;
    }

    /** Exactly one Employees row and one Branches row, as the salesperson login leaves them. */
    public static Employees seedLogin() throws Exception {
        Employees employee = new Employees();
        employee.setEmployeesId(3);
        employee.setEmployeesCode(30);
        employee.setNickname("Vendedor");
        employee.setPassword("123");
        employee.setMaxDiscount(10);
        employee.setFiliaisPermitidas("");
        employee.setTabelasPrecoPermitidas("");
        employee.setPermiteEditarClienteSincronizado(true);
        Branches branch = new Branches();
        branch.setBranchId(1);
        branch.setBranchCode(1);
        branch.setName("Matriz");
        db().getEmployeesDao().deleteBuilder().delete();
        db().getEmployeesDao().create(employee);
        db().getBranchesDao().deleteBuilder().delete();
        db().getBranchesDao().create(branch);
        return employee;
    }

    /** Runs the main looper until the condition holds (background AsyncTasks post their results there); fails after 30 s. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 30 s");
            Thread.sleep(50);
        }
    }

    /** Taps a list row as a user does: the list is on screen and the row is one laid out in it. */
    public static void tapRow(android.widget.ListView list, int position) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.junit.Assert.assertTrue("list not shown", list.isShown());
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        org.junit.Assert.assertNotNull("row not laid out", row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
