/*
 * Robolectric tests of the shopping lists screen and of putting items on a list, plus the static
 * helpers that ShoppingListEntriesTest imports. Data is seeded directly through short-lived
 * DBAdapter instances: db() opens one and each helper closes it. Preferences are written to the
 * same named file the app uses. lists() launches the app into the static main and opens the lists
 * fragment; open() then clicks its first list. Interaction helpers build row views from the
 * adapter, fire clicks or context menu picks, and call AppLauncher.idle before results are read.
 * Query helpers return the shown texts or the stored rows for the assertions.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the shopping lists screen and of adding entries to a list. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
	/**
	 * Static so the static helpers shared with ShoppingListEntriesTest can reach the launched
	 * activity. lists() replaces it on every launch.
	 */
	static Activity main;

	// ---- jobs ----

	@Test
	public void addsListAndRefusesEmptyName() throws Exception {
		ShoppingListFragment lists = lists();
		// The add action on the launcher menu opens the add-list screen.
		shadowOf(main).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(main);
		// Saving with no name gives the enter-name toast and adds nothing.
		add.findViewById(R.id.button_save).performClick();
		assertToast(R.string.toast_shopping_list_enter_name);
		// The name is padded with spaces, yet the row shows "Weekly", so the spaces do not reach
		// the list.
		type(add, R.id.input_name, "  Weekly  ");
		add.findViewById(R.id.button_save).performClick();
		assertToast(R.string.toast_shopping_list_added);
		AppLauncher.back(main, add);
		assertEquals("[Weekly]", rows(lists.getListView(), R.id.shopping_list_name).toString());
		assertEquals(1, allLists().size());
	}

	@Test
	public void renamesList() throws Exception {
		list("Weekly");
		ShoppingListFragment lists = lists();
		// Context entry 101 on the lists screen opens the edit screen prefilled with the list
		// name.
		contextItem(lists, lists.getListView(), 0, 101);
		Activity edit = AppLauncher.next(main);
		assertEquals("Weekly", text(edit, R.id.input_name));
		type(edit, R.id.input_name, "Party");
		edit.findViewById(R.id.button_update).performClick();
		assertToast(R.string.toast_shopping_list_updated);
		AppLauncher.back(main, edit);
		assertEquals("[Party]", rows(lists.getListView(), R.id.shopping_list_name).toString());
		assertEquals("Party", allLists().get(0).getName());
	}

	@Test
	public void deletesListWhenConfirmed() throws Exception {
		long id = list("Weekly");
		entry(id, "Milk", 14, 0);
		ShoppingListFragment lists = lists();
		// Context entry 102 deletes after confirmation. The list's entries go with it, so
		// entries(id) is empty afterwards.
		contextItem(lists, lists.getListView(), 0, 102);
		confirm();
		assertToast(R.string.toast_shopping_list_deleted);
		assertEquals(0, lists.getListView().getAdapter().getCount());
		assertTrue(allLists().isEmpty());
		assertTrue(entries(id).isEmpty());
	}

	@Test
	public void opensListWithCountAndCostWithTax() throws Exception {
		long id = list("Weekly");
		long milk = entry(id, "Milk", 14, 0);
		entry(id, "Bread", 8, 1);
		price(milk, 4.00, 2, 203, id); // 2 L at 4.00, list wants 2 x 2 L = 8.00
		// A 10 percent tax on 8.00 gives the 8.80 in the parentheses.
		pref().edit().putFloat("sales_tax", 10f).commit();
		ShoppingListActivity list = open();
		assertEquals("Weekly", text(list, R.id.shopping_list_label));
		// Only Milk is outstanding. Checked-off Bread is drawn after the completed label.
		assertEquals(list.getString(R.string.one_item_outstanding), text(list, R.id.items_outstanding));
		assertEquals("[Milk, " + list.getString(R.string.label_completed_items) + ", Bread]",
				screen(list).toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.footer_totals).getVisibility());
		assertEquals("$8.00 ($8.80 " + list.getString(R.string.with_tax) + ")",
				text(list, R.id.estimated_total_cost));
	}

	@Test
	public void quickAddsExistingAndNewNameAndRefusesEmpty() throws Exception {
		long id = list("Weekly");
		long cola = item("Cola", 7);
		ShoppingListActivity list = open();
		// Quick add with an empty field gives the enter-name toast.
		list.findViewById(R.id.button_add).performClick();
		assertToast(R.string.toast_item_enter_name);
		type(list, R.id.input_quick_add, "Cola");
		list.findViewById(R.id.button_add).performClick();
		assertToast(R.string.toast_item_added_to_list);
		// The field is cleared after a successful add.
		assertEquals("", text(list, R.id.input_quick_add));
		type(list, R.id.input_quick_add, "Kumquat");
		list.findViewById(R.id.button_add).performClick();
		// Kumquat has no catalogue item, so the add creates one and lists it after Cola.
		assertEquals("[Cola, Kumquat]", screen(list).toString());
		List<ShoppingListItemPrice> rows = entries(id);
		assertEquals(cola, rows.get(0).getItemPrice().getItem().getId());
		// The new item gets category 39, and its entry gets purchase quantity 1.
		assertEquals(39, rows.get(1).getItemPrice().getItem().getCategoryId());
		assertEquals(1, rows.get(1).getPurchaseQuantity());
	}

	@Test
	public void addsNewItemWithDetailsAndChecksMistakes() throws Exception {
		long id = list("Weekly");
		ShoppingListActivity list = open();
		shadowOf(list).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(list);
		add.findViewById(R.id.button_save).performClick();
		assertToast(R.string.toast_item_enter_name);
		type(add, R.id.input_name, "Eggs");
		// Once the name check passes, an empty purchase quantity makes save fail with its own
		// toast.
		type(add, R.id.input_purchase_quantity, "");
		add.findViewById(R.id.button_save).performClick();
		assertToast(R.string.toast_item_enter_purchase_quantity);
		select(add, R.id.input_category, 14);
		type(add, R.id.input_purchase_quantity, "2");
		type(add, R.id.input_unit_quantity, "12");
		// Unit 9901 reveals the custom unit name field.
		select(add, R.id.input_unit, 9901);
		assertEquals(View.VISIBLE, add.findViewById(R.id.input_custom_unit_name).getVisibility());
		type(add, R.id.input_custom_unit_name, "Egg");
		add.findViewById(R.id.button_save).performClick();
		assertToast(R.string.toast_item_added);
		AppLauncher.back(list, add);
		assertEquals("[Eggs]", screen(list).toString());
		// Typed as "Egg", the unit is stored lower case as "egg" and shown on the row as "eggs"
		// after 2 x 12.0.
		assertEquals("Quantity: 2 x 12.0 eggs", rowText(list, 0, R.id.item_quantity));
		ShoppingListItemPrice entry = entries(id).get(0);
		assertEquals(14, entry.getItemPrice().getItem().getCategoryId());
		assertEquals("egg", entry.getItemPrice().getItem().getCustomUnitName());
		assertEquals(9901, entry.getShoppingItemUnitId());
	}

	@Test
	public void addsTickedCatalogueItemsAndUnchecksCompleted() throws Exception {
		long id = list("Weekly");
		entry(id, "Bagels", 8, 1);
		item("Cola", 7);
		item("Tea", 7);
		ShoppingListActivity list = open();
		shadowOf(list).clickMenuItem(R.id.action_add_item_from_list);
		ItemsAddFromListActivity pick = (ItemsAddFromListActivity) AppLauncher.next(list);
		ListView catalogue = pick.getListView();
		// The picker lists every catalogue item, including Bagels, which is already on the list.
		assertEquals("[Bagels, Cola, Tea]", rows(catalogue, R.id.item_name).toString());
		// Ticks Bagels and Cola, leaving Tea unticked.
		click(catalogue, 0);
		click(catalogue, 1);
		pick.findViewById(R.id.button_add).performClick();
		assertToast(R.string.toast_items_added);
		// The result intent reports both ticked items as added.
		assertEquals(2, shadowOf(pick).getResultIntent().getIntExtra("ItemsAddedToList", 0));
		AppLauncher.back(list, pick);
		// Bagels was already on the list and checked off; it comes back unchecked instead of as a
		// second entry, and Cola is added. The list ends with 2 entries.
		assertEquals("[Bagels, Cola]", screen(list).toString());
		assertEquals(2, entries(id).size());
		assertEquals(0, entries(id).get(0).getCompletedFlag());
	}

	@Test
	public void checksOffAndUnchecksUnderCategoryHeaders() throws Exception {
		long id = list("Weekly");
		entry(id, "Bagels", 8, 0);
		entry(id, "Cola", 7, 0);
		// View preference 1 groups rows under category headers, in the order Beverages, then
		// Bread.
		pref().edit().putInt("shopping_list_view_preference", 1).commit();
		ShoppingListActivity list = open();
		assertEquals("[Beverages, Cola, Bread, Bagels]", screen(list).toString());
		// Position 1 is Cola, below its header. Checking it off moves Beverages and Cola below the
		// completed label, and Cola, second by name, is stored as completed.
		click(list.getListView(), 1);
		String done = list.getString(R.string.label_completed_items);
		assertEquals("[Bread, Bagels, " + done + ", Beverages, Cola]", screen(list).toString());
		assertEquals(1, entries(id).get(1).getCompletedFlag());
		// Cola is now at position 4, below the completed label. Clicking it unchecks it and
		// restores the first layout.
		click(list.getListView(), 4);
		assertEquals("[Beverages, Cola, Bread, Bagels]", screen(list).toString());
		assertEquals(0, entries(id).get(1).getCompletedFlag());
	}

	// ---- helpers ----

	static DBAdapter db() {
		// Opens a new adapter on the application context. The caller must close it.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	static android.content.SharedPreferences pref() {
		// Mode 0 is Context.MODE_PRIVATE. This is the file the app's preference keys are read
		// from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("ca.bralaren.pricecruncher.free", 0);
	}

	static List<ShoppingList> allLists() {
		DBAdapter db = db();
		List<ShoppingList> lists = db.findAllShoppingLists();
		db.close();
		return lists;
	}

	static long list(String name) {
		ShoppingList list = new ShoppingList();
		list.setName(name);
		DBAdapter db = db();
		long id = db.createShoppingList(list).getId();
		db.close();
		return id;
	}

	static long item(String name, long category) {
		Item item = new Item();
		item.setName(name);
		item.setDescription("");
		item.setCategoryId(category);
		item.setActiveFlag(1);
		DBAdapter db = db();
		long id = db.createItem(item).getId();
		db.close();
		return id;
	}

	/** A list entry of a new item, 2 x 2 L, open (0) or checked off (1). */
	static long entry(long list, String name, long category, int completed) {
		// Each call creates a new catalogue item, even when the name repeats.
		long item = item(name, category);
		DBAdapter db = db();
		// Adds the item, then looks for its row among all the list's rows by item id to set the
		// quantities.
		db.addItemToShoppingList(item, list, 3, 1);
		List<ShoppingListItemPrice> rows = db.findAllShoppingListItems(list, false, 1, 1, 1);
		for (ShoppingListItemPrice row : rows) {
			if (row.getItemPrice().getItem().getId() == item) {
				// Sets 2 purchases of 2 in unit 203 on the row and stores it.
				row.setPurchaseQuantity(2);
				row.setShoppingItemQuantity(2);
				row.setShoppingItemUnitId(203);
				db.updateItemInShoppingList(row);
				if (completed == 1) {
					// A completed value of 1 checks the row off after its quantities are stored.
					// Any other value leaves it open.
					db.completeItemInShoppingList(row);
				}
			}
		}
		db.close();
		return item;
	}

	static void price(long item, double price, double quantity, long unit, long list) {
		ca.bralaren.pricecruncher.free.model.Price p = new ca.bralaren.pricecruncher.free.model.Price();
		p.setItemId(item);
		p.setBrand("");
		// Dated today in yyyyMMdd, so it counts as the most recent price.
		p.setPriceDate(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
		p.setPrice(price);
		p.setQuantity(quantity);
		p.setBulkQuantity(1);
		p.setUnitId(unit);
		// Unit and comparable prices are price divided by quantity, for example 4.00 / 2 = 2.00.
		p.setUnitPrice(price / quantity);
		p.setComparablePrice(price / quantity);
		p.setActiveFlag(1);
		DBAdapter db = db();
		db.createPrice(p);
		db.close();
	}

	/** The list's entries by item name. */
	static List<ShoppingListItemPrice> entries(long list) {
		DBAdapter db = db();
		List<ShoppingListItemPrice> rows = db.findAllShoppingListItems(list, false, 1, 1, 1);
		db.close();
		return rows;
	}

	static ShoppingListFragment lists() throws Exception {
		// Each call launches afresh and stores the activity in main, so every test using lists()
		// or open() starts from a new launch.
		main = AppLauncher.launch();
		return (ShoppingListFragment) AppLauncher.navigate(main, 0);
	}

	/** Opens the first shopping list from the launcher. */
	static ShoppingListActivity open() throws Exception {
		// Clicks the first row; the tests that call this seed a single list.
		click(lists().getListView(), 0);
		return (ShoppingListActivity) AppLauncher.next(main);
	}

	static void click(ListView listView, int position) {
		// Builds a fresh row view from the adapter and clicks it with the adapter's id, so the row
		// does not need to be laid out first.
		View row = listView.getAdapter().getView(position, null, listView);
		listView.performItemClick(row, position, listView.getAdapter().getItemId(position));
		AppLauncher.idle();
	}

	/** Long-presses a row and picks the context menu entry. */
	static void contextItem(Object owner, ListView listView, int position, int itemId) {
		// Builds the menu info the list would pass. The owner's onCreateContextMenu fills a real
		// menu, and the item with itemId is then selected, so the owner decides which menu is
		// built.
		View row = listView.getAdapter().getView(position, null, listView);
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position,
				listView.getAdapter().getItemId(position));
		ContextMenuBuilder menu = new ContextMenuBuilder(listView.getContext());
		// The owner is either an activity or a framework Fragment; anything else fails the cast.
		if (owner instanceof Activity) {
			((Activity) owner).onCreateContextMenu(menu, listView, info);
			((Activity) owner).onContextItemSelected(menu.findItem(itemId));
		} else {
			((android.app.Fragment) owner).onCreateContextMenu(menu, listView, info);
			((android.app.Fragment) owner).onContextItemSelected(menu.findItem(itemId));
		}
		AppLauncher.idle();
	}

	static void confirm() {
		// Accepts the most recently shown alert dialog, so it must be called right after the
		// action that shows it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppLauncher.idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		AppLauncher.idle();
	}

	/** Selects the spinner entry whose adapter id is the given one. */
	static void select(Activity activity, int id, long itemId) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// Matches by adapter id, not position. With no match, the selection is left as it was.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getAdapter().getItemId(i) == itemId) {
				spinner.setSelection(i);
			}
		}
		AppLauncher.idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void assertToast(int id) {
		// Compares only with the latest toast, so each check must follow the action that raised
		// it.
		assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
	}

	/** The texts of one view in every row. */
	static List<String> rows(ListView listView, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View row = listView.getAdapter().getView(i, null, listView);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The shopping list as shown: item names, category headers and the completed label. */
	static List<String> screen(ShoppingListActivity list) {
		ListView listView = list.getListView();
		ListAdapter adapter = listView.getAdapter();
		List<String> texts = new ArrayList<String>();
		// Every row is built, and each of the three ids it contains adds its text in that order. A
		// header row adds just its category name, and an item row just its name.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			for (int id : new int[] { R.id.item_name, R.id.category_name, R.id.completed_items_label }) {
				if (row.findViewById(id) != null) {
					texts.add(((TextView) row.findViewById(id)).getText().toString());
				}
			}
		}
		return texts;
	}

	static String rowText(ShoppingListActivity list, int position, int id) {
		View row = list.getListView().getAdapter().getView(position, null, list.getListView());
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
