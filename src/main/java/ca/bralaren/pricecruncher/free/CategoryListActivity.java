package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Category;
import ca.bralaren.pricecruncher.free.util.CategoryListAdapter;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.SystemCategoryListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Locale;

/*
 * This class fetches the list of navigation drawer categories from the database and
 * populates the screen
 */
public class CategoryListActivity extends Activity {

	/**
	 * Custom categories go in list1, which alone offers edit and delete. System categories go in
	 * list2 and are only shown.
	 */
	private DBAdapter dbAdapter;

	ListView list1;
	ListView list2;
	TextView emptyList;
	private List<Category> customCategories;
	private List<Category> systemCategories;
	Menu menu;
	Intent intent;
	/**
	 * Set whenever an add, edit or delete succeeds. It is reported to the caller as RESULT_OK when
	 * leaving through the home button.
	 */
	boolean changed;
	String language;
	/**
	 * Language id passed to both category queries. It is 1 for any language other than the five
	 * listed below.
	 */
	int categoryLanguage;
	/**
	 * Kept in a field because the delete confirmation runs after the context menu has closed and
	 * still needs the chosen row.
	 */
	int currentCategoryId;
	private static final int MENU_EDIT_ID = 101;
	private static final int MENU_DELETE_ID = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_list);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("fr")) { // for french
			categoryLanguage = DBOpenHelper.FRENCH;
		} else if (language.equalsIgnoreCase("es")) { // for spanish
			categoryLanguage = DBOpenHelper.SPANISH;
		} else if (language.equalsIgnoreCase("pt")) { // for portuguese
			categoryLanguage = DBOpenHelper.PORTUGUESE;
		} else if (language.equalsIgnoreCase("ru")) { // for russian
			categoryLanguage = DBOpenHelper.RUSSIAN;
		} else if (language.equalsIgnoreCase("tr")) { // for turkish
			categoryLanguage = DBOpenHelper.TURKISH;
		} else { // default language identifier is 1
			categoryLanguage = DBOpenHelper.ENGLISH;
		}

		changed = false;
		emptyList = (TextView) findViewById(R.id.empty_list);
		list1 = (ListView) findViewById(R.id.list1);
		// Only the custom list gets a context menu, so system categories cannot be edited or
		// deleted here.
		registerForContextMenu(list1);
		list2 = (ListView) findViewById(R.id.list2);
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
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

	/* refresh screen with values from the database */
	private void refreshDisplay() {
		// fetch all categories from database
		dbAdapter.open();
		// The empty-list text depends only on the custom categories. It can show even when system
		// categories exist.
		this.customCategories = dbAdapter.findAllCustomCategories(categoryLanguage);
		dbAdapter.close();
		if (this.customCategories.isEmpty()) {
			// shows the "empty list" description
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText(R.string.category_list_empty_text);
		} else {
			// hide the "empty list" desc
			emptyList.setVisibility(View.GONE);
		}
		ArrayAdapter<Category> adapter = new CategoryListAdapter(this, this.customCategories); // setup
		// the
		// adapter
		list1.setAdapter(adapter); // set the adapter
		dbAdapter.open();
		this.systemCategories = dbAdapter.findAllSystemCategories(categoryLanguage);
		dbAdapter.close();
		adapter = new SystemCategoryListAdapter(this, this.systemCategories); // setup
		// the
		// adapter
		list2.setAdapter(adapter); // set the adapter
	}

	/* setup context-menu */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// get the item selected in the navigation drawer
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The adapter's row id for the pressed item is stored here for the later edit or delete.
		this.currentCategoryId = (int) info.id;

		// prepare context-menu
		menu.add(0, MENU_EDIT_ID, 1, getResources().getString(R.string.action_edit));
		// Order values 1 and 2 place edit above delete.
		menu.add(0, MENU_DELETE_ID, 2, getResources().getString(R.string.action_delete));
	}

	/* handle selection of context-menu */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		list1.getItemAtPosition(menuInfo.position);

		// edit category
		if (item.getItemId() == MENU_EDIT_ID) {
			// get the category from the navigation drawer
			Category category = this.customCategories.get(this.currentCategoryId);

			// start edit category activity
			Intent intent = new Intent(this, CategoryEditActivity.class);
			intent.putExtra(".model.Category", category);
			// Request code 1001 must match the edit branch in onActivityResult.
			startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_EDIT);
		}

		// delete category
		else if (item.getItemId() == MENU_DELETE_ID) {

			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.header_delete_category);

			// set dialog message
			alertDialogBuilder.setMessage(R.string.delete_category_confirmation).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// delete the selected category
							Category category = customCategories.get(currentCategoryId);
							dbAdapter.open();
							boolean result = dbAdapter.deleteCategory(category.getId());
							dbAdapter.close();
							// The list reloads and changed is set only when the delete succeeds. A
							// failed delete shows no message.
							if (result) {
								Helper.showToast(getApplication(), R.string.toast_category_deleted);
								changed = true;
								refreshDisplay();
							}
						}
					}).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

		return super.onContextItemSelected(item);
	}

	/* process the result of activities */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// add category result handler
		if (requestCode == DBOpenHelper.REQUEST_CODE_ADD) {
			if (resultCode == RESULT_OK) {
				changed = true;
				refreshDisplay();
			}
		}

		// edit category result handler
		if (requestCode == DBOpenHelper.REQUEST_CODE_EDIT) {
			if (resultCode == RESULT_OK) {
				changed = true;
				refreshDisplay();
			}
		}
	}

	/* prepares the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_category_list, menu);
		return true;
	}

	/* menu item selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// leave, reporting whether categories were changed
				Intent intent = new Intent();
				// The result code tells the caller whether its category data needs reloading.
				if (changed) {
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED, intent);
				}
				finish();
				break;
			case R.id.action_add:
				Intent addIntent = new Intent(this, CategoryAddActivity.class);
				// Request code 1000 must match the add branch in onActivityResult.
				startActivityForResult(addIntent, DBOpenHelper.REQUEST_CODE_ADD);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
