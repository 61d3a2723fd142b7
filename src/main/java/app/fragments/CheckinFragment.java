/*
 * Records a client visit check-in from a dialog. The user picks a client by typing a code or by
 * using a search activity. Meanwhile the GPS and network providers feed fixes into lastLocation
 * and recolor the accuracy indicators. Pressing start checks the code and the location, looks up
 * the client and stores a VisitaCheckIn row with the fix's coordinates, accuracy and speed. It
 * then dismisses the dialog and has MenuActivity refresh its check-in state. onCreate must run
 * initDaos before the view's listeners use clientsDao and employee, and the location updates
 * registered in onCreateView are removed in onDismiss.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.BuscaClientesSaidaActivity;
import com.ralvazo.s9_mobile.activities.MenuActivity;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Locale;
import java.util.UUID;

import app.database.DatabaseHelper;
import app.listeners.EnterKeyListener;
import app.util.FormatUtils;
import androidx.fragment.app.DialogFragment;

/**
 * Must be shown from a MenuActivity, because onCreateView casts the host activity to it.
 */
public class CheckinFragment extends DialogFragment {

	private Dao<Clients, String> clientsDao;
	private Dao<VisitaCheckIn, String> visitDao;

	private DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(getActivity());
	}

	/**
	 * Loads both DAOs and the first employees row, with no filter. Any SQLException becomes a
	 * RuntimeException, so the fragment fails in onCreate instead of leaving null DAOs. Later code
	 * calls employee.getEmployeesId() with no null check, so an employees row must exist.
	 */
	private void initDaos() {

		try {
			clientsDao = getDatabaseHelper().getClientsDao();
			visitDao = getDatabaseHelper().getVisitaCheckInDao();
			employee = getDatabaseHelper().getEmployeesDao()
					.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Matches results from BuscaClientesSaidaActivity in onActivityResult.
	 */
	private static final int REQUEST_SELECT_CLIENT = 16;

	private LocationManager locationManager;
	private LocationListener locationListener;
	/**
	 * Latest fix from either provider, whatever its accuracy. It is null until the first callback,
	 * and while it is null check-in and the map button do nothing.
	 */
	private Location lastLocation;
	private Employees employee;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the code and name fields as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		View rootView = getView();
		final EditText codeField = (EditText) rootView
				.findViewById(R.id.codigoCliente);

		TextView nomeField = (TextView) rootView.findViewById(R.id.nomeCliente);
		if (requestCode == REQUEST_SELECT_CLIENT) {
			// The chosen client arrives serialized under "cliente". Both fields are cleared first,
			// so a null client leaves them empty instead of showing an older selection.
			Clients cliente = (Clients) data.getSerializableExtra("cliente");
			codeField.setText("");
			nomeField.setText("");
			if (cliente != null) {
				codeField.setText(String.valueOf(cliente.getCode()));
				nomeField.setText(cliente.getName());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAOs and the employee must be loaded before onCreateView wires listeners that query
		// them.
		initDaos();
	}

	@SuppressLint("MissingPermission")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final MenuActivity menuActivity = (MenuActivity) getActivity();
		final View rootView = LayoutInflater.from(menuActivity).inflate(
				R.layout.fragment_checkin, container, false);

		final EditText codeField = (EditText) rootView
				.findViewById(R.id.codigoCliente);

		final TextView nomeField = (TextView) rootView
				.findViewById(R.id.nomeCliente);

		final View btnIniciar = rootView.findViewById(R.id.btnIniciar);

		View btnBuscarCliente = rootView.findViewById(R.id.btnBuscarCliente);
		final TextView statusLocationView = (TextView) rootView
				.findViewById(R.id.statusLocalizacao);
		final TextView locationLabel = (TextView) rootView
				.findViewById(R.id.labellocalizacao);
		final LinearLayout icoLocalizando = (LinearLayout) rootView
				.findViewById(R.id.icolocalizando);

		final LinearLayout icoMa = (LinearLayout) rootView
				.findViewById(R.id.icoma);

		final LinearLayout icoBoa = (LinearLayout) rootView
				.findViewById(R.id.icoboa);

		final LinearLayout icoMedia = (LinearLayout) rootView
				.findViewById(R.id.icomedia);

		View btnMostraMapa = (RelativeLayout) rootView
				.findViewById(R.id.btnmostralocalizacao);

		// Selecting all on focus lets a new code replace the old one when typed.
		codeField.setSelectAllOnFocus(true);

		btnBuscarCliente.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(menuActivity,
						BuscaClientesSaidaActivity.class);
				startActivityForResult(intent, REQUEST_SELECT_CLIENT);
			}

		});

		btnIniciar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					FormatUtils.clearErrorsInView(rootView);
					// Runs the focus-loss handler by hand, so the typed code is resolved against
					// the client table, or cleared, before it is checked, just as when the user
					// leaves the field.
					codeField.getOnFocusChangeListener().onFocusChange(
							codeField, false);
					// After that lookup, empty text means no client matched.
					if (TextUtils.isEmpty(codeField.getText().toString())) {
						codeField.setError("Informe um cliente");
						codeField.requestFocus();
						return;
					}

					if (lastLocation == null) {
						FormatUtils.showError(rootView.getContext(),
								"Não foi possível detectar a sua localização.");
						return;
					}

					// Searches by Codigo only. The focus handler has already cleared any code that
					// failed its seller filter, so the text here is one it accepted.
					Clients cliente = clientsDao
							.queryBuilder()
							.where()
							.eq("Codigo", codeField.getText().toString())
							.queryForFirst();

					// The visit gets a random UUID key, and its coordinates, accuracy and speed
					// all come from the same latest fix.
					final VisitaCheckIn visita = new VisitaCheckIn();
					visita.setId(UUID.randomUUID().toString());
					visita.setClientsId(cliente.getRowKey());
					visita.setDataCheckIn(FormatUtils.now());
					visita.setLatitudeCheckIn(lastLocation.getLatitude());
					visita.setLongitudeCheckIn(lastLocation.getLongitude());
					visita.setOrdemFuncionario(employee.getEmployeesId());
					visita.setClientsCode(cliente.getClientsCode());
					visita.setClientsName(cliente.getName());
					visita.setAccuracyCheckIn(lastLocation.getAccuracy());
					visita.setSpeedCheckIn(lastLocation.getSpeed());

					// The row is saved before dismiss. Dismissing runs onDismiss, which stops
					// location updates, and MenuActivity then refreshes its check-in state.
					visitDao.create(visita);
					dismiss();
					menuActivity.updateCheckInState();
				} catch (Exception ex) {
					FormatUtils.showError(menuActivity,
							ex.getLocalizedMessage());
				}
			}
		});

		codeField.setOnKeyListener(new EnterKeyListener(btnIniciar));
		codeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs only when the field loses focus, and also when the start button invokes
				// this handler directly.
				if (!hasFocus) {
					try {
						if (TextUtils.isEmpty(codeField.getText().toString())) {
							codeField.setText("");
							nomeField.setText("");
							return;
						}

						// Builds (Ordem_Vendedor = employee id OR Ordem_Vendedor = 0) AND Codigo =
						// text. or(2) joins the two clauses before it, and and(2) joins that group
						// with the code clause. For example, for employee 7 and code "123", client
						// 123 matches only if its seller is 7 or 0.
						Where<Clients, String> where = clientsDao.queryBuilder().where();
						where.eq("Ordem_Vendedor", employee.getEmployeesId());
						where.eq("Ordem_Vendedor", 0);
						where.or(2);
						where.eq("Codigo", codeField.getText().toString());
						where.and(2);
						Clients cliente = where.queryForFirst();

						// Both fields are cleared and then refilled. An unmatched code leaves them
						// empty, and a match rewrites the code from cliente.getCode().
						codeField.setText("");
						nomeField.setText("");
						if (cliente != null) {
							codeField.setText(String.valueOf(cliente.getCode()));
							nomeField.setText(cliente.getName());
						}

					} catch (SQLException e) {
						// SQL errors are rethrown unchecked from a UI callback.
						throw new RuntimeException(e);
					}
				}
			}
		});

		locationManager = (LocationManager) rootView.getContext()
				.getSystemService(Context.LOCATION_SERVICE);

		locationListener = new LocationListener() {

			public void onLocationChanged(Location location) {
				// Every fix is stored, so check-in accepts the poor tier too; the tiers below only
				// change the indicator.
				lastLocation = location;

				// Good tier, shown in green: accuracy under 100 m and speed under 6.95 m/s (about
				// 25 km/h).
				if (location.getAccuracy() < 100
						&& location.getSpeed() < 6.95) {
					locationLabel.setTextColor(Color.parseColor("#71b752"));
					statusLocationView.setVisibility(View.INVISIBLE);
					locationLabel.setVisibility(View.VISIBLE);
					icoLocalizando.setVisibility(View.INVISIBLE);
					icoBoa.setVisibility(View.VISIBLE);
					icoMa.setVisibility(View.INVISIBLE);

				} else if (location.getAccuracy() <= 500) {
					locationLabel.setTextColor(Color.parseColor("#dc9031"));
					statusLocationView.setVisibility(View.INVISIBLE);
					locationLabel.setVisibility(View.VISIBLE);
					icoLocalizando.setVisibility(View.INVISIBLE);
					icoBoa.setVisibility(View.INVISIBLE);
					icoMa.setVisibility(View.INVISIBLE);
					icoMedia.setVisibility(View.VISIBLE);
					return;
				} else {
					// Poor tier, shown in red: accuracy above 500 m.
					locationLabel.setTextColor(Color.parseColor("#c62f30"));
					statusLocationView.setVisibility(View.INVISIBLE);
					locationLabel.setVisibility(View.VISIBLE);
					icoLocalizando.setVisibility(View.INVISIBLE);
					icoBoa.setVisibility(View.INVISIBLE);
					icoMa.setVisibility(View.VISIBLE);
				}
	
					// Only the good and poor branches reach this line, so it hides the medium icon
					// for them.
					icoMedia.setVisibility(View.INVISIBLE);
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

		};

		// Registers each provider the device has: GPS at 1000 ms and network at 500 ms, both with
		// a 100 m minimum distance. Both feed one listener, so lastLocation holds whichever
		// provider reported last. With neither provider, check-in always reports the location
		// error.
		if (locationManager.getAllProviders().contains(
				LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 1000, 100, locationListener);
		}
		if (locationManager.getAllProviders().contains(
				LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 500, 100, locationListener);
		}

		btnMostraMapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (lastLocation == null) {
					return;
				}

				// %1$f and %2$f are each used twice: once as the map center and once as the query
				// pin labelled Visita.
				String uriformat = "geo:%1$f,%2$f?q=%1$f,%2$f(Visita)";
				// Locale.ENGLISH forces a dot as the decimal separator, so the geo URI parses
				// whatever the device locale is.
				String uri = String.format(Locale.ENGLISH, uriformat,
						lastLocation.getLatitude(), lastLocation.getLongitude());

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(uri));

				menuActivity.startActivity(intent);
			}
		});

		return rootView;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);

		// The listener is null if onCreateView never ran. Removing it stops updates from both
		// providers.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Builds an untitled dialog sized from two dimension resources, instead of the default dialog
	 * layout.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), getTheme());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		int height = getResources().getDimensionPixelSize(
				R.dimen.height_movimento_inicio);
		int width = getResources().getDimensionPixelSize(
				R.dimen.width_movimento_inicio);
		dialog.getWindow().setLayout(width, height);
		return dialog;
	}
}
