/*
 * Exercises the price history screen end to end. The tests seed coffee prices through DBAdapter,
 * open the history by long-pressing the item in the item list (or in a shopping list), then view,
 * edit, delete, sort and delete all prices. Results are read two ways: from the database with
 * stored(), and from freshly built adapter rows with rowText() and listed(). Each test also checks
 * the result code the history returns on going back, and where prices changed, the best price the
 * item list shows afterwards. Every database helper opens and closes its own DBAdapter.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.Store;
import ca.bralaren.pricecruncher.free.util.Helper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PriceHistoryTest {

	/**
	 * This is the colour the cheapest row's price is expected in; other rows are expected in plain
	 * black.
	 */
	private static final int GREEN = Color.parseColor("#009900");

	/** Coffee, category Apparel: 5.00 / 500 g at Alpha and 3.00 / 500 g at Beta, both today. */
	private static long coffee() {
		// The unit prices work out to 5.0 / 500 = 0.01 and 3.0 / 500 = 0.006, so Beta is the
		// cheaper of the two.
		return coffee(new String[][] { { "Alpha", "5.0", "0" }, { "Beta", "3.0", "0" } });
	}

	/** Coffee with prices of 500 g given as { store, price, days ago }, stored with DBAdapter's
	 * create methods as ItemAddActivity does. Returns the item id. */
	private static long coffee(String[][] prices) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Item item = new Item();
		item.setName("Coffee");
		item.setDescription("");
		item.setCategoryId(1);
		item.setActiveFlag(1);
		item = db.createItem(item);
		Map<String, Store> stores = new HashMap<String, Store>();
		for (String[] p : prices) {
			Calendar date = Calendar.getInstance();
			// The days-ago value is subtracted from today, so "30" dates a price a month back and
			// "0" keeps it on today's date.
			date.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(p[2]));
			Price price = new Price();
			price.setItemId(item.getId());
			price.setBrand("");
			price.setPriceDate(Helper.calendarToString(date));
			price.setPrice(Double.parseDouble(p[1]));
			price.setQuantity(500);
			price.setBulkQuantity(1);
			price.setUnitId(101);
			// The unit price is computed here by hand as the price over the 500 units of a single
			// pack, for example 3.0 / 500 = 0.006, and the comparable price is set equal to it.
			price.setUnitPrice(price.getPrice() / 500);
			price.setComparablePrice(price.getUnitPrice());
			price.setActiveFlag(1);
			price = db.createPrice(price);
			// Stores are created once per name and then reused, so two Alpha prices share one
			// store row.
			if (!stores.containsKey(p[0])) {
				Store store = new Store();
				store.setName(p[0]);
				store.setDisplayOrder(1);
				stores.put(p[0], db.createStore(store));
			}
			db.associatePriceToStore(price, stores.get(p[0]));
		}
		db.close();
		return item.getId();
	}

	/**
	 * Reads the item's prices straight from the database, independent of the screen, so tests can
	 * check what was stored separately from what is shown.
	 */
	private static List<Price> stored(long itemId) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		List<Price> prices = db.findAllPrices(itemId, 0);
		db.close();
		return prices;
	}

	/** Long-presses a list row and picks the context menu entry with the given title. */
	private static void contextMenu(ListView list, int position, String title) {
		AppLauncher.idle();
		// getChildAt counts only the visible children, so the adapter position is shifted by the
		// first visible position; the assertion fails if no context menu is shown for that row.
		assertTrue(list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition())));
		ListView entries = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < entries.getCount(); i++) {
			// Entries are matched by their displayed title, so a renamed menu string makes this
			// helper throw the AssertionError below.
			if (title.equals(entries.getItemAtPosition(i).toString())) {
				entries.performItemClick(entries.getChildAt(i), i, i);
				AppLauncher.idle();
				return;
			}
		}
		throw new AssertionError("no context entry " + title);
	}

	/** Launcher, items, long-press Coffee (row 1, under its category header), price history. */
	private static Activity openHistory(Activity main) throws Exception {
		// Position 1 is the item list, the same mapping MainActivityTest's screen table expects.
		ItemListFragment items = (ItemListFragment) AppLauncher.navigate(main, 1);
		contextMenu(items.getListView(), 1, "View price history");
		Activity history = AppLauncher.next(main);
		assertTrue(history instanceof PriceHistoryActivity);
		return history;
	}

	private static TextView rowText(Activity activity, int position, int id) {
		ListView list = ((PriceHistoryActivity) activity).getListView();
		// The row view is built fresh from the adapter with no view to reuse, so it reflects the
		// adapter's current data even if the list itself has not redrawn.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** Picks an entry of the screen's options menu. */
	private static void choose(Activity activity, int id) {
		// A detached RoboMenu is filled by the activity's own onCreateOptionsMenu, so the entry
		// must exist in the real menu before it is dispatched as if tapped.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(id));
		activity.onOptionsItemSelected(menu.findItem(id));
		AppLauncher.idle();
	}

	/** The listed prices, top to bottom. */
	private static String listed(Activity history) {
		String prices = "";
		for (int i = 0; i < ((PriceHistoryActivity) history).getListView().getAdapter().getCount(); i++) {
			// Only the first five characters of each price text, such as "$3.00", are kept, which
			// assumes one digit before the decimal point; a text shorter than five characters
			// would throw.
			prices += rowText(history, i, R.id.price).getText().toString().substring(0, 5) + " ";
		}
		return prices.trim();
	}

	private static String bestPrice(Activity main) {
		ListView list = ((ItemListFragment) AppLauncher.shown(main)).getListView();
		// Row 1 is Coffee under its category header, and its price column holds the best price
		// text, which is empty once no price exists.
		return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.price)).getText().toString();
	}

	@Test
	public void viewListsBothPricesWithStoresCheapestGreenAndBackIsCanceled() throws Exception {
		long itemId = coffee();
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		ShoppingList groceries = new ShoppingList();
		groceries.setName("Groceries");
		// The coffee is put on a Groceries list so that the shopping-list route to the history can
		// be checked at the end of this test.
		db.addItemToShoppingList(itemId, db.createShoppingList(groceries).getId(), 0, 0);
		db.close();
		Activity main = AppLauncher.launch();
		Activity history = openHistory(main);

		assertEquals("Coffee", history.getTitle().toString());
		assertEquals(2, ((PriceHistoryActivity) history).getListView().getAdapter().getCount());
		// Same date: the cheaper comes first.
		assertEquals("Beta", rowText(history, 0, R.id.store_name).getText().toString());
		assertEquals("Alpha", rowText(history, 1, R.id.store_name).getText().toString());
		// Beta's 0.006 per unit beats Alpha's 0.01, so only Beta's price is green.
		assertEquals(GREEN, rowText(history, 0, R.id.price).getCurrentTextColor());
		assertEquals(Color.BLACK, rowText(history, 1, R.id.price).getCurrentTextColor());

		// Nothing changed: back reports RESULT_CANCELED.
		shadowOf(history).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(history).getResultCode());

		// The shopping list's own "View price history" opens the same screen.
		ListView lists = ((ShoppingListFragment) AppLauncher.navigate(main, 0)).getListView();
		// Row 0 is the single Groceries list, and tapping it opens that list's own screen.
		lists.performItemClick(lists.getChildAt(0), 0, 0);
		Activity shopping = AppLauncher.next(main);
		contextMenu(((ShoppingListActivity) shopping).getListView(), 0, "View price history");
		assertEquals("Coffee", AppLauncher.next(shopping).getTitle().toString());
	}

	@Test
	public void editRefusesEmptyPriceThenSavesNewPriceAndQuantity() throws Exception {
		long itemId = coffee();
		Activity main = AppLauncher.launch();
		Activity history = openHistory(main);
		ListView list = ((PriceHistoryActivity) history).getListView();

		// Tap Alpha (row 1) and make it the cheapest: 2.00 for 1000 g.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity edit = AppLauncher.next(history);
		EditText price = (EditText) edit.findViewById(R.id.input_price);
		price.setText("");
		// An empty price must leave the edit screen open and show a toast instead of saving.
		edit.findViewById(R.id.button_update).performClick();
		AppLauncher.idle();
		assertEquals("Please enter a price", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		price.setText("2.00");
		((EditText) edit.findViewById(R.id.input_quantity)).setText("1000");
		// A pack count typed and then unticked again leaves one pack.
		edit.findViewById(R.id.multipack).performClick();
		((EditText) edit.findViewById(R.id.input_bulk_quantity)).setText("2");
		edit.findViewById(R.id.multipack).performClick();
		edit.findViewById(R.id.button_update).performClick();
		AppLauncher.idle();
		AppLauncher.back(history, edit);

		// Alpha now costs 2.00 / 1000 = 0.002 per unit against Beta's 0.006, so both the stored
		// list and the screen put Alpha first and colour it green.
		List<Price> prices = stored(itemId);
		assertEquals(2.0, prices.get(0).getPrice(), 0);
		assertEquals(1000.0, prices.get(0).getQuantity(), 0);
		assertEquals(1, prices.get(0).getBulkQuantity());
		assertEquals(2.0 / 1000, prices.get(0).getUnitPrice(), 1e-9);
		assertEquals("Alpha", prices.get(0).getStore().getName());
		assertEquals("Alpha", rowText(history, 0, R.id.store_name).getText().toString());
		assertTrue(rowText(history, 0, R.id.price).getText().toString().startsWith("$2.00"));
		assertEquals(GREEN, rowText(history, 0, R.id.price).getCurrentTextColor());

		// Back after a change reports RESULT_OK and the item list shows the new best price.
		history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
		AppLauncher.back(main, history);
		// The item list's best price follows the edit, dropping from $3.00 to $2.00.
		assertTrue(bestPrice(main).startsWith("$2.00"));
	}

	@Test
	public void deleteRemovesPriceAndBestPriceFollows() throws Exception {
		long itemId = coffee();
		Activity main = AppLauncher.launch();
		// The launcher opens on the item list.
		assertTrue(bestPrice(main).startsWith("$3.00"));
		Activity history = openHistory(main);

		// Delete Beta, the cheapest (row 0).
		contextMenu(((PriceHistoryActivity) history).getListView(), 0, "Delete");
		List<Price> prices = stored(itemId);
		assertEquals(1, prices.size());
		assertEquals("Alpha", prices.get(0).getStore().getName());
		assertEquals(1, ((PriceHistoryActivity) history).getListView().getAdapter().getCount());
		assertEquals("Alpha", rowText(history, 0, R.id.store_name).getText().toString());

		shadowOf(history).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
		AppLauncher.back(main, history);
		// With Beta gone, only Alpha's 5.00 remains, so the best price rises from $3.00 to $5.00.
		assertTrue(bestPrice(main).startsWith("$5.00"));
	}

	@Test
	public void sortOrdersAreOfferedAndTheLastOneIsKept() throws Exception {
		// Date, store and price order all differ.
		coffee(new String[][] { { "Alpha", "5.0", "0" }, { "Beta", "3.0", "0" }, { "Alpha", "4.0", "30" } });
		Activity main = AppLauncher.launch();
		Activity history = openHistory(main);
		// The opening order is newest first, with the cheaper price first on the same date: Beta
		// 3.00 and Alpha 5.00 from today, then Alpha 4.00 from 30 days back.
		assertEquals("$3.00 $5.00 $4.00", listed(history));

		choose(history, R.id.action_sort_by_store);
		// Store order puts both Alpha prices before Beta's.
		assertEquals("$4.00 $5.00 $3.00", listed(history));
		choose(history, R.id.action_sort_by_date);
		assertEquals("$3.00 $5.00 $4.00", listed(history));
		choose(history, R.id.action_sort_by_price);
		assertEquals("$3.00 $4.00 $5.00", listed(history));

		// Only the order changed: back reports RESULT_CANCELED, and reopening keeps the price order.
		shadowOf(history).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(history).getResultCode());
		// Reopening the history from the item list still shows price order, so the last chosen
		// sort outlives this screen.
		assertEquals("$3.00 $4.00 $5.00", listed(openHistory(main)));
	}

	@Test
	public void deleteAllAsksFirstThenEmptiesTheHistoryAndTheItemHasNoPrice() throws Exception {
		long itemId = coffee();
		Activity main = AppLauncher.launch();
		Activity history = openHistory(main);

		choose(history, R.id.action_delete_all);
		// Declining the confirmation must leave both prices in place, in the database and on
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppLauncher.idle();
		assertEquals(2, stored(itemId).size());
		assertEquals(2, ((PriceHistoryActivity) history).getListView().getAdapter().getCount());

		choose(history, R.id.action_delete_all);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppLauncher.idle();
		assertTrue(stored(itemId).isEmpty());
		assertEquals(0, ((PriceHistoryActivity) history).getListView().getAdapter().getCount());

		shadowOf(history).clickMenuItem(android.R.id.home);
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
		AppLauncher.back(main, history);
		// The item row stays in the list, but now shows no price at all.
		assertEquals("", bestPrice(main));
		ListView list = ((ItemListFragment) AppLauncher.shown(main)).getListView();
		assertEquals("No purchase history", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.unit_price)).getText().toString());
	}
}
