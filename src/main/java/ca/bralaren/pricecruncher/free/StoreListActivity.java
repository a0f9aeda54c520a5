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
import ca.bralaren.pricecruncher.free.model.Store;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.StoreListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

/*
 * This class fetches the list of stores from the database and populates the screen
 */
public class StoreListActivity extends Activity {

	/**
	 * Only the stores the user created are listed; the fixed "Select..." and "Add New" entries of
	 * the store dropdowns are left out by the query.
	 */
	private DBAdapter dbAdapter;

	ListView list;
	TextView emptyList;
	private List<Store> stores;
	/**
	 * Set whenever an add, edit or delete succeeds. It is reported to the caller as RESULT_OK when
	 * leaving through the home button.
	 */
	boolean changed;
	/**
	 * Kept in a field because the delete confirmation runs after the context menu has closed and
	 * still needs the chosen row.
	 */
	int currentStoreId;
	private static final int MENU_EDIT_ID = 101;
	private static final int MENU_DELETE_ID = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		changed = false;
		emptyList = (TextView) findViewById(R.id.empty_list);
		list = (ListView) findViewById(R.id.list);
		registerForContextMenu(list);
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
		// fetch all stores from database
		dbAdapter.open();
		this.stores = dbAdapter.findAllStoresWithItemCount();
		dbAdapter.close();
		if (this.stores.isEmpty()) {
			// shows the "empty list" description
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText(R.string.store_list_empty_text);
		} else {
			// hide the "empty list" desc
			emptyList.setVisibility(View.GONE);
		}
		ArrayAdapter<Store> adapter = new StoreListAdapter(this, this.stores); // setup the adapter
		list.setAdapter(adapter); // set the adapter
	}

	/* setup context-menu */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// get the store selected in the list
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The adapter's row id (its position) for the pressed store is stored here for the later
		// edit or delete.
		this.currentStoreId = (int) info.id;

		// prepare context-menu
		menu.add(0, MENU_EDIT_ID, 1, getResources().getString(R.string.action_edit));
		// Order values 1 and 2 place edit above delete.
		menu.add(0, MENU_DELETE_ID, 2, getResources().getString(R.string.action_delete));
	}

	/* handle selection of context-menu */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// edit store
		if (item.getItemId() == MENU_EDIT_ID) {
			// get the store from the list
			Store store = this.stores.get(this.currentStoreId);

			// start edit store activity
			Intent intent = new Intent(this, StoreEditActivity.class);
			intent.putExtra(".model.Store", store);
			// Request code 1001 must match the edit branch in onActivityResult.
			startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_EDIT);
		}

		// delete store
		else if (item.getItemId() == MENU_DELETE_ID) {

			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.header_delete_store);

			// set dialog message
			alertDialogBuilder.setMessage(R.string.delete_store_confirmation).setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// delete the selected store; its prices stay, without a store
							Store store = stores.get(currentStoreId);
							dbAdapter.open();
							boolean result = dbAdapter.deleteStore(store.getId());
							dbAdapter.close();
							// The list reloads and changed is set only when the delete succeeds. A
							// failed delete shows no message.
							if (result) {
								Helper.showToast(getApplication(), R.string.toast_store_deleted);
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
		// add store result handler
		if (requestCode == DBOpenHelper.REQUEST_CODE_ADD) {
			if (resultCode == RESULT_OK) {
				changed = true;
				refreshDisplay();
			}
		}

		// edit store result handler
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
		// Inflate the menu; this adds items to the action bar if it is present. The category list's
		// menu holds only the add action, so it serves here too.
		getMenuInflater().inflate(R.menu.menu_category_list, menu);
		return true;
	}

	/* menu item selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// leave, reporting whether stores were changed
				Intent intent = new Intent();
				// The result code tells the caller whether its store data needs reloading.
				if (changed) {
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED, intent);
				}
				finish();
				break;
			case R.id.action_add:
				Intent addIntent = new Intent(this, StoreAddActivity.class);
				// Request code 1000 must match the add branch in onActivityResult.
				startActivityForResult(addIntent, DBOpenHelper.REQUEST_CODE_ADD);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
