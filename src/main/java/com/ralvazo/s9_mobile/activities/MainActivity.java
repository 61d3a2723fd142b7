/*
 * Starts the app: it shows an unsupported-device screen when the test layout fails to inflate, or
 * routes an already registered device on to the menu or to salesperson login. Otherwise it shows a
 * registration form. The form checks its fields, disables itself and calls
 * LicenseValidator.validate with this activity as the callback. The failure callbacks re-enable
 * the form, and onLicensed moves on to salesperson login. initDaos must run before
 * isDeviceRegistered, and registrationService must exist before it, because that method reads from
 * both.
 */
package com.ralvazo.s9_mobile.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.Employees;
import com.j256.ormlite.dao.Dao;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.database.DatabaseHelper;
import app.dialogs.DeviceIdFragment;
import app.sales.LicenseValidator;
import app.util.FormatUtils;

import base.AppBaseActivity;

import java.sql.SQLException;
import java.util.Locale;

public class MainActivity extends AppBaseActivity implements LicenseValidator.LicenseCallback {

	Dao<Employees, String> employeesDao = null;
	Dao<Company, String> companyDao = null;
	Dao<CompanyDevices, String> companyDevicesDao = null;
	Dao<Branches, String> branchesDao = null;
	String pendingText = "";

	private EditText deviceSerialField;
	private EditText companySerialField;
	private Button registerButton;
	private EditText passwordField;
	private TextView macAddressLabel;
	private LicenseValidator registrationService;

	/**
	 * The same ID fills the label and is also passed to validate as its own argument, separate
	 * from the label text.
	 */
	private String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(this);
	}

	private void disableForm() {
		setFormEnabled(false);
	}

	private void enableForm() {
		setFormEnabled(true);
	}

	/**
	 * The four inputs are toggled together. False is set before validate starts, so the button
	 * cannot fire a second request, and each failure callback sets true again.
	 */
	private void setFormEnabled(boolean enabled) {
		for (View field : new View[] {
				deviceSerialField,
				companySerialField,
				registerButton,
				passwordField }) {
			field.setEnabled(enabled);
		}
	}

	/**
	 * On SQLException the stack trace is printed and any DAO not yet assigned stays null.
	 */
	private void initDaos() {
		try {
			companyDao = getDatabaseHelper().getCompanyDao();
			companyDevicesDao = getDatabaseHelper().getCompanyDevicesDao();
			employeesDao = getDatabaseHelper().getEmployeesDao();
			branchesDao = getDatabaseHelper().getBranchesDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void openSalesPersonLogin(String serial) {
		SalesPersonLoginActivity.start(this);
	}

    /**
     * When the validator reports a registration, the first company row is read, so at least one
     * company must exist. Exactly one employee and one branch opens the menu; with, for example, 3
     * employees it opens salesperson login instead. TRUE is returned after navigating, so onCreate
     * stops before building the form.
     */
    private Boolean isDeviceRegistered() throws SQLException {
        if (registrationService.isRegistered()) {
            Company c = companyDao.queryForAll().get(0);
            if (employeesDao.countOf() == 1 && branchesDao.countOf() == 1) {
                openMenu();
            } else {
                openSalesPersonLogin(String.valueOf(c.getCompanyId()));
            }
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

	protected void openMenu() {
		MenuActivity.start(this);
	}

	@Override
	public void onError(Exception exception) {
		// Concatenating with "" shows the text "null" when the exception has no message, instead
		// of failing.
		Toast.makeText(this, "" + exception.getMessage(), Toast.LENGTH_LONG).show();
		enableForm();
	}

	@Override
	public void onCompanyBlocked() {
		FormatUtils.showError(this, "A série da empresa está incorreta.");
		// Focus goes back to the rejected field and the form is re-enabled so the user can correct
		// it.
		companySerialField.requestFocus();
		enableForm();
	}

	@Override
	public void onDeviceBlocked() {
		FormatUtils.showErrorRes(this, R.string.texto_mac_nao_autorizado);
		deviceSerialField.requestFocus();
		enableForm();
	}

	@Override
	public void onLicensed(Company company, CompanyDevices companyDevice) {
		// The form is not re-enabled here because the activity moves on to salesperson login.
		openSalesPersonLogin(String.valueOf(company.getCompanyId()));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCenter.start(getApplication(), "YOUR_APPCENTER_APP_SECRET",
				Analytics.class, Crashes.class);

		// When the activity was launched on top of an existing task, it closes so the app's entry
		// screen does not appear twice.
		if (!isTaskRoot()) {
			finish();
			return;
		}

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The test layout only resolves on supported screen configurations
		try {
			// The view is inflated into a throwaway parent without attaching it, only to find out
			// whether the resource resolves; the result is discarded.
			LayoutInflater.from(this).inflate(R.layout.layout_teste, new LinearLayout(this), false);

		} catch (Resources.NotFoundException ex) {

			setContentView(R.layout.activity_dispositivo_invalido);

			TextView textResolution = (TextView) findViewById(R.id.txtResolucao);
			TextView textDensity    = (TextView) findViewById(R.id.txtDensidade);

			textResolution.setText(metrics.widthPixels + " x " + metrics.heightPixels);
			// Density is a scale relative to 160 dpi, so a density of 2.0 is shown as 320.
			textDensity.setText(String.valueOf((int)(metrics.density * 160.0F)));

			return;
		}

		// Requested before any setContentView on this path, which window features require.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		initDaos();

		registrationService = new LicenseValidator(this);
		boolean alreadyRegistered;
		try {
			alreadyRegistered = isDeviceRegistered();
		} catch (SQLException sqlException) {
			// A database failure here ends startup with an unchecked exception.
			throw new RuntimeException(sqlException);
		}
		if (alreadyRegistered) {
			return;
		}

		setContentView(R.layout.activity_main);

		macAddressLabel = (TextView) findViewById(R.id.lblDeviceMacAddress);
		macAddressLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skips when findFragmentByTag finds an entry under "macAddress", the same tag given to show
				// below, so repeated taps open one dialog.
				if (getSupportFragmentManager().findFragmentByTag("macAddress") != null) {
					return;
				}
				new DeviceIdFragment(macAddressLabel.getText().toString()).show(getSupportFragmentManager(), "macAddress");
			}
		});

		String androidId = getAndroidId();
		if (!TextUtils.isEmpty(androidId)) {
			// Locale.ENGLISH keeps the uppercasing independent of the device locale. If the ID is
			// empty, the label keeps its layout text, and the register button checks for that.
			macAddressLabel.setText(androidId.toUpperCase(Locale.ENGLISH));
		}
		deviceSerialField = (EditText) findViewById(R.id.txtDeviceSerialNo);
		companySerialField = (EditText) findViewById(R.id.txtCompanySerialNo);
		passwordField = (EditText) findViewById(R.id.txtPassword);

		registerButton = (Button) findViewById(R.id.btnRegisterDevice);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FormatUtils.clearErrors(MainActivity.this);

				// The checks run in order and stop at the first empty value, so only one error
				// shows at a time.
				if (TextUtils.isEmpty(macAddressLabel.getText())) {
					FormatUtils.showErrorRes(MainActivity.this, R.string.falha_obter_macaddres);
					return;
				}

				if (TextUtils.isEmpty(companySerialField.getText())) {
					FormatUtils.showFieldErrorRes(companySerialField, R.string.texto_serial_empresa_deve_ser_preenchido);
					return;
				}

				if (TextUtils.isEmpty(passwordField.getText())) {
					FormatUtils.showFieldErrorRes(passwordField, R.string.texto_senha_deve_ser_preenchido);
					return;
				}

				if (TextUtils.isEmpty(deviceSerialField.getText())) {
					FormatUtils.showFieldErrorRes(deviceSerialField, R.string.texto_serial_aparelho_deve_ser_preenchido);
					return;
				}

				disableForm();

				// Argument order: company serial, password, Android ID, label text, device serial,
				// then the callback.
				registrationService.validate(
						companySerialField.getText().toString(),
						passwordField.getText().toString(),
						getAndroidId(),
						macAddressLabel.getText().toString(),
						deviceSerialField.getText().toString(),
						MainActivity.this);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
