/*
 * Main menu screen of a field-sales app. It reads the first employee, branch, company and device
 * rows from the local database and wires menu tiles that either open other screens or start
 * SyncIntentService with a numeric action code. Every sync tile first runs validateLicense, which
 * shows the loading overlay and disables the tiles; the AuthCallback's onLicensed then starts the
 * service, and progress and results come back through the SyncListener methods. Photo import
 * stores a zip stream and a target folder in static fields, asks whether to delete old photos,
 * then extracts the archive on a background task. CheckInLoader queries for an open visit
 * asynchronously and switches between the check-in and check-out tiles.
 */
package com.ralvazo.s9_mobile.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;
import com.ralvazo.s9_mobile.sync.SyncIntentService;
import com.j256.ormlite.dao.Dao;

import base.AppBaseActivity;
import app.database.DatabaseHelper;
import app.dialogs.AuthCallback;
import app.dialogs.DeviceIdFragment;
import app.fragments.CheckinFragment;
import com.microsoft.azure.storage.StorageException;
import permissions.PermissionHelper;
import app.sales.LicenseValidator;
import app.sales.SettingsRepository;
import app.sales.SyncLogWriter;
import sync.SyncListener;
import app.sync.SalesSyncTask;
import app.util.FormatUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The activity registers itself as a SyncIntentService listener in onCreate and unregisters in
 * onDestroy, so sync callbacks reach it only between those two calls.
 */
@SuppressLint("InlinedApi")
public class MenuActivity extends AppBaseActivity implements SyncListener {

	private Dao<Company, String> companyDao;
	/**
	 * First rows of the company and device tables; their serial number, password and MAC address
	 * feed the license check and the usage tracking calls.
	 */
	private Company company;
	private CompanyDevices companyDevices;

	private View customersButton;
	private View productsButton;
	private View movementButton;
	private View syncButton;
	private View lastPurchasesButton;
	private View receivablesButton;
	private View stockButton;
	private View creditLimitButton;
	private View importPhotosButton;
	private View checkInLayout;
	private View checkOutLayout;
	private TextView statusText;
	private ViewGroup loadingOverlay;
	/**
	 * Built at the end of onCreate; showLoading and hideLoading toggle only the views listed here,
	 * so a new tile must be added to this array to be blocked during a sync.
	 */
	private View[] menuButtons;

	private View changeUserButton;
	private TextView userNameText;
	private TextView versionText;
	private TextView branchText;

	private Dao<VisitaCheckIn, String> visitaDao;
	/**
	 * The unfinished visit found by CheckInLoader, or null when there is none; check-out updates
	 * this row and changing user is refused while it is set.
	 */
	private VisitaCheckIn activeVisit;

	private TextView clientNameCheckOutText;
	private TextView visitTimeCheckOutText;

	private TextView macAddressText;
	private Dao<CompanyDevices, String> companyDevicesDao;
	/**
	 * Keeps the shop-difference dialog to one showing per activity instance; it is saved and
	 * restored with the instance state so a rotation does not show it again.
	 */
	private boolean diffMessageShown = false;
	SettingsRepository settingsRepository;
	/**
	 * Lowercased table name reported by the sync service, used only in the progress text;
	 * onSyncReset clears it.
	 */
	private String syncTableName = "";
	private Dao<Configuracoes, String> configuracoesDao;
	private Dao<Employees, String> employeesDao;
	private Employees employee;

	private Dao<Branches, String> branchesDao;
	private Branches branch;

	/**
	 * Relies on menuButtons and loadingOverlay being assigned in onCreate before any tile can be
	 * tapped.
	 */
	private void showLoading() {
		for (View v : menuButtons) {
			v.setEnabled(false);
		}
		loadingOverlay.setVisibility(View.VISIBLE);
	}

	@SuppressLint("InflateParams")
	private void showShopDifferenceMessage() {
		// onResume calls this every time, so the flag is what limits it to one dialog per
		// instance.
		if (diffMessageShown) return;
		diffMessageShown = true;
		final SharedPreferences prefs = getSharedPreferences("Configuracoes_Gerais", MODE_PRIVATE);
		// The preference is per employee, e.g. employee id 7 reads the key
		// "mostrarmensagemdiferencasshop_7", defaulting to true so a new employee sees the dialog.
		String key = "mostrarmensagemdiferencasshop_" + employee.getEmployeesId();
		boolean shouldShow = prefs.getBoolean(key, true);

		if (shouldShow) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View v = inflater.inflate(R.layout.fragment_avisodiferencasshop9, null, false);
			final CheckBox naoMostrarMensagemNovamente = (CheckBox) v.findViewById(R.id.naoMostrarMensagemNovamente);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setView(v).setTitle(R.string.titulo_dialog_atencao);
			alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Only a ticked checkbox stores false, which makes every later call skip the
					// dialog for this employee; commit writes synchronously.
					if (naoMostrarMensagemNovamente.isChecked()) {
						prefs.edit().putBoolean("mostrarmensagemdiferencasshop_" + employee.getEmployeesId(), false).commit();
					}
					dialog.dismiss();
				}
			});
			alertDialogBuilder.create().show();
		}
	}

	/**
	 * Device identifier from the secure settings, passed to the license validator together with
	 * the stored device data.
	 */
	private String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(this);
	}

	/**
	 * Also clears the status line, so a finished or failed step leaves no stale progress text.
	 */
	private void hideLoading() {
		for (View v : menuButtons) {
			v.setEnabled(true);
		}
		loadingOverlay.setVisibility(View.GONE);
		statusText.setText("");
	}

	/**
	 * Opens the document picker for openable files of any application MIME type; the result
	 * arrives in onActivityResult under request code 123, which must stay in step with the
	 * constant there.
	 */
	private void openFilePicker() {
		Intent it = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		it.addCategory(Intent.CATEGORY_OPENABLE);
		it.setType("application/*");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		startActivityForResult(Intent.createChooser(it, "Select a file"), 123);
	}

	/**
	 * Finishes the calling activity, so back from the menu does not return to it.
	 */
	public static void start(Activity parent) {
		Intent it = new Intent(parent, MenuActivity.class);
		parent.startActivity(it);
		parent.finish();
	}

	/**
	 * The action code travels as the "acao" extra; the service reports progress and completion
	 * back through setCurrentSyncTable, onSyncProgress, onSyncReset and onSyncFinished.
	 */
	private void startSyncService(int acao) {
		Intent it = new Intent(this, SyncIntentService.class);
		it.putExtra("acao", acao);
		startService(it);
	}

	@SuppressLint("InlinedApi")
	private boolean isLocationEnabled() {

		// If the setting is missing, the exception is printed and the value stays 0, which equals
		// LOCATION_MODE_OFF, so location then counts as disabled.
		int locationMode = 0;

		try {
			locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return locationMode != Settings.Secure.LOCATION_MODE_OFF;
	}

	/**
	 * Each query takes the first row of its table and returns null on an empty table; onCreate
	 * later reads employee, branch and companyDevices directly, so these tables are expected to
	 * hold a row.
	 */
	private void loadData() {
		try {
			employeesDao = getDatabaseHelper().getEmployeesDao();
			employee = employeesDao.queryBuilder().queryForFirst();

			branchesDao = getDatabaseHelper().getBranchesDao();
			branch = branchesDao.queryBuilder().queryForFirst();

			companyDao = getDatabaseHelper().getCompanyDao();
			company = companyDao.queryBuilder().queryForFirst();

			companyDevicesDao = getDatabaseHelper().getCompanyDevicesDao();
			companyDevices = companyDevicesDao.queryBuilder().queryForFirst();

			visitaDao = getDatabaseHelper().getVisitaCheckInDao();

			configuracoesDao = getDatabaseHelper().getConfiguracoesDao();
			settingsRepository = new SettingsRepository(configuracoesDao);

		} catch (SQLException e) {
			// SQL failures are rethrown unchecked, which aborts onCreate.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Counts pending clients, sales and check-ins. With nothing pending it offers a download only
	 * (code 0); otherwise it lists what will be sent and, after confirmation and a license check,
	 * logs the sync and uploads (code 1).
	 */
	private void confirmSync() {
		SalesSyncTask t = new SalesSyncTask(this);
		long clientesEnviar = t.countUnsyncedClients();
		long saidasEnviar = t.countUnsyncedSales();
		long checkinsEnviar = t.countUnsyncedCheckIns();

		if (clientesEnviar == 0 && saidasEnviar == 0 && checkinsEnviar == 0) {
			FormatUtils.showConfirmDialog(this, "Não há clientes, saídas ou visitas para sincronizar. Deseja atualizar os dados locais?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Validar licença -> baixar
					validateLicense(
							new AuthCallback(MenuActivity.this, company.getName(), companyDevices.getMacAddress()) {
								@Override
								public void onFinished() {
									hideLoading();
								}

								@Override
								public void onLicensed(Company company, CompanyDevices companyDevices) {
									downloadAllData();
								}
							}
					);
				}
			});
		} else {
			// Plural only above one; zero counts are dropped below. E.g. 2 clients, 1 sale, 0
			// visits gives "2 clientes" and "1 saída" lines with no visits line.
			String templateClientes = clientesEnviar > 1 ? "clientes" : "cliente";
			String templateSaidas = saidasEnviar > 1 ? "saídas" : "saída";
            String templateVisitas = checkinsEnviar > 1 ? "visitas" : "visita";
			String msg = "As informações abaixo serão enviadas:\r\n\r\n";
			if (clientesEnviar > 0) msg = msg + clientesEnviar + " " + templateClientes + "\r\n";
			if (saidasEnviar > 0) msg = msg + saidasEnviar + " " + templateSaidas + "\r\n";
			if (checkinsEnviar > 0) msg = msg + checkinsEnviar + " " + templateVisitas + "\r\n";
			msg += "\r\nDeseja continuar?";


			FormatUtils.showConfirmDialog(this, msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Validar licença -> enviar
					validateLicense(new AuthCallback(MenuActivity.this, company.getName(), companyDevices.getMacAddress()) {
						@Override
						public void onFinished() {
							hideLoading();
						}

						@Override
						public void onLicensed(Company company, CompanyDevices companyDevices) {
							// The sync is recorded through SyncLogWriter before the upload service
							// is started.
							syncManager.logTabletSync();
							uploadData();
						}
					});
				}
			});
		}
	}

	/**
	 * Code 0 is the full download; onSyncFinished also calls this after a successful upload when
	 * the user agrees.
	 */
	private void downloadAllData() {
		startSyncService(0);
	}

	/**
	 * Code 1 is the upload; onSyncFinished checks for this code to offer the follow-up download.
	 */
	private void uploadData() {
		startSyncService(1);
	}

	/**
	 * Shows the overlay before the asynchronous check; every caller here passes an AuthCallback
	 * whose onFinished hides it and whose onLicensed starts the matching service action.
	 */
	private void validateLicense(LicenseValidator.LicenseCallback callback) {
		showLoading();
		statusText.setText("Validando licença");

		new LicenseValidator(this).validate(company.getSerialNumber(), company.getPassword(), getAndroidId(), companyDevices.getMacAddress(), companyDevices.getSerialNumber(), callback);
	}

	@Override
	public void setCurrentSyncTable(String tableName) {
		// Stored lowercase for display, e.g. "CLIENTES" becomes "clientes".
		syncTableName = tableName.toLowerCase();
	}

	@Override
	public void onSyncProgress(String step) {
		// E.g. table "produtos" and step "BAIXANDO" give "Sincronizando produtos (baixando)".
		statusText.setText(String.format("Sincronizando %s (%s)", syncTableName, step.toLowerCase()));
	}

    public boolean hasLocationPermission() {
		// Both the check-in tile and the sale tile use this before proceeding; a missing grant
		// triggers a request with code 1 or 2.
		return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

	/**
	 * The dialog cannot be cancelled, so the user must pick one of the two buttons; both run the
	 * same background import and differ only in whether importPhotos first empties the photo
	 * folder.
	 */
	public void askDeleteOldPhotos() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Atenção");
		alertDialogBuilder.setMessage("Deseja apagar as fotos antigas?");
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("Sim", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showLoading();
				statusText.setText("Importando fotos de produtos...");

				// importPhotos runs off the main thread; on failure the exception message goes to
				// lastError and null is returned, which onPostExecute reads as failure.
				new AsyncTask<Void, Exception, Integer>() {
					@Override
					protected Integer doInBackground(Void... data) {
						try {
							return importPhotos(true);
						} catch (Exception ex) {
							lastError = ex.getMessage();
							return null;
						}
					}

					@Override
					protected void onPostExecute(Integer count) {
						hideLoading();
						statusText.setText("");
						// A non-null count means the whole archive was processed; the count is
						// shown through the error dialog helper.
						if (count != null) {
							FormatUtils.showError(MenuActivity.this, count + " fotos importadas.");
						} else if (lastError != "") {
							FormatUtils.showError(MenuActivity.this, "Não foi possível importar as fotos.\n" + lastError);
						}
					}

				}.execute();
			}
		});
		alertDialogBuilder.setNegativeButton("Não", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showLoading();
				statusText.setText("Importando fotos de produtos...");

				new AsyncTask<Void, Exception, Integer>() {
					@Override
					protected Integer doInBackground(Void... data) {
						try {
							return importPhotos(false);
						} catch (Exception ex) {
							lastError = ex.getMessage();
							return null;
						}
					}

					@Override
					protected void onPostExecute(Integer count) {
						hideLoading();
						statusText.setText("");
						if (count != null) {
							FormatUtils.showError(MenuActivity.this, count + " fotos importadas.");
						} else {
							FormatUtils.showError(MenuActivity.this, "Não foi possível importar as fotos.\n" + lastError);
						}
					}

				}.execute();
			}
		});
		alertDialogBuilder.create().show();
	}

	@Override
	public void onSyncReset() {
		showLoading();
		syncTableName = "";
	}

	@Override
	public void onSyncFinished(int acao, Exception ex) {
		if (ex != null) {
			// Only StorageException gets the connectivity prefix. Other errors show their bare
			// message.
			String msg = ex instanceof StorageException
					? "Para realizar a sincronização será necessário conexão com a internet.\n\nErro interno: "
					: "";
            msg += ex.getMessage();
			FormatUtils.showError(this, msg);
		}
		// Runs for success and failure alike, re-enabling the tiles.
		hideLoading();

		if (acao == 1 && ex == null) {
			FormatUtils.showConfirmDialog(this,
					"Os dados foram enviados. Deseja atualizar os dados locais?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downloadAllData();
						}
					}
			);
		}
	}


    /**
     * Written by the import tasks' background code and read in their onPostExecute; starts empty.
     */
    String lastError = "";
    /**
     * Static so the stream and folder set in onActivityResult or onCreate are still available when
     * the delayed dialog starts importPhotos.
     */
    private static FileInputStream photosZipStream;
    private static String photosDirectory;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code used by openFilePicker.
		int OPEN_PHOTOS_RESULT = 123;
        if (requestCode == OPEN_PHOTOS_RESULT) {
            try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// A cancelled or failed pick returns without any message.
				if (requestCode != OPEN_PHOTOS_RESULT || resultCode != RESULT_OK) return;

                Uri zipFile = data.getData();
                String path = zipFile.getPath();
                // Takes the last three characters of the URI path, e.g. ".../fotos.fs9" gives
                // "fs9"; the archive is accepted if that is "fs9" or the provider reports
                // application/octet-stream.
                String extensao = path.substring(path.length() - 3);
				String mimeType = getContentResolver().getType(zipFile);
				boolean isImportablePhotoArchive = extensao.equals("fs9") || mimeType.equals("application/octet-stream");
				if (!isImportablePhotoArchive) {
					throw new Exception("Formato inválido.");
				}

				// The cast requires the provider's stream to be a FileInputStream; otherwise the
				// ClassCastException is caught below and shown as an error.
				photosZipStream = (FileInputStream) getContentResolver().openInputStream(zipFile);
                photosDirectory = getFilesDir().getAbsolutePath() + File.separator + "fotosProdutos";

				// The question dialog is posted to the main looper 100 ms later instead of being
				// shown inside onActivityResult.
				Handler handler = new Handler(Looper.getMainLooper());
				final MenuActivity self = this;
                handler.postDelayed(new Runnable() {
                    public void run() {
						self.askDeleteOldPhotos();
                    }
                }, 100);
            } catch (IOException ex) {
                FormatUtils.showError(this, ex.getMessage());
            } catch (Exception ex) {
				FormatUtils.showError(this, ex.getMessage());
			}
        }
    }

	/**
	 * Created in onCreate; used only to log the sync before an upload.
	 */
	private SyncLogWriter syncManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		syncManager = new SyncLogWriter(this);
		setContentView(R.layout.activity_menu);

		// Each tile records its use through FormatUtils.trackSerialNumber before opening its
		// screen or starting its action.
		customersButton = findViewById(R.id.gridCadastroClientes);
		customersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Cadastro de Cli/For");
				startActivity(new Intent(MenuActivity.this, BuscaClientesCadastroActivity.class));
			}
		});

		productsButton = findViewById(R.id.gridCadastroProdServ);
		productsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Busca de Produtos");
				ProductActivity.startSearchOnly(MenuActivity.this, true);
			}
		});

		movementButton = findViewById(R.id.gridMovimento);
		movementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With automatic check-in on, a sale needs location switched on and fine location
				// granted, checked in that order; a grant arriving later replays this click and
				// runs both checks again.
				if (settingsRepository.isAutoCheckin()) {
					boolean isTablet = MenuActivity.this.getResources().getBoolean(R.bool.Tablet);
					// Only picks the device word shown in the message, from the R.bool.Tablet
					// resource.
					String dispositivo = isTablet ? "tablet" : "celular";
					if (!isLocationEnabled()) {
						FormatUtils.showError(MenuActivity.this,
								"Por favor verifique se a localização do seu " + dispositivo + " está ativa antes de iniciar uma venda.");
						return;
					}
					if (!hasLocationPermission()) {
						// Request code 2: a grant handled in onRequestPermissionsResult re-triggers
						// this sale click.
						PermissionHelper.requestPermissions(MenuActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
						return;
					}
				}

				FormatUtils.trackSerialNumber(company, "Movimento");
				startActivity(new Intent(MenuActivity.this, MovimentoActivity.class));
			}
		});

		syncButton = findViewById(R.id.gridSync);
		syncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Sync");
				confirmSync();
			}
		});

		changeUserButton = findViewById(R.id.btnTrocaUsuario);
		changeUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An open visit blocks the user switch so the visit is not left behind for another
				// user.
				if (activeVisit != null) {
					FormatUtils.showError(MenuActivity.this,
							"Antes de trocar o usuário, por favor faça o check-out da visita atual.");
					return;
				}

				try {
					// The stored employee and branch rows are deleted before the login screen
					// opens, so loadData will find the newly logged-in rows next time.
					employeesDao.delete(employee);
					branchesDao.delete(branch);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
				SalesPersonLoginActivity.start(MenuActivity.this);
				finish();
				FormatUtils.trackSerialNumber(company, "Trocou usuário");
			}
		});

		// Called after the listeners are attached, which read the fields only when clicked, and
		// before the views below that display employee, device and branch data.
		loadData();

		userNameText = (TextView) findViewById(R.id.txtNomeUsuario);
		userNameText.setText(employee.getNickname());

		macAddressText = (TextView) findViewById(R.id.lblDeviceMacAddress);
		macAddressText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "macAddress" tag keeps a second tap from stacking another dialog.
				boolean deviceIdAlreadyShowing = getSupportFragmentManager().findFragmentByTag("macAddress") != null;
				if (deviceIdAlreadyShowing) {
					return;
				}
				FormatUtils.trackSerialNumber(company, "Abriu tela Informar-MacAddress");
				new DeviceIdFragment(macAddressText.getText().toString()).show(getSupportFragmentManager(), "macAddress");
			}
		});
		String mac = companyDevices.getMacAddress();
		// Only a non-empty MAC is shown, uppercased with the English locale so the case mapping
		// does not depend on the device language.
		if (!TextUtils.isEmpty(mac)) {
			mac = mac.toUpperCase(Locale.ENGLISH);
			macAddressText.setText(mac);
		}

		versionText = (TextView) findViewById(R.id.txtVersion);
		// The version name is read from the package manager and shown after the product label.
		PackageInfo pInfo = null;
		try {
			pInfo = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		versionText.setText("Vendedor Externo V" + version);

		branchText = (TextView) findViewById(R.id.txtFilial);
		branchText.setText(branch.getBranchCode() + " - " + branch.getName());

		// The four tiles below all follow the same pattern: track the tap, validate the license,
		// then start one service action; this one uses code 5, receivables 4, stock 3 and credit
		// limit 2.
		lastPurchasesButton = findViewById(R.id.btnSyncUltimasCompras);
		lastPurchasesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Sync Últimas Compras");

 				// Validar licença
				validateLicense(new AuthCallback(MenuActivity.this, company.getName(), companyDevices.getMacAddress()) {
					@Override
					public void onFinished() {
						hideLoading();
					}

					@Override
					public void onLicensed(Company company, CompanyDevices companyDevices) {
						startSyncService(5);
					}
				});
			}
		});
		receivablesButton = findViewById(R.id.btnSyncContasAReceber);
		receivablesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Sync Contas a receber");

				// Validar licença
				validateLicense(new AuthCallback(MenuActivity.this, company.getName(), companyDevices.getMacAddress()) {
					@Override
					public void onFinished() {
						hideLoading();
					}

					@Override
					public void onLicensed(Company company, CompanyDevices companyDevices) {
						startSyncService(4);
					}
				});
			}
		});
		stockButton = findViewById(R.id.btnSyncEstoque);
		stockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Sync Estoque");

				// Validar licença
				validateLicense(new AuthCallback(MenuActivity.this, company.getName(), companyDevices.getMacAddress()) {
					@Override
					public void onFinished() {
						hideLoading();
					}

					@Override
					public void onLicensed(Company company, CompanyDevices companyDevices) {
						startSyncService(3);
					}
				});
			}
		});
		creditLimitButton = findViewById(R.id.btnSyncLimiteCredito);
		creditLimitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Sync Limite de Crédito");


				// Validar licença
				validateLicense(new AuthCallback(MenuActivity.this, company.getName(), companyDevices.getMacAddress()) {
					@Override
					public void onFinished() {
						hideLoading();
					}

					@Override
					public void onLicensed(Company company, CompanyDevices companyDevices) {
						startSyncService(2);
					}
				});
			}
		});

		// Starts the file picker; the import itself continues in onActivityResult.
		importPhotosButton = findViewById(R.id.btnImportaFotos);
		importPhotosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormatUtils.trackSerialNumber(company, "Importar Fotos");
				openFilePicker();
			}
		});

		checkInLayout = findViewById(R.id.linearCheckIn);
		checkInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Manual check-in is refused when automatic check-in is configured; otherwise only
				// one check-in dialog may be open, and location must be on and granted, with
				// request code 1 replaying this click after a grant.
				if (settingsRepository.isAutoCheckin()) {
					FormatUtils.showError(MenuActivity.this,
						"A configuração de check-in automático está habilitada no Vendedor Externo - Sync.\n" +
						"Neste caso, o check-in é feito automaticamente ao iniciar uma venda."
					);
					return;
				}

				if (getSupportFragmentManager().findFragmentByTag("CheckIn") != null) {
					return;
				}
				if (!isLocationEnabled()) {
					FormatUtils.showError(MenuActivity.this,
							"Por favor verifique se a localização do seu tablet está ativa antes de iniciar o check-in.");
					return;
				}
				if (!hasLocationPermission()) {
                    PermissionHelper.requestPermissions(MenuActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    return;
                }
				FormatUtils.trackSerialNumber(company, "Abriu tela Check-In");
				new CheckinFragment().show(getSupportFragmentManager(), "CheckIn");
			}
		});

		checkOutLayout = findViewById(R.id.linearCheckOut);
		checkOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check-out copies the check-in coordinates as the check-out coordinates, marks
				// the visit finished, stamps the current time, saves the row, then clears
				// activeVisit and reloads the tiles.
				FormatUtils.showConfirmDialog(MenuActivity.this, "Deseja realmente realizar o check-out da visita atual?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							FormatUtils.trackSerialNumber(company, "Check-Out");
							activeVisit.setLatitudeCheckOut(activeVisit.getLatitudeCheckIn());
							activeVisit.setLongitudeCheckOut(activeVisit.getLongitudeCheckIn());
							activeVisit.setFinalizado(true);
							activeVisit.setDataCheckOut(FormatUtils.now());
							visitaDao.update(activeVisit);
							activeVisit = null;
							updateCheckInState();
						} catch (Exception ex) {
							FormatUtils.showError(MenuActivity.this, ex.getLocalizedMessage());
						}
					}
				});
			}
		});

		// Same views as looked up above; the remaining lookups supply the overlay, status line and
		// check-out labels used by showLoading, hideLoading and CheckInLoader.
		checkInLayout = findViewById(R.id.linearCheckIn);
		checkOutLayout = findViewById(R.id.linearCheckOut);
		loadingOverlay = (ViewGroup) findViewById(R.id.rlEsperaCircular);
		statusText = (TextView) findViewById(R.id.txtStatusSync);
		clientNameCheckOutText = (TextView) findViewById(R.id.nomeClienteCheckOut);
		visitTimeCheckOutText = (TextView) findViewById(R.id.tempoVisitaCheckOut);

		// Eleven tiles; changeUserButton and macAddressText are not listed, so they stay enabled
		// while the overlay is up.
		menuButtons = new View[]{
				customersButton,
				movementButton,
				syncButton,
				lastPurchasesButton,
				receivablesButton,
				stockButton,
				creditLimitButton,
				checkInLayout,
				checkOutLayout,
				productsButton,
				importPhotosButton
		};

		// First load of the check-in state; onResume triggers it again on every return.
		updateCheckInState();

		SyncIntentService.addListener(this);

		Intent resqIntent = new Intent();
		Intent it = getIntent();
		// When the activity is launched with a data URI, the archive is opened the same way as
		// from the picker, without the extension or MIME check, and the delete-old-photos question
		// is shown at once.
		if (it.getData() != null) {
			try {
				Uri zipFile = it.getData();
				photosZipStream = (FileInputStream) getContentResolver().openInputStream(zipFile);
				photosDirectory = getFilesDir().getAbsolutePath() + File.separator + "fotosProdutos";

				askDeleteOldPhotos();
			} catch (IOException ex) {
				FormatUtils.showError(this, ex.getMessage());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the listener stops the service calling back into a destroyed activity.
		SyncIntentService.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Code 1 comes from the check-in tile and code 2 from the sale tile; a grant replays the
		// original click, which repeats its checks, and a denial does nothing.
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkInLayout.performClick();
				}
				break;
			}
			case 2: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					movementButton.performClick();
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Defaults to true when the key is missing, which suppresses the shop-difference dialog
		// for this instance.
		diffMessageShown = savedInstanceState.getBoolean("mostrouMensagemDiferencas", true);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Every resume tries the shop-difference dialog (blocked after the first by
		// diffMessageShown) and reloads the check-in tiles, so returning from another screen
		// reflects any visit change.
		showShopDifferenceMessage();
		updateCheckInState();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mostrouMensagemDiferencas", this.diffMessageShown);
	}

	/**
	 * Runs on a background thread, reading the static photosZipStream into photosDirectory.
	 * Returns the number of file entries written; directory entries and ".deletar" entries are not
	 * counted. E.g. entries "a.jpg", "b.jpg", "c.deletar" and "sub/" delete c.jpg, create sub,
	 * write two files and return 2.
	 */
	public Integer importPhotos(boolean deleteCurrentPhotos) throws IOException {
		final int BUFFER = 16384;

		BufferedOutputStream bufferedOut;
		byte data[] = new byte[BUFFER];

		// A trailing separator lets entry names be appended directly, e.g. ".../fotosProdutos/"
		// plus "a.jpg".
		if (!photosDirectory.endsWith(File.separator)) photosDirectory += File.separator;
		File destinationDir = new File(photosDirectory);

		// When asked, only the folder's direct children are deleted; File.delete does not remove a
		// subfolder that still has contents.
		if (!destinationDir.exists()) destinationDir.mkdirs();
		else if (destinationDir.isDirectory() && deleteCurrentPhotos) {
			for (File subFile : destinationDir.listFiles()) subFile.delete();
		}
		if (!destinationDir.isDirectory()) destinationDir.mkdirs();

		ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(photosZipStream,
				BUFFER));
		ZipEntry entry;
		int importedPhotos = 0;
		// Entradas do zip não podem gravar nem apagar arquivos fora da pasta de fotos
		String destinationRoot = destinationDir.getCanonicalPath();
		while ((entry = zipStream.getNextEntry()) != null) {
			String entryPath = photosDirectory + entry.getName();

			// An entry whose name contains ".deletar" is a removal request: that text is replaced
			// by ".jpg" to name the file to delete, e.g. "123.deletar" removes "123.jpg", and no
			// data is read for it.
			if (entry.getName().contains(".deletar")) {
				File toDelete = new File(photosDirectory + entry.getName().replace(".deletar", ".jpg"));
				String deletePath = toDelete.getCanonicalPath();
				// The target must be the root itself or lie under root plus a separator; the
				// separator keeps a sibling such as "fotosProdutos2" from passing the prefix test.
				// Any violation aborts the whole import, leaving files already written in place.
				if (!deletePath.equals(destinationRoot) && !deletePath.startsWith(destinationRoot + File.separator)) {
					throw new IOException("Entrada inválida: " + entry.getName());
				}
				if (toDelete.exists()) toDelete.delete();
				continue;
			}

			File entryFile = new File(entryPath);
			String canonicalEntryPath = entryFile.getCanonicalPath();
			if (!canonicalEntryPath.equals(destinationRoot) && !canonicalEntryPath.startsWith(destinationRoot + File.separator)) {
				throw new IOException("Entrada inválida: " + entry.getName());
			}
			// Directory entries only create folders; a file entry gets its parent folders created
			// before writing.
			if (entry.isDirectory()) {
				if (!entryFile.isDirectory()) {
					entryFile.mkdirs();
				}
				continue;
			} else {
				File directory = entryFile.getParentFile();
				if (directory != null && !directory.isDirectory()) directory.mkdirs();
			}

			// Existing files with the same name are overwritten, not appended to.
			FileOutputStream fileOs = new FileOutputStream(entryFile, false);
			bufferedOut = new BufferedOutputStream(fileOs, BUFFER);
			try {
				int byteIndex;
				// Copies in 16 KiB chunks until read returns -1 at the end of the current entry.
				while ((byteIndex = zipStream.read(data, 0, BUFFER)) != -1) {
					bufferedOut.write(data, 0, byteIndex);
				}
				zipStream.closeEntry();
			} finally {
				bufferedOut.flush();
				bufferedOut.close();
			}
			++importedPhotos;
		}
		// Closing the zip stream also closes the wrapped photosZipStream, so each import consumes
		// the stream it was given.
		zipStream.close();

		return importedPhotos;
	}

	/**
	 * Each call starts a new loader; the tiles switch only when its query finishes.
	 */
	public void updateCheckInState() {
		new CheckInLoader(this).execute();
	}

	/**
	 * Holds the activity through a weak reference so a pending query does not keep a destroyed
	 * activity alive; the DAO is copied at construction because the query runs off the UI thread.
	 */
	private static class CheckInLoader extends AsyncTask<Void, Void, VisitaCheckIn> {
		private final Dao<VisitaCheckIn, String> visitaDao;
		private final WeakReference<MenuActivity> activityRef;
		private Exception loadError = null;

		CheckInLoader(MenuActivity parent) {
			this.activityRef = new WeakReference<>(parent);
			this.visitaDao = parent.visitaDao;
		}

		@Override
		protected VisitaCheckIn doInBackground(Void... params) {
			try {
				// The first visit whose Finalizado column is false, or null when every visit is
				// finished.
				return visitaDao.queryBuilder().where().eq("Finalizado", false).queryForFirst();
			} catch (Exception ex) {
				loadError = ex;
			}
			return null;
		}

		@Override
		protected void onPostExecute(VisitaCheckIn visitaCheckIn) {
			MenuActivity parent = activityRef.get();
			// The activity has been collected, so there are no views to update.
			if (parent == null) return;

			// On error both tiles remain hidden, as onPreExecute left them.
			if (loadError != null) {
				FormatUtils.showError(parent, loadError.getLocalizedMessage());
				return;
			}
			parent.activeVisit = visitaCheckIn;
			if (parent.activeVisit == null) {
				parent.checkOutLayout.setVisibility(View.GONE);
				parent.checkInLayout.setVisibility(View.VISIBLE);
			} else {
				parent.checkOutLayout.setVisibility(View.VISIBLE);
				parent.checkInLayout.setVisibility(View.GONE);
				parent.clientNameCheckOutText.setText(parent.activeVisit.getClientsName());
				parent.visitTimeCheckOutText.setText("Iniciou: " + FormatUtils.formatDateTime(parent.activeVisit.getDataCheckIn()));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadError = null;
			MenuActivity parent = activityRef.get();
			if (parent == null) return;
			parent.checkOutLayout.setVisibility(View.GONE);
			parent.checkInLayout.setVisibility(View.GONE);
		}
	}
}
