/*
 * Runs a settings screen whose four buttons export the database to a CSV file, write an XML
 * backup, choose a backup file and restore from it. Export and backup each run on a background
 * task that reads rows through DBAdapter and writes a timestamped file under the public Downloads
 * folder, then offers to share it. Backup and restore go ahead only when getPriceCruncherVersion
 * returns 2; otherwise an upgrade dialog appears. Choosing a file fills static fields that the
 * restore task reads later, so Browse has to come before Restore. Restore checks the file against
 * a bundled schema, empties the database, then rebuilds items, prices, stores and shopping lists
 * as a pull parser walks the tags.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import au.com.bytecode.opencsv.CSVWriter;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;
import ca.bralaren.pricecruncher.free.model.Store;
import ca.bralaren.pricecruncher.free.util.Helper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * The fragment handles the clicks of all four buttons itself, dispatching on view id in onClick.
 */
public class DataManagementFragment extends Fragment implements View.OnClickListener {

	/**
	 * Shared field that is reassigned and opened and closed around each database call; the restore
	 * task also uses it for every insert it makes while parsing.
	 */
	private DBAdapter dbAdapter;
	SharedPreferences pref;
	/**
	 * Folder suffixes are appended to the public Downloads directory; the export and backup
	 * folders sit inside this one.
	 */
	private static final String PRICE_CRUNCHER_FOLDER = "/PriceCruncher/";
	/**
	 * CSV exports are written here.
	 */
	private static final String PRICE_CRUNCHER_EXPORT_FOLDER = "/PriceCruncher/Export/";
	/**
	 * XML backups are written here, and the built-in file picker opens in this folder.
	 */
	private static final String PRICE_CRUNCHER_BACKUP_FOLDER = "/PriceCruncher/Backup/";
	Button exportButton;
	Button backupButton;
	Button browseButton;
	Button restoreButton;
	/**
	 * True when the backup came from the built-in picker, so restore reads restoreFile directly;
	 * false when it came from the content chooser, so restore reads the two streams below.
	 */
	static boolean fileChooserRestore;
	static String restoreFileString;
	/**
	 * Two streams are opened on the same content URI because a stream cannot be rewound: schema
	 * validation consumes this one.
	 */
	static InputStream restoreFileIS;
	/**
	 * The pull parser reads this second stream after validation has used up the first.
	 */
	static InputStream restoreFileISCopy;
	static File restoreFile;
	/**
	 * Starts empty so that Restore refuses to run until a file has been chosen.
	 */
	static String restoreFileName = "";
	/**
	 * Static because the static picker listener writes the chosen name into it; it always holds
	 * the view from the most recent onCreateView.
	 */
	static TextView fileURI;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_data_management, container, false);
		pref = getActivity().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);

		exportButton = (Button) layout.findViewById(R.id.button_export);
		exportButton.setOnClickListener(this);
		backupButton = (Button) layout.findViewById(R.id.button_backup);
		backupButton.setOnClickListener(this);
		browseButton = (Button) layout.findViewById(R.id.button_browse);
		browseButton.setOnClickListener(this);
		restoreButton = (Button) layout.findViewById(R.id.button_restore);
		restoreButton.setOnClickListener(this);
		fileURI = (TextView) layout.findViewById(R.id.file_uri);

		// The adapter is opened only for the version check and closed again before the view is
		// returned.
		dbAdapter = new DBAdapter(getActivity());
		dbAdapter.open();
		// With version 2 the ad view is hidden; any other value loads an ad into it.
		if (dbAdapter.getPriceCruncherVersion() == 2)
			layout.findViewById(R.id.adView).setVisibility(View.GONE);
		else {
			AdView adView = (AdView) layout.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		dbAdapter.close();

		return layout;
	}

	@Override
	public void onClick(View v) {

		// Dispatches on the clicked view's id; only the four buttons registered in onCreateView
		// reach this method.
		switch (v.getId()) {
		case R.id.button_export:
			// Export has no version check, unlike backup and restore.
			new ExportDatabaseToCSVTask(getActivity()).execute();
			break;
		case R.id.button_backup:
			// The adapter is closed as soon as execute() returns, while the backup task opens its
			// own.
			dbAdapter = new DBAdapter(getActivity());
			dbAdapter.open();
			if (dbAdapter.getPriceCruncherVersion() == 2)
				new ExportDatabaseToXMLTask(getActivity()).execute();
			else
				displayUpgradeDialog();
			dbAdapter.close();
			break;
		case R.id.button_browse:
			final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("text/*");
			// check to see if the intent will find something
			if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle(R.string.select_backup);
				// set dialog message
				alertDialogBuilder.setMessage(R.string.browse_backup_text)
						.setCancelable(false)
						.setPositiveButton(R.string.phone, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The picker lists only file names ending in xml or XML, starting
								// in the backup folder, and reports the selection to
								// onFileSelectedListener.
								FileChooserDialog fdialog = new FileChooserDialog(getActivity());
								fdialog.setFilter(".*xml|.*XML");
								fdialog.setShowOnlySelectable(true);
								fdialog.setCancelable(true);
								fdialog.loadFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + PRICE_CRUNCHER_BACKUP_FOLDER);
								fdialog.addListener(onFileSelectedListener);
								fdialog.show();
							}
						})
						.setNegativeButton(R.string.cloud, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The result comes back through onActivityResult with this request
								// code, where the content streams are opened.
								startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_RESTORE);
							}
						});
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.show();
				// Center dialog message text
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
     			// The message view can be found only after the dialog has been shown, which is why
     			// the builder's show() comes before this lookup.
     			textView.setGravity(Gravity.CENTER);
				alertDialog.show();
			}
			else {
				// Same picker setup as the phone choice above, used when no content chooser is
				// available.
				FileChooserDialog fdialog = new FileChooserDialog(getActivity());
				fdialog.setFilter(".*xml|.*XML");
				fdialog.setShowOnlySelectable(true);
				fdialog.setCancelable(true);
				fdialog.loadFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + PRICE_CRUNCHER_BACKUP_FOLDER);
				fdialog.addListener(onFileSelectedListener);
				fdialog.show();
			}
			break;
		case R.id.button_restore:
			dbAdapter = new DBAdapter(getActivity());
			dbAdapter.open();
			// Restore, like backup, needs version 2.
			if (dbAdapter.getPriceCruncherVersion() == 2) {
				// restoreFileName is set only by a selection from the picker or from the content
				// chooser. An empty value means nothing has been chosen yet, or the chosen content
				// has already been restored.
				if (restoreFileName.isEmpty()) {
					Helper.showToast(getActivity(), R.string.toast_select_file_first);
				}
				else {
					// The user has to type a confirmation word into this field before the
					// destructive restore starts.
					final EditText confirmation = new EditText(getActivity());
					AlertDialog.Builder confirmRestore = new AlertDialog.Builder(getActivity());

					confirmRestore.setTitle(R.string.confirmation_required);
					confirmRestore.setMessage(R.string.restore_warning_text);
					confirmRestore.setView(confirmation);

					confirmRestore.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Helper.showToast(getActivity(), R.string.toast_restore_cancelled);
						}
					});

					confirmRestore.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Input is trimmed and upper-cased before the comparison, so " ok " is
							// accepted; anything else, including an empty field, cancels.
							String value = confirmation.getText().toString().trim();
							if (value.toUpperCase().equals("OK"))
								new RestoreDatabaseFromXMLTask(getActivity()).execute();
							else
								Helper.showToast(getActivity(), R.string.toast_restore_cancelled);
						}
					});
					confirmRestore.show();
				}
			}
			else
				displayUpgradeDialog();
			dbAdapter.close();
			break;
		}
	}

	/**
	 * Shows a non-cancelable dialog that offers to open a store page for the upgrade.
	 */
	private void displayUpgradeDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		alertDialogBuilder.setTitle(R.string.header_upgrade_to_pro);
		// set dialog message
		alertDialogBuilder
		.setMessage(R.string.backup_restore_functionality_text)
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.upgrade_now),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				Intent intent;
				// The link depends on the installer package name: no installer, the first known
				// store package or any other installer all get the default market link, and only
				// the second package gets the alternate store link.
				if (getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()) == null)
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_market_link)));
				else if (getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()).equals("com.android.vending"))
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_market_link)));
				else if (getActivity().getPackageManager().getInstallerPackageName(getActivity().getPackageName()).equals("com.amazon.venezia"))
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_amazon_market_link)));
				else
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.price_cruncher_market_link)));
				// The link is opened only if some activity can resolve it; otherwise a toast
				// explains that the upgrade cannot be reached.
				if (getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
					startActivity(intent);
				} else {
					Helper.showToast(getActivity(), R.string.cannot_upgrade_text);
				}
			}
		})
		.setNegativeButton(getResources().getString(R.string.upgrade_later),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.show();
		// Center dialog message text
		TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		// show alert dialog
		alertDialog.show();
	}

	/**
	 * Static, so it survives fragment re-creation, and it writes only to the static restore fields
	 * and the static fileURI view.
	 */
	private static FileChooserDialog.OnFileSelectedListener onFileSelectedListener = new FileChooserDialog.OnFileSelectedListener() {
		public void onFileSelected(Dialog source, File file) {
			// Marks the selection as a plain file, so restore validates and parses restoreFile
			// rather than the content streams.
			fileChooserRestore = true;
			fileURI.setText(file.getName());
			restoreFile = file;
			restoreFileName = restoreFile.getName();
			// Hides the picker once a file is chosen.
			source.hide();
		}
		// Folder selections are ignored; only file selections set up a restore.
		public void onFileSelected(Dialog source, File folder, String name) { }
	};

	/**
	 * Writes all rows from exportPriceCruncherDataForCSV to a new CSV file, then offers to share
	 * it.
	 */
	private class ExportDatabaseToCSVTask extends AsyncTask<Void, Void, Void> {

		private Activity context;
		File exportFile;

		public ExportDatabaseToCSVTask(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The two-letter device language picks both the language passed to the database query
			// and the file name prefix; languages not listed fall back to English.
			String deviceLanguage = Locale.getDefault().getLanguage();
			int exportLanguage;
			String exportFileHeader;
			if (deviceLanguage.equalsIgnoreCase("fr")) {
				exportLanguage = DBOpenHelper.FRENCH;
			} else if (deviceLanguage.equalsIgnoreCase("es")) {
				exportLanguage = DBOpenHelper.SPANISH;
			} else if (deviceLanguage.equalsIgnoreCase("pt")) {
				exportLanguage = DBOpenHelper.PORTUGUESE;
			} else if (deviceLanguage.equalsIgnoreCase("ru")) {
				exportLanguage = DBOpenHelper.RUSSIAN;
			} else if (deviceLanguage.equalsIgnoreCase("tr")) {
				exportLanguage = DBOpenHelper.TURKISH;
			} else {
				exportLanguage = DBOpenHelper.ENGLISH;
			}
			// A local adapter: onClick closes the field's adapter right after execute().
			DBAdapter dbAdapter = new DBAdapter(context);
			dbAdapter.open();
			// The adapter returns the rows ready to write, each String[] becoming one CSV line.
			List<String[]> exportData = dbAdapter.exportPriceCruncherDataForCSV(exportLanguage);
			dbAdapter.close();

			// The prefix varies by language, but the Russian and default branches use the same
			// prefix.
			if (deviceLanguage.equalsIgnoreCase("fr")) {
				exportFileHeader = "price_cruncher_exportation_";
			} else if (deviceLanguage.equalsIgnoreCase("es")) {
				exportFileHeader = "price_cruncher_exportacion_";
			} else if (deviceLanguage.equalsIgnoreCase("pt")) {
				exportFileHeader = "price_cruncher_exportacao_";
			} else if (deviceLanguage.equalsIgnoreCase("ru")) {
				exportFileHeader = "price_cruncher_export_";
			} else if (deviceLanguage.equalsIgnoreCase("tr")) {
				exportFileHeader = "price_cruncher_ihracat_";
			} else {
				exportFileHeader = "price_cruncher_export_";
			}

			// The pattern gives eight date digits, an underscore and six time digits, so two
			// exports started within the same second get the same name.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
			String fileName = exportFileHeader + timeStamp + ".csv";
			// mkdir creates one level only, so the PriceCruncher folder is made before its Export
			// subfolder.
			File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + PRICE_CRUNCHER_FOLDER);
			if (!exportDir.exists()) {
				exportDir.mkdir();
			}
			File exportSubDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + PRICE_CRUNCHER_EXPORT_FOLDER);
			if (!exportSubDir.exists()) {
				exportSubDir.mkdir();
			}
			// Failing to create the folders is not checked here; it shows up as an IOException
			// when the file is written.
			exportFile = new File(exportSubDir, fileName);
			try {
				exportFile.createNewFile();
				// writeAll writes every row and close flushes the file; an IOException at any
				// point clears exportFile.
				CSVWriter csvWrite = new CSVWriter(new FileWriter(exportFile));
				csvWrite.writeAll(exportData);
				csvWrite.close();
			} catch (IOException e) {
				e.printStackTrace();
				// No file is offered for sending.
				exportFile = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null exportFile means the write failed, so the share dialog is skipped.
			if (exportFile == null) {
				Helper.showToast(context, R.string.save_backup_sd_error_text);
				return;
			}
			// Asks whether to send a copy; Yes opens a chooser for ACTION_SEND with the file
			// attached as a file URI.
			new AlertDialog.Builder(getActivity()).setTitle(R.string.create_copy_header)
			.setMessage(R.string.create_copy_text)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					Uri fileURI = Uri.fromFile(exportFile);
					intent.putExtra(Intent.EXTRA_STREAM, fileURI);
					intent.setType("text/plain");
					Intent selectorIntent = Intent.createChooser(intent, getResources().getString(R.string.export_csv_send_to_text));
					startActivity(selectorIntent);
				}
			})
			.setNegativeButton(R.string.no, null).show();
		}
	}

	/**
	 * Writes the backup rows as nested XML under one price_cruncher root, grouping consecutive
	 * rows that share an item id into a single item element.
	 */
	private class ExportDatabaseToXMLTask extends AsyncTask<Void, Void, Void> {

		private Activity context;
		File backupFile;
		/**
		 * Set in doInBackground to OK, IO_ERROR or NO_DATA; onPostExecute picks its dialog or
		 * toast from it.
		 */
		private int backupResult;

		public ExportDatabaseToXMLTask(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A local adapter: onClick closes the field's adapter right after execute().
			DBAdapter dbAdapter = new DBAdapter(getActivity());
			dbAdapter.open();
			// Each row holds item fields in columns 0 to 5, shopping list fields in 6 to 9, price
			// fields in 10 to 19 and the item id in 20.
			List<String[]> exportData = dbAdapter.exportPriceCruncherDataForBackup();
			dbAdapter.close();

			// When there are no rows no file is created and the result is NO_DATA.
			if (!exportData.isEmpty()) {
				String deviceLanguage = Locale.getDefault().getLanguage();
				String backupFileHeader;
				if (deviceLanguage.equalsIgnoreCase("fr")) {
					backupFileHeader = "price_cruncher_sauvegarde_";
				} else if (deviceLanguage.equalsIgnoreCase("es")) {
					backupFileHeader = "price_cruncher_copia_";
				} else if (deviceLanguage.equalsIgnoreCase("pt")) {
					backupFileHeader = "price_cruncher_backup_";
				} else if (deviceLanguage.equalsIgnoreCase("ru")) {
					backupFileHeader = "price_cruncher_backup_";
				} else if (deviceLanguage.equalsIgnoreCase("tr")) {
					backupFileHeader = "price_cruncher_yedek_";
				} else {
					backupFileHeader = "price_cruncher_backup_";
				}
				// Same timestamp scheme and one-level-at-a-time folder creation as the CSV export,
				// but into the Backup folder with an xml extension.
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
				String fileName = backupFileHeader + timeStamp + ".xml";
				File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + PRICE_CRUNCHER_FOLDER);
				if (!exportDir.exists()) {
					exportDir.mkdir();
				}
				File exportSubDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + PRICE_CRUNCHER_BACKUP_FOLDER);
				if (!exportSubDir.exists()) {
					exportSubDir.mkdir();
				}
				backupFile = new File(exportSubDir, fileName);
				try {
					backupFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Failures to create or open the file are only printed here; the result code is
				// decided by the serializer block below.
				FileOutputStream fileos = null;
				try {
					fileos = new FileOutputStream(backupFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The serializer writes straight to the file stream, so the document is built row
				// by row and never held whole in memory.
				XmlSerializer serializer = Xml.newSerializer();
				try {
					// we set the FileOutputStream as output for the serializer, using UTF-8 encoding
					serializer.setOutput(fileos, "UTF-8");
					// Write <?xml declaration with encoding (if encoding not null) and standalone = true
					serializer.startDocument(null, true);
					// start the root tag
					serializer.startTag(null, "price_cruncher");

					// State carried from the previous row: itemID2 is its id, shoppingList1 its
					// list name, and shoppingListSameItem is set once the current item has shown a
					// second list name.
					String itemName = "";
					String itemName2 = "";
					String shoppingList1 = "";
					String shoppingList2 = "";
					// itemID2 starts at -1 so the first row neither closes an item element nor
					// counts as a repeat of the previous id.
					long itemID = -1L;
					long itemID2 = -1L;
					boolean shoppingListSameItem = false;
					// One item element is opened before the loop, reopened at every id change and
					// closed after the loop, so items are never left unclosed.
					serializer.startTag(null, "item");
					for (String[] exportDatum : exportData) {
						itemName = exportDatum[0].trim();
						// Rows of one item must be adjacent; an id that comes back after another
						// id starts a second item element.
						itemID = Integer.valueOf(exportDatum[20].trim());

						// A change of id closes the previous item, opens a new one and resets the
						// second-list flag.
						if (itemID2 >= 0 && itemID != itemID2) {
							serializer.endTag(null, "item");
							serializer.startTag(null, "item");
							shoppingListSameItem = false;
						}
						// Name, description, category, custom unit and favorite are written only
						// on the first row of each item; description, category name and custom
						// unit are left out when empty.
						if (itemID != itemID2) {
							serializer.startTag(null, "name");
							serializer.text(itemName);
							serializer.endTag(null, "name");

							if (!exportDatum[1].trim().isEmpty()) {
								serializer.startTag(null, "description");
								serializer.text(exportDatum[1].trim());
								serializer.endTag(null, "description");
							}
							serializer.startTag(null, "category_id");
							serializer.text(exportDatum[2].trim());
							serializer.endTag(null, "category_id");
							if (!exportDatum[3].trim().isEmpty()) {
								serializer.startTag(null, "category_name");
								serializer.text(exportDatum[3].trim());
								serializer.endTag(null, "category_name");
							}
							if (!exportDatum[4].trim().isEmpty()) {
								serializer.startTag(null, "custom_unit_name");
								serializer.text(exportDatum[4].trim());
								serializer.endTag(null, "custom_unit_name");
							}
							serializer.startTag(null, "favorite");
							serializer.text(exportDatum[5].trim());
							serializer.endTag(null, "favorite");
						}
						// The list name is saved before the empty check so that the next row can
						// compare against it even when this row has no list.
						shoppingList2 = exportDatum[6].trim();
						// A shopping list element is written on an item's first row, and on later
						// rows only when the list name differs from the previous row's.
						if (!exportDatum[6].trim().isEmpty()) {
							if (itemID != itemID2)
								serializeShoppingListXML(serializer, exportDatum);
							else if (!shoppingList2.equals(shoppingList1) && itemID == itemID2) {
								shoppingListSameItem = true;
								serializeShoppingListXML(serializer, exportDatum);
							}
						}
						// Example for rows of one item: (A, p1), (A, p2), (B, p1), (B, p2). Row
						// one writes list A and p1; row two has the same list and no flag, so only
						// p2; row three changes to B, sets the flag and writes B but no price; row
						// four writes nothing.
						if (!exportDatum[10].trim().isEmpty()) {
							if (itemID != itemID2)
								serializePriceXML(serializer, exportDatum);
							else if (shoppingList2.equals(shoppingList1) && itemID == itemID2 && !shoppingListSameItem)
								serializePriceXML(serializer, exportDatum);
						}
						// These become the previous-row values for the next iteration.
						itemID2 = itemID;
						itemName2 = itemName;
						shoppingList1 = shoppingList2;
					}
					// Closing the last item and the root only happens once the loop has finished
					// without an exception.
					serializer.endTag(null, "item");
					serializer.endTag(null, "price_cruncher");
					serializer.endDocument();
					// The stream is closed only on this success path, right before OK is recorded.
					fileos.close();
					backupResult = DBOpenHelper.RESULT_CODE_OK;
				} catch (IOException e) {
					e.printStackTrace();
					backupResult = DBOpenHelper.RESULT_CODE_IO_ERROR;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					backupResult = DBOpenHelper.RESULT_CODE_IO_ERROR;
				}
			}
			else {
				backupResult = DBOpenHelper.RESULT_CODE_NO_DATA;
			}
			return null;
		}

		/**
		 * Writes one item_price element from columns 10 to 19; every field except store is written
		 * even when empty.
		 */
		private void serializePriceXML(XmlSerializer serializer, String[] exportDatum) throws IOException, IllegalArgumentException {
			serializer.startTag(null, "item_price");

			serializer.startTag(null, "date");
			serializer.text(exportDatum[10].trim());
			serializer.endTag(null, "date");
			serializer.startTag(null, "price");
			serializer.text(exportDatum[11].trim());
			serializer.endTag(null, "price");
			serializer.startTag(null, "brand");
			serializer.text(exportDatum[12].trim());
			serializer.endTag(null, "brand");
			serializer.startTag(null, "quantity");
			serializer.text(exportDatum[13].trim());
			serializer.endTag(null, "quantity");
			serializer.startTag(null, "bulk_quantity");
			serializer.text(exportDatum[14].trim());
			serializer.endTag(null, "bulk_quantity");
			serializer.startTag(null, "unit_id");
			serializer.text(exportDatum[15].trim());
			serializer.endTag(null, "unit_id");
			serializer.startTag(null, "unit_price");
			serializer.text(exportDatum[16].trim());
			serializer.endTag(null, "unit_price");
			serializer.startTag(null, "comparable_price");
			serializer.text(exportDatum[17].trim());
			serializer.endTag(null, "comparable_price");
			serializer.startTag(null, "sale");
			serializer.text(exportDatum[18].trim());
			serializer.endTag(null, "sale");
			// The store element depends on column 18, the one written as sale, while its text
			// comes from column 19; restore treats empty store text as no store.
			if (!exportDatum[18].trim().isEmpty()) {
				serializer.startTag(null, "store");
				serializer.text(exportDatum[19].trim());
				serializer.endTag(null, "store");
			}

			serializer.endTag(null, "item_price");
		}

		/**
		 * Writes one shopping_list element from columns 6 to 9, always including all four
		 * children.
		 */
		private void serializeShoppingListXML(XmlSerializer serializer, String[] exportDatum) throws IOException, IllegalArgumentException {
			serializer.startTag(null, "shopping_list");

			serializer.startTag(null, "shopping_list_name");
			serializer.text(exportDatum[6].trim());
			serializer.endTag(null, "shopping_list_name");
			serializer.startTag(null, "purchase_quantity");
			serializer.text(exportDatum[7].trim());
			serializer.endTag(null, "purchase_quantity");
			serializer.startTag(null, "shopping_quantity");
			serializer.text(exportDatum[8].trim());
			serializer.endTag(null, "shopping_quantity");
			serializer.startTag(null, "shopping_list_unit_id");
			serializer.text(exportDatum[9].trim());
			serializer.endTag(null, "shopping_list_unit_id");

			serializer.endTag(null, "shopping_list");
		}

		/**
		 * Only OK offers to share the backup; the two failure codes show different toasts.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Yes opens a send chooser with the backup attached as a file URI.
			if (backupResult == DBOpenHelper.RESULT_CODE_OK) {
				new AlertDialog.Builder(getActivity()).setTitle(R.string.create_copy_header)
				.setMessage(R.string.create_copy_text)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						Uri fileURI = Uri.fromFile(backupFile);
						intent.putExtra(Intent.EXTRA_STREAM, fileURI);
						intent.setType("text/plain");
						Intent selectorIntent = Intent.createChooser(intent, getResources().getString(R.string.save_backup_send_to_text));
						startActivity(selectorIntent);
					}
				})
				.setNegativeButton(R.string.no, null).show();
			}
			else if (backupResult == DBOpenHelper.RESULT_CODE_IO_ERROR) {
				// Folder, file or serializer failures all end here.
				Helper.showToast(context, R.string.save_backup_sd_error_text);
			}
			else if (backupResult == DBOpenHelper.RESULT_CODE_NO_DATA) {
				Helper.showToast(context, R.string.save_backup_no_data_error_text);
			}
		}
	}

	/**
	 * Replaces the whole database with the contents of the chosen backup, showing a blocking
	 * progress dialog while it works.
	 */
	private class RestoreDatabaseFromXMLTask extends AsyncTask<Void, Void, Void> {

		private Activity context;
		/**
		 * Created in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog progressDialog;
		private int restoreResult;

		public RestoreDatabaseFromXMLTask(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// All four buttons stay disabled until onPostExecute, so nothing else can start while
			// the database is being rebuilt.
			exportButton.setEnabled(false);
			browseButton.setEnabled(false);
			backupButton.setEnabled(false);
			restoreButton.setEnabled(false);

			// Indeterminate and not cancelable, because an interrupted restore cannot be undone.
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(R.string.restore_in_progress_header);
			progressDialog.setMessage(context.getResources().getString(R.string.restore_in_progress));
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			boolean validateXML;
			FileInputStream restoreFileStream = null;
			// Validation reads the picked file itself, or the first of the two content streams.
			if (fileChooserRestore) {
				validateXML = Helper.validateXML(restoreFile, getResources().openRawResource(R.raw.price_cruncher_data));
			}
			else {
				validateXML = Helper.validateXML(restoreFileIS, getResources().openRawResource(R.raw.price_cruncher_data));
			}
			// The file is validated against the bundled schema before anything is touched, because
			// cleanDatabase wipes existing data. Any parse error after that point leaves a partial
			// restore and is reported as 5, like a file that fails validation.
			if (validateXML) {
				restoreResult = DBOpenHelper.RESULT_CODE_VALID_XML;
				// The restore reuses the fragment's dbAdapter field and opens and closes it around
				// every database call below.
				dbAdapter = new DBAdapter(getActivity());
				dbAdapter.open();
				// Everything in the database is removed before the first tag is parsed.
				dbAdapter.cleanDatabase();
				dbAdapter.close();
				// Values used when a tag is missing from the file; category 1, unit 201, shopping
				// unit -200 and list id 1 are the fallbacks.
				Item item = null;
				Store store = null;
				String itemName = null;
				String itemShortDescription = null;
				long itemCategoryID = 1;
				String itemCustomUnitName = null;
				int favouriteFlag = 0;
				long shoppingListID = 1;
				long purchaseItemQuantity = 0;
				double shoppingItemQuantity = 0;
				long shoppingItemUnitID = -200L;
				boolean newItem = false;
				boolean newItemPrice = false;
				boolean newShoppingListItem = false;

				// Price related variables
				String priceDate = null;
				String brand = null;
				double price = 0;
				double quantity = 0;
				long bulkItemQuantity = 0;
				// Reset to 201 at every item_price.
				long priceItemUnitID = 201;
				double unitPrice = 0;
				// comparablePrice and saleFlag, unlike the other price fields, are not reset at
				// each item_price, so a price without those tags keeps the previous price's
				// values.
				double comparablePrice = 0;
				int saleFlag = 0;

				try {
					// Namespace awareness is on, but tag names are matched on their local names,
					// ignoring case.
					XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
					xppf.setNamespaceAware(true);
					XmlPullParser xpp = xppf.newPullParser();
					// auto-detect the encoding from the stream
					if (fileChooserRestore) {
						restoreFileStream = new FileInputStream(restoreFile);
						xpp.setInput(restoreFileStream, null);
					}
					else {
						xpp.setInput(restoreFileISCopy, null);
					}
					// Only START_TAG and END_TAG events are handled; text, whitespace and other
					// events just advance the loop.
					int eventType = xpp.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							// Each item start clears the item fields and arms newItem, so the item
							// is created exactly once, at its first price, first shopping list or
							// its end tag.
							if (xpp.getName().equalsIgnoreCase("item")) {
								newItem = true;
								itemName = "";
								itemShortDescription = "";
								itemCategoryID = 1;
								itemCustomUnitName = "";
								favouriteFlag = 0;
							}
							else if (xpp.getName().equalsIgnoreCase("name")) {
								// nextText consumes the text and leaves the parser on the matching
								// end tag, which the next() call then skips.
								itemName = xpp.nextText().trim();
							}
							else if (xpp.getName().equalsIgnoreCase("description")) {
								itemShortDescription = xpp.nextText().trim();
							}
							else if (xpp.getName().equalsIgnoreCase("category_id")) {
								// category_id has to come before category_name, since the name
								// lookup uses the id set here; the backup writer emits them in
								// that order.
								itemCategoryID = Long.parseLong(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("category_name")) {
								// Only a category_name tag leads to a category lookup, keyed by
								// the current itemCategoryID.
								String categoryName = xpp.nextText().trim();
								dbAdapter.open();
								String categoryNameCheck = dbAdapter.findCategoryName(itemCategoryID);
								if (categoryNameCheck == "")
									dbAdapter.restoreBackupCategory(itemCategoryID, categoryName);
								dbAdapter.close();
							}
							else if (xpp.getName().equalsIgnoreCase("custom_unit_name")) {
								itemCustomUnitName = xpp.nextText().trim();
							}
							else if (xpp.getName().equalsIgnoreCase("favorite")) {
								favouriteFlag = Integer.parseInt(xpp.nextText().trim());
							}

							// Price related tags parsed below
							else if (xpp.getName().equalsIgnoreCase("item_price")) {
								// All item-level tags must come before the first item_price,
								// because the item row is inserted here from the values read so
								// far.
								newItemPrice = true;

								// create the item before its first price
								if (newItem) {
									// Same item creation as at the shopping list start and the
									// item end tag, except that an empty custom unit is left
									// unset.
									item = new Item();
									item.setName(itemName);
									item.setDescription(itemShortDescription);
									item.setCategoryId(itemCategoryID);
									if (!itemCustomUnitName.isEmpty()) {
										item.setCustomUnitName(itemCustomUnitName);
									}
									item.setFavouriteFlag(favouriteFlag);
									item.setActiveFlag(1);
									dbAdapter.open();
									item = dbAdapter.createItem(item);
									dbAdapter.close();

									newItem = false;
									newItemPrice = true;
								}
								// Resets the per-price fields so a price lacking a tag does not
								// inherit the previous price's value.
								brand = "";
								priceDate = "";
								price = 0;
								quantity = 0;
								bulkItemQuantity = 0;
								priceItemUnitID = 201;
								unitPrice = 0;
							}
							else if (xpp.getName().equalsIgnoreCase("date")) {
								// The dashes are removed, so a yyyy-mm-dd value is stored as
								// yyyymmdd.
								priceDate = xpp.nextText().trim();
								// Strip dash for ISO_DATE yyyy-mm-dd format
								priceDate = priceDate.replace("-", "");
							}
							else if (xpp.getName().equalsIgnoreCase("brand")) {
								brand = xpp.nextText().trim();
							}
							else if (xpp.getName().equalsIgnoreCase("price")) {
								price = Double.parseDouble(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("quantity")) {
								quantity = Double.parseDouble(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("bulk_quantity")) {
								bulkItemQuantity = Long.parseLong(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("unit_id")) {
								priceItemUnitID = Long.parseLong(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("unit_price")) {
								unitPrice = Double.parseDouble(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("comparable_price")) {
								comparablePrice = Double.parseDouble(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("sale")) {
								saleFlag = Integer.parseInt(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("store")) {
								// The store is found by name or created, then held in store until
								// the item_price end tag links it to the new price.
								String storeName = xpp.nextText().trim();
								// Check for optional data inclusion in file
								if (!storeName.isEmpty()) {
									dbAdapter.open();
									store = dbAdapter.findStore(storeName);
									dbAdapter.close();

									// Create the store if it does not exist yet
									if (store == null) {
										// New stores get the standard display order from
										// DBOpenHelper.
										store = new Store();
										store.setName(storeName);
										store.setDisplayOrder(DBOpenHelper.STORE_DISPLAY_ORDER);
										dbAdapter.open();
										store = dbAdapter.createStore(store);
										dbAdapter.close();
									}
								}
							}

							// Shopping List related tags parsed below
							else if (xpp.getName().equalsIgnoreCase("shopping_list")) {
								// create the item before its first shopping list entry
								if (newItem) {
									// Creates the item for an entry that starts with a shopping
									// list; here an empty custom unit is stored as "".
									item = new Item();
									item.setName(itemName);
									item.setDescription(itemShortDescription);
									item.setCategoryId(itemCategoryID);
									if (!itemCustomUnitName.isEmpty()) {
										item.setCustomUnitName(itemCustomUnitName);
									}
									else {
										item.setCustomUnitName("");
									}
									item.setFavouriteFlag(favouriteFlag);
									item.setActiveFlag(1);
									dbAdapter.open();
									item = dbAdapter.createItem(item);
									dbAdapter.close();

									newItem = false;
								}
								// Each shopping_list starts with purchase quantity 1, shopping
								// quantity 0 and unit -200 unless its tags override them.
								newShoppingListItem = true;
								purchaseItemQuantity = 1;
								shoppingItemQuantity = 0;
								shoppingItemUnitID = -200L;
							}
							else if (xpp.getName().equalsIgnoreCase("shopping_list_name")) {
								// An id of -1 means no list with this name exists yet, so it is
								// created and its new id is used.
								String shoppingListName = xpp.nextText().trim();
								dbAdapter.open();
								shoppingListID = dbAdapter.findShoppingListId(shoppingListName);
								dbAdapter.close();

								// Create the shopping list if it does not exist yet
								if (shoppingListID == -1) {
									// Lists are matched by name, so every entry naming the same
									// list ends up in one list.
									ShoppingList saveShoppingList = new ShoppingList();
									saveShoppingList.setName(shoppingListName);
									dbAdapter.open();
									saveShoppingList = dbAdapter.createShoppingList(saveShoppingList);
									dbAdapter.close();
									shoppingListID = saveShoppingList.getId();
								}
							}
							else if (xpp.getName().equalsIgnoreCase("purchase_quantity")) {
								purchaseItemQuantity = Long.parseLong(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("shopping_quantity")) {
								shoppingItemQuantity = Double.parseDouble(xpp.nextText().trim());
							}
							else if (xpp.getName().equalsIgnoreCase("shopping_list_unit_id")) {
								shoppingItemUnitID = Long.parseLong(xpp.nextText().trim());
							}
						}
						else if (eventType == XmlPullParser.END_TAG) {
							// An item with neither prices nor shopping list entries is created
							// only here, at its closing tag.
							if (xpp.getName().equalsIgnoreCase("item")) {
								// create the item if it had no price or shopping list entry
								if (newItem) {
									// Same fields as the creation at the first price.
									item = new Item();
									item.setName(itemName);
									item.setDescription(itemShortDescription);
									item.setCategoryId(itemCategoryID);
									if (!itemCustomUnitName.isEmpty()) {
										item.setCustomUnitName(itemCustomUnitName);
									}
									item.setFavouriteFlag(favouriteFlag);
									item.setActiveFlag(1);
									dbAdapter.open();
									item = dbAdapter.createItem(item);
									dbAdapter.close();

									newItem = false;
								}
							}
							else if (xpp.getName().equalsIgnoreCase("item_price")) {
								// The price is linked to the most recently created item, which is
								// the enclosing one because it was created at or before this
								// item_price's start.
								if (newItemPrice) {
									// Add item price data to database
									Price itemPrice = new Price();
									// Sets every parsed price field on the new row, with the
									// active flag set to 1.
									itemPrice.setItemId(item.getId());
									itemPrice.setBrand(brand);
									itemPrice.setPriceDate(priceDate);
									itemPrice.setPrice(price);
									itemPrice.setQuantity(quantity);
									itemPrice.setBulkQuantity(bulkItemQuantity);
									itemPrice.setUnitId(priceItemUnitID);
									itemPrice.setUnitPrice(unitPrice);
									itemPrice.setComparablePrice(comparablePrice);
									itemPrice.setSaleFlag(saleFlag);
									itemPrice.setActiveFlag(1);
									dbAdapter.open();
									itemPrice = dbAdapter.createPrice(itemPrice);
									// The store is cleared after linking, so it does not carry
									// over to a following price that names no store.
									if (store != null) {
										dbAdapter.associatePriceToStore(itemPrice, store);
										store = null;
									}
									dbAdapter.close();

									newItemPrice = false;
								}
							}
							else if (xpp.getName().equalsIgnoreCase("shopping_list")) {
								if (newShoppingListItem) {
									// Add shopping list data to database
									ItemPrice shoppingItemPrice = new ItemPrice();
									// The entry wraps only the item, with no price set, inside an
									// ItemPrice.
									shoppingItemPrice.setItem(item);
									ShoppingListItemPrice shoppingListItem = new ShoppingListItemPrice();
									shoppingListItem.setItemPrice(shoppingItemPrice);
									shoppingListItem.setPurchaseQuantity(purchaseItemQuantity);
									shoppingListItem.setShoppingItemQuantity(shoppingItemQuantity);
									shoppingListItem.setShoppingItemUnitId(shoppingItemUnitID);
									dbAdapter.open();
									// Uses the id from the latest shopping_list_name; when that
									// tag is missing the previous list's id, or 1 at first, is
									// used.
									dbAdapter.addItemToShoppingList(shoppingListItem, shoppingListID);
									dbAdapter.close();

									newShoppingListItem = false;
								}
							}
						}
						// Advancing after the handling means an end tag reached through nextText
						// is stepped over here.
						eventType = xpp.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// Every failure after validation, including a number that cannot be parsed,
					// overwrites the VALID result set before parsing.
					restoreResult = DBOpenHelper.RESULT_CODE_INVALID_XML;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					restoreResult = DBOpenHelper.RESULT_CODE_INVALID_XML;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					restoreResult = DBOpenHelper.RESULT_CODE_INVALID_XML;
				} catch (IOException e) {
					e.printStackTrace();
					restoreResult = DBOpenHelper.RESULT_CODE_INVALID_XML;
				}
				// The picker path opened its own stream in the try block and closes it here; the
				// content path closes both chooser streams.
				if (fileChooserRestore) {
					try {
						restoreFileStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// The closed streams cannot be read again, so the file has to be chosen anew.
					restoreFileName = "";
					try {
						restoreFileIS.close();
						restoreFileISCopy.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// A file that fails validation leaves the database untouched.
				restoreResult = DBOpenHelper.RESULT_CODE_INVALID_XML;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Guards the dismiss in case the dialog was never created.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Re-enables every button that onPreExecute disabled, whatever the result.
			exportButton.setEnabled(true);
			browseButton.setEnabled(true);
			backupButton.setEnabled(true);
			restoreButton.setEnabled(true);

			// Only the two restore codes are handled; any other value shows no toast.
			if (restoreResult == DBOpenHelper.RESULT_CODE_VALID_XML) {
				Helper.showToast(context, R.string.restore_backup_complete_text);
			}
			else if (restoreResult == DBOpenHelper.RESULT_CODE_INVALID_XML) {
				Helper.showToast(context, R.string.restore_backup_xml_error_text);
			}
		}
	}

	/**
	 * Receives the content chooser result started from Browse; other request codes and cancelled
	 * choices change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DBOpenHelper.REQUEST_CODE_RESTORE) {
			if (resultCode == Activity.RESULT_OK) {
				// Marks the selection as content, so restore reads the streams instead of a file.
				fileChooserRestore = false;
				fileURI.setText(data.getData().getPath());
				// The File is built from the URI path only to get a name for restoreFileName; the
				// data itself is read through the content resolver.
				restoreFile = new File(data.getData().getPath());
				restoreFileName = restoreFile.getName();
				try {
					// Both streams are opened now and stay open until a restore closes them.
					restoreFileIS = getActivity().getContentResolver().openInputStream(data.getData());
					restoreFileISCopy = getActivity().getContentResolver().openInputStream(data.getData());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
