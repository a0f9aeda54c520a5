/*
 * Exercises the data management section end to end: CSV export and its send offer, XML backup
 * checked against the app's schema, choosing a backup file, and restore with its typed
 * confirmation. Most tests first fill the database through DBAdapter with makeData, then click the
 * section's buttons. Export, backup and restore finish on a background task, so waitFor polls,
 * idling the main looper between sleeps, until the expected dialog or toast appears. snapshot
 * captures the database so a restore can be compared with the state before it.
 */
package ca.bralaren.pricecruncher.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.bytecode.opencsv.CSVReader;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Category;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;
import ca.bralaren.pricecruncher.free.model.Store;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@RunWith(RobolectricTestRunner.class)
public class DataManagementTest {

	/**
	 * Application context used for DBAdapter and to read strings and the schema resource.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Folder that backups are written to and that the file chooser lists; tests also place files
	 * in it directly.
	 */
	private final File backupDir = new File(Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS), "PriceCruncher/Backup");
	private Activity main;
	private Fragment screen;

	@Before
	public void openDataManagement() throws Exception {
		// The chosen file lives in static fields; a new process starts with none chosen.
		DataManagementFragment.restoreFileName = "";
		// Each test starts from a fresh launch on the data management entry, so screen holds the
		// fragment whose buttons click presses.
		main = AppLauncher.launch();
		screen = AppLauncher.navigate(main, 5);
	}

	@Test
	public void exportsCsvAndOffersToSendIt() throws Exception {
		makeData();
		// makeData runs before the export so the file holds its three items.
		click(R.id.button_export);
		AlertDialog offer = waitForDialog();
		File[] files = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), "PriceCruncher/Export").listFiles();
		// The test expects a single export file, named with an eight digit date and a six digit
		// time.
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("price_cruncher_export_\\d{8}_\\d{6}\\.csv"));
		List<String> rows = new ArrayList<String>();
		// Each CSV row becomes its Arrays.toString form, so empty cells show as nothing between
		// commas; the header is taken off before the data rows are sorted.
		for (String[] row : new CSVReader(new FileReader(files[0])).readAll())
			rows.add(Arrays.toString(row));
		assertEquals("[Item, Description, Category, Price Date, Price, Brand, Quantity, Bulk Quantity, Unit, Sale?, Store]",
				rows.remove(0));
		// The sorted rows trace makeData: Bread has no price, so its price columns are empty and
		// Sale? is No; the first Milk has the store Corner, the sale flag and 20240115 shown as
		// 2024-01-15; the second Milk has no store, no sale and the next day's date.
		assertEquals(Arrays.asList("[Bread, , Bakery, , , , , , , No, ]",
				"[Milk, , Dairy, Eggs & Cheese, 2024-01-15, 3.49, Farm, 2.5, 1, gal, Yes, Corner]",
				"[Milk, , Dairy, Eggs & Cheese, 2024-01-16, 1.99, Cow, 2.5, 1, gal, No, ]"), sorted(rows));

		// Accepting the offer starts a chooser wrapping a send intent whose stream is the export
		// file.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppLauncher.idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backsUpEveryItemWithItsOwnPricesAndListEntries() throws Exception {
		makeData();
		click(R.id.button_backup);
		waitForDialog();
		File[] files = backupDir.listFiles();
		assertEquals(1, files.length);
		// The backup must validate against the schema kept in the app's raw resources.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(context.getResources().openRawResource(R.raw.price_cruncher_data)))
				.newValidator().validate(new StreamSource(files[0]));
		// Two items named Milk: each keeps its own price, only the first its list entry.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[0]);
		NodeList items = doc.getElementsByTagName("item");
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			// Each item becomes one line of name, category name, list name, price and store; text
			// gives an empty string for a missing tag, so absent fields leave double spaces.
			found.add(text(item, "name") + " " + text(item, "category_name") + " "
					+ text(item, "shopping_list_name") + " " + text(item, "price") + " " + text(item, "store"));
		}
		// Neither Milk line carries a category name while Bread carries Bakery, and only the 3.49
		// price has the store Corner.
		assertEquals(Arrays.asList("Bread Bakery Weekly  ", "Milk   1.99 ", "Milk  Weekly 3.49 Corner"),
				sorted(found));
	}

	@Test
	public void choosesBackupFromTheBackupFolder() throws Exception {
		// Three files are made; only the two ending in .xml, in either case, are expected in the
		// chooser, sorted with a.XML first.
		backupDir.mkdirs();
		for (String name : new String[] { "b.xml", "a.XML", "notes.txt" })
			new File(backupDir, name).createNewFile();
		ListView files = openChooser();
		assertEquals(2, files.getAdapter().getCount());
		assertEquals("a.XML", ((File) files.getAdapter().getItem(0)).getName());
		// Picking the second entry shows b.xml as the chosen file name and closes the chooser
		// dialog.
		files.performItemClick(null, 1, 1);
		AppLauncher.idle();
		assertEquals("b.xml", ((TextView) screen.getView().findViewById(R.id.file_uri)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void restoresBackupOverChangedData() throws Exception {
		makeData();
		// The snapshot is taken before the backup so the restored data can be compared with it.
		List<String> before = snapshot();
		click(R.id.button_backup);
		// Dismisses the send offer with its negative button before the data is changed.
		waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cheese, added after the backup, must be gone once the backup is restored.
		makeItem("Cheese", 1, null, null, 0, null);

		choose(backupDir.listFiles()[0]);
		// Surrounding spaces and lower case in the typed word are still accepted.
		confirmRestore(" ok ");
		waitForToast(R.string.restore_backup_complete_text);
		assertEquals(before, snapshot());

		// The items section is opened again to check the shown list too; its names include the
		// category headers, hence Bakery and the dairy category beside the items.
		ListAdapter shown = ((ListFragment) AppLauncher.navigate(main, 1)).getListAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < shown.getCount(); i++)
			names.add(((ItemPrice) shown.getItem(i)).getItem().getName());
		assertEquals(Arrays.asList("Bakery", "Bread", "Dairy, Eggs & Cheese", "Milk", "Milk"), sorted(names));
	}

	@Test
	public void restoreRefusesWithoutFileWithoutOkOrWithInvalidFile() throws Exception {
		makeData();
		List<String> before = snapshot();
		click(R.id.button_restore);
		// Without a chosen file, restore stops at once with a toast.
		assertEquals(context.getString(R.string.toast_select_file_first), ShadowToast.getTextOfLatestToast());

		backupDir.mkdirs();
		File bad = new File(backupDir, "bad.xml");
		FileWriter writer = new FileWriter(bad);
		// Well-formed XML that restore is expected to reject with an XML error.
		writer.write("<price_cruncher><item><name>X</name></item></price_cruncher>");
		writer.close();
		choose(bad);
		// Typing yes instead of OK cancels without touching the data.
		confirmRestore("yes");
		assertEquals(context.getString(R.string.toast_restore_cancelled), ShadowToast.getTextOfLatestToast());

		confirmRestore("OK");
		waitForToast(R.string.restore_backup_xml_error_text);
		// The failed restore leaves every row as it was.
		assertEquals(before, snapshot());

		// A file that passes the schema but breaks off while restoring is not reported complete.
		writer = new FileWriter(bad);
		writer.write("<price_cruncher><item><name>X</name><category_id>one</category_id>"
				+ "<favorite>0</favorite></item></price_cruncher>");
		writer.close();
		// The toast from the first failure is cleared so the wait sees only the new one.
		ShadowToast.reset();
		confirmRestore("OK");
		waitForToast(R.string.restore_backup_xml_error_text);
	}

	/**
	 * Builds three items: two Milk items in category 14 with one price each, the first with a
	 * store, the sale flag and a Weekly list entry and the second with none of these, and Bread in
	 * a new Bakery category with no price but on the Weekly list.
	 */
	private void makeData() {
		DBAdapter db = new DBAdapter(context);
		db.open();
		Category bakery = new Category();
		bakery.setName("Bakery");
		bakery = db.createCategory(bakery);
		ShoppingList weekly = new ShoppingList();
		weekly.setName("Weekly");
		weekly = db.createShoppingList(weekly);
		db.close();
		makeItem("Milk", 14, "Farm", "Corner", 3.49, weekly);
		makeItem("Milk", 14, "Cow", null, 1.99, null);
		makeItem("Bread", bakery.getId(), null, null, 0, weekly);
	}

	/** Creates an item, its price (when brand is given) and list entry as the add screens do. */
	private void makeItem(String name, long categoryId, String brand, String storeName, double cost,
			ShoppingList list) {
		DBAdapter db = new DBAdapter(context);
		db.open();
		Item item = new Item();
		item.setName(name);
		item.setDescription("");
		item.setCategoryId(categoryId);
		item.setActiveFlag(1);
		item = db.createItem(item);
		if (brand != null) {
			Price price = new Price();
			price.setItemId(item.getId());
			price.setPrice(cost);
			price.setBrand(brand);
			// The date and sale flag follow storeName, so a priced item with a store is dated a
			// day earlier and marked on sale.
			price.setPriceDate(storeName != null ? "20240115" : "20240116");
			price.setQuantity(2.5);
			price.setBulkQuantity(1);
			price.setUnitId(201);
			// Unit and comparable prices are set to the cost as it is; no division by quantity is
			// done here.
			price.setUnitPrice(cost);
			price.setComparablePrice(cost);
			price.setSaleFlag(storeName != null ? 1 : 0);
			price.setActiveFlag(1);
			price = db.createPrice(price);
			if (storeName != null) {
				Store store = new Store();
				store.setName(storeName);
				// A store is created on each call, so every store name given makes a new store
				// row.
				db.associatePriceToStore(price, db.createStore(store));
			}
		}
		if (list != null) {
			ItemPrice itemPrice = new ItemPrice();
			itemPrice.setItem(item);
			ShoppingListItemPrice entry = new ShoppingListItemPrice();
			entry.setItemPrice(itemPrice);
			entry.setPurchaseQuantity(2);
			// The list entry holds the item with no price attached.
			entry.setShoppingItemUnitId(-200);
			db.addItemToShoppingList(entry, list.getId());
		}
		db.close();
	}

	/** Every item with its list entries, prices and stores, as rows without the item id. */
	private List<String> snapshot() {
		DBAdapter db = new DBAdapter(context);
		db.open();
		List<String> rows = new ArrayList<String>();
		for (String[] row : db.exportPriceCruncherDataForBackup())
			rows.add(Arrays.toString(Arrays.copyOf(row, 20)));
		db.close();
		return sorted(rows);
	}

	/** Browse: no app takes ACTION_GET_CONTENT here, so the file chooser opens directly. */
	private ListView openChooser() {
		click(R.id.button_browse);
		// The chooser's ListView is the first child of the dialog's content view.
		return (ListView) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void choose(File file) {
		ListView files = openChooser();
		// Clicks the entry whose File equals the given one; with no match nothing is chosen.
		for (int i = 0; i < files.getAdapter().getCount(); i++)
			if (files.getAdapter().getItem(i).equals(file))
				files.performItemClick(null, i, i);
		AppLauncher.idle();
	}

	private void confirmRestore(String typed) {
		click(R.id.button_restore);
		// The restore dialog's custom view is the EditText that takes the confirmation word.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(typed);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppLauncher.idle();
	}

	private void click(int buttonId) {
		// Clicks a button on the data management fragment, then runs whatever it posted to the
		// main looper.
		screen.getView().findViewById(buttonId).performClick();
		AppLauncher.idle();
	}

	/** Waits for the first alert dialog of the test: the offer to send a copy. */
	private AlertDialog waitForDialog() throws Exception {
		// Any alert dialog satisfies the wait, so a second call within one test would return at
		// once with the older dialog.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void waitForToast(final int textId) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares the latest toast with the text of the string resource.
				return context.getString(textId).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Lets the background task run, then its result reach the main looper. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 200 rounds of 50 ms, about ten seconds; each round sleeps so the background
		// thread can work, then idles the main looper so its posted result is handled.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			AppLauncher.idle();
		}
		// Checked once more so a timeout fails the test instead of letting it go on.
		assertTrue(done.call());
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		// Only the first matching descendant is read; a missing tag gives an empty string.
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static List<String> sorted(List<String> list) {
		// Sorts in place and returns the same list, so comparisons do not depend on database
		// order.
		Collections.sort(list);
		return list;
	}
}
