/*
 * Edits one client record in a form backed by ORMLite DAOs. onCreate binds the views, loads the
 * DAOs and settings, then either fills the form from a client passed in the Intent or in saved
 * state, or clears it for a new client with the next free code. The shared client field is the
 * record in play: readFormIntoClient copies the widgets into it and fillForm copies it back.
 * Saving runs validateForm first, then saveClient updates or creates by code. A FormChangeTracker
 * is reset after every load, clear and save, and its flag decides whether back and New ask before
 * discarding edits.
 */
package com.ralvazo.s9_mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Company;
import com.ralvazo.s9_mobile.bean.CompanyDevices;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.Sales;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import base.AppBaseActivity;

import app.database.DatabaseHelper;
import app.sales.CharReplaceWatcher;
import app.sales.DatePickerFragment;
import app.sales.FormChangeTracker;
import app.sales.SettingsRepository;
import app.util.FormatUtils;
import app.util.TextMasks;

import filters.DecimalInputFilter;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Screen for creating, editing, deactivating and deleting one client. Its state lives in the
 * fields below and survives recreation through onSaveInstanceState.
 */
public class CliForActivity extends AppBaseActivity {
    /**
     * Bundle and Intent keys. clientExtraKey carries the serialized Clients both as the launch
     * extra and in saved state; isDirtyExtraKey carries the tracker flag across recreation.
     */
    private static String clientExtraKey = "client", isDirtyExtraKey = "isDirty";
    private Button newButton, addDataButton, deleteButton;
    private Button birthDateButton, foundingDateButton;
    private Spinner legalTypeSpinner;
    private Spinner stateProvinceSpinner;

    private EditText clientCodeField, clientNameField, fantasyNameField, cpfField, postalIdField, cnpjField, rgField,
            inscEstadualPfField, inscMunicipalField, numberField, addressField, neighborhoodField, complementField,
            cityField, phone1Field, phone2Field, faxField, emailField, capitalSocialField, quadroSocietarioField,
            clientesFornecField, consultaCreditoField, outrasInformacoesField, textoExibicaoField;

    private EditText cepEntregaField, enderecoEntregaField, numeroEntregaField, complementoEntregaField,
            bairroEntregaField, cidadeEntregaField, pontoReferenciaEntregaField;
    private Spinner estadoEntregaSpinner;

    /**
     * Label containers toggled by the legal-type spinner listener. The same listener also shows or
     * hides dummyLayout and dummyLayout2.
     */
    private LinearLayout cpfLabelLayout, rgLabelLayout, cnpjLabelLayout, dummyLayout, dummyLayout2;
    /**
     * Buttons that forward clicks to the spinners or open other screens for the current client.
     */
    private View stateProvinceSpinnerButton, legalTypeSpinnerButton, lastPurchasesButton, receivablesButton;

    /**
     * Opens the form empty: the null extra makes onCreate take the clearForm path.
     */
    public static void startNew(Activity from) {
        startWithClient(from, null);
    }

    /**
     * Passes the client as a Serializable extra, and onCreate reads it back with getSerializable,
     * so Clients must stay serializable for both the launch and the saved-state paths.
     */
    public static void startWithClient(Activity from, Clients client) {
        Intent intent = new Intent(from, CliForActivity.class);
        intent.putExtra(clientExtraKey, client);
        from.startActivity(intent);
    }

    /**
     * Record being edited. resetForm replaces it with a fresh Clients, fillForm with the loaded
     * one, and the date pickers and readFormIntoClient write into it.
     */
    private Clients client = null;

    /**
     * Assigned in loadDependencies. salesDao is used only by the delete guard, and
     * configuracoesDao only to read the CPF/CNPJ validation setting.
     */
    private Dao<Clients, String> clientsDao = null;
    private Dao<Sales, String> salesDao = null;
    private Dao<Configuracoes, String> configuracoesDao = null;

    /**
     * Per-field required flags, read by onCreate for the markers, by the phone watcher and by
     * validateForm.
     */
    private SettingsRepository clientFieldRules;
    /**
     * First rows of the company and employee tables. company is passed to trackSerialNumber on
     * save, and employees supplies the permission to edit synced clients.
     */
    private Company company;
    private Employees employees;
    /**
     * Created in bindViews. fillForm, clearForm and saveClient reset it, while back, New and
     * onSaveInstanceState read its flag.
     */
    private FormChangeTracker dirtyChecker = null;
    /**
     * True when a Configuracoes row enables VALIDAR_CPF_CNPJ. It gates only the checksum step in
     * validateForm, not the blank or duplicate checks.
     */
    private boolean validateCpfCnpj = false;

    /**
     * Help views shown for records without the V2 flag; bindViews gives each one a click listener
     * that explains why the fields are locked.
     */
    int[] helpViewIds = { R.id.helpCamposV2_1 };

    @Override
    public void onBackPressed() {
        if (this.dirtyChecker.hasChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.texto_alteracoes_dirtychecker)
                    .setTitle(R.string.titulo_dialog_atencao);
            // Add the buttons
            builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    exitActivity();
                }
            });
            builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();

            dialog.show();
        } else {
            this.exitActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_client_registration);

        this.bindViews();
        this.loadDependencies();

        this.findViewById(R.id.Obriga_Fantasia).setVisibility(clientFieldRules.isRequiredTradeName() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_CEP).setVisibility(clientFieldRules.isRequiredZip() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Bairro).setVisibility(clientFieldRules.isRequiredNeighborhood() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Complemento).setVisibility(clientFieldRules.isRequiredComplement() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_RG).setVisibility(clientFieldRules.isRequiredRg() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Telefone1).setVisibility(clientFieldRules.isRequiredPhones() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Telefone2).setVisibility(clientFieldRules.isRequiredPhones() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Cidade).setVisibility(clientFieldRules.isRequiredCityState() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_UF).setVisibility(clientFieldRules.isRequiredCityState() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Endereco).setVisibility(clientFieldRules.isRequiredAddress() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_FAX).setVisibility(clientFieldRules.isRequiredFax() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Numero).setVisibility(clientFieldRules.isRequiredNumber() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_CPF).setVisibility(clientFieldRules.isValidateBlankCpfCnpj() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_CNPJ).setVisibility(clientFieldRules.isValidateBlankCpfCnpj() ? View.VISIBLE : View.GONE);
        this.findViewById(R.id.Obriga_Endereco_Entrega).setVisibility(clientFieldRules.isRequiredDeliveryAddress() ? View.VISIBLE : View.GONE);

        // Saved state takes precedence over the Intent because onSaveInstanceState wrote the
        // in-progress form into the client; the Intent extra reflects only the record at launch.
        if(savedInstanceState != null) {
            client = (Clients) savedInstanceState.getSerializable(CliForActivity.clientExtraKey);
        }else {
            client = (Clients) this.getIntent().getExtras().getSerializable(CliForActivity.clientExtraKey);
        }

        if (client != null) {
            this.fillForm(client);
            //restore dirty-check state from the saved instance
            if(savedInstanceState != null) {
                if(savedInstanceState.getBoolean(CliForActivity.isDirtyExtraKey, false)) {
                    dirtyChecker.markDirty();
                }
            }
        } else {
            // No client was given, so the form starts blank with the next free code.
            this.clearForm();
        }
    }

    /**
     * Maps the legal-type spinner label to the one-letter code stored in Fis_Jur, e.g. "Jurídica"
     * gives "J". Any label other than the three handled gives null.
     */
    public static String fisicaJuridicaToCode(String fisicaJuridica) {
        String toRet;
        if (fisicaJuridica.equals("Física")) {
            toRet = "F";
        } else {
            if (fisicaJuridica.equals("Jurídica")) {
                toRet = "J";
            } else {
                if (fisicaJuridica.equals("Estrangeiro")) {
                    toRet = "E";
                } else {
                    toRet = null;
                }
            }
        }
        return toRet;
    }

    /**
     * Inverse of fisicaJuridicaToCode. fillForm uses it to find the spinner position for the
     * stored code, e.g. "F" gives "Física"; an unrecognised code gives null.
     */
    public static String codeToFisicaJuridica(String code) {
        String toRet;
        if (code.equals("F")) {
            toRet = "Física";
        } else {
            if (code.equals("J")) {
                toRet = "Jurídica";
            } else {
                if (code.equals("E")) {
                    toRet = "Estrangeiro";
                } else {
                    toRet = null;
                }
            }
        }
        return toRet;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cli_for, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == R.id.save) {
            if (this.validateForm()) this.saveClient();
        }else if(itemId == R.id.delete) {
            deactivateClient();
            clearForm();
        }else if(itemId == R.id.newClient) {
            clearForm();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveClient() {
        // Chooses between update and create by whether any row already has the code typed in the
        // code field. Both paths copy the form into client first and set state "A". The branch id
        // from the first Branches row is stamped as the altering branch on either path.
        try
        {
            FormatUtils.trackSerialNumber(company, "Gravou Cli / For");

            StatementBuilder<Clients, String> clientQb = this.clientsDao.queryBuilder();
            // Long.parseLong throws NumberFormatException on an empty or non-numeric code; only
            // SQLException is caught below.
            List<Clients> matchingClients = this.clientsDao.query(clientQb.where().eq("Codigo", Long.parseLong(clientCodeField.getText().toString())).prepare());

            DatabaseHelper db = DatabaseHelper.getInstance(this);
            Branches branch = db.getBranchesDao().queryBuilder().queryForFirst();

            client.setOrdemFilialAlteracao(branch.getBranchId());

            Toast toastMessage;
            // An existing code means the row is updated with the form values.
            if(matchingClients != null && matchingClients.size() > 0) {
                //updating
                readFormIntoClient();
                client.setState("A");
                this.clientsDao.update(client);
                toastMessage = Toast.makeText(this,
                        this.getResources().getString(R.string.client_updated_success), Toast.LENGTH_SHORT);
            } else {
                //creating
                readFormIntoClient();
                // Creation fills in values only the device knows: the first CompanyDevices row, a
                // random UUID row key, the first employee as seller, and EstaNoAzure false. The
                // delete, purchases and receivables buttons later require this row key.
                Employees employee = db.getEmployeesDao().queryBuilder().queryForFirst();
                CompanyDevices device = db.getCompanyDevicesDao().queryBuilder().queryForFirst();

                client.setCompanyDevicesId(device.getDeviceId());
                client.setRowKey(UUID.randomUUID().toString());
                client.setOrdemVendedor(employee.getEmployeesId());
                client.setEstaNoAzure(false);
                client.setState("A");

                this.clientsDao.create(client);

                toastMessage = Toast.makeText(this,
                        getResources().getString(R.string.client_created_success), Toast.LENGTH_SHORT);
            }

            toastMessage.show();
            // Reset only after a successful write, so back and New stop asking. On SQLException
            // the tracker keeps its state and the error message is shown instead.
            dirtyChecker.reset();
        } catch (SQLException e) {
            e.printStackTrace();
            FormatUtils.showError(this, e.getLocalizedMessage());
        }
    }

    private void clearForm() {
        // resetForm already loads the next code, and it is loaded again here. Focus then moves to
        // the name field, errors from an earlier validation are cleared, and the tracker is reset
        // after all the programmatic edits.
        this.resetForm();
        this.loadNextClientCode();
        clientNameField.requestFocus();
        FormatUtils.clearErrors(this);
        dirtyChecker.reset();
    }

    private void readFormIntoClient() {
        // Copies every widget into client without validating. CPF, CNPJ, CEP and delivery CEP are
        // stored without mask punctuation, while phones and fax keep what was typed. Spinner
        // labels are stored as shown, except the legal type, which is turned into its code. Dates
        // are not read here because the pickers write them straight into client.
        client.setClientsCode(Long.parseLong(this.clientCodeField.getText().toString()));
        client.setName(this.clientNameField.getText().toString());
        client.setFantasyName(this.fantasyNameField.getText().toString());
        client.setcPF(TextMasks.stripPunctuation(this.cpfField.getText().toString()));
        client.setPostalId(TextMasks.stripPunctuation(this.postalIdField.getText().toString()));
        client.setCnpj(TextMasks.stripPunctuation(this.cnpjField.getText().toString()));
        client.setRg_ie(this.rgField.getText().toString());
        client.setInscricaoEstadualPf(this.inscEstadualPfField.getText().toString());
        client.setInscricaoMunicipal(this.inscMunicipalField.getText().toString());
        client.setNumber(this.numberField.getText().toString());
        client.setAddress(this.addressField.getText().toString());
        client.setNeighborhood(this.neighborhoodField.getText().toString());
        client.setComplement(this.complementField.getText().toString());
        client.setCity(this.cityField.getText().toString());
        client.setPhone1(this.phone1Field.getText().toString());
        client.setPhone2(this.phone2Field.getText().toString());
        client.setFax(this.faxField.getText().toString());
        client.setFisicaJuridica(fisicaJuridicaToCode(this.legalTypeSpinner.getSelectedItem().toString()));
        client.setStateProvince(this.stateProvinceSpinner.getSelectedItem().toString());
        client.setClientsCode(Long.parseLong(clientCodeField.getText().toString()));
        // Every copy clears isSynced, including the one made by onSaveInstanceState.
        client.isSynced = false;

        // FormatUtils.parseDouble converts the capital text; fillForm writes it back with two
        // decimals.
        client.setEmprCapitalSocial(FormatUtils.parseDouble(capitalSocialField.getText().toString()));
        client.setEmprQuadroSocietario(quadroSocietarioField.getText().toString());
        client.setEmprClientesFornec(clientesFornecField.getText().toString());
        client.setEmprConsultaCredito(consultaCreditoField.getText().toString());
        client.setEmprOutrasInformacoes(outrasInformacoesField.getText().toString());
        client.setEmail(emailField.getText().toString());

        client.setCep_Entr(TextMasks.stripPunctuation(cepEntregaField.getText().toString()));
        client.setEndereco_Entr(enderecoEntregaField.getText().toString());
        client.setNumero_Entr(numeroEntregaField.getText().toString());
        client.setComplemento_Entr(complementoEntregaField.getText().toString());
        client.setBairro_Entr(bairroEntregaField.getText().toString());
        client.setCidade_Entr(cidadeEntregaField.getText().toString());
        client.setEstado_Entr(estadoEntregaSpinner.getSelectedItem().toString());
        client.setRua_Proxima_1(pontoReferenciaEntregaField.getText().toString());
        client.setTextoVenda(textoExibicaoField.getText().toString());
    }

    private void fillForm(Clients client) {
        // Adopts the given client as the record being edited, then mirrors its values into the
        // widgets.
        this.client = client;

        this.clientCodeField.setText(String.valueOf(client.getClientsCode()));
        this.clientNameField.setText(client.getName());
        this.fantasyNameField.setText(client.getFantasyName());
        this.cpfField.setText(client.getCPF());
        this.postalIdField.setText(client.getPostalId());
        this.cnpjField.setText(client.getCNPJ());
        this.rgField.setText(client.getRg_ie());
        this.inscEstadualPfField.setText(client.getInscricaoEstadualPf());
        this.inscMunicipalField.setText(client.getInscricaoMunicipal());
        this.numberField.setText(client.getNumber());
        this.addressField.setText(client.getAddress());
        this.neighborhoodField.setText(client.getNeighborhood());
        this.complementField.setText(client.getComplement());
        this.cityField.setText(client.getCity());
        this.phone1Field.setText(client.getPhone1());
        this.phone2Field.setText(client.getPhone2());
        this.faxField.setText(client.getFax());

        //SPINNERS
        legalTypeSpinner.setSelection(((ArrayAdapter<String>) legalTypeSpinner.getAdapter()).getPosition(codeToFisicaJuridica(client.getFisicaJuridica())));
        stateProvinceSpinner.setSelection(((ArrayAdapter<String>) stateProvinceSpinner.getAdapter()).getPosition(client.getStateProvince()));

        //BUTTONS
        birthDateButton.setText(client.getDataAniversario() == null ? "" : FormatUtils.formatDate(client.getDataAniversario()));
        birthDateButton.setTag(birthDateButton.getText().toString());

        foundingDateButton.setText(client.getEmprDataFundacao() == null ? "" : FormatUtils.formatDate(client.getEmprDataFundacao()));
        foundingDateButton.setTag(foundingDateButton.getText().toString());

        //V2
        capitalSocialField.setText(client.getEmprCapitalSocial() != 0.0 ? FormatUtils.formatDecimals(client.getEmprCapitalSocial(), 2) : "");
        quadroSocietarioField.setText(client.getEmprQuadroSocietario());
        clientesFornecField.setText(client.getEmprClientesFornec());
        consultaCreditoField.setText(client.getEmprConsultaCredito());
        outrasInformacoesField.setText(client.getEmprOutrasInformacoes());
        emailField.setText(client.getEmail());

        cepEntregaField.setText(client.getCep_Entr());
        enderecoEntregaField.setText(client.getEndereco_Entr());
        numeroEntregaField.setText(client.getNumero_Entr());
        complementoEntregaField.setText(client.getComplemento_Entr());
        bairroEntregaField.setText(client.getBairro_Entr());
        cidadeEntregaField.setText(client.getCidade_Entr());
        estadoEntregaSpinner.setSelection(((ArrayAdapter<String>) estadoEntregaSpinner.getAdapter()).getPosition(client.getEstado_Entr()));
        pontoReferenciaEntregaField.setText(client.getRua_Proxima_1());
        textoExibicaoField.setText(client.getTextoVenda());

        // The enable state depends on the new client's V2 flag, so it is refreshed after the swap.
        // The tracker is reset after every field has been set, so the loaded values are where
        // change tracking starts.
        this.updateFieldsEnabled();
        this.updateAddressEnabled();
        dirtyChecker.reset();
    }

    private void resetForm() {
        // Blanks every widget and starts a new Clients marked V2, V3 and type "C", so a new record
        // gets all V2 and delivery fields enabled. The code field is not blanked because
        // loadNextClientCode overwrites it.
        this.clientNameField.setText("");
        this.fantasyNameField.setText("");
        this.cpfField.setText("");
        this.postalIdField.setText("");
        this.cnpjField.setText("");
        this.rgField.setText("");
        this.inscEstadualPfField.setText("");
        this.inscMunicipalField.setText("");
        this.numberField.setText("");
        this.addressField.setText("");
        this.neighborhoodField.setText("");
        this.complementField.setText("");
        this.cityField.setText("");
        this.phone1Field.setText("");
        this.phone2Field.setText("");
        this.faxField.setText("");
        this.legalTypeSpinner.setSelection(0);
        this.stateProvinceSpinner.setSelection(0);
        this.textoExibicaoField.setText("");
        this.client = new Clients();
        this.client.setContemV2(true);
        this.client.setContemV3(true);
        this.client.setType("C");

        //V2 values
        emailField.setText("");
        foundingDateButton.setText("");
        foundingDateButton.setTag("");
        birthDateButton.setText("");
        birthDateButton.setTag("");
        capitalSocialField.setText("");
        clientesFornecField.setText("");
        consultaCreditoField.setText("");
        outrasInformacoesField.setText("");
        quadroSocietarioField.setText("");

        //delivery address values
        cepEntregaField.setText("");
        enderecoEntregaField.setText("");
        numeroEntregaField.setText("");
        complementoEntregaField.setText("");
        bairroEntregaField.setText("");
        cidadeEntregaField.setText("");
        estadoEntregaSpinner.setSelection(0);
        pontoReferenciaEntregaField.setText("");

        this.loadNextClientCode();
        this.updateFieldsEnabled();
        this.updateAddressEnabled();
    }

    private void exitActivity() {
        // Goes straight to the superclass handler, skipping the dirty check in this class's
        // onBackPressed.
        super.onBackPressed();
    }

    private void loadNextClientCode() {
        // Finds the highest code at or below a ceiling and proposes the next one. If the highest
        // code equals the ceiling, there is no room above it, so the ceiling drops by one and the
        // search repeats. Example: with codes 5 and 9999999999, the first query returns
        // 9999999999, the ceiling becomes 9999999998, the next query returns 5, and 6 is proposed.
        // With no codes, or only codes below 1, it proposes 1.
        long MAX_NUMBER = 9999999999L;
        long upTo = MAX_NUMBER, lastUpTo = MAX_NUMBER;

        while(upTo >= 1) {
            try {
                QueryBuilder<Clients, String> queryBuilder = this.clientsDao.queryBuilder();
                queryBuilder.where().le("Codigo", upTo);
                Clients client = queryBuilder.orderBy("Codigo", false).queryForFirst();

                long currentNumber = client != null ? client.getClientsCode() : 0;

                // An empty table or a top code below 1 gives 1.
                if(currentNumber < 1) {
                    clientCodeField.setText((1) + "");
                    return;
                }

                // upTo and lastUpTo always move together, so this tests whether the top code sits
                // exactly at the current ceiling. If the ceiling falls below 1 or a query fails,
                // the loop ends and the field keeps its previous text.
                if(currentNumber == lastUpTo) {
                    upTo = currentNumber - 1;
                    lastUpTo = upTo;
                } else {
                    clientCodeField.setText(currentNumber + 1 + "");
                    return;
                }
            }catch(SQLException exc) {
                exc.printStackTrace();
                break;
            }
        }
    }

    private void updateFieldsEnabled() {
        // Locks email, both date buttons and the company fields when the record lacks the V2 flag,
        // and shows the help views in that case. The help views are always in the opposite state
        // to the fields.
        for (int helpViewId : this.helpViewIds) this.findViewById(helpViewId).setVisibility(client.isContemV2() ? View.GONE : View.VISIBLE);

        emailField.setEnabled(client.isContemV2());
        foundingDateButton.setEnabled(client.isContemV2());
        birthDateButton.setEnabled(client.isContemV2());
        capitalSocialField.setEnabled(client.isContemV2());
        clientesFornecField.setEnabled(client.isContemV2());
        consultaCreditoField.setEnabled(client.isContemV2());
        outrasInformacoesField.setEnabled(client.isContemV2());
        quadroSocietarioField.setEnabled(client.isContemV2());
    }

    private void updateAddressEnabled() {
        // Applies the same rule to the delivery address; it also checks the V2 flag, not V3.
        cepEntregaField.setEnabled(client.isContemV2());
        enderecoEntregaField.setEnabled(client.isContemV2());
        numeroEntregaField.setEnabled(client.isContemV2());
        complementoEntregaField.setEnabled(client.isContemV2());
        bairroEntregaField.setEnabled(client.isContemV2());
        cidadeEntregaField.setEnabled(client.isContemV2());
        estadoEntregaSpinner.setEnabled(client.isContemV2());
        pontoReferenciaEntregaField.setEnabled(client.isContemV2());
    }

    private boolean validateForm() {
        // Runs the checks in a fixed order and stops at the first failure, which shows an error
        // and focuses the widget at fault. It returns true only after every check passes. Most
        // branches store the widget in fieldWithError and fall through to the shared requestFocus
        // at the end. The city/state, checksum and duplicate branches focus and return on their
        // own.
        View fieldWithError;
        String errorMessage;

        // Editing a record already flagged EstaNoAzure is refused unless the first employee row
        // may edit synced clients. This test comes before any field check.
        if(client.getEstaNoAzure() && !this.employees.isPermiteEditarClienteSincronizado()) {
            errorMessage = "O funcionário atual não tem permissão para editar clientes que já foram sincronizados.";
            FormatUtils.showError(this, errorMessage);
            fieldWithError = clientNameField;
        }
        else {
            if (!TextUtils.isEmpty(clientNameField.getText().toString())) {
                if (clientFieldRules.isRequiredTradeName() && TextUtils.isEmpty(fantasyNameField.getText().toString())) {
                    FormatUtils.showError(this, "O campo 'Fantasia' deve ser preenchido.");
                    fieldWithError = fantasyNameField;
                }
                else {
                    // The legal-type code drives the document checks: "F" checks CPF and RG, "J"
                    // checks CNPJ, and the third type skips all three.
                    String doctype = this.fisicaJuridicaToCode(this.legalTypeSpinner.getSelectedItem().toString());

                    // A blank CPF or CNPJ is rejected only when isValidateBlankCpfCnpj is on, the
                    // same flag that shows the Obriga_CPF and Obriga_CNPJ markers.
                    if (doctype.equals("F") && clientFieldRules.isValidateBlankCpfCnpj() && TextUtils.isEmpty(this.cpfField.getText().toString())) {
                        errorMessage = "O campo 'CPF' deve ser preenchido.";
                        FormatUtils.showError(this, errorMessage);
                        fieldWithError = this.cpfField;
                    } else if (doctype.equals("J") && clientFieldRules.isValidateBlankCpfCnpj() && TextUtils.isEmpty(this.cnpjField.getText().toString())) {
                        errorMessage = "O campo 'CNPJ' deve ser preenchido.";
                        FormatUtils.showError(this, errorMessage);
                        fieldWithError = this.cnpjField;
                    } else {
                        if (doctype.equals("F") && clientFieldRules.isRequiredRg() && TextUtils.isEmpty(rgField.getText().toString())) {
                            FormatUtils.showError(this, "O campo 'RG' deve ser preenchido.");
                            fieldWithError = rgField;
                        } else if (clientFieldRules.isRequiredZip() && TextUtils.isEmpty(this.postalIdField.getText().toString())) {
                            FormatUtils.showError(this, "O campo 'CEP' deve ser preenchido.");
                            fieldWithError = this.postalIdField;
                        } else if (clientFieldRules.isRequiredAddress() && TextUtils.isEmpty(addressField.getText().toString())) {
                            FormatUtils.showError(this, "O campo 'Endereço' deve ser preenchido.");
                            fieldWithError = addressField;
                        } else if (clientFieldRules.isRequiredNumber() && TextUtils.isEmpty(numberField.getText().toString())) {
                            FormatUtils.showError(this, "O campo 'Número' deve ser preenchido.");
                            fieldWithError = numberField;
                        } else if (clientFieldRules.isRequiredNeighborhood() && TextUtils.isEmpty(neighborhoodField.getText().toString())) {
                            FormatUtils.showError(this, "O campo 'Bairro' deve ser preenchido.");
                            fieldWithError = neighborhoodField;
                        } else if (clientFieldRules.isRequiredComplement() && TextUtils.isEmpty(complementField.getText().toString())) {
                            FormatUtils.showError(this, "O campo 'Complemento' deve ser preenchido.");
                            fieldWithError = complementField;
                        } else {
                            // City and state share one setting. The state test looks at the
                            // selected spinner label, so it fails only when that label is empty.
                            if (clientFieldRules.isRequiredCityState()) {
                                if (TextUtils.isEmpty(cityField.getText().toString())) {
                                    FormatUtils.showError(this, "O campo 'Cidade' deve ser preenchido.");
                                    fieldWithError = cityField;
                                    fieldWithError.requestFocus();
                                    return false;
                                }

                                if (TextUtils.isEmpty(stateProvinceSpinner.getSelectedItem().toString())) {
                                    FormatUtils.showError(this, "O campo 'Estado' deve ser preenchido.");
                                    fieldWithError = stateProvinceSpinner;
                                    fieldWithError.requestFocus();
                                    return false;
                                }
                            }

                            // Phones pass when either phone has text, and fail only when both are
                            // blank. This matches the phone watcher, which hides each marker once
                            // the other phone is filled.
                            if (clientFieldRules.isRequiredPhones() && TextUtils.isEmpty(phone1Field.getText().toString()) && TextUtils.isEmpty(phone2Field.getText().toString())) {
                                FormatUtils.showError(this, "O campo 'Telefone' deve ser preenchido.");
                                fieldWithError = phone1Field;
                            } else if (clientFieldRules.isRequiredFax() && TextUtils.isEmpty(faxField.getText().toString())) {
                                FormatUtils.showError(this, "O campo 'Fax' deve ser preenchido.");
                                fieldWithError = faxField;
                            } else {
                                // The delivery-address requirement checks only the street field.
                                if (clientFieldRules.isRequiredDeliveryAddress() && TextUtils.isEmpty(enderecoEntregaField.getText().toString())) {
                                    FormatUtils.showError(this, "O campo 'Endereço Entrega' deve ser preenchido.");
                                    fieldWithError = enderecoEntregaField;
                                }
                                else{
                                    // The checksum runs only when the VALIDAR_CPF_CNPJ setting is
                                    // on, only for the document that matches the legal type, and
                                    // only when the field is not blank. Mask punctuation is
                                    // stripped before the digits are checked.
                                    if (validateCpfCnpj) {
                                        if (doctype.equals("F") && !TextUtils.isEmpty(cpfField.getText().toString()) && !FormatUtils.isValidCpf(TextMasks.stripPunctuation(cpfField.getText().toString()))) {
                                            errorMessage = "O CPF informado não é válido.";
                                            FormatUtils.showError(this, errorMessage);
                                            fieldWithError = cpfField;
                                            fieldWithError.requestFocus();
                                            return false;
                                        }

                                        if (doctype.equals("J") && !TextUtils.isEmpty(cnpjField.getText().toString()) && !FormatUtils.isValidCnpj(TextMasks.stripPunctuation(cnpjField.getText().toString()))) {
                                            errorMessage = "O CNPJ informado não é válido.";
                                            FormatUtils.showError(this, errorMessage);
                                            fieldWithError = cnpjField;
                                            fieldWithError.requestFocus();
                                            return false;
                                        }
                                    }

                                    // Email is optional; when present it must pass isValidEmail.
                                    if (!TextUtils.isEmpty(emailField.getText().toString()) && !FormatUtils.isValidEmail(emailField.getText().toString())) {
                                        FormatUtils.showError(this, "O e-mail digitado não é válido.");
                                        fieldWithError = emailField;
                                    } else {
                                        // The duplicate query matches a stored document either as
                                        // typed with the mask or as bare digits, because or(2)
                                        // joins the two preceding eq clauses. It then requires the
                                        // same legal type and a different code, so the record
                                        // being edited never counts as its own duplicate. Example:
                                        // typing 123.456.789-09 also finds a row stored as
                                        // 12345678909.
                                        if (clientFieldRules.isValidateRepeatedCpfCnpj()) {
                                            try {
                                                if (doctype.equals("F")) {
                                                    String cpfWithoutMask = TextMasks.stripPunctuation(this.cpfField.getText().toString());

                                                    Clients duplicateClient = this.clientsDao.queryBuilder().where().eq("CPF", this.cpfField.getText().toString()).eq("CPF", cpfWithoutMask).or(2).and().eq("Fis_Jur", "F").and().ne("Codigo", this.client.getClientsCode()).queryForFirst();
                                                    if (duplicateClient != null) {
                                                        FormatUtils.showError(this, "O CPF informado já está em uso pelo código " + duplicateClient.getClientsCode() + " e o módulo está configurado para não permitir gravar repetido. Favor corrigir.");
                                                        this.cpfField.requestFocus();
                                                        return false;
                                                    }
                                                }

                                                if (doctype.equals("J")) {
                                                    String cnpjWithoutMask = TextMasks.stripPunctuation(this.cnpjField.getText().toString());

                                                    Clients duplicateClient = this.clientsDao.queryBuilder().where().eq("CNPJ", this.cnpjField.getText().toString()).eq("CNPJ", cnpjWithoutMask).or(2).and().eq("Fis_Jur", "J").and().ne("Codigo", this.client.getClientsCode()).queryForFirst();
                                                    if (duplicateClient != null) {
                                                        FormatUtils.showError(this, "O CNPJ informado já está em uso pelo código " + duplicateClient.getClientsCode() + " e o módulo está configurado para não permitir gravar repetido. Favor corrigir.");
                                                        this.cnpjField.requestFocus();
                                                        return false;
                                                    }
                                                }
                                            } catch (SQLException e) {
                                                // Database errors here escape as RuntimeException,
                                                // where saveClient shows them as a message instead.
                                                throw new RuntimeException(e);
                                            }
                                        }

                                        // Reached only when every check above has passed.
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // The blank-name case; the name is checked before every other field, after only
                // the sync permission test.
                errorMessage = this.getString(R.string.error_txt_client_name);
                FormatUtils.showError(this, errorMessage);
                fieldWithError = clientNameField;
            }
        }

        fieldWithError.requestFocus();
        return false;
    }

    /**
     * Moves focus along a fixed list of fields when the keyboard's Next action fires. Fields that
     * are disabled or not VISIBLE are skipped, so hidden document fields are passed over. Example:
     * with legal type "J", Next from the trade-name field skips the gone CPF field and lands on
     * CNPJ.
     */
    private class FocusNavigationListener implements TextView.OnEditorActionListener {
        private final EditText[] fieldsInOrder;

        public FocusNavigationListener(EditText[] fieldsInOrder) {
            this.fieldsInOrder = fieldsInOrder;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Other actions return false so the framework's default handling applies. The same
            // happens for a field not in the list, or for the last usable field.
            if (actionId != EditorInfo.IME_ACTION_NEXT) return false;
            EditText nextField = null;

            for (int i = 0; i < this.fieldsInOrder.length; i++) {
                if (this.fieldsInOrder[i] == v) {
                    for (int j = i + 1; j < this.fieldsInOrder.length; j++) {
                        if (this.fieldsInOrder[j].isEnabled() && this.fieldsInOrder[j].getVisibility() == View.VISIBLE) {
                            nextField = this.fieldsInOrder[j];
                            break;
                        }
                    }
                    break;
                }
            }

            if (nextField == null) return false;

            final EditText target = nextField;
            // Focus and the soft keyboard are requested in a posted Runnable, so they take effect
            // after the current editor action finishes. Returning true consumes the action.
            target.post(new Runnable() {
                @Override
                public void run() {
                    target.requestFocus();
                    InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            return true;
        }
    }

    private void deactivateClient() {
        // Sets Inativo to true for every row with the current client's code through an
        // UpdateBuilder, so the client object itself is not changed. The menu handler clears the
        // form afterwards.
        try {
            Toast toastMessage;
            if (client != null) {
                UpdateBuilder<Clients, String> updateBuilder = clientsDao.updateBuilder();
                updateBuilder.updateColumnValue("Inativo", true);
                updateBuilder.where().eq("Codigo", client.getClientsCode());
                updateBuilder.update();
                toastMessage = Toast.makeText(this,
                        getResources().getString(R.string.client_deactivate_success), Toast.LENGTH_SHORT);
            } else {
                toastMessage = Toast.makeText(this,
                        getResources().getString(R.string.error_select_client), Toast.LENGTH_SHORT);
            }

            toastMessage.show();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    protected void loadDependencies() {
        // Every lookup here runs once per onCreate, and an SQLException aborts creation as a
        // RuntimeException.
        try {
            this.clientsDao = DatabaseHelper.getInstance(this).getClientsDao();
            this.salesDao = DatabaseHelper.getInstance(this).getSalesDao();
            this.configuracoesDao = DatabaseHelper.getInstance(this).getConfiguracoesDao();

            // countOf above zero means any one matching row with Configuracao_Bool1 true is enough
            // to enable checksum validation.
            this.validateCpfCnpj = this.configuracoesDao.queryBuilder().where().eq("Funcao", "VALIDAR_CPF_CNPJ").and().eq("Configuracao_Bool1", true).countOf() > 0;
            this.clientFieldRules = new SettingsRepository(this);
            this.company = DatabaseHelper.getInstance(this).getCompanyDao().queryBuilder().queryForFirst();
            this.employees = DatabaseHelper.getInstance(this).getEmployeesDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void bindViews() {
        //TEXTFIELDS
        this.clientCodeField = this.findViewById(R.id.txtClientCode);
        this.clientNameField = findViewById(R.id.txtClientName);
        this.fantasyNameField = findViewById(R.id.txtFantasyName);
        this.cpfField = findViewById(R.id.txtCpf);
        this.postalIdField = findViewById(R.id.txtPostalId);
        this.cnpjField = findViewById(R.id.txtCnpj);
        this.rgField = findViewById(R.id.txtRg);
        this.inscEstadualPfField = findViewById(R.id.txtInsEsPf);
        this.inscMunicipalField = findViewById(R.id.txtInsMun);
        this.numberField = findViewById(R.id.txtNumber);
        this.addressField = findViewById(R.id.txtAddress);
        this.neighborhoodField = findViewById(R.id.txtNeighborhood);
        this.complementField = findViewById(R.id.txtComplement);
        this.cityField = findViewById(R.id.txtCity);
        this.phone1Field = findViewById(R.id.txtPhone1);
        this.phone2Field = findViewById(R.id.txtPhone2);
        this.textoExibicaoField = findViewById(R.id.txtTextoExibicao);
        // Shared by both phone fields. When phones are required, each marker stays visible only
        // while the other phone is empty. Example: typing into phone 1 hides Obriga_Telefone2, and
        // Obriga_Telefone1 stays until phone 2 gets text.
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clientFieldRules.isRequiredPhones()) {
                    findViewById(R.id.Obriga_Telefone1).setVisibility(TextUtils.isEmpty(phone2Field.getText().toString()) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.Obriga_Telefone2).setVisibility(TextUtils.isEmpty(phone1Field.getText().toString()) ? View.VISIBLE : View.GONE);
                } else {
                    findViewById(R.id.Obriga_Telefone1).setVisibility(View.GONE);
                    findViewById(R.id.Obriga_Telefone2).setVisibility(View.GONE);
                }
            }
        };
        this.phone1Field.addTextChangedListener(phoneWatcher);
        this.phone2Field.addTextChangedListener(phoneWatcher);

        this.faxField = findViewById(R.id.txtFax);
        this.birthDateButton = (Button)findViewById(R.id.btnDataAniversario);
        // The tag copies the button text, and the picker callback keeps the two in step; the hint
        // shows while the text is empty.
        this.birthDateButton.setTag(this.birthDateButton.getText().toString());
        this.birthDateButton.setHint("__ /__ / __  ");
        this.birthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker and Calendar both count months from zero, so year, month and
                        // day pass straight through. The time is set to midnight, and the date
                        // goes into client at once instead of through readFormIntoClient.
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.set(year, month, day, 0, 0, 0);
                        client.setDataAniversario(newCalendar.getTime());
                        birthDateButton.setText(FormatUtils.formatDate(newCalendar.getTime()));
                        birthDateButton.setTag(birthDateButton.getText().toString());
                    }
                };
                // The picker opens on the stored date, or on today when none is set.
                Calendar selectedCalendar = Calendar.getInstance();
                if(client.getDataAniversario() != null) selectedCalendar.setTime(client.getDataAniversario());
                DatePickerFragment newFragment = new DatePickerFragment(onDateSetListener, selectedCalendar);
                newFragment.show(getSupportFragmentManager(), "DataAniversario");
            }
        });

        this.legalTypeSpinner = findViewById(R.id.spnFantasyJuridica);
        this.legalTypeSpinnerButton = findViewById(R.id.btnSpnFantasyJuridica);
        this.foundingDateButton = findViewById(R.id.btnEmprDataFundacao);
        this.foundingDateButton.setTag(this.foundingDateButton.getText().toString());
        this.foundingDateButton.setHint("__ /__ / __  ");
        this.foundingDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    // Same flow as the birth date, but it writes the founding date.
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        Calendar newCalendar = Calendar.getInstance();
                        newCalendar.set(year, month, day, 0, 0, 0);
                        client.setEmprDataFundacao(newCalendar.getTime());
                        foundingDateButton.setText(FormatUtils.formatDate(newCalendar.getTime()));
                        foundingDateButton.setTag(foundingDateButton.getText().toString());
                    }
                };
                Calendar selectedCalendar = Calendar.getInstance();
                if(client.getEmprDataFundacao() != null) selectedCalendar.setTime(client.getEmprDataFundacao());
                DatePickerFragment newFragment = new DatePickerFragment(onDateSetListener, selectedCalendar);
                newFragment.show(getSupportFragmentManager(), "DataFundacao");
            }
        });
        this.capitalSocialField = findViewById(R.id.txtEmprCapitalSocial);
        this.capitalSocialField.setFilters(new InputFilter[] { new DecimalInputFilter(2, 10) });
        this.capitalSocialField.addTextChangedListener(new CharReplaceWatcher(this.capitalSocialField, '.', ','));
        this.quadroSocietarioField = findViewById(R.id.txtEmprQuadroSocietario);
        // setFilters replaces any filter from the layout. The free-text company fields are capped
        // at 300 characters, and the other-information field at 80.
        this.quadroSocietarioField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
        this.clientesFornecField = findViewById(R.id.txtEmprClientesFornec);
        this.clientesFornecField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
        this.consultaCreditoField = findViewById(R.id.txtEmprConsultaCredito);
        this.consultaCreditoField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
        this.outrasInformacoesField = findViewById(R.id.txtEmprOutrasInformacoes);
        this.outrasInformacoesField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
        this.emailField = findViewById(R.id.txtEmail);
        this.stateProvinceSpinner = findViewById(R.id.spnStateProvince);
        this.stateProvinceSpinnerButton = findViewById(R.id.btnSpnStateProvince);
        this.cpfLabelLayout = findViewById(R.id.lblCpf);
        this.cnpjLabelLayout = findViewById(R.id.lblCnpj);
        this.rgLabelLayout = findViewById(R.id.lblRg);
        this.dummyLayout = findViewById(R.id.dummy);
        this.dummyLayout2 = findViewById(R.id.dummy2);
        this.cepEntregaField = findViewById(R.id.txtCepEntrega);
        this.pontoReferenciaEntregaField = findViewById(R.id.txtPontoReferenciaEntrega);
        this.estadoEntregaSpinner = findViewById(R.id.txtEstadoEntrega);
        this.cidadeEntregaField = findViewById(R.id.txtCidadeEntrega);
        this.complementoEntregaField = findViewById(R.id.txtComplementoEntrega);
        this.bairroEntregaField = findViewById(R.id.txtBairroEntrega);
        this.numeroEntregaField = findViewById(R.id.txtNumeroEntrega);
        this.enderecoEntregaField = findViewById(R.id.txtEnderecoEntrega);

        // Masks format the digits as they are typed. readFormIntoClient strips the punctuation
        // again before storing, and the duplicate check searches for both forms.
        this.cepEntregaField.addTextChangedListener(TextMasks.createMaskWatcher("#####-###", this.cepEntregaField));
        this.cpfField.addTextChangedListener(TextMasks.createMaskWatcher("###.###.###-##", this.cpfField));
        this.cnpjField.addTextChangedListener(TextMasks.createMaskWatcher("##.###.###/####-##", this.cnpjField));
        this.postalIdField.addTextChangedListener(TextMasks.createMaskWatcher("#####-###", this.postalIdField));

        this.clientNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the error shown on the name field as soon as its text changes.
                clientNameField.setError(null);
            }
        });

        // Order followed by the Next key. The code, email, V2 and delivery fields are not part of
        // it.
        EditText[] textFields = new EditText[]{
                this.clientNameField, this.fantasyNameField, this.cpfField, this.cnpjField, this.rgField,
                this.inscEstadualPfField, this.inscMunicipalField, this.postalIdField, this.addressField,
                this.numberField, this.neighborhoodField, this.complementField, this.cityField,
                this.phone1Field, this.phone2Field, this.faxField
        };

        FocusNavigationListener listener = new FocusNavigationListener(textFields);

        for (EditText field : textFields) {
            field.setOnEditorActionListener(listener);
        }

        // The arrow buttons beside the spinners open their dropdowns through performClick.
        this.legalTypeSpinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                legalTypeSpinner.performClick();
            }
        });

        this.stateProvinceSpinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateProvinceSpinner.performClick();
            }
        });

        // Shows the document fields for the selected legal type. "F" shows CPF and RG; "J" shows
        // CNPJ and the first dummy layout; any other type hides CPF, CNPJ and RG and shows both
        // dummy layouts. FocusNavigationListener skips whichever fields end up hidden.
        this.legalTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String fisjur = fisicaJuridicaToCode(legalTypeSpinner.getSelectedItem().toString());

                if(fisjur.equals("F")) {
                    cpfField.setVisibility(View.VISIBLE);
                    cpfLabelLayout.setVisibility(View.VISIBLE);
                    cnpjField.setVisibility(View.GONE);
                    cnpjLabelLayout.setVisibility(View.GONE);
                    dummyLayout.setVisibility(View.GONE);
                    dummyLayout2.setVisibility(View.GONE);
                    rgField.setVisibility(View.VISIBLE);
                    rgLabelLayout.setVisibility(View.VISIBLE);
                }
                else {
                    if(fisjur.equals("J")) {
                        cpfField.setVisibility(View.GONE);
                        cpfLabelLayout.setVisibility(View.GONE);
                        cnpjField.setVisibility(View.VISIBLE);
                        cnpjLabelLayout.setVisibility(View.VISIBLE);
                        dummyLayout.setVisibility(View.VISIBLE);
                        dummyLayout2.setVisibility(View.GONE);
                    }
                    else {
                        cpfField.setVisibility(View.GONE);
                        cpfLabelLayout.setVisibility(View.GONE);
                        cnpjField.setVisibility(View.GONE);
                        cnpjLabelLayout.setVisibility(View.GONE);
                        dummyLayout.setVisibility(View.VISIBLE);
                        dummyLayout2.setVisibility(View.VISIBLE);
                    }

                    rgField.setVisibility(View.GONE);
                    rgLabelLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Created here so the fillForm or clearForm call that follows in onCreate can reset it.
        this.dirtyChecker = new FormChangeTracker(this);
        //BUTTONS
        this.newButton = this.findViewById(R.id.btnNovo);
        this.addDataButton = this.findViewById(R.id.btnAddData);
        this.deleteButton = this.findViewById(R.id.btnApagar);

        // New asks before discarding unsaved edits, as back does, then clears the form.
        this.newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dirtyChecker.hasChanges()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CliForActivity.this);
                    builder.setMessage(R.string.texto_alteracoes_dirtychecker)
                            .setTitle(R.string.titulo_dialog_atencao);
                    // Add the buttons
                    builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            clearForm();
                        }
                    });
                    builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();

                    dialog.show();
                } else {
                    clearForm();
                }
            }
        });

        this.addDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) saveClient();
            }
        });

        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs a row key, a ClientsId of 0, EstaNoAzure false and no sale whose
                // Ordem_Cli_For holds the row key. After confirmation, the row is deleted outright
                // and the form is cleared.
                if (TextUtils.isEmpty(client.getRowKey())) {
                    FormatUtils.showError(view.getContext(), "Encontre ou grave um registro antes.");
                    return;
                }

                if (client.getClientsId() != 0) {
                    FormatUtils.showError(view.getContext(), "Não é possível apagar esse cliente pois o mesmo já está cadastrado no Shop 9.");
                    return;
                }

                if (client.getEstaNoAzure()) {
                    FormatUtils.showError(view.getContext(), "Não é possível apagar esse cliente pois o mesmo já foi sincronizado.");
                    return;
                }

                long vendaCount = 0;

                try {
                    // Sales refer to clients through the row key, not the numeric code.
                    vendaCount = salesDao.queryBuilder().where().eq("Ordem_Cli_For", client.getRowKey()).countOf();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }

                if (vendaCount != 0) {
                    FormatUtils.showError(view.getContext(), "Não é possível apagar esse cliente pois o mesmo já foi utilizado em uma venda.");
                    return;
                }

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(CliForActivity.this);
                alertBuilder.setMessage("Deseja realmente apagar este cliente?")
                        .setTitle(com.ralvazo.s9_mobile.R.string.titulo_dialog_atencao);
                // Add the buttons
                alertBuilder.setPositiveButton(com.ralvazo.s9_mobile.R.string.sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            clientsDao.delete(client);
                            clearForm();
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
                alertBuilder.setNegativeButton(com.ralvazo.s9_mobile.R.string.nao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = alertBuilder.create();

                dialog.show();
            }
        });

        this.lastPurchasesButton = this.findViewById(R.id.btnUltimasCompras);
        // Last purchases, and receivables below, need a row key, so a client not yet saved or
        // loaded is refused before the other screen starts.
        this.lastPurchasesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(client.getRowKey())) {
                    FormatUtils.showError(v.getContext(), "Encontre ou grave um registro antes.");
                    return;
                }

                UltimasComprasActivity.start(CliForActivity.this, client);
            }
        });

        this.receivablesButton = this.findViewById(R.id.btnContasAReceber);
        this.receivablesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(client.getRowKey())) {
                    FormatUtils.showError(v.getContext(), "Encontre ou grave um registro antes.");
                    return;
                }

                ContasAReceberActivity.start(CliForActivity.this, client);
            }
        });

        // Tapping a help view explains why the V2 fields are locked for this record.
        for (int id : this.helpViewIds) {
            findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormatUtils.showError(CliForActivity.this, "Esses campos não poderão ser editados para esse Cli / For até o momento dessas informações serem sincronizadas pelo Mobile Sync 9.11.0 ou superior.");
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        readFormIntoClient();
        outState.putSerializable(CliForActivity.clientExtraKey, client);
        outState.putBoolean(CliForActivity.isDirtyExtraKey, this.dirtyChecker.hasChanges());

        super.onSaveInstanceState(outState);
    }
}
