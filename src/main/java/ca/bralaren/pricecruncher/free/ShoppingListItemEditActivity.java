/*
 * Lets the user change one shopping-list entry and the item behind it, then saves both and reports
 * the outcome to the calling activity. onCreate reads the ShoppingListItemPrice from the intent,
 * picks capitalization and auto-complete behavior by device language, shows or hides the ad, and
 * then calls refreshDisplay to fill the form and both spinners from the database. The unit
 * spinner's list gets header rows from InsertUnitSeparators, and onItemSelected shows the custom
 * unit field only for one unit id. onClick runs checkDisplay, copies the form back into the same
 * ShoppingListItemPrice object, saves it, sets RESULT_OK or RESULT_CANCELED and finishes.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Category;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;
import ca.bralaren.pricecruncher.free.model.Unit;
import ca.bralaren.pricecruncher.free.util.AccentArrayAdapter;
import ca.bralaren.pricecruncher.free.util.DropdownAdapter;
import ca.bralaren.pricecruncher.free.util.Helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edit a ShoppingListItem
 */
public class ShoppingListItemEditActivity extends Activity implements
        View.OnClickListener, OnItemSelectedListener {
    /**
     * Not held open for the activity's life: each method that queries it opens it before its calls
     * and closes it afterwards.
     */
    private DBAdapter dbAdapter;

    private Spinner category;
    private Spinner unit;
    /**
     * Both adapters are read back in onClick through getItem at the spinner's selected position to
     * get the chosen ids.
     */
    private DropdownAdapter<Category> categoryAdapter;
    private DropdownAdapter<Unit> unitAdapter;
    private List<Category> categories;
    /**
     * Holds the units together with the separator rows added by InsertUnitSeparators, so unit
     * spinner positions index this list and not the raw database list.
     */
    private List<Unit> units;
    /**
     * Visible only when the item already has a custom unit name or the unit with id
     * COMPARABLE_UNIT_ID_ITEM is selected; its text is saved trimmed and lowercased.
     */
    AutoCompleteTextView customUnit;
    AutoCompleteTextView itemName;
    EditText description;

    /**
     * The entry being edited, unparcelled from the intent; onClick changes its item and quantities
     * in place and passes this same object to the database update.
     */
    private ShoppingListItemPrice shoppingListItemPrice;

    private Button editButton;

    /**
     * The default locale's language code, for example "fr", which chooses the capitalization and
     * adapter branch below.
     */
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list_item_edit);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Get data passed in the intent
        shoppingListItemPrice = getIntent()
                .getExtras()
                .getParcelable(
                        ".model.ShoppingListItemPrice");

        category = (Spinner) findViewById(R.id.input_category);
        unit = (Spinner) findViewById(R.id.input_unit);
        // Only the unit spinner registers this activity as its selection listener, so
        // onItemSelected never sees the category spinner.
        unit.setOnItemSelectedListener(this);
        editButton = (Button) findViewById(R.id.button_update);
        editButton.setOnClickListener(this);
        customUnit = (AutoCompleteTextView) findViewById(R.id.input_custom_unit_name);
        itemName = (AutoCompleteTextView) findViewById(R.id.input_name);
        // Manage text case for item name
        TextKeyListener tkListenerWords = TextKeyListener.getInstance(
                true, TextKeyListener.Capitalize.WORDS);
        TextKeyListener tkListenerSentences = TextKeyListener.getInstance(
                true, TextKeyListener.Capitalize.SENTENCES);
        TextKeyListener tkListenerNone = TextKeyListener.getInstance(
                true, TextKeyListener.Capitalize.NONE);
        // For custom unit name
        customUnit.setKeyListener(tkListenerNone);
        // With autotext on, capitalizing each word suits names, sentences suit free text, and none
        // keeps unit names as typed.
        description = (EditText) findViewById(R.id.input_description);

        language = Locale.getDefault().getLanguage();
        // English and any unlisted language capitalize each word of the item name and use the
        // plain adapter; fr, es, pt and tr capitalize sentences in name and description and use
        // the accent-aware adapter; ru capitalizes sentences but uses the plain adapter. In the
        // English and default branches the description keeps its existing key listener.
        if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            itemName.setKeyListener(tkListenerWords);
            setupAutoCompleteTextView();
        } else if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            setupAccentedAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("es")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            setupAccentedAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("pt")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            setupAccentedAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("ru")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            setupAutoCompleteTextView();
        } else if (language.equalsIgnoreCase("tr")) {
            itemName.setKeyListener(tkListenerSentences);
            description.setKeyListener(tkListenerSentences);
            setupAccentedAutoCompleteTextView();
        } else {
            itemName.setKeyListener(tkListenerWords);
            setupAutoCompleteTextView();
        }

        dbAdapter = new DBAdapter(this);
        // Displays ads
        dbAdapter.open();
        // A version value of 2 hides the ad view; any other value builds a plain AdRequest and
        // loads an ad into it.
        if (dbAdapter.getPriceCruncherVersion() == 2) {
            findViewById(R.id.adView).setVisibility(View.GONE);
        } else {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        dbAdapter.close();

        // Runs last because it needs the views found above and the DBAdapter created just before.
        refreshDisplay();

    }

    /**
     * Method for setting the list elements for the item name
     * auto-complete suggestions
     */
    private void setupAutoCompleteTextView() {
        String[] itemNames = getResources().getStringArray(
                R.array.auto_complete_item);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, itemNames);
        itemName.setAdapter(adapter);
        // A threshold of 1 shows suggestions as soon as the first character is typed.
        itemName.setThreshold(1);
    }

    /**
     * Method for setting the list elements for the item name
     * auto-complete suggestions
     */
    private void setupAccentedAutoCompleteTextView() {
        String[] itemNames = getResources().getStringArray(
                R.array.auto_complete_item);
        // Uses the same string array as setupAutoCompleteTextView; only the adapter class differs.
        AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, itemNames);
        itemName.setAdapter(adapter);
        itemName.setThreshold(1);
    }

    /**
     * Fills every input from shoppingListItemPrice and rebuilds both spinners from the database
     * inside one open and close pair.
     */
    private void refreshDisplay() {
        dbAdapter.open();
        itemName.setText(shoppingListItemPrice.getItemPrice()
                .getItem().getName());
        description.setText(shoppingListItemPrice.getItemPrice()
                .getItem().getDescription());
        EditText purchaseQuantityInput = (EditText) findViewById(R.id.input_purchase_quantity);
        purchaseQuantityInput.setText(String.valueOf(shoppingListItemPrice
                .getPurchaseQuantity()));
        // A shopping quantity of zero or less is not written into the unit quantity field, so that
        // field is left untouched.
        if (shoppingListItemPrice.getShoppingItemQuantity() > 0) {
            EditText unitQuantityInput = (EditText) findViewById(R.id.input_unit_quantity);
            unitQuantityInput.setText(String.valueOf(shoppingListItemPrice
                    .getShoppingItemQuantity()));
        }
        // Category names come in the device language for fr, es, pt, ru and tr; every other
        // language gets the English set.
        if (Locale.getDefault().getLanguage()
                .equalsIgnoreCase("fr")) {
            categories = dbAdapter
                    .findAllCategories(DBOpenHelper.FRENCH);
        } else if (Locale.getDefault().getLanguage()
                .equalsIgnoreCase("es")) {
            categories = dbAdapter
                    .findAllCategories(DBOpenHelper.SPANISH);
        } else if (Locale.getDefault().getLanguage()
                .equalsIgnoreCase("pt")) {
            categories = dbAdapter
                    .findAllCategories(DBOpenHelper.PORTUGUESE);
        } else if (Locale.getDefault().getLanguage()
                .equalsIgnoreCase("ru")) {
            categories = dbAdapter
                    .findAllCategories(DBOpenHelper.RUSSIAN);
        } else if (Locale.getDefault().getLanguage()
                .equalsIgnoreCase("tr")) {
            categories = dbAdapter
                    .findAllCategories(DBOpenHelper.TURKISH);
        } else {
            categories = dbAdapter
                    .findAllCategories(DBOpenHelper.ENGLISH);
        }

        categoryAdapter = new DropdownAdapter<Category>(this,
                android.R.layout.simple_spinner_item, categories, false, false);
        categoryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(categoryAdapter);
        // Selects the position the DropdownAdapter reports for the item's category id.
        category.setSelection(categoryAdapter.getPosition(shoppingListItemPrice
                .getItemPrice().getItem().getCategoryId()));
        // With a best price, only units of that price's unit type are offered; without one, every
        // unit is listed.
        if (shoppingListItemPrice.getItemPrice().getBestPrice() == null) {
            units = dbAdapter.findAllUnits();
        } else {
            units = dbAdapter.findAllUnitsByType(shoppingListItemPrice
                    .getItemPrice().getBestPrice().getUnitTypeId());
        }

        units = InsertUnitSeparators(units);

        unitAdapter = new DropdownAdapter<Unit>(this,
                android.R.layout.simple_spinner_item, units, true, false);
        unitAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unit.setAdapter(unitAdapter);
        // A stored unit id equal to the separator id or to 0 has no real unit to show, so position
        // 1 is selected: the first unit after the header that InsertUnitSeparators puts at
        // position 0 of any non-empty list.
        if (shoppingListItemPrice.getShoppingItemUnitId() == DBOpenHelper.UNIT_SEPARATOR_ID) {
            unit.setSelection(1);
        } else if (shoppingListItemPrice.getShoppingItemUnitId() == 0) {
            unit.setSelection(1);
        } else {
            unit.setSelection(unitAdapter.getPosition(shoppingListItemPrice
                    .getShoppingItemUnitId()));
        }
        // A saved custom unit name makes the field visible and fills it, whatever unit is
        // selected.
        if (shoppingListItemPrice.getItemPrice().getItem()
                .getCustomUnitName() != null) {
            customUnit.setVisibility(View.VISIBLE);
            customUnit
                    .setText(shoppingListItemPrice.getItemPrice().getItem()
                            .getCustomUnitName());
        }
        dbAdapter.close();
    }

    /*
     * Deal with the back key being pressed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cancelled result is set before finish so the caller sees a cancel when the user
        // backs out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * Deal with the options menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button cancels just like the back key.
            case android.R.id.home:
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Handles the click on any button
     */
    public void onClick(View v) {

        // Nothing is saved unless checkDisplay passes; on failure it has already shown a toast and
        // moved focus.
        if (checkDisplay()) {
            switch (v.getId()) {
                case R.id.button_update:
                    dbAdapter.open();
                    String name = itemName.getText()
                            .toString();
                    name = name.trim();

                    EditText text = (EditText) findViewById(R.id.input_description);
                    String desc = description.getText()
                            .toString();
                    desc = desc.trim();

                    /*
                     * Check for custom unit data
                     */
                    String customUnitName = customUnit.getText()
                            .toString()
                            .trim()
                            .toLowerCase();

                    long categoryId = categoryAdapter.getItem(
                            category.getSelectedItemPosition()).getId();

                    Item item = shoppingListItemPrice.getItemPrice()
                            .getItem();

                    item.setName(name);
                    item.setDescription(desc);

                    // An empty custom unit field leaves the item's existing custom unit name in
                    // place instead of clearing it.
                    if (!customUnitName.isEmpty()) {
                        item.setCustomUnitName(customUnitName);
                    }

                    item.setCategoryId(categoryId);

                    // The item row is written before the shopping-list row; only the later
                    // update's result chooses the outcome.
                    dbAdapter.updateItem(item);
                    EditText purchaseQuantityInput = (EditText) findViewById(R.id.input_purchase_quantity);
                    // checkDisplay has already rejected blank text, text with a dot and values of
                    // zero or less, so input such as "3" parses to 3.
                    long purchaseQuantity = Long.parseLong(purchaseQuantityInput
                            .getText()
                            .toString()
                            .trim());
                    shoppingListItemPrice
                            .setPurchaseQuantity(purchaseQuantity);

                    EditText unitQuantityInput = (EditText) findViewById(R.id.input_unit_quantity);
                    // Zero, the default here, means "not entered": blank, 0 or negative text
                    // leaves the entry's previous shopping quantity, while "1.5" sets 1.5.
                    double shoppingQuantity = 0;
                    if (!unitQuantityInput.getText().toString().trim()
                            .isEmpty()) {
                        shoppingQuantity = Double.parseDouble(unitQuantityInput
                                .getText()
                                .toString()
                                .trim());
                    }

                    if (shoppingQuantity > 0) {
                        shoppingListItemPrice
                                .setShoppingItemQuantity(shoppingQuantity);
                    }

                    // The id of whatever row is selected is stored as is, including a separator
                    // row's id.
                    long shoppingUnitId = unitAdapter.getItem(
                            unit.getSelectedItemPosition()).getId();

                    shoppingListItemPrice
                            .setShoppingItemUnitId(shoppingUnitId);

                    // True gives RESULT_OK with the updated toast; false gives RESULT_CANCELED
                    // with the save error toast.
                    boolean result = dbAdapter.updateItemInShoppingList(shoppingListItemPrice);
                    Intent returnIntent = new Intent();
                    if (result == true) {
                        setResult(RESULT_OK, returnIntent);
                        Helper.showToast(this,
                                R.string.toast_item_updated);
                    } else {
                        setResult(RESULT_CANCELED, returnIntent);
                        Helper.showToast(this,
                                R.string.toast_save_error);
                    }
                    dbAdapter.close();
                    // Finishes on success and on failure alike, after the database is closed.
                    finish();
                    break;
            }
        }
    }

    /*
     * Display validation
     */
    private boolean checkDisplay() {
        // The name is checked before the quantity, so at most one toast is shown and one field
        // focused per click.
        boolean valid = false;

        if (itemName.getText().toString().trim()
                .isEmpty()) {
            Helper.showToast(this,
                    R.string.toast_item_enter_name);
            itemName.requestFocus();
        } else {
            EditText purchaseQuantityInput = (EditText) findViewById(R.id.input_purchase_quantity);
            // For example "4" passes, while "", "2.5" and "0" each show the purchase quantity
            // toast and focus that field.
            String value = purchaseQuantityInput.getText()
                    .toString().trim();
            // The purchase quantity is a whole number, so any entry with "." is rejected before
            // parsing. Zero and negative values are rejected too.
            if (value.isEmpty() || value.contains(".")
                    || (!value.isEmpty() && Double.parseDouble(value) <= 0)) {
                Helper.showToast(
                        this,
                        R.string.toast_item_enter_purchase_quantity);
                findViewById(R.id.input_purchase_quantity).requestFocus();
            } else {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Returns a new list in which a header Unit comes before each run of units that share a unit
     * type; the header has id UNIT_SEPARATOR_ID, the type's name from the database and that type
     * id. Example: units with type ids 1, 1, 2 become header(1), unit, unit, header(2), unit. A
     * type that comes back after a different type gets a second header. An empty input is returned
     * as the same list object.
     */
    private List<Unit> InsertUnitSeparators(
            List<Unit> units) {
        List<Unit> unitsWithSeparators = new ArrayList<Unit>();

        if (units.isEmpty()) {
            unitsWithSeparators = units;
        } else {
            // Starting at -1 gives the first unit a header unless its type id is itself -1.
            long previousUnitTypeId = -1;
            int i = 0;
            do {
                long currentUnitTypeId = units.get(i).getUnitTypeId();
                if (currentUnitTypeId != previousUnitTypeId) {
                    // The database is opened and closed around each type name lookup, once per
                    // header.
                    dbAdapter.open();
                    String currentUnitTypeName = dbAdapter
                            .findUnitTypeName(currentUnitTypeId);
                    dbAdapter.close();
                    Unit separatorUnit = new Unit();
                    separatorUnit.setName(currentUnitTypeName);
                    separatorUnit.setId(DBOpenHelper.UNIT_SEPARATOR_ID);
                    separatorUnit
                            .setUnitTypeId(currentUnitTypeId);
                    unitsWithSeparators.add(separatorUnit);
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

    /*
     * Deal with spinner item selection
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // The selected row's id, not its position, decides whether the custom unit field is shown
        // and focused or hidden.
        Spinner spinner = (Spinner) parent;
        switch (spinner.getId()) {
            case R.id.input_unit:
                if (unitAdapter.getItem(
                        unit.getSelectedItemPosition()).getId() == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
                    customUnit.setVisibility(View.VISIBLE);
                    customUnit.requestFocus();
                } else {
                    customUnit.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Leaves the custom unit field's visibility as it was.
     */
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }
}
