/*
 * Sale item adapter that draws each row with the item_pdf40 layout; all binding is inherited from
 * BaseSaleItemAdapter.
 */
package adapters;

import android.content.Context;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;

import java.util.List;

public class Pdf40ItemAdapter extends BaseSaleItemAdapter{
    public Pdf40ItemAdapter(Context context, List<SaleItems> items){
        super(context, items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_pdf40;
    }

}
