/*
 * Robolectric tests of the store list opened from settings: adding, renaming and deleting a store,
 * and how each change shows on the item list and in the store spinner of the add-item screen.
 * openStoreList launches the app into main and opens the manage-stores screen. storeDropdown and
 * storeOnItemRow navigate from that same main, so openStoreList must run first in each test.
 * Stores are edited through the row's context menu, shown as a dialog whose entry 0 edits and
 * entry 1 deletes. seedPriceAt writes an item with one price linked to a new store directly to the
 * database.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

	/**
	 * Set by openStoreList. The dropdown and item-row helpers navigate from it.
	 */
	private Activity main;

	@Test
	public void addStoreListsItAndOffersItWhenAddingAnItem() throws Exception {
		Activity stores = openStoreList();
		// With no stores, the empty view is shown with its text.
		assertEquals(View.VISIBLE, stores.findViewById(R.id.empty_list).getVisibility());
		assertEquals(stores.getString(R.string.store_list_empty_text),
				((TextView) stores.findViewById(R.id.empty_list)).getText().toString());

		shadowOf(stores).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(stores);
		// Saving an empty name gives a toast, and the add screen stays open.
		add.findViewById(R.id.button_save).performClick();
		AppLauncher.idle();
		assertEquals(add.getString(R.string.toast_store_enter_name), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.input_name)).setText(" Corner Shop ");
		add.findViewById(R.id.button_save).performClick();
		AppLauncher.back(stores, add);

		// The empty view is hidden once a store exists.
		assertEquals(View.GONE, stores.findViewById(R.id.empty_list).getVisibility());
		assertEquals(List.of("Corner Shop"), listed(stores));
		assertTrue(storeDropdown().contains("Corner Shop"));
	}

	@Test
	public void renameStoreShowsNewNameInListAndOnItsPrice() throws Exception {
		long itemId = seedPriceAt("Old Shop");
		Activity stores = openStoreList();

		// Entry 0 opens the edit screen prefilled with the store name.
		pickFromContextMenu(stores, 0);
		Activity edit = AppLauncher.next(stores);
		EditText name = (EditText) edit.findViewById(R.id.input_name);
		assertEquals("Old Shop", name.getText().toString());
		name.setText("New Shop");
		edit.findViewById(R.id.button_update).performClick();
		AppLauncher.back(stores, edit);

		assertEquals(List.of("New Shop"), listed(stores));
		// The item row shows the new name, so the rename reaches the store linked to the price.
		assertEquals("New Shop", storeOnItemRow(itemId).getText().toString());
	}

	@Test
	public void deleteStoreRemovesItButKeepsItsPrices() throws Exception {
		long itemId = seedPriceAt("Gone Shop");
		Activity stores = openStoreList();

		// Entry 1 asks for confirmation, and the positive button deletes.
		pickFromContextMenu(stores, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppLauncher.idle();

		assertEquals(stores.getString(R.string.toast_store_deleted), ShadowToast.getTextOfLatestToast());
		assertTrue(listed(stores).isEmpty());
		assertEquals(View.VISIBLE, stores.findViewById(R.id.empty_list).getVisibility());
		DBAdapter db = new DBAdapter(stores);
		db.open();
		List<Price> prices = db.findAllPrices(itemId, 0);
		db.close();
		assertEquals(1, prices.size());
		// The price survives with no store, and the item row then hides its store view.
		assertNull(prices.get(0).getStore());
		assertEquals(View.GONE, storeOnItemRow(itemId).getVisibility());
		assertFalse(storeDropdown().contains("Gone Shop"));
	}

	/** Launcher, Settings, then the manage-stores button. */
	private Activity openStoreList() throws Exception {
		main = AppLauncher.launch();
		// Settings is index 4. Its manage-stores button starts the store list activity, which next
		// returns.
		AppLauncher.navigate(main, 4).getView().findViewById(R.id.button_manage_store).performClick();
		AppLauncher.idle();
		return AppLauncher.next(main);
	}

	/** Long-presses the first store row and picks the context menu entry (0 edit, 1 delete). */
	private void pickFromContextMenu(Activity stores, int entry) {
		ListView list = (ListView) stores.findViewById(R.id.list);
		// Long-presses the first laid-out child. The menu shows as an alert dialog, and its entry
		// is clicked by index.
		list.showContextMenuForChild(list.getChildAt(0));
		AppLauncher.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		AppLauncher.idle();
	}

	private static List<String> listed(Activity stores) {
		ListView list = (ListView) stores.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.store_name)).getText().toString());
		}
		return names;
	}

	/** The store names offered by the add-item screen (items, then add). */
	private List<String> storeDropdown() throws Exception {
		// The items screen is index 1. Its add action opens the add-item screen, whose store
		// spinner is read.
		AppLauncher.navigate(main, 1);
		shadowOf(main).clickMenuItem(R.id.action_add);
		Activity itemAdd = AppLauncher.next(main);
		Adapter adapter = ((Spinner) itemAdd.findViewById(R.id.input_store)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The spinner's entries are Store objects, and each one contributes its name.
			names.add(((Store) adapter.getItem(i)).getName());
		}
		return names;
	}

	/** The store shown on the item's row of the item list. */
	private TextView storeOnItemRow(long itemId) {
		ListView list = ((android.app.ListFragment) AppLauncher.navigate(main, 1)).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by adapter id against the item id.
			if (list.getAdapter().getItemId(i) == itemId) {
				return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.store_name);
			}
		}
		// Fails the test when no row has that id.
		throw new AssertionError("item not listed");
	}

	/** An item with one price bought at a new store; returns the item id. */
	private static long seedPriceAt(String storeName) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Store store = new Store();
		store.setName(storeName);
		store.setDisplayOrder(1);
		store = db.createStore(store);
		Item item = new Item();
		item.setName("Milk");
		item.setDescription("");
		item.setCategoryId(1);
		item.setActiveFlag(1);
		item = db.createItem(item);
		Price price = new Price();
		price.setItemId(item.getId());
		price.setBrand("");
		price.setPriceDate(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		price.setPrice(2.5);
		price.setQuantity(1);
		price.setBulkQuantity(1);
		price.setUnitId(401);
		price.setUnitPrice(2.5);
		price.setComparablePrice(2.5);
		price.setActiveFlag(1);
		// The price returned by createPrice is linked to the store. That link is what the rename
		// and delete tests observe on the item row.
		db.associatePriceToStore(db.createPrice(price), store);
		db.close();
		return item.getId();
	}
}
