/*
 * A client registration screen that binds a form of text fields and spinners to rows of the
 * clients table through an ORMLite DAO. onCreateView inflates the layout and calls bindViews,
 * whose last step, loadNextClientCode, assigns clientDao and proposes the next free code, so every
 * later DAO call depends on that having run. onCreateOptionsMenu wires a SearchView whose typed
 * text queries active clients by name into a cursor adapter. A clicked suggestion copies that row
 * into the form and into the client field. The menu actions clear the form, validate then insert
 * or update, or mark the loaded client inactive.
 */
package app.fragments;

import android.app.Fragment;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import app.database.DatabaseHelper;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.activities.CliForActivity;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import menu.ActionViewCollapser;

/**
 * Acts as its own SearchView listener for both text changes and suggestion clicks;
 * onCreateOptionsMenu registers it for both.
 */
public class ClientRegistrationFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener{

    /**
     * Form widgets, all looked up once in bindViews from the inflated layout and read or written
     * by the save, fill, clear and validate methods.
     */
    private EditText clientCodeField , clientNameField , fantasyNameField , cpfField , postalIdField , cnpjField , nitField;
    private EditText rgField , stateInscriptionField , municipalInscriptionField , numberField , addressField , neighborhoodField ;
    private EditText complementField , cityField , phone2Field , phone1Field , faxField;
    private Spinner  legalTypeSpinner , legalTypeKindSpinner , stateSpinner;

    /**
     * Set in onCreateOptionsMenu; clearForm and fillFormFromCursor reset the query and collapse
     * the menu item through these.
     */
    private SearchView searchView =  null;
    /**
     * The row last loaded from a suggestion or last created by saveClient; clearForm sets it back
     * to null, and deactivateClient acts only when it is set.
     */
    private Clients client = null;
    /**
     * Assigned inside loadNextClientCode, not at construction, so it stays null until bindViews
     * has run.
     */
    private Dao<Clients, String> clientDao = null;
    /**
     * Created with no cursor in onCreateOptionsMenu; onQueryTextChange swaps in result cursors and
     * the clear and fill paths swap in null.
     */
    private SimpleCursorAdapter suggestionAdapter = null;
    private  MenuItem searchMenuItem = null;



    /**
     * Marks the loaded client inactive by setting its Inativo column to true for the row with the
     * same Codigo, instead of deleting it; onQueryTextChange only lists rows with Inativo false,
     * so the client drops out of search. Without a loaded client it only shows an error toast. An
     * SQLException is printed and no toast is shown.
     */
    private void deactivateClient(){
        Toast toast = null;
        try{
            if(client != null){
                UpdateBuilder<Clients, String> updateBuilder = clientDao.updateBuilder();
                updateBuilder.updateColumnValue("Inativo",true);
                updateBuilder.where().eq("Codigo",client.getClientsCode());
                updateBuilder.update();
                toast = Toast.makeText(getActivity() , getResources().getString(R.string.client_deactivate_success),Toast.LENGTH_SHORT);
            }else{
                toast = Toast.makeText(getActivity() , getResources().getString(R.string.error_select_client),Toast.LENGTH_SHORT);
            }
            // Both branches assign the toast, so it is never null here.
            toast.show();
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Binds every form widget by id, then loads the next client code; that final call also fetches
     * the DAO the other methods use.
     */
    private void bindViews(View rootView){
        clientCodeField = (EditText) rootView.findViewById(R.id.txtClientCode);
        clientNameField = (EditText) rootView.findViewById(R.id.txtClientName);
        fantasyNameField= (EditText) rootView.findViewById(R.id.txtFantasyName);
        cpfField = (EditText) rootView.findViewById(R.id.txtCpf);
        postalIdField = (EditText) rootView.findViewById(R.id.txtPostalId);
        cnpjField = (EditText) rootView.findViewById(R.id.txtCnpj);
        rgField = (EditText) rootView.findViewById(R.id.txtRg);
        stateInscriptionField = (EditText) rootView.findViewById(R.id.txtInsEsPf);
        municipalInscriptionField = (EditText) rootView.findViewById(R.id.txtInsMun);
        numberField = (EditText) rootView.findViewById(R.id.txtNumber);
        addressField = (EditText) rootView.findViewById(R.id.txtAddress);
        neighborhoodField = (EditText) rootView.findViewById(R.id.txtNeighborhood);
        complementField = (EditText) rootView.findViewById(R.id.txtComplement);
        cityField = (EditText) rootView.findViewById(R.id.txtCity);

        phone1Field = (EditText) rootView.findViewById(R.id.txtPhone1);
        phone2Field = (EditText) rootView.findViewById(R.id.txtPhone2);
        nitField = (EditText) rootView.findViewById(R.id.txtNit);
        faxField = (EditText) rootView.findViewById(R.id.txtFax);

        legalTypeSpinner = (Spinner) rootView.findViewById(R.id.spnFantasyJuridica);
        legalTypeKindSpinner = (Spinner) rootView.findViewById(R.id.spnFantasyJuridicaTipo);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spnStateProvince);
        loadNextClientCode();
    }

    /**
     * Inserts or updates depending on whether the code in the code field already exists. The field
     * must hold an integer: Integer.parseInt throws NumberFormatException otherwise, which this
     * SQLException handler does not catch. Example: with codes 1 to 12 stored, a field of 12
     * rewrites row 12's columns from the form, while 13 creates a new row and then clearForm
     * proposes 14.
     */
    private void saveClient(){
        try{
            StatementBuilder<Clients, String> builder = clientDao.queryBuilder();
            // Looks up rows with the typed code; a non-empty result chooses the update branch.
            List<Clients> clients = clientDao.query(builder.where().eq("Codigo" , Integer.parseInt(clientCodeField.getText().toString())).prepare());
            if(clients != null && clients.size() > 0){
                setFormEnabled(true);
                // The update writes each column explicitly from the widgets, so every form value
                // overwrites the stored one, including empty strings.
                UpdateBuilder<Clients, String> updateBuilder = clientDao.updateBuilder();
                updateBuilder.updateColumnValue("Nome",clientNameField.getText().toString());
                updateBuilder.updateColumnValue("Fantasia",fantasyNameField.getText().toString());
                updateBuilder.updateColumnValue("CPF", cpfField.getText().toString());
                updateBuilder.updateColumnValue("CEP", postalIdField.getText().toString());
                updateBuilder.updateColumnValue("CNPJ", cnpjField.getText().toString());
                updateBuilder.updateColumnValue("RG",rgField.getText().toString());
                updateBuilder.updateColumnValue("Ins_Estadual",stateInscriptionField.getText().toString());
                updateBuilder.updateColumnValue("Ins_Municipal",municipalInscriptionField.getText().toString());
                updateBuilder.updateColumnValue("Numero",numberField.getText().toString());
                updateBuilder.updateColumnValue("Endereco",addressField.getText().toString());
                updateBuilder.updateColumnValue("Bairro",neighborhoodField.getText().toString());
                updateBuilder.updateColumnValue("Complemento",complementField.getText().toString());
                updateBuilder.updateColumnValue("Cidade",cityField.getText().toString());
                updateBuilder.updateColumnValue("Telefone_1",phone1Field.getText().toString());
                updateBuilder.updateColumnValue("Telefone_2",phone2Field.getText().toString());
                updateBuilder.updateColumnValue("Fax",faxField.getText().toString());
                // The spinner shows a label, but the column stores a code converted by
                // CliForActivity.fisicaJuridicaToCode; fillFormFromCursor applies the reverse
                // conversion when loading.
                updateBuilder.updateColumnValue("Fis_Jur",CliForActivity.fisicaJuridicaToCode(legalTypeSpinner.getSelectedItem().toString()));
                updateBuilder.updateColumnValue("Estado",stateSpinner.getSelectedItem().toString());
                // Restricts the update to the row found above, whose code equals the parsed field
                // value.
                updateBuilder.where().eq("Codigo",clients.get(0).getClientsCode());

                updateBuilder.update();
                Toast.makeText(getActivity() ,getResources().getString(R.string.client_updated_success),Toast.LENGTH_SHORT).show();
            }else{
                setFormEnabled(false);
                // The new object also becomes the current client, so it replaces any previously
                // loaded one until clearForm resets it.
                client = new Clients();
                client.setClientsCode(Integer.parseInt(clientCodeField.getText().toString()));
                client.setName(clientNameField.getText().toString());
                client.setFantasyName(fantasyNameField.getText().toString());
                client.setcPF(cpfField.getText().toString());
                client.setPostalId(postalIdField.getText().toString());
                client.setCnpj(cnpjField.getText().toString());
                client.setRg_ie(rgField.getText().toString());
                client.setInscricaoEstadualPf(stateInscriptionField.getText().toString());
                client.setInscricaoMunicipal(municipalInscriptionField.getText().toString());
                client.setNumber(numberField.getText().toString());
                client.setAddress(addressField.getText().toString());
                client.setNeighborhood(neighborhoodField.getText().toString());
                client.setComplement(complementField.getText().toString());
                client.setCity(cityField.getText().toString());
                client.setPhone1(phone1Field.getText().toString());
                client.setPhone2(phone2Field.getText().toString());
                client.setFax(faxField.getText().toString());
                client.setFisicaJuridica(CliForActivity.fisicaJuridicaToCode(legalTypeSpinner.getSelectedItem().toString()));
                client.setStateProvince(stateSpinner.getSelectedItem().toString());
                // Each created row gets a fresh random UUID string as its row key.
                client.setRowKey(UUID.randomUUID().toString());
                clientDao.create(client);
                Toast.makeText(getActivity() , getResources().getString(R.string.client_created_success),Toast.LENGTH_SHORT).show();
                // Empties the form and loads the next code, so a second save does not hit the row
                // just created.
                clearForm();

            }
        }catch (SQLException e){
            e.printStackTrace();
            // Prefixing with an empty string turns a null message into the text "null" instead of
            // passing null to the toast.
            Toast.makeText(getActivity() , "" + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    private void setFormEnabled(boolean enabled){
    }

    /**
     * Loads the adapter's current row into both the client field and the widgets. The cursor must
     * already be positioned on the chosen row. If mapping to a Clients object fails, the error is
     * only printed, client keeps its previous value, and the widgets are still filled from the
     * cursor.
     */
    private void fillFormFromCursor(Cursor cursor){
        try {
            client = clientDao.mapSelectStarRow(new AndroidDatabaseResults(cursor, null, false));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Each widget is filled by looking up its column by name, so these names must match the
        // table's column names exactly.
        clientCodeField.setText(cursor.getString(cursor.getColumnIndex("Codigo")));
        clientNameField.setText(cursor.getString(cursor.getColumnIndex("Nome")));
        fantasyNameField.setText(cursor.getString(cursor.getColumnIndex("Fantasia")));
        cpfField.setText(cursor.getString(cursor.getColumnIndex("CPF")));
        postalIdField.setText(cursor.getString(cursor.getColumnIndex("CEP")));
        cnpjField.setText(cursor.getString(cursor.getColumnIndex("CNPJ")));
        rgField.setText(cursor.getString(cursor.getColumnIndex("RG")));
        stateInscriptionField.setText(cursor.getString(cursor.getColumnIndex("Ins_Estadual")));
        municipalInscriptionField.setText(cursor.getString(cursor.getColumnIndex("Ins_Municipal")));
        numberField.setText(cursor.getString(cursor.getColumnIndex("Numero")));
        addressField.setText(cursor.getString(cursor.getColumnIndex("Endereco")));
        neighborhoodField.setText(cursor.getString(cursor.getColumnIndex("Bairro")));
        complementField.setText(cursor.getString(cursor.getColumnIndex("Complemento")));
        cityField.setText(cursor.getString(cursor.getColumnIndex("Cidade")));
        phone1Field.setText(cursor.getString(cursor.getColumnIndex("Telefone_1")));
        phone2Field.setText(cursor.getString(cursor.getColumnIndex("Telefone_2")));
        faxField.setText(cursor.getString(cursor.getColumnIndex("Fax")));
        // Selects the spinner entry whose label stands for the stored code. This relies on the
        // spinner's adapter being an ArrayAdapter.
        legalTypeSpinner.setSelection(((ArrayAdapter)legalTypeSpinner.getAdapter()).getPosition(CliForActivity.codeToFisicaJuridica(cursor.getString(cursor.getColumnIndex("Fis_Jur")))));
        // The stored state text is matched against the spinner's entries; ArrayAdapter.getPosition
        // returns -1 when no entry equals it.
        stateSpinner.setSelection(((ArrayAdapter)stateSpinner.getAdapter()).getPosition(cursor.getString(cursor.getColumnIndex("Estado"))));
        setFormEnabled(true);

        // Resetting the query, collapsing the search item and dropping the adapter's cursor happen
        // after all reads, because changeCursor(null) closes the cursor this method was given.
        searchView.setQuery("",false);
        ActionViewCollapser.collapseActionView(searchMenuItem);
        suggestionAdapter.changeCursor(null);

    }

    /**
     * Empties every text field except the code, puts all three spinners on their first entry,
     * forgets the current client, resets the search UI, and proposes a new code. The code field is
     * left alone because loadNextClientCode overwrites it at the end.
     */
    private void clearForm(){
        clientNameField.setText("");
        fantasyNameField.setText("");
        cpfField.setText("");
        postalIdField.setText("");
        cnpjField.setText("");
        nitField.setText("");
        rgField.setText("");
        stateInscriptionField.setText("");
        municipalInscriptionField.setText("");
        numberField.setText("");
        addressField.setText("");
        neighborhoodField.setText("");
        complementField.setText("");
        cityField.setText("");
        phone1Field.setText("");
        phone2Field.setText("");
        faxField.setText("");
        legalTypeSpinner.setSelection(0);
        legalTypeKindSpinner.setSelection(0);
        stateSpinner.setSelection(0);
        client = null;
        searchView.setQuery("",false);
        ActionViewCollapser.collapseActionView(searchMenuItem);
        suggestionAdapter.changeCursor(null);
        loadNextClientCode();
    }

    /**
     * Fetches the clients DAO, logs the row count, and sets the code field to one more than the
     * highest stored code. The query loads every client sorted by Codigo descending and reads only
     * the first. Example: highest code 41 gives "42"; an empty table gives "1". An SQLException
     * leaves the field unchanged and is only printed.
     */
    private void loadNextClientCode(){

        try{
            clientDao = DatabaseHelper.getInstance(getActivity()).getClientsDao();
            Log.d("S9", "count client " + clientDao.countOf());
            // get our query builder from the DAO
            QueryBuilder<Clients, String> queryBuilder =
                    clientDao.queryBuilder();
            // highest client code first
            queryBuilder.orderBy("Codigo",false);

            List<Clients> clients = clientDao.query(queryBuilder.prepare());
            // the next code follows the highest one, or starts at 1
            if(clients != null && clients.size() > 0){
                // Evaluation runs left to right, so the code and 1L are added as numbers before
                // the empty string turns the sum into text.
                clientCodeField.setText(clients.get(0).getClientsCode() + 1L + "");
            }else{
                clientCodeField.setText("1");
            }

        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, which alone gets an
     * error message and focus; later fields are not checked on that pass. TextUtils.isEmpty tests
     * only for zero length, so a field holding a space passes. Example: name filled and fantasy
     * name empty gives an error on fantasy name and returns false.
     */
    private boolean validateForm(){
        View viewWithFocus = null;
        if (TextUtils.isEmpty(clientNameField.getText().toString())) {
            clientNameField.setError(getResources().getString(R.string.error_txt_client_name));
            viewWithFocus = clientNameField;
        }else if(TextUtils.isEmpty(fantasyNameField.getText().toString())) {
            fantasyNameField.setError(getResources().getString(R.string.error_txt_fantasy_name));
            viewWithFocus = fantasyNameField;
        }else if(TextUtils.isEmpty(cpfField.getText().toString())) {
            cpfField.setError(getResources().getString(R.string.error_txt_cpf));
            viewWithFocus = cpfField;
        }else if(TextUtils.isEmpty(postalIdField.getText().toString())) {
            postalIdField.setError(getResources().getString(R.string.error_txt_postal_id));
            viewWithFocus = postalIdField;
        }else if(TextUtils.isEmpty(cnpjField.getText().toString())) {
            cnpjField.setError(getResources().getString(R.string.error_txt_cnpj));
            viewWithFocus = cnpjField;
        }else if(TextUtils.isEmpty(nitField.getText().toString())) {
            nitField.setError(getResources().getString(R.string.error_txt_nit));
            viewWithFocus = nitField;
        }else if(TextUtils.isEmpty(rgField.getText().toString())) {
            rgField.setError(getResources().getString(R.string.error_txt_rg_ie));
            viewWithFocus = rgField;
        }else if(TextUtils.isEmpty(stateInscriptionField.getText().toString())) {
            stateInscriptionField.setError(getResources().getString(R.string.error_txt_inscricao_estadual_pf));
            viewWithFocus = stateInscriptionField;
        }else if(TextUtils.isEmpty(municipalInscriptionField.getText().toString())) {
            municipalInscriptionField.setError(getResources().getString(R.string.error_txt_inscricao_municipal));
            viewWithFocus = municipalInscriptionField;
        }else if(TextUtils.isEmpty(numberField.getText().toString())) {
            numberField.setError(getResources().getString(R.string.error_txt_number));
            viewWithFocus = numberField;
        }else if(TextUtils.isEmpty(addressField.getText().toString())) {
            addressField.setError(getResources().getString(R.string.error_txt_address));
            viewWithFocus = addressField;
        }else if(TextUtils.isEmpty(neighborhoodField.getText().toString())) {
            neighborhoodField.setError(getResources().getString(R.string.error_txt_neighborhood));
            viewWithFocus = neighborhoodField;
        }else if(TextUtils.isEmpty(complementField.getText().toString())) {
            complementField.setError(getResources().getString(R.string.error_txt_complement));
            viewWithFocus = complementField;
        }else if(TextUtils.isEmpty(cityField.getText().toString())) {
            cityField.setError(getResources().getString(R.string.error_txt_city));
            viewWithFocus = cityField;
        }else if(TextUtils.isEmpty(phone1Field.getText().toString())) {
            phone1Field.setError(getResources().getString(R.string.error_txt_phone_1));
            viewWithFocus = phone1Field;
        }else if(TextUtils.isEmpty(phone2Field.getText().toString())) {
            phone2Field.setError(getResources().getString(R.string.error_txt_phone_2));
            viewWithFocus = phone2Field;
        }else if(TextUtils.isEmpty(faxField.getText().toString())) {
            faxField.setError(getResources().getString(R.string.error_txt_fax));
            viewWithFocus = faxField;
        }


        // A set view means some check failed; none set means every listed field is non-empty.
        if(viewWithFocus != null){
            viewWithFocus.requestFocus();
            return false;
        }else{
            return true;
        }
    }


    /**
     * Inflates the menu and takes its SearchView action view. The adapter starts with a null
     * cursor and maps the Nome column of each result row to the R.id.lbl label of
     * R.layout.layout_label; content-observer mode lets it refresh when the cursor's data changes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_client, menu);

        searchMenuItem = menu.findItem(R.id.menuItemSearchView);
        searchView = (SearchView) searchMenuItem.getActionView();


        String[] from = new String[] {"Nome"};
        int[] to = new int[] {R.id.lbl};
        suggestionAdapter = new SimpleCursorAdapter(getActivity(), R.layout.layout_label, null, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        searchView.setOnQueryTextListener(this);
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(this);
        searchView.setQueryHint(getResources().getString(R.string.search_client));

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * setHasOptionsMenu(true) is required for the framework to call onCreateOptionsMenu and
     * onOptionsItemSelected on this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getActionBar().setTitle(getResources().getString(R.string.title_client_registration));
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_client_registration , container, false);
        bindViews(rootView);
        return  rootView;
    }

    /**
     * Dispatches the three menu actions. clearForm already loads the next code, so the explicit
     * loadNextClientCode calls after it repeat that query. Save runs only when validateForm
     * reports every checked field as filled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.newClient:
                clearForm();
                loadNextClientCode();
                break;
            case R.id.save:
                if(validateForm())
                    saveClient();
                break;
            case R.id.delete:
                // Deactivation reads client, so it must run before clearForm sets it to null.
                deactivateClient();
                clearForm();
                loadNextClientCode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returning false leaves submission to the SearchView's default handling; results come only
     * from onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * For non-empty text, queries clients whose Nome contains the text anywhere (LIKE with % on
     * both sides) and whose Inativo is false, and hands the raw cursor to the suggestion adapter.
     * The text is bound through a SelectArg, so it is passed as a parameter instead of being
     * spliced into the SQL. Empty text leaves the current suggestions untouched. Returning true
     * marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            try{
                CloseableIterator<Clients> iterator = clientDao.iterator(
                        clientDao.queryBuilder().
                                where().like("Nome", new SelectArg("%" + newText + "%")).and().eq("Inativo",false).prepare());
                // The ORMLite iterator's raw results are an Android cursor; it is taken out so a
                // CursorAdapter can show it directly.
                Cursor cursor = ((AndroidDatabaseResults) iterator.getRawResults()).getRawCursor();
                // CursorAdapter needs an _id column: the table's generated id stands in for it.
                cursor = new CursorWrapper(cursor) {
                    @Override
                    public int getColumnIndexOrThrow(String columnName) {
                        // Only getColumnIndexOrThrow is redirected, which is the lookup
                        // CursorAdapter uses for _id; any other column name, such as Nome, passes
                        // through unchanged.
                        return super.getColumnIndexOrThrow("_id".equals(columnName) ? "id" : columnName);
                    }
                };
                // changeCursor closes the cursor it replaces, so each keystroke's previous result
                // cursor is released here.
                suggestionAdapter.changeCursor(cursor);
            }catch (SQLException e){
                e.printStackTrace();
            }
        }
        return true;
    }


    /**
     * Returning false lets the SearchView apply its default behavior when a suggestion is
     * highlighted.
     */
    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    /**
     * The adapter returns its cursor moved to the clicked position, which is the row
     * fillFormFromCursor reads; returning true stops the SearchView's default click handling.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = (Cursor) suggestionAdapter.getItem(position);
        fillFormFromCursor(cursor);
        return true;
    }
}
