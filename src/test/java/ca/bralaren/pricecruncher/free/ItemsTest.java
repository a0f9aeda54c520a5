/*
 * Covers the items section through the UI: listing and searching items, accent-blind brand
 * suggestions, switching views, adding items and first prices, crunching a new price against the
 * best one, sharing, favourites, editing and deleting. Most tests start with openItems, which
 * launches the app in the items section, then act through add, compare or edit screens built by
 * AppLauncher.next. Results go back with AppLauncher.back so the list reloads. Some items are
 * seeded straight into the database first; rows and rowText read the list through its adapter, and
 * prices reads saved prices back.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.util.DropdownAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
	private Activity main;
	/**
	 * Items fragment of the current launch; openItems replaces it, so rows and rowText read the
	 * newest launch.
	 */
	private ItemListFragment list;

	private void openItems() throws Exception {
		main = AppLauncher.launch();
		list = (ItemListFragment) AppLauncher.navigate(main, 1);
	}

	/**
	 * Idles after setting the text so watchers and anything they post run before the next step.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		AppLauncher.idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppLauncher.idle();
	}

	/** Picks the dropdown entry with the given id. */
	private static void pick(Activity a, int spinnerId, long entryId) {
		Spinner spinner = (Spinner) a.findViewById(spinnerId);
		// The adapter maps the entry id to its position, so tests pick entries by id whatever
		// their order.
		spinner.setSelection(((DropdownAdapter<?>) spinner.getAdapter()).getPosition(entryId));
		AppLauncher.idle();
	}

	/** Names of the rows shown (category headers included). */
	private List<String> rows() {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A category header is an ItemPrice as well, and its item name is the category name,
			// as the expected lists show.
			names.add(((ItemPrice) adapter.getItem(i)).getItem().getName());
		}
		return names;
	}

	/** Text of a view in the shown row at the position. */
	private String rowText(int position, int viewId) {
		ListView lv = list.getListView();
		// A fresh row view is built from the adapter, so any position can be read without layout.
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/** Adds an item with a first price through the add screen, as a user does. */
	private void addItem(String name, long categoryId, String price, String quantity, long unitId)
			throws Exception {
		// Opening the add screen from main's menu makes main its caller, so back can hand its
		// result over.
		shadowOf(main).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(main);
		type(add, R.id.input_name, name);
		pick(add, R.id.input_category, categoryId);
		type(add, R.id.input_price, price);
		type(add, R.id.input_quantity, quantity);
		pick(add, R.id.input_unit, unitId);
		click(add, R.id.button_save);
		// Back hands the result to main, which reloads the list.
		AppLauncher.back(main, add);
	}

	@Test
	public void browseAndSearchItems() throws Exception {
		openItems();
		// With no items the empty view shows the welcome text.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welcome_text),
				((TextView) main.findViewById(R.id.empty_list)).getText().toString());
		addItem("Baker's Bread", 8, "2.50", "500", 101);
		addItem("Milk", 14, "4", "2", 203);
		// Each item follows its category header; the expected rows show category 8 as Bread and
		// category 14 as Dairy, Eggs & Cheese.
		assertEquals("[Bread, Baker's Bread, Dairy, Eggs & Cheese, Milk]", rows().toString());
		// Row 1 is the item under the first header; its price line shows the price over the
		// quantity and unit.
		assertEquals("$2.50 / 500.0 g", rowText(1, R.id.price));

		// The apostrophe in the search must not break it, and the match keeps its header.
		type(main, R.id.input_search, "baker's");
		assertEquals("[Bread, Baker's Bread]", rows().toString());
		// Cheese appears only in a category name and the search leaves no rows, so only item names
		// are matched and the empty view shows.
		type(main, R.id.input_search, "cheese");
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_list).getVisibility());
		click(main, R.id.button_clear);
		assertEquals("", ((TextView) main.findViewById(R.id.input_search)).getText().toString());
		// Clearing empties the field and brings back both items with their headers.
		assertEquals(4, rows().size());
	}

	@Test
	public void frenchBrandSuggestionsIgnoreAccents() throws Exception {
		// The default locale is process-wide, so it is set back in finally whatever the outcome.
		Locale english = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			// Sets the show_brand_field preference before launch so the add screen is built with
			// it on.
			RuntimeEnvironment.getApplication().getSharedPreferences("ca.bralaren.pricecruncher.free", 0)
					.edit().putBoolean("show_brand_field", true).commit();
			openItems();
			shadowOf(main).clickMenuItem(R.id.action_add);
			Activity add = AppLauncher.next(main);
			type(add, R.id.input_name, "Crème");
			type(add, R.id.input_price, "3");
			type(add, R.id.input_quantity, "250");
			// The saved brand is the only suggestion the next add screen can offer.
			type(add, R.id.input_brand, "Crème Fraîche Co");
			click(add, R.id.button_save);
			AppLauncher.back(main, add);

			shadowOf(main).clickMenuItem(R.id.action_add);
			Filterable brands = (Filterable) ((AutoCompleteTextView) AppLauncher.next(main)
					.findViewById(R.id.input_brand)).getAdapter();
			// Each filter runs on its own thread; its count is read once it has been published.
			for (String typed : new String[] { "lait", "creme", "lait", "FRAICHE", "lait", "co" }) {
				// count starts at -1 so the wait can tell a published result, even 0, from none
				// yet.
				final int[] count = { -1 };
				brands.getFilter().filter(typed, new Filter.FilterListener() {
					@Override
					public void onFilterComplete(int filtered) {
						count[0] = filtered;
					}
				});
				// Waits at most 500 rounds of 10 ms, about five seconds, idling so the result is
				// published on the main looper.
				for (int wait = 0; count[0] < 0 && wait < 500; wait++) {
					Thread.sleep(10);
					AppLauncher.idle();
				}
				// lait matches no word and gives 0; creme drops the accent, FRAICHE the case and
				// the accent, and co matches the last word, each giving 1. Running lait between
				// them shows each filter starts from all brands, not from the last result.
				assertEquals(typed, typed.equals("lait") ? 0 : 1, count[0]);
			}
		} finally {
			Locale.setDefault(english);
		}
	}

	/** Item without a price, as a shopping list quick-add leaves it. */
	private static long seed(String name, long categoryId, int favourite) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Item item = new Item();
		item.setName(name);
		item.setDescription("");
		item.setCategoryId(categoryId);
		item.setFavouriteFlag(favourite);
		item.setActiveFlag(1);
		long id = db.createItem(item).getId();
		db.close();
		return id;
	}

	/**
	 * Saved prices of one item, read back through DBAdapter; the 2 is passed as it stands.
	 */
	private static List<Price> prices(long itemId) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		List<Price> prices = db.findAllPrices(itemId, 2);
		db.close();
		return prices;
	}

	/** Taps the row at the position and builds the compare screen it opens. */
	private Activity open(int position) throws Exception {
		ListView lv = list.getListView();
		// Clicks the row with a freshly built view of it, then builds the screen that click
		// started.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return AppLauncher.next(main);
	}

	/** Long-presses the row and picks the context menu entry. */
	private void context(int position, int entryId) {
		ListView lv = list.getListView();
		// Instead of a long press, the fragment's own context menu callbacks are called with a
		// menu built here and the row's position as menu info; entryId is the id of the entry
		// chosen.
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		list.onCreateContextMenu(menu, lv, new AdapterView.AdapterContextMenuInfo(
				lv.getAdapter().getView(position, null, lv), position, position));
		list.onContextItemSelected(menu.findItem(entryId));
		AppLauncher.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void switchView() throws Exception {
		// Neither seeded item has a price, and only Soap is a favourite.
		seed("Hammer", 22, 0);
		seed("Soap", 12, 1);
		openItems();
		addItem("Milk", 14, "4", "2", 203);
		// Three items, each under its own header, make six rows in the starting view.
		assertEquals(6, rows().size());
		// Expected rows after each press of the view button, in order: items with prices,
		// favourites, food items, then all again. Only Milk has a price, Soap is the favourite,
		// and Milk alone shows as food.
		String[] views = { "[Dairy, Eggs & Cheese, Milk]", "[Cleaning & Household, Soap]",
				"[Dairy, Eggs & Cheese, Milk]",
				"[Cleaning & Household, Soap, Dairy, Eggs & Cheese, Milk, Home Improvement, Hammer]" };
		// Each press shows a toast naming the view now in use.
		int[] toasts = { R.string.view_items_with_prices, R.string.view_favorites,
				R.string.view_all_food_items, R.string.view_all };
		int[] icons = { R.drawable.ic_action_view_items_with_prices, R.drawable.ic_action_view_favorites,
				R.drawable.ic_action_view_food_items, R.drawable.ic_action_view_all };
		for (int i = 0; i < views.length; i++) {
			shadowOf(main).clickMenuItem(R.id.action_change_view);
			AppLauncher.idle();
			assertEquals(main.getString(toasts[i]), toast());
			assertEquals(views[i], rows().toString());
			if (i == 1) { // the choice is kept for the next start
				openItems();
				assertEquals(views[1], rows().toString());
			}
			// The menu icon is checked by the drawable resource it was created from.
			assertEquals(icons[i], shadowOf(shadowOf(main).getOptionsMenu()
					.findItem(R.id.action_change_view).getIcon()).getCreatedFromResId());
		}
	}

	@Test
	public void addItemWithFirstPrice() throws Exception {
		openItems();
		shadowOf(main).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(main);
		type(add, R.id.input_name, "Cola");
		// Category 7, a multipack of 6 packs of 355 at unit 204, on sale, at a new store named in
		// the extra field; picking store entry 2 is what calls for that name.
		pick(add, R.id.input_category, 7);
		type(add, R.id.input_price, "6");
		click(add, R.id.multipack);
		type(add, R.id.input_bulk_quantity, "6");
		type(add, R.id.input_quantity, "355");
		pick(add, R.id.input_unit, 204);
		click(add, R.id.sale_price_image);
		pick(add, R.id.input_store, 2);
		type(add, R.id.input_new_store_name, "Corner Shop");
		click(add, R.id.button_save);
		assertEquals(main.getString(R.string.toast_item_added), toast());
		AppLauncher.back(main, add);
		assertEquals("[Beverages, Cola]", rows().toString());
		// The price line shows the pack count before the quantity.
		assertEquals("$6.00 / 6 x 355.0 mL", rowText(1, R.id.price));
		assertEquals("Corner Shop", rowText(1, R.id.store_name));
		Price price = prices(((ItemPrice) list.getListAdapter().getItem(1)).getItem().getId()).get(0);
		assertEquals(6, price.getBulkQuantity());
		assertEquals(1, price.getSaleFlag());
		// The unit price divides the price by the quantity and then by the packs: 6 / 355 / 6 is
		// about 0.0028.
		assertEquals(6.0 / 355 / 6, price.getUnitPrice(), 1e-9);

		// The new store is offered next time, and chosen again it is not made twice.
		shadowOf(main).clickMenuItem(R.id.action_add);
		add = AppLauncher.next(main);
		type(add, R.id.input_name, "Juice");
		type(add, R.id.input_price, "3");
		type(add, R.id.input_quantity, "1");
		// Picks the store saved with Cola by its id.
		pick(add, R.id.input_store, price.getStore().getId());
		// A pack count typed and then unticked again leaves one pack.
		click(add, R.id.multipack);
		type(add, R.id.input_bulk_quantity, "3");
		click(add, R.id.multipack);
		click(add, R.id.button_save);
		AppLauncher.back(main, add);
		// Juice got no category picked and lands under Apparel, listed before Beverages.
		assertEquals("[Apparel, Juice, Beverages, Cola]", rows().toString());
		Price juice = prices(((ItemPrice) list.getListAdapter().getItem(1)).getItem().getId()).get(0);
		// Both prices point at the same store row, so choosing it again made no new store.
		assertEquals(price.getStore().getId(), juice.getStore().getId());
		assertEquals(1, juice.getBulkQuantity());
		// With one pack, 3 / 1 / 1 gives 3.0.
		assertEquals(3.0, juice.getUnitPrice(), 1e-9);
	}

	@Test
	public void addItemRefusesMistakes() throws Exception {
		openItems();
		shadowOf(main).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(main);
		// The checks run in order: name first, then price, then a store name when entry 2 is
		// picked.
		click(add, R.id.button_save);
		assertEquals(add.getString(R.string.toast_item_enter_name), toast());
		type(add, R.id.input_name, "Tea");
		click(add, R.id.button_save);
		assertEquals(add.getString(R.string.toast_item_enter_price), toast());
		type(add, R.id.input_price, "2");
		type(add, R.id.input_quantity, "1");
		pick(add, R.id.input_store, 2);
		click(add, R.id.button_save);
		assertEquals(add.getString(R.string.toast_item_enter_store_name), toast());
		assertFalse(add.isFinishing());
		DBAdapter db = new DBAdapter(add);
		db.open();
		// findItemId gives -1 for a name with no item, so nothing was saved.
		assertEquals(-1, db.findItemId("Tea"));
		db.close();
	}

	@Test
	public void addFirstPriceToItemWithout() throws Exception {
		long id = seed("Flour", 35, 0);
		openItems();
		// Without a price the row shows the no-history text.
		assertEquals(main.getString(R.string.no_purchase_history_text), rowText(1, R.id.unit_price));
		Activity compare = open(1);
		// For an item with no price the compare screen offers save, not crunch.
		assertEquals(View.VISIBLE, compare.findViewById(R.id.button_save).getVisibility());
		assertEquals(View.GONE, compare.findViewById(R.id.button_crunch).getVisibility());
		type(compare, R.id.input_price, "3");
		type(compare, R.id.input_quantity, "2");
		pick(compare, R.id.input_unit, 102);
		click(compare, R.id.button_save);
		assertEquals(main.getString(R.string.toast_price_added), toast());
		AppLauncher.back(main, compare);
		assertEquals("$3.00 / 2.0 kg", rowText(1, R.id.price));
		// 3 for 2 kg is 1.5 per kg, and the comparable price stored is that over 1000, 0.0015.
		assertEquals(1.5 / 1000, prices(id).get(0).getComparablePrice(), 1e-9);
	}

	/** Adds Rice at $4.00 / 1000 g; returns its id. */
	private long rice() throws Exception {
		openItems();
		addItem("Rice", 21, "4", "1000", 101);
		// Row 0 is the category header, so the item is at row 1.
		return ((ItemPrice) list.getListAdapter().getItem(1)).getItem().getId();
	}

	private Activity compareRice() throws Exception {
		rice();
		return open(1);
	}

	@Test
	public void crunchSameAndOtherUnit() throws Exception {
		Activity compare = compareRice();
		// The best price shown is the only one so far, 4 for 1000 g, which is 0.004 per g.
		assertEquals("$4.00 / 1000.0 g", text(compare, R.id.best_price));
		type(compare, R.id.input_price, "5");
		type(compare, R.id.input_quantity, "1000");
		click(compare, R.id.button_crunch);
		assertEquals("$0.005000 / g", text(compare, R.id.new_unit_price));
		// 0.005 per g against 0.004 is 25% more; the unit price turns red and share stays hidden.
		assertEquals("This price is 25.0% more expensive", text(compare, R.id.compare_result));
		assertEquals(Color.parseColor("#fb2222"),
				((TextView) compare.findViewById(R.id.new_unit_price)).getCurrentTextColor());
		assertFalse(((ItemCompareActivity) compare).menu.findItem(R.id.action_chat).isVisible());

		// In another unit, 3 per kg is also shown per g as 0.003, which is 25% below 0.004; the
		// price turns green and save and share are offered.
		pick(compare, R.id.input_unit, 102);
		type(compare, R.id.input_price, "3");
		type(compare, R.id.input_quantity, "1");
		click(compare, R.id.button_crunch);
		assertEquals("$3.00 / kg\n($0.003000 / g)", text(compare, R.id.new_unit_price));
		assertEquals("This price is 25.0% cheaper", text(compare, R.id.compare_result));
		assertEquals(Color.parseColor("#009900"),
				((TextView) compare.findViewById(R.id.new_unit_price)).getCurrentTextColor());
		assertEquals(View.VISIBLE, compare.findViewById(R.id.button_save_new_price).getVisibility());
		assertTrue(((ItemCompareActivity) compare).menu.findItem(R.id.action_chat).isVisible());
	}

	@Test
	public void saveCrunchedPrice() throws Exception {
		long id = rice();
		Activity compare = open(1);
		type(compare, R.id.input_price, "3");
		type(compare, R.id.input_quantity, "1000");
		click(compare, R.id.button_crunch);
		click(compare, R.id.button_save_new_price);
		AppLauncher.back(main, compare);
		// The new, lower price becomes the one the row shows.
		assertEquals("$3.00 / 1000.0 g", rowText(1, R.id.price));
		// Saving adds a second price rather than replacing the first.
		assertEquals(2, prices(id).size());
	}

	@Test
	public void shareDeal() throws Exception {
		Activity compare = compareRice();
		type(compare, R.id.input_price, "3");
		type(compare, R.id.input_quantity, "1000");
		click(compare, R.id.button_crunch);
		shadowOf(compare).clickMenuItem(R.id.action_chat);
		Intent chooser = shadowOf(compare).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text names the item with the crunched price and quantity.
		assertEquals("Great deal on Rice for $3.00 / 1000.0 g\n\nSent from Price Cruncher",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// Share reads the fields again, so an edit withdraws it until the next crunch.
		type(compare, R.id.input_price, "");
		assertFalse(((ItemCompareActivity) compare).menu.findItem(R.id.action_chat).isVisible());
	}

	@Test
	public void markAndUnmarkFavourite() throws Exception {
		Activity compare = compareRice();
		// Favourite is toggled from the compare screen's menu; home finishes the screen so its
		// result can be handed back.
		shadowOf(compare).clickMenuItem(R.id.action_favorite);
		assertEquals(compare.getString(R.string.toast_item_added_to_favorites), toast());
		shadowOf(compare).clickMenuItem(android.R.id.home);
		AppLauncher.back(main, compare);
		// Two presses from the starting view give the favourites view, in the order switchView
		// walks through.
		shadowOf(main).clickMenuItem(R.id.action_change_view);
		shadowOf(main).clickMenuItem(R.id.action_change_view);
		AppLauncher.idle();
		assertEquals("[Grains, Pasta & Sides, Rice]", rows().toString());

		// Entry 101 opens the edit screen for the row.
		context(1, 101);
		Activity edit = AppLauncher.next(main);
		shadowOf(edit).clickMenuItem(R.id.action_favorite);
		assertEquals(edit.getString(R.string.toast_item_removed_from_favorites), toast());
		shadowOf(edit).clickMenuItem(android.R.id.home);
		AppLauncher.back(main, edit);
		// Unmarked, Rice leaves the favourites view empty.
		assertEquals(0, rows().size());
	}

	@Test
	public void editItem() throws Exception {
		rice();
		context(1, 101);
		Activity edit = AppLauncher.next(main);
		// A name of only a space counts as missing.
		type(edit, R.id.input_name, " ");
		click(edit, R.id.button_update);
		assertEquals(edit.getString(R.string.toast_item_enter_name), toast());
		assertFalse(edit.isFinishing());
		type(edit, R.id.input_name, "Oats");
		type(edit, R.id.input_description, "Rolled");
		// Category 9 moves the item under Breakfast & Cereal, as the rows check.
		pick(edit, R.id.input_category, 9);
		click(edit, R.id.button_update);
		assertEquals(edit.getString(R.string.toast_item_updated), toast());
		AppLauncher.back(main, edit);
		assertEquals("[Breakfast & Cereal, Oats]", rows().toString());
		assertEquals("Rolled", rowText(1, R.id.item_description));
	}

	@Test
	public void deleteItem() throws Exception {
		long id = rice();
		DBAdapter db = new DBAdapter(main);
		db.open();
		ShoppingList shoppingList = new ShoppingList();
		shoppingList.setName("Week");
		long listId = db.createShoppingList(shoppingList).getId();
		// Puts Rice on a list so the test can check that its entry goes with it.
		db.addItemToShoppingList(id, listId, 1, 1);
		db.close();

		// Entry 103 asks for confirmation, and the positive button deletes.
		context(1, 103);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppLauncher.idle();
		assertEquals(main.getString(R.string.toast_item_deleted), toast());
		assertEquals(0, rows().size());
		// The item's prices, its list entry and the item itself are all removed.
		assertTrue(prices(id).isEmpty());
		db.open();
		assertTrue(db.findAllShoppingListItems(listId, false, 1, 1, 1).isEmpty());
		assertEquals(-1, db.findItemId("Rice"));
		db.close();
	}
}
