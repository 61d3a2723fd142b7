/*
 * Checks a license against a remote HTTP endpoint and stores the returned company and device
 * records in the local database. validate starts a background AsyncTask that posts the credentials
 * as JSON and reads an integer status. On status 0 it replaces the company and device tables with
 * the single records sent back. The outcome reaches a LicenseCallback in onPostExecute.
 * isRegistered reports whether each table holds exactly one row, which is the state a successful
 * validation leaves behind.
 */
package app.sales;

import android.content.Context;
import android.os.AsyncTask;

import app.database.DatabaseHelper;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.json.JSONObject;

public class LicenseValidator {

    /**
     * At most one of these is called per validate run, from onPostExecute; a status other than 0,
     * -1 or -2 with no error calls none of them.
     */
    public interface LicenseCallback {
        void onError(Exception e);
        void onCompanyBlocked();
        void onDeviceBlocked();
        void onLicensed(Company c, CompanyDevices d);
    }

    private final Context context;
    private final Dao<Company, String> companyDao;
    private final Dao<CompanyDevices, String> deviceDao;

    /**
     * A failed DAO lookup is rethrown unchecked, so construction fails instead of leaving the DAO
     * fields unset.
     */
    public LicenseValidator(Context context) {
        this.context = context;
        try {
            this.companyDao = getHelper().getCompanyDao();
            this.deviceDao = getHelper().getCompanyDevicesDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(context);
    }

    public boolean isRegistered() {
        try {
            // Zero rows or more than one row in either table both count as unregistered.
            return companyDao.countOf() == 1L && deviceDao.countOf() == 1L;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns at once; the network call and database writes run in the task. serialNumber is sent
     * as serieEmpresa, and deviceSerial reaches the task as devicePassword and is sent as
     * senhaDispositivo.
     */
    public void validate(String serialNumber, String password, String deviceId, String mac, String deviceSerial, LicenseCallback callback) {
        new ValidateTask(callback, serialNumber, password, deviceId, mac, deviceSerial, companyDao, deviceDao).execute();
    }

    private static class ValidateTask extends AsyncTask<Void, Void, Integer> {
        private final LicenseCallback callback;
        private Exception error;
        private Company company;
        private CompanyDevices devices;
        private Dao<Company, String> companyDao;
        private Dao<CompanyDevices, String> deviceDao;
        private String serial;
        private String password;
        private String deviceId;
        private String mac;
        private String devicePassword;

        ValidateTask(LicenseCallback callback, String serial, String password, String deviceId, String mac, String serialNumber, Dao<Company, String> companyDao, Dao<CompanyDevices, String> deviceDao) {
            this.callback = callback;
            this.serial = serial;
            this.password = password;
            this.deviceId = deviceId;
            this.mac = mac;
            this.devicePassword = serialNumber;
            this.companyDao = companyDao;
            this.deviceDao = deviceDao;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            OkHttpClient client = new OkHttpClient();

            try {
                /*Build json object*/
                JSONObject json = new JSONObject();
                json.put("serieEmpresa", serial);
                json.put("senhaEmpresa", password);
                json.put("senhaDispositivo", devicePassword);
                json.put("idDispositivo", deviceId);
                json.put("macDispositivo", mac);

                RequestBody body = RequestBody.create(JSON, json.toString());
                // The endpoint is read from the s9.licensing.url system property, with the
                // built-in string used when the property is unset.
                Request request = new Request.Builder()
                        .url(System.getProperty("s9.licensing.url", "https://licensing.example/api/ValidarLicenciamento?code=YOUR_FUNCTION_KEY"))
                        .post(body)
                        .build();

                Response response = client.newCall(request).execute();

                // A non-2xx reply becomes an exception, which the catch below stores so the caller
                // gets onError.
                if (!response.isSuccessful())
                    throw new Exception("Unexpected code " + response);

                String raw = response.body().string();

                JSONObject r = new JSONObject(raw);
                Gson mapper = new Gson();

                // getInt throws if status is missing or not a number, which also ends in onError.
                int status = r.getInt("status");

                if (status == 0) {
                    Company company = mapper.fromJson(r.getJSONObject("empresa").toString(), Company.class);
                    CompanyDevices devices = mapper.fromJson(r.getJSONObject("dispositivo").toString(), CompanyDevices.class);

                    // Deleting every row before the write leaves the new company as the only row,
                    // the state isRegistered tests for.
                    companyDao.deleteBuilder().delete();
                    companyDao.createOrUpdate(company);

                    // The device record is linked to the company just stored, using the id from
                    // the server's company object.
                    devices.setCompanyId(company.getCompanyId());

                    deviceDao.deleteBuilder().delete();
                    deviceDao.createOrUpdate(devices);

                    this.company = company;
                    this.devices = devices;
                }

                // Statuses other than 0 return here without touching the database.
                return status;
            }catch (Exception e){
                error = e;
            }

            // Reached only after an exception; the 0 is never read as success, because
            // onPostExecute checks error first.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
			// An error takes precedence over the returned status.
			if (error != null) {
				callback.onError(error);
			} else if (integer == 0) {
				callback.onLicensed(company, devices);
			} else if (integer == -1) {
				callback.onCompanyBlocked();
			} else if (integer == -2) {
				callback.onDeviceBlocked();
			}
        }
	}

}
