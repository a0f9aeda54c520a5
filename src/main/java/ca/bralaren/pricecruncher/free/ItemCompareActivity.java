/*
 * Shows one item and lets the user enter a new price for it (price, quantity, optional multipack
 * count, unit, store, date, sale flag and brand), then either saves that price or compares it with
 * the item's best recorded price. onCreate reads preferences and the ItemPrice passed in the
 * intent, sets up language-specific input, then calls refreshDisplay to fill the views; a null
 * best price gives an add-only screen, otherwise the best price is shown and the unit list is
 * limited to its unit type. Button clicks go through onClick, which validates with checkDisplay
 * and computes a unit price before calling crunchPrice or savePrice. DBAdapter is opened and
 * closed around each group of queries rather than held open. The activity finishes with RESULT_OK
 * when a price was saved or the favourite flag changed.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.Store;
import ca.bralaren.pricecruncher.free.model.Unit;
import ca.bralaren.pricecruncher.free.model.UnitConversion;
import ca.bralaren.pricecruncher.free.util.AccentArrayAdapter;
import ca.bralaren.pricecruncher.free.util.DropdownAdapter;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.LanguageHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as the click listener for the buttons, checkbox, sale image and label, and
 * date field, and as the selection listener for both spinners; each handler branches on the view
 * id.
 */
public class ItemCompareActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Any edit to price, quantity or bulk count hides the save-new-price button and the share
	 * option, so a result shown by crunch is never saved or shared after the inputs have changed.
	 */
	private TextWatcher textWatcher = new TextWatcher() {    
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    @Override  
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    	findViewById(R.id.button_save_new_price).setVisibility(View.GONE);
	    	// Share re-reads these fields, so it waits for a new crunch as well.
	    	if (menu != null) {
	    		menu.findItem(R.id.action_chat).setVisible(false);
	    	}
	    }
	};
	/**
	 * Item being priced; the favourite toggle replaces it with the object returned by the database
	 * call.
	 */
	private Item item;
	/**
	 * Null means the item has no best price yet, which puts refreshDisplay into add mode and hides
	 * the crunch button; crunchPrice reads it without a null check and is reached only from that
	 * button.
	 */
	private Price bestPrice;
	/**
	 * Preference file holding display settings and the last used store id.
	 */
	SharedPreferences pref;
	private DBAdapter dbAdapter;
	private List<Unit> units;
	private List<Store> stores;
	Spinner unit;
	Spinner storeSpinner;
	Button crunchButton;
	/**
	 * Set only in the fallback branch of onCreate, for languages other than fr, es, pt, ru and tr;
	 * when true, the plural string is appended to item and custom unit names.
	 */
	boolean isEnglish;
	NumberFormat nf;
	String language;
	Button addButton;
	Button savePriceButton;
	/**
	 * Taken from the intent extras; supplies both the item and its best price.
	 */
	private ItemPrice itemPrice;
	/**
	 * Set by refreshDisplay only in comparison mode; crunchPrice uses it to label the price
	 * converted into the best price's unit.
	 */
	String currentBestUnitShortName;
	/**
	 * Filled only when the caller is the shopping list activity; refreshDisplay ignores a quantity
	 * or unit id that is not greater than zero.
	 */
	double shoppingQuantity;
	long shoppingUnitId;
	boolean defaultValuesExist;
	AutoCompleteTextView customUnit;
	CheckBox bulkQuantity;
	EditText bulkQuantityAmt;
	AutoCompleteTextView brandName;
	boolean defaultBulkChecked;
	/**
	 * Defaults to true; when false, lastStoreId is not read and stays 0.
	 */
	boolean rememberLastStore;
	long lastStoreId;
	/**
	 * Digits used by Helper.formatUnitPrice for every unit price on this screen; defaults to 2.
	 */
	int unitPriceDecimals;
	private DropdownAdapter<Unit> unitAdapter;
	private DropdownAdapter<Store> storeAdapter;
	int defaultUnitId;
	CheckBox salePrice;
	boolean showDateField;
	EditText priceDate;
	boolean showBrandField;
	/**
	 * Set by the favourite toggle; decides whether back or up returns RESULT_OK or
	 * RESULT_CANCELED.
	 */
	boolean changed;
	boolean isFavorite;
	/**
	 * Captured in onCreateOptionsMenu and null until then, which is why the text watcher checks it
	 * first.
	 */
	Menu menu;
	DatePickerDialog datePickerDialog;
	SimpleDateFormat dateFormatter;
	/**
	 * mYear, mMonth and mDay hold the chosen price date, with mMonth zero-based as in Calendar;
	 * refreshDisplay sets them to today, the picker updates them and onClick reads them when
	 * saving.
	 */
	int mYear;
	int mMonth;
	int mDay;
	ImageView salePriceImage;
	TextView salePriceLabel;
	long purchaseQuantity;
	EditText price;
	EditText quantity;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_compare);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The database is opened only long enough to read the stored version: version 2 hides the
		// ad view, and any other value loads an ad.
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		int version = dbAdapter.getPriceCruncherVersion();
		if (version == 2) {
			findViewById(R.id.adView).setVisibility(View.GONE);	
		} else {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}	
		dbAdapter.close();
		
		pref = getSharedPreferences("ca.bralaren.pricecruncher.free", MODE_PRIVATE);
		// Store memory defaults to on; the saved id falls back to the "select" entry so the
		// spinner shows no store.
		rememberLastStore = pref.getBoolean("remember_last_store", true);
		if (rememberLastStore) {
			lastStoreId = pref.getLong("last_store_id", DBOpenHelper.STORE_DROPDOWN_SELECT);
		}
		showDateField = pref.getBoolean("show_date_field", false);
		if (showDateField) {
			findViewById(R.id.price_date_row).setVisibility(View.VISIBLE);
		}
		showBrandField = pref.getBoolean("show_brand_field", false);
		if (showBrandField) {
			findViewById(R.id.brand_row).setVisibility(View.VISIBLE);
		}
		defaultBulkChecked = pref.getBoolean("default_bulk_checked", false);
		// Each of these settings is read once here, so changes made elsewhere take effect only
		// when the activity is created again.
		unitPriceDecimals = pref.getInt("unit_price_decimals", 2);
		
		final Bundle bundle = getIntent().getExtras();
		// The extras must carry an ItemPrice under this key, because the bundle and the parcel are
		// used below without a null check.
		itemPrice = bundle.getParcelable(".model.ItemPrice");		
		defaultValuesExist = false;
		// Quantity and unit defaults are taken only when the calling activity's class name
		// contains ShoppingListActivity; refreshDisplay applies them after the spinners are built.
		if (getCallingActivity().getClassName().contains("ShoppingListActivity")) {
			defaultValuesExist = true;
			shoppingQuantity = bundle.getDouble("shoppingQuantity");
			shoppingUnitId = bundle.getLong("shoppingUnitId");
		}
		
		item = itemPrice.getItem();
		bestPrice = itemPrice.getBestPrice();
		// The item counts as a favourite only when its flag is exactly 1.
		isFavorite = (item.getFavouriteFlag()== 1);
		unit = (Spinner) findViewById(R.id.input_unit);
		storeSpinner = (Spinner) findViewById(R.id.input_store);
		
		crunchButton = (Button) findViewById(R.id.button_crunch);
		crunchButton.setOnClickListener(this);
		addButton = (Button) findViewById(R.id.button_save);
		addButton.setOnClickListener(this);
		savePriceButton = (Button) findViewById(R.id.button_save_new_price);
		savePriceButton.setOnClickListener(this);
		bulkQuantity = (CheckBox) findViewById(R.id.multipack);
		bulkQuantity.setOnClickListener(this);
		salePrice = (CheckBox) findViewById(R.id.sale_price);
		salePriceImage = (ImageView) findViewById(R.id.sale_price_image);
		salePriceImage.setOnClickListener(this);
		salePriceLabel = (TextView) findViewById(R.id.sale_price_label);
		salePriceLabel.setOnClickListener(this);
		priceDate = (EditText) findViewById(R.id.date_value);
		// With no input type the date field opens no keyboard, so a tap reaches onClick, which
		// shows the date picker.
		priceDate.setInputType(InputType.TYPE_NULL);
		priceDate.setOnClickListener(this);
		
		price = (EditText) findViewById(R.id.input_price);
		price.addTextChangedListener(textWatcher);
		quantity = (EditText) findViewById(R.id.input_quantity);
		quantity.addTextChangedListener(textWatcher);
		bulkQuantityAmt = (EditText) findViewById(R.id.input_bulk_quantity);
		bulkQuantityAmt.addTextChangedListener(textWatcher);
		customUnit = (AutoCompleteTextView) findViewById(R.id.input_custom_unit_name);
		brandName = (AutoCompleteTextView) findViewById(R.id.input_brand);
		
		// All three listeners turn on auto-text and differ only in capitalisation; custom unit
		// names get none, which matches onClick lowercasing them before saving.
		TextKeyListener tkListenerNone = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.NONE);
		TextKeyListener tkListenerWords = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.WORDS);
		TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES);
		customUnit.setKeyListener(tkListenerNone);
	
		// The device language code picks one of the branches below; any code not listed counts as
		// English.
		language = java.util.Locale.getDefault().getLanguage();
		dbAdapter.open();
		// Every known brand is loaded once to feed the brand field's suggestions.
		List<String> allBrands = dbAdapter.findAllBrands();
		dbAdapter.close();
		// French, Spanish, Portuguese and Turkish use AccentArrayAdapter for brand suggestions,
		// while Russian and the fallback use a plain ArrayAdapter; a threshold of 1 offers
		// suggestions after the first character.
		if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
			brandName.setKeyListener(tkListenerSentences);
			  AccentArrayAdapter<String> adapter =
		                new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);
			EditText storeName = (EditText) findViewById(R.id.input_new_store_name);
			storeName.setKeyListener(tkListenerSentences);
			// The currency symbol moves to the right of the price field for French, Portuguese,
			// Russian and Turkish; Spanish keeps it on the left.
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
			// Custom unit suggestions are attached only in add mode, when no best price exists.
			if (bestPrice == null) {
				setupAccentedAutoCompleteTextView();
			}
		} else if (language.equalsIgnoreCase("es")) {
			brandName.setKeyListener(tkListenerSentences);
			  AccentArrayAdapter<String> adapter =
		                new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);
			EditText storeName = (EditText) findViewById(R.id.input_new_store_name);
			storeName.setKeyListener(tkListenerSentences);
			if (bestPrice == null) {
				setupAccentedAutoCompleteTextView();
			}
		} else if (language.equalsIgnoreCase("pt")) {
			brandName.setKeyListener(tkListenerSentences);
			  AccentArrayAdapter<String> adapter =
		                new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);
			EditText storeName = (EditText) findViewById(R.id.input_new_store_name);
			storeName.setKeyListener(tkListenerSentences);
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
			if (bestPrice == null) {
				setupAccentedAutoCompleteTextView();
			}
		} else if (language.equalsIgnoreCase("ru")) {
			brandName.setKeyListener(tkListenerSentences);
			  ArrayAdapter<String> adapter =
		                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);
			EditText storeName = (EditText) findViewById(R.id.input_new_store_name);
			storeName.setKeyListener(tkListenerSentences);
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
			if (bestPrice == null) {
				setupAutoCompleteTextView();
			}
		} else if (language.equalsIgnoreCase("tr")) {
			brandName.setKeyListener(tkListenerSentences);
			  AccentArrayAdapter<String> adapter =
		                new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);
			EditText storeName = (EditText) findViewById(R.id.input_new_store_name);
			storeName.setKeyListener(tkListenerSentences);
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
			if (bestPrice == null) {
				setupAccentedAutoCompleteTextView();
			}
		} else {
			// Fallback branch: brand names get word capitalisation, and the new store name field
			// keeps its own key listener.
			isEnglish = true;
			brandName.setKeyListener(tkListenerWords);
			  ArrayAdapter<String> adapter =
		                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);
			if (bestPrice == null) {
				setupAutoCompleteTextView();
			}
		}
		
		String unitShortName = item.getCustomUnitName();
		// A custom unit name already stored on the item is pre-filled, so a repeat entry keeps the
		// same name.
		if (!(unitShortName == null) &&
				(!unitShortName.isEmpty())) {
			customUnit.setText(unitShortName);
		}

		// refreshDisplay must run first because it sets mYear, mMonth and mDay to today, and the
		// dialog below opens on those values.
		refreshDisplay();
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

	        @Override
	        public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	            // This Calendar only builds the display text; the date saved later is rebuilt in
	            // onClick from the three fields.
	            Calendar newDate = Calendar.getInstance();
	            newDate.set(year, monthOfYear, dayOfMonth);
	            mYear = year;
	            mMonth = monthOfYear;
	            mDay = dayOfMonth;
	            priceDate.setText((Helper.calendarToDisplay(newDate)));
	        }
	    }, mYear, mMonth, mDay);
	}
	
	/**
	 * Custom unit suggestions come from a string-array resource, shown through a plain
	 * ArrayAdapter from the first typed character.
	 */
	private void setupAutoCompleteTextView() {
		 // Get the string array
		String[] unitNames = getResources().getStringArray(R.array.auto_complete_custom_unit);
		
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, unitNames);

        customUnit.setAdapter(adapter);
        customUnit.setThreshold(1);	
	}
	
	/**
	 * Same as setupAutoCompleteTextView but with AccentArrayAdapter; used for the fr, es, pt and
	 * tr branches.
	 */
	private void setupAccentedAutoCompleteTextView() {
		 // Get the string array
		String[] unitNames = getResources().getStringArray(R.array.auto_complete_custom_unit);
		
		  AccentArrayAdapter<String> adapter =
	                new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, unitNames);

        customUnit.setAdapter(adapter);
        customUnit.setThreshold(1);	
	}
	
	/**
	 * Fills the item header, builds both spinners and shows either add mode or comparison mode,
	 * all within one open/close of the database; it ends by resetting the date to today.
	 */
	private void refreshDisplay() {	
		dbAdapter.open();
		// Currency formatting comes from LanguageHelper; its symbol is written to both symbol
		// views, and onCreate has already chosen which one is visible.
		nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(this));
		TextView tv = (TextView) findViewById(R.id.item_name);
		tv.setText(item.getName());
		tv = (TextView) findViewById(R.id.item_description);
		tv.setText(item.getDescription());
		tv = (TextView) findViewById(R.id.item_category);
		tv.setText(LanguageHelper.getCategoryName(this, item.getCategoryId()));
		// The description view is hidden only when the description is exactly the empty string;
		// getDescription must not return null here.
		if (item.getDescription().equals("")) {
			findViewById(R.id.item_description).setVisibility(View.GONE);
		}
		tv = (TextView) findViewById(R.id.dollar);
		tv.setText(nf.getCurrency().getSymbol());
		tv = (TextView) findViewById(R.id.dollar_right);
		tv.setText(nf.getCurrency().getSymbol());
		
		// With multipack on by default, the box is ticked in code, which fires no click, so the
		// fields are laid out directly.
		if (defaultBulkChecked) {
			bulkQuantity.setChecked(true);
			setBulkQuantityFields();
		}
		
		// Stores are listed every time; the adapter's getPosition works on store ids, so the
		// remembered id selects its entry.
		stores = dbAdapter.findAllStores();
		storeAdapter = new DropdownAdapter<Store>(this,
				android.R.layout.simple_spinner_item, stores, false, false);
		storeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		storeSpinner.setAdapter(storeAdapter);
		storeSpinner.setOnItemSelectedListener(this);
		
		if (rememberLastStore) {
			storeSpinner.setSelection(storeAdapter.getPosition(lastStoreId));
		}
		
		// Add mode: every unit of every type is offered with type separators, the default unit id
		// comes from preferences, and only the save button is shown.
		if (bestPrice == null) {
			defaultUnitId = pref.getInt("default_unit", 101);
			units = dbAdapter.findAllUnits();
			units = InsertUnitSeparators(units);
			unitAdapter = new DropdownAdapter<Unit>(this,
					android.R.layout.simple_spinner_item, units, true, false);
			unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			unit.setAdapter(unitAdapter);
			unit.setOnItemSelectedListener(this);
			unit.setSelection(unitAdapter.getPosition(defaultUnitId));
			
			findViewById(R.id.label_best_price).setVisibility(View.GONE);
			findViewById(R.id.best_price_section).setVisibility(View.GONE);
			((TextView) findViewById(R.id.compare_price)).setText(R.string.header_add_price);
			findViewById(R.id.result_section).setVisibility(View.GONE);
			findViewById(R.id.button_crunch).setVisibility(View.GONE);
			findViewById(R.id.button_save).setVisibility(View.VISIBLE);
		} else {
			String unitName;
			// For an item-type unit the label is the item's custom name, or the generic custom
			// string if that is empty; in English the plural string is appended unless the name
			// equals the "each" string.
			if (dbAdapter.findUnitType(bestPrice.getUnitId()) == DBOpenHelper.UNIT_TYPE_ITEM) {
				currentBestUnitShortName = item.getCustomUnitName();
				if (currentBestUnitShortName.isEmpty()) {
					currentBestUnitShortName = getResources().getString(R.string.unit_short_name_custom);
				}
				if (!isEnglish) {
					unitName = currentBestUnitShortName;
				} else if (currentBestUnitShortName.equals(getResources().getString(R.string.unit_each))) {
					unitName = currentBestUnitShortName;
				} else {
					unitName = currentBestUnitShortName + getResources().getString(R.string.plural);
				}
			} else {
				currentBestUnitShortName = LanguageHelper.getUnitShortName(this, bestPrice.getUnitId());
				unitName = currentBestUnitShortName;
			}
			TextView bestPriceView = (TextView) findViewById(R.id.best_price);
			// A multipack is shown through Html.fromHtml with its pack count in bold, so the unit
			// name is HTML-encoded first; the plain branch sets text directly and needs no
			// encoding.
			if (bestPrice.getBulkQuantity() > 1) {
				bestPriceView.setText(Html.fromHtml(nf.format(bestPrice.getPrice())
						+ getResources().getString(R.string.slash_space)
						+ "<b>" + bestPrice.getBulkQuantity()
						+ getResources().getString(R.string.x)
						+ "</b>" + bestPrice.getQuantity()
						+ getResources().getString(R.string.space)
				        + TextUtils.htmlEncode(unitName)));
			} else {
				bestPriceView.setText(nf.format(bestPrice.getPrice())
						+ getResources().getString(R.string.slash_space)
						+ bestPrice.getQuantity() 
						+ getResources().getString(R.string.space)
				        + unitName);
			}
			tv = (TextView) findViewById(R.id.best_unit_price);
			tv.setText(Helper.formatUnitPrice(this, bestPrice.getUnitPrice(),
					currentBestUnitShortName, language, unitPriceDecimals));
			ImageView iv = (ImageView) findViewById(R.id.sale_icon);
			// The sale icon shows only when the best price's sale flag is exactly 1.
			if (bestPrice.getSaleFlag() == 1) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
			TextView bestPriceDate = (TextView) findViewById(R.id.best_price_date);
			bestPriceDate.setText(Helper.stringToDateFormat(bestPrice.getPriceDate()));
			// The "at store" line is shown only when the best price has a store.
			if (!(bestPrice.getStore() == null)) {
				bestPriceView = (TextView) findViewById(R.id.best_price_store);
				bestPriceView.setVisibility(View.VISIBLE);	
				bestPriceView.setText(getResources().getString(R.string.at)
				        + bestPrice.getStore().getName());
			}
			// Comparison mode offers only units of the best price's type, so crunchPrice always
			// looks up a conversion between two units of the same type.
			units = dbAdapter.findAllUnitsByType(bestPrice.getUnitTypeId());
			units = InsertUnitSeparators(units);
			unitAdapter = new DropdownAdapter<Unit>(this,
					android.R.layout.simple_spinner_item, units, true, false);
			unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			unit.setAdapter(unitAdapter);
			unit.setOnItemSelectedListener(this);
			unit.setSelection(unitAdapter.getPosition(bestPrice.getUnitId()));
		}
		
		// Shopping list defaults are applied last, so the unit from the list overrides the default
		// or best price unit picked above.
		if (defaultValuesExist) {
			if (shoppingQuantity > 0) {
				TextView quantity = (TextView) findViewById(R.id.input_quantity);			
				quantity.setText(String.valueOf(shoppingQuantity));
			}
			if (shoppingUnitId > 0) {
				unit.setSelection(unitAdapter.getPosition(shoppingUnitId));
			}		
		}
		
		dbAdapter.close();
		
		// The price date starts at today on every refresh; the picker is created afterwards with
		// these values.
		Calendar currentPriceCalendar = Calendar.getInstance();
		mYear = currentPriceCalendar.get(Calendar.YEAR);
		mMonth = currentPriceCalendar.get(Calendar.MONTH);
		mDay = currentPriceCalendar.get(Calendar.DAY_OF_MONTH);
		priceDate.setText((Helper.calendarToDisplay(currentPriceCalendar)));
	}

	/**
	 * Sets the favourite icon and title to match isFavorite, and keeps the menu so other methods
	 * can toggle items later.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_item_compare, menu);
		if (isFavorite) {
			menu.findItem(R.id.action_favorite).setIcon(getResources().getDrawable(R.drawable.ic_action_favorite));
			menu.findItem(R.id.action_favorite).setTitle(getResources().getString(R.string.action_remove_from_favorites));
		} else {
			menu.findItem(R.id.action_favorite).setIcon(getResources().getDrawable(R.drawable.ic_action_not_favorite));
		}
		this.menu = menu;
		return true;
	}
	
	/**
	 * Up returns RESULT_OK only if the favourite flag changed; the favourite action flips the flag
	 * in the UI and database together, and chat shares the current entry.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent intent = new Intent();
				if (changed) {
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED, intent);
				}
				finish();
				break;
			case R.id.action_favorite:
				dbAdapter.open();
				if (isFavorite) {   	   
			    	// Inside this method, item is the MenuItem parameter; the priced Item is
			    	// reached through this.item.
			    	menu.findItem(item.getItemId()).setIcon(getResources().getDrawable(R.drawable.ic_action_not_favorite));
			    	menu.findItem(R.id.action_favorite).setTitle(getResources().getString(R.string.action_add_to_favorites));
			    	isFavorite = false;
			    	changed = true;
			    	this.item = dbAdapter.removeItemFromFavorites(this.item);
					Helper.showToast(this, R.string.toast_item_removed_from_favorites);
				} else {			  
			    	menu.findItem(item.getItemId()).setIcon(getResources().getDrawable(R.drawable.ic_action_favorite));
			    	menu.findItem(R.id.action_favorite).setTitle(getResources().getString(R.string.action_remove_from_favorites));
			    	isFavorite = true;
			    	changed = true;
			    	this.item = dbAdapter.addItemToFavorites(this.item);
					Helper.showToast(this, R.string.toast_item_added_to_favorites);
				}
				dbAdapter.close();
				break;
			case R.id.action_chat:
				share();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the same result code as up, based on changed, and finishes before passing the
		// key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (changed) {
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
			finish();
		}
        return super.onKeyDown(keyCode, event);    
    }
	
	/**
	 * The multipack box, date field, sale image and sale label only change the UI; every other id
	 * (crunch, save and save new price) is validated and priced below.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multipack:
			setBulkQuantityFields();
			break;
		case R.id.date_value:
			datePickerDialog.show();
			break;
		case R.id.sale_price_image:
			salePrice.setChecked(!salePrice.isChecked());
			break;
		case R.id.sale_price_label:
			salePrice.setChecked(!salePrice.isChecked());
			break;
		default:
			// checkDisplay has already made sure the price, quantity and bulk count parse and are
			// above zero, so the parses below succeed and the divisors are positive.
			if (checkDisplay()) {
				// Get parameter values
				EditText editPrice = (EditText) findViewById(R.id.input_price);
				double cost = Double.parseDouble(editPrice.getText().toString().trim());
				// Save date from datepicker
				Calendar newPriceDate = Calendar.getInstance();
				// The saved date comes from the stored fields with a zero-based month, not from
				// the date field's text.
				newPriceDate.set(mYear, mMonth, mDay);
				String priceDate = Helper.calendarToString(newPriceDate);
				EditText editQuantity = (EditText) findViewById(R.id.input_quantity);
				Double quantity = Double.parseDouble(editQuantity.getText().toString().trim());
				EditText editBulkQuantity = (EditText) findViewById(R.id.input_bulk_quantity);
				// An unticked multipack is one pack, whatever the hidden field holds.
				long bulkQuantity = this.bulkQuantity.isChecked() ? Long.parseLong(editBulkQuantity.getText().toString().trim()) : 1;
				long unitId = unitAdapter.getItem(unit.getSelectedItemPosition()).getId();
				// The unit price divides across quantity and pack count; for example 6.00 for 3
				// packs of 500 gives 6.00 / 500 / 3 = 0.004 per unit.
				double unitPrice = cost / quantity / bulkQuantity;			
				String customUnitName = "";
				// For an item-type unit, the typed name is lowercased and stored on the item
				// before either action, so crunch and save both use it.
				if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
					customUnitName = customUnit.getText().toString().trim().toLowerCase();
					item.setCustomUnitName(customUnitName);
					dbAdapter.open();
					dbAdapter.saveCustomUnitName(item);
					dbAdapter.close();
				}
				String brand = brandName.getText().toString().trim();
			
				// Perform action on click
				switch (v.getId()) {
					case R.id.button_save:
						// Saving sets the result code inside savePrice, then closes the screen;
						// crunch instead stays on screen to show the comparison.
						savePrice(item, brand, cost, unitPrice, priceDate, quantity,
								bulkQuantity, unitId);
						finish();
						break;
					case R.id.button_crunch:
						crunchPrice(unitPrice, unitId, customUnitName);
						break;
					case R.id.button_save_new_price:
						savePrice(item, brand, cost, unitPrice, priceDate, quantity,
								bulkQuantity, unitId);
						finish();
						break;
				}
			}
			break;
		}
	}
	
	/**
	 * Shows or hides the multipack rows to match the checkbox; labels are built from the item
	 * name, plural in English, with a generic item label in add mode. Called on checkbox clicks,
	 * from refreshDisplay and after configuration changes.
	 */
	private void setBulkQuantityFields() {
		if (bulkQuantity.isChecked()) {
			String itemName;
			if (isEnglish) {
				itemName = item.getName() + getResources().getString(R.string.plural);
			} else {
				itemName = item.getName();
			}
			findViewById(R.id.per).setVisibility(View.VISIBLE);
			findViewById(R.id.multipack_layout).setVisibility(View.VISIBLE);
			TextView view = (TextView) findViewById(R.id.per_package);
			view.setText(itemName + getResources().getString(R.string.header_per_package));
			view = (TextView) findViewById(R.id.each_item);
			if (itemPrice.getBestPrice() != null) {
				view.setText(getResources().getString(R.string.each) + item.getName() 
						+ getResources().getString(R.string.colon));
			} else {
				view.setText(getResources().getString(R.string.each) + getResources().getString(R.string.label_item));
			}
			findViewById(R.id.each_item).setVisibility(View.VISIBLE);		
		}
		else {
			findViewById(R.id.per).setVisibility(View.GONE);
			findViewById(R.id.multipack_layout).setVisibility(View.GONE);
			findViewById(R.id.each_item).setVisibility(View.GONE);
		}
	}
	
	private void crunchPrice(double unitPrice, long unitId, String customUnitName) {
		String unitShortName;
		// Showing the result also shows the save-new-price button, which the text watcher and unit
		// changes hide again.
		findViewById(R.id.new_unit_price).setVisibility(View.VISIBLE);
		findViewById(R.id.button_save_new_price).setVisibility(View.VISIBLE);
		TextView compareResult = (TextView) findViewById(R.id.new_unit_price);		
		// An item-type unit is labelled with the typed custom name, or the generic custom string
		// if it is empty.
		if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
			unitShortName = customUnitName;
			if (unitShortName.isEmpty()) {
				unitShortName = getResources().getString(R.string.unit_short_name_custom);
			}
			if (isEnglish) {
				currentBestUnitShortName.equals(getResources().getString(R.string.unit_each));
			}
		} else {
			unitShortName = LanguageHelper.getUnitShortName(this, unitId);
		}
		boolean differentUnit = false;
		double convertedUnitPrice = unitPrice;
		// A unit different from the best price's unit is converted by dividing by the stored
		// factor between them; for example a factor of 1000 turns a unit price of 2.00 into 0.002.
		if (bestPrice.getUnitId() != unitId) {
			differentUnit = true;
			dbAdapter.open();
			UnitConversion unitConversion = dbAdapter.getUnitConversion(unitId, bestPrice.getUnitId());
			dbAdapter.close();
			double conversionFactor = unitConversion.getConversionFactor();
			convertedUnitPrice = unitPrice / conversionFactor;
		}
		// When the units differ, the result shows the price in the chosen unit and, in
		// parentheses, the converted price in the best price's unit.
		if (differentUnit) {
			compareResult.setText(Helper.formatUnitPrice(this, unitPrice,
					unitShortName, language, unitPriceDecimals) + getResources().getString(R.string.new_line)
					+ "(" + Helper.formatUnitPrice(this, convertedUnitPrice, 
					currentBestUnitShortName, language, unitPriceDecimals) + ")");
		} else {
			compareResult.setText(Helper.formatUnitPrice(this, unitPrice, unitShortName,
					language, unitPriceDecimals));
		}
		compareResult = (TextView) findViewById(R.id.compare_result);
		// The percentage is relative to the best unit price: best 0.010 and new 0.008 differ by
		// 0.002, which is 20% cheaper. Share is offered only in this branch.
		if (convertedUnitPrice < bestPrice.getUnitPrice()) {
			double  priceDifference = bestPrice.getUnitPrice() - convertedUnitPrice;
			double percentDifference = priceDifference / bestPrice.getUnitPrice() * 100;
			compareResult.setText(getResources().getString(R.string.crunch_result_this_price_is)
					+ Helper.round(percentDifference, 2)
					+ getResources().getString(R.string.crunch_result_cheaper));
			((TextView) findViewById(R.id.new_unit_price)).
				setTextColor(Color.parseColor("#009900"));
			// Enable the Share option
			menu.findItem(R.id.action_chat).setVisible(true);
		} else if (convertedUnitPrice == bestPrice.getUnitPrice()) {
			compareResult.setText(R.string.crunch_result_equivalent);
			((TextView) findViewById(R.id.new_unit_price)).
				setTextColor(Color.parseColor("#000000"));
		} else {
			// Best 0.010 and new 0.012 differ by 0.002, which is shown as 20% more expensive.
			double  priceDifference = convertedUnitPrice - bestPrice.getUnitPrice();
			double percentDifference = priceDifference / bestPrice.getUnitPrice() * 100;
			compareResult.setText(getResources().getString(R.string.crunch_result_this_price_is)
					+ Helper.round(percentDifference, 2)
					+ getResources().getString(R.string.crunch_result_more_expensive));
			((TextView) findViewById(R.id.new_unit_price)).
				setTextColor(Color.parseColor("#fb2222"));
		}
	}
	
	/**
	 * Builds and inserts a Price, including a comparable price converted to its unit type's
	 * reference unit, then links any selected or newly typed store and sets the activity result
	 * from the new row's id.
	 */
	private void savePrice(Item item, String brand, double cost, 
			double unitPrice, String priceDate, Double quantity,
			long bulkQuantity, long unitId) {
		dbAdapter.open();
		Price price = new Price();
		price.setItemId(item.getId());
		price.setBrand(brand);
		price.setPrice(cost);
		price.setPriceDate(priceDate);
		price.setQuantity(quantity);
		price.setBulkQuantity(bulkQuantity);
		if (salePrice.isChecked()) {
			price.setSaleFlag(1);
		} else {
			price.setSaleFlag(0);
		}
		price.setUnitId(unitId);
		price.setUnitPrice(unitPrice);
		// The unit type comes back as a double and is cast to int for the switch below.
		double unitTypeId = dbAdapter.findUnitType(unitId);
		double comparablePrice;
		// Weight, volume, length and area prices are divided by the factor from the chosen unit to
		// the type's comparable unit; a price already in the comparable unit is kept unchanged.
		switch ((int) unitTypeId) {
		case DBOpenHelper.UNIT_TYPE_WEIGHT:
			if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_WEIGHT) {
				comparablePrice = unitPrice;
			} else {
				UnitConversion unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_WEIGHT);
				double conversionFactor = unitConversion.getConversionFactor();
				comparablePrice = unitPrice / conversionFactor;
			}
			break;
		case DBOpenHelper.UNIT_TYPE_VOLUME:
			if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_VOLUME) {
				comparablePrice = unitPrice;
			} else {
				UnitConversion unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_VOLUME);
				double conversionFactor = unitConversion.getConversionFactor();
				comparablePrice = unitPrice / conversionFactor;
			}
			break;
		case DBOpenHelper.UNIT_TYPE_LENGTH:
			if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_LENGTH) {
				comparablePrice = unitPrice;
			} else {
				UnitConversion unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_LENGTH);
				double conversionFactor = unitConversion.getConversionFactor();
				comparablePrice = unitPrice / conversionFactor;
			}
			break;
		case DBOpenHelper.UNIT_TYPE_AREA:
			if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_AREA) {
				comparablePrice = unitPrice;
			} else {
				UnitConversion unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_AREA);
				double conversionFactor = unitConversion.getConversionFactor();
				comparablePrice = unitPrice / conversionFactor;
			}
			break;
		// Item-type and any unrecognised unit types keep the unit price as their comparable price.
		case DBOpenHelper.UNIT_TYPE_ITEM:
			// custom units are not converted
			comparablePrice = unitPrice;
			break;
		default:
			comparablePrice = unitPrice;
			break;
		}
		price.setComparablePrice(comparablePrice);
		price.setActiveFlag(1);
		// The returned Price carries the new row id, which later decides between success and
		// error.
		price = dbAdapter.createPrice(price);
		
		// Associate new price to a store if a store is selected
		long storeId = storeAdapter.getItem(storeSpinner.getSelectedItemPosition()).getId();
		if (storeId != DBOpenHelper.STORE_DROPDOWN_SELECT) {		
			Store store;	
			if (storeId == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
				store = new Store();
		    	EditText editStoreName = (EditText) findViewById(R.id.input_new_store_name);
				String storeName = editStoreName.getText().toString().trim();
				store.setName(storeName);
		    	store.setDisplayOrder(DBOpenHelper.STORE_DISPLAY_ORDER);
		    	store = dbAdapter.createStore(store);
		    	storeId = store.getId();
			} else {
				store = storeAdapter.getItem(storeSpinner.getSelectedItemPosition());
			}
			dbAdapter.associatePriceToStore(price, store);
			// The store is remembered only when a store was actually linked, so choosing "select"
			// leaves the previous id in place.
			if (rememberLastStore) {
				pref.edit().putLong("last_store_id", store.getId()).commit();
			}
		}
		dbAdapter.close();	
		Intent intent = new Intent();
		// An id above zero counts as a successful insert and gives RESULT_OK; anything else gives
		// RESULT_CANCELED and an error toast.
		if (price.getId() > 0) {
			setResult(RESULT_OK, intent);
			Helper.showToast(this, R.string.toast_price_added);
		} else {
			setResult(RESULT_CANCELED, intent);
			Helper.showToast(this, R.string.toast_save_error);
		}
	}
	
	/**
	 * Checks the price, quantity, bulk count and new store name in that order, stops at the first
	 * bad field with a toast and focus on it, and returns true only if all pass.
	 */
	private boolean checkDisplay()	{
		boolean result = true;
		// Check for price field being blank
		EditText inputField = (EditText) findViewById(R.id.input_price);
		String value = inputField.getText().toString().trim();
		// A lone "." is rejected before parseDouble is called, and zero or negative amounts fail
		// as well.
		if ((value.isEmpty()) || (value.equals(".")) ||
				((!value.isEmpty()) && (Double.parseDouble(value) <= 0))) {
			result = false;
			Helper.showToast(this, R.string.toast_item_enter_price);
			findViewById(R.id.input_price).requestFocus();
		} else {
			// Check for quantity field being blank
			inputField = (EditText) findViewById(R.id.input_quantity);
			value = inputField.getText().toString().trim();
			if ((value.isEmpty()) || (value.equals(".")) ||
					((!value.isEmpty()) && (Double.parseDouble(value) <= 0))) {
				result = false;
				Helper.showToast(this, R.string.toast_item_enter_quantity);
				findViewById(R.id.input_quantity).requestFocus();
			} else {
				// Check for bulk quantity field being blank
				inputField = (EditText) findViewById(R.id.input_bulk_quantity);
				// The bulk field is checked whether or not multipack is ticked, so its hidden
				// value must still be a positive whole number.
				value = inputField.getText().toString().trim();
				// The bulk count is a whole number, so any entry with a decimal point, such as
				// "1.5", is rejected before it is parsed as an integer.
				if ((value.isEmpty()) || (value.contains(".")) ||
						((!value.isEmpty()) && (Integer.parseInt(value) <=  0))) {
					result = false;	
					Helper.showToast(this, R.string.toast_item_enter_bulk_quantity);
					findViewById(R.id.input_bulk_quantity).requestFocus();
				} else {
					// Check for new store name field being blank
					long storeId = storeAdapter.getItem(storeSpinner.getSelectedItemPosition()).getId();
					if (storeId == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
						inputField = (EditText) findViewById(R.id.input_new_store_name);
						value = inputField.getText().toString().trim();
						if (value.isEmpty()) {
							result = false;
							Helper.showToast(this, R.string.toast_item_enter_store_name);
							findViewById(R.id.input_new_store_name).requestFocus();
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Builds a text message from the fields as they stand and offers it through a send chooser;
	 * the menu item that calls it is made visible only after crunchPrice finds a cheaper price.
	 */
	private void share() {
		EditText inputField = (EditText) findViewById(R.id.input_price);
		double cost = Double.parseDouble(inputField.getText().toString().trim());
		inputField = (EditText) findViewById(R.id.input_quantity);
		double quantity = Double.parseDouble(inputField.getText().toString().trim());
		inputField = (EditText) findViewById(R.id.input_bulk_quantity);
		// The pack count is held as a double, so a multipack message prints it with a decimal
		// part, such as 3.0.
		double bulkQuantity = this.bulkQuantity.isChecked() ? Long.parseLong(inputField.getText().toString().trim()) : 1;
		long unitId = unitAdapter.getItem(unit.getSelectedItemPosition()).getId();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_deal_subject));
		dbAdapter.open();
		String unitName;
		// Item-type units use the typed custom name, or the generic custom string if it is empty,
		// and follow the same English plural rule as refreshDisplay.
		if (dbAdapter.findUnitType(unitId) == DBOpenHelper.UNIT_TYPE_ITEM) {
			String unitShortName = customUnit.getText().toString().trim();
			if (unitShortName.isEmpty()) {
				unitShortName = getResources().getString(R.string.unit_short_name_custom);
			}
			if (!isEnglish) {
				unitName = unitShortName;
			} else if (unitShortName.equals(getResources().getString(R.string.unit_each))) {
				unitName = unitShortName;
			} else {
				unitName = unitShortName + getResources().getString(R.string.plural);
			}
		} else {
			unitName = LanguageHelper.getUnitShortName(this, unitId);
		}
		dbAdapter.close();
		String msgText;
		// The "count x quantity" form is used only for more than one pack.
		if (bulkQuantity > 1) {	
			msgText = nf.format(cost)
					+ getResources().getString(R.string.slash_space)
					+ bulkQuantity + getResources().getString(R.string.x)
					+ quantity + getResources().getString(R.string.space)
			        + unitName;
		} else {
			msgText = nf.format(cost)
					+ getResources().getString(R.string.slash_space)
					+ quantity 
			        + getResources().getString(R.string.space)
			        + unitName;
		}
		// A store is added to the message unless "select" is chosen; "add new" uses the typed name
		// even though it has not been saved.
		long storeId = storeAdapter.getItem(storeSpinner.getSelectedItemPosition()).getId();
		if (storeId != DBOpenHelper.STORE_DROPDOWN_SELECT) {
			String storeName;
			if (storeId == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
				EditText editStoreName = (EditText) findViewById(R.id.input_new_store_name);
				storeName = editStoreName.getText().toString().trim();
			} else {
				storeName = storeAdapter.getItem(storeSpinner.getSelectedItemPosition()).getName();
			}
	        msgText = msgText + getResources().getString(R.string.space) + getResources().getString(R.string.at) 
	        		+ storeName;
		}
		sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_deal_text)
				+ item.getName() + getResources().getString(R.string.share_deal_text_for) 
        		+ msgText + getResources().getString(R.string.share_deal_text_send_from_price_cruncher));
		sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_price_cruncher_send_to_text)));
	}

	/**
	 * A unit change shows the custom name field only for the item-type unit and hides
	 * save-new-price, because the crunched result no longer matches; a store change shows the new
	 * store name field only for "add new".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		Spinner spinner = (Spinner) parent;
        switch (spinner.getId()) {
        case R.id.input_unit:
           long unitId = unitAdapter.getItem(unit.getSelectedItemPosition()).getId();
           if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
        	   customUnit.setVisibility(View.VISIBLE);
        	   customUnit.requestFocus();
           } else {
        	   customUnit.setVisibility(View.GONE);
           }
           findViewById(R.id.button_save_new_price).setVisibility(View.GONE);
           break;
        case R.id.input_store:
        	long storeId = storeAdapter.getItem(storeSpinner.getSelectedItemPosition()).getId();
        	if (storeId == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
        		findViewById(R.id.input_new_store_name).setVisibility(View.VISIBLE);
        		findViewById(R.id.input_new_store_name).requestFocus();
        	} else {
        		findViewById(R.id.input_new_store_name).setVisibility(View.GONE);
        	}
        	break; 
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Re-applies the multipack rows and labels when the configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setBulkQuantityFields();
	}
	
	/**
	 * Returns a new list with a separator Unit, carrying UNIT_SEPARATOR_ID and the type's name,
	 * before each run of units of one type; for example types 1, 1, 2 become sep1, u1, u2, sep2,
	 * u3. Units must arrive grouped by type, or a type gets more than one separator. An empty
	 * input is returned as the same list.
	 */
	private List<Unit> InsertUnitSeparators(List<Unit> units) {
		List<Unit> unitsWithSeparators = new ArrayList<Unit>();
		if (units.isEmpty()) {
			unitsWithSeparators = units;
		} else {
			int i = 0;
			// Starting at -1 makes the first unit always open a new group.
			long previousUnitTypeId = -1;
			dbAdapter.open();
			do {
				long currentUnitTypeId = units.get(i).getUnitTypeId();
				if (currentUnitTypeId != previousUnitTypeId) {
					String currentUnitTypeName = dbAdapter.findUnitTypeName(currentUnitTypeId);
					Unit separatorUnit = new Unit();
					separatorUnit.setName(currentUnitTypeName);
					separatorUnit.setId(DBOpenHelper.UNIT_SEPARATOR_ID);
					separatorUnit.setUnitTypeId(currentUnitTypeId);
					unitsWithSeparators.add(separatorUnit);
					unitsWithSeparators.add(units.get(i));
					previousUnitTypeId = currentUnitTypeId;
				} else {
					unitsWithSeparators.add(units.get(i));
				}
				i++;
			} while (i < units.size());	
			dbAdapter.close();
		}	
		return unitsWithSeparators;		
	}
}
