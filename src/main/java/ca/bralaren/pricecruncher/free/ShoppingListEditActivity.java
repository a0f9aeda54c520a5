/*
 * Lets the user rename an existing shopping list passed in by the caller. onCreate reads the list
 * from the launching intent, sets up the name field and the ad, and refreshDisplay puts the
 * current name into the field. The update button checks that the name is not blank, writes the new
 * name through DBAdapter, shows a toast, and finishes with RESULT_OK when the update succeeds or
 * RESULT_CANCELED when it fails. Both the back key and the Up button finish with RESULT_CANCELED.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.util.Helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class ShoppingListEditActivity extends Activity implements
		View.OnClickListener {

	Button editButton;

	EditText shoppingListName;

	String language;

	private DBAdapter dbAdapter;

	private ShoppingList shoppingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_list_edit);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The launching intent must carry the list as a parcelable extra under this key.
		// refreshDisplay and onClick both use the object read here.
		shoppingList = getIntent().getExtras().getParcelable(
				".model.ShoppingList");

		editButton = (Button) findViewById(R.id.button_update);
		editButton.setOnClickListener(this);

		shoppingListName = (EditText) findViewById(R.id.input_name);

		// Sentence capitalisation is applied only for French, Spanish, Portuguese, Russian and
		// Turkish, the same rule as on the add screen.
		TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true,
				TextKeyListener.Capitalize.SENTENCES);
		language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
			shoppingListName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("es")) {
			shoppingListName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("pt")) {
			shoppingListName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("ru")) {
			shoppingListName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("tr")) {
			shoppingListName.setKeyListener(tkListenerSentences);
		}

		// Initialize data access
		dbAdapter = new DBAdapter(this);
		// The connection is opened here only to read the version number, and it is closed right
		// after.
		dbAdapter.open();

		// Initialize ads
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			// Hide the ad for version 2
			findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		dbAdapter.close();

		refreshDisplay();
	}

	/**
	 * Refresh the display in this menu.
	 */
	private void refreshDisplay() {
		// This pre-fills the field with the current name, so an edit starts from that name.
		this.shoppingListName.setText(shoppingList.getName());
	}

	/**
	 * Sets the behaviour of the back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set to RESULT_CANCELED before finishing, and the key event is still passed
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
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
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// An empty or blank name stops the update before the view id is tested.
		if (!checkDisplay()) {
			return;
		}
		switch (v.getId()) {
		case R.id.button_update:
			String name = shoppingListName.getText().toString().trim();
			boolean result;

			// The trimmed name is set on the object that was passed in before the update runs. On
			// failure the object keeps the new name, but the activity finishes anyway.
			shoppingList.setName(name);

			dbAdapter.open();
			// updateShoppingList returns whether the update succeeded, and that boolean chooses
			// the result code and the toast below.
			result = dbAdapter.updateShoppingList(shoppingList);
			dbAdapter.close();

			Intent intent = new Intent();
			if (result) {
				setResult(RESULT_OK, intent);
				Helper.showToast(this, R.string.toast_shopping_list_updated);
			} else {
				setResult(RESULT_CANCELED, intent);
				Helper.showToast(this, R.string.toast_save_error);
			}
			finish();
			break;
		}
	}

	/**
	 * A simple method to check the validity of the entered information.
	 * 
	 * @return True if no errors found, False otherwise
	 */
	private boolean checkDisplay() {
		// Check if the user added a name to the shopping list
		if ((shoppingListName.getText().toString().trim()).isEmpty()) {
			// The name field is given focus so the user can enter a name at once.
			Helper.showToast(this, R.string.toast_shopping_list_enter_name);
			findViewById(R.id.input_name).requestFocus();
			return false;
		}
		// Everything is fine
		return true;
	}
}
