/*
 * Android screen that searches products in the local ORMLite database and returns either one
 * product (with color and size for grid items) or a batch of selected quantities to the caller as
 * an activity result. Typing, toggling an option, changing the price table and resuming all go
 * through scheduleSearch, which debounces with a version counter and a Runnable posted on
 * searchEdit before handing the text to ProductSearchAdapter. When a query finishes, the adapter's
 * callback re-attaches the scroll listener, which requests the next page near the list end.
 * initDaos must run before the adapter is built, and the option checkboxes and last search text
 * persist in the "Buscar_Produtos" shared preferences.
 */
package com.ralvazo.s9_mobile.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import adapters.ConfiguracoesAdapter;
import adapters.LaunchedProductAdapter;
import adapters.ProductGridSearchAdapter;
import adapters.ProductSearchAdapter;
import adapters.QueryAdapter;
import app.database.DatabaseHelper;
import app.sales.SettingsRepository;
import app.util.FormatUtils;
import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.bean.Branches;
import com.ralvazo.s9_mobile.bean.Colors;
import com.ralvazo.s9_mobile.bean.Configuracoes;
import com.ralvazo.s9_mobile.bean.Employees;
import com.ralvazo.s9_mobile.bean.Holder;
import com.ralvazo.s9_mobile.bean.Products;
import com.ralvazo.s9_mobile.bean.ProductsGrid;
import com.ralvazo.s9_mobile.bean.Sizes;
import com.ralvazo.s9_mobile.bean.TabelasPreco;
import fragments.BaseFragment;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;

public class ProductActivity extends Activity implements AdapterView.OnItemClickListener {
	
	
	
	
	/**
	 * Static, so the value is shared across instances and outlives this screen; onCreate
	 * overwrites it from the "apenas_busca" extra on each launch.
	 */
	public static boolean searchOnly = true;
	private ViewFlipper flipper;
	private ListView	productList;
	private EditText	searchEdit;
	private EditText additionalSearchEdit;
	private Spinner priceTableSpinner;
	private Button priceTableButton;
	private ProductSearchAdapter productAdapter = null;
	private Dao<Colors,String> colorDao = null;
	private Dao<Sizes,String> sizeDao = null;
	private Dao<Products,String> productDao = null;
	private Dao<ProductsGrid,String> productsGridDao = null;
	private Dao<Branches,String> branchDao = null;
	private Dao<Configuracoes,String> configDao = null;
	private Dao<TabelasPreco,String> priceTableDao = null;
	private Dao<Employees,String> employeeDao = null;
	private LinearLayout startsWithCheckLayout;
	private CheckBox	startsWithCheck;
	private LinearLayout stockCheckLayout;
	private CheckBox	stockCheck;
	private LinearLayout hidePhotosCheckLayout;
	private CheckBox hidePhotosCheck;
	private SettingsRepository preferences = null;
	private Button launchButton;
	private Button selectedItemsButton;
	private HashMap<Integer,Double> prices = null;
	/**
	 * Static map that onCreate and the "Limpar" button both replace with an empty one.
	 */
	public static HashMap<Integer, Double> selectedPrices;
	private Button optionsButton;
	private View optionsView;
	/**
	 * Adapter item count at the last page request; -1 means no page has been requested for the
	 * current search, and scheduleSearch resets it to that.
	 */
	private int lastLoadedCount = -1;
	/**
	 * Detached while a search or page load is pending and re-attached in onQueryFinished, so a
	 * single scroll gesture cannot request several pages.
	 */
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * Last Runnable posted by scheduleSearch, kept so a newer call can remove it from searchEdit's
	 * queue before it runs.
	 */
	private Runnable pendingSearch;
	private Branches branch;
	/**
	 * Shared by both search fields; only afterTextChanged acts, waiting 300 ms so a burst of
	 * keystrokes yields one search.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Passes the main field's text even when the additional field changed; the additional
			// text is read only when the Runnable runs.
			scheduleSearch(searchEdit.getText().toString(), 300);
		}
	};

	/**
	 * Bumped by each scheduleSearch call; a Runnable runs only if its captured value still
	 * matches, e.g. typing "a" then "b" makes version 1 stale and only version 2 searches.
	 */
	private int searchVersion = 0;

	/**
	 * onCreate looks up the spinner position whose id matches "tabela" and falls back to the first
	 * entry if none does.
	 */
	public static void startWithTable(Activity yourActivity,int tabela_id)  {        
	    Intent intent = new Intent(yourActivity, ProductActivity.class);
	    intent.putExtra("tabela", tabela_id);
	    yourActivity.startActivityForResult(intent, Holder.PRODUCT_ACTIVITY);
	}
	
	/**
	 * When the flag is true, item clicks, the launch button and the selected-items button all
	 * return without acting.
	 */
	public static void startSearchOnly(Activity yourActivity,boolean apenas_busca)  {        
	    Intent intent = new Intent(yourActivity, ProductActivity.class);
	    intent.putExtra("apenas_busca", apenas_busca);
	    yourActivity.startActivityForResult(intent, Holder.PRODUCT_ACTIVITY);
	}
	
	/**
	 * A non-empty "busca_inicial" takes precedence over the saved last search when onCreate fills
	 * the search field.
	 */
	public static void startWithSearch(BaseFragment fragment,int tabela_id,String searchString)  {        
	    Intent intent = new Intent(fragment.getHostActivity(), ProductActivity.class);
	    intent.putExtra("tabela", tabela_id);
	    intent.putExtra("busca_inicial", searchString);
	    fragment.startForResult(intent, Holder.PRODUCT_ACTIVITY);
	}
	
	
	/**
	 * Lists the adapter's selected rows in a dialog sized to 70% of the screen; every button ends
	 * by dismissing it, so onDismiss refreshes the buttons and the list.
	 */
	@SuppressLint("NewApi") private void showSelectedItemsDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        final LaunchedProductAdapter adapter = new LaunchedProductAdapter(this, productAdapter.getSelectedRows());
        adapter.setListener(new LaunchedProductAdapter.ProductListener() {
        	
			
        	
		});
        
        // The cast truncates, e.g. a 1080 px wide screen gives (int)756.0 = 756.
        int width = (int)(getResources().getDisplayMetrics().widthPixels*0.70);
        int height = (int)(getResources().getDisplayMetrics().heightPixels*0.70);
        
        builder.setTitle("Itens selecionados")
               .setAdapter(adapter, null)
               .create();
        
        // Runs after any button closes the dialog, so both buttons end up hidden when no
        // quantities remain selected.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				selectedItemsButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
		        launchButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
		        
		        productAdapter.notifyDataSetChanged();
			}
		});
        
        builder.setNegativeButton("Limpar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Replaces the shared price map with an empty one; button visibility then follows
				// the adapter's current selected quantities.
				selectedPrices = new HashMap<Integer, Double>();
				
				
				selectedItemsButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
		        launchButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
		        
		        productAdapter.notifyDataSetChanged();
			}
		});
        
        builder.setPositiveButton("Lançar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Result code 2 rather than RESULT_OK marks a multi-item result carrying the
				// quantities map under "produtosLancarVarios", the same reply launchButton sends.
				setResult(2,new Intent().putExtra("produtosLancarVarios", productAdapter.getSelectedQuantities()));
				
				finish();
			}
		});
        
        builder.setNeutralButton("Voltar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        
        AlertDialog dialog = builder.show();
        
        // Applied after show() so this size replaces the dialog window's default layout.
        dialog.getWindow().setLayout(width, height);
        
	}
	
	/**
	 * Offers every color and size row of the product identified by productOrdem; picking one loads
	 * the product, color and size by their "Ordem" and returns them with RESULT_OK.
	 */
	private void showColorSizePicker(final int productOrdem, int titleRes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ProductGridSearchAdapter gridAdapter = new ProductGridSearchAdapter(this, productsGridDao, branch, productOrdem);
		// Long.MAX_VALUE lifts the adapter's page limit so every combination appears in one list.
		gridAdapter.setLimit(Long.MAX_VALUE);
		// Item 0 starts checked; only an explicit tap triggers the lookup below.
		builder.setTitle(titleRes).setSingleChoiceItems(gridAdapter, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Object[] row = gridAdapter.getItem(which);
				// In each grid row, index 1 holds the color's Ordem and index 2 the size's Ordem.
				int color = (Integer)row[1];
				int size = (Integer)row[2];
				
				Products product;
				try {
					product = productDao.queryBuilder().where().eq("Ordem", productOrdem).queryForFirst();
					
					Colors c = colorDao.queryBuilder().where().eq("Ordem", color).queryForFirst();
					Sizes s = sizeDao.queryBuilder().where().eq("Ordem", size).queryForFirst();
					setResult(RESULT_OK, new Intent().putExtra("product", product).putExtra("cor", c).putExtra("tamanho", s));
				
					finish();
				} catch (SQLException e) {
					// Lookup failures are rethrown unchecked, which ends the activity with a crash
					// instead of returning a partial result.
					throw new RuntimeException(e);
				}
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
		// Loads the rows after the dialog is shown; the adapter fills the already visible list.
		gridAdapter.refresh();
	}
	
	/**
	 * Fetches every DAO from the DatabaseHelper singleton and caches the first Branches row, which
	 * is null on an empty table; on SQLException the trace is printed and every field after the
	 * failing call stays null.
	 */
	private void initDaos() {
		
		try {
			colorDao = getDatabaseHelper().getColorsDao();
			sizeDao = getDatabaseHelper().getSizesDao();
			productsGridDao = getDatabaseHelper().getProductsGridDao();
			productDao = getDatabaseHelper().getProductsDao();
			branchDao = getDatabaseHelper().getBranchesDao();
			branch = branchDao.queryBuilder().queryForFirst();
			configDao = getDatabaseHelper().getConfiguracoesDao();
			priceTableDao = getDatabaseHelper().getTabelasPrecoDao();
			employeeDao = getDatabaseHelper().getEmployeesDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Debounces searches: each call invalidates the previous pending one, clears the pagination
	 * state and posts a new Runnable that runs after delay milliseconds.
	 */
	private void scheduleSearch(final String text, int delay) {
		
		searchVersion++;
		final int version = searchVersion;
		
		
		if(pendingSearch != null) {
			// removeCallbacks drops the earlier Runnable only if it has not run yet; the version
			// check covers one already dequeued.
			searchEdit.removeCallbacks(pendingSearch);
		}
		lastLoadedCount = -1;
		
		// Pagination stays off until the adapter reports this search finished, so a stale scroll
		// cannot load pages of the old result.
		productList.setOnScrollListener(null);
		
		pendingSearch = new Runnable() {

			@Override
			public void run() {
				// A newer search was scheduled in the meantime
				if(version != searchVersion) {
					return;
				}
				// The additional filter is read at run time, so edits to either field within the
				// delay all apply.
				productAdapter.setExtraFilter(additionalSearchEdit.getText().toString());
				productAdapter.search(text);
			}
		};
		
		// Posting through the view runs the search on the UI thread after the delay.
		searchEdit.postDelayed(pendingSearch, delay);
		
	}
	
	private DatabaseHelper getDatabaseHelper() {
		return DatabaseHelper.getInstance(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		setContentView(R.layout.fragment_search_products);
		
		// Each launch starts with an empty shared price map, dropping any left by an earlier
		// instance.
		selectedPrices = new HashMap<Integer, Double>();
		
		launchButton = (Button) findViewById(R.id.btnLancar);
		selectedItemsButton = (Button) findViewById(R.id.btnItensLancados);
		
		Bundle extras = getIntent().getExtras();
		
		// A launch without the extra is treated as a normal, selectable search.
		searchOnly = getIntent().getBooleanExtra("apenas_busca",false); 
		
		
		scrollListener = new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Near the end of the list: load the next page once per item count
				if(firstVisibleItem+visibleItemCount >= totalItemCount-4 && lastLoadedCount != productAdapter.getCount()) {
					view.setOnScrollListener(null);
					lastLoadedCount = productAdapter.getCount();
					productAdapter.loadNextPage(searchEdit.getText().toString());
					
					Log.d("ListView", "Buscando mais registros");
				}
				
			}
		};
		preferences = new SettingsRepository(this);
		
		productList = (ListView) findViewById(R.id.lstProdutos);
		
		searchEdit = (EditText) findViewById(R.id.buscaProdutos);
		
		// The text is set before searchWatcher is attached, so no search starts here; onResume
		// runs the first one.
		if (getIntent().getExtras()!=null){
			
			if (!TextUtils.isEmpty(getIntent().getExtras().getString("busca_inicial",""))){
				searchEdit.setText(getIntent().getExtras().getString("busca_inicial"));
			} else  if(preferences.isKeepLastSearch()) {
				searchEdit.setText(getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).getString("ultima_busca", ""));
			}
			
		}
		
		additionalSearchEdit = (EditText) findViewById(R.id.buscaProdutosAdicional);
		
		initDaos();
		
		productList.setOnItemClickListener(this);
		
		flipper = (ViewFlipper) findViewById(R.id.flipperLstClients);
		
		productAdapter = new ProductSearchAdapter(this,productDao,configDao,branch,employeeDao);
		priceTableSpinner = (Spinner) findViewById(R.id.spnTabelaPreco);
		priceTableButton = (Button) findViewById(R.id.btnSpnTabelaPreco);
		optionsButton = (Button) findViewById(R.id.btnOpcoes);
		// Inflated once and reused by every options dialog, so checkbox state survives between
		// openings.
		optionsView = View.inflate(this, R.layout.fragment_search_products_options, null);
		
		startsWithCheck = (CheckBox) optionsView.findViewById(R.id.buscarPeloComecoTexto);
		stockCheck = (CheckBox) optionsView.findViewById(R.id.naoMostrarProdutosSemEstoque);
		hidePhotosCheck = (CheckBox) optionsView.findViewById(R.id.ocultarFotos);
		startsWithCheckLayout = (LinearLayout) optionsView.findViewById(R.id.testecheck);
		stockCheckLayout = (LinearLayout) optionsView.findViewById(R.id.testechecksemestoque);
		hidePhotosCheckLayout = (LinearLayout) optionsView.findViewById(R.id.testecheckOcultaFotos);
		
		ConfiguracoesAdapter spnAdapter = new ConfiguracoesAdapter(this, android.R.layout.simple_dropdown_item_1line, configDao, employeeDao, priceTableDao);
		
		priceTableSpinner.setAdapter(spnAdapter);
		
		optionsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(ProductActivity.this);
				
				// A view can have only one parent, so it is detached from the previous dialog
				// before being set on a new one.
				if(optionsView.getParent() != null) {
					((ViewGroup)optionsView.getParent()).removeView(optionsView);
				}
				
				builder.setView(optionsView);
				builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
				builder.show();
			}
		});
		
		
		
		// Registered before the saved state is restored, so setChecked below fires it, writing the
		// preference and scheduling a search, whenever the restored value differs from the
		// checkbox's current state.
		startsWithCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).edit().putBoolean("Buscar_Pelo_Comeco", isChecked).commit();
				productAdapter.setStartsWith(startsWithCheck.isChecked());
				startsWithCheckLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				scheduleSearch(searchEdit.getText().toString(), 50);
			}
		});
		
		// Defaults to true when nothing is saved; the next two lines sync layout and adapter even
		// if setChecked changed nothing.
		startsWithCheck.setChecked(getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).getBoolean("Buscar_Pelo_Comeco", true));
		startsWithCheckLayout.setVisibility(startsWithCheck.isChecked() ? View.VISIBLE : View.GONE);
		productAdapter.setStartsWith(startsWithCheck.isChecked());
		
		stockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).edit().putBoolean("Ocultar_Sem_Estoque", isChecked).commit();
				productAdapter.setStockOnly(stockCheck.isChecked());
				stockCheckLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				scheduleSearch(searchEdit.getText().toString(), 50);
			}
		});
		
		stockCheck.setChecked(getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).getBoolean("Ocultar_Sem_Estoque", true));
		stockCheckLayout.setVisibility(stockCheck.isChecked() ? View.VISIBLE : View.GONE);
		productAdapter.setStockOnly(stockCheck.isChecked());
		
		hidePhotosCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).edit().putBoolean("Ocultar_Fotos", isChecked).commit();
				productAdapter.setHidePhotos(hidePhotosCheck.isChecked());
				hidePhotosCheckLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				scheduleSearch(searchEdit.getText().toString(), 50);
			}
		});
		
		hidePhotosCheck.setChecked(getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).getBoolean("Ocultar_Fotos", true));
		hidePhotosCheckLayout.setVisibility(hidePhotosCheck.isChecked() ? View.VISIBLE : View.GONE);
		productAdapter.setHidePhotos(hidePhotosCheck.isChecked());
		
		// Code-like columns searched for the typed text, including barcode and five additional
		// codes.
		productAdapter.setSearchColumns(new String[]{"Codigo","Codigo_Adicional1","Codigo_Adicional2","Codigo_Adicional3","Codigo_Adicional4","Codigo_Adicional5","Codigo_Barras"});
		// Columns searched by their accent-free text.
		productAdapter.setAccentFreeColumns(new String[]{"Nome_Sem_Acento","Observacao"});
		
		priceTableButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Opens the spinner's dropdown, letting this button stand in for tapping the
				// spinner itself.
				priceTableSpinner.performClick();
				
				
				
			}
		});
		
		productList.setAdapter(productAdapter);
		
		productAdapter.setListener(new QueryAdapter.QueryListener() {
			
			@Override
			public void onQueryFinished() {
				// Shows the flipper's second child once results arrive and re-enables paging.
				flipper.setDisplayedChild(1);
				productList.setOnScrollListener(scrollListener);
				Log.d("ListView", "Buscou registros.");
			}
		});
		
		searchEdit.addTextChangedListener(searchWatcher);
		additionalSearchEdit.addTextChangedListener(searchWatcher);

		// Price table selection runs only for launches with extras; a missing "tabela" is looked
		// up as id 0.
		if (getIntent().getExtras()!=null) {
			
			
			if(!spnAdapter.isEmpty()) {
				int tabelaPosition = spnAdapter.findPositionById(getIntent().getExtras().getInt("tabela", 0));
				
				// -1 means no entry matches the requested id, so the first table is used.
				if(tabelaPosition == -1) {
					priceTableSpinner.setSelection(0);
				} else {
					priceTableSpinner.setSelection(tabelaPosition);	
				}
			} else {
				// An empty adapter means no table is available to this employee; dismissing the
				// message closes the screen.
				FormatUtils.showDialog(this, "Todas as tabelas de preço configuradas estão bloqueadas para esse funcionário.", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
			}
			
			
			
			
		}
		priceTableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Uses the selected item's id, not its position, as the price index, then re-runs
				// the search so prices follow the table.
				productAdapter.setPriceIndex((int)priceTableSpinner.getSelectedItemId());
				scheduleSearch(searchEdit.getText().toString(), 50);
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
		
		launchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Search-only launches never return a product batch.
				if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("apenas_busca",false)) {
					return;
				}
				
				setResult(2,new Intent().putExtra("produtosLancarVarios", productAdapter.getSelectedQuantities()));
				finish();
			}
		});
		
	 
	    
		selectedItemsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				productAdapter.getSelectedRows();
				 
				 
				 
				if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("apenas_busca",false)) {
					return;
				}
				// No dialog when nothing has a quantity.
				if(productAdapter.getSelectedQuantities().size() == 0) {
					return;
				}
				showSelectedItemsDialog();
			}
		});
		
		productAdapter.setListener(new ProductSearchAdapter.QuantityChangeListener() {
			
			@Override
			public void onQuantityChanged() {
				// Label carries the count, e.g. three selected products read "Visualizar Itens
				// (3)".
				selectedItemsButton.setText("Visualizar Itens (" + productAdapter.getSelectedQuantities().size() + ")");
				selectedItemsButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
				launchButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
			}
		});
		
		// Sets the initial state from the freshly built adapter before any quantity is entered.
		selectedItemsButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
		launchButton.setVisibility((productAdapter.getSelectedQuantities().size()>0 ? View.VISIBLE : View.GONE));
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Rows are Object[]: index 2 holds the product type, "G" for grid products, and index 8 its
	 * "Ordem".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("apenas_busca",false)) {
			return;
		}
		
		// Grid products ("G") need a color and size first
		if (((Object[])parent.getAdapter().getItem(pos))[2].equals("G")) {
			int ordem = (Integer)((Object[])parent.getAdapter().getItem(pos))[8];
			showColorSizePicker(ordem, R.string.pick_color_size);
		} else {

			Products product;
			try {
				// A plain product is returned only while no quantities are selected; with a batch
				// in progress the click does nothing here.
				if (productAdapter.getSelectedQuantities().size()==0) {
					int ordem = (Integer)((Object[])parent.getAdapter().getItem(pos))[8];
					product = productDao.queryBuilder().where().eq("Ordem", ordem).queryForFirst();
					setResult(RESULT_OK, new Intent().putExtra("product", product));
					finish();
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Saved on every pause so onCreate can restore it when the keep-last-search setting is on.
		getSharedPreferences("Buscar_Produtos", MODE_PRIVATE).edit().putString("ultima_busca", searchEdit.getText().toString()).commit();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs the first search of a new launch and refreshes results on return; 50 ms lets a
		// pending typing search be replaced.
		scheduleSearch(searchEdit.getText().toString(), 50);
		
	}
	
}
