/*
 * Collects a new category name from a single text field, rejects it if blank, and inserts it
 * through DBAdapter with display order 1. onCreate wires the save button, gives the field a
 * sentence-capitalizing key listener for a few locales, and opens the database briefly to decide
 * whether to hide the ad banner or load one. The database is opened and closed around each use
 * rather than held open. The launching activity gets RESULT_OK when the insert returns a positive
 * id, and RESULT_CANCELED on back, up navigation or a failed insert.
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
import ca.bralaren.pricecruncher.free.model.Category;
import ca.bralaren.pricecruncher.free.util.Helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class CategoryAddActivity extends Activity implements View.OnClickListener {

	/**
	 * Opened and closed around each use; the same instance serves the ad check in onCreate and the
	 * insert in onClick.
	 */
	private DBAdapter dbAdapter;
	EditText categoryName;
	Button addButton;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_add);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		addButton = (Button) findViewById(R.id.button_save);
		addButton.setOnClickListener(this);
		categoryName = (EditText) findViewById(R.id.input_name);
		// Sentence capitalization with auto-text on. Only French, Spanish, Portuguese, Russian and
		// Turkish locales get it; other languages keep the field's default key listener.
		TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES);
		language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
			categoryName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("es")) { // for spanish
			categoryName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("pt")) { // for portuguese
			categoryName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("ru")) { // for russian
			categoryName.setKeyListener(tkListenerSentences);
		} else if (language.equalsIgnoreCase("tr")) { // for turkish
			categoryName.setKeyListener(tkListenerSentences);
		}
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		// A stored version of 2 removes the banner from the layout; any other value requests and
		// loads an ad.
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			findViewById(R.id.adView).setVisibility(View.GONE); // hide the ads
		} else {
			AdView adView = (AdView) findViewById(R.id.adView);
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad.
			adView.loadAd(adRequest);
		}

		dbAdapter.close();
		refreshDisplay();
	}

	/* nothing to refresh when adding a new category */
	private void refreshDisplay() {

	}

	/* key press event handler */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/* got back button, cancel */
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// cancel add
			Intent intent = new Intent();
			// Back always cancels the add, whatever was typed in the field.
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/* got menu item selection */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// cancel add
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/* button click event handler */
	@Override
	public void onClick(View v) {

		/* check to see if all inputs are valid */
		if (checkDisplay()) {
			switch (v.getId()) {
				case R.id.button_save: {

					// prepare the category
					String name = categoryName.getText().toString().trim();
					Category category = new Category();
					category.setName(name);
					// Every new category starts with display order 1.
					category.setDisplayOrder(1L);

					// add category to the database
					dbAdapter.open();
					category = dbAdapter.createCategory(category);
					dbAdapter.close();
					Intent intent = new Intent();
					// createCategory hands back the category, and a positive id is taken as a
					// successful insert. Any other id sets the result and toast to failure, and
					// the activity finishes in both cases.
					if (category.getId() > 0) {
						setResult(RESULT_OK, intent);
						Helper.showToast(CategoryAddActivity.this, R.string.toast_category_added);
					} else {
						setResult(RESULT_CANCELED, intent);
						Helper.showToast(CategoryAddActivity.this, R.string.toast_save_error);
					}
					finish();
					break;
				}
			}
		}
	}

	/* validate user inputs */
	private boolean checkDisplay() {
		boolean valid = true;
		// Whitespace-only names count as empty because the text is trimmed, the same trim applied
		// before saving.
		if (categoryName.getText().toString().trim().isEmpty()) {
			valid = false;
			Helper.showToast(CategoryAddActivity.this, R.string.toast_category_enter_name);
			// No result is set and the activity stays open, with focus back on the name field for
			// correction.
			findViewById(R.id.input_name).requestFocus();
		}

		return valid;
	}

}
