/*
 * Renames an existing category that arrives in the launching intent as a parcelable under the key
 * ".model.Category". onCreate reads that category and fills the name field from it. It also sets a
 * sentence-capitalizing key listener for a few locales and, after a short database visit, hides or
 * loads the ad banner. Saving trims and validates the name, writes it into the same Category
 * object and asks DBAdapter to update it. The result is RESULT_OK on success and RESULT_CANCELED
 * on failure, back or up navigation.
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

/*
 * This class is responsible for editing a category
 */
public class CategoryEditActivity extends Activity implements View.OnClickListener {

	private DBAdapter dbAdapter;
	/**
	 * Received from the intent; its id is kept, and only its name is changed before
	 * updateCategory.
	 */
	private Category category;
	EditText categoryName;
	Button editButton;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_edit);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Precondition: the caller must put the category in the extras under this exact key,
		// because refreshDisplay dereferences it right away.
		category = bundle.getParcelable(".model.Category");
		editButton = (Button) findViewById(R.id.button_update);
		editButton.setOnClickListener(this);
		categoryName = (EditText) findViewById(R.id.input_name);
		// Sentence capitalization with auto-text on. Only French, Spanish, Portuguese, Russian and
		// Turkish locales get it; other languages keep the default listener.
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
		// A stored version of 2 removes the banner from the layout; any other value loads an ad.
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

	/* refresh screen with the values of the category being edited */
	private void refreshDisplay() {
		// Pre-fills the current name, so saving without edits writes the same name back.
		categoryName.setText(category.getName());
	}

	/* key press event handler */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/* got back button, cancel */
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// cancel update
			Intent intent = new Intent();
			// Back always cancels, discarding any edit typed in the field.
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
				// cancel update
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
				case R.id.button_update: {

					// update category name
					String name = categoryName.getText().toString().trim();
					// The name is changed on the in-memory object before the update. If the update
					// fails, the object still carries the new name, but it is not returned to the
					// caller.
					category.setName(name);

					// update database
					dbAdapter.open();
					boolean result = dbAdapter.updateCategory(category);
					dbAdapter.close();
					Intent intent = new Intent();
					// updateCategory's boolean chooses both the result code and the toast shown.
					if (result) {
						setResult(RESULT_OK, intent);
						Helper.showToast(CategoryEditActivity.this, R.string.toast_category_updated);
					} else {
						setResult(RESULT_CANCELED, intent);
						Helper.showToast(CategoryEditActivity.this, R.string.toast_save_error);
					}
					finish();
					break;
				}
			}
		}
	}

	/* check user inputs */
	private boolean checkDisplay() {
		boolean valid = true;
		// Whitespace-only names count as empty because the text is trimmed. An empty name keeps
		// the activity open with focus on the field and no result set.
		if (categoryName.getText().toString().trim().isEmpty()) {
			valid = false;
			Helper.showToast(CategoryEditActivity.this, R.string.toast_category_enter_name);
			findViewById(R.id.input_name).requestFocus();
		}

		return valid;
	}

}
