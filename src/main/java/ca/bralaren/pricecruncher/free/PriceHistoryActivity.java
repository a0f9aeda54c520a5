package ca.bralaren.pricecruncher.free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.util.PriceListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

/*
 * This class lists the stored prices of one item, cheapest flagged, in the chosen sort order, and
 * lets each be edited or deleted, or all of them deleted at once
 */
public class PriceHistoryActivity extends ListActivity {

	private DBAdapter dbAdapter;
	private List<Price> prices;
	Item item;
	SharedPreferences pref;
	/**
	 * Set whenever a price is edited or deleted. It is reported to the caller as RESULT_OK so that
	 * its best prices are reloaded.
	 */
	boolean changed;
	/**
	 * Kept in a field because the delete runs after the context menu has closed and still needs
	 * the chosen row.
	 */
	int currentPricePosition;
	private static final int MENU_DELETE_ID = 101;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_price_history);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		ItemPrice itemPrice = this.getIntent().getExtras().getParcelable(".model.ItemPrice");
		item = itemPrice.getItem();
		setTitle(item.getName());
		pref = this.getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
		changed = false;
		registerForContextMenu(getListView());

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
		dbAdapter.open();
		prices = dbAdapter.findAllPrices(item.getId(),
				pref.getInt(DBOpenHelper.PREF_PRICE_HISTORY_SORT, DBOpenHelper.PRICE_HISTORY_SORT_DATE));
		// A price edit can rename the custom unit, so the name is read again each time.
		item.setCustomUnitName(dbAdapter.findItemCustomUnitName(item.getId()));
		dbAdapter.close();

		// Every price with the lowest comparable price is shown green.
		double cheapest = Double.MAX_VALUE;
		for (Price price : prices) {
			cheapest = Math.min(cheapest, price.getComparablePrice());
		}
		for (Price price : prices) {
			price.setCheapestFlag(price.getComparablePrice() == cheapest ? 1 : 0);
		}
		setListAdapter(new PriceListAdapter(this, prices, item.getCustomUnitName()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, PriceEditActivity.class);
		intent.putExtra(".model.Item", item);
		intent.putExtra(".model.Price", prices.get(position));
		// With a single price any unit may be chosen, as there is nothing to compare it with.
		intent.putExtra("single_price_history_flag", prices.size() == 1);
		// Request code 1001 must match the check in onActivityResult.
		startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_EDIT);
	}

	/* setup context-menu */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The adapter's row id is the row position.
		this.currentPricePosition = (int) ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
		menu.add(0, MENU_DELETE_ID, 1, getResources().getString(R.string.action_delete));
	}

	/* handle selection of context-menu */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DELETE_ID) {
			dbAdapter.open();
			boolean result = dbAdapter.deletePrice(prices.get(currentPricePosition));
			dbAdapter.close();
			if (result) {
				changed = true;
				refreshDisplay();
			}
		}
		return super.onContextItemSelected(item);
	}

	/* process the result of activities */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// edit price result handler
		if (requestCode == DBOpenHelper.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
			changed = true;
			refreshDisplay();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_price_history, menu);
		return true;
	}

	/* menu item selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				leave();
				break;
			case R.id.action_sort_by_date:
				sort(DBOpenHelper.PRICE_HISTORY_SORT_DATE);
				break;
			case R.id.action_sort_by_store:
				sort(DBOpenHelper.PRICE_HISTORY_SORT_STORE);
				break;
			case R.id.action_sort_by_price:
				sort(DBOpenHelper.PRICE_HISTORY_SORT_PRICE);
				break;
			case R.id.action_delete_all:
				AlertDialog.Builder alertDialogBuilderDeleteAll = new AlertDialog.Builder(this);
				alertDialogBuilderDeleteAll.setTitle(R.string.header_delete_all_prices);
				alertDialogBuilderDeleteAll.setMessage(R.string.delete_all_prices_confirmation).setCancelable(false).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dbAdapter.open();
						boolean result = dbAdapter.deleteAllPrices(PriceHistoryActivity.this.item.getId());
						dbAdapter.close();
						if (result) {
							changed = true;
							refreshDisplay();
						}
					}
				}).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialogDeleteAll = alertDialogBuilderDeleteAll.create();
				alertDialogDeleteAll.show();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/* the sort order is kept for the price history of every item */
	private void sort(int sortOrder) {
		pref.edit().putInt(DBOpenHelper.PREF_PRICE_HISTORY_SORT, sortOrder).commit();
		refreshDisplay();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
		}
		return super.onKeyDown(keyCode, event);
	}

	/* leave, reporting whether prices were changed */
	private void leave() {
		setResult(changed ? RESULT_OK : RESULT_CANCELED, new Intent());
		finish();
	}
}
