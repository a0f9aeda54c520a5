/*
 * Lets the user edit one existing price of an item and save it back to the database. onCreate
 * reads an Item, a Price and a flag from the launching intent, wires the form widgets, and picks
 * key listeners, brand autocomplete and currency placement by device language. refreshDisplay then
 * fills the form from the price. Pressing update runs checkDisplay, works out a unit price, and
 * calls updatePrice to write the price, a comparable price and the store link, then set RESULT_OK
 * or RESULT_CANCELED. The fields mYear, mMonth and mDay are shared by refreshDisplay, the date
 * picker callback and onClick, and dbAdapter is opened and closed around each group of database
 * calls.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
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
 * Acts as the listener for both clicks and spinner selections, so onClick and onItemSelected
 * branch on the view id to tell the widgets apart.
 */
public class PriceEditActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	Button editButton;

	/**
	 * Both come from the launching intent; updatePrice changes price in place and writes that same
	 * object back.
	 */
	private Item item;
	private Price price;
	DatePickerDialog datePickerDialog;
	SimpleDateFormat dateFormatter;
	/**
	 * Date being edited, using Calendar fields, so mMonth is zero-based; refreshDisplay seeds it,
	 * onDateSet updates it and onClick reads it when saving.
	 */
	int mYear;
	int mMonth;
	int mDay;
	CheckBox bulkQuantity;
	CheckBox salePrice;
	ImageView salePriceImage;
	TextView salePriceLabel;
	String language;
	SharedPreferences pref;
	EditText priceDate;
	private List<Unit> units;
	Spinner unit;
	private DropdownAdapter<Unit> unitAdapter;
	boolean showBrandField;
	AutoCompleteTextView brandName;
	private List<Store> stores;
	Spinner storeSpinner;
	private DropdownAdapter<Store> storeAdapter;
	AutoCompleteTextView customUnit;
	/**
	 * When true the unit dropdown lists every unit; otherwise it lists only units of the price's
	 * current unit type.
	 */
	boolean singlePriceHistory;
	NumberFormat nf;
	private DBAdapter dbAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_edit);

		// The up button is handled in onOptionsItemSelected and returns RESULT_CANCELED.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Look for an Ad View
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		// When the adapter reports version 2 the ad view is hidden; otherwise an ad request is
		// built and loaded into it.
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			// Look up the AdView as a resource and load a request.
			final AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		dbAdapter.close();

		pref = this.getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);

		// The launching intent must carry these extras, because every later step reads item and
		// price without a null check.
		Bundle bundle = this.getIntent().getExtras();
		item = bundle.getParcelable(".model.Item");
		price = bundle.getParcelable(".model.Price");
		singlePriceHistory = bundle.getBoolean("single_price_history_flag");

		unit = (Spinner) findViewById(R.id.input_unit);
		storeSpinner = (Spinner) findViewById(R.id.input_store);

		editButton = (Button) findViewById(R.id.button_update);
		editButton.setOnClickListener(this);

		bulkQuantity = (CheckBox) findViewById(R.id.multipack);
		bulkQuantity.setOnClickListener(this);

		salePrice = (CheckBox) findViewById(R.id.sale_price);
		salePriceImage = (ImageView) findViewById(R.id.sale_price_image);
		salePriceImage.setOnClickListener(this);
		salePriceLabel = (TextView) findViewById(R.id.sale_price_label);
		salePriceLabel.setOnClickListener(this);

		priceDate = (EditText) findViewById(R.id.date_value);
		// TYPE_NULL keeps the soft keyboard away, so the date can only be changed through the
		// picker that onClick opens.
		priceDate.setInputType(InputType.TYPE_NULL);
		priceDate.setOnClickListener(this);

		// The preference only reveals the brand row; refreshDisplay also reveals it when the price
		// already has a brand.
		showBrandField = pref.getBoolean("show_brand_field", false);
		if (showBrandField) {
			View brandRow = findViewById(R.id.brand_row);
			brandRow.setVisibility(View.VISIBLE);
		}

		// Each listener has auto-text on and differs only in capitalization: none for the custom
		// unit, words or sentences for the brand and the new store name.
		TextKeyListener tkListenerNone = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.NONE);
		TextKeyListener tkListenerWords = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.WORDS);
		TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES);

		customUnit = (AutoCompleteTextView) findViewById(R.id.input_custom_unit_name);
		brandName = (AutoCompleteTextView) findViewById(R.id.input_brand);
		customUnit.setKeyListener(tkListenerNone);
		language = java.util.Locale.getDefault().getLanguage();
		dbAdapter.open();
		List<String> allBrands = dbAdapter.findAllBrands();
		dbAdapter.close();

		// French, Spanish, Portuguese, Russian and Turkish use sentence capitalization; all of
		// them except Russian use AccentArrayAdapter for brand suggestions, and all except Spanish
		// move the currency symbol to the right. Any other language keeps word capitalization, a
		// plain ArrayAdapter and a left symbol.
		if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
			brandName.setKeyListener(tkListenerSentences);
			AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					allBrands);
			brandName.setAdapter(adapter);
			// A threshold of 1 offers brand suggestions as soon as one character is typed.
			brandName.setThreshold(1);

			// Force sentence capitalization in the new store name
			EditText newStoreName = (EditText) findViewById(R.id.input_new_store_name);
			newStoreName.setKeyListener(tkListenerSentences);

			// Put currency on the right side
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);

		} else if (language.equalsIgnoreCase("es")) {
			brandName.setKeyListener(tkListenerSentences);
			AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);

			// Force sentence capitalization in the new store name
			EditText newStoreName = (EditText) findViewById(R.id.input_new_store_name);
			newStoreName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("pt")) {
			brandName.setKeyListener(tkListenerSentences);
			AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);

			// Force sentence capitalization in the new store name
			EditText newStoreName = (EditText) findViewById(R.id.input_new_store_name);
			newStoreName.setKeyListener(tkListenerSentences);

			// Put currency on the right side
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("ru")) {
			brandName.setKeyListener(tkListenerSentences);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);

			// Force sentence capitalization in the new store name
			EditText newStoreName = (EditText) findViewById(R.id.input_new_store_name);
			newStoreName.setKeyListener(tkListenerSentences);

			// Put currency on the right side
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("tr")) {
			brandName.setKeyListener(tkListenerSentences);
			AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);

			// Force sentence capitalization in the new store name
			EditText newStoreName = (EditText) findViewById(R.id.input_new_store_name);
			newStoreName.setKeyListener(tkListenerSentences);

			// Put currency on the right side
			findViewById(R.id.dollar).setVisibility(View.GONE);
			findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);
		} else {
			brandName.setKeyListener(tkListenerWords);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allBrands);
			brandName.setAdapter(adapter);
			brandName.setThreshold(1);
		}

		// Must run before the dialog is built, because it sets mYear, mMonth and mDay from the
		// price date; without it the dialog would open on zeros.
		refreshDisplay();

		// Set up the date picker dialog with the current price date
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only the display text comes from this Calendar; the date saved in onClick is
				// rebuilt from mYear, mMonth and mDay.
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);

				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

				priceDate.setText(Helper.calendarToDisplay(newDate));
			}
		}, mYear, mMonth, mDay);
	}

	private void refreshDisplay() {
		// Get the locale currency information
		nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(this));

		String unitShortName = item.getCustomUnitName();
		// A stored custom unit name is shown only when it is non-null and non-empty; otherwise the
		// field keeps its layout text.
		if (!(unitShortName == null) && !unitShortName.isEmpty()) {
			customUnit.setText(unitShortName);
		}

		dbAdapter.open();
		if (singlePriceHistory) {
			units = dbAdapter.findAllUnits();
		} else {
			units = dbAdapter.findAllUnitsByType(price.getUnitTypeId());
		}
		dbAdapter.close();

		// Separators go in before the adapter is built, so every spinner position counts the
		// separator rows too.
		units = InsertUnitSeparators(units);
		unitAdapter = new DropdownAdapter<Unit>(this, android.R.layout.simple_spinner_item, units, true, false);
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unit.setAdapter(unitAdapter);
		// The listener is attached before the selection is set, so onItemSelected can show or hide
		// the custom unit field for the starting unit.
		unit.setOnItemSelectedListener(this);

		// Passes the price's unit id to the adapter's getPosition to select its current unit.
		unit.setSelection(unitAdapter.getPosition(price.getUnitId()));

		dbAdapter.open();
		stores = dbAdapter.findAllStores();
		dbAdapter.close();
		storeAdapter = new DropdownAdapter<Store>(this, android.R.layout.simple_spinner_item, stores, false, false);
		storeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		storeSpinner.setAdapter(storeAdapter);
		storeSpinner.setOnItemSelectedListener(this);

		// Both labels get the symbol; the language branch in onCreate decides which one is
		// visible.
		TextView tv = (TextView) findViewById(R.id.dollar);
		tv.setText(nf.getCurrency().getSymbol());
		tv = (TextView) findViewById(R.id.dollar_right);
		tv.setText(nf.getCurrency().getSymbol());

		EditText editText = (EditText) findViewById(R.id.input_price);
		// Double.toString shows a whole price with a trailing .0, so 3 becomes "3.0" and 2.5 stays
		// "2.5".
		editText.setText(Double.toString(price.getPrice()));

		// Only a pack size above 1 ticks multipack and reveals its fields; a size of 1 leaves the
		// box unticked and the bulk field at its layout value.
		if (price.getBulkQuantity() > 1) {
			editText = (EditText) findViewById(R.id.input_bulk_quantity);
			editText.setText(Long.toString(price.getBulkQuantity()));
			bulkQuantity.setChecked(true);
			setBulkQuantityFields();
		}

		if (price.getSaleFlag() == 1) {
			salePrice.setChecked(true);
		}

		if (showBrandField) {
			brandName.setText(price.getBrand());
		}

		// A non-empty brand reveals the brand row even when the show_brand_field preference is
		// off.
		if (!(price.getBrand().isEmpty())) {
			View brandRow = findViewById(R.id.brand_row);
			brandRow.setVisibility(View.VISIBLE);
			brandName.setText(price.getBrand());
		}

		editText = (EditText) findViewById(R.id.input_quantity);
		editText.setText(Double.toString(price.getQuantity()));

		// With no store linked, the spinner stays on its first entry.
		if (price.getStore() != null) {
			storeSpinner.setSelection(storeAdapter.getPosition(price.getStore().getId()));
		}

		// Stored dates are strings; e.g. a March date gives mMonth 2, because Calendar.MONTH is
		// zero-based.
		Calendar currentPriceCalendar = Helper.stringToCalendar(price.getPriceDate());
		mYear = currentPriceCalendar.get(Calendar.YEAR);
		mMonth = currentPriceCalendar.get(Calendar.MONTH);
		mDay = currentPriceCalendar.get(Calendar.DAY_OF_MONTH);
		priceDate.setText(Helper.calendarToDisplay(currentPriceCalendar));
	}

	// Respond to the hardware back key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED and finishes without saving anything.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Respond to clicks on the up navigation button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent intent = new Intent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_update:
				// The parse calls below are reached only after checkDisplay has accepted each
				// number, so they see non-empty, positive input.
				if (checkDisplay()) {
					EditText editText = (EditText) findViewById(R.id.input_price);
					String inputPrice = editText.getText().toString().trim();
					double price = Double.parseDouble(inputPrice);

					Calendar newPriceDate = Calendar.getInstance();
					// The month is passed back zero-based, exactly as Calendar.MONTH returned it.
					newPriceDate.set(mYear, mMonth, mDay);
					String priceDate = Helper.calendarToString(newPriceDate);

					editText = (EditText) findViewById(R.id.input_quantity);
					String inputQuantity = editText.getText().toString().trim();
					Double quantity = Double.parseDouble(inputQuantity);

					editText = (EditText) findViewById(R.id.input_bulk_quantity);
					String inputBulkQuantity = editText.getText().toString().trim();
					// An unticked multipack is one pack, whatever the hidden field holds.
					long bulkQuantity = this.bulkQuantity.isChecked() ? Long.parseLong(inputBulkQuantity) : 1;

					// The position counts separator rows, but the adapter item at that position is
					// still the chosen unit.
					long unitId = unitAdapter.getItem(unit.getSelectedItemPosition()).getId();

					// E.g. price 6.00 for quantity 500 in a 3-pack gives 6.00 / 500 / 3 = 0.004
					// per unit.
					double unitPrice = price / quantity / bulkQuantity;

					// If a custom unit of measure is associated with this item, update the item and the
					// database
					if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
						String customName = customUnit.getText().toString().trim().toLowerCase();
						item.setCustomUnitName(customName);
						dbAdapter.open();
						dbAdapter.saveCustomUnitName(item);
						dbAdapter.close();
					}

					// The brand is read even when its row is hidden, so a hidden empty field saves
					// an empty brand.
					String brand = brandName.getText().toString().trim();

					updatePrice(item, brand, price, unitPrice, priceDate, quantity, bulkQuantity, unitId);

					// updatePrice has already set the activity result, so finishing here hands it
					// to the caller.
					finish();
				}
				break;
			case R.id.multipack:
				// Ticking or unticking multipack shows or hides the pack fields at once.
				setBulkQuantityFields();
				break;
			case R.id.date_value:
				datePickerDialog.show();
				break;
			case R.id.sale_price_image:
				// The image and the label both toggle the sale checkbox, so either one acts like
				// part of it.
				salePrice.setChecked(!salePrice.isChecked());
				break;
			case R.id.sale_price_label:
				salePrice.setChecked(!salePrice.isChecked());
				break;
		}
	}

	// Input validation
	private boolean checkDisplay() {
		// Checks run in order (price, quantity, pack size, new store name) and stop at the first
		// failure, which shows a toast and focuses the bad field.
		boolean validInput = true;

		EditText editText = (EditText) findViewById(R.id.input_price);
		String inputValue = editText.getText().toString().trim();

		// Ensure that the user has entered a valid price
		if (inputValue.isEmpty() || inputValue.equals(".") || (!inputValue.isEmpty() && (Double.parseDouble(inputValue) <= 0))) {
			Helper.showToast(this, R.string.toast_item_enter_price);
			findViewById(R.id.input_price).requestFocus();
			validInput = false;

		} else {
			editText = (EditText) findViewById(R.id.input_quantity);
			inputValue = editText.getText().toString().trim();

			// Ensure that a valid unit quantity has been entered
			if (inputValue.isEmpty() || inputValue.equals(".") || (!inputValue.isEmpty() && (Double.parseDouble(inputValue) <= 0))) {
				Helper.showToast(this, R.string.toast_item_enter_quantity);
				findViewById(R.id.input_quantity).requestFocus();
				validInput = false;

			} else {
				editText = (EditText) findViewById(R.id.input_bulk_quantity);
				inputValue = editText.getText().toString().trim();

				// Ensure that a valid multipack quantity has been entered: a whole number
				if (inputValue.isEmpty() || inputValue.contains(".") || (!inputValue.isEmpty() && (Integer.parseInt(inputValue) <= 0))) {
					Helper.showToast(this, R.string.toast_item_enter_bulk_quantity);
					findViewById(R.id.input_bulk_quantity).requestFocus();
					validInput = false;

				} else {
					// A store name is required only when the "add new" entry is chosen.
					Store st = storeAdapter.getItem(storeSpinner.getSelectedItemPosition());

					// If this is a new store, ensure that a store name was provided
					if (st.getId() == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
						editText = (EditText) findViewById(R.id.input_new_store_name);
						String newStore = editText.getText().toString().trim();

						if (newStore.isEmpty()) {
							Helper.showToast(this, R.string.toast_item_enter_store_name);
							findViewById(R.id.input_new_store_name).requestFocus();
							validInput = false;
						}
					}
				}
			}
		}

		return validInput;
	}

	// Update the price in the database
	private void updatePrice(Item item, String brand, double cost, double unitPrice, String priceDate, Double quantity, long bulkQuantity, long unitId) {
		// Update the price
		dbAdapter.open();

		price.setPrice(cost);
		price.setBrand(brand);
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

		// Starts as the unit price, so any unit type outside the cases below keeps the unit price
		// unchanged.
		double comparablePrice = unitPrice;

		// Convert the price to an equivalent price for comparison purposes
		double unitTypeId = dbAdapter.findUnitType(unitId);
		UnitConversion unitConversion;

		// Each measured type converts to that type's comparable unit by dividing by the stored
		// factor, e.g. a unit price of 2.00 with factor 4 gives 0.50; the comparable unit itself
		// needs no lookup.
		switch ((int) unitTypeId) {
			case DBOpenHelper.UNIT_TYPE_WEIGHT:
				if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_WEIGHT) {
					comparablePrice = unitPrice;
				} else {
					unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_WEIGHT);
					double conversionFactor = unitConversion.getConversionFactor();
					comparablePrice = unitPrice / conversionFactor;
				}
				break;
			case DBOpenHelper.UNIT_TYPE_VOLUME:
				if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_VOLUME) {
					comparablePrice = unitPrice;
				} else {
					unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_VOLUME);
					double conversionFactor = unitConversion.getConversionFactor();
					comparablePrice = unitPrice / conversionFactor;
				}
				break;
			case DBOpenHelper.UNIT_TYPE_LENGTH:
				if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_LENGTH) {
					comparablePrice = unitPrice;
				} else {
					unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_LENGTH);
					double conversionFactor = unitConversion.getConversionFactor();
					comparablePrice = unitPrice / conversionFactor;
				}
				break;
			case DBOpenHelper.UNIT_TYPE_AREA:
				if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_AREA) {
					comparablePrice = unitPrice;
				} else {
					unitConversion = dbAdapter.getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_AREA);
					double conversionFactor = unitConversion.getConversionFactor();
					comparablePrice = unitPrice / conversionFactor;
				}
				break;
			// Item units are compared as they are, without any conversion.
			case DBOpenHelper.UNIT_TYPE_ITEM:
				comparablePrice = unitPrice;
				break;
		}

		price.setComparablePrice(comparablePrice);
		// Saving always marks the price active.
		price.setActiveFlag(1);
		boolean priceUpdated = dbAdapter.updatePrice(price);

		// The store link is changed only when the price row itself was updated.
		if (priceUpdated) {
			// Save the Store association
			Store st = storeAdapter.getItem(storeSpinner.getSelectedItemPosition());
			long storeId = st.getId();

			// Choosing the placeholder entry removes any existing store link; with no link there
			// is nothing to do.
			if (storeId == DBOpenHelper.STORE_DROPDOWN_SELECT) {
				if (price.getStore() != null) {
					priceUpdated = dbAdapter.unassociatePriceToStore(price);
				}
			} else {
				// A new store is created first with the default display order, and the store
				// returned by createStore is the one linked below.
				if (storeId == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
					// Save the new store
					st = new Store();
					EditText editText = (EditText) findViewById(R.id.input_new_store_name);
					String newStore = editText.getText().toString().trim();

					st.setName(newStore);
					st.setDisplayOrder(DBOpenHelper.STORE_DISPLAY_ORDER);

					st = dbAdapter.createStore(st);
				} else {
					st = storeAdapter.getItem(storeSpinner.getSelectedItemPosition());
				}

				// No previous store gives a new link, which counts as success when its row id is
				// positive; a different store is relinked; the same store needs no call.
				if (price.getStore() == null) {
					long storePriceId = dbAdapter.associatePriceToStore(price, st);
					if (storePriceId > 0) {
						priceUpdated = true;
					}
				} else if (price.getStore().getId() != st.getId()) {
					priceUpdated = dbAdapter.reassociatePriceToStore(price, st);
				}
			}
		}

		dbAdapter.close();

		Intent returnIntent = new Intent();

		// The caller receives RESULT_OK or RESULT_CANCELED, and a toast reports the outcome.
		if (priceUpdated) {
			setResult(RESULT_OK, returnIntent);
			Helper.showToast(this, R.string.toast_price_updated);
		} else {
			setResult(RESULT_CANCELED, returnIntent);
			Helper.showToast(this, R.string.toast_save_error);
		}
	}

	// Reapply the multipack field visibility on a configuration change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pack field visibility is reapplied from the checkbox state after the configuration
		// changes.
		setBulkQuantityFields();
	}

	// Show or hide the multipack text fields when the multipack checkbox is clicked
	private void setBulkQuantityFields() {
		// The header and item labels are each built by joining two string resources.
		if (bulkQuantity.isChecked()) {
			findViewById(R.id.per).setVisibility(View.VISIBLE);
			findViewById(R.id.multipack_layout).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.per_package);
			String text = getResources().getString(R.string.item);
			text += getResources().getString(R.string.header_per_package);
			tv.setText(text);
			tv = (TextView) findViewById(R.id.each_item);
			text = getResources().getString(R.string.each);
			text += getResources().getString(R.string.label_item);
			tv.setText(text);
			findViewById(R.id.each_item).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.per).setVisibility(View.GONE);
			findViewById(R.id.multipack_layout).setVisibility(View.GONE);
			findViewById(R.id.each_item).setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Reads the spinner's current selection instead of pos; both point to the same entry.
		Spinner spinner = (Spinner) parent;
		switch (spinner.getId()) {
			case R.id.input_unit:
				// The custom unit field appears and takes focus only for the item unit id; any
				// other unit hides it.
				if (unitAdapter.getItem(unit.getSelectedItemPosition()).getId() == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
					customUnit.setVisibility(View.VISIBLE);
					customUnit.requestFocus();
				} else {
					customUnit.setVisibility(View.GONE);
				}
				break;
			case R.id.input_store:
				// The new store name field appears and takes focus only for the "add new" entry.
				if (storeAdapter.getItem(storeSpinner.getSelectedItemPosition()).getId() == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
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

	// Insert a separator entry before each group of units of the same unit type
	private List<Unit> InsertUnitSeparators(List<Unit> units) {
		// Walks the units in order and puts a separator unit, with UNIT_SEPARATOR_ID, the type id
		// and the type name, before each run of one type; e.g. types [1, 1, 2] become [sep 1, u,
		// u, sep 2, u]. Units of one type therefore have to arrive next to each other to get a
		// single header.
		List<Unit> unitsWithSeparators = new ArrayList<Unit>();
		long previousUnitTypeId;
		long currentUnitTypeId;
		String currentUnitTypeName;

		// An empty list is returned as it is, which also keeps the do-while below from reading
		// index 0.
		if (units.isEmpty()) {
			unitsWithSeparators = units;
		} else {
			// Starting at -1 makes the first unit always get a separator, as long as no unit type
			// has id -1.
			previousUnitTypeId = -1;
			int i = 0;
			Unit u;

			do {
				currentUnitTypeId = units.get(i).getUnitTypeId();

				if (currentUnitTypeId != previousUnitTypeId) {
					// The database is opened just for each name lookup, so a list with n types
					// makes n open and close pairs.
					dbAdapter.open();
					currentUnitTypeName = dbAdapter.findUnitTypeName(currentUnitTypeId);
					dbAdapter.close();
					u = new Unit();
					u.setName(currentUnitTypeName);
					u.setId(DBOpenHelper.UNIT_SEPARATOR_ID);
					u.setUnitTypeId(currentUnitTypeId);
					unitsWithSeparators.add(u);
					unitsWithSeparators.add(units.get(i));
					previousUnitTypeId = currentUnitTypeId;
				} else {
					unitsWithSeparators.add(units.get(i));
				}
				i++;
			} while (i < units.size());
		}
		return unitsWithSeparators;
	}
}
