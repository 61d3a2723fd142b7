/*
 * Drives HomeActivity under Robolectric against a fresh database that holds a licence, a login and
 * one client (code 7, row key rk7, legal type "J"). The tests cover the client registration form
 * (suggested code, search suggestions, deactivation and creation), the closing of replaced
 * suggestion cursors, and a whole sale that runs from the drawer through the payment screen.
 * Options menus are built by passing a RoboMenu to onCreatePanelMenu so the SearchView can be
 * reached. Screens started for a result are answered with receiveResult, so the activity's own
 * result handling runs.
 */
package com.ralvazo.s9_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.ralvazo.s9_mobile.activities.CliForActivityTest;
import com.ralvazo.s9_mobile.activities.PaymentActivity;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.Sales;
import com.ralvazo.s9_mobile.bean.SalesPayments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.fragments.ClientRegistrationFragment;
import app.fragments.ClientSearchFragment;
import app.fragments.SaleFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
        TestSupport.seedLicence();
        TestSupport.seedLogin();
        Clients c = new Clients();
        // Code 7 is the highest client code stored, which the form's suggested code of 8 depends
        // on.
        c.setClientsCode(7);
        c.setName("Ana Lima");
        c.setFisicaJuridica("J");
        c.setRowKey("rk7");
        TestSupport.db().getClientsDao().create(c);
    }

    /**
     * setup runs the create, start and resume steps, and visible attaches the window so lists are
     * laid out and isShown is true, which tapRow asserts. Idling the main looper then runs the
     * fragment work that was posted.
     */
    static HomeActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void clientRegistrationSuggestsDeactivatesAndCreates() throws Exception {
        HomeActivity a = start();
        // The first screen placed in the content frame is the client registration form.
        ClientRegistrationFragment form = (ClientRegistrationFragment) a.getFragmentManager().findFragmentById(R.id.content_frame);
        View root = form.getView();
        assertEquals("8", ((EditText) root.findViewById(R.id.txtClientCode)).getText().toString());

        RoboMenu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        SearchView search = (SearchView) menu.findItem(R.id.menuItemSearchView).getActionView();
        // Passing false only updates the suggestions without submitting; "Lima" matches just the
        // seeded client.
        search.setQuery("Lima", false);
        assertEquals(1, search.getSuggestionsAdapter().getCount());
        // The fragment's suggestion handler is called directly with position 0, which loads that
        // client into the form.
        form.onSuggestionClick(0);
        assertEquals("Ana Lima", ((EditText) root.findViewById(R.id.txtClientName)).getText().toString());
        Spinner legalType = root.findViewById(R.id.spnFantasyJuridica);
        // The stored value "J" is shown in the spinner as "Jurídica".
        assertEquals("Jurídica", legalType.getSelectedItem());

        // Delete only flags the client as inactive, so the row can still be found by its code
        // afterwards.
        shadowOf(a).clickMenuItem(R.id.delete);
        assertEquals(a.getString(R.string.client_deactivate_success), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.db().getClientsDao().queryForEq("Codigo", 7).get(0).isInActive());

        // The new client still gets code 8, because the deactivated client 7 keeps its row.
        shadowOf(a).clickMenuItem(R.id.newClient);
        int[] ids = { R.id.txtClientName, R.id.txtFantasyName, R.id.txtCpf, R.id.txtPostalId, R.id.txtCnpj, R.id.txtNit,
                R.id.txtRg, R.id.txtInsEsPf, R.id.txtInsMun, R.id.txtNumber, R.id.txtAddress, R.id.txtNeighborhood,
                R.id.txtComplement, R.id.txtCity, R.id.txtPhone1, R.id.txtPhone2, R.id.txtFax };
        // Each field gets a value unique to its view id, so a value saved to the wrong column
        // shows up in the asserts.
        for (int id : ids) type(root, id, "x" + id);
        type(root, R.id.txtClientName, "Bruno Costa");
        // Position 2 of the legal-type spinner is saved as "E" and shown again as "Estrangeiro"
        // when the client is reopened through CliForActivityTest.open.
        legalType.setSelection(2);
        shadowOf(a).clickMenuItem(R.id.save);
        assertEquals(a.getString(R.string.client_created_success), ShadowToast.getTextOfLatestToast());
        Clients created = TestSupport.db().getClientsDao().queryForEq("Codigo", 8).get(0);
        assertEquals("Bruno Costa", created.getName());
        assertEquals("x" + R.id.txtPhone2, created.getPhone2());
        assertEquals("E", created.getFisicaJuridica());
        Spinner opened = CliForActivityTest.open(created).findViewById(R.id.spnFantasyJuridica);
        assertEquals("Estrangeiro", opened.getSelectedItem());
    }

    @Test
    public void clientSearchClosesTheSuggestionCursorItReplaces() throws Exception {
        HomeActivity a = start();
        RoboMenu menu = new RoboMenu(a);
        a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        SearchView search = (SearchView) menu.findItem(R.id.menuItemSearchView).getActionView();
        // Changing the query gives the suggestions adapter a new cursor; the old cursor must be
        // closed, not left open.
        search.setQuery("Li", false);
        Cursor first = search.getSuggestionsAdapter().getCursor();
        search.setQuery("Lima", false);
        assertTrue(first.isClosed());
        assertEquals(1, search.getSuggestionsAdapter().getCount());
    }

    @Test
    public void saleAddsAndDeletesItemsAndPaysThroughPaymentActivity() throws Exception {
        Branches branch = TestSupport.db().getBranchesDao().queryForAll().get(0);
        // The rounding type is stored on the branch before the activity starts, so the sale screen
        // reads it when it loads.
        branch.setTipoArredondamento("A");
        TestSupport.db().getBranchesDao().update(branch);
        Products product = new Products();
        product.setProductsId(11);
        product.setProductsCode("P11");
        product.setName("Caneta");
        product.setPrice1(2.5);
        TestSupport.db().getProductsDao().create(product);

        HomeActivity a = start();
        // The home button opens the navigation drawer, where the sales option is found.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, a.findViewById(R.id.left_drawer).getVisibility());
        a.findViewById(R.id.radBtnSales).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClientSearchFragment search = (ClientSearchFragment) a.getFragmentManager().findFragmentById(R.id.content_frame);
        // Tapping position 1 selects the seeded client, as the sale's saved client id rk7 later
        // shows.
        TestSupport.tapRow(search.getView().findViewById(R.id.lstClients), 1);
        shadowOf(Looper.getMainLooper()).idle();
        SaleFragment sale = (SaleFragment) a.getFragmentManager().findFragmentById(R.id.content_frame);
        View root = sale.getView();
        ListView items = root.findViewById(R.id.lstSaleDetails);

        // Each pass starts the product search, answers it with the product as if it had been
        // picked, then types a quantity and adds the item: first 4 units, then 2.
        for (String quantity : new String[] { "4", "2" }) {
            root.findViewById(R.id.imgBtnSearchProduct).performClick();
            ShadowActivity.IntentForResult productSearch = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(productSearch.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("product", product));
            type(root, R.id.txtQuantity, quantity);
            root.findViewById(R.id.btnAddProduct).performClick();
        }
        assertEquals(4, items.getCount()); // header, 2 items, footer

        // Selecting the first item opens the action mode; its delete removes it.
        items.setItemChecked(1, true);
        // The list's action mode has no public getter, so it is read from the ListView's private
        // field.
        ActionMode mode = ReflectionHelpers.getField(items, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.delete_entry, 0);
        // Deleting the first item (quantity 4) leaves the header, the 2-unit item and the footer.
        assertEquals(3, items.getCount());

        View pay = root.findViewById(R.id.btnPay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();
        ShadowActivity.IntentForResult payment = shadowOf(a).getNextStartedActivityForResult();
        // The remaining item costs 2 × 2.5 = 5.0, which is passed to the payment screen as
        // "money".
        assertEquals(5.0, payment.intent.getDoubleExtra("money", 0), 0.001);
        // The payment screen is built from the same intent, and clicking its pay button without
        // other input produces the result handed back to HomeActivity.
        PaymentActivity paymentActivity = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        paymentActivity.findViewById(R.id.btnPay).performClick();
        shadowOf(a).receiveResult(payment.intent, android.app.Activity.RESULT_OK, shadowOf(paymentActivity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Sales saved = TestSupport.db().getSalesDao().queryForAll().get(0);
        assertEquals("rk7", saved.getClientsId());
        assertEquals(5.0, saved.getPreco_Final(), 0.001);
        // Only one item is saved, so the deleted item is never stored.
        assertEquals(1, TestSupport.db().getSaleItemsDao().countOf());
        SalesPayments cash = TestSupport.db().getSalesPaymentsDao().queryForAll().get(0);
        assertEquals("D", cash.getPaymentType());
        assertEquals(5.0, cash.getValue(), 0.001);
        // Once the sale is saved, the content frame returns to client search for the next sale.
        assertTrue(a.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ClientSearchFragment);
    }
}
