/*
 * Checks the product grid screen. Given a product number in the Ordem_Prod_Serv extra, it lists
 * that product's colour and size rows, narrows them as text is typed into the action bar search
 * box, and returns the picked colour and size as its result. The list's first row is a column
 * header, so counts subtract one and data rows start at position 1.
 */
package com.ralvazo.s9_mobile.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.TestSupport;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.ProductsGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid screen lists one product's colour/size rows, filters them as typed and returns the pick. */
@RunWith(RobolectricTestRunner.class)
public class GridProductActivityTest {

    /** The menu's search box, as the action bar shows it. */
    private static SearchView find(View view) {
        // Walks the view tree depth-first and returns the first SearchView it meets, or null if
        // there is none.
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void rowsFilterAsTypedAndAPickReturnsColourAndSize() throws Exception {
        TestSupport.resetDatabase();
        // Each triple is product, colour, size: two rows for product 12 and one for product 40.
        int[][] rows = { { 12, 1, 1 }, { 12, 2, 3 }, { 40, 1, 1 } };
        for (int[] r : rows) {
            ProductsGrid g = new ProductsGrid();
            g.setProductsId(r[0]);
            g.setColorsId(r[1]);
            g.setSizesId(r[2]);
            TestSupport.db().getProductsGridDao().create(g);
        }
        Activity activity = Robolectric.buildActivity(GridProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GridProductActivity.class).putExtra("Ordem_Prod_Serv", 12))
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lstClients);
        // The header plus product 12's two rows; product 40's row is excluded.
        assertEquals(2, list.getAdapter().getCount() - 1);

        SearchView search = find(activity.getWindow().getDecorView());
        // Passing false changes the text without submitting, so filtering reacts to typing alone.
        search.setQuery("9", false);
        // No row matches "9", which leaves only the header.
        assertEquals(0, list.getAdapter().getCount() - 1);
        search.setQuery("1", false);
        assertEquals(2, list.getAdapter().getCount() - 1);

        TestSupport.tapRow(list, 0); // the column header picks nothing
        assertFalse(activity.isFinishing());
        // Position 2 is the second data row, colour 2 and size 3, and those values come back in
        // the result extras.
        TestSupport.tapRow(list, 2);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, result.getIntExtra(Holder.INTENT_NAME_COLOR_ID, 0));
        assertEquals(3, result.getIntExtra(Holder.INTENT_NAME_SIZE_ID, 0));
    }
}
