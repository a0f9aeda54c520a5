/*
 * Shows the app-wide settings and saves each change as soon as it is made. onCreateView finds the
 * widgets, registers this fragment as their click and item-selected listener, attaches the
 * sales-tax text watcher, and then calls refreshDisplay. refreshDisplay reads stored values from a
 * private SharedPreferences file and option lists from the database, fills each spinner, and
 * selects the stored value. onClick, onItemSelected and the watcher write changes back: the
 * currency goes to the database, and every other setting goes to the preferences file. DBAdapter
 * is opened just before each database use and closed just after.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.BestPriceExpiry;
import ca.bralaren.pricecruncher.free.model.CountryCurrency;
import ca.bralaren.pricecruncher.free.model.ShoppingListCostPrice;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemDefaultQuantity;
import ca.bralaren.pricecruncher.free.model.Unit;
import ca.bralaren.pricecruncher.free.util.DropdownAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class SettingsFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	Button manageCategoriesButton;
	Button manageStoresButton;

	Spinner currency;
	EditText salesTax;
	Spinner unit;
	Spinner bestPriceExpiry;
	Spinner shoppingListCostPrice;
	Spinner shoppingListItemDefaultQuantity;
	Spinner unitPriceNumberDecimals;
	ToggleButton rememberLastStoreButton;
	ToggleButton showDateFieldButton;
	ToggleButton showBrandFieldButton;
	ToggleButton defaultBulkCheckedButton;

	/**
	 * The preferences file is assigned in onCreateView. refreshDisplay, onClick, onItemSelected
	 * and the text watcher all read from it or write to it, so none of them may run before
	 * onCreateView has set it.
	 */
	SharedPreferences pref;

	/**
	 * Each option list is paired with the adapter built from it. refreshDisplay rebuilds both on
	 * every call, and onItemSelected maps a spinner position back to an item's id through the
	 * adapter.
	 */
	private List<CountryCurrency> currencies;
	private DropdownAdapter<CountryCurrency> currencyAdapter;
	private List<Unit> units;
	private DropdownAdapter<Unit> unitAdapter;
	private List<BestPriceExpiry> bestPriceExpiryOptions;
	private DropdownAdapter<BestPriceExpiry> bestPriceExpiryAdapter;
	private List<ShoppingListCostPrice> shoppingListCostPriceOptions;
	private DropdownAdapter<ShoppingListCostPrice> shoppingListCostPriceAdapter;
	private List<ShoppingListItemDefaultQuantity> shoppingListItemDefaultQuantityOptions;
	private DropdownAdapter<ShoppingListItemDefaultQuantity> shoppingListItemDefaultQuantityAdapter;

	private ArrayAdapter<String> unitPriceDecimalsAdapter;

	/**
	 * These hold the values loaded by refreshDisplay and are used to pick each widget's starting
	 * state. The handlers write new choices straight to storage and do not update these fields.
	 */
	int currentCurrencyId;
	int currentUnitId;
	int currentBestPriceExpiryOption;
	int currentShoppingListCostPriceOption;
	int currentUnitPriceDecimals;
	float currentSalesTax;
	int currentShoppingListItemDefaultQuantity;

	boolean rememberLastStore;
	boolean showDateField;
	boolean showBrandField;
	boolean defaultBulkChecked;

	/**
	 * Created in onCreateView, this adapter is then opened and closed around each use. It is left
	 * closed between calls.
	 */
	private DBAdapter dbAdapter;

	public SettingsFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);

		// Initialize shared preferences
		pref = this.getActivity().getSharedPreferences(
				"ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);

		// The preferences must be assigned above before this point. The watcher and
		// refreshDisplay, called at the end of this method, both use them.
		manageCategoriesButton = (Button) view
				.findViewById(R.id.button_manage_category);
		manageCategoriesButton.setOnClickListener(this);

		manageStoresButton = (Button) view
				.findViewById(R.id.button_manage_store);
		manageStoresButton.setOnClickListener(this);

		currency = (Spinner) view.findViewById(R.id.input_currency);
		currency.setOnItemSelectedListener(this);

		salesTax = (EditText) view.findViewById(R.id.input_shopping_list_sales_tax);
		// The watcher is attached before refreshDisplay sets the field's text. As a result,
		// loading the stored tax also writes that value straight back to the preferences.
		salesTax.addTextChangedListener(textWatcher);

		rememberLastStoreButton = (ToggleButton) view
				.findViewById(R.id.toggle_remember_store);
		rememberLastStoreButton.setOnClickListener(this);

		showDateFieldButton = (ToggleButton) view
				.findViewById(R.id.toggle_show_date);
		showDateFieldButton.setOnClickListener(this);

		showBrandFieldButton = (ToggleButton) view
				.findViewById(R.id.toggle_show_brand);
		showBrandFieldButton.setOnClickListener(this);
		
		defaultBulkCheckedButton = (ToggleButton) view.findViewById(R.id.toggle_default_bulk);
		defaultBulkCheckedButton.setOnClickListener(this);

		unit = (Spinner) view.findViewById(R.id.input_default_unit);
		unit.setOnItemSelectedListener(this);

		bestPriceExpiry = (Spinner) view
				.findViewById(R.id.input_best_price_expiry);
		bestPriceExpiry.setOnItemSelectedListener(this);

		shoppingListCostPrice = (Spinner) view
				.findViewById(R.id.input_shopping_list_cost_price);
		shoppingListCostPrice.setOnItemSelectedListener(this);

		shoppingListItemDefaultQuantity = (Spinner) view
				.findViewById(R.id.input_shopping_list_item_default_unit_quantity);
		shoppingListItemDefaultQuantity.setOnItemSelectedListener(this);

		unitPriceNumberDecimals = (Spinner) view
				.findViewById(R.id.input_unit_price_decimals);
		unitPriceNumberDecimals.setOnItemSelectedListener(this);

		// Initialize data access
		dbAdapter = new DBAdapter(getActivity());
		// The connection is opened here only to read the version number. It is closed again below
		// because refreshDisplay opens its own connection.
		dbAdapter.open();

		// Initialize ads
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			// Hide the ad for version 2
			view.findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			// For any version other than 2, a default ad request is built and loaded into the ad
			// view.
			AdView adView = (AdView) view.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		dbAdapter.close();

		// This call needs every widget and the preferences to be set up above.
		refreshDisplay();

		return view;
	}

	/**
	 * Refresh the display in this menu.
	 * 
	 */
	private void refreshDisplay() {
		// A single open connection serves all the find queries below, and it is closed at the end
		// of this method.
		dbAdapter.open();
		// The currency is the only setting read from the database rather than from preferences.
		// This matches onItemSelected, which saves it with updatePriceCruncherCurrency.
		currentCurrencyId = dbAdapter.getPriceCruncherCurrencyId();
		currencies = dbAdapter.findAllCurrencies();
		currencyAdapter = new DropdownAdapter<CountryCurrency>(getActivity(),
				android.R.layout.simple_spinner_item, currencies, false, false);
		currencyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currency.setAdapter(currencyAdapter);
		// The stored id is turned into a spinner position by the adapter, and that position is
		// then selected.
		currency.setSelection(currencyAdapter.getPosition(currentCurrencyId));

		// If no default unit has been saved yet, this falls back to 101. The value is an id that
		// is matched against the units loaded from the database.
		currentUnitId = pref.getInt("default_unit", 101);
		units = dbAdapter.findAllUnits();
		unitAdapter = new DropdownAdapter<Unit>(getActivity(),
				android.R.layout.simple_spinner_item, units, false, false);
		unitAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unit.setAdapter(unitAdapter);
		unit.setSelection(unitAdapter.getPosition(currentUnitId));

		// Remember-last-store defaults to on, while the date and brand fields default to off.
		rememberLastStore = pref.getBoolean("remember_last_store", true);
		rememberLastStoreButton.setChecked(rememberLastStore);

		showDateField = pref.getBoolean("show_date_field", false);
		showDateFieldButton.setChecked(showDateField);

		showBrandField = pref.getBoolean("show_brand_field", false);
		showBrandFieldButton.setChecked(showBrandField);
		
		// If nothing has been stored yet, the expiry setting falls back to option id 1.
		currentBestPriceExpiryOption = pref.getInt("best_price_expiry", 1);
		bestPriceExpiryOptions = dbAdapter.findAllBestPriceExpiryOptions();
		bestPriceExpiryAdapter = new DropdownAdapter<BestPriceExpiry>(
				getActivity(), android.R.layout.simple_spinner_item,
				bestPriceExpiryOptions, false, false);
		bestPriceExpiryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bestPriceExpiry.setAdapter(bestPriceExpiryAdapter);
		bestPriceExpiry.setSelection(bestPriceExpiryAdapter
				.getPosition(currentBestPriceExpiryOption));
		
		defaultBulkChecked = pref.getBoolean("default_bulk_checked", false);
		defaultBulkCheckedButton.setChecked(defaultBulkChecked);

		// If nothing has been stored yet, the cost-price setting falls back to option id 1.
		currentShoppingListCostPriceOption = pref.getInt(
				"shopping_list_cost_price", 1);
		shoppingListCostPriceOptions = dbAdapter
				.findAllShoppingListCostOptions();
		shoppingListCostPriceAdapter = new DropdownAdapter<ShoppingListCostPrice>(
				getActivity(), android.R.layout.simple_spinner_item,
				shoppingListCostPriceOptions, false, false);
		shoppingListCostPriceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shoppingListCostPrice.setAdapter(shoppingListCostPriceAdapter);
		shoppingListCostPrice.setSelection(shoppingListCostPriceAdapter
				.getPosition(currentShoppingListCostPriceOption));

		// Unlike the other spinners, this one is filled from a string-array resource instead of
		// the database. Its entries are matched by their text.
		unitPriceDecimalsAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, getResources()
						.getStringArray(R.array.unit_price_decimal_places));
		unitPriceDecimalsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitPriceNumberDecimals.setAdapter(unitPriceDecimalsAdapter);
		currentUnitPriceDecimals = pref.getInt("unit_price_decimals", 2);
		// The stored number is turned into text and looked up, so 2 becomes "2".
		// ArrayAdapter.getPosition returns -1 when no entry matches. onItemSelected parses the
		// selected text back with Integer.valueOf, so every entry must be a whole number.
		unitPriceNumberDecimals.setSelection(unitPriceDecimalsAdapter
				.getPosition(String.valueOf(currentUnitPriceDecimals)));
		
		// Stored and held as a float, so 5.3 shows as "5.3". Setting the text fires the watcher,
		// which parses it and stores it again.
		currentSalesTax = pref.getFloat("sales_tax", 0.0f);
        salesTax.setText(String.valueOf(currentSalesTax));
        
        // If nothing has been stored yet, the default quantity falls back to option id 1.
        currentShoppingListItemDefaultQuantity = pref.getInt("shopping_list_item_default_quantity", 1);
        shoppingListItemDefaultQuantityOptions = dbAdapter.findAllShoppingListItemDefaultQuantityOptions();
        shoppingListItemDefaultQuantityAdapter = new DropdownAdapter<ShoppingListItemDefaultQuantity>(
				getActivity(),
				android.R.layout.simple_spinner_item,
				shoppingListItemDefaultQuantityOptions,
				false,
				false);
        shoppingListItemDefaultQuantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shoppingListItemDefaultQuantity.setAdapter(shoppingListItemDefaultQuantityAdapter);
        shoppingListItemDefaultQuantity.setSelection(shoppingListItemDefaultQuantityAdapter.getPosition(currentShoppingListItemDefaultQuantity));

		// The connection is closed only after the last find query has run.
		dbAdapter.close();
	}
	
	
	 /**
	  * This watcher is created when the fragment object is constructed, so it already exists when
	  * onCreateView attaches it. Only afterTextChanged does any work. It runs after each edit and
	  * also after refreshDisplay calls setText.
	  */
	 private TextWatcher textWatcher = new TextWatcher() {

	        @Override
	        public void beforeTextChanged(CharSequence s, int start,
	                int count, int after) {
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start,
	                int before, int count) {
	        }

	        @Override
	        public void afterTextChanged(Editable s) {
	        			String value = salesTax.getText().toString().trim();
	        			float newSalesTax;
	        			// Empty input, a lone "." or "-" and negative numbers are all stored as 0.
	        			// For example, "" gives 0.0, "-" gives 0.0, "-5" gives 0.0 and "7.5" gives
	        			// 7.5.
	        			if( ! value.isEmpty() ) {
	        				// These inputs are caught before parsing because Double.parseDouble
	        				// cannot read a bare sign or point. They can appear while the user is
	        				// still typing a number.
	        				if( value.equals(".") || value.equals("-") || value.equals("-.") ) {
	        					newSalesTax = 0.0f;
	        				}
	        				else {
	        					// Negative values are replaced by 0, so the stored tax is never
	        					// below zero.
	        					if( Double.parseDouble(value) < 0.0 ) {
	        							newSalesTax = 0.0f;
	        					}
	        					else {
	        						// The field text is read and parsed a second time, which gives
	        						// the same value as the check above.
	        						newSalesTax = (float) Double.parseDouble(salesTax.getText().toString().trim());
	        					}
	        				}
	        			}
	        				else {
	        					newSalesTax = 0.0f;
	        				}
	        				// The value is saved with commit on every change, so each keystroke
	        				// writes to the preferences file.
	        				pref.edit().putFloat("sales_tax", newSalesTax).commit();
	        			}
	    };

	/**
	 * Handles the category and store buttons and the four toggles. A ToggleButton has already
	 * flipped its state when the click arrives, so isChecked is the new value.
	 */
	@Override
	public void onClick(View v) {
		// Only the two manage buttons and the four toggles registered in onCreateView reach here.
		// They are matched by their view id.
		switch (v.getId()) {
		case R.id.button_manage_category:
			// The category list is opened as a plain activity. No result is expected back.
			Intent intent = new Intent(getActivity(), CategoryListActivity.class);
			startActivity(intent);
			break;
		case R.id.button_manage_store:
			Intent storeIntent = new Intent(getActivity(), StoreListActivity.class);
			startActivity(storeIntent);
			break;
		case R.id.toggle_remember_store:
			// The new toggle state is written at once. This applies to each of the four toggles
			// below.
			pref.edit()
					.putBoolean("remember_last_store",
							rememberLastStoreButton.isChecked()).commit();
			break;
		case R.id.toggle_show_date:
			pref.edit()
					.putBoolean("show_date_field",
							showDateFieldButton.isChecked()).commit();
			break;
		case R.id.toggle_show_brand:
			pref.edit()
					.putBoolean("show_brand_field",
							showBrandFieldButton.isChecked()).commit();
			break;
		case R.id.toggle_default_bulk:
			pref.edit()
			.putBoolean("default_bulk_checked", 
					defaultBulkCheckedButton.isChecked()).commit();
			break;
		}

	}

	/**
	 * Every spinner registered in onCreateView reports here and is matched by its view id. A
	 * spinner also reports the starting selection made in refreshDisplay, which writes the stored
	 * value back once. Each case reads the spinner's own selected position rather than the
	 * position argument.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Get the selection and the appropriate value
		Spinner spinner = (Spinner) parent;
		int newSelectedId;
		switch (spinner.getId()) {
		case R.id.input_currency:
			// The currency is the only setting saved to the database rather than to preferences,
			// so it opens and closes its own connection.
			newSelectedId = (int) currencyAdapter.getItem(
					currency.getSelectedItemPosition()).getId();
			dbAdapter.open();
			dbAdapter.updatePriceCruncherCurrency(newSelectedId);
			dbAdapter.close();
			break;
		case R.id.input_default_unit:
			newSelectedId = (int) unitAdapter.getItem(
					unit.getSelectedItemPosition()).getId();
			pref.edit().putInt("default_unit", newSelectedId).commit();
			break;
		case R.id.input_best_price_expiry:
			pref.edit()
					.putInt(
							"best_price_expiry",
							(int) bestPriceExpiryAdapter.getItem(
									bestPriceExpiry.getSelectedItemPosition())
									.getId()).commit();
			break;
		case R.id.input_unit_price_decimals:
			pref.edit()
					.putInt(
							"unit_price_decimals",
							Integer.valueOf((String) unitPriceNumberDecimals
									.getSelectedItem())).commit();
			break;
		case R.id.input_shopping_list_cost_price:
			pref.edit()
					.putInt(
							"shopping_list_cost_price",
							(int) shoppingListCostPriceAdapter.getItem(
									shoppingListCostPrice
											.getSelectedItemPosition())
									.getId()).commit();
			break;
		case R.id.input_shopping_list_item_default_unit_quantity:
			// This is the last case, so it needs no break.
			pref.edit().putInt(
					"shopping_list_item_default_quantity", 
					(int) shoppingListItemDefaultQuantityAdapter.getItem(
							shoppingListItemDefaultQuantity.getSelectedItemPosition()).getId()).commit();
		}
	}

	/**
	 * With nothing selected there is nothing to save, and the last stored value stays as it is.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
