/*
 * Takes a new item for the shopping list passed in as a parcelable extra, stores the item, and
 * links it to that list. onCreate wires the views, sets capitalization and plain or accent-aware
 * autocompletion by device language, and shows or hides the ad by the stored version.
 * refreshDisplay then fills the category spinner for the device language and the unit spinner with
 * separator rows between unit types. Choosing the custom-unit id in the unit spinner reveals the
 * custom unit field. Save runs checkDisplay first; if it passes, onClick creates the Item, builds
 * a ShoppingListItemPrice, adds it to the list, sets a result code and finishes.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Category;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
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

public class ShoppingListItemAddActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * The adapters wrap these lists, so a spinner's selected position is also an index into them.
	 * The unit list includes the separator rows added by InsertUnitSeparators.
	 */
	private DropdownAdapter<Category> categoryAdapter;
	private List<Category> categories;
	private Spinner category;
	private Button addButton;
	private DBAdapter dbAdapter;
	
	private DropdownAdapter<Unit> unitAdapter;
	private List<Unit> units;
	private Spinner unit;
	
	/**
	 * Read from the launching intent in onCreate; only its id is used, when saving.
	 */
	private ShoppingList shoppingList;
	
	AutoCompleteTextView itemName;
	EditText description;
	
	String language;
	
	AutoCompleteTextView customUnit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shopping_list_item_add);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		Bundle extras = getIntent().getExtras();
		// onCreate expects the launching intent to carry extras with a ShoppingList under this
		// key.
		shoppingList = extras.getParcelable(".model.ShoppingList");
		
		category = (Spinner)findViewById(R.id.input_category);
		
		unit = (Spinner)findViewById(R.id.input_unit);
		// Only the unit spinner gets this listener, which matches the single case handled in
		// onItemSelected.
		unit.setOnItemSelectedListener(this);
		
		addButton = (Button)findViewById(R.id.button_save);
		addButton.setOnClickListener(this);
		
		customUnit = (AutoCompleteTextView)findViewById(R.id.input_custom_unit_name);
		itemName = (AutoCompleteTextView)findViewById(R.id.input_name);
		
		//All words will be capitalized
		TextKeyListener tkListenerWords = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.WORDS);

		//Only the first word will be capitalized
		TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES);
		
		// The custom unit field gets no capitalization, and onClick lowercases its text anyway.
		TextKeyListener tkListenerNone = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.NONE);
		
		customUnit.setKeyListener(tkListenerNone);
		
		description = (EditText)findViewById(R.id.input_description);

		// fr, es, pt and tr capitalize sentences in the name and description and use the accent
		// adapter. ru capitalizes sentences but uses the plain adapter. English and every other
		// language capitalize each word of the name only, so the description keeps its layout key
		// listener.
		language=Locale.getDefault().getLanguage();
		
		//For languages where there is no accented character
		if(language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())){
			itemName.setKeyListener(tkListenerWords);
			setupAutoCompleteTextView();
		} else if(language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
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
		
		// Created after the autocomplete setup but before refreshDisplay, which needs it.
		dbAdapter = new DBAdapter(this);
		
		dbAdapter.open();
		
		//Remove ad if the user paid for the app
		if(dbAdapter.getPriceCruncherVersion() == 2){
			AdView adView = (AdView)findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
		} else {
			//Load and display the ad
			AdView adView = (AdView)findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}
		
		dbAdapter.close();
		
		refreshDisplay();
	}
	
	private void setupAutoCompleteTextView(){
		String[] unitNames = getResources().getStringArray(R.array.auto_complete_custom_unit);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, unitNames);
		
		customUnit.setAdapter(adapter);
		// A threshold of 1 makes suggestions appear after the first typed character.
		customUnit.setThreshold(1);
		
		String[] itemNames = getResources().getStringArray(R.array.auto_complete_item);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemNames);
		
		itemName.setAdapter(adapter);
		itemName.setThreshold(1);
	}
	
	private void setupAccentedAutoCompleteTextView(){
		String[] unitNames = getResources().getStringArray(R.array.auto_complete_custom_unit);
		// Same two string arrays as setupAutoCompleteTextView, wrapped in AccentArrayAdapter
		// instead of ArrayAdapter.
		AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, unitNames);
		
		customUnit.setAdapter(adapter);
		customUnit.setThreshold(1);
		
		String[] itemNames = getResources().getStringArray(R.array.auto_complete_item);
		AccentArrayAdapter<String> adapter2 = new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, itemNames);
		
		itemName.setAdapter(adapter2);
		itemName.setThreshold(1);
	}
	
	private void refreshDisplay() {
			
		dbAdapter.open();
		
		//Load the categories
		//Check the device's language
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
			// Each recognized language code picks the matching DBOpenHelper category set; any
			// unlisted language falls back to ENGLISH.
			categories = dbAdapter.findAllCategories(DBOpenHelper.FRENCH);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")){
			categories = dbAdapter.findAllCategories(DBOpenHelper.SPANISH);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")){
			categories = dbAdapter.findAllCategories(DBOpenHelper.PORTUGUESE);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")){
			categories = dbAdapter.findAllCategories(DBOpenHelper.RUSSIAN);
		} else if (Locale.getDefault().getLanguage().equalsIgnoreCase("tr")){
			categories = dbAdapter.findAllCategories(DBOpenHelper.TURKISH);
		} else {
			categories = dbAdapter.findAllCategories(DBOpenHelper.ENGLISH);
		}
		
		categoryAdapter = new DropdownAdapter<Category>(this, android.R.layout.simple_spinner_item, categories, false, false);

		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		category.setAdapter(categoryAdapter);
		
		//Load the units
		units = dbAdapter.findAllUnits();
		
		// After this call, spinner positions no longer match the order returned by findAllUnits,
		// because each unit type gains a leading separator row.
		units = InsertUnitSeparators(units);
		
		unitAdapter = new DropdownAdapter<Unit>(this, android.R.layout.simple_spinner_item, units, true, false);
		
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		unit.setAdapter(unitAdapter);
		
		//Sets the default unit
		unit.setSelection(1);
		
		dbAdapter.close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){        
	        Intent intent = new Intent();
	        // RESULT_CANCELED tells the caller not to refresh.
	        setResult(RESULT_CANCELED, intent);
	        finish();        
	    }
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case android.R.id.home:
	        	Intent intent = new Intent();
	            setResult(RESULT_CANCELED, intent);
	            finish();
				break;
	        default:
	        	break;
        }
       
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onClick(View view){
		if(checkDisplay()){
			switch(view.getId()) {
			case R.id.button_save:
				// Kept open through createItem and addItemToShoppingList and closed just before
				// finish.
				dbAdapter.open();
				
				String name = itemName.getText().toString().trim();
				
				String desc = description.getText().toString().trim();
				
				// An empty custom unit name leaves the item's custom unit unset rather than
				// storing an empty string.
				String customUnitName = customUnit.getText().toString().trim().toLowerCase();
				
				long categoryId;
				
				// The spinner position indexes categoryAdapter, which holds the categories loaded
				// in refreshDisplay.
				categoryId = categoryAdapter.getItem(category.getSelectedItemPosition()).getId();
				
				Item item = new Item();
				
				item.setName(name);
				item.setDescription(desc);
				item.setCategoryId(categoryId);
				item.setActiveFlag(1);
				item.setFavouriteFlag(0);
				
				if(!customUnitName.isEmpty()){
					item.setCustomUnitName(customUnitName);
				}
				
				// Reassigned to the object createItem returns, so the price link below refers to
				// what the database layer handed back.
				item = dbAdapter.createItem(item);
				
				ItemPrice itemPrice = new ItemPrice();
				
				itemPrice.setItem(item);
				
				ShoppingListItemPrice shoppingListItemPrice = new ShoppingListItemPrice();
				
				shoppingListItemPrice.setItemPrice(itemPrice);
				
				EditText purchaseQuantityInput = (EditText)findViewById(R.id.input_purchase_quantity);
				
				long purchaseQuantity;
				// checkDisplay has already rejected empty text, text containing a dot, and values
				// that parse to zero or less.
				purchaseQuantity = Long.parseLong(purchaseQuantityInput.getText().toString().trim());
				
				shoppingListItemPrice.setPurchaseQuantity(purchaseQuantity);
				
				EditText unitQuantityInput = (EditText)findViewById(R.id.input_unit_quantity);
				
				// The unit quantity is optional; a blank field is stored as 0.
				double shoppingQuantity = 0;
				
				if(!unitQuantityInput.getText().toString().trim().isEmpty()) {
					shoppingQuantity = Double.parseDouble(unitQuantityInput.getText().toString().trim());
				}
				
				shoppingListItemPrice.setShoppingItemQuantity(shoppingQuantity);
				
				long shoppingUnitId;
				// The position indexes the separator-augmented list; separator rows carry
				// DBOpenHelper.UNIT_SEPARATOR_ID as their id.
				shoppingUnitId = unitAdapter.getItem(unit.getSelectedItemPosition()).getId();
				
				shoppingListItemPrice.setShoppingItemUnitId(shoppingUnitId);
				
				boolean result;
				
				result = dbAdapter.addItemToShoppingList(shoppingListItemPrice, shoppingList.getId());
				
				Intent intent = new Intent();
				
				// The caller's refresh depends on RESULT_OK; a failed add returns RESULT_CANCELED
				// and shows the save error toast.
				if(result) {
					setResult(RESULT_OK, intent);
					Helper.showToast(this, R.string.toast_item_added);
				} else {
					setResult(RESULT_CANCELED, intent);
					Helper.showToast(this, R.string.toast_save_error);
				}
				
				dbAdapter.close();
				
				finish();
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns true only when the name is not blank and the purchase quantity passes. Otherwise it
	 * toasts and focuses the first bad field. For example, "3" passes, "2.5" fails on the dot, "0"
	 * parses to 0 and fails, and an empty string fails.
	 */
	private boolean checkDisplay(){
		boolean result = false;
		
		if(itemName.getText().toString().trim().isEmpty()) {
			Helper.showToast(this, R.string.toast_item_enter_name);
			itemName.requestFocus();
		} else {
			EditText purchaseQuantityInput = (EditText)findViewById(R.id.input_purchase_quantity);
			
			String value = purchaseQuantityInput.getText().toString().trim();
			
			//The purchase quantity is a whole number, so a string with a . is not accepted
			if(value.isEmpty() || value.contains(".") || (!value.isEmpty() && Double.parseDouble(value) <= 0)) {
				Helper.showToast(this, R.string.toast_item_enter_purchase_quantity);
				findViewById(R.id.input_purchase_quantity).requestFocus();
			} else {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Walks the units in order and adds a separator named by findUnitTypeName each time the unit
	 * type id changes from the previous unit. For example, type ids [1, 1, 2] become [sep1, u1,
	 * u2, sep2, u3]. An empty input is returned as it is.
	 */
	private List<Unit> InsertUnitSeparators(List<Unit> units) {
		List<Unit> unitswithseparators = new ArrayList<Unit>();
		
		if(units.isEmpty()) {
			unitswithseparators = units;
		} else {
			// Starting at -1 gives the first unit a separator, unless its type id is itself -1.
			long unittypeid = -1;
			int i = 0;
			
			// The do-while is reached only for a non-empty list, so get(0) always has an element.
			do {
				if(units.get(i).getUnitTypeId() != unittypeid) {
					unittypeid = units.get(i).getUnitTypeId();					

					dbAdapter.open();
					String unittypename = dbAdapter.findUnitTypeName(unittypeid);
					dbAdapter.close();
					
					Unit separatorUnit = new Unit();
					separatorUnit.setName(unittypename);
					separatorUnit.setId(DBOpenHelper.UNIT_SEPARATOR_ID);
					separatorUnit.setUnitTypeId(unittypeid);
					
					unitswithseparators.add(separatorUnit);
					unitswithseparators.add(units.get(i));
				} else {
					unitswithseparators.add(units.get(i));
				}
				
				i = i+1;
			} while(i < units.size());
		}

		return unitswithseparators;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		Spinner spinner = ((Spinner)parent);

		switch(spinner.getId()){
		case R.id.input_unit:			
			// The id is read from the spinner's current position rather than the pos argument.
			long selectedUnitId = unitAdapter.getItem(unit.getSelectedItemPosition()).getId();
			
			//Custom unit selected
			if (selectedUnitId == DBOpenHelper.COMPARABLE_UNIT_ID_ITEM) {
				customUnit.setVisibility(View.VISIBLE);
				customUnit.requestFocus();
			} else {
				customUnit.setVisibility(View.GONE);
			}
			
			break;
		}
	}

	/**
	 * Required by OnItemSelectedListener; nothing is changed when the selection is cleared.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
}
