/*
 * Builds a sale for one client. newInstance packs the client into the arguments, and onCreateView
 * creates a SaleManager for it and calls setupViews. setupViews wires the form, the item list with
 * its header and footer, and a multi-select delete mode. Products picked in ProductActivity are
 * added as SaleItems with the currency discount from discountRsInput. The list adapter is given
 * saleManager.saleItems and is notified after each add or remove. Pay opens PaymentActivity with
 * the total, and its result saves the sale and returns to ClientSearchFragment.
 */
package app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvazo.s9_mobile.HomeActivity;
import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.PaymentActivity;
import com.ralvazo.s9_mobile.activities.ProductActivity;
import com.ralvazo.s9_mobile.bean.Clients;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.SaleItems;

import app.sales.DiscountTextWatcher;
import app.sales.SaleItemBuilder;
import app.sales.SaleManager;
import app.util.FormatUtils;

import java.util.ArrayList;
import java.util.Set;

import adapters.SaleItemsAdapter;

public class SaleFragment extends Fragment implements
		android.view.View.OnClickListener, DiscountTextWatcher.DiscountListener {

	private ListView saleDetailsList = null;
	private EditText clientCodeInput, productCodeInput, quantityInput,
			discountInput, discountRsInput, priceInput;
	private TextView productNameView;
	private Button payButton;
	private Clients client = null;
	/**
	 * Product currently in the form. It is null until ProductActivity returns one and again after
	 * clearForm; adding and discount syncing do nothing while it is null.
	 */
	private Products product = null;
	private SaleItemsAdapter saleAdapter = null;
	private SaleManager saleManager = null;
	// Set while one discount field writes the other, so their watchers do not call each other back.
	private boolean updatingDiscount = false;

	/**
	 * Needs saleManager and client to be set first, as onCreateView does before calling it.
	 */
	private void setupViews(View view, LayoutInflater inflater) {
		saleDetailsList = (ListView) view.findViewById(R.id.lstSaleDetails);
		clientCodeInput = (EditText) view.findViewById(R.id.txtClientCode);
		productCodeInput = (EditText) view.findViewById(R.id.txtProductCode);
		productNameView = (TextView) view.findViewById(R.id.lblProductName);
		quantityInput = (EditText) view.findViewById(R.id.txtQuantity);
		discountInput = (EditText) view.findViewById(R.id.txtDiscount);
		discountRsInput = (EditText) view.findViewById(R.id.txtDiscountRs);
		discountInput.addTextChangedListener(new DiscountTextWatcher(this,
				discountInput));
		discountRsInput.addTextChangedListener(new DiscountTextWatcher(this,
				discountRsInput));
		priceInput = (EditText) view.findViewById(R.id.txtPrice);
		ImageButton searchButton = (ImageButton) view
				.findViewById(R.id.imgBtnSearchProduct);
		searchButton.setOnClickListener(this);
		Button addSaleButton = (Button) view.findViewById(R.id.btnAddProduct);
		addSaleButton.setOnClickListener(this);
		// The header takes list position 0, which is why checked positions are shifted by one
		// below.
		saleDetailsList.addHeaderView(inflater
				.inflate(R.layout.layout_product_sale_header, null));
		View footerView = inflater.inflate(
				R.layout.layout_product_sale_footer, null);
		saleDetailsList.addFooterView(footerView);
		payButton = (Button) footerView.findViewById(R.id.btnPay);
		payButton.setOnClickListener(this);
		// Pay stays hidden until clearForm sees at least one sale item, and hides again when the
		// delete action empties the sale.
		payButton.setVisibility(View.GONE);
		// The adapter is given saleManager.saleItems, so every add or removal through saleManager
		// is followed by notifyDataSetChanged.
		saleAdapter = new SaleItemsAdapter(getActivity(), 0, saleManager.saleItems);
		saleDetailsList.setAdapter(saleAdapter);
		// A long press starts an action mode with the delete menu, and taps then toggle rows.
		saleDetailsList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		saleDetailsList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
					// Number of checked rows, used only for the title and reset when the mode
					// ends.
					private int selectedCount = 0;
	
					public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
						StringBuilder deleted = new StringBuilder();
						Set<SaleItems> selectedItems = saleAdapter.getSelectedItems();
						switch (item.getItemId()) {
						case R.id.delete_entry:
							// Removes each selected item through saleManager and collects the
							// names for the toast.
							for (SaleItems saleItem : selectedItems) {
								deleted.append(" " + saleItem.getNomeCompleto() + ",");
								saleManager.removeItem(saleItem);
							}
							selectedCount = 0;
							saleAdapter.clearSelection();
							mode.finish(); // Action picked, so close the CAB
							saleAdapter.notifyDataSetChanged();
							// Deleting the last item hides Pay again.
							if (saleManager.saleItems.isEmpty()) {
								payButton.setVisibility(View.GONE);
							}
							Toast.makeText(getActivity(), "Deleted entries : " + deleted.toString(), Toast.LENGTH_SHORT).show();
							return false;
						default:
							return false;
						}
					}
	
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						MenuInflater inflater = getActivity().getMenuInflater();
						inflater.inflate(R.menu.menu_sales_item_delete, menu);
						return true;
					}
	
					public void onDestroyActionMode(ActionMode mode) {
						selectedCount = 0;
						saleAdapter.clearSelection();	
					}
	
					public void onItemCheckedStateChanged(ActionMode mode, int position,
							long id, boolean checked) {
						if (checked) {
							selectedCount++;
							// Subtracting 1 for the header turns the list position into an index
							// in saleItems.
							saleAdapter.select(position - 1, checked);
						} else {
							selectedCount--;
							saleAdapter.deselect(position - 1);
						}
						mode.setTitle(selectedCount + " rows selected!");
					}
	
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						// The menu needs no change after creation.
						return false;
					}
	
		});
		clientCodeInput.setText(client.getClientsCode() + "");
	}

	/**
	 * The client is stored under "client", the key onCreateView reads back.
	 */
	public static SaleFragment newInstance(Clients client) {
		SaleFragment saleFragment = new SaleFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("client", client);
		saleFragment.setArguments(bundle);
		return saleFragment;
	}

	/**
	 * Resets the product inputs, with quantity back to 1, and reveals Pay once the sale has any
	 * item.
	 */
	private void clearForm() {
		productNameView.setText("");
		quantityInput.setText("1");
		discountInput.setText("");
		priceInput.setText("");
		discountRsInput.setText("");
		productCodeInput.setText("");
		product = null;
		if (saleManager.saleItems.size() > 0
				&& payButton.getVisibility() == View.GONE) {
			payButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * price1 is the price shown here and the one the add button uses.
	 */
	private void showProduct() {
		productCodeInput.setText(product.getProductsCode() + "");
		productNameView.setText(product.getName());
		priceInput.setText(product.getPrice1() + "");
	}

	/**
	 * Turns a currency discount into a whole percentage of price1. For example, price 50 with 10
	 * off gives (int)(1000/50) = 20. An amount above the price resets both fields to 0.
	 */
	@Override
	public void onAmountChanged(double val) {
		if (product == null || updatingDiscount) {
			return;
		}
		// The flag makes the other field's watcher return early when setText fires it.
		updatingDiscount = true;

		if (val > product.getPrice1()) {
			discountInput.setText(0 + "");
			discountRsInput.setText(0 + "");
		} else {
			int discount = (int) (val * 100 / product.getPrice1());
			discountInput.setText(discount + "");
		}
		updatingDiscount = false;
	}

	@Override
	public void onPercentChanged(double val) {
		if (product == null || updatingDiscount) {
			return;
		}
		updatingDiscount = true;
		// Truncates to a whole amount. For example, price 19.90 at 15% gives 2.985, which becomes
		// 2. A percentage above 100 yields more than the price, so both fields reset to 0.
		int discount = (int) (product.getPrice1() * (val / 100));
		if (discount > product.getPrice1()) {
			discountRsInput.setText(0 + "");
			discountInput.setText(0 + "");
		} else {
			discountRsInput.setText(discount + "");
		}
		updatingDiscount = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case Holder.PAYMENTS_ACTIVITY:
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ArrayList payments = (ArrayList) data
					.getSerializableExtra("pagamentos");
			saleManager.setPayments(payments);
			// The sale is saved before the screen goes back to client search.
			saleManager.save();
			Toast.makeText(getActivity(), "Venda realizada!", Toast.LENGTH_LONG)
					.show();
			((HomeActivity) getActivity())
					.showFragment(new ClientSearchFragment());
			break;
		case Holder.PRODUCT_ACTIVITY:
			// ProductActivity returns the chosen product under "product".
			product = (Products) data.getSerializableExtra("product");
			showProduct();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Only the search and pay cases reach startActivityForResult; adding a product and unknown
		// views return early.
		int requestCode = -1;
		switch (v.getId()) {
		case R.id.imgBtnSearchProduct:
			intent = new Intent(getActivity(), ProductActivity.class);
			requestCode = Holder.PRODUCT_ACTIVITY;
			break;
		case R.id.btnPay:
			intent = new Intent(getActivity(), PaymentActivity.class);
			// The total goes to PaymentActivity under "money".
			intent.putExtra("money", saleManager.getTotal());
			requestCode = Holder.PAYMENTS_ACTIVITY;
			break;
		case R.id.btnAddProduct:
			if (product == null) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.error_text_product),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A quantity that is empty or equal to 0 is refused.
			if (TextUtils.isEmpty(quantityInput.getText().toString())
					|| Integer.parseInt(quantityInput.getText().toString()) == 0) {
				Toast.makeText(
						getActivity(),
						getResources()
								.getString(R.string.error_text_quantity),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The item is priced at price1, and the discount comes from the currency field. The
			// percentage field matters only through its sync into that field.
			saleManager.addProduct(new SaleItemBuilder().product(product)
					.quantity(Integer.parseInt(quantityInput.getText().toString()))
					.price(product.getPrice1())
					.discount(FormatUtils.parseDouble(discountRsInput.getText().toString())));
			saleAdapter.notifyDataSetChanged();
			clearForm();
			return;
		default:
			return;
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The client placed by newInstance must be set before setupViews shows its code.
		client = (Clients) getArguments().getSerializable("client");
		saleManager = new SaleManager(getActivity());
		saleManager.setClient(client);
		View view = inflater.inflate(R.layout.fragment_product_sales, null);
		setupViews(view, inflater);
		return view;
	}
}
