/*
 * Shows the user's items as a list grouped under category header rows, narrowed by a search box
 * and by one of four view modes kept in shared preferences. refreshDisplay is the single reload
 * path: it reads the search text, runs the query that matches viewPreference, sets the empty-state
 * text, inserts category separators and installs a new adapter. The items field holds that list
 * with separators, so positions from taps and context menus index straight into it. Add, edit,
 * compare and price-history screens are started for a result, and onActivityResult reloads,
 * scrolling back to the row saved in "last_position_item_list" before launch.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.ItemListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItemListFragment extends ListFragment implements View.OnClickListener {
	TextView emptyList;
    ImageView buttonClear;
	/**
	 * Opened and closed around each use rather than held open for the fragment's lifetime.
	 */
	private DBAdapter dbAdapter;
	/**
	 * Rows currently shown, including the separator rows added by InsertSeparators.
	 */
	private List<ItemPrice> items;
	/**
	 * One of the DBOpenHelper ITEM_LIST_VIEW constants; it selects the query in refreshDisplay and
	 * cycles in onOptionsItemSelected.
	 */
	int viewPreference;
	private static final int MENU_EDIT_ID = 101;
	private static final int MENU_VIEW_PRICE_HISTORY_ID = 102;
	private static final int MENU_DELETE_ID = 103;
	EditText search;
	/**
	 * Set when a context menu opens and read later by the menu handler and the delete
	 * confirmation.
	 */
	int currentItemPosition;
	SharedPreferences pref;
	/**
	 * Passed to every item query; defaults to 1 when the preference was never stored.
	 */
	int bestPriceExpiryOption;
	String language;
	int sortLanguage;
	/**
	 * Number of real items from the last query, counted before separator rows are added.
	 */
	int itemCount;
	/**
	 * Kept from onCreateOptionsMenu so the change-view icon can be swapped when the view mode
	 * changes.
	 */
	Menu menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_item_list, container, false);
		
		pref = getActivity().getSharedPreferences("ca.bralaren.pricecruncher.free", 
				Context.MODE_PRIVATE);
		// Each time this view is built, this fragment is recorded as the one to start on; commit
		// writes synchronously.
		pref.edit().putInt("starting_fragment", DBOpenHelper.ITEM_LIST_FRAGMENT).commit();
		viewPreference = pref.getInt("item_list_view_preference", DBOpenHelper.ITEM_LIST_VIEW_ALL);
		bestPriceExpiryOption = pref.getInt("best_price_expiry", 1);
		
		emptyList = (TextView) v.findViewById(R.id.empty_list);
        buttonClear = (ImageView) v.findViewById(R.id.button_clear);

		buttonClear.setOnClickListener(this);

        // Maps the device language code to a sort constant for the queries; any unlisted language,
        // such as "de", sorts as ENGLISH.
        language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("fr")) {
			sortLanguage = DBOpenHelper.FRENCH;
		} else if (language.equalsIgnoreCase("es")) {
			sortLanguage = DBOpenHelper.SPANISH;
		} else if (language.equalsIgnoreCase("pt")) {
			sortLanguage = DBOpenHelper.PORTUGUESE;
		} else if (language.equalsIgnoreCase("ru")) {
			sortLanguage = DBOpenHelper.RUSSIAN;
		} else if (language.equalsIgnoreCase("tr")) {
			sortLanguage = DBOpenHelper.TURKISH;
		} else {
			sortLanguage = DBOpenHelper.ENGLISH;
		}
		
		//Set up search filter
		search = (EditText) v.findViewById(R.id.input_search);
		// Every edit of the search text reloads from the database and resets the scroll to the
		// top.
		search.addTextChangedListener(textWatcher);
		
		//Add Ad
		dbAdapter = new DBAdapter(getActivity());
		dbAdapter.open();
		// A version value of 2 hides the ad view; any other value loads an ad.
		if(dbAdapter.getPriceCruncherVersion() == 2){
			v.findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			AdView adView = (AdView) v.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		dbAdapter.close();

		//Display items
		setHasOptionsMenu(true);
		// Position 0 skips the getListView call in refreshDisplay; the ListFragment's list view
		// cannot be fetched until this method has returned its view.
		refreshDisplay(0);
		
		return v;
	}
	
	
    /**
     * Called from other methods to display the list of items for the current view
     */
	private void refreshDisplay(int position) {
		//Get search filter
		final String filter;
		String filterText = search.getText().toString().trim();
		if (filterText.isEmpty()) {
			filter = "";
		} else {
			// DBAdapter binds the filter as a parameter, so it is passed as typed; an all-blank
			// filter is sent as "".
			filter = filterText;
		}
		
		// Opened here and closed only after the adapter is set, so the query and the separator
		// step share one session.
		dbAdapter.open();

		// The four branches differ only in the query and the empty-state text; whenever a
		// non-empty filter finds nothing, filter_no_matches is shown instead.
		if (viewPreference == DBOpenHelper.ITEM_LIST_VIEW_FAVORITES) {
			items = dbAdapter.findAllItemPriceFavorites(bestPriceExpiryOption, filter, sortLanguage);
			// Check if list is empty and set help text
			if (items.isEmpty()) {
				emptyList.setVisibility(View.VISIBLE);
				if (filter.isEmpty()) {
					emptyList.setText(R.string.favorites_empty_text);
				} else {
					emptyList.setText(R.string.filter_no_matches);
				}
			} else {
				emptyList.setVisibility(View.GONE);
			}
		} else if (viewPreference == DBOpenHelper.ITEM_LIST_VIEW_WITH_PRICES) {
			items = dbAdapter.findAllItemPricesWithPriceHistory(bestPriceExpiryOption, filter, sortLanguage);
			// Check if list is empty and set help text
			if (items.isEmpty()) {
				emptyList.setVisibility(View.VISIBLE);
				if (filter.isEmpty()) {
					emptyList.setText(R.string.no_prices_text);
				} else {
					emptyList.setText(R.string.filter_no_matches);
				}
			} else {
				emptyList.setVisibility(View.GONE);
			}
		} else if (viewPreference == DBOpenHelper.ITEM_LIST_VIEW_FOOD_ITEMS) {
			items = dbAdapter.findAllFoodItems(bestPriceExpiryOption, filter, sortLanguage);
			// Check if list is empty and set help text
			if (items.isEmpty()) {
				emptyList.setVisibility(View.VISIBLE);
				if (filter.isEmpty()) {
					emptyList.setText(R.string.no_groceries_text);
				} else {
					emptyList.setText(R.string.filter_no_matches);
				}
			} else {
				emptyList.setVisibility(View.GONE);
			}
		} else {
			items = dbAdapter.findAllItemPrices(bestPriceExpiryOption, filter, sortLanguage);
			// Check if list is empty and set help text
			if (items.isEmpty()) {
				emptyList.setVisibility(View.VISIBLE);
				if (filter.isEmpty()) {
					emptyList.setText(R.string.welcome_text);
				} else {
					emptyList.setText(R.string.filter_no_matches);
				}
			} else {
				emptyList.setVisibility(View.GONE);
			}
		}
		itemCount = items.size();
		
		//Split by category
    	items = InsertSeparators(items);

		//Set list adapter and close
		ItemListAdapter itemsAdapter = new ItemListAdapter(getActivity(),items);
		setListAdapter(itemsAdapter);
		dbAdapter.close();
		
		//Return to last position
		if(position > 0){
			getListView().setSelection(position);
		}
		
	}

	//Register context menu when list is created
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Registered on the list view so that a long press on any row calls onCreateContextMenu.
        registerForContextMenu(getListView());
    }
	
	//Open the item compare screen for the tapped item
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
      super.onListItemClick(l, v, position, id);
	  // Saves the first visible row so onActivityResult can scroll back after the compare screen
	  // returns.
	  pref.edit().putInt("last_position_item_list", getListView().getFirstVisiblePosition()).commit();
      Intent i = new Intent(getActivity(), ItemCompareActivity.class);
      
      //Pass the item
      ItemPrice item = items.get(position);
      i.putExtra(".model.ItemPrice", item);
      //Open Item compare activity
      startActivityForResult(i, DBOpenHelper.REQUEST_CODE_COMPARE);
	}
	
	//Reload data to show updates to items
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Adding reloads at the top; edit, compare and price history reload at the saved scroll
		// position. Any result other than RESULT_OK leaves the list as it is.
		if (requestCode == DBOpenHelper.REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK){
			refreshDisplay(0);
		} else if (requestCode == DBOpenHelper.REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK){
			refreshDisplay(pref.getInt("last_position_item_list", 0));
		} else if (requestCode == DBOpenHelper.REQUEST_CODE_COMPARE && resultCode == Activity.RESULT_OK){
			refreshDisplay(pref.getInt("last_position_item_list", 0));
		} else if (requestCode == DBOpenHelper.REQUEST_CODE_PRICE_HISTORY && resultCode == Activity.RESULT_OK){
			refreshDisplay(pref.getInt("last_position_item_list", 0));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row id reported for the pressed row is kept and used below as the index into items.
		currentItemPosition = (int) info.id;
		menu.add(0, MENU_EDIT_ID, 1, getResources().getString(R.string.action_edit));
		// The price history entry is offered only when the item has a best price.
		if(items.get(currentItemPosition).getBestPrice() != null){
			menu.add(0, MENU_VIEW_PRICE_HISTORY_ID, 2, getResources().getString(R.string.action_view_price_history));
		}
		menu.add(0, MENU_DELETE_ID, 3, getResources().getString(R.string.action_delete));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item){
		if(item.getItemId() == MENU_EDIT_ID){
			// Saves the scroll position before editing, for the reload in onActivityResult.
			pref.edit().putInt("last_position_item_list", getListView().getFirstVisiblePosition()).commit();
			ItemPrice selectedItem = items.get(currentItemPosition);
			Intent i = new Intent(getActivity(), ItemEditActivity.class);
			i.putExtra(".model.ItemPrice", selectedItem);
			startActivityForResult(i, DBOpenHelper.REQUEST_CODE_EDIT);
		} else if(item.getItemId() == MENU_DELETE_ID){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

			alertDialogBuilder.setTitle(R.string.header_delete_item);
			alertDialogBuilder.setMessage(R.string.delete_item_confirmation)
			    .setCancelable(false)
			    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int id) {
			    		// Uses the index stored when the context menu opened, not the row that is
			    		// current when Yes is pressed.
			    		ItemPrice item = items.get(currentItemPosition);
						dbAdapter.open();
						// On a failed delete there is no toast and the list is not reloaded.
						boolean result = dbAdapter.deleteItem(item.getItem());
						dbAdapter.close();
						if(result){
					    	Helper.showToast(getActivity(), R.string.toast_item_deleted);
			    	        refreshDisplay(0);
			    		}
			    	}
			    })
			.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int id) {
			    		dialog.cancel();
			    	}
			    });
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} 
        else if(item.getItemId() == MENU_VIEW_PRICE_HISTORY_ID){
			pref.edit().putInt("last_position_item_list", getListView().getFirstVisiblePosition()).commit();
			ItemPrice selectedItem = items.get(currentItemPosition);
			Intent intent = new Intent(getActivity(), PriceHistoryActivity.class);
			intent.putExtra(".model.ItemPrice", selectedItem);
			startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_PRICE_HISTORY);
		}
		// Every selection is still passed to the superclass after it is handled here.
		return super.onContextItemSelected(item);
	}
    
    /**
     * Listen to search filter/text view and refresh list
     */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			refreshDisplay(0);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}};

	/**
	 * Split items by category
	 */
	private List<ItemPrice> InsertSeparators(List<ItemPrice> itemPrices)	{
		List<ItemPrice> itemPricesWithSeparators = new ArrayList<>();
		// An empty input is returned unchanged, so no header rows appear.
		if (itemPrices.isEmpty()){
			itemPricesWithSeparators = itemPrices;
		} else {
			// Starting at -1 makes the first item always get a header, provided no real category
			// uses that id. For example, category ids [5, 5, 7] become [header 5, item, item,
			// header 7, item]. A header is added only where the id changes between neighbours, so
			// an id that recurs later in the query order gets a second header.
			long categoryIdTrack = -1; // Dummy id just for comparison
			int i = 0;
			do {
				long currentCategoryId = itemPrices.get(i).getItem().getCategoryId();
				if(currentCategoryId != categoryIdTrack){
					
					// Get category name for category from database
					dbAdapter.open();
					// One name lookup per header, each in its own open/close of the adapter.
					String currentCategoryName = dbAdapter.findCategoryName(currentCategoryId);
					dbAdapter.close();
					
					// Create separator item
					ItemPrice separatorItemPrice = new ItemPrice();
					Item item = new Item();
					item.setName(currentCategoryName);
					// CATEGORY_SEPARATOR_ID marks the row as a header; the separator carries no
					// price data.
					item.setId(DBOpenHelper.CATEGORY_SEPARATOR_ID);
					item.setCategoryId(currentCategoryId);
					separatorItemPrice.setItem(item);
					
					// Add separator row, followed by original product row
					itemPricesWithSeparators.add(separatorItemPrice);
					itemPricesWithSeparators.add(itemPrices.get(i));
					
	               	categoryIdTrack = currentCategoryId;
				} else {
					itemPricesWithSeparators.add(itemPrices.get(i));
				}
				i++;
			} while(i < itemPrices.size());	
		}
    	return itemPricesWithSeparators;
	}

	/**
     * Inflates the item list menu and sets the change view icon
     */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  {
		inflater.inflate(R.menu.menu_item_list, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
		
		// Saved for onOptionsItemSelected, which replaces the change-view icon without rebuilding
		// the menu.
		this.menu = menu;

		//Set the change view icon depending on view preference
		if(viewPreference == DBOpenHelper.ITEM_LIST_VIEW_FAVORITES){
			menu.findItem(R.id.action_change_view).
				setIcon(getResources().getDrawable(R.drawable.ic_action_view_favorites));
		} else if (viewPreference == DBOpenHelper.ITEM_LIST_VIEW_WITH_PRICES){
			menu.findItem(R.id.action_change_view).
				setIcon(getResources().getDrawable(R.drawable.ic_action_view_items_with_prices));
		} else if (viewPreference == DBOpenHelper.ITEM_LIST_VIEW_FOOD_ITEMS){
			menu.findItem(R.id.action_change_view).
				setIcon(getResources().getDrawable(R.drawable.ic_action_view_food_items));
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.action_add:
            Intent intent = new Intent(getActivity(), ItemAddActivity.class);
            startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_ADD);
            break;
	    case R.id.action_change_view:
		    // The modes cycle ALL → WITH_PRICES → FAVORITES → FOOD_ITEMS → ALL, and each step is
		    // saved to preferences. Any unrecognised stored value falls to the last branch and
		    // becomes ALL.
		    if(viewPreference == DBOpenHelper.ITEM_LIST_VIEW_FAVORITES){ //Currently viewing favorites, switch to viewing all food items
				viewPreference = DBOpenHelper.ITEM_LIST_VIEW_FOOD_ITEMS;
				pref.edit().putInt("item_list_view_preference", viewPreference).commit();
				menu.findItem(item.getItemId()).
					setIcon(getResources().getDrawable(R.drawable.ic_action_view_food_items));
			    Helper.showToast(getActivity(),
			    		R.string.view_all_food_items);
			} else if (viewPreference == DBOpenHelper.ITEM_LIST_VIEW_WITH_PRICES){ //Currently viewing items with prices, switch to favorites
				viewPreference = DBOpenHelper.ITEM_LIST_VIEW_FAVORITES;
				pref.edit().putInt("item_list_view_preference", viewPreference).commit();
				menu.findItem(item.getItemId()).
					setIcon(getResources().getDrawable(R.drawable.ic_action_view_favorites));
			    Helper.showToast(getActivity(),
			    		R.string.view_favorites);
			} else if (viewPreference == DBOpenHelper.ITEM_LIST_VIEW_ALL){ //Currently viewing all items, switch to items with prices
				viewPreference = DBOpenHelper.ITEM_LIST_VIEW_WITH_PRICES;
				pref.edit().putInt("item_list_view_preference", viewPreference).commit();
				menu.findItem(item.getItemId()).
					setIcon(getResources().getDrawable(R.drawable.ic_action_view_items_with_prices));
			    Helper.showToast(getActivity(),
			    		R.string.view_items_with_prices);
			} else { //Currently viewing food items, switch to all items
				viewPreference = DBOpenHelper.ITEM_LIST_VIEW_ALL;
				pref.edit().putInt("item_list_view_preference", viewPreference).commit();
				menu.findItem(item.getItemId()).
					setIcon(getResources().getDrawable(R.drawable.ic_action_view_all));
			    Helper.showToast(getActivity(),
			    		R.string.view_all);
			}
		    // Reloads with the new mode's query and scrolls back to the top.
		    refreshDisplay(0);
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.button_clear) {
            // Clearing the text fires textWatcher, which reloads the list with an empty filter.
            search.setText("");
        }
    }
}
