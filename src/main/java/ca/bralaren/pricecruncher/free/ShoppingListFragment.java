/*
 * Shows every stored shopping list, hides or loads a banner ad based on the version value read
 * from the database, and saves itself as the starting fragment in shared preferences.
 * refreshDisplay reloads the lists through DBAdapter and rebuilds the list adapter. It runs when
 * the view is built, after a confirmed delete, and when the add, edit or view activities return
 * RESULT_OK. Tapping a row opens ShoppingListActivity with that list as a parcelable extra, and a
 * long press offers edit and delete through the context menu. The add action opens
 * ShoppingListAddActivity, except in version 1 with a list already present, where it shows an
 * upgrade dialog instead. DBAdapter is opened just before each group of database calls and closed
 * right after.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.ShoppingListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ShoppingListFragment extends ListFragment {
	/**
	 * Ids given to the context menu items and compared in onContextItemSelected to tell edit from
	 * delete.
	 */
	private static final int MENU_EDIT_ID = 101;
	private static final int MENU_DELETE_ID = 102;
	
	TextView emptyList;
	/**
	 * Snapshot taken by the last refreshDisplay; the list adapter is built over this same list, so
	 * a row position is also an index here.
	 */
	private List<ShoppingList> shoppingLists;
	private DBAdapter dbAdapter;
	/**
	 * Set in onCreateContextMenu from the long-pressed row's info.id, then read by the edit branch
	 * and later by the delete dialog's Yes callback, after the menu has closed.
	 */
	int currentShoppingListId;
	
	Menu menu;
		
	SharedPreferences pref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_shopping_lists, container, false);
		
		// Each time the view is built, SHOPPING_LIST_FRAGMENT is written under
		// "starting_fragment", and commit writes it synchronously.
		pref = getActivity().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
		pref.edit().putInt("starting_fragment", DBOpenHelper.SHOPPING_LIST_FRAGMENT).commit();
				
		dbAdapter = new DBAdapter(getActivity());
				
		// Opened only for the version check and closed again before refreshDisplay, which opens
		// and closes the adapter on its own.
		dbAdapter.open();
		
		emptyList = (TextView)view.findViewById(R.id.empty_list);
		
		//Remove ad if the user paid for the app
		if(dbAdapter.getPriceCruncherVersion() == 2){
			AdView adView = (AdView)view.findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
		} else {
			//Load and display the ad
			AdView adView = (AdView)view.findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);
		}
		
		dbAdapter.close();
		
		// Must run after emptyList is looked up above, because refreshDisplay toggles its
		// visibility.
		refreshDisplay();	
		
		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// called, so the add action would not appear.
		setHasOptionsMenu(true);
		
		return view;
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Done here rather than in onCreateView because getListView needs the view returned by
		// onCreateView to exist already.
		registerForContextMenu(getListView());
	}
	
	private void refreshDisplay(){
		dbAdapter.open();
		
		shoppingLists = dbAdapter.findAllShoppingLists();
		
		dbAdapter.close();
		
		// The empty-state text is shown only for an empty result, but the adapter below is still
		// replaced, so rows from a previous load disappear after the last list is deleted.
		if(shoppingLists.isEmpty()){
    		emptyList.setVisibility(View.VISIBLE);
    		emptyList.setText(R.string.no_shopping_lists_text);
    	} else {
    		emptyList.setVisibility(View.GONE);
    	}
		
		ShoppingListAdapter adapter = new ShoppingListAdapter(getActivity(), shoppingLists);
		this.setListAdapter(adapter);
	}
	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        Intent intent = new Intent(getActivity(), ShoppingListActivity.class);
        // position indexes shoppingLists directly, which holds because the adapter wraps this same
        // list.
        ShoppingList shoppingList = shoppingLists.get(position);
        
        intent.putExtra(".model.ShoppingList", shoppingList);
        
        // REQUEST_CODE_VIEW_LIST makes onActivityResult reload the lists when the viewer returns
        // RESULT_OK.
        ShoppingListFragment.this.startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_VIEW_LIST);
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		currentShoppingListId = (int) info.id;
		
		// Order values 1 and 2 put edit above delete.
		menu.add(0, MENU_EDIT_ID, 1, getResources().getString(R.string.action_edit));
		menu.add(0, MENU_DELETE_ID, 2, getResources().getString(R.string.action_delete));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(item.getItemId() == MENU_EDIT_ID){
			ShoppingList shoppingList = shoppingLists.get(currentShoppingListId);
			Intent intent = new Intent(getActivity(), ShoppingListEditActivity.class);
			
			intent.putExtra(".model.ShoppingList", shoppingList);
			
			ShoppingListFragment.this.startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_EDIT);
		} else if (item.getItemId() == MENU_DELETE_ID) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			
			alertDialogBuilder.setTitle(R.string.header_delete_shopping_list);
			alertDialogBuilder
							.setMessage(R.string.delete_shopping_list_confirmation)
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								//Yes button
								public void onClick(DialogInterface dialog, int id){
									// The list is looked up only when Yes is tapped, using the
									// value saved at the long press.
									ShoppingList shoppingList = shoppingLists.get(currentShoppingListId);
									boolean result;
									
									dbAdapter.open();
									
									result = dbAdapter.deleteShoppingList(shoppingList.getId());
									
									dbAdapter.close();
									
									// Only a true result shows the toast and reloads; on false the
									// dialog closes with no message and the display is left as it
									// was.
									if(result == true){
										Helper.showToast(getActivity(), R.string.toast_shopping_list_deleted);
										refreshDisplay();
									}
								}
							})
							.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								//No button
								public void onClick(DialogInterface dialog, int id){
									dialog.cancel();
								}
							});
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			alertDialog.show();
		}
		
		// Both branches fall through to return the superclass result, so nothing here returns true
		// to mark the item as handled.
		return super.onContextItemSelected(item);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        // Add, edit and view results each trigger a reload on RESULT_OK; any other request code or
        // a canceled result leaves the current display unchanged.
        if(requestCode==DBOpenHelper.REQUEST_CODE_ADD && resultCode == Activity.RESULT_OK) {
        	refreshDisplay();
        } else if(requestCode == DBOpenHelper.REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
        	refreshDisplay();
        } else if (requestCode == DBOpenHelper.REQUEST_CODE_VIEW_LIST && resultCode == Activity.RESULT_OK) {
        	refreshDisplay();
        }
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_manage_shopping_list, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
		
		this.menu = menu;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        switch(id) {
	        case R.id.action_add:
	        	dbAdapter.open();
	        	
	        	// The version is read from the database on every tap. For example, version 1 with
	        	// one list stored opens the upgrade dialog and the break skips
	        	// ShoppingListAddActivity, while version 1 with no lists, or version 2, falls
	        	// through to the add activity.
	        	int priceCruncherVersion = dbAdapter.getPriceCruncherVersion();
	        	
	        	dbAdapter.close();
	        	
	        	//The free version allows a single shopping list
	        	if(priceCruncherVersion == 1 && shoppingLists.size() >= 1) {
	        		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
	        		
	        		alertDialogBuilder.setTitle(R.string.header_upgrade_to_pro);
	        		alertDialogBuilder
	        						.setMessage(R.string.max_shopping_list_count_text)
	        						.setCancelable(false)
	        						.setPositiveButton(getResources().getString(R.string.upgrade_now), new DialogInterface.OnClickListener() {
	        							//Upgrade now button
	        							public void onClick(DialogInterface dialog, int id){
	    	        						Intent intent;
	    	        						
	    	        						// A null installer name means no installing package is
	    	        						// recorded, so the Play market link is used.
	    	        						if(getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()) == null) {
	    	        							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_market_link)));
	    	        						} else {
	    	        							// Only the com.amazon.venezia installer gets the
	    	        							// Amazon link; com.android.vending and any other
	    	        							// installer get the Play market link.
	    	        							if(getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()).equals("com.android.vending")) {
	    	        								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_market_link)));
	    	        							} else if (getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()).equals("com.amazon.venezia")) {
	    	        								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_amazon_market_link)));
	    	        							} else {
	    	        								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_market_link)));
	    	        							}
	    	        						}
	    	        						
	    	        						// This checks that some activity can handle the view
	    	        						// intent before starting it; startActivity would
	    	        						// otherwise throw ActivityNotFoundException.
	    	        						if(getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0 ) {
	    	        							startActivity(intent);
	    	        						} else {
	    	        							//Neither, Google Play or Amazon Market is installed
	    	    	        					Helper.showToast(getActivity(), R.string.cannot_upgrade_text);
	    	        						}
	    							}
	    						})
	    						.setNegativeButton(getResources().getString(R.string.upgrade_later), new DialogInterface.OnClickListener() {
	    							//Upgrade later button
	    							public void onClick(DialogInterface dialog, int id) {
	    								dialog.cancel();
	    							}
	    						});
	        		// The dialog is shown before findViewById because the message TextView exists
	        		// only once the dialog is on screen; its text is then centered.
	        		AlertDialog alertDialog = alertDialogBuilder.show();
	        		TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
	        		messageText.setGravity(Gravity.CENTER);
	        		alertDialog.show();
	        		
	        		break;
	        	}
	        	
	        	Intent intent = new Intent(getActivity(), ShoppingListAddActivity.class);
	        	startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_ADD);
	        	
	        	break;
	        default:
	        	break;
	        }
         
        return super.onOptionsItemSelected(item);
    }
}
