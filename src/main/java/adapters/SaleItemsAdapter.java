/*
 * Shows the items of a sale as row_product_sale rows and tracks a multi-row selection. The
 * constructor loads, once, a map from price table Ordem to name, plus the settings repository.
 * getView uses the map for each row's price table label and the settings to show or hide the price
 * table and unit sections. Outside selection mode, each row shows the product's first local photo.
 * Tapping it opens a dialog that pages through up to six photos of that product.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.SaleItems;
import com.ralvazo.s9_mobile.bean.TabelasPreco;

import app.database.DatabaseHelper;
import app.sales.SettingsRepository;
import app.util.FormatUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.relex.circleindicator.CircleIndicator;

public class SaleItemsAdapter extends ArrayAdapter<SaleItems> implements View.OnClickListener {

    /**
     * This is the same list that is handed to ArrayAdapter; it is kept so onClick can search it by
     * product id.
     */
    private final List<SaleItems> items;
    private final Activity activity;
    /**
     * In this selection state, what getSelectedItems returns depends on whether an item is a key
     * in the map, not on its Boolean value.
     */
    private HashMap<SaleItems, Boolean> selected = new HashMap<>();
    private boolean selectionMode = false;
    private SettingsRepository settings;
    /**
     * Price table names keyed by TabelasPreco.getOrdem(). The map is filled once in the
     * constructor and looked up with SaleItems.getTabela() in getView.
     */
    private HashMap<Integer, String> priceTables;

    public SaleItemsAdapter(Activity activity, int layout, List<SaleItems> items) {

        // getView does not use the layout passed on here; it inflates row_product_sale itself.
        super(activity, layout, items);
        this.activity   = activity;
        this.items      = items;

        try {
            FormatUtils.Mapper<TabelasPreco, Integer> idMapper = new FormatUtils.Mapper<TabelasPreco, Integer>() {

                @Override
                public Integer map(TabelasPreco item) {

                    return item.getOrdem();

                }

            };
            FormatUtils.Mapper<TabelasPreco, String> nameMapper = new FormatUtils.Mapper<TabelasPreco, String>() {

                @Override
                public String map(TabelasPreco item) {

                    return item.getNome();

                }

            };
            // Reads every TabelasPreco row, and the two mappers turn each one into an
            // Ordem-to-name pair. Rows added after this point are not seen by this adapter.
            priceTables = FormatUtils.toHashMap(FormatUtils.iterableEnumeration(DatabaseHelper
                    .getInstance(activity).getTabelasPrecoDao().queryForAll()), idMapper, nameMapper);

            settings = new SettingsRepository(DatabaseHelper.getInstance(activity).getConfiguracoesDao());

        } catch (SQLException error) {
            error.printStackTrace();
        }

    }

    public void clearSelection() {

        // A new map replaces the old one, so a key set taken earlier from getSelectedItems keeps
        // showing the old selection.
        selected = new HashMap<>();
        notifyDataSetInvalidated();

    }

    public Set<SaleItems> getSelectedItems() {

        // Returns a live view of the map, so later select or deselect calls show up in it. An item
        // marked with select(index, false) is still included, since only deselect removes the key.
        return selected.keySet();

    }

    public boolean isSelectionMode() {

        return selectionMode;

    }

    public void deselect(int index) {

        // Removes the item at that position. notifyDataSetInvalidated then makes the list redraw
        // its rows.
        selected.remove(getItem(index));
        notifyDataSetInvalidated();

    }

    public void select(int index, boolean value) {

        selected.put(getItem(index), value);
        notifyDataSetInvalidated();

    }

    public void setSelectionMode(boolean selectionMode) {

        // Rows are not refreshed here. The photo area changes only the next time getView runs for
        // each row.
        this.selectionMode = selectionMode;

    }

    @Override
    public View getView(int index, View convertView, ViewGroup container) {

        SaleItemRowHolder rowHolder;

        // Inflation and the findViewById lookups happen only for a new row. A recycled row gets
        // its holder back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.row_product_sale, container,
                    false);
            rowHolder   = new SaleItemRowHolder();

            rowHolder.srNo                = (TextView) convertView.findViewById(R.id.txtSrNo);
            rowHolder.productCode         = (TextView) convertView.findViewById(R.id.txtProductCode);
            rowHolder.productName         = (TextView) convertView.findViewById(R.id.txtProductName);
            rowHolder.quantity            = (TextView) convertView.findViewById(R.id.txtProductQty);
            rowHolder.ipiTax              = (TextView) convertView.findViewById(R.id.txtIpiTax);
            rowHolder.icmsTax             = (TextView) convertView.findViewById(R.id.txtIcmsTax);
            rowHolder.finalPrice          = (TextView) convertView.findViewById(R.id.txtFinalPrice);
            rowHolder.discount            = (TextView) convertView.findViewById(R.id.txtDescontoLinha);
            rowHolder.unitPrice           = (TextView) convertView.findViewById(R.id.txtFinalPriceUnitario);
            rowHolder.priceTable          = (TextView) convertView.findViewById(R.id.txtTabelaPreco);
            rowHolder.unit                = (TextView) convertView.findViewById(R.id.txtUnidadeLinha);
            rowHolder.priceTableContainer = convertView.findViewById(R.id.conteudoTabelaPreco);
            rowHolder.unitContainer       = convertView.findViewById(R.id.conteudoUnidade);
            rowHolder.productImage        = (ImageView)convertView.findViewById(R.id.imgProduct);
            rowHolder.photoHolder         = (LinearLayout) convertView.findViewById(R.id.holderLocalFoto);

            convertView.setTag(rowHolder);

        } else
            rowHolder = (SaleItemRowHolder) convertView.getTag();

        // Positions are shown counting from 1, so index 0 is shown as 1.
        rowHolder.srNo.setText(index + 1 + "");

        // getting product of current row
        SaleItems item = getItem(index);

        rowHolder.productCode.setText(item.getCodigoCompleto() + " - "
                + item.getNomeCompleto());
        rowHolder.productName.setText(item.getNomeCompleto());
        rowHolder.quantity.setText(FormatUtils.formatDecimals(item.getQuantity(),
                item.getQtdeFracionada()));
        rowHolder.ipiTax.setText("" + item.getIpiValue());
        rowHolder.icmsTax.setText("" + item.getIcmsValue());
        rowHolder.finalPrice.setText(FormatUtils.formatMoney(item.getFinalPrice()));
        rowHolder.discount.setText(FormatUtils.formatTwoDecimals(item.getDiscount()));
        rowHolder.unitPrice.setText(FormatUtils.formatDecimalPlaces(item.getPrice(), item.getPrecoFracionado()));
        // The containsKey check gives an empty label when the table's Ordem is missing from the
        // map.
        rowHolder.priceTable.setText(priceTables.containsKey(item.getTabela()) ? priceTables.get(item.getTabela()) : "");
        // Both sections are shown or hidden on every bind, so a recycled row follows the current
        // settings.
        rowHolder.priceTableContainer.setVisibility(settings.isShowProductPriceTable() ? View.VISIBLE : View.GONE);
        rowHolder.unitContainer.setVisibility(settings.isShowProductUnit() ? View.VISIBLE : View.GONE);
        rowHolder.unit.setText(item.getNomeUnidadeVenda());

        // product photo is shown only outside selection mode
        if (!selectionMode) {
            rowHolder.photoHolder.setVisibility(View.VISIBLE);
            // The listener and tag are set on each bind. The tag carries the product id, which
            // onClick reads to find the item and its photo files.
            rowHolder.productImage.setOnClickListener(this);
            rowHolder.productImage.setTag(item.getProductsId());

            // The path is <files dir>/fotosProdutos/<product id>_0.jpg; for example, product id 42
            // gives .../fotosProdutos/42_0.jpg.
            File file = new File(getContext().getFilesDir().getAbsolutePath() + File.separator
                    + "fotosProdutos"
                    + File.separator + String.valueOf(item.getProductsId()) + "_0.jpg");
            // The placeholder is set when the file is missing, so a recycled row does not keep the
            // previous product's photo.
            if (!file.exists())
                rowHolder.productImage.setImageResource(R.drawable.imgplaceholder);
            else
                rowHolder.productImage.setImageURI(Uri.fromFile(file));
        } else
            rowHolder.photoHolder.setVisibility(View.GONE);

        return convertView;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgProduct:
                SaleItems item = new SaleItems();
                View root = View.inflate(getContext(), R.layout.product_images, null);
                // The tag set in getView comes back as text. It is compared with each item's
                // product id through Integer.parseInt.
                String id = view.getTag().toString();
                ViewPager viewPager = (ViewPager) root.findViewById(R.id.viewPager);
                TextView titulo = (TextView) root.findViewById(R.id.titulo);
                // The first item with that product id is used. If none matches, the title is built
                // from an empty SaleItems.
                for (SaleItems saleItem : items) {
                    if (saleItem.getProductsId() == Integer.parseInt(id)) {
                        item = saleItem;
                        break;
                    }
                }
                titulo.setText(item.getCodigoCompleto() + " - " + item.getNomeCompleto());
                ArrayList<Uri> uris = new ArrayList<>();
                // Checks the suffixes 0 to 5, so there are at most six photos. Missing files are
                // skipped, so the pager may end up with no photos at all.
                for (int i = 0; i <= 5; i++) {
                    File file = new File(getContext().getFilesDir().getAbsolutePath() + File.separator
                            + "fotosProdutos"
                            + File.separator + id + "_" + i + ".jpg");
                    if (file.exists())
                        uris.add(Uri.fromFile(file));
                }
                viewPager.setAdapter(new ImagePagerAdapter(getContext(), uris));

                CircleIndicator indicator = (CircleIndicator) root.findViewById(R.id.indicator);
                indicator.setViewPager(viewPager);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setView(root);
                // Fechar only closes the dialog and changes nothing else.
                builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();

                    }

                });
                builder.show();
                break;
            default:
        }
    }

    /**
     * Caches a row's views so getView can fill them without repeating the lookups. The two
     * containers and photoHolder are shown or hidden as whole sections.
     */
    class SaleItemRowHolder {

        TextView
                srNo, 
                productCode, 
                productName, 
                quantity, 
                ipiTax,
                icmsTax, 
                discount, 
                finalPrice, 
                unit, 
                unitPrice, 
                priceTable;
        LinearLayout photoHolder;
        View
                priceTableContainer,
                unitContainer;
        ImageView productImage;

    }

}
