/*
 * Robolectric tests that change options on the settings screen and then check two things: the
 * stored value, and how other screens behave once they read it. Each test launches the app anew,
 * keeps the launched activity in main and reuses v for whichever fragment it last opened.
 * openSettings must therefore run before choose or click touch a settings widget. Every helper
 * that drives a widget calls AppLauncher.idle before anything is read back. The third test seeds
 * dated prices, so both the cost-basis option and the best-price expiry window can be told apart
 * by the estimated total.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;
import ca.bralaren.pricecruncher.free.model.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Activity returned by AppLauncher.launch. Preferences, the database adapter and every
	 * navigation go through it, so each test assigns it first.
	 */
	private Activity main;
	/**
	 * Root view of the fragment opened last. choose and click search only under it, so it must be
	 * the settings view while they run.
	 */
	private View v;

	private SharedPreferences pref() {
		// Same named private preference file the app writes. Every key asserted below, such as
		// sales_tax and default_unit, is read from it.
		return main.getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
	}

	private void openSettings() {
		// Index 4 of the launcher navigation is the settings fragment. The tests below use 3 for
		// the calculator, 2 for quick compare, 1 for items and 0 for shopping lists.
		v = AppLauncher.navigate(main, 4).getView();
	}

	/** Picks the spinner entry with this id (or, for plain strings, this text). */
	private void choose(int spinnerId, long value) {
		Spinner spinner = (Spinner) v.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			Object item = spinner.getItemAtPosition(i);
			// Plain string entries are matched by their text, because their ids need not equal the
			// value. For example, choose(..., 3) selects the entry "3" for the decimals. Other
			// entries are matched by adapter id, such as 8 for the currency.
			if (item instanceof String ? item.equals(String.valueOf(value))
					: spinner.getItemIdAtPosition(i) == value) {
				spinner.setSelection(i);
			}
		}
		// Idles after the selection so it has been handled before any preference or database value
		// is checked.
		AppLauncher.idle();
	}

	private void click(int id) {
		v.findViewById(id).performClick();
		AppLauncher.idle();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void currencyTaxUnitMultipackAndDecimalsReachCalculatorAndQuickCompare() throws Exception {
		main = AppLauncher.launch();
		openSettings();
		choose(R.id.input_currency, 8); // Euro
		((EditText) v.findViewById(R.id.input_shopping_list_sales_tax)).setText("7.5");
		choose(R.id.input_default_unit, 102); // kg
		// One click flips default_bulk_checked from its default to true, as asserted below.
		click(R.id.toggle_default_bulk);
		choose(R.id.input_unit_price_decimals, 3);

		DBAdapter db = new DBAdapter(main);
		db.open();
		// The currency choice is kept in the database rather than in preferences, so it is read
		// through DBAdapter.
		assertEquals(8, db.getPriceCruncherCurrencyId());
		db.close();
		assertEquals(7.5f, pref().getFloat("sales_tax", 0), 0);
		assertEquals(102, pref().getInt("default_unit", 0));
		assertTrue(pref().getBoolean("default_bulk_checked", false));
		assertEquals(3, pref().getInt("unit_price_decimals", 0));

		// The calculator shows the euro sign and the same tax text, so both settings carry across
		// screens.
		View calculator = AppLauncher.navigate(main, 3).getView();
		assertEquals("€", text(calculator, R.id.dollar));
		assertEquals("7.5", text(calculator, R.id.input_sales_tax));

		v = AppLauncher.navigate(main, 2).getView();
		// Quick compare opens with kg (102) selected and the multipack box ticked, taken from the
		// defaults just set.
		assertEquals(102, ((Spinner) v.findViewById(R.id.input_unit_item_one)).getSelectedItemId());
		assertTrue(((CheckBox) v.findViewById(R.id.multipack_item)).isChecked());
		((EditText) v.findViewById(R.id.input_price_item_one)).setText("1");
		((EditText) v.findViewById(R.id.input_quantity_item_one)).setText("3");
		((EditText) v.findViewById(R.id.input_price_item_two)).setText("1");
		((EditText) v.findViewById(R.id.input_quantity_item_two)).setText("3");
		click(R.id.button_compare);
		// A price of 1 for quantity 3 gives 1 / 3, shown as 0.333 with the 3 decimals chosen
		// above, the euro sign and the kg unit.
		assertEquals("€0.333 / kg", text(v, R.id.item_one_unit_price));
	}

	@Test
	public void storeDateAndBrandTogglesShapeTheItemAddScreen() throws Exception {
		main = AppLauncher.launch();
		DBAdapter db = new DBAdapter(main);
		db.open();
		Store store = new Store();
		store.setName("Costco");
		// The new store's id is saved as last_store_id. That gives remembering something to
		// preselect, so the spinner check at the end shows the turned-off option is honoured.
		long storeId = db.createStore(store).getId();
		db.close();
		pref().edit().putLong("last_store_id", storeId).commit();

		openSettings();
		// Each click flips its option: remembering turns off, while the date and brand fields turn
		// on, as the next three asserts show.
		click(R.id.toggle_remember_store);
		click(R.id.toggle_show_date);
		click(R.id.toggle_show_brand);
		assertEquals(false, pref().getBoolean("remember_last_store", true));
		assertTrue(pref().getBoolean("show_date_field", false));
		assertTrue(pref().getBoolean("show_brand_field", false));

		AppLauncher.navigate(main, 1);
		// The add action is clicked while the items screen (index 1) is shown, and it starts
		// ItemAddActivity.
		shadowOf(main).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(main);
		assertTrue(add instanceof ItemAddActivity);
		assertEquals(View.VISIBLE, add.findViewById(R.id.price_date_row).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.brand_row).getVisibility());
		// Not remembering: the "Select..." store, not the last one used.
		assertEquals(1, ((Spinner) add.findViewById(R.id.input_store)).getSelectedItemId());
	}

	/**
	 * Opens the shopping lists screen, clicks its first row and returns the activity that click
	 * started. The test creates only one list, so that row is Weekly.
	 */
	private Activity openList() throws Exception {
		// The fragment at index 0 is a ListFragment, so its list view can be clicked directly.
		ListView lists = ((ListFragment) AppLauncher.navigate(main, 0)).getListView();
		AppLauncher.idle();
		lists.performItemClick(lists, 0, lists.getItemIdAtPosition(0));
		return AppLauncher.next(main);
	}

	/**
	 * Builds an active price with an empty brand and bulk quantity 1. unitPrice and perGram are
	 * stored as passed, not worked out from amount and quantity.
	 */
	private static Price price(long itemId, String date, double amount, double quantity, long unitId,
			double unitPrice, double perGram) {
		Price p = new Price();
		p.setItemId(itemId);
		p.setBrand("");
		p.setPriceDate(date);
		p.setPrice(amount);
		p.setQuantity(quantity);
		p.setBulkQuantity(1);
		p.setUnitId(unitId);
		p.setUnitPrice(unitPrice);
		p.setComparablePrice(perGram);
		p.setActiveFlag(1);
		return p;
	}

	@Test
	public void listSettingsDriveDefaultQuantityCostBasisBestPriceWindowAndTax() throws Exception {
		main = AppLauncher.launch();
		// Coffee: $5 for 1000 g over a year ago (the best), $12 a kg today (the most recent).
		DBAdapter db = new DBAdapter(main);
		db.open();
		Item coffee = new Item();
		coffee.setName("Coffee");
		coffee.setDescription("");
		coffee.setCategoryId(39);
		coffee.setActiveFlag(1);
		long itemId = db.createItem(coffee).getId();
		// Today's date in the yyyyMMdd form the prices use, so the second price is the most
		// recent. The first price has a fixed older date.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Per gram the first price costs 0.005 and the second 0.012, so the first is the best
		// while the second is the most recent.
		db.createPrice(price(itemId, "20200101", 5, 1000, 101, 0.005, 0.005));
		db.createPrice(price(itemId, today, 12, 1, 102, 12, 0.012));
		ShoppingList list = new ShoppingList();
		list.setName("Weekly");
		db.createShoppingList(list);
		db.close();

		openSettings();
		choose(R.id.input_shopping_list_item_default_unit_quantity, 2); // from the best price
		choose(R.id.input_shopping_list_cost_price, 2); // most recent price
		assertEquals(2, pref().getInt("shopping_list_item_default_quantity", 0));
		assertEquals(2, pref().getInt("shopping_list_cost_price", 0));

		Activity shopping = openList();
		((EditText) shopping.findViewById(R.id.input_quick_add)).setText("Coffee");
		shopping.findViewById(R.id.button_add).performClick();
		AppLauncher.idle();
		db.open();
		ShoppingListItemPrice row = db.findAllShoppingListItems(list.getId(), false, 1, 1, 1).get(0);
		db.close();
		// The default quantity follows the best price: 1000 with its unit 101, not the 1 of unit
		// 102 from the recent price.
		assertEquals(1000, row.getShoppingItemQuantity(), 0);
		assertEquals(101, row.getShoppingItemUnitId());
		// 1000 g as in the best price, costed at the most recent $12 a kg.
		assertEquals("$12.00", text(shopping.getWindow().getDecorView(), R.id.estimated_total_cost));

		openSettings();
		choose(R.id.input_shopping_list_cost_price, 1); // best price
		choose(R.id.input_best_price_expiry, 2); // 3 months
		((EditText) v.findViewById(R.id.input_shopping_list_sales_tax)).setText("10");
		// Tax is now 10, so the total checked next is 12.00 plus 10 percent, 13.20. The list is
		// opened again so it is drawn with these settings.
		assertEquals(2, pref().getInt("best_price_expiry", 0));
		// The year-old $5 is out of the window, so the best is today's $12.
		assertEquals("$12.00 ($13.20 with tax)", text(openList().getWindow().getDecorView(), R.id.estimated_total_cost));
	}
}
