/*
 * Lets the user enter a new item with an optional first price and store, saves them through
 * DBAdapter, and returns RESULT_OK or RESULT_CANCELED to the caller. onCreate reads shared
 * preferences, sets keyboard capitalization and autocomplete by device language, and calls
 * refreshDisplay to fill the category, unit and store spinners and to set today's date. Tapping
 * save runs checkDisplay first; only when every field passes does onClick create the item, derive
 * the unit and comparable prices, create the price and link a store. The spinner listener and the
 * multipack checkbox show or hide optional fields, and the database is opened and closed around
 * each group of queries rather than held open.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import ca.bralaren.pricecruncher.free.model.Category;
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
 * Acts as its own click and spinner-selection listener, so onClick and onItemSelected branch on
 * the id of the view or spinner that fired.
 */
public class ItemAddActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Opened just before and closed just after each group of queries; any new database call must
     * sit inside such an open/close pair.
     */
    private DBAdapter dbAdapter;

    AutoCompleteTextView itemName, brandName, customUnit;
    EditText description, priceDate, price;
    CheckBox salePrice, bulkQuantity;
    ImageView salePriceImage;
    TextView salePriceLabel;
    Spinner category, unit, storeSpinner;
    /**
     * Unit id preselected in the unit spinner, read again from the default_unit preference each
     * time refreshDisplay runs.
     */
    int defaultUnitId;
    Button addButton;
    private List<Category> categories;
    /**
     * Holds the units with the separator entries added by InsertUnitSeparators, not the raw list
     * from the database.
     */
    private List<Unit> units;
    private List<Store> stores;
    String language;
    boolean isEnglish;
    /**
     * Read once in onCreate; when false, lastStoreId is never loaded and the store selection is
     * neither restored nor saved.
     */
    boolean rememberLastStore;
    /**
     * Stays 0 when rememberLastStore is false, because it is only assigned inside that branch.
     */
    long lastStoreId;
    DatePickerDialog datePickerDialog;
    /**
     * Date for the price, with a zero-based month as Calendar uses; set to today in refreshDisplay
     * and replaced in onDateSet, then read when the price is saved.
     */
    int mYear, mMonth, mDay;
    SimpleDateFormat dateFormatter;
    SharedPreferences pref;
    /**
     * Currency format for the currency LanguageHelper returns; only its currency symbol is used in
     * this class.
     */
    NumberFormat nf;
    /**
     * Kept in fields because onClick, checkDisplay and onItemSelected read the selected entries
     * back through these adapters by position.
     */
    private DropdownAdapter<Category> categoryAdapter;
    private DropdownAdapter<Unit> unitAdapter;
    private DropdownAdapter<Store> storeAdapter;
    boolean showDateField, showBrandField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_add);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Created once and reused; each later use reopens it with open and ends with close.
        dbAdapter = new DBAdapter(this);
        dbAdapter.open();

        // Hides the ad banner when the stored version is 2; for any other value an ad request is
        // built and loaded into the view.
        if (dbAdapter.getPriceCruncherVersion() == 2)
            findViewById(R.id.adView).setVisibility(View.GONE);
        else {
            // Look up the AdView as a resource and load a request.
            AdView adView = (AdView) this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Closed right away; the brand lookup below and refreshDisplay reopen it.
        dbAdapter.close();

        // Private preferences hold the remember-store switch, the last store id, the optional row
        // switches and the default unit read in refreshDisplay.
        pref = this.getSharedPreferences("ca.bralaren.pricecruncher.free",
                MODE_PRIVATE);

        // Defaults to true, so the last store is remembered unless the preference was turned off.
        rememberLastStore = pref.getBoolean("remember_last_store", true);
        if (rememberLastStore)
            lastStoreId = pref.getLong("last_store_id", DBOpenHelper.STORE_DROPDOWN_SELECT);

        showDateField = pref.getBoolean("show_date_field", false);
        // The date and brand rows are only made visible here; with the default false they keep the
        // visibility the layout gives them.
        if (showDateField)
            findViewById(R.id.price_date_row).setVisibility(View.VISIBLE);

        showBrandField = pref.getBoolean("show_brand_field", false);
        if (showBrandField)
            findViewById(R.id.brand_row).setVisibility(View.VISIBLE);

        category = (Spinner) findViewById(R.id.input_category);
        unit = (Spinner) this.findViewById(R.id.input_unit);
        storeSpinner = (Spinner) findViewById(R.id.input_store);

        // set click events
        addButton = (Button) this.findViewById(R.id.button_save);
        // The save button, multipack box, sale image and label, and date field all route to
        // onClick.
        addButton.setOnClickListener(this);

        bulkQuantity = (CheckBox) this.findViewById(R.id.multipack);
        bulkQuantity.setOnClickListener(this);

        salePrice = (CheckBox) this.findViewById(R.id.sale_price);
        salePriceImage = (ImageView) this.findViewById(R.id.sale_price_image);
        salePriceImage.setOnClickListener(this);
        salePriceLabel = (TextView) this.findViewById(R.id.sale_price_label);
        salePriceLabel.setOnClickListener(this);

        priceDate = (EditText) this.findViewById(R.id.date_value);
        // TYPE_NULL keeps the soft keyboard from opening, so a tap on this field only opens the
        // date picker through onClick.
        priceDate.setInputType(InputType.TYPE_NULL);
        priceDate.setOnClickListener(this);

        customUnit = (AutoCompleteTextView) findViewById(R.id.input_custom_unit_name);

        itemName = (AutoCompleteTextView) findViewById(R.id.input_name);
        brandName = (AutoCompleteTextView) findViewById(R.id.input_brand);

        // Three shared listeners with auto-text on; they differ only in capitalizing each word,
        // each sentence, or nothing.
        TextKeyListener tkListenerWords = TextKeyListener.getInstance(true,
                TextKeyListener.Capitalize.WORDS);
        TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true,
                TextKeyListener.Capitalize.SENTENCES);
        TextKeyListener tkListenerNone = TextKeyListener.getInstance(true,
                TextKeyListener.Capitalize.NONE);

        // custom unit names are not capitalized
        customUnit.setKeyListener(tkListenerNone);

        description = (EditText) this.findViewById(R.id.input_description);

        language = Locale.getDefault().getLanguage();

        dbAdapter.open();
        // Brand names already stored are loaded once and feed the brand autocomplete in every
        // language branch below.
        List<String> allBrands = dbAdapter.findAllBrands();
        dbAdapter.close();

        // Each branch sets capitalization, the brand autocomplete adapter, which currency-symbol
        // view is shown, and the unit and item suggestions. English and the fallback capitalize
        // words and leave the description and new store name with their layout defaults; fr, es,
        // pt, ru and tr capitalize sentences. Brands use AccentArrayAdapter for fr, es, pt and tr,
        // while ru uses a plain ArrayAdapter for brands but the accented setup for units and
        // items.
        if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            itemName.setKeyListener(tkListenerWords);
            brandName.setKeyListener(tkListenerWords);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, allBrands);
            brandName.setAdapter(adapter);
            // A threshold of 1 shows suggestions after the first typed character.
            brandName.setThreshold(1);

            // English, es and the fallback show the symbol in the left view; fr, pt, ru and tr
            // show it in the right one.
            findViewById(R.id.dollar).setVisibility(View.VISIBLE);
            findViewById(R.id.dollar_right).setVisibility(View.GONE);

            setupAutoCompleteTextView();
        } else if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            brandName.setKeyListener(tkListenerSentences);

            AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, allBrands);
            brandName.setAdapter(adapter);
            brandName.setThreshold(1);

            // The new store name field gets sentence capitalization in this branch and in the
            // other non-English branches.
            EditText newStoreName = (EditText) this
                    .findViewById(R.id.input_new_store_name);
            newStoreName.setKeyListener(tkListenerSentences);

            findViewById(R.id.dollar).setVisibility(View.GONE);
            findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);

            setupAccentedAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("es")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            brandName.setKeyListener(tkListenerSentences);

            AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, allBrands);
            brandName.setAdapter(adapter);
            brandName.setThreshold(1);

            EditText newStoreName = (EditText) this
                    .findViewById(R.id.input_new_store_name);
            newStoreName.setKeyListener(tkListenerSentences);

            findViewById(R.id.dollar).setVisibility(View.VISIBLE);
            findViewById(R.id.dollar_right).setVisibility(View.GONE);

            setupAccentedAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("pt")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            brandName.setKeyListener(tkListenerSentences);

            AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, allBrands);
            brandName.setAdapter(adapter);
            brandName.setThreshold(1);

            EditText newStoreName = (EditText) this
                    .findViewById(R.id.input_new_store_name);
            newStoreName.setKeyListener(tkListenerSentences);

            findViewById(R.id.dollar).setVisibility(View.GONE);
            findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);

            setupAccentedAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("ru")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            brandName.setKeyListener(tkListenerSentences);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, allBrands);
            brandName.setAdapter(adapter);
            brandName.setThreshold(1);

            EditText newStoreName = (EditText) this
                    .findViewById(R.id.input_new_store_name);
            newStoreName.setKeyListener(tkListenerSentences);

            findViewById(R.id.dollar).setVisibility(View.GONE);
            findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);

            setupAccentedAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("tr")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            brandName.setKeyListener(tkListenerSentences);

            AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, allBrands);
            brandName.setAdapter(adapter);
            brandName.setThreshold(1);

            EditText newStoreName = (EditText) this
                    .findViewById(R.id.input_new_store_name);
            newStoreName.setKeyListener(tkListenerSentences);

            findViewById(R.id.dollar).setVisibility(View.GONE);
            findViewById(R.id.dollar_right).setVisibility(View.VISIBLE);

            setupAccentedAutoCompleteTextView();
        } else {
            itemName.setKeyListener(tkListenerWords);
            brandName.setKeyListener(tkListenerWords);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, allBrands);
            brandName.setAdapter(adapter);
            brandName.setThreshold(1);

            findViewById(R.id.dollar).setVisibility(View.VISIBLE);
            findViewById(R.id.dollar_right).setVisibility(View.GONE);

            setupAutoCompleteTextView();
        }

        // Must run before the dialog is built below: it sets mYear, mMonth and mDay to today,
        // which the dialog takes as its starting date; built earlier, the picker would start from
        // the fields' zero values.
        refreshDisplay();

        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar.MONTH, so it passes through
                        // unchanged; picking March gives 2.
                        newDate.set(year, monthOfYear, dayOfMonth);

                        // Only these fields reach the saved price; the text field is just the
                        // display form from Helper.calendarToDisplay.
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;

                        priceDate.setText(Helper.calendarToDisplay(newDate));
                    }
                }, mYear, mMonth, mDay);
    }

    /**
     * Used for English and the fallback: custom unit and item name suggestions come from
     * string-array resources, which follow the device language, while brand suggestions come from
     * the database.
     */
    private void setupAutoCompleteTextView() {
        // unit
        String[] unitNames = getResources().getStringArray(
                R.array.auto_complete_custom_unit);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, unitNames);
        customUnit.setAdapter(adapter);
        customUnit.setThreshold(1);

        // item
        String[] itemNames = getResources().getStringArray(
                R.array.auto_complete_item);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, itemNames);
        itemName.setAdapter(adapter1);
        itemName.setThreshold(1);
    }

    /**
     * Same as setupAutoCompleteTextView but wraps both arrays in AccentArrayAdapter; used for fr,
     * es, pt, ru and tr.
     */
    private void setupAccentedAutoCompleteTextView() {
        // unit
        String[] unitNames = getResources().getStringArray(
                R.array.auto_complete_custom_unit);
        AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, unitNames);
        customUnit.setAdapter(adapter);
        customUnit.setThreshold(1);

        // item
        String[] itemNames = getResources().getStringArray(
                R.array.auto_complete_item);
        AccentArrayAdapter<String> adapter1 = new AccentArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, itemNames);
        itemName.setAdapter(adapter1);
        itemName.setThreshold(1);
    }

    /**
     * Fills the three spinners from the database and resets the price date to today; needs
     * language and pref already set by onCreate.
     */
    private void refreshDisplay() {
        dbAdapter.open();

        nf = NumberFormat.getCurrencyInstance(LanguageHelper
                .getCurrency(ItemAddActivity.this));

        // put the dollar symbol on the view
        TextView dollarView = (TextView) findViewById(R.id.dollar);
        // Both symbol views get the same symbol; onCreate has already hidden one of them according
        // to the language.
        dollarView.setText(nf.getCurrency().getSymbol());

        TextView dollarRightView = (TextView) findViewById(R.id.dollar_right);
        dollarRightView.setText(nf.getCurrency().getSymbol());

        // set up category spinner

        if (language.equalsIgnoreCase("fr"))
            categories = dbAdapter.findAllCategories(DBOpenHelper.FRENCH);
        else if (language.equalsIgnoreCase("es"))
            categories = dbAdapter.findAllCategories(DBOpenHelper.SPANISH);
        else if (language.equalsIgnoreCase("pt"))
            categories = dbAdapter.findAllCategories(DBOpenHelper.PORTUGUESE);
        else if (language.equalsIgnoreCase("ru"))
            categories = dbAdapter.findAllCategories(DBOpenHelper.RUSSIAN);
        else if (language.equalsIgnoreCase("tr"))
            categories = dbAdapter.findAllCategories(DBOpenHelper.TURKISH);
        else
            // default to English
            categories = dbAdapter.findAllCategories(DBOpenHelper.ENGLISH);

        // Categories were loaded above by language code: fr, es, pt, ru and tr get their own
        // names, anything else gets English. onClick reads the chosen entry back by position to
        // get the category id.
        categoryAdapter = new DropdownAdapter<Category>(this,
                android.R.layout.simple_spinner_item, categories, false, false);
        categoryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(categoryAdapter);

        // set up unit spinner

        defaultUnitId = pref.getInt("default_unit", 101);

        // Raw units from the database, then rebuilt with a separator entry before each run of one
        // unit type by InsertUnitSeparators.
        units = dbAdapter.findAllUnits();
        units = this.InsertUnitSeparators(units);

        unitAdapter = new DropdownAdapter<Unit>(this,
                android.R.layout.simple_spinner_item, units, true, false);
        unitAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unit.setAdapter(unitAdapter);
        // The listener is set before the selection, so the preselected unit also decides, through
        // onItemSelected, whether the custom unit field is shown.
        unit.setOnItemSelectedListener(this);
        // The position is looked up from the default unit id rather than given as an index.
        unit.setSelection(unitAdapter.getPosition(defaultUnitId));

        // set up store spinner

        stores = dbAdapter.findAllStores();

        storeAdapter = new DropdownAdapter<Store>(this,
                android.R.layout.simple_spinner_item, stores, false, false);
        storeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        storeSpinner.setAdapter(storeAdapter);
        storeSpinner.setOnItemSelectedListener(this);
        // Restores the saved store only when remembering is on; otherwise the spinner keeps its
        // first entry.
        if (rememberLastStore)
            storeSpinner.setSelection(storeAdapter.getPosition(lastStoreId));

        dbAdapter.close();

        // Each refresh resets the price date to today, both in the fields used for saving and in
        // the displayed text.
        Calendar currentPriceCalendar = Calendar.getInstance();
        mYear = currentPriceCalendar.get(Calendar.YEAR);
        mMonth = currentPriceCalendar.get(Calendar.MONTH);
        mDay = currentPriceCalendar.get(Calendar.DAY_OF_MONTH);
        priceDate.setText(Helper.calendarToDisplay(currentPriceCalendar));
    }

    // setup the functions for onscreen buttons

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED with an empty intent so the caller sees nothing was saved; the
        // key event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up button ends the screen the same way as Back: cancel result, then finish.
            case android.R.id.home:
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // what to do when the buttons are clicked
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:

                // check for valid input
                if (this.checkDisplay()) {
                    dbAdapter.open();

                    String name = itemName.getText().toString().trim();
                    String desc = description.getText().toString().trim();
                    // The selected position is mapped back through the adapter to the category's
                    // id.
                    long categoryId = categoryAdapter.getItem(
                            category.getSelectedItemPosition()).getId();

                    Item item = new Item();

                    item.setName(name);
                    item.setDescription(desc);
                    item.setCategoryId(categoryId);
                    // this is always a new item
                    item.setActiveFlag(1);
                    item.setFavouriteFlag(0);
                    // The item is inserted first and replaced by the returned object, whose id is
                    // needed for the price and custom unit name below and decides the result at
                    // the end.
                    item = dbAdapter.createItem(item);

                    EditText priceInput = (EditText) this
                            .findViewById(R.id.input_price);

                    if (!priceInput.getText().toString().trim().equals("")) {

                        double cost = Double.parseDouble(priceInput.getText()
                                .toString().trim());

                        Calendar newPriceDate = Calendar.getInstance();
                        // Built from the picker fields, not the displayed text;
                        // Helper.calendarToString gives the form stored with the price.
                        newPriceDate.set(mYear, mMonth, mDay);
                        String priceDate = Helper
                                .calendarToString(newPriceDate);

                        EditText quantityInput = (EditText) this
                                .findViewById(R.id.input_quantity);
                        double quantity = Double.parseDouble(quantityInput
                                .getText().toString().trim());

                        EditText bulkQuantityInput = (EditText) this
                                .findViewById(R.id.input_bulk_quantity);
                        // An unticked multipack is one pack, whatever the hidden field holds.
                        long bulkQuantity = this.bulkQuantity.isChecked() ? Long.parseLong(
                                bulkQuantityInput.getText().toString().trim()) : 1;

                        long unitId = unitAdapter.getItem(
                                unit.getSelectedItemPosition()).getId();

                        // Price of one unit of measure in a single pack: cost 6.00, quantity 500
                        // and bulk 2 give 6.00 / 500 / 2 = 0.006. checkDisplay requires quantity
                        // and the pack count to be positive, so neither divisor is zero.
                        double unitPrice = cost / quantity / bulkQuantity;

                        // The custom unit name is stored only when the chosen unit is the item
                        // unit, by saving it on the already created item.
                        if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
                            String customUnitName = customUnit.getText()
                                    .toString().trim();
                            item.setCustomUnitName(customUnitName);
                            dbAdapter.saveCustomUnitName(item);
                        }

                        // get the brand field
                        String brand = brandName.getText().toString().trim();

                        // The unit type picks which comparable unit the price is converted to, so
                        // prices entered in different units of one type end up on one scale.
                        long unitTypeId = dbAdapter.findUnitType(unitId);
                        double comparablePrice = 0;
                        // convert unitPrice to comparable price
                        switch ((int) unitTypeId) {
                        // mass
                            case DBOpenHelper.UNIT_TYPE_WEIGHT:
                                // In each measured type the comparable unit keeps unitPrice as is;
                                // any other unit divides by the factor from
                                // getUnitConversion(unitId, comparable unit), so unitPrice 0.006
                                // with a factor of 0.001 gives 6.0.
                                if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_WEIGHT) // g
                                    comparablePrice = unitPrice;
                                else {
                                    UnitConversion unitConversion = dbAdapter
                                            .getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_WEIGHT);
                                    double conversionFactor = unitConversion
                                            .getConversionFactor();
                                    comparablePrice = unitPrice
                                            / conversionFactor;
                                }
                                break;
                            // volume
                            case DBOpenHelper.UNIT_TYPE_VOLUME:
                                if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_VOLUME)
                                    comparablePrice = unitPrice;
                                else {
                                    UnitConversion unitConversion = dbAdapter
                                            .getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_VOLUME);
                                    double conversionFactor = unitConversion
                                            .getConversionFactor();
                                    comparablePrice = unitPrice
                                            / conversionFactor;
                                }
                                break;
                            // length
                            case DBOpenHelper.UNIT_TYPE_LENGTH:
                                if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_LENGTH)
                                    comparablePrice = unitPrice;
                                else {
                                    UnitConversion unitConversion = dbAdapter
                                            .getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_LENGTH);
                                    double conversionFactor = unitConversion
                                            .getConversionFactor();
                                    comparablePrice = unitPrice
                                            / conversionFactor;
                                }
                                break;
                            // area
                            case DBOpenHelper.UNIT_TYPE_AREA:
                                if (unitId == DBOpenHelper.COMPARABLE_UNIT_ID_AREA)
                                    comparablePrice = unitPrice;
                                else {
                                    UnitConversion unitConversion = dbAdapter
                                            .getUnitConversion(unitId, DBOpenHelper.COMPARABLE_UNIT_ID_AREA);
                                    double conversionFactor = unitConversion
                                            .getConversionFactor();
                                    comparablePrice = unitPrice
                                            / conversionFactor;
                                }
                                break;
                            // custom
                            case DBOpenHelper.UNIT_TYPE_ITEM:
                                // Item units and any unrecognised type are not converted:
                                // comparablePrice equals unitPrice.
                                comparablePrice = unitPrice;
                                break;
                            default:
                                comparablePrice = unitPrice;
                        }

                        // All derived values go onto one new active price tied to the new item's
                        // id.
                        Price price = new Price();
                        price.setItemId(item.getId());
                        price.setPrice(cost);
                        price.setBrand(brand);
                        price.setPriceDate(priceDate);
                        price.setQuantity(quantity);
                        price.setBulkQuantity(bulkQuantity);
                        price.setUnitId(unitId);
                        price.setUnitPrice(unitPrice);
                        price.setComparablePrice(comparablePrice);

                        // The sale checkbox becomes a 1 or 0 flag.
                        if (salePrice.isChecked())
                            price.setSaleFlag(1);
                        else
                            price.setSaleFlag(0);

                        price.setActiveFlag(1);
                        // Reassigned to the price createPrice returns, which is what
                        // associatePriceToStore receives.
                        price = dbAdapter.createPrice(price);

                        // store
                        long storeId = storeAdapter.getItem(
                                storeSpinner.getSelectedItemPosition()).getId();

                        // don't associate with a store
                        if (storeId != DBOpenHelper.STORE_DROPDOWN_SELECT) {
                            // The store is either created from the new store name or taken from
                            // the spinner; checkDisplay has already required a non-empty name for
                            // the add-new entry.
                            Store store;

                            // create a store and associate
                            if (storeId == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
                                store = new Store();
                                EditText newStoreName = (EditText) this
                                        .findViewById(R.id.input_new_store_name);
                                String newStoreNameValue = newStoreName.getText()
                                        .toString().trim();

                                store.setName(newStoreNameValue);

                                // New stores get the shared display order constant; an existing
                                // store is given the same value below before the association.
                                store.setDisplayOrder(DBOpenHelper.STORE_DISPLAY_ORDER);

                                store = dbAdapter.createStore(store);
                                // get an existing store
                            } else {
                                store = storeAdapter.getItem(storeSpinner
                                        .getSelectedItemPosition());
                                store.setDisplayOrder(DBOpenHelper.STORE_DISPLAY_ORDER);
                            }

                            // associate the price and store
                            dbAdapter.associatePriceToStore(price, store);

                            // Saves the real store id, so a store created here, not the add-new
                            // entry, is the one asked for next time.
                            if (rememberLastStore)
                                pref.edit()
                                        .putLong("last_store_id", store.getId())
                                        .commit();
                        }
                    }

                    // Closed only after every insert for the item, price and store is done.
                    dbAdapter.close();

                    Intent intent = new Intent();
                    // A positive id from createItem counts as success; any other id reports a save
                    // error with a cancel result, and finish runs either way.
                    if (item.getId() > 0) {
                        // show toast message
                        setResult(RESULT_OK, intent);
                        Helper.showToast(this, R.string.toast_item_added);
                    } else {
                        setResult(RESULT_CANCELED, intent);
                        Helper.showToast(this, R.string.toast_save_error);
                    }

                    finish();
                }
                break;
            case R.id.multipack:
                // Shows or hides the multipack rows to match the checkbox after each tap.
                setBulkQuantityFields();
                break;
            case R.id.date_value:
                datePickerDialog.show();
                break;
            // The sale image and label both flip the same checkbox, so a tap on either acts like a
            // tap on the box.
            case R.id.sale_price_image:
                salePrice.setChecked(!salePrice.isChecked());
                break;
            case R.id.sale_price_label:
                salePrice.setChecked(!salePrice.isChecked());
                break;
        }
    }

    /**
     * Shows or hides the per and multipack rows and the each-item label from the checkbox state;
     * each label text is built by joining two string resources.
     */
    private void setBulkQuantityFields() {
        if (bulkQuantity.isChecked()) { // show bulk quantity fields
            findViewById(R.id.per).setVisibility(View.VISIBLE);
            findViewById(R.id.multipack_layout).setVisibility(View.VISIBLE);

            TextView perPackageView = (TextView) findViewById(R.id.per_package);
            perPackageView.setText(getResources().getString(R.string.item)
                    + getResources().getString(R.string.header_per_package));

            TextView eachItemView = (TextView) findViewById(R.id.each_item);
            eachItemView.setText(getResources().getString(R.string.each)
                    + getResources().getString(R.string.label_item));
            findViewById(R.id.each_item).setVisibility(View.VISIBLE);
        } else { // hide bulk quantity fields
            findViewById(R.id.per).setVisibility(View.GONE);
            findViewById(R.id.multipack_layout).setVisibility(View.GONE);
            findViewById(R.id.each_item).setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // check visibility after changing orientation
        setBulkQuantityFields();
    }

    /**
     * Checks fields in a fixed order, name, price, quantity, pack count, then new store name, and
     * stops at the first failure with a toast and focus on that field; returns true only when all
     * pass.
     */
    private boolean checkDisplay() {
        boolean result;

        if (itemName.getText().toString().trim().isEmpty()) {
            Helper.showToast(this, R.string.toast_item_enter_name);
            itemName.requestFocus();
            result = false;
        } else {
            EditText priceInput = (EditText) this
                    .findViewById(R.id.input_price);
            String value = priceInput.getText().toString().trim();
            // A lone "." is rejected before parseDouble, which would throw on it; zero or negative
            // values fail the <= 0 test, so "0.00" is refused and "0.5" passes.
            if (value.isEmpty() || value.equals(".")
                    || (!value.isEmpty() && Double.parseDouble(value) <= 0)) {
                Helper.showToast(this, R.string.toast_item_enter_price);
                findViewById(R.id.input_price).requestFocus();
                result = false;
            } else {
                EditText quantityInput = (EditText) this
                        .findViewById(R.id.input_quantity);
                // Same rule as the price: quantity must be a positive number, so the division in
                // onClick never divides by zero.
                value = quantityInput.getText().toString().trim();
                if (value.isEmpty() || value.equals(".")
                        || !value.isEmpty() && Double.parseDouble(value) <= 0) {
                    Helper.showToast(this, R.string.toast_item_enter_quantity);
                    findViewById(R.id.input_quantity).requestFocus();
                    result = false;
                } else {
                    EditText bulkQuantityInput = (EditText) this
                            .findViewById(R.id.input_bulk_quantity);
                    // This field is checked whether or not the multipack box is ticked, so it must
                    // hold a positive whole number such as "1" even while hidden.
                    value = bulkQuantityInput.getText().toString().trim();
                    // The pack count is a whole number: an entry with a decimal point is rejected
                    // before it is parsed as an int, so any value that gets through also fits the
                    // Long.parseLong used when saving.
                    if (value.isEmpty() || value.contains(".")
                            || !value.isEmpty() && Integer.parseInt(value) <= 0) {
                        Helper.showToast(this,
                                R.string.toast_item_enter_bulk_quantity);
                        findViewById(R.id.input_bulk_quantity).requestFocus();
                        result = false;
                    } else {
                        // check the New Store name field
                        if (storeAdapter
                                .getItem(storeSpinner.getSelectedItemPosition())
                                .getId() == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
                            // Only the add-new store entry needs a name; the select entry and
                            // existing stores pass straight through.
                            EditText newStoreName = (EditText) this
                                    .findViewById(R.id.input_new_store_name);
                            if (newStoreName.getText().toString().trim()
                                    .isEmpty()) {
                                Helper.showToast(this,
                                        R.string.toast_item_enter_store_name);
                                findViewById(R.id.input_new_store_name)
                                        .requestFocus();
                                result = false;
                            } else {
                                result = true;
                            }
                        } else {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Called for both spinners, including the selection made during setup; the chosen entry is
     * read back from each adapter by position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        Spinner spinner = (Spinner) parent;
        switch (spinner.getId()) {
            case R.id.input_unit:
                // Choosing the item unit shows the custom unit field and moves focus to it; any
                // other unit hides it, though its text is kept.
                if (unitAdapter.getItem(unit.getSelectedItemPosition()).getId() == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
                    customUnit.setVisibility(View.VISIBLE);
                    customUnit.requestFocus();
                } else {
                    customUnit.setVisibility(View.GONE);
                }
                break;
            case R.id.input_store:
                // The new store name field appears only for the add-new entry, matching the check
                // in checkDisplay and the store creation in onClick.
                if (storeAdapter.getItem(
                        storeSpinner.getSelectedItemPosition()).getId() == DBOpenHelper.STORE_DROPDOWN_ADD_NEW) {
                    findViewById(R.id.input_new_store_name).setVisibility(
                            View.VISIBLE);
                    findViewById(R.id.input_new_store_name).requestFocus();
                } else {
                    findViewById(R.id.input_new_store_name).setVisibility(
                            View.GONE);
                }
                break;
        }
    }

    /**
     * Nothing to do: the optional fields depend only on an actual selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Returns a list with a separator unit, named by findUnitTypeName and given UNIT_SEPARATOR_ID,
     * before each run of one unit type; dbAdapter must be open. Only the previous unit is
     * compared, so units must arrive grouped by type: types [1, 1, 2] become [sep 1, unit, unit,
     * sep 2, unit].
     */
    private List<Unit> InsertUnitSeparators(List<Unit> units) {
        List<Unit> unitsWithSeparators = new ArrayList<Unit>();
        // An empty input is returned as the same list, so the do-while below always starts with at
        // least one element.
        if (units.isEmpty())
            unitsWithSeparators = units;
        else {
            // Starting at -1 gives the first unit a separator unless its type id is itself -1.
            long previousUnitTypeId = -1;
            int i = 0;
            do {
                long currentUnitTypeId = units.get(i).getUnitTypeId();
                // insert separator record
                if (currentUnitTypeId != previousUnitTypeId) {
                    String currentUnitTypeName = dbAdapter
                            .findUnitTypeName(currentUnitTypeId);
                    Unit separatorUnit = new Unit();
                    separatorUnit.setName(currentUnitTypeName);
                    separatorUnit.setId(DBOpenHelper.UNIT_SEPARATOR_ID);
                    separatorUnit.setUnitTypeId(currentUnitTypeId);
                    unitsWithSeparators.add(separatorUnit);
                    unitsWithSeparators.add(units.get(i));
                    // Remembering the type sends later units of that type straight into the list
                    // without another separator.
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
