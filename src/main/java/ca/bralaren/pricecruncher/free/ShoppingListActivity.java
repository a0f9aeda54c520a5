/*
 * Shows one shopping list passed in as a parcelable extra. The user can check items off, add items
 * by typed name or through other screens, and see estimated completed, remaining and total costs.
 * Each change goes through DBAdapter, with every use wrapped in an open/close pair, and is
 * followed by refreshDisplay. That method reloads the rows, recomputes counts and totals, inserts
 * separator rows and installs a fresh adapter. After each refresh, items holds exactly the rows
 * shown, separators included, so clicks and context-menu choices index into it directly. The
 * changed flag decides whether leaving by back or up returns RESULT_OK or RESULT_CANCELED to the
 * caller.
 */
package ca.bralaren.pricecruncher.free;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;
import ca.bralaren.pricecruncher.free.util.AccentArrayAdapter;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.LanguageHelper;
import ca.bralaren.pricecruncher.free.util.ShoppingListItemAdapter;
import ca.bralaren.pricecruncher.free.util.ShoppingListItemViewHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class ShoppingListActivity extends ListActivity implements View.OnClickListener {
	
	/**
	 * Context-menu ids checked in onContextItemSelected. The order argument passed with each in
	 * onCreateContextMenu places edit, price history and remove in that sequence.
	 */
	private static final int MENU_EDIT_ID = 101;
	private static final int MENU_VIEW_PRICE_HISTORY_ID = 102;
	private static final int MENU_REMOVE_ID = 103;
	
	private DBAdapter dbAdapter;
	Menu menu;
	SharedPreferences pref;

	/**
	 * Rows currently in the adapter. After refreshDisplay this includes the synthetic completion
	 * and category separator rows, so list positions map one-to-one onto this list.
	 */
	private List<ShoppingListItemPrice> items;
	/**
	 * Read from the launching intent in onCreate. Its id scopes every load, add, delete and
	 * complete call made against the database here.
	 */
	private ShoppingList shoppingList;
    ListView listView;
    TextView emptyList;
    ImageView buttonAdd;
    
    ArrayAdapter<ShoppingListItemPrice> adapter;
    
    TextView header;
    TextView outstandingItems;
    TextView estimatedCompleted;
    TextView estimatedRemaining;
    TextView estimatedTotal;
    
    LinearLayout footer;
    
    String language;
    /**
     * DBOpenHelper language constant chosen in onCreate from the device language and passed to
     * findAllShoppingListItems on every reload.
     */
    int sortLanguage;
    AutoCompleteTextView itemName;
    
	/**
	 * Number of real rows from the latest load, counted before any separator rows are inserted.
	 */
	int itemCount;
	/**
	 * Preference values read once in onCreate. Later changes to the stored preferences are not
	 * seen until the activity is recreated, except viewPreference, which the sort action updates
	 * in place.
	 */
	int shoppingListItemDefaultUnitQuantity;
	int shoppingListCostOption;
	int bestPriceExpiryOption;
	double salesTax;
	int viewPreference;
	
	/**
	 * Set from the long-pressed row in onCreateContextMenu and read back in onContextItemSelected.
	 * The context menu must therefore be created before a choice from it is handled.
	 */
	int currentShoppingListItemId, currentItemPriceId;
	boolean viewFavorites;
	/**
	 * Becomes true after any successful change made here or reported by a child activity, and
	 * decides the result code set on exit.
	 */
	boolean changed;
	
    NumberFormat nf;
    /**
     * Recomputed from zero on every refreshDisplay, so totals never carry over from an earlier
     * load.
     */
    double estimatedCompletedTotal;
    double estimatedCompletedTotalWithTax;
    double estimatedRemainingTotal;
    double estimatedRemainingTotalWithTax;
    double estimatedListTotal;
    double estimatedListTotalWithTax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_list);
		
		registerForContextMenu(getListView());
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The starting intent must carry a ShoppingList under this key. getExtras() is
		// dereferenced without a check, so an intent with no extras fails here.
		shoppingList = getIntent().getExtras().getParcelable(".model.ShoppingList");
		
		pref = getApplicationContext().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
		// Defaults apply on first run: quantity 1, cost option 1, alphabetical view, expiry option
		// 1 and no sales tax.
		shoppingListItemDefaultUnitQuantity = pref.getInt("shopping_list_item_default_quantity", 1);
		shoppingListCostOption = pref.getInt("shopping_list_cost_price", 1);
		viewPreference = pref.getInt("shopping_list_view_preference", DBOpenHelper.SHOPPING_LIST_VIEW_ALPHA);
		bestPriceExpiryOption = pref.getInt("best_price_expiry", 1);
		// Stored as a float and widened to double. A value of 0 keeps the with-tax text out of the
		// cost footer.
		salesTax = pref.getFloat("sales_tax", 0);
		
		dbAdapter = new DBAdapter(this);
		
		itemName = (AutoCompleteTextView) findViewById(R.id.input_quick_add);

        language = Locale.getDefault().getLanguage();
        TextKeyListener tkListenerWords = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.WORDS);
        TextKeyListener tkListenerSentences = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES);
        
        // Each supported language picks a capitalization style, a DBOpenHelper sort constant and
        // an autocomplete adapter. English uses word capitalization and a plain ArrayAdapter.
        // French, Spanish, Portuguese, Russian and Turkish use sentence capitalization and
        // AccentArrayAdapter.
        if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
            itemName.setKeyListener(tkListenerWords);
            sortLanguage = DBOpenHelper.ENGLISH;
            List<String> allItemNames = setupAllItemNames();
            setupAutoCompleteTextView(allItemNames);
        } else if (language.equalsIgnoreCase("fr")) { 
            itemName.setKeyListener(tkListenerSentences);
            sortLanguage = DBOpenHelper.FRENCH;
            List<String> allItemNames = setupAllItemNames();
            setupAccentedAutoCompleteTextView(allItemNames);
        } else if (language.equalsIgnoreCase("es")) {
            itemName.setKeyListener(tkListenerSentences);
            sortLanguage = DBOpenHelper.SPANISH;
            List<String> allItemNames = setupAllItemNames();
            setupAccentedAutoCompleteTextView(allItemNames);
        } else if (language.equalsIgnoreCase("pt")) {
            itemName.setKeyListener(tkListenerSentences);
            sortLanguage = DBOpenHelper.PORTUGUESE;
            List<String> allItemNames = setupAllItemNames();
            setupAccentedAutoCompleteTextView(allItemNames);
        } else if (language.equalsIgnoreCase("ru")) {
            itemName.setKeyListener(tkListenerSentences);
            sortLanguage = DBOpenHelper.RUSSIAN;
            List<String> allItemNames = setupAllItemNames();
            setupAccentedAutoCompleteTextView(allItemNames);
        } else if (language.equalsIgnoreCase("tr")) {
            itemName.setKeyListener(tkListenerSentences);
            sortLanguage = DBOpenHelper.TURKISH;
            List<String> allItemNames = setupAllItemNames();
            setupAccentedAutoCompleteTextView(allItemNames);
        } else {
            // no specific support for this language, treat like English but also allow accents to be entered
            itemName.setKeyListener(tkListenerWords);
            sortLanguage = DBOpenHelper.ENGLISH;
            // Unlike the other branches, suggestions come only from database item names, without
            // the localized auto_complete_item resource list that setupAllItemNames adds.
            List<String> allItemNames = new ArrayList<String>();
    		dbAdapter.open();
    		allItemNames = dbAdapter.findAllItemNames();
    		dbAdapter.close();
			setupAccentedAutoCompleteTextView(allItemNames);
        }
        
		emptyList = (TextView) findViewById(R.id.empty_list);
		
		buttonAdd = (ImageView) findViewById(R.id.button_add);		    
		buttonAdd.setOnClickListener(this);
		
		listView = getListView();
		// Row children do not take focus, so a tap on a row reaches onListItemClick, which does
		// the checking.
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		header = (TextView) findViewById(R.id.shopping_list_label);
		outstandingItems = (TextView) findViewById(R.id.items_outstanding);
		estimatedCompleted = (TextView) findViewById(R.id.estimated_completed_cost);
		estimatedRemaining = (TextView) findViewById(R.id.estimated_remaining_cost);
		estimatedTotal = (TextView) findViewById(R.id.estimated_total_cost);
		footer = (LinearLayout) findViewById(R.id.footer_totals);
		
		// A fresh screen starts unchanged, so backing out at once returns RESULT_CANCELED.
		changed = false;
		
		dbAdapter.open();
		// When the version the database adapter reports equals 2, the ad view is hidden. Otherwise
		// an ad request is built and loaded into it.
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			View adView = findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
		} else {
			// Look up the AdView as a resource and load a request.
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		dbAdapter.close();
	
		// First load of rows and totals. Passing 0 means no explicit scroll position is set.
		refreshDisplay(0);

	}
	
	/**
	 * A threshold of 1 shows suggestions after the first typed character. Picking a suggestion
	 * fills the field and calls quickAdd at once, so no press of the add button is needed.
	 */
	private void setupAutoCompleteTextView(List<String> allItemNames) {
        ArrayAdapter<String> adapterAuto = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allItemNames);
        itemName.setAdapter(adapterAuto);
        itemName.setThreshold(1);
        itemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                quickAdd();
            }
        });
	}
	
    /**
     * Same wiring as setupAutoCompleteTextView, differing only in the use of AccentArrayAdapter
     * for the suggestions.
     */
    private void setupAccentedAutoCompleteTextView(List<String> allItemNames) {
		AccentArrayAdapter<String> adapterAccentedAuto = new AccentArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allItemNames);
        itemName.setAdapter(adapterAccentedAuto);
        itemName.setThreshold(1);
        itemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                quickAdd();
            }
        });
	}
    
	/**
	 * Database names come first, then the localized resource names. The LinkedHashSet drops exact
	 * duplicates and keeps the first occurrence's order. For example, database [Milk, Eggs] plus
	 * resource [Bread, Milk] gives [Milk, Eggs, Bread]. Matching is exact, so "milk" and "Milk"
	 * both remain.
	 */
	private List<String> setupAllItemNames() {
		List<String> allItemNames = new ArrayList<String>();
		dbAdapter.open();
		allItemNames = dbAdapter.findAllItemNames();
		dbAdapter.close();
		String[] itemNames = getResources().getStringArray(R.array.auto_complete_item);
		Collections.addAll(allItemNames, itemNames);
		LinkedHashSet<String> hs = new LinkedHashSet<String>();
		hs.addAll(allItemNames);
		allItemNames.clear();
		allItemNames.addAll(hs);
		return allItemNames;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if(changed) {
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
		switch(item.getItemId()){
			case android.R.id.home:
				Intent intent = new Intent();
				if(changed) {
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED, intent);
				}
				finish();
				break;
			case R.id.action_add:
				Intent intentAdd = new Intent(this, ShoppingListItemAddActivity.class);
				intentAdd.putExtra(".model.ShoppingList", shoppingList);
				startActivityForResult(intentAdd, DBOpenHelper.REQUEST_CODE_ADD);
				break;
			case R.id.action_sort:
				// Toggles between the two views. It persists the choice with commit, swaps the
				// sort icon on the menu saved in onCreateOptionsMenu, and reloads so the new
				// grouping is applied.
				if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_ALPHA) {
					viewPreference = DBOpenHelper.SHOPPING_LIST_VIEW_BY_CATEGORY;
					pref.edit().putInt("shopping_list_view_preference", viewPreference).commit();
					menu.findItem(item.getItemId()).setIcon(getResources().getDrawable(R.drawable.ic_action_sort_list_by_category));
					Helper.showToast(this, R.string.sort_list_by_category);
				} else if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_BY_CATEGORY) {
					viewPreference = DBOpenHelper.SHOPPING_LIST_VIEW_ALPHA;
					pref.edit().putInt("shopping_list_view_preference", viewPreference).commit();
					menu.findItem(item.getItemId()).setIcon(getResources().getDrawable(R.drawable.ic_action_sort_list_by_name));
					Helper.showToast(this, R.string.sort_list_by_name);
				}
				// sort items in list
				refreshDisplay(0);
				break;
			case R.id.action_add_item_from_list:
				Intent intentItemList = new Intent(this, ItemsAddFromListActivity.class);
				intentItemList.putExtra(".model.ShoppingList", shoppingList);
				startActivityForResult(intentItemList, DBOpenHelper.REQUEST_CODE_ADD_FROM_LIST);
				break;	
			case R.id.action_share:
				// Builds plain text from unchecked rows only. Completion separators are skipped,
				// each category header becomes a new line plus its name, and each item becomes
				// bullet, quantity, the x string and the name. For example, 2 of Milk appears as
				// bullet, "2", x, "Milk".
				String msgShoppingListText = "";
				// An empty load never gets separators inserted, so an empty items list here means
				// the shopping list itself has no rows.
				if (!items.isEmpty()) {
					for (int i=0; i < items.size(); i++) {
						final ShoppingListItemPrice shoppingListItemPrice = items.get(i);
						if (shoppingListItemPrice.getItemPrice().getItem().getId() != DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID) {
								if (shoppingListItemPrice.getCompletedFlag() == 0) {
									if (shoppingListItemPrice.getItemPrice().getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID) {
										msgShoppingListText = msgShoppingListText + this.getResources().getString(R.string.new_line) + shoppingListItemPrice.getItemPrice().getItem().getName();
									} else {
										msgShoppingListText = msgShoppingListText + this.getResources().getString(R.string.bullet) + shoppingListItemPrice.getPurchaseQuantity() + this.getResources().getString(R.string.x) + shoppingListItemPrice.getItemPrice().getItem().getName();
									}
								}
						}
					}
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.share_price_cruncher_shopping_list_subject));
					shareIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_price_cruncher_shopping_list) + msgShoppingListText + this.getResources().getString(R.string.share_deal_text_send_from_price_cruncher));
					shareIntent.setType("text/plain");
					startActivity(Intent.createChooser(shareIntent, this.getResources().getText(R.string.share_price_cruncher_send_to_text)));
				} else {
					Helper.showToast(this, R.string.toast_empty_list_to_share);
				}
				break;
			case R.id.action_delete_checked:
				AlertDialog.Builder alertDialogBuilderDeleteChecked = new AlertDialog.Builder(this);
				alertDialogBuilderDeleteChecked.setTitle(R.string.header_delete_checked_items);
				// The dialog cannot be dismissed except by a button, and deletion runs only on
				// yes. The screen refreshes and changed is set only when the database reports
				// success.
				alertDialogBuilderDeleteChecked.setMessage(R.string.delete_checked_items_from_list_confirmation).setCancelable(false).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dbAdapter.open();
						boolean result = dbAdapter.deleteCompletedItemsFromShoppingList(shoppingList.getId());
						dbAdapter.close();
						if (result) {
							Helper.showToast(getApplication(), R.string.toast_checked_items_removed);
							changed = true;
							refreshDisplay(0);
						}
					}
				}).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialogDeleteChecked = alertDialogBuilderDeleteChecked.create();
				alertDialogDeleteChecked.show();
				break;
			case R.id.action_delete_all:
				AlertDialog.Builder alertDialogBuilderDeleteAll = new AlertDialog.Builder(this);
				alertDialogBuilderDeleteAll.setTitle(R.string.header_delete_all_items);
				alertDialogBuilderDeleteAll.setMessage(R.string.delete_all_items_from_list_confirmation).setCancelable(false).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dbAdapter.open();
						boolean result = dbAdapter.deleteAllItemsFromShoppingList(shoppingList.getId());
						dbAdapter.close();
						if (result) {
							Helper.showToast(getApplication(), R.string.toast_all_items_removed);
							changed = true;
							// Only clearing all items resets the in-memory outstanding count on
							// the ShoppingList object. Deleting only checked items leaves it
							// unchanged.
							shoppingList.setOutstandingItemCount(0);
							refreshDisplay(0);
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
			case R.id.action_cross_out_all:
				dbAdapter.open();
				// Unlike the delete actions, crossing out all and uncrossing all run without
				// confirmation and without checking a result. They always mark the list changed
				// and reload.
				dbAdapter.completeAllItemsInShoppingList(shoppingList.getId());
				dbAdapter.close();
				Helper.showToast(this, R.string.toast_all_items_completed);
				changed = true;
				refreshDisplay(0);
				break;
			case R.id.action_uncross_all:
				dbAdapter.open();
				dbAdapter.unCompleteAllItemsInShoppingList(shoppingList.getId());
				dbAdapter.close();
				Helper.showToast(this, R.string.toast_all_items_reset);
				changed = true;
				refreshDisplay(0);
				break;
			default:
				break;
		}	
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_shopping_list, menu);
		this.menu = menu;
		if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_ALPHA) {
			menu.findItem(R.id.action_sort).setIcon(getResources().getDrawable(R.drawable.ic_action_sort_list_by_name));
		} else if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_BY_CATEGORY) {
			menu.findItem(R.id.action_sort).setIcon(getResources().getDrawable(R.drawable.ic_action_sort_list_by_category));
		}
		return true;
	}
	
	/**
	 * Reloads the list from the database in the current view order. It counts outstanding rows,
	 * sums costs into the completed, remaining and list totals, updates the header and footer
	 * texts, inserts separators and installs a new ShoppingListItemAdapter. A position above 0 is
	 * selected afterwards to restore the scroll place.
	 */
	private void refreshDisplay(int position) {
		dbAdapter.open();
		
		int outstandingItemCount = 0;
		
		estimatedCompletedTotal = 0;
		estimatedRemainingTotal = 0;
		estimatedListTotal = 0;
		estimatedCompletedTotalWithTax = 0;
		estimatedRemainingTotalWithTax = 0;
		estimatedListTotalWithTax = 0;
		
		// The boolean passed to findAllShoppingListItems is true only for the category view. It is
		// the only argument that differs between the two loads.
		if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_ALPHA) {
			items = dbAdapter.findAllShoppingListItems(shoppingList.getId(), false, shoppingListCostOption, bestPriceExpiryOption, sortLanguage);
		} else if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_BY_CATEGORY) {
			items = dbAdapter.findAllShoppingListItems(shoppingList.getId(), true, shoppingListCostOption, bestPriceExpiryOption, sortLanguage);
		}
		
		// Runs on the raw rows before separators exist. For example, rows costing 2.00 checked,
		// 3.00 unchecked and 5.00 unchecked give completed 2.00, remaining 8.00, list 10.00 and an
		// outstanding count of 2.
		for (int i=0; i < items.size(); i++) {
			double itemCost = items.get(i).getEstimatedShoppingTotal();
			if (items.get(i).getCompletedFlag() == 1) {
				estimatedCompletedTotal += itemCost;
			} else {
				estimatedRemainingTotal += itemCost;
				outstandingItemCount++;
			}
			estimatedListTotal += itemCost;
		}

		header.setText(shoppingList.getName());

		// Zero and one use their own string resources. Larger counts are the number followed by
		// the items_outstanding text.
		if (outstandingItemCount == 0) {
			outstandingItems.setText(R.string.no_items_outstanding);
		} else if (outstandingItemCount == 1) {
			outstandingItems.setText(R.string.one_item_outstanding);
		} else {
			outstandingItems.setText(String.valueOf(outstandingItemCount) + getResources().getString(R.string.items_outstanding));
		}
		
		if (items.isEmpty()) {
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText(R.string.shopping_list_empty_text);
		} else {
			emptyList.setVisibility(View.GONE);
		}
		
		// Taken before separators are added, so it counts real rows only.
		itemCount = items.size();	
		
		// Separators are inserted after totals and counts are computed, so synthetic rows never
		// affect them. The resulting list replaces items so that it matches the new adapter's
		// positions.
		if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_ALPHA) {
			items = InsertCompletedItemSeparator(items);
			adapter = new ShoppingListItemAdapter(this, items);
			setListAdapter(adapter);
		} else if (viewPreference == DBOpenHelper.SHOPPING_LIST_VIEW_BY_CATEGORY) { 
			items = InsertCategoryAndCompletedItemSeparators(items);
			adapter = new ShoppingListItemAdapter(this, items);
			setListAdapter(adapter);
		}
		
	    // The currency comes from LanguageHelper.getCurrency, and the format is rebuilt on every
	    // refresh.
	    nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(this));

	    // The cost footer appears only when the list total is above zero. A list whose rows all
	    // cost nothing hides it, just like an empty list. With tax above 0, each line shows the
	    // pre-tax amount followed by the with-tax amount in parentheses.
	    if (estimatedListTotal > 0) {
	    	if (salesTax > 0) {
				estimatedCompletedTotalWithTax = Helper.addTax(estimatedCompletedTotal, salesTax);
				estimatedRemainingTotalWithTax = Helper.addTax(estimatedRemainingTotal, salesTax);
				estimatedListTotalWithTax = Helper.addTax(estimatedListTotal, salesTax);
				estimatedCompleted.setText(nf.format(estimatedCompletedTotal) + getResources().getString(R.string.space) + "(" + nf.format(estimatedCompletedTotalWithTax) + getResources().getString(R.string.space) + getResources().getString(R.string.with_tax) + ")");
				estimatedRemaining.setText(nf.format(estimatedRemainingTotal) + getResources().getString(R.string.space) + "(" + nf.format(estimatedRemainingTotalWithTax) + getResources().getString(R.string.space) + getResources().getString(R.string.with_tax) + ")");
				estimatedTotal.setText(nf.format(estimatedListTotal) + getResources().getString(R.string.space) + "(" + nf.format(estimatedListTotalWithTax) + getResources().getString(R.string.space) + getResources().getString(R.string.with_tax) + ")");
	    	} else {
				estimatedCompleted.setText(nf.format(estimatedCompletedTotal));
				estimatedRemaining.setText(nf.format(estimatedRemainingTotal));
				estimatedTotal.setText(nf.format(estimatedListTotal));
	    	}
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
		}

		dbAdapter.close();
		
		// A position of 0 sets no selection and is the value used after adds and bulk actions.
		if (position > 0) {
			getListView().setSelection(position);
		}

	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == DBOpenHelper.REQUEST_CODE_ADD && resultCode == RESULT_OK) {
	    	changed = true;
			refreshDisplay(0);
	    } else if(requestCode == DBOpenHelper.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
	    	changed = true;
			refreshDisplay(pref.getInt("last_position_shopping_list", 0));
	    } else if(requestCode == DBOpenHelper.REQUEST_CODE_COMPARE && resultCode == RESULT_OK) {
	    	changed = true;
			refreshDisplay(pref.getInt("last_position_shopping_list", 0));
	    } else if(requestCode == DBOpenHelper.REQUEST_CODE_PRICE_HISTORY && resultCode == RESULT_OK) {
	    	changed = true;
			refreshDisplay(pref.getInt("last_position_shopping_list", 0));
		} else if(requestCode == DBOpenHelper.REQUEST_CODE_ADD_FROM_LIST && resultCode == RESULT_OK) {
			changed = true;
			refreshDisplay(0);
	    }
	}
	
	/**
	 * Inserts a completion separator row wherever the completed flag changes between consecutive
	 * rows. For example, flags [0, 0, 1, 1] give [a, b, separator, c, d], and flags [1, 1] give
	 * [separator, a, b]. The separator's item id and category id are both
	 * COMPLETED_FLAG_SEPARATOR_ID, which the share action and the adapter can test.
	 */
	private List<ShoppingListItemPrice> InsertCompletedItemSeparator(List<ShoppingListItemPrice> shoppingListItemPrices) {
		List<ShoppingListItemPrice> shoppingListItemPricesWithSeparators = new ArrayList<ShoppingListItemPrice>();
		
		// Empty input is returned unchanged, so an empty list never shows a lone separator.
		if (shoppingListItemPrices.isEmpty()) {
			shoppingListItemPricesWithSeparators = shoppingListItemPrices;
		} else {
			// Starting at 0 means leading unchecked rows get no separator before them.
			int previousCompletedFlag = 0;

			for (int i=0; i < shoppingListItemPrices.size(); i++) {
				int currentCompletedFlag = shoppingListItemPrices.get(i).getCompletedFlag();
				if (previousCompletedFlag != currentCompletedFlag) {
					ShoppingListItemPrice separatorShoppingListItemPrice = new ShoppingListItemPrice();
					ItemPrice itemPrice = new ItemPrice();
					Item item = new Item();
					item.setId(DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID);
					item.setCategoryId(DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID);
					itemPrice.setItem(item);
					separatorShoppingListItemPrice.setItemPrice(itemPrice);
					shoppingListItemPricesWithSeparators.add(separatorShoppingListItemPrice);
					shoppingListItemPricesWithSeparators.add(shoppingListItemPrices.get(i));
					previousCompletedFlag = currentCompletedFlag;
				} else {
					shoppingListItemPricesWithSeparators.add(shoppingListItemPrices.get(i));
				}
			}
		}
		return shoppingListItemPricesWithSeparators;
	}
	
	/**
	 * Adds a category header row, with item id CATEGORY_SEPARATOR_ID and the category's name,
	 * before each run of one category. It also adds a completion separator at each change of
	 * completed flag. For example, A (category 3, unchecked), B (category 3, unchecked), C
	 * (category 5, checked) gives [header 3, A, B, separator, header 5, C]. Each header costs one
	 * findCategoryName lookup with its own open/close.
	 */
	private List<ShoppingListItemPrice> InsertCategoryAndCompletedItemSeparators(List<ShoppingListItemPrice> shoppingListItemPrices) {
		List<ShoppingListItemPrice> shoppingListItemPricesWithSeparators = new ArrayList<ShoppingListItemPrice>();
		
		if (shoppingListItemPrices.isEmpty()) {
			shoppingListItemPricesWithSeparators = shoppingListItemPrices;
		} else {
			// Starting at -1 forces a header before the first row.
			long previousCategoryId = -1;
			int previousCompletedFlag = 0;

			for (int i=0; i < shoppingListItemPrices.size(); i++) {
				long currentCategoryId = shoppingListItemPrices.get(i).getItemPrice().getItem().getCategoryId();
				int currentCompletedFlag = shoppingListItemPrices.get(i).getCompletedFlag();
				if (previousCompletedFlag != currentCompletedFlag) {
					ShoppingListItemPrice separatorShoppingListItemPrice = new ShoppingListItemPrice();
					ItemPrice itemPrice = new ItemPrice();
					Item item = new Item();
					item.setId(DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID);
					item.setCategoryId(DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID);
					itemPrice.setItem(item);
					separatorShoppingListItemPrice.setItemPrice(itemPrice);
					shoppingListItemPricesWithSeparators.add(separatorShoppingListItemPrice);
					previousCompletedFlag = currentCompletedFlag;
					// Forgetting the remembered category repeats the header after a completion
					// separator, as for the first row: no category has id -1.
					previousCategoryId = -1;
				} 
				// Consecutive rows of the same category share one header. A category that
				// reappears later, not adjacent to its earlier rows, gets a fresh header.
				if (currentCategoryId != previousCategoryId) {
					dbAdapter.open();
					String currentCategoryName = dbAdapter.findCategoryName(currentCategoryId);
					dbAdapter.close();
					ShoppingListItemPrice separatorShoppingListItemPrice = new ShoppingListItemPrice();
					ItemPrice itemPrice = new ItemPrice();
					Item item = new Item();
					item.setName(currentCategoryName);
					item.setId(DBOpenHelper.CATEGORY_SEPARATOR_ID);
					item.setCategoryId(currentCategoryId);
					itemPrice.setItem(item);
					separatorShoppingListItemPrice.setItemPrice(itemPrice);
					shoppingListItemPricesWithSeparators.add(separatorShoppingListItemPrice);
					previousCategoryId = currentCategoryId;
				} 
				shoppingListItemPricesWithSeparators.add(shoppingListItemPrices.get(i));
			}
		}
		return shoppingListItemPricesWithSeparators;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		currentShoppingListItemId = (int) info.id;
		menu.add(0, MENU_EDIT_ID, 1, this.getResources().getString(R.string.action_edit));
		if (items.get(currentShoppingListItemId).getItemPrice().getBestPrice() != null) {
			menu.add(0, MENU_VIEW_PRICE_HISTORY_ID, 2, this.getResources().getString(R.string.action_view_price_history));
		}
		menu.add(0, MENU_REMOVE_ID, 3, this.getResources().getString(R.string.action_remove));
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		if (item.getItemId() == MENU_EDIT_ID) {
			pref.edit().putInt("last_position_shopping_list", getListView().getFirstVisiblePosition()).commit();
			ShoppingListItemPrice shoppingListItemPrice = items.get(currentShoppingListItemId);
			Intent intent = new Intent(this, ShoppingListItemEditActivity.class);
			intent.putExtra(".model.ShoppingListItemPrice", shoppingListItemPrice);
			startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_EDIT);
		} else if (item.getItemId() == MENU_REMOVE_ID) {
			ShoppingListItemPrice shoppingListItemPrice = items.get(currentShoppingListItemId);
			dbAdapter.open();
			boolean result = dbAdapter.removeItemFromShoppingList(shoppingListItemPrice.getId());
			dbAdapter.close();
			if(result) {
				changed = true;
				// After a removal, the reload scrolls back to the first position that was visible
				// before it.
				refreshDisplay(getListView().getFirstVisiblePosition());
				Helper.showToast(this, R.string.toast_item_removed);
			}
		} else if (item.getItemId() == MENU_VIEW_PRICE_HISTORY_ID) {
			pref.edit().putInt("last_position_shopping_list", getListView().getFirstVisiblePosition()).commit();
			ShoppingListItemPrice shoppingListItemPrice = items.get(currentShoppingListItemId);
			Intent intent = new Intent(this, PriceHistoryActivity.class);
			intent.putExtra(".model.ItemPrice", shoppingListItemPrice.getItemPrice());
			startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_PRICE_HISTORY);
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ShoppingListItemPrice shoppingListItemPrice = items.get(position);
		ShoppingListItemViewHolder holder = (ShoppingListItemViewHolder) v.getTag();
		holder.getCkItemChecked().toggle();
		dbAdapter.open();
        if (holder.getCkItemChecked().isChecked()) {
            dbAdapter.completeItemInShoppingList(shoppingListItemPrice);
        } else {
        	dbAdapter.unCompleteItemInShoppingList(shoppingListItemPrice);
        }
        dbAdapter.close();
        changed = true;
		refreshDisplay(getListView().getFirstVisiblePosition());
	}

	/**
	 * Blank or whitespace-only input is refused with a toast and focus returns to the field.
	 * Otherwise quickAdd adds the item.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.button_add) {
			if (itemName.getText().toString().trim().isEmpty()) {
				Helper.showToast(this, R.string.toast_item_enter_name);
				itemName.requestFocus();
    		} else {
    			quickAdd();
    		}
		}
	}
	
	/**
	 * Adds the item named in the quick-add field with the default quantity, creating the item
	 * first when findItemId returns no positive id. A new item gets an empty description, the
	 * Other category, active flag 1 and favourite flag 0. On success the field is cleared and the
	 * list reloaded. On failure a save-error toast is shown and the text stays.
	 */
	private void quickAdd() {
		long itemId;
		boolean result;
		boolean alreadyInList;
		
		String name = itemName.getText().toString().trim();
		
		dbAdapter.open();
		itemId = dbAdapter.findItemId(name);
		// A name already matching a row in items counts as success without a second insert. The
		// user sees the same added toast and a cleared field.
		if (itemId > 0) {
			alreadyInList = false;
			for (int i=0; i < items.size(); i++) {
				if (items.get(i).getItemPrice().getItem().getId() == itemId) {
					alreadyInList = true;
					break;
				}
			}
			if (!alreadyInList) {
				result = dbAdapter.addItemToShoppingList(itemId, shoppingList.getId(), shoppingListItemDefaultUnitQuantity, bestPriceExpiryOption); 
			} else {
				result = true;
			}
		} else {
			// The name is read and trimmed again here, giving the same value as the name local
			// above.
			Item item = new Item();
			item.setName(itemName.getText().toString().trim());
			item.setDescription("");
			item.setCategoryId(DBOpenHelper.CATEGORY_OTHER_ID);
			item.setActiveFlag(1);
			item.setFavouriteFlag(0);
			item = dbAdapter.createItem(item);			
			result = dbAdapter.addItemToShoppingList(item.getId(), shoppingList.getId(), shoppingListItemDefaultUnitQuantity, bestPriceExpiryOption);
		}
		dbAdapter.close();
		if (result) {
			itemName.setText("");
			refreshDisplay(0);
			Helper.showToast(this, R.string.toast_item_added_to_list);
		} else {
			Helper.showToast(this, R.string.toast_save_error);
		}
	}

}
