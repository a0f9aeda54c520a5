/*
 * Robolectric tests of actions on the entries of one opened shopping list: checking off and
 * resetting, editing, removing, deleting, sorting, sharing and pricing. Each test seeds data with
 * the static helpers of ShoppingListTest, opens the list through open(), and then drives a menu
 * item, a context menu entry or a row. It checks the toast, the drawn rows through screen or
 * rowText, and the stored rows through entries. Every entry made by entry is 2 x 2 of unit 203,
 * which the edit and price screens are expected to prefill.
 */
package ca.bralaren.pricecruncher.free;

import static ca.bralaren.pricecruncher.free.ShoppingListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs on the entries of an open shopping list. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListEntriesTest {

	@Test
	public void checksOffAllAndUnchecksAll() throws Exception {
		long id = list("Weekly");
		entry(id, "Bagels", 8, 0);
		entry(id, "Cola", 7, 1);
		ShoppingListActivity list = open();
		shadowOf(list).clickMenuItem(R.id.action_cross_out_all);
		assertToast(R.string.toast_all_items_completed);
		assertEquals(list.getString(R.string.no_items_outstanding), text(list, R.id.items_outstanding));
		// The product of both flags is 1 only when each entry is checked off.
		assertEquals(1, entries(id).get(0).getCompletedFlag() * entries(id).get(1).getCompletedFlag());
		shadowOf(list).clickMenuItem(R.id.action_uncross_all);
		assertToast(R.string.toast_all_items_reset);
		assertEquals("[Bagels, Cola]", screen(list).toString());
		// The sum of both flags is 0 only when neither entry is still checked off.
		assertEquals(0, entries(id).get(0).getCompletedFlag() + entries(id).get(1).getCompletedFlag());
	}

	@Test
	public void editsEntryQuantityAndUnit() throws Exception {
		long id = list("Weekly");
		entry(id, "Milk", 14, 0);
		ShoppingListActivity list = open();
		// Context entry 101 on the first row opens the edit screen for that entry.
		contextItem(list, list.getListView(), 0, 101);
		Activity edit = AppLauncher.next(list);
		assertEquals("2", text(edit, R.id.input_purchase_quantity));
		// Prefilled with the 2 purchases of unit 203 that entry stored.
		assertEquals(203, ((Spinner) edit.findViewById(R.id.input_unit)).getSelectedItemId());
		type(edit, R.id.input_purchase_quantity, "3");
		type(edit, R.id.input_unit_quantity, "500");
		// Quantity 3 of 500 in unit 204 is shown on the row as "3 x 500.0 mL" after returning.
		select(edit, R.id.input_unit, 204);
		edit.findViewById(R.id.button_update).performClick();
		assertToast(R.string.toast_item_updated);
		AppLauncher.back(list, edit);
		assertEquals("Quantity: 3 x 500.0 mL", rowText(list, 0, R.id.item_quantity));
		ShoppingListItemPrice entry = entries(id).get(0);
		assertEquals(3, entry.getPurchaseQuantity());
		assertEquals(500, entry.getShoppingItemQuantity(), 0);
		assertEquals(204, entry.getShoppingItemUnitId());
	}

	@Test
	public void removesEntry() throws Exception {
		long id = list("Weekly");
		entry(id, "Bagels", 8, 0);
		entry(id, "Cola", 7, 0);
		ShoppingListActivity list = open();
		// Context entry 103 removes the row. The removal toast follows at once, with no confirm
		// step.
		contextItem(list, list.getListView(), 0, 103);
		assertToast(R.string.toast_item_removed);
		assertEquals("[Cola]", screen(list).toString());
		assertEquals(1, entries(id).size());
	}

	@Test
	public void deletesCheckedThenAllEntriesWhenConfirmed() throws Exception {
		long id = list("Weekly");
		entry(id, "Bagels", 8, 0);
		entry(id, "Cola", 7, 1);
		entry(id, "Tea", 7, 0);
		ShoppingListActivity list = open();
		shadowOf(list).clickMenuItem(R.id.action_delete_checked);
		// Both delete actions act only after the dialog's positive button is clicked.
		confirm();
		assertToast(R.string.toast_checked_items_removed);
		assertEquals("[Bagels, Tea]", screen(list).toString());
		shadowOf(list).clickMenuItem(R.id.action_delete_all);
		confirm();
		assertToast(R.string.toast_all_items_removed);
		assertEquals(0, list.getListView().getAdapter().getCount());
		assertTrue(entries(id).isEmpty());
	}

	@Test
	public void sortsByCategoryAndBackByName() throws Exception {
		long id = list("Weekly");
		entry(id, "Bagels", 8, 0);
		entry(id, "Cola", 7, 0);
		ShoppingListActivity list = open();
		shadowOf(list).clickMenuItem(R.id.action_sort);
		assertToast(R.string.sort_list_by_category);
		// The category view puts each header before its items: Beverages (category 7) comes before
		// Bread (category 8). The choice is stored as view preference 1.
		assertEquals("[Beverages, Cola, Bread, Bagels]", screen(list).toString());
		assertEquals(1, pref().getInt("shopping_list_view_preference", 0));
		shadowOf(list).clickMenuItem(R.id.action_sort);
		assertToast(R.string.sort_list_by_name);
		// A second sort click returns to names only, without headers.
		assertEquals("[Bagels, Cola]", screen(list).toString());
	}

	@Test
	public void sharesOutstandingEntriesAndRefusesEmptyList() throws Exception {
		long id = list("Weekly");
		entry(id, "Bagels", 8, 0);
		entry(id, "Cola", 7, 1);
		ShoppingListActivity list = open();
		shadowOf(list).clickMenuItem(R.id.action_share);
		// The share action starts a chooser, and the send intent is the one wrapped in its
		// EXTRA_INTENT.
		Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Outstanding entries are written as bullet, purchase quantity, the x string and name, as
		// in bullet + "2" + x + "Bagels". Checked-off Cola is left out.
		assertTrue(text, text.contains(list.getString(R.string.bullet) + "2" + list.getString(R.string.x) + "Bagels"));
		assertTrue(text, !text.contains("Cola"));
		shadowOf(list).clickMenuItem(R.id.action_delete_all);
		confirm();
		// Once the list is emptied, share only shows a toast.
		shadowOf(list).clickMenuItem(R.id.action_share);
		assertToast(R.string.toast_empty_list_to_share);
	}

	@Test
	public void addsPriceFromEntryAndEstimateFollows() throws Exception {
		long id = list("Weekly");
		entry(id, "Milk", 14, 0);
		ShoppingListActivity list = open();
		ListView listView = list.getListView();
		// Clicks the price section of a freshly built first row, which opens the price screen for
		// that entry.
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.price_section).performClick();
		Activity compare = AppLauncher.next(list);
		assertEquals("2.0", text(compare, R.id.input_quantity));
		assertEquals(203, ((Spinner) compare.findViewById(R.id.input_unit)).getSelectedItemId());
		type(compare, R.id.input_price, "3");
		compare.findViewById(R.id.button_save).performClick();
		AppLauncher.back(list, compare);
		// The entry is 2 x 2 of unit 203 and the price is 3 for 2 of that unit, so the estimate is
		// 2 x 3 = 6.00, both shown and stored.
		assertEquals("$6.00", text(list, R.id.estimated_total_cost));
		assertEquals(6.0, entries(id).get(0).getEstimatedShoppingTotal(), 0.001);
	}
}
