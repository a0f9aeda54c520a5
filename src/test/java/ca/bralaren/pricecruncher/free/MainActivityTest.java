/*
 * Runs the app under Robolectric and checks three things: which screen it opens on, which screen
 * each navigation position leads to, and that an old database is upgraded on first open. Both
 * tests start the app with AppLauncher.launch() and read the displayed fragment with
 * AppLauncher.shown(). The second test first writes a version-2 database file, so the launch has
 * to upgrade it before the item list can load.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.ItemPrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnItemListFirstThenOnStoredFragmentAndNavigates() throws Exception {
		Activity activity = AppLauncher.launch();
		assertTrue(activity instanceof MainActivity);
		assertTrue(AppLauncher.shown(activity) instanceof ItemListFragment);

		// The array index is the position passed to navigate(), so position 0 must open the
		// shopping lists and position 5 the data management screen; if the navigation order
		// changes, this table has to change with it.
		Class<?>[] screens = { ShoppingListFragment.class, ItemListFragment.class,
				QuickCompareFragment.class, DiscountCalculatorFragment.class, SettingsFragment.class,
				DataManagementFragment.class };
		for (int position = 0; position < screens.length; position++) {
			assertEquals(screens[position], AppLauncher.navigate(activity, position).getClass());
		}

		// The discount calculator recorded itself (code 4), so a new start reopens it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ca.bralaren.pricecruncher.free",
				Context.MODE_PRIVATE).edit().putInt("starting_fragment", 4).commit();
		// commit() writes the preference synchronously, so the relaunch here already reads the
		// stored starting screen.
		assertTrue(AppLauncher.shown(AppLauncher.launch()) instanceof DiscountCalculatorFragment);
	}

	@Test
	public void upgradesVersion2DatabaseAndShowsItsItems() throws Exception {
		// The tables as they stood at version 2, before later upgrades created or altered them.
		Context context = RuntimeEnvironment.getApplication();
		// The file is opened directly rather than through DBOpenHelper, so no create or upgrade
		// step runs while the old schema is written under the app's own database file name.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("pricecruncher.db"), null);
		for (String sql : new String[] {
				"CREATE TABLE category (_id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, display_order INTEGER NOT NULL);",
				"CREATE TABLE unit_type (_id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL);",
				"CREATE TABLE unit (_id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, short_name TEXT NOT NULL, unit_type_id INTEGER NOT NULL);",
				"CREATE TABLE unit_conversion (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_unit_id INTEGER NOT NULL, to_unit_id INTEGER NOT NULL, conversion_factor REAL NOT NULL);",
				"CREATE TABLE item (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, description TEXT, custom_unit_name TEXT, category_id INTEGER NOT NULL, favorite_flag INTEGER NOT NULL, active_flag INTEGER NOT NULL);",
				"CREATE TABLE price (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER NOT NULL, price_date TEXT NOT NULL, price REAL NOT NULL, quantity REAL NOT NULL, bulk_quantity INTEGER NOT NULL, unit_id INTEGER NOT NULL, unit_price REAL NOT NULL, comparable_price REAL NOT NULL, active_flag INTEGER NOT NULL);",
				"CREATE TABLE store (_id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, display_order INTEGER NOT NULL);",
				"CREATE TABLE store_price (_id INTEGER PRIMARY KEY NOT NULL, store_id INTEGER NOT NULL, price_id INTEGER NOT NULL);",
				"INSERT INTO category (_id, name, display_order) VALUES (8, 'Bread', 1);",
				"INSERT INTO item (name, description, category_id, favorite_flag, active_flag) VALUES ('Bagels', '', 8, 0, 1);" }) {
			old.execSQL(sql);
		}
		// Stamping version 2 and closing the file makes the app's next open see an old version and
		// run its upgrades from 2; without setVersion the file would report version 0.
		old.setVersion(2);
		old.close();

		Activity activity = AppLauncher.launch();
		ListAdapter rows = ((ItemListFragment) AppLauncher.shown(activity)).getListAdapter();
		// The two rows are the Bread category header at row 0 and Bagels at row 1, so the
		// pre-upgrade data survived and is listed.
		assertEquals(2, rows.getCount());
		assertEquals("Bagels", ((ItemPrice) rows.getItem(1)).getItem().getName());

		SQLiteDatabase db = new DBOpenHelper(context).getReadableDatabase();
		assertEquals(19, db.getVersion());
		// Joining all five short-name columns checks in one query that the upgrade added and
		// filled the language columns for both unit ids: a missing column makes rawQuery throw,
		// and a NULL column makes the whole concatenation NULL.
		Cursor c = db.rawQuery("SELECT short_name || ' ' || short_name_spanish || ' ' || short_name_french || ' '"
				+ " || short_name_portuguese || ' ' || short_name_russian FROM unit WHERE _id IN (106, 9901) ORDER BY _id", null);
		assertTrue(c.moveToFirst());
		assertEquals("fan fan fan fan фынь", c.getString(0));
		assertTrue(c.moveToNext());
		assertEquals("unit unidad unité unidade единица", c.getString(0));
		c.close();
		db.close();
	}
}
