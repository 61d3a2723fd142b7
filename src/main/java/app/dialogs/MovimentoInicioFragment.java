/*
 * Runs the opening step of a sale, where the user chooses an operation and a client by typing
 * codes or picking them in search activities, then either starts a new sale or reopens an existing
 * one. The focus-change listeners on the two code fields do the lookup: each resolves the typed
 * code, fills the name label and sets the pin buttons. Other handlers call these listeners
 * directly with hasFocus false before they read a field. The client listener also stores the
 * resolved client in a field that the start button reads. With auto check-in on, location updates
 * fill lastLocation, which the check-in record and the map button read. Pinned codes are kept in
 * the "Configuracao_Inicio" preferences and filled in again each time the view is created.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.database.DatabaseHelper;
import app.listeners.EnterKeyListener;
import app.sales.SettingsRepository;
import app.util.FormatUtils;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.BuscaClientesSaidaActivity;
import com.ralvazo.s9_mobile.activities.BuscaSaidasActivity;
import com.ralvazo.s9_mobile.activities.MovimentoActivity;
import com.ralvazo.s9_mobile.activities.OperacoesActivity;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.ContasAReceber;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.Operacoes;
import com.ralvazo.s9_mobile.bean.VisitaCheckIn;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Runs as a non-cancelable dialog. The back key finishes the hosting activity, so this dialog
 * closes only by starting a sale, loading an existing one, or leaving.
 */
public class MovimentoInicioFragment extends androidx.fragment.app.DialogFragment {

    /**
     * The four DAOs are assigned in initDaos from onCreate, so they exist before onCreateView
     * attaches any listener that queries them.
     */
    private com.j256.ormlite.dao.Dao<Operacoes, String> operacoesDao;
    private com.j256.ormlite.dao.Dao<Clients, String> clientsDao;
    private com.j256.ormlite.dao.Dao<ContasAReceber, String> contasAReceberDao;
    private com.j256.ormlite.dao.Dao<VisitaCheckIn, String> visitaCheckInDao;
    /**
     * Assigned only when auto check-in is on, so onDestroyView treats null as "no updates were
     * requested".
     */
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Latest fix from either provider, overwritten on every update and null until the first one
     * arrives. registerCheckIn and the map button both read it.
     */
    private Location lastLocation;
    /**
     * First row of the employees table. It filters the client lookup by seller and is recorded on
     * each check-in.
     */
    private Employees employee;
    /**
     * Last client resolved by the client code field's focus listener, or null when that lookup
     * found nothing. The start button hands this object to the sale, so the listener must run
     * before it is read.
     */
    private Clients client;

    /**
     * Dialog subclass whose only purpose is to change what the back key does.
     */
    private class FullScreenDialog extends Dialog {

        public FullScreenDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            // Closes the whole activity, not only the dialog, so the screen behind cannot be
            // reached without choosing a sale.
            getActivity().finish();
        }
    }

    private DatabaseHelper getHelper() {
        return DatabaseHelper.getInstance(getActivity());
    }

    /**
     * Runs from onCreate. A SQLException is rethrown unchecked, so a database failure here stops
     * the fragment instead of leaving null DAOs behind.
     */
    private void initDaos() {
        try {
            operacoesDao = getHelper().getOperacoesDao();
            clientsDao = getHelper().getClientsDao();
            // OrmLite's queryForFirst gives null when the table is empty, so employee can be null.
            employee = getHelper().getEmployeesDao().queryBuilder().queryForFirst();
            contasAReceberDao = getHelper().getContasAReceberDao();
            visitaCheckInDao = getHelper().getVisitaCheckInDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Receives the results of the three search activities that onCreateView starts with request
     * codes 1, 2 and 3. A cancelled search returns here with a non-OK code and leaves the fields
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The views already exist at this point, so they are found again under the current root
        // view.
        final MovimentoActivity activity = (MovimentoActivity) getActivity();
        final View rootView = getView();


        final EditText codigoOperacao = (EditText) rootView.findViewById(R.id.codigoOperacao);
        final TextView nomeOperacao = (TextView) rootView.findViewById(R.id.nomeOperacao);
        final EditText codigoCliente = (EditText) rootView.findViewById(R.id.codigoCliente);
        final TextView nomeCliente = (TextView) rootView.findViewById(R.id.nomeCliente);

        // Same preferences file that onCreateView uses for pinned codes. A pinned code decides
        // whether the unpin button is shown.
        final SharedPreferences prefs = activity.getSharedPreferences("Configuracao_Inicio", android.content.Context.MODE_PRIVATE);

        final View pinOperacao = rootView.findViewById(R.id.btnPinOperacao);
        final View pinCliente = rootView.findViewById(R.id.btnPinCliente);
        final View unpinOperacao = rootView.findViewById(R.id.btnUnPinOperacao);
        final View unPinCliente = rootView.findViewById(R.id.btnUnPinCliente);


        switch (requestCode) {
            // Result of btnBuscarOperacao (OperacoesActivity), carried in the serializable extra
            // "operacao".
            case 1:

                final Operacoes operacao = (Operacoes) data.getSerializableExtra("operacao");
                // Fields are cleared first, so a missing extra leaves both empty instead of
                // keeping the old operation.
                codigoOperacao.setText("");
                nomeOperacao.setText("");

                if (operacao != null) {
                    codigoOperacao.setText(String.valueOf(operacao.getCodigo()));
                    nomeOperacao.setText(operacao.getNome());
                    codigoCliente.requestFocus();

                    // If the chosen operation's code equals the pinned code, the pin button is
                    // swapped for unpin. For example, pinned "5" and chosen code 5 shows unpin.
                    if (prefs.contains("codOperacao") && prefs.getString("codOperacao", "0").equals(String.valueOf(operacao.getCodigo()))) {
                        pinOperacao.setVisibility(View.GONE);
                        unpinOperacao.setVisibility(View.VISIBLE);
                    }
                }

                break;

            // Result of btnBuscarCliente. Only the text fields are filled here; the client field
            // is set later, when the client focus listener runs on this code, for example from the
            // start button.
            case 2:

                final Clients cliente = (Clients) data.getSerializableExtra("cliente");
                codigoCliente.setText("");
                nomeCliente.setText("");

                if (cliente != null) {
                    codigoCliente.setText(String.valueOf(cliente.getCode()));
                    nomeCliente.setText(cliente.getName());

                    if (prefs.contains("codCliente") && prefs.getString("codCliente", "0").equals(cliente.getCode())) {
                        pinCliente.setVisibility(View.GONE);
                        unPinCliente.setVisibility(View.VISIBLE);
                    }
                }

                break;

            // Result of btnBuscar: an existing sale chosen by its "sequencia" is loaded into the
            // activity's sale. The dialog then closes without the client, operation or overdue
            // checks used for a new sale.
            case 3:
                final String sequencia = data.getStringExtra("sequencia");
                activity.getVenda().loadSale(sequencia);
                activity.selectDefaultTabela();
                activity.snapshotState();
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DAOs and employee must be loaded before onCreateView, whose restore-and-lookup steps
        // query them at once.
        initDaos();
    }

    @Override
    @SuppressLint("MissingPermission")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout, wires every button and both focus listeners, restores pinned codes
        // and starts location tracking when needed. Listeners are attached before the pinned codes
        // are restored, because restoring calls those listeners.
        final MovimentoActivity activity = (MovimentoActivity) getActivity();

        final View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_movimento_inicio, container, false);
        final EditText codigoOperacao = (EditText) rootView.findViewById(R.id.codigoOperacao);
        final TextView nomeOperacao = (TextView) rootView.findViewById(R.id.nomeOperacao);
        final EditText codigoCliente = (EditText) rootView.findViewById(R.id.codigoCliente);
        final TextView nomeCliente = (TextView) rootView.findViewById(R.id.nomeCliente);
        final View btnIniciar = rootView.findViewById(R.id.btnIniciar);
        final View btnBuscar = rootView.findViewById(R.id.btnBuscar);
        final View btnBuscarOperacao = rootView.findViewById(R.id.btnBuscarOperacao);
        final View btnBuscarCliente = rootView.findViewById(R.id.btnBuscarCliente);
        final View btnVoltar = rootView.findViewById(R.id.btnVoltar);
        final RelativeLayout btn_mostralocalizacao = (RelativeLayout) rootView.findViewById(R.id.btnmostralocalizacao);
        final View pinOperacao = rootView.findViewById(R.id.btnPinOperacao);
        final View pinCliente = rootView.findViewById(R.id.btnPinCliente);
        final View unpinOperacao = rootView.findViewById(R.id.btnUnPinOperacao);
        final View unPinCliente = rootView.findViewById(R.id.btnUnPinCliente);
        final TextView statusLocalizacao = (TextView) rootView.findViewById(R.id.statusLocalizacao);
        final TextView labellocalizacao = (TextView) rootView.findViewById(R.id.labellocalizacao);
        final LinearLayout icolocalizando = (LinearLayout) rootView.findViewById(R.id.icolocalizando);
        final LinearLayout icoma = (LinearLayout) rootView.findViewById(R.id.icoma);
        final LinearLayout icoboa = (LinearLayout) rootView.findViewById(R.id.icoboa);
        final LinearLayout icomedia = (LinearLayout) rootView.findViewById(R.id.icomedia);

        // Holds the pinned codes under "codOperacao" and "codCliente". Pinning and unpinning write
        // through commit(), which saves synchronously.
        final SharedPreferences prefs = activity.getSharedPreferences("Configuracao_Inicio", android.content.Context.MODE_PRIVATE);
        final SettingsRepository settingsRepository = new SettingsRepository(activity);

        // Focusing a code field selects its text, so typing a new code replaces the old one.
        codigoOperacao.setSelectAllOnFocus(true);
        codigoCliente.setSelectAllOnFocus(true);

        // Pinning first runs the operation lookup, which clears an unknown code. Only a code that
        // was found is stored, and the buttons swap to unpin only then.
        pinOperacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codigoOperacao.getOnFocusChangeListener().onFocusChange(codigoOperacao, false);

                if (!TextUtils.isEmpty(codigoOperacao.getText().toString())) {
                    prefs.edit().putString("codOperacao", codigoOperacao.getText().toString()).commit();
                    pinOperacao.setVisibility(View.GONE);
                    unpinOperacao.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same as pinning the operation. The client code is resolved first, and an empty field
        // stores nothing.
        pinCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codigoCliente.getOnFocusChangeListener().onFocusChange(codigoCliente, false);

                if (!TextUtils.isEmpty(codigoCliente.getText().toString())) {
                    prefs.edit().putString("codCliente", codigoCliente.getText().toString()).commit();
                    pinCliente.setVisibility(View.GONE);
                    unPinCliente.setVisibility(View.VISIBLE);
                }
            }
        });

        // After the lookup, the stored code is removed only if the field still shows that same
        // pinned code. The buttons swap back to pin in every case.
        unpinOperacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codigoOperacao.getOnFocusChangeListener().onFocusChange(codigoOperacao, false);

                final String codOperacao = prefs.getString("codOperacao", "0");
                if (codigoOperacao.getText().toString().equals(codOperacao)) {
                    prefs.edit().remove("codOperacao").commit();
                }

                pinOperacao.setVisibility(View.VISIBLE);
                unpinOperacao.setVisibility(View.GONE);
            }
        });

        // Mirror of unpinning the operation, for the stored "codCliente" value.
        unPinCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codigoCliente.getOnFocusChangeListener().onFocusChange(codigoCliente, false);

                final String codCliente = prefs.getString("codCliente", "0");
                if (codigoCliente.getText().toString().equals(codCliente)) {
                    prefs.edit().remove("codCliente").commit();
                }

                pinCliente.setVisibility(View.VISIBLE);
                unPinCliente.setVisibility(View.GONE);
            }
        });

        // Request codes 1, 2 and 3 must match the cases in onActivityResult.
        btnBuscarOperacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, OperacoesActivity.class);
                startActivityForResult(it, 1);
            }
        });

        btnBuscarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, BuscaClientesSaidaActivity.class);
                startActivityForResult(it, 2);
            }
        });

        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, BuscaSaidasActivity.class);
                startActivityForResult(it, 3);
            }
        });

        btnVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the activity instead of dismissing the dialog, the same as the back key.
                activity.finish();
            }
        });

        // The order of steps matters. The client is resolved and required first, then the optional
        // check-in runs, then the operation is resolved and required, then overdue receivables are
        // checked. A failure at any step returns early and the dialog stays open.
        btnIniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Runs the client lookup so that the client field matches the typed code
                    // before it is used below.
                    codigoCliente.getOnFocusChangeListener().onFocusChange(codigoCliente, false);

                    if (TextUtils.isEmpty(codigoCliente.getText().toString())) {
                        codigoCliente.setError("Informe um cliente");
                        codigoCliente.requestFocus();
                        return;
                    }

                    // With auto check-in on, the activity's checkOutVisita runs before a new
                    // check-in is written. If registerCheckIn fails, the sale does not start.
                    if (settingsRepository.isAutoCheckin()) {
                        activity.checkOutVisita();

                        if (!registerCheckIn(rootView, codigoCliente, activity)) {
                            return;
                        }
                    }

                    // Errors left from an earlier attempt are cleared before the operation field
                    // is checked.
                    FormatUtils.clearErrorsInView(rootView);

                    codigoOperacao.getOnFocusChangeListener().onFocusChange(codigoOperacao, false);

                    if (TextUtils.isEmpty(codigoOperacao.getText().toString())) {
                        codigoOperacao.setError("Informe uma operação");
                        codigoOperacao.requestFocus();
                        return;
                    }

                    // The operation is loaded again by the code that the lookup left in the field.
                    final Operacoes operacao = operacoesDao.queryBuilder().where().eq("Codigo", codigoOperacao.getText().toString()).queryForFirst();
                    boolean valido = true;

                    // Quotes (type "ORC") skip the overdue check, and so does every operation type
                    // when the block setting is off.
                    if (!operacao.getTipo().equals("ORC") && settingsRepository.isBlockSaleWithOpenReceivables()) {
                        final Date hoje = FormatUtils.startOfToday();
                        // The cutoff is the start of today minus the configured days. For example,
                        // with 5 days, anything due before midnight five days ago counts as
                        // overdue.
                        final Date dataComparar = FormatUtils.addDays(hoje, -activity.getVenda().getSettings().getDaysToConsiderOverdue());
                        // OrmLite's Where combines clauses in postfix order: each and(n) or or(n)
                        // joins the last n clauses. The built filter reads (client = id AND due <
                        // cutoff) AND (type B OR N OR R OR H).
                        final Where<ContasAReceber, String> where = contasAReceberDao.queryBuilder().where();

                        // overdue accounts of the client with account type B, N, R or H
                        where.eq("Ordem_Cli_For", client.getClientsId());
                        where.lt("Data_Vencimento", dataComparar);
                        where.and(2);
                        where.eq("Tipo_Conta", "B");
                        where.eq("Tipo_Conta", "N");
                        where.eq("Tipo_Conta", "R");
                        where.eq("Tipo_Conta", "H");
                        where.or(4);
                        where.and(2);

                        // Any single matching account blocks the sale; a count of zero keeps it
                        // valid.
                        valido = where.countOf() <= 0;

                        if (!valido) {
                            // The message dialog only returns focus to the client field. This
                            // dialog stays open so another client can be chosen.
                            FormatUtils.showDialog(activity, "O cliente possui contas em atraso. Não será possível iniciar uma nova venda.",
                                                   new DialogInterface.OnClickListener() {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which) {
                                                           codigoCliente.requestFocus();
                                                       }
                                                   });
                        }
                    }

                    if (valido) {
                        // Both must be set before dismiss(), because closing the dialog reveals
                        // the sale screen that uses them.
                        activity.getVenda().setClient(client);
                        activity.getVenda().setOperation(operacao);

                        final SharedPreferences prefs = activity.getSharedPreferences("Buscar_Produtos", android.content.Context.MODE_PRIVATE);
                        // The "ultima_busca" value in "Buscar_Produtos" is reset to an empty
                        // string for the new sale.
                        prefs.edit().putString("ultima_busca", "").commit();
                        dismiss();
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        codigoCliente.setOnKeyListener(new EnterKeyListener(btnIniciar));

        // Resolves the operation when the field loses focus. Other handlers also call it directly
        // with hasFocus false, using it as the lookup routine.
        codigoOperacao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        if (TextUtils.isEmpty(codigoOperacao.getText().toString())) {
                            codigoOperacao.setText("");
                            nomeOperacao.setText("");
                            return;
                        }

                        // Match on the "Codigo" column; queryForFirst gives null when no operation
                        // has that code.
                        final Operacoes operacaoEncontrada = operacoesDao.queryBuilder().where()
                                                                         .eq("Codigo", codigoOperacao.getText().toString())
                                                                         .queryForFirst();

                        // The field and the pin state are reset before the match is filled back
                        // in. An unknown code therefore ends with an empty field and the pin
                        // button shown.
                        codigoOperacao.setText("");
                        nomeOperacao.setText("");
                        pinOperacao.setVisibility(View.VISIBLE);
                        unpinOperacao.setVisibility(View.GONE);

                        if (operacaoEncontrada != null) {
                            codigoOperacao.setText(String.valueOf(operacaoEncontrada.getCodigo()));
                            nomeOperacao.setText(operacaoEncontrada.getNome());

                            // Unpin is shown only when the found code equals the stored pinned
                            // code.
                            if (prefs.contains("codOperacao") &&
                                prefs.getString("codOperacao", "0").equals(String.valueOf(operacaoEncontrada.getCodigo()))) {
                                pinOperacao.setVisibility(View.GONE);
                                unpinOperacao.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        // Resolves the client code into the client field, the name label and the pin state. The
        // start button, the pin buttons and the restore steps call it directly.
        codigoCliente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (!hasFocus) {
                    try {
                        if (TextUtils.isEmpty(codigoCliente.getText().toString())) {
                            codigoCliente.setText("");
                            nomeCliente.setText("");
                            return;
                        }

                        // The query is skipped when the cached client already has the typed code.
                        // For example, a cached client 42 with text "42" keeps everything as is,
                        // while text "43" queries again.
                        if (client == null || client.getClientsCode() != Long.parseLong(codigoCliente.getText().toString())) {
                            // clients of the current seller or without a seller
                            final Where<Clients, String> where = clientsDao.queryBuilder().where();
                            where.eq("Ordem_Vendedor", employee.getEmployeesId());
                            where.eq("Ordem_Vendedor", 0);
                            where.or(2);
                            where.eq("Codigo", codigoCliente.getText().toString());
                            where.and(2);
                            // The filter built above reads (seller = this employee OR seller = 0)
                            // AND code = text. A client of another seller therefore resolves to
                            // null here.
                            client = where.queryForFirst();

                            // Fields and pin buttons are reset so that a failed lookup leaves the
                            // field empty and the client null.
                            codigoCliente.setText("");
                            nomeCliente.setText("");
                            pinCliente.setVisibility(View.VISIBLE);
                            unPinCliente.setVisibility(View.GONE);

                            if (client != null) {
                                codigoCliente.setText(String.valueOf(client.getCode()));
                                nomeCliente.setText(client.getName());

                                if (prefs.contains("codCliente") && prefs.getString("codCliente", "0").equals(client.getCode())) {
                                    pinCliente.setVisibility(View.GONE);
                                    unPinCliente.setVisibility(View.VISIBLE);
                                }

                                // The client's sale text, when present, is shown as an error
                                // message after the lookup.
                                final String textoVenda = client.getTextoVenda();

                                if (!TextUtils.isEmpty(textoVenda)) {
                                    // The message is posted to the view's queue, so it opens after
                                    // the current focus callback returns instead of during it.
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            FormatUtils.showError(rootView.getContext(), textoVenda);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        // Stops the DialogFragment from closing on an outside touch or back press. Back is also
        // overridden in FullScreenDialog.
        setCancelable(false);

        // A pinned operation is written into the field and resolved at once. An invalid stored
        // code is cleared by the lookup.
        if (prefs.contains("codOperacao")) {
            codigoOperacao.setText(prefs.getString("codOperacao", "0"));
            codigoOperacao.getOnFocusChangeListener().onFocusChange(codigoOperacao, false);
        }

        // Same for the pinned client, which also sets the client field and may show the client's
        // sale text.
        if (prefs.contains("codCliente")) {
            codigoCliente.setText(prefs.getString("codCliente", "0"));
            codigoCliente.getOnFocusChangeListener().onFocusChange(codigoCliente, false);
        }

        // Location tracking and the map button exist only with auto check-in on, because only the
        // check-in uses lastLocation.
        if (!settingsRepository.isAutoCheckin()) {
            btn_mostralocalizacao.setVisibility(View.GONE);
        } else {

            locationManager = (LocationManager) rootView.getContext().getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationListener() {

                // shows the location quality: good, medium or bad
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = location;

                    // getAccuracy is in meters and getSpeed in meters per second. Accuracy 50 with
                    // speed 2 is good; accuracy 50 with speed 10 goes to the next test, fails
                    // accuracy > 500 and is medium; accuracy 600 is bad.
                    if (location.getAccuracy() < 100 && location.getSpeed() < 6.95) {
                        labellocalizacao.setTextColor(Color.parseColor("#71b752"));
                        statusLocalizacao.setVisibility(View.INVISIBLE);
                        labellocalizacao.setVisibility(View.VISIBLE);

                        icolocalizando.setVisibility(View.INVISIBLE);
                        icoboa.setVisibility(View.VISIBLE);
                        icoma.setVisibility(View.INVISIBLE);
                    } else {
                        if (location.getAccuracy() > 500) {
                            labellocalizacao.setTextColor(Color.parseColor("#c62f30"));
                            statusLocalizacao.setVisibility(View.INVISIBLE);
                            labellocalizacao.setVisibility(View.VISIBLE);

                            icolocalizando.setVisibility(View.INVISIBLE);
                            icoboa.setVisibility(View.INVISIBLE);
                            icoma.setVisibility(View.VISIBLE);

                        } else {
                            labellocalizacao.setTextColor(Color.parseColor("#dc9031"));
                            statusLocalizacao.setVisibility(View.INVISIBLE);
                            labellocalizacao.setVisibility(View.VISIBLE);

                            icolocalizando.setVisibility(View.INVISIBLE);
                            icoboa.setVisibility(View.INVISIBLE);
                            icoma.setVisibility(View.INVISIBLE);
                            icomedia.setVisibility(View.VISIBLE);
                            // Returning early keeps the medium icon visible and skips the hide
                            // step at the end.
                            return;
                        }
                    }

                    // Reached only from the good and bad branches, which must hide a medium icon
                    // left from an earlier update.
                    icomedia.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}

                @Override
                public void onProviderDisabled(String provider) {}

                @Override
                public void onProviderEnabled(String provider) {}
            };

            // Only providers the device reports are requested, and both feed the same listener.
            // Each asks for updates at least 100 m apart, at 1000 ms for GPS and 500 ms for
            // network.
            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 100, locationListener);
            }

            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 100, locationListener);
            }

            btn_mostralocalizacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the first fix, tapping the button does nothing.
                    if (lastLocation == null) {
                        return;
                    }

                    // Locale.ENGLISH makes the coordinates use a dot as the decimal separator
                    // whatever the device locale is, as the geo URI needs.
                    String url = String.format(Locale.ENGLISH, "geo:%1$f,%2$f?q=%1$f,%2$f(Visita)", lastLocation.getLatitude(), lastLocation.getLongitude());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            });
        }

        return rootView;
    }

    /**
     * Returns true only after a check-in row is created, so the start button may go on. Any
     * exception on the way, including a lookup that finds no client, is shown as an error and
     * returns false.
     */
    private boolean registerCheckIn(final View rootView, EditText codigoCliente, MovimentoActivity activity) {
        try {
            if (lastLocation == null) {
                FormatUtils.showError(rootView.getContext(), "Não foi possível detectar a sua localização.");
                return false;
            }

            // The client is looked up by code alone, without the seller filter the focus listener
            // uses.
            final Clients clienteVisita = clientsDao.queryBuilder().where().eq("Codigo", codigoCliente.getText().toString()).queryForFirst();

            final VisitaCheckIn visitaCheckIn = new VisitaCheckIn();
            // Each check-in gets a random UUID as its id, so repeated starts for the same client
            // create separate rows.
            visitaCheckIn.setId(UUID.randomUUID().toString());
            visitaCheckIn.setClientsId(clienteVisita.getRowKey());
            visitaCheckIn.setDataCheckIn(FormatUtils.now());
            visitaCheckIn.setLatitudeCheckIn(lastLocation.getLatitude());
            visitaCheckIn.setLongitudeCheckIn(lastLocation.getLongitude());
            visitaCheckIn.setOrdemFuncionario(employee.getEmployeesId());
            visitaCheckIn.setClientsCode(clienteVisita.getClientsCode());
            visitaCheckIn.setClientsName(clienteVisita.getName());
            // Accuracy and speed are saved with the coordinates, so the fix quality that the
            // listener displayed is recorded too.
            visitaCheckIn.setAccuracyCheckIn(lastLocation.getAccuracy());
            visitaCheckIn.setSpeedCheckIn(lastLocation.getSpeed());

            visitaCheckInDao.create(visitaCheckIn);

            return true;
        } catch (Exception ex) {
            FormatUtils.showError(activity, ex.getLocalizedMessage());
            return false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the custom dialog so that the back key finishes the activity.
        final FullScreenDialog dialog = new FullScreenDialog(getActivity(), getTheme());
        // Android requires requestFeature before any content is set on the window, so the title is
        // removed here, before the dialog's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Width and height come from dimension resources, so each screen size can set its own
        // dialog size.
        final int height = getResources().getDimensionPixelSize(R.dimen.height_movimento_inicio);
        final int width = getResources().getDimensionPixelSize(R.dimen.width_movimento_inicio);

        dialog.getWindow().setLayout(width, height);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // onCreateView requests the location updates again for the new view.
        if (locationManager != null) {
            // Stops both providers' updates for this listener. No updates were requested when
            // locationManager is null.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The two field texts are stored under "codigo" and "cliente".
        super.onSaveInstanceState(outState);

        final View rootView = getView();
        final EditText codigoOperacao = (EditText) rootView.findViewById(R.id.codigoOperacao);
        final EditText codigoCliente = (EditText) rootView.findViewById(R.id.codigoCliente);

        outState.putString("codigo", codigoOperacao.getText().toString());
        outState.putString("cliente", codigoCliente.getText().toString());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // After the views have restored their state, both lookups run again so that the name
        // labels, pin buttons and client field match the restored codes.
        super.onViewStateRestored(savedInstanceState);

        final View rootView = getView();
        final EditText codigoOperacao = (EditText) rootView.findViewById(R.id.codigoOperacao);
        final EditText codigoCliente = (EditText) rootView.findViewById(R.id.codigoCliente);

        codigoOperacao.getOnFocusChangeListener().onFocusChange(codigoOperacao, false);
        codigoCliente.getOnFocusChangeListener().onFocusChange(codigoCliente, false);
    }

}
