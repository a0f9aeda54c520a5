/*
 * Lets the user tick items from the full item list and put them on the shopping list passed in the
 * ".model.ShoppingList" extra. The add button walks the checked positions. It adds items that are
 * not on the list at the default quantity, updates entries flagged completed, and counts each
 * success. It returns RESULT_OK with that count under "ItemsAddedToList" only when the count is
 * above zero. Back and Up finish with RESULT_CANCELED.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.ItemAddListItemAdapter;
import ca.bralaren.pricecruncher.free.util.ItemListViewHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ItemsAddFromListActivity extends ListActivity {
	private ShoppingList shoppingList;
	private List<Item> items;
	ArrayAdapter<Item> itemAdapter;
	ListView listView;
	TextView emptyList;
	private DBAdapter dbAdapter;
	Button addButton;
	Menu menu;
	int currentItemPriceId;
	SharedPreferences pref;
	int bestPriceExpiryOption;
	int shoppingListItemDefaultUnitQuantity;
	boolean viewFavorites;
	/**
	 * Incremented once per successful add or update and read once before the activity finishes.
	 */
	int itemsAddedCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_add_list);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		//Get extras
		final Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras with this parcelable, because extras is used
		// without a null check.
		shoppingList = extras.getParcelable(".model.ShoppingList");
		pref = getApplicationContext().getSharedPreferences("ca.bralaren.pricecruncher.free",
				Context.MODE_PRIVATE);
		// Quantity given to newly added items; defaults to 1.
		shoppingListItemDefaultUnitQuantity = pref.getInt("shopping_list_item_default_quantity", 1);
		bestPriceExpiryOption = pref.getInt("best_price_expiry", 1);
		
		//Set up
		dbAdapter = new DBAdapter(this);
		emptyList = (TextView) findViewById(R.id.empty_list);
        listView = getListView();
        listView.setItemsCanFocus(false);
        // Multiple-choice mode makes the list view track which positions are checked, which is
        // what the add button reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		addButton = (Button) this.findViewById(R.id.button_add);
		addButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			boolean result = false;
			
			//Get items to add to list and add them
			SparseBooleanArray checked = listView.getCheckedItemPositions();
			int size = checked.size(); 
			dbAdapter.open();
			for (int i = 0; i < size; i++) {
				int position = checked.keyAt(i);
			    // The sparse array can also hold positions that were checked and then unchecked,
			    // stored as false; this test skips them.
			    if (checked.valueAt(i)){
			    	Item itemToAdd = (Item) listView.getItemAtPosition(position);
			    	long itemId = itemToAdd.getId();
					ShoppingListItemPrice shoppingListItem = 
							dbAdapter.getShoppingListItem(
									itemId, shoppingList.getId(), 1); 
					// There are three outcomes. An item not on the list is added, and an entry
					// whose completed flag is 1 is updated. An entry already on the list and not
					// completed is left alone and not counted.
					if (shoppingListItem == null){ // Item doesn't exist on the list
						result = dbAdapter.addItemToShoppingList(
								itemId, shoppingList.getId(), 
								shoppingListItemDefaultUnitQuantity, 
								bestPriceExpiryOption);
						if(result){
							itemsAddedCount++;
						}
					} else if (shoppingListItem.getCompletedFlag() == 1){
						result = dbAdapter.updateItemInShoppingList(
								shoppingListItem);
						if(result){
							itemsAddedCount++;
						}
					}
			    }
			}
			dbAdapter.close();
			
			//Show toast and return to parent
		    Intent intent = new Intent();
			// With no additions no result is set, so the caller receives the default
			// RESULT_CANCELED.
			if(itemsAddedCount > 0){
				intent.putExtra("ItemsAddedToList", itemsAddedCount);
				setResult(Activity.RESULT_OK, intent);
				Helper.showToast(getApplicationContext(),
						R.string.toast_items_added);
			}
		    finish();
		}});
		
		//Add ad for free version
		dbAdapter.open();
		if(dbAdapter.getPriceCruncherVersion() == 2){
			this.findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}		
		dbAdapter.close();
		
		//Display items
		refreshDisplay();
	}

	/**
	 * Capture hardware key presses
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED, even if boxes were ticked, before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	    return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case android.R.id.home:
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Displays the items in a list
	 */
	private void refreshDisplay() {
		dbAdapter.open();
		// Shows every item, with no search filter or category headers, so list positions index
		// straight into items.
		items = dbAdapter.findAllItems();
		
		//Set the list view
		if (items.isEmpty()) {
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText(R.string.shopping_list_empty_text); 
		} else {
			emptyList.setVisibility(View.GONE);
		}
		itemAdapter = new ItemAddListItemAdapter(this, items);
		setListAdapter(itemAdapter);
		dbAdapter.close();
	}   

	/**
	 * Update list row item value for active flag on check mark
	 */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        //Toggle check on list row
        ItemListViewHolder vh = (ItemListViewHolder) v.getTag();
        // Toggles the row's own checkbox, kept through the view holder stored as the row's tag, to
        // mirror the list view's checked state.
        vh.getCkItemChecked().toggle();

        //Update active flag
        if (vh.getCkItemChecked().isChecked()){
        	items.get(position).setActiveFlag(0);
        } else{
        	items.get(position).setActiveFlag(1);
        }
    }
}
