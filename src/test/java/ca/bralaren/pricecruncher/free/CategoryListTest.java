/*
 * Drives the category screens through the UI under Robolectric. Each test launches the app, opens
 * settings and its category manager, then adds, renames or deletes a custom category, or toggles a
 * built-in one. It then checks the toasts, the list rows and the database. Data written beforehand
 * through DBAdapter is in place before the screens load it. The main activity is kept in a field
 * so later steps can reach its other sections and its database.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Category;
import ca.bralaren.pricecruncher.free.model.Item;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

	/**
	 * Main activity of the current test, set by openCategories and used later to open the database
	 * and to reach the items section.
	 */
	private Activity main;

	/** Settings, then "manage categories". */
	private Activity openCategories() throws Exception {
		main = AppLauncher.launch();
		AppLauncher.navigate(main, 4).getView().findViewById(R.id.button_manage_category).performClick();
		// The manage button starts the category screen for a result; next builds it with main as
		// caller, so back can later hand its result over.
		Activity categories = AppLauncher.next(main);
		assertTrue(categories instanceof CategoryListActivity);
		return categories;
	}

	/**
	 * Writes a custom category straight to the database and returns its new id; tests call it
	 * before openCategories so the screen shows it when it loads.
	 */
	private static long createCategory(String name) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Category category = new Category();
		category.setName(name);
		long id = db.createCategory(category).getId();
		db.close();
		return id;
	}

	/**
	 * Reads the name at a list position by building a fresh row view from the adapter, so it does
	 * not depend on which rows are laid out; the idle first lets pending list updates land.
	 */
	private static String row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		AppLauncher.idle();
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.category_name)).getText().toString();
	}

	/** Long-presses a custom category row and picks a context menu entry (0 edit, 1 delete). */
	private static void contextMenu(Activity categories, int position, int entry) {
		ListView list = (ListView) categories.findViewById(R.id.list1);
		AppLauncher.idle();
		// Under Robolectric the context menu shows as a dialog whose list holds the entries, so
		// the entry is picked by clicking that list at its position.
		list.showContextMenuForChild(list.getChildAt(position));
		AppLauncher.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
		AppLauncher.idle();
	}

	@Test
	public void addsCustomCategoryInEveryLanguageAndRefusesEmptyName() throws Exception {
		Activity categories = openCategories();
		shadowOf(categories).clickMenuItem(R.id.action_add);
		Activity add = AppLauncher.next(categories);
		add.findViewById(R.id.button_save).performClick();
		// An empty name is refused with a toast and the add screen stays open.
		assertEquals("Please enter a category name", getTextOfLatestToast());
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.input_name)).setText("Snacks");
		add.findViewById(R.id.button_save).performClick();
		assertEquals("Category added", getTextOfLatestToast());
		AppLauncher.back(categories, add);
		// Handing the result back lets the category screen reload, after which the new category is
		// the first custom row.
		assertEquals("Snacks", row(categories, R.id.list1, 0));

		// Reads the raw row to check that the typed name is also stored in the French and Russian
		// name columns.
		SQLiteDatabase db = new DBOpenHelper(main).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT name_french, name_russian FROM category WHERE name=?",
				new String[] { "Snacks" });
		assertTrue(c.moveToFirst());
		assertEquals("Snacks", c.getString(0));
		assertEquals("Snacks", c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void renamesCustomCategory() throws Exception {
		// Created before the screen opens, so it is the only custom row, at position 0.
		long id = createCategory("Snaks");
		Activity categories = openCategories();
		contextMenu(categories, 0, 0);
		Activity edit = AppLauncher.next(categories);
		// The edit screen opens filled with the current name.
		assertEquals("Snaks", ((EditText) edit.findViewById(R.id.input_name)).getText().toString());
		((EditText) edit.findViewById(R.id.input_name)).setText("Snacks");
		edit.findViewById(R.id.button_update).performClick();
		assertEquals("Category updated", getTextOfLatestToast());
		AppLauncher.back(categories, edit);

		assertEquals("Snacks", row(categories, R.id.list1, 0));
		DBAdapter db = new DBAdapter(main);
		db.open();
		Category renamed = db.findAllCustomCategories(1).get(0);
		// The unchanged id shows the row was updated in place rather than replaced by a new one.
		assertEquals(id, renamed.getId());
		assertEquals("Snacks", renamed.getName());
		db.close();
	}

	@Test
	public void deletesCustomCategoryMovingItsItemsToOther() throws Exception {
		// An item placed in the category lets the test check where it goes once the category is
		// deleted.
		long id = createCategory("Snacks");
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		Item chips = new Item();
		chips.setName("Chips");
		chips.setDescription("");
		chips.setCategoryId(id);
		chips.setActiveFlag(1);
		db.createItem(chips);
		db.close();

		Activity categories = openCategories();
		contextMenu(categories, 0, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppLauncher.idle();
		assertEquals("Category deleted", getTextOfLatestToast());
		assertEquals(0, ((ListView) categories.findViewById(R.id.list1)).getAdapter().getCount());

		db.open();
		assertTrue(db.findAllCustomCategories(1).isEmpty());
		// The item is kept and now points at category 39.
		assertEquals(39, db.findAllItems().get(0).getCategoryId());
		db.close();
	}

	/** Whether the item add screen's category dropdown offers this category. */
	private boolean offered(long categoryId) throws Exception {
		// Each call starts a fresh add screen from main, in the items section, so the dropdown
		// reflects the categories as they are now; entries are matched by item id, not by name.
		AppLauncher.navigate(main, 1);
		shadowOf(main).clickMenuItem(R.id.action_add);
		Spinner spinner = (Spinner) AppLauncher.next(main).findViewById(R.id.input_category);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemIdAtPosition(i) == categoryId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void disablesAndEnablesBuiltInCategory() throws Exception {
		Activity categories = openCategories();
		// The built-in categories are in the second list; its first row is the one toggled.
		ListView list = (ListView) categories.findViewById(R.id.list2);
		AppLauncher.idle();
		long id = ((Category) list.getAdapter().getItem(0)).getId();
		assertTrue(offered(id));

		// The toggle on the row disables the category, so the dropdown no longer offers it.
		list.getChildAt(0).findViewById(R.id.toggle_disable).performClick();
		AppLauncher.idle();
		assertFalse(offered(id));

		// A second click on the same toggle enables it, and the dropdown offers it once more.
		list.getChildAt(0).findViewById(R.id.toggle_disable).performClick();
		AppLauncher.idle();
		assertTrue(offered(id));
	}
}
