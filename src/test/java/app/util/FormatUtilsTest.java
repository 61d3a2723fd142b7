/*
 * Tests FormatUtils: pt-BR number formatting and lenient parsing, conversion of sync text, CPF,
 * CNPJ and email checks, composite product codes, and the field-error dialog.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.Sizes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void parsesAndFormatsPtBrAndSyncNumbers() {
        // pt-BR uses '.' to group thousands and ',' for decimals, with two places, so 1234.5
        // becomes "1.234,50".
        assertEquals("1.234,50", FormatUtils.formatMoney(1234.5));
        assertEquals("3,14", FormatUtils.formatTwoDecimals(3.14159));
        // The second argument sets the number of decimal places, so 3 pads 1234.5 to "1.234,500".
        assertEquals("1.234,500", FormatUtils.formatDecimalPlaces(1234.5, 3));
        assertEquals(1.5, FormatUtils.parseDouble("1,5"), 0);
        // Text that does not parse yields 0.0 instead of an exception.
        assertEquals(0.0, FormatUtils.parseDouble("abc"), 0);
        // Sync text uses '.' and is blank when the key is absent.
        assertEquals(12.5, FormatUtils.toDouble("12.5"), 0);
        assertEquals(0.0, FormatUtils.toDouble(""), 0);
        assertEquals(3, FormatUtils.toInt("3"));
        assertEquals(0, FormatUtils.toInt(""));
    }

    @Test
    public void validatesDocumentsAndEmail() {
        assertTrue(FormatUtils.isValidCpf("52998224725"));
        // Only the last check digit differs from the valid number, so the check-digit calculation
        // rejects it.
        assertFalse(FormatUtils.isValidCpf("52998224724"));
        assertTrue(FormatUtils.isValidCnpj("11222333000181"));
        assertFalse(FormatUtils.isValidCnpj("11222333000182"));
        assertTrue(FormatUtils.isValidEmail("vendas.sul@empresa.com.br"));
        // The 'ã' in the local part makes the address invalid, so non-ASCII letters are not
        // accepted.
        assertFalse(FormatUtils.isValidEmail("joão@empresa.com"));
    }

    @Test
    public void compositeProductCodePadsSizeAndColor() {
        Products product = new Products();
        product.setProductsCode("ABC123");
        Sizes size = new Sizes();
        size.setSizesCode("5");
        Colors color = new Colors();
        color.setColorsCode("12");
        // The product code is followed by the size code and then the colour code, each left-padded
        // with zeros to three digits: "5" becomes "005" and "12" becomes "012". The size comes
        // first even though the call passes the colour first.
        assertEquals("ABC123005012", FormatUtils.buildProductCode(product, color, size));
    }

    @Test
    public void fieldErrorDialogMarksTheFieldOnOk() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        FormatUtils.showFieldError(field, "Quantidade inválida");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Atenção", Shadows.shadowOf(dialog).getTitle().toString());
        // The error is checked only after OK is clicked and the main looper is idled, so it may be
        // set from a posted task.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quantidade inválida", field.getError().toString());
    }
}
