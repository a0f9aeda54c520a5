package ca.bralaren.pricecruncher.free;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

/*
 * This class starts the app: it hosts the six screens and switches between them through the
 * action bar's list navigation
 */
public class MainActivity extends Activity implements ActionBar.OnNavigationListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(),
				android.R.layout.simple_spinner_dropdown_item,
				getResources().getStringArray(R.array.navigation_sections));
		actionBar.setListNavigationCallbacks(adapter, this);

		// Reopens the last screen that recorded itself; the item list when none has yet.
		int startingFragment = getSharedPreferences("ca.bralaren.pricecruncher.free",
				Context.MODE_PRIVATE).getInt("starting_fragment", DBOpenHelper.ITEM_LIST_FRAGMENT);
		// There is no fragment code 2, so codes 3 and 4 sit at positions 2 and 3.
		actionBar.setSelectedNavigationItem(startingFragment > 2 ? startingFragment - 1 : startingFragment);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		Fragment fragment;
		switch (itemPosition) {
		case 0:
			fragment = new ShoppingListFragment();
			break;
		case 1:
			fragment = new ItemListFragment();
			break;
		case 2:
			fragment = new QuickCompareFragment();
			break;
		case 3:
			fragment = new DiscountCalculatorFragment();
			break;
		case 4:
			fragment = new SettingsFragment();
			break;
		default:
			fragment = new DataManagementFragment();
			break;
		}
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		return true;
	}
}
