/*
 * Edits an existing item's name, description, custom unit and category, starting from an
 * item-price record passed in the launching intent and saving the changes through the database
 * adapter. onCreate reads that record, picks capitalisation and autocomplete behaviour from the
 * device language, shows or loads the ad depending on the stored version, and then fills the form
 * through refreshDisplay. The database adapter is opened and closed around each use rather than
 * held open. Leaving by back or up reports RESULT_OK only after a favourite toggle, while the
 * update button reports the outcome of the save and finishes.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import ca.bralaren.pricecruncher.free.util.AccentArrayAdapter;
import ca.bralaren.pricecruncher.free.util.DropdownAdapter;
import ca.bralaren.pricecruncher.free.util.Helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Locale;

public class ItemEditActivity extends Activity implements View.OnClickListener {

	AutoCompleteTextView itemName;
	EditText description;
	private Spinner category;
	private Button editButton;
	private ItemPrice itemPrice;
	private DBAdapter dbAdapter;
	private List<Category> categories;
	private DropdownAdapter<Category> categoryAdapter;
	/**
	 * Set to true only by a favourite toggle and never reset, so leaving by back or up then
	 * returns RESULT_OK and the caller knows the item changed.
	 */
	boolean changed;
	AutoCompleteTextView customUnit;
	/**
	 * Assigned in onCreateOptionsMenu; the favourite handler dereferences it, so that handler
	 * depends on the options menu having been created first.
	 */
	Menu menu;
	boolean isFavorite;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_edit);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The launching intent must carry extras holding a parcelable under this exact key, since
		// the rest of onCreate and refreshDisplay dereference itemPrice.
		itemPrice = getIntent().getExtras().getParcelable(
				".model.ItemPrice");

		category = (Spinner) findViewById(R.id.input_category);
		editButton = (Button) findViewById(R.id.button_update);
		editButton.setOnClickListener(this);

		customUnit = (AutoCompleteTextView) findViewById(R.id.input_custom_unit_name);

		itemName = (AutoCompleteTextView) findViewById(R.id.input_name);
		// The first argument turns on auto-text; the three instances differ only in capitalisation
		// mode and are shared between fields below.
		TextKeyListener tkListenerWords = TextKeyListener.getInstance(true,
				TextKeyListener.Capitalize.WORDS);
		TextKeyListener tkListenerNone = TextKeyListener.getInstance(true,
				TextKeyListener.Capitalize.NONE);
		TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true,
				TextKeyListener.Capitalize.SENTENCES);
		// The custom unit is never auto-capitalised, which matches onClick lowercasing it before
		// it is saved.
		customUnit.setKeyListener(tkListenerNone);

		description = (EditText) findViewById(R.id.input_description);

		// Holds the two-letter language code, for example "en" or "fr", and is compared
		// case-insensitively below.
		language = (Locale.getDefault().getLanguage());

		// English language
		if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
			// English capitalises each word of the name only; the description keeps whatever
			// listener the layout gives it.
			itemName.setKeyListener(tkListenerWords);
			setupAutoCompleteTextView();

			// French language
		} else if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
			// French, Spanish, Portuguese and Turkish use sentence capitalisation for both fields
			// and the accent-aware suggestion adapter.
			itemName.setKeyListener(tkListenerSentences);
			description.setKeyListener(tkListenerSentences);
			setupAccentedAutoCompleteTextView();

			// Spanish language
		} else if (language.equalsIgnoreCase("es")) {
			itemName.setKeyListener(tkListenerSentences);
			description.setKeyListener(tkListenerSentences);
			setupAccentedAutoCompleteTextView();

			// Portuguese language
		} else if (language.equalsIgnoreCase("pt")) {
			itemName.setKeyListener(tkListenerSentences);
			description.setKeyListener(tkListenerSentences);
			setupAccentedAutoCompleteTextView();

			// Russian language
		} else if ((language.equalsIgnoreCase("ru"))) {
			// Russian uses sentence capitalisation but the plain suggestion adapter.
			itemName.setKeyListener(tkListenerSentences);
			description.setKeyListener(tkListenerSentences);
			setupAutoCompleteTextView();

			// Turkish language
		} else if (language.equalsIgnoreCase("tr")) {
			itemName.setKeyListener(tkListenerSentences);
			description.setKeyListener(tkListenerSentences);
			setupAccentedAutoCompleteTextView();

			// Default support
		} else {
			// Any other language behaves like English.
			itemName.setKeyListener(tkListenerWords);
			setupAutoCompleteTextView();
		}

		// Ad code
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		// A stored version of 2 hides the ad view; any other value builds a default request and
		// loads an ad.
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			// PriceCruncher Pro version
			findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		dbAdapter.close();

		// Only a flag value of 1 counts as favourite; this must be set before the menu is created
		// so the right icon shows.
		isFavorite = itemPrice.getItem().getFavouriteFlag() == 1 ? true : false;
		refreshDisplay();
	}

	/*
	 * Get items from 'auto_complete_item.xml' array resource file and assign to
	 * the adapter. Default filter 'startWith' is used in itemName field.
	 */
	private void setupAutoCompleteTextView() {
		String[] itemNames = getResources()
				.getStringArray(R.array.auto_complete_item);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, itemNames);
		itemName.setAdapter(adapter);
		// A threshold of 1 shows suggestions after the first typed character, for example "b".
		itemName.setThreshold(1);
	}

	/*
	 * AccentArrayAdapter is used to support accented words (ÈÉÊË) Get items
	 * from 'auto_complete_item.xml' array resource file and assign to the
	 * adapter. Default filter is AccentArrayAdapter.AccentAwareFilter.
	 */
	private void setupAccentedAutoCompleteTextView() {
		String[] itemNames = getResources()
				.getStringArray(R.array.auto_complete_item);
		AccentArrayAdapter<String> adapter = new AccentArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, itemNames);
		itemName.setAdapter(adapter);
		itemName.setThreshold(1);
	}

	/**
	 * Fills every field from itemPrice's item and rebuilds the category spinner, opening the
	 * adapter only for the category lookup.
	 */
	private void refreshDisplay() {
		dbAdapter.open();
		// Populate item name
		itemName.setText(itemPrice.getItem().getName());
		// Populate description
		EditText editText = (EditText) findViewById(R.id.input_description);
		editText.setText(itemPrice.getItem().getDescription());

		// Populate custom unit name
		if (itemPrice.getItem().getCustomUnitName() != null) {
			// The custom unit section is made visible only when the item has a custom unit name;
			// otherwise it keeps its layout visibility.
			findViewById(R.id.custom_unit_name_section).setVisibility(
					View.VISIBLE);
			customUnit.setText(itemPrice.getItem().getCustomUnitName());
		}

		// Set the category for the item from category table and display by the
		// desired language
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr"))
			categories = dbAdapter.findAllCategories(DBOpenHelper.FRENCH);
		else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es"))
			categories = dbAdapter.findAllCategories(DBOpenHelper.SPANISH);
		else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt"))
			categories = dbAdapter.findAllCategories(DBOpenHelper.PORTUGUESE);
		else if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))
			categories = dbAdapter.findAllCategories(DBOpenHelper.RUSSIAN);
		else if (Locale.getDefault().getLanguage().equalsIgnoreCase("tr"))
			categories = dbAdapter.findAllCategories(DBOpenHelper.TURKISH);
		else
			categories = dbAdapter.findAllCategories(DBOpenHelper.ENGLISH);
		// The category list comes back in the same language the key listeners were chosen for,
		// falling back to English.
		categoryAdapter = new DropdownAdapter<Category>(this,
				android.R.layout.simple_spinner_item, categories, false, false);
		categoryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		category.setAdapter(categoryAdapter);
		// The item's category ID is passed to the adapter's getPosition to choose which spinner
		// row starts selected.
		category.setSelection(categoryAdapter.getPosition(itemPrice.getItem()
				.getCategoryId()));

		dbAdapter.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the result and finishes, then still forwards the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (changed) {
				// RESULT_OK here means only that favourites were toggled; unsaved text edits are
				// discarded either way.
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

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
		// Favorite section
		case R.id.action_favorite:
			// Each tap flips the favourite state, updating the icon, the title and the database in
			// one step.
			dbAdapter.open();
			if (isFavorite) {
				menu.findItem(item.getItemId()).setIcon(
						getResources().getDrawable(
								R.drawable.ic_action_not_favorite));
				menu.findItem(R.id.action_favorite).setTitle(
						getResources().getString(
								R.string.action_add_to_favorites));
				isFavorite = false;
				changed = true;
				// The adapter's returned item replaces the current one, so a later save in onClick
				// starts from the updated favourite state.
				itemPrice.setItem(dbAdapter
						.removeItemFromFavorites(itemPrice.getItem()));
				Helper.showToast(this, R.string.toast_item_removed_from_favorites);
			} else {
				menu.findItem(item.getItemId()).setIcon(
						getResources().getDrawable(R.drawable.ic_action_favorite));
				menu.findItem(R.id.action_favorite).setTitle(
						getResources().getString(
								R.string.action_remove_from_favorites));
				isFavorite = true;
				changed = true;
				itemPrice.setItem(dbAdapter.addItemToFavorites(itemPrice
						.getItem()));
				Helper.showToast(this, R.string.toast_item_added_to_favorites);
			}
			dbAdapter.close();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Nothing is saved unless the name passes validation; only the update button is handled.
		if (checkDisplay() == true) {
			String name, desc, customUnitName;
			long categoryId;
			boolean result;

			switch (v.getId()) {

			// Update item
			case R.id.button_update:
				// ////////////// Parse data ///////////////
				// Parse new item name, description, custom unit and category
				name = itemName.getText().toString().trim();
				desc = description.getText().toString().trim();
				// The unit is trimmed and lowercased with the default locale, for example " KG "
				// becomes "kg".
				customUnitName = customUnit.getText().toString().trim()
						.toLowerCase(Locale.getDefault());
				// The spinner's selected position indexes the adapter, so a category row must be
				// selected.
				categoryId = categoryAdapter.getItem(
						category.getSelectedItemPosition()).getId();

				// Modify item's name, description, custom unit name and
				// category ID
				Item item = itemPrice.getItem();
				item.setName(name);
				item.setDescription(desc);
				// An empty custom unit leaves the stored value untouched, so clearing the field
				// does not remove an existing unit.
				if (!customUnitName.isEmpty())
					item.setCustomUnitName(customUnitName);
				item.setCategoryId(categoryId);

				// Update the item
				dbAdapter.open();
				result = dbAdapter.updateItem(item);
				dbAdapter.close();
				Intent intent = new Intent();
				// A failed update returns RESULT_CANCELED even if favourites were toggled earlier
				// on this screen.
				if (result) {
					setResult(RESULT_OK, intent);
					Helper.showToast(this, R.string.toast_item_updated);
				} else {
					setResult(RESULT_CANCELED, intent);
					Helper.showToast(this, R.string.toast_save_error);
				}
				finish();
				break;
			}
		}
	}

	/**
	 * Only the name is checked: after trimming, an entry such as "   " counts as empty, so a toast
	 * is shown and focus moves back to the name field.
	 */
	private boolean checkDisplay() {
		boolean pass = true;
		// Item name
		if (itemName.getText().toString().trim().isEmpty()) {
			Helper.showToast(this, R.string.toast_item_enter_name);
			itemName.requestFocus();
			pass = false;
		}
		return pass;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// When the item is not a favourite, only the icon is set and the title keeps the menu
		// resource's default.
		getMenuInflater().inflate(R.menu.menu_item_edit, menu);
		// Set favourite text and icon
		if (isFavorite) {
			menu.findItem(R.id.action_favorite).setIcon(
					getResources().getDrawable(R.drawable.ic_action_favorite));
			menu.findItem(R.id.action_favorite).setTitle(
					getResources()
							.getString(R.string.action_remove_from_favorites));
		} else {
			menu.findItem(R.id.action_favorite).setIcon(
					getResources().getDrawable(
							R.drawable.ic_action_not_favorite));
		}
		// The stored menu lets the favourite handler swap the icon and title later.
		this.menu = menu;
		return true;
	}
}
