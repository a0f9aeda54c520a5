/*
 * Creates and migrates the app's SQLite file, and holds constants the rest of the program shares:
 * column and table names, saved-setting keys, request and result codes, and fixed ids. For a new
 * file, SQLiteOpenHelper calls onCreate, which builds all fifteen tables and seeds their reference
 * rows. For an older file it calls onUpgrade, whose 'oldVersion < N' blocks run in rising order,
 * so each later step applies exactly once. Every row is written by joining values into SQL text
 * and passing it to execSQL, mostly through the InsertMetadata helpers at the end.
 */
package ca.bralaren.pricecruncher.free.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * These names are used to build SQL here and to read cursors elsewhere. The text is what the
	 * database holds, so changing a value renames nothing already on disk. A new column needs both
	 * its CREATE string and an ALTER step in onUpgrade. The id column is spelled _id because
	 * Android's CursorAdapter requires a row id column with that name.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_CUSTOM_UNIT_NAME = "custom_unit_name";
	public static final String COLUMN_SHORT_NAME = "short_name";
	/**
	 * Localized unit short-name columns. onCreate declares them NOT NULL. On an upgraded file they
	 * were added by ALTER TABLE with no constraint, so there they can hold null.
	 */
	public static final String COLUMN_SHORT_NAME_ES = "short_name_spanish";
	public static final String COLUMN_SHORT_NAME_FR = "short_name_french";
	public static final String COLUMN_SHORT_NAME_PT = "short_name_portuguese";
	public static final String COLUMN_SHORT_NAME_RU = "short_name_russian";
	public static final String COLUMN_UNIT_TYPE_ID = "unit_type_id";
	public static final String COLUMN_CONVERSION_FACTOR = "conversion_factor";
	public static final String COLUMN_FROM_UNIT_ID = "from_unit_id";
	public static final String COLUMN_TO_UNIT_ID = "to_unit_id";
	public static final String COLUMN_CATEGORY_ID = "category_id";
	public static final String COLUMN_DISABLED_FLAG = "disabled_flag";
	public static final String COLUMN_FAVORITE_FLAG = "favorite_flag";
	public static final String COLUMN_ACTIVE_FLAG = "active_flag";
	public static final String COLUMN_ITEM_ID = "item_id";
	public static final String COLUMN_BRAND = "brand";
	public static final String COLUMN_PRICE_DATE = "price_date";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_COUNTRY_CODE = "country_code";
	public static final String COLUMN_COMPLETED_FLAG = "completed_flag";
	public static final String COLUMN_QUANTITY = "quantity";
	public static final String COLUMN_BULK_QUANTITY = "bulk_quantity";
	public static final String COLUMN_UNIT_ID = "unit_id";
	public static final String COLUMN_UNIT_PRICE = "unit_price";
	public static final String COLUMN_COMPARABLE_PRICE = "comparable_price";
	public static final String COLUMN_SALE_FLAG = "sale_flag";
	public static final String COLUMN_PRICE_ID = "price_id";
	public static final String COLUMN_STORE_ID = "store_id";
	public static final String COLUMN_DISPLAY_ORDER = "display_order";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_ITEM_COUNT = "item_count";
	public static final String COLUMN_CURRENCY_ID = "currency_id";
	public static final String COLUMN_UNIT_QUANTITY = "unit_quantity";
	public static final String COLUMN_PURCHASE_QUANTITY = "purchase_quantity";
	public static final String COLUMN_SHOPPING_QUANTITY = "shopping_quantity";
	public static final String COLUMN_LAST_USED_DATE = "last_used_date";
	public static final String COLUMN_SHOPPING_LIST_ID = "shopping_list_id";
	/**
	 * No CREATE string in this class declares a column with these five names. They are not part of
	 * any table built here, so changing their text alters no schema.
	 */
	public static final String COLUMN_STORE_NAME = "store_name";
	public static final String COLUMN_SHOPPING_LIST_NAME = "shopping_list_name";
	public static final String COLUMN_CATEGORY_NAME = "category_name";
	public static final String COLUMN_COMPLETED_ITEM_COUNT = "completed_item_count";
	public static final String COLUMN_SHOPPING_LIST_UNIT_ID = "shopping_list_unit_id";

	/**
	 * Localized category names, all nullable. On upgraded files each was added by its own ALTER
	 * step: French at version 8, Spanish at 10, Portuguese at 13 and Russian at 18. Each ALTER is
	 * followed by UPDATEs keyed on _id that fill the seeded categories.
	 */
	public static final String COLUMN_NAME_FR = "name_french";
	public static final String COLUMN_NAME_ES = "name_spanish";
	public static final String COLUMN_NAME_PT = "name_portuguese";
	public static final String COLUMN_NAME_RU = "name_russian";

	/**
	 * onCreate creates all fifteen tables named here, and onUpgrade creates the later ones with
	 * the same CREATE strings. Changing a name's text therefore needs a step that renames the
	 * table on existing files.
	 */
	public static final String TABLE_BRALAREN = "bralaren";
	public static final String TABLE_ITEM = "item";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_UNIT_TYPE = "unit_type";
	public static final String TABLE_UNIT = "unit";
	public static final String TABLE_UNIT_CONVERSION = "unit_conversion";
	public static final String TABLE_CURRENCY = "currency";
	public static final String TABLE_PRICE = "price";
	public static final String TABLE_STORE = "store";
	public static final String TABLE_STORE_PRICE = "store_price";
	public static final String TABLE_BEST_PRICE_EXPIRY = "best_price_expiry";
	public static final String TABLE_SHOPPING_LIST_COST = "shopping_list_cost";
	public static final String TABLE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY = "shopping_list_item_default_quantity";
	public static final String TABLE_SHOPPING_LIST = "shopping_list";
	public static final String TABLE_SHOPPING_LIST_ITEM = "shopping_list_item";

	/**
	 * The bralaren table holds one row, and this is its key. onCreate and the version 3
	 * upgrade both insert the row with id 1.
	 */
	public static final int BRALAREN_ID = 1;
	/**
	 * Values stored in bralaren.version. Seeding writes 1, so every new or upgraded database
	 * starts out as free.
	 */
	public static final int BRALAREN_VERSION_FREE = 1;
	public static final int BRALAREN_VERSION_PRO = 2;
	/**
	 * Free-version limits. Starting from BRALAREN_INITIAL_FREE_ITEM_COUNT, one increase of 10
	 * gives 20 + 10 = 30, which equals this maximum. The three increase constants below are each
	 * 10.
	 */
	public static final int BRALAREN_MAX_FREE_ITEM_COUNT = 30;
	public static final int BRALAREN_MAX_FREE_SHOPPING_LIST_COUNT = 1;
	/**
	 * Must match the item_count passed to InsertMetadataBralaren in onCreate and in the
	 * version 3 upgrade, which is 20 in both.
	 */
	public static final int BRALAREN_INITIAL_FREE_ITEM_COUNT = 20;
	public static final int BRALAREN_RATE_FREE_ITEM_COUNT_INCREASE = 10;
	public static final int BRALAREN_TWITTER_FREE_ITEM_COUNT_INCREASE = 10;
	public static final int BRALAREN_FACEBOOK_FREE_ITEM_COUNT_INCREASE = 10;
	
	/**
	 * Keys under which settings are saved. A saved value is found only by its exact key text, so
	 * changing a string here makes anything stored under the old text unreachable through the
	 * constant.
	 */
	public static final String PREF_LAST_POSITION_ITEM_LIST = "last_position_item_list";
	public static final String PREF_LAST_POSITION_SHOPPING_LIST = "last_position_shopping_list";
	public static final String PREF_LAST_STORE = "last_store_id";
	public static final String PREF_REMEMBER_LAST_STORE = "remember_last_store";
	public static final String PREF_DEFAULT_UNIT = "default_unit";
	public static final String PREF_DEFAULT_BULK_CHECKED = "default_bulk_checked";
	public static final String PREF_UNIT_PRICE_DECIMALS = "unit_price_decimals";
	public static final String PREF_PRICE_HISTORY_SORT = "price_history_sort";
	public static final String PREF_SHOW_DATE_FIELD = "show_date_field";
	public static final String PREF_SHOW_BRAND_FIELD = "show_brand_field";
	public static final String ITEM_LIST_VIEW_PREFERENCE = "item_list_view_preference";
	public static final String PREF_STARTING_FRAGMENT = "starting_fragment";
	public static final String PREF_FIRST_RUN = "first_run";
	/**
	 * Its text equals TABLE_BEST_PRICE_EXPIRY, and PREF_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY below
	 * equals TABLE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY. Each pair is still two separate constants,
	 * so editing one leaves the other unchanged.
	 */
	public static final String PREF_BEST_PRICE_EXPIRY = "best_price_expiry";
	public static final String PREF_SALES_TAX = "sales_tax";
	public static final String PREF_SHOPPING_LIST_COST = "shopping_list_cost_price";
	public static final String PREF_LAST_INTERSTITIAL_DATE_TIME = "last_interstitial_date_time";
	public static final String PREF_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY = "shopping_list_item_default_quantity";

	public static final String EXTRA_SINGLE_PRICE_HISTORY_FLAG = "single_price_history_flag";
	public static final String SHOPPING_LIST_VIEW_PREFERENCE = "shopping_list_view_preference";
	/**
	 * SQLite's ADD COLUMN accepts NOT NULL only together with a non-null default, so the DEFAULT
	 * '' is required. Every price row that exists when the version 16 step runs gets an empty
	 * brand.
	 */
	private static final String ALTER_PRICE_TABLE_BRAND = "ALTER TABLE price ADD COLUMN brand TEXT NOT NULL DEFAULT '';";

	/**
	 * This value sits between the two seeded store rows: 'Select...' has display_order 0 and 'Add
	 * New' has 99999. Sorting stores by display_order ascending gives 0, then any store at 1, then
	 * 99999.
	 */
	public static final int STORE_DISPLAY_ORDER = 1;
	public static final int FIRST_RUN_TRUE = 1;
	public static final int FIRST_RUN_FALSE = 0;
	/**
	 * Item list view values 0 to 3. If one of these numbers has already been saved, changing it
	 * here changes what the saved value selects.
	 */
	public static final int ITEM_LIST_VIEW_ALL = 0;
	public static final int ITEM_LIST_VIEW_WITH_PRICES = 1;
	public static final int ITEM_LIST_VIEW_FAVORITES = 2;
	public static final int ITEM_LIST_VIEW_FOOD_ITEMS = 3;

	public static final int SHOPPING_LIST_VIEW_ALPHA = 0;
	public static final int SHOPPING_LIST_VIEW_BY_CATEGORY = 1;

	public static final int SHOPPING_LIST_FRAGMENT = 0;
	public static final int ITEM_LIST_FRAGMENT = 1;
	public static final int QUICK_COMPARE_FRAGMENT = 3;
	public static final int DISCOUNT_CALCULATOR_FRAGMENT = 4;

	public static final int PRICE_HISTORY_SORT_DATE = 0;
	public static final int PRICE_HISTORY_SORT_STORE = 1;
	public static final int PRICE_HISTORY_SORT_PRICE = 2;

	/**
	 * Dropdown kinds numbered 1 to 7. By name, types 1 to 4 match the category, unit, store and
	 * currency tables. Types 5 to 7 match the three option tables best_price_expiry,
	 * shopping_list_cost and shopping_list_item_default_quantity, which all have the columns _id,
	 * name and display_order.
	 */
	public static final int DROPDOWN_TYPE_CATEGORY = 1;
	public static final int DROPDOWN_TYPE_UNIT = 2;
	public static final int DROPDOWN_TYPE_STORE = 3;
	public static final int DROPDOWN_TYPE_CURRENCY = 4;
	public static final int DROPDOWN_TYPE_BEST_PRICE_EXPIRY = 5;
	public static final int DROPDOWN_TYPE_SHOPPING_LIST_COST_PRICE = 6;
	public static final int DROPDOWN_TYPE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY = 7;

	/**
	 * These match the _id values seeded into unit_type. Unit ids follow type × 100 + n: weight is
	 * 101 to 110, volume 201 to 211, length 301 to 307, area 401 to 407, and the single item unit
	 * is 9901 = 99 × 100 + 1.
	 */
	public static final int UNIT_TYPE_WEIGHT = 1;
	public static final int UNIT_TYPE_VOLUME = 2;
	public static final int UNIT_TYPE_LENGTH = 3;
	public static final int UNIT_TYPE_AREA = 4;
	public static final int UNIT_TYPE_ITEM = 99;

	/**
	 * The first unit of each type as seeded: gram 101, gallon (US) 201, feet 301, square feet 401
	 * and Custom Unit 9901. Integer division by 100 returns the type, for example 9901 / 100 = 99
	 * = UNIT_TYPE_ITEM. Each of the first four has conversion rows to every other unit of its
	 * type; 9901 has none.
	 */
	public static final int COMPARABLE_UNIT_ID_WEIGHT = 101;
	public static final int COMPARABLE_UNIT_ID_VOLUME = 201;
	public static final int COMPARABLE_UNIT_ID_LENGTH = 301;
	public static final int COMPARABLE_UNIT_ID_AREA = 401;
	public static final int COMPARABLE_UNIT_ID_ITEM = 9901;

	public static final int REQUEST_CODE_ADD = 1000;
	public static final int REQUEST_CODE_EDIT = 1001;
	public static final int REQUEST_CODE_COMPARE = 1002;
	public static final int REQUEST_CODE_PRICE_HISTORY = 1003;
	public static final int REQUEST_CODE_VIEW_LIST = 1004;
	public static final int REQUEST_CODE_ADD_FROM_LIST = 1005;
	public static final int REQUEST_CODE_RESTORE = 1006;

	/**
	 * App-defined result codes 1 to 5. RESULT_CODE_OK is 1, which is not the platform's
	 * Activity.RESULT_OK (-1) but equals Activity.RESULT_FIRST_USER. A check against one does not
	 * match the other.
	 */
	public static final int RESULT_CODE_OK = 1;
	public static final int RESULT_CODE_NO_DATA = 2;
	public static final int RESULT_CODE_IO_ERROR = 3;
	public static final int RESULT_CODE_VALID_XML = 4;
	public static final int RESULT_CODE_INVALID_XML = 5;

	/**
	 * These equal the _id values of the two store rows onCreate seeds: 1 is 'Select...' and 2 is
	 * 'Add New'. A store added later gets a larger id, because store._id is an INTEGER PRIMARY KEY
	 * and SQLite assigns one past the largest current id when none is given.
	 */
	public static final int STORE_DROPDOWN_SELECT = 1;
	public static final int STORE_DROPDOWN_ADD_NEW = 2;

	public static final int SCREEN_TYPE_ABOUT = 1;
	public static final int SCREEN_TYPE_HELP = 2;

	public static final int SETTINGS_SHOPPING_LIST_SHOW_PRICE_CRUNCH = 1;
	public static final int SETTINGS_SHOPPING_LIST_HIDE_PRICE_CRUNCH = 2;

	/**
	 * These equal the _id values seeded into shopping_list_item_default_quantity: 1 'Most Recent
	 * Purchase Unit Quantity', 2 'Best Price Unit Quantity', 3 'None'.
	 */
	public static final int SHOPPING_LIST_ITEM_DEFAULT_UNIT_MOST_RECENT = 1;
	public static final int SHOPPING_LIST_ITEM_DEFAULT_UNIT_BEST_PRICE = 2;
	public static final int SHOPPING_LIST_ITEM_DEFAULT_UNIT_NONE = 3;

	/**
	 * Language ids. Only French, Spanish, Portuguese and Russian have their own name columns in
	 * category and short-name columns in unit. English text lives in name and short_name.
	 */
	public static final int ENGLISH = 1;
	public static final int FRENCH = 2;
	public static final int SPANISH = 3;
	public static final int PORTUGUESE = 4;
	public static final int RUSSIAN = 5;
	public static final int TURKISH = 6;

	/**
	 * Negative ids for list rows that are not real records. Every id seeded here is positive, and
	 * ids that SQLite assigns to AUTOINCREMENT and INTEGER PRIMARY KEY columns start at 1, so
	 * these cannot equal an id SQLite hands out.
	 */
	public static final long CATEGORY_SEPARATOR_ID = -100L;
	public static final long UNIT_SEPARATOR_ID = -200L;
	public static final long COMPLETED_FLAG_SEPARATOR_ID = -300L;

	/**
	 * The 'Other' category. In onCreate, and after the version 8 step, it is the only category
	 * with display_order 100 while the rest have 1. An ascending sort on display_order therefore
	 * puts it last.
	 */
	public static final int CATEGORY_OTHER_ID = 39;

	/**
	 * Passed to SQLiteOpenHelper, which calls onUpgrade when the file's stored version is lower.
	 * Raising it to 20 needs a matching 'oldVersion < 20' block and the same change made in
	 * onCreate; otherwise fresh and upgraded files end up different.
	 */
	private static final int DATABASE_VERSION = 19;
	/**
	 * The file name inside the app's database folder. A different name opens a new, empty file, so
	 * onCreate runs again and the old file's data stays behind rather than moving.
	 */
	private static final String DATABASE_NAME = "pricecruncher.db";

	/**
	 * Holds exactly one row, keyed by BRALAREN_ID.
	 */
	private static final String TABLE_CREATE_BRALAREN = "CREATE TABLE "
			+ TABLE_BRALAREN + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_VERSION
			+ " INTEGER NOT NULL, " + COLUMN_ITEM_COUNT
			+ " INTEGER NOT NULL, " + COLUMN_CURRENCY_ID
			+ " INTEGER NOT NULL);";

	/**
	 * Category rows. Only name is required; the four localized columns may be null, and onCreate
	 * fills all of them. disabled_flag defaults to 0, so inserts that omit it, such as
	 * InsertMetadataCategory, store 0.
	 */
	private static final String TABLE_CREATE_CATEGORY = "CREATE TABLE "
			+ TABLE_CATEGORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL, "
			+ COLUMN_NAME + " TEXT NOT NULL, " + COLUMN_NAME_FR + " TEXT, "
			+ COLUMN_NAME_ES + " TEXT, " + COLUMN_NAME_PT + " TEXT, " + COLUMN_NAME_RU + " TEXT, "
			+ COLUMN_DISABLED_FLAG + " INTEGER NOT NULL DEFAULT 0, " + COLUMN_DISPLAY_ORDER + " INTEGER NOT NULL);";

	/**
	 * Currency rows are listed by display_order rather than id. For example, Krona (id 19, order
	 * 135) falls between Franc (130) and Ruble (140).
	 */
	private static final String TABLE_CREATE_CURRENCY = "CREATE TABLE "
			+ TABLE_CURRENCY + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_NAME
			+ " TEXT NOT NULL, " + COLUMN_DISPLAY_ORDER
			+ " INTEGER NOT NULL);";

	private static final String TABLE_CREATE_UNIT_TYPE = "CREATE TABLE "
			+ TABLE_UNIT_TYPE + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_NAME
			+ " TEXT NOT NULL);";

	/**
	 * Unit rows. unit_type_id ties each unit to its type, and every conversion row links two units
	 * of the same type. SQLite leaves FOREIGN KEY clauses unenforced unless foreign_keys is
	 * switched on for the connection, and this class does not switch it on.
	 */
	private static final String TABLE_CREATE_UNIT = "CREATE TABLE "
			+ TABLE_UNIT + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_NAME
			+ " TEXT NOT NULL, " + COLUMN_SHORT_NAME + " TEXT NOT NULL, " 
			+ COLUMN_SHORT_NAME_ES + " TEXT NOT NULL, " 
			+ COLUMN_SHORT_NAME_FR + " TEXT NOT NULL, " 
			+ COLUMN_SHORT_NAME_PT + " TEXT NOT NULL, "
			+ COLUMN_SHORT_NAME_RU + " TEXT NOT NULL, "
			+ COLUMN_UNIT_TYPE_ID + " INTEGER NOT NULL, "
			+ "FOREIGN KEY (" + COLUMN_UNIT_TYPE_ID + ") "
			+ "REFERENCES " + TABLE_UNIT_TYPE + "(" + COLUMN_ID + "));";

	/**
	 * One row per ordered unit pair. The id comes from AUTOINCREMENT, and there is no unique
	 * constraint on (from_unit_id, to_unit_id). Inserting the same pair twice stores two rows
	 * instead of failing.
	 */
	private static final String TABLE_CREATE_UNIT_CONVERSION = "CREATE TABLE "
			+ TABLE_UNIT_CONVERSION + " (" 
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_FROM_UNIT_ID + " INTEGER NOT NULL, "
			+ COLUMN_TO_UNIT_ID + " INTEGER NOT NULL, "
			+ COLUMN_CONVERSION_FACTOR + " REAL NOT NULL, "
			+ "FOREIGN KEY (" + COLUMN_FROM_UNIT_ID + ") "
			+ "REFERENCES " + TABLE_UNIT + "(" + COLUMN_ID + "), "
			+ "FOREIGN KEY (" + COLUMN_TO_UNIT_ID + ") "
			+ "REFERENCES " + TABLE_UNIT + "(" + COLUMN_ID + "));";

	/**
	 * Item rows. AUTOINCREMENT keeps ids rising and never reuses the id of a deleted row.
	 * description and custom_unit_name may be null. The two flags are required integers with no
	 * default, so every insert must supply them.
	 */
	private static final String TABLE_CREATE_ITEM = "CREATE TABLE "
			+ TABLE_ITEM + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME
			+ " TEXT NOT NULL, " + COLUMN_DESCRIPTION + " TEXT, "
			+ COLUMN_CUSTOM_UNIT_NAME + " TEXT, " + COLUMN_CATEGORY_ID
			+ " INTEGER NOT NULL, " + COLUMN_FAVORITE_FLAG
			+ " INTEGER NOT NULL, " + COLUMN_ACTIVE_FLAG
			+ " INTEGER NOT NULL, "
			+ "FOREIGN KEY (" + COLUMN_CATEGORY_ID + ") "
			+ "REFERENCES " + TABLE_CATEGORY + "(" + COLUMN_ID + "));";

	/**
	 * One recorded price for an item: the raw price, quantity and unit, next to the derived
	 * unit_price and comparable_price, neither of which this class computes. brand and sale_flag
	 * appear in this string and were also added to older files by the version 16 and version 7
	 * steps, since those files never rerun this CREATE.
	 */
	private static final String TABLE_CREATE_PRICE = "CREATE TABLE "
			+ TABLE_PRICE + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_ITEM_ID
			+ " INTEGER NOT NULL, " + COLUMN_BRAND + " TEXT NOT NULL, " + COLUMN_PRICE_DATE
			+ " TEXT NOT NULL, " + COLUMN_PRICE + " REAL NOT NULL, "
			+ COLUMN_QUANTITY + " REAL NOT NULL, " + COLUMN_BULK_QUANTITY
			+ " INTEGER NOT NULL, " + COLUMN_UNIT_ID + " INTEGER NOT NULL, "
			+ COLUMN_UNIT_PRICE + " REAL NOT NULL, " + COLUMN_COMPARABLE_PRICE
			+ " REAL NOT NULL, " + COLUMN_SALE_FLAG
			+ " INTEGER NOT NULL DEFAULT 0, " + COLUMN_ACTIVE_FLAG
			+ " INTEGER NOT NULL, FOREIGN KEY (" + COLUMN_ITEM_ID + ") "
			+ "REFERENCES " + TABLE_ITEM + "(" + COLUMN_ID + "), "
			+ "FOREIGN KEY (" + COLUMN_UNIT_ID + ") " + "REFERENCES "
			+ TABLE_UNIT + "(" + COLUMN_ID + "));";

	/**
	 * last_used_date is TEXT, so any ordering by date depends on the format that callers write.
	 */
	private static final String TABLE_CREATE_SHOPPING_LIST = "CREATE TABLE "
			+ TABLE_SHOPPING_LIST + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_NAME
			+ " TEXT NOT NULL, " + COLUMN_LAST_USED_DATE
			+ " TEXT NOT NULL);";

	/**
	 * Links a shopping list to an item, with quantities and a unit. The version 4 step drops this
	 * table and recreates it from this same string. If a column is added here and by a later ALTER
	 * step, a file coming from below version 4 would get the column twice and the ALTER would fail
	 * with a duplicate column.
	 */
	private static final String TABLE_CREATE_SHOPPING_LIST_ITEM = "CREATE TABLE "
			+ TABLE_SHOPPING_LIST_ITEM
			+ " ("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_SHOPPING_LIST_ID
			+ " INTEGER NOT NULL, "
			+ COLUMN_ITEM_ID
			+ " INTEGER NOT NULL, "
			+ COLUMN_PURCHASE_QUANTITY
			+ " INTEGER NOT NULL, "
			+ COLUMN_QUANTITY
			+ " REAL NOT NULL, "
			+ COLUMN_UNIT_ID
			+ " INTEGER NOT NULL, "
			+ COLUMN_COMPLETED_FLAG
			+ " INTEGER NOT NULL, "
			+ "FOREIGN KEY ("
			+ COLUMN_SHOPPING_LIST_ID + ") " + "REFERENCES "
			+ TABLE_SHOPPING_LIST + "(" + COLUMN_ID + "), " + "FOREIGN KEY ("
			+ COLUMN_ITEM_ID + ") " + "REFERENCES " + TABLE_ITEM + "("
			+ COLUMN_ID + "), " + "FOREIGN KEY (" + COLUMN_UNIT_ID + ") "
			+ "REFERENCES " + TABLE_UNIT + "(" + COLUMN_ID + "));";

	/**
	 * Stores use INTEGER PRIMARY KEY without AUTOINCREMENT. SQLite gives a new row one more than
	 * the largest current id and may reuse the id of a deleted last row. Ids 1 and 2 belong to the
	 * seeded rows.
	 */
	private static final String TABLE_CREATE_STORE = "CREATE TABLE "
			+ TABLE_STORE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY NOT NULL, "
			+ COLUMN_NAME + " TEXT NOT NULL, " + COLUMN_DISPLAY_ORDER
			+ " INTEGER NOT NULL);";

	/**
	 * Joins a price to the store where it was recorded, through price_id and store_id.
	 */
	private static final String TABLE_CREATE_STORE_PRICE = "CREATE TABLE "
			+ TABLE_STORE_PRICE + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, " + COLUMN_STORE_ID
			+ " INTEGER NOT NULL, " + COLUMN_PRICE_ID + " INTEGER NOT NULL, "
			+ "FOREIGN KEY (" + COLUMN_STORE_ID + ") " + "REFERENCES "
			+ TABLE_STORE + "(" + COLUMN_ID + "), " + "FOREIGN KEY ("
			+ COLUMN_PRICE_ID + ") " + "REFERENCES " + TABLE_PRICE + "("
			+ COLUMN_ID + "));";

	/**
	 * This table and the next two share one shape: _id, name and display_order. They are filled
	 * with fixed English option names by onCreate and by the version 5 and 17 steps.
	 */
	private static final String TABLE_CREATE_BEST_PRICE_EXPIRY = "CREATE TABLE "
			+ TABLE_BEST_PRICE_EXPIRY
			+ " ("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, "
			+ COLUMN_NAME
			+ " TEXT NOT NULL, "
			+ COLUMN_DISPLAY_ORDER + " INTEGER NOT NULL);";

	private static final String TABLE_CREATE_SHOPPING_LIST_COST = "CREATE TABLE "
			+ TABLE_SHOPPING_LIST_COST
			+ " ("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, "
			+ COLUMN_NAME
			+ " TEXT NOT NULL, "
			+ COLUMN_DISPLAY_ORDER + " INTEGER NOT NULL);";

	private static final String TABLE_CREATE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY = "CREATE TABLE "
			+ TABLE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY
			+ " ("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY NOT NULL, "
			+ COLUMN_NAME
			+ " TEXT NOT NULL, "
			+ COLUMN_DISPLAY_ORDER + " INTEGER NOT NULL);";

	/**
	 * Used by the version 12 step. The DEFAULT 0 is what lets ADD COLUMN carry NOT NULL, and every
	 * category that exists at that point gets 0.
	 */
	private static final String ALTER_CATEGORY_TABLE_DISABLED_FLAG = "ALTER TABLE " + TABLE_CATEGORY
			+ " ADD COLUMN disabled_flag INTEGER NOT NULL DEFAULT 0;";

	/**
	 * Column additions used only during upgrades. They carry no NOT NULL, unlike the unit columns
	 * in TABLE_CREATE_UNIT, because SQLite rejects ADD COLUMN NOT NULL without a non-null default.
	 */
	private static final String ALTER_CATEGORY_TABLE_PT = "ALTER TABLE category ADD COLUMN name_portuguese TEXT;";
	private static final String ALTER_UNIT_TABLE_PT = "ALTER TABLE unit ADD COLUMN short_name_portuguese TEXT;";
	private static final String ALTER_CATEGORY_TABLE_RU = "ALTER TABLE category ADD COLUMN name_russian TEXT;";
	private static final String ALTER_UNIT_TABLE_RU = "ALTER TABLE unit ADD COLUMN short_name_russian TEXT;";
	private static final String ALTER_CATEGORY_TABLE_ES = "ALTER TABLE category ADD COLUMN name_spanish TEXT;";
	private static final String ALTER_UNIT_TABLE_ES = "ALTER TABLE unit ADD COLUMN short_name_spanish TEXT;";
	private static final String ALTER_CATEGORY_TABLE_FR = "ALTER TABLE category ADD COLUMN name_french TEXT;";
	static final String ALTER_UNIT_TABLE_FR = "ALTER TABLE unit ADD COLUMN short_name_french TEXT;";
	private static final String ALTER_PRICE_TABLE_SALE_FLAG = "ALTER TABLE price ADD COLUMN sale_flag INTEGER NOT NULL DEFAULT 0;";

	private static final String UPDATE_CATEGORY_CANDY_DISPLAY_ORDER = "UPDATE category SET display_order=100 WHERE _id=10;";

	/**
	 * Open-ended statement heads. Each helper appends the values, wrapping text in single quotes,
	 * and closes with ');'. The column list fixes the order in which the values must come.
	 */
	private static final String INSERT_BRALAREN = "INSERT INTO bralaren (_id, version, item_count, currency_id) VALUES (";
	private static final String INSERT_CATEGORY = "INSERT INTO category (_id, name, name_french, name_spanish, name_portuguese, name_russian, display_order) VALUES (";
	private static final String INSERT_UNIT_TYPE = "INSERT INTO unit_type (_id, name) VALUES (";
	/**
	 * Lists short_name_spanish before short_name_french, so InsertMetadataUnit takes its Spanish
	 * argument before its French one. This is the reverse of the category insert, which takes
	 * French first.
	 */
	private static final String INSERT_UNIT = "INSERT INTO unit (_id, name, short_name, short_name_spanish, short_name_french, short_name_portuguese, short_name_russian, unit_type_id) VALUES (";
	/**
	 * Same as INSERT_UNIT without short_name_russian, for use before the version 18 step adds that
	 * column. INSERT_UNIT would fail there with "no such column".
	 */
	private static final String INSERT_UNIT_OLD = "INSERT INTO unit (_id, name, short_name, short_name_spanish, short_name_french, short_name_portuguese, unit_type_id) VALUES (";
	private static final String INSERT_UNIT_CONVERSION = "INSERT INTO unit_conversion (from_unit_id, to_unit_id, conversion_factor) VALUES (";
	private static final String INSERT_STORE = "INSERT INTO store (_id, name, display_order) VALUES (";
	private static final String INSERT_CURRENCY = "INSERT INTO currency (_id, name, display_order) VALUES (";
	private static final String INSERT_SHOPPING_LIST_COST = "INSERT INTO shopping_list_cost (_id, name, display_order) VALUES (";
	private static final String INSERT_BEST_PRICE_EXPIRY = "INSERT INTO best_price_expiry (_id, name, display_order) VALUES (";
	private static final String INSERT_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY = "INSERT INTO shopping_list_item_default_quantity (_id, name, display_order) VALUES (";

	/**
	 * The constructor opens nothing. SQLiteOpenHelper creates or upgrades the file on the first
	 * getReadableDatabase or getWritableDatabase call. The null factory selects the default cursor
	 * type.
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this once for a new file, inside a transaction, and records version 19
	 * only if it returns. Any failing execSQL throws, rolls back everything, and leaves the file
	 * to be created again on the next open. It builds the full version 19 schema directly, so no
	 * onUpgrade step follows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All tables are created before any seeding, because the INSERTs below need them.
		// Referenced tables such as unit_type and unit come before the tables that point at them.
		db.execSQL(TABLE_CREATE_BRALAREN);
		db.execSQL(TABLE_CREATE_CATEGORY);
		db.execSQL(TABLE_CREATE_CURRENCY);
		db.execSQL(TABLE_CREATE_UNIT_TYPE);
		db.execSQL(TABLE_CREATE_UNIT);
		db.execSQL(TABLE_CREATE_UNIT_CONVERSION);

		db.execSQL(TABLE_CREATE_ITEM);
		db.execSQL(TABLE_CREATE_PRICE);
		db.execSQL(TABLE_CREATE_SHOPPING_LIST);
		db.execSQL(TABLE_CREATE_SHOPPING_LIST_ITEM);
		db.execSQL(TABLE_CREATE_STORE);
		db.execSQL(TABLE_CREATE_STORE_PRICE);
		db.execSQL(TABLE_CREATE_BEST_PRICE_EXPIRY);
		db.execSQL(TABLE_CREATE_SHOPPING_LIST_COST);
		db.execSQL(TABLE_CREATE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY);

		// After the id, the arguments are the name, then the French, Spanish, Portuguese and
		// Russian names, then display_order, matching INSERT_CATEGORY. Text is placed between
		// single quotes without escaping, so an apostrophe must be written doubled.
		InsertMetadataCategory(db, 1, "Apparel", "Vêtements", "Vestidos", "Vestuários", "Одежда", 1);
		InsertMetadataCategory(db, 2, "Appliances", "Électroménagers", "Línea blanca", "Eletrodomésticos", "Техника", 1);
		InsertMetadataCategory(db, 3, "Automotive", "Automobile", "Automotriz", "Automotivo", "Автотовары", 1);
		InsertMetadataCategory(db, 4, "Baby", "Articles pour bébés", "Bebés", "Bebês", "Товары для детей", 1);
		InsertMetadataCategory(db, 5, "Bakery", "Boulangerie", "Panadería", "Padaria", "Выпечка", 1);
		InsertMetadataCategory(db, 6, "Beer, Wine & Spirits", "Bière, vins, et spiritueux", "Cervezas, vinos y licores", "Cerveja, vinho e destilados", "Алкоголь", 1);
		InsertMetadataCategory(db, 7, "Beverages", "Boissons", "Bebida", "Bebidas", "Напитки", 1);
		InsertMetadataCategory(db, 8, "Bread", "Pain", "Pan", "Pão", "Хлеб", 1);
		InsertMetadataCategory(db, 9, "Breakfast & Cereal", "Déjeuner et céréales", "Desayuno y cereales", "Café da manhã e cereais", "Сухие завтраки", 1);
		InsertMetadataCategory(db, 10, "Candy", "Bonbons et chocolats", "Dulcería", "Doce", "Сладости", 1);
		InsertMetadataCategory(db, 11, "Canned Goods & Soup", "Soupes et aliments en conserve", "Productos enlatados y sopa", "Produtos enlatados e sopa", "Консервированные продукты", 1);
		InsertMetadataCategory(db, 12, "Cleaning & Household", "Produits nettoyants", "Limpieza", "Limpeza", "Моющие средства", 1);
		InsertMetadataCategory(db, 13, "Cosmetics", "Beauté", "Cosméticos", "Cosméticos", "Косметика", 1);
		InsertMetadataCategory(db, 14, "Dairy, Eggs & Cheese", "Produits laitiers et oeufs", "Lácteos, huevos y queso", "Lácteos, ovos e queijo", "Молочные продукты, яйца, сыр", 1);
		InsertMetadataCategory(db, 15, "Deli", "Charcuterie", "Deli", "Delicatessen", "Гастрономия", 1);
		InsertMetadataCategory(db, 16, "Diet Foods", "Aliments diététiques", "Alimentos de la dieta", "Alimentos da dieta", "Диетические продукты", 1);
		InsertMetadataCategory(db, 17, "Electronics", "Électronique", "Electrónica", "Electrónica", "Электроника", 1);
		InsertMetadataCategory(db, 18, "Frozen Foods", "Aliments surgelés", "Alimentos congelados", "Alimentos congelados", "Замороженные продукты", 1);
		InsertMetadataCategory(db, 19, "Fruits & Vegetables", "Fruits et légumes", "Frutas y verduras", "Frutas e vegetais", "Фрукты & Овощи", 1);
		InsertMetadataCategory(db, 20, "Furniture", "Meubles", "Muebles", "Mobiliário", "Мебель", 1);
		InsertMetadataCategory(db, 21, "Grains, Pasta & Sides", "Pâtes, grains et riz", "Cereales, pastas y aros", "Grãos, massas e lados", "Крупы и макаронные изделия", 1);
		InsertMetadataCategory(db, 22, "Home Improvement", "Amélioration domiciliaire", "Mejora hogareña", "Melhoria casa", "Домохозяйство", 1);
		InsertMetadataCategory(db, 23, "Home Medical", "Soins de santé pour la famille", "Salud en casa", "Saúde em casa", "Медицинские товары", 1);
		InsertMetadataCategory(db, 24, "Juice", "Jus", "Jugo", "Suco", "Соки", 1);
		InsertMetadataCategory(db, 25, "Kosher", "Kascher", "Kosher", "Kosher", "Кошерные продукты", 1);
		InsertMetadataCategory(db, 26, "Meats & Seafood", "Viande et fruits de mer", "Carnes y mariscos", "Carnes e mariscos", "Мясо & рыба", 1);
		InsertMetadataCategory(db, 27, "Organic", "Naturels et biologiques", "Orgánico", "Orgânico", "Органические продукты", 1);
		// The doubled apostrophe in d''extérieur is SQL escaping inside the quoted literal; the
		// stored French name contains a single apostrophe.
		InsertMetadataCategory(db, 28, "Outdoor", "Articles d''extérieur", "Jardín", "Exterior e jardim", "Товары для дачи", 1);
		InsertMetadataCategory(db, 29, "Paper Goods", "Articles en papier", "Productos de papel", "Produtos de papel", "Бумажные изделия", 1);
		InsertMetadataCategory(db, 30, "Party Accessories", "Accessoires de fête", "Accesorios de fiesta", "Acessórios para festas", "Принадлежности для праздников", 1);
		InsertMetadataCategory(db, 31, "Personal Care & Pharmacy", "Soins personnels et pharmacie", "Cuidado personal y farmacia", "Cuidado pessoal e farmácia", "Личная гигиена", 1);
		InsertMetadataCategory(db, 32, "Pet Care", "Animalerie", "Mascotas", "Mascotes", "Товары для животных", 1);
		InsertMetadataCategory(db, 33, "School & Office Supplies", "Fournitures scolaires et de bureau", "Suministros de oficina", "Materiais de escritório", "Офисные принадлежности", 1);
		InsertMetadataCategory(db, 34, "Snack Foods", "Collations", "Botanas", "Lanches", "Закуски", 1);
		InsertMetadataCategory(db, 35, "Spices & Baking", "Épices", "Hierbas y especias", "Ervas e especiarias", "Специи", 1);
		InsertMetadataCategory(db, 36, "Sports", "Sports/Exercice", "Deportes", "Esportes", "Спортивные товары", 1);
		InsertMetadataCategory(db, 37, "Tobacco", "Tabac", "Tabaco", "Tabaco", "Табак", 1);
		InsertMetadataCategory(db, 38, "Toys", "Jouets", "Juguetes", "Brinquedos", "Игрушки", 1);
		// The only display_order of 100; CATEGORY_OTHER_ID points at this row.
		InsertMetadataCategory(db, 39, "Other", "Autres", "Otras", "Outros", "Другое", 100);
		InsertMetadataCategory(db, 40, "Sauces & Condiments", "Sauces et condiments", "Salsas y condimentos", "Molhos e condimentos", "Соусы & добавки", 1);
		InsertMetadataCategory(db, 41, "Jewellery & Watches", "Bijoux et montres", "Relojes y joyeros", "Jóias e relógios", "Ювелирные изделия & часы", 1);
		InsertMetadataCategory(db, 42, "Home", "Maison", "Casa", "Casa", "Домохозяйство", 1);

		// Types are inserted before units, which carry a unit_type_id, and units before
		// conversions, which name two unit ids.
		InsertMetadataUnitType(db, 1, "Weight");
		InsertMetadataUnitType(db, 2, "Volume");
		InsertMetadataUnitType(db, 3, "Length");
		InsertMetadataUnitType(db, 4, "Area");
		InsertMetadataUnitType(db, 99, "Unit");

		// weight units
		InsertMetadataUnit(db, 101, "AA -g - Gram", "g", "g", "g", "g", "г", 1);
		InsertMetadataUnit(db, 102, "BB -kg - Kilogram", "kg", "kg", "kg", "kg", "кг", 1);
		InsertMetadataUnit(db, 103, "CC -mg - Milligram", "mg", "mg", "mg", "mg", "мг", 1);
		InsertMetadataUnit(db, 104, "EE -oz - Ounce", "oz", "oz", "oz", "oz", "унц", 1);
		InsertMetadataUnit(db, 105, "DD -lb - Pound", "lb", "lb", "lb", "lb", "фнт", 1);

		// Units 106 to 110 also appear in the version 3 upgrade, which inserts the same name,
		// short name and type and leaves the localized short names to later blocks.
		InsertMetadataUnit(db, 106, "FF -fan - Candareen (Asia)", "fan", "fan", "fan", "fan", "фынь", 1);
		InsertMetadataUnit(db, 107, "GG -kan - Catty (Asia)", "kan", "kan", "kan", "kan", "кэтти", 1);
		InsertMetadataUnit(db, 108, "HH -leung - Tael (Asia)", "leung", "leung", "leung", "leung", "таэль", 1);
		InsertMetadataUnit(db, 109, "II -tam - Picul (Asia)", "tam", "tam", "tam", "tam", "пикуль", 1);
		InsertMetadataUnit(db, 110, "JJ -tsin - Mace (Asia)", "tsin", "tsin", "tsin", "tsin", "цин", 1);

		// volume units
		InsertMetadataUnit(db, 201, "DD -gal - Gallon (US)", "gal", "gal", "gal", "gal", "гал", 2);
		InsertMetadataUnit(db, 202, "II -gal - Gallon (UK)", "gal", "gal", "gal", "gal", "гал", 2);
		InsertMetadataUnit(db, 203, "AA -L - Liter", "L", "L", "L", "L", "л", 2);
		InsertMetadataUnit(db, 204, "BB -mL - Milliliter", "mL", "mL", "mL", "mL", "мл", 2);
		// Short names follow INSERT_UNIT's order: English, Spanish, French, Portuguese, Russian.
		// Here that stores 'oz fl' as Spanish and 'oz liq' as French.
		InsertMetadataUnit(db, 205, "CC -fl oz - Fluid Ounce (US)", "fl oz", "oz fl", "oz liq", "oz fl", "унц. ж.", 2);
		InsertMetadataUnit(db, 206, "FF -qt - Quart (US)", "qt", "qt", "qt", "qt", "кварта", 2);
		InsertMetadataUnit(db, 207, "KK -qt - Quart (UK)", "qt", "qt", "qt", "qt", "кварта", 2);
		// Cubic feet has type 2, volume, so it converts with the gallons and liters below, not
		// with the feet of type 3.
		InsertMetadataUnit(db, 208, "GG -cu ft - Cubic Feet", "ft³", "pie³", "pi³", "pe³","фт³", 2);
		InsertMetadataUnit(db, 209, "EE -pt - Pint (US)", "pt", "pt", "pt", "pt", "пт", 2);
		InsertMetadataUnit(db, 210, "JJ -pt - Pint (UK)", "pt", "pt", "pt", "pt", "пт", 2);
		InsertMetadataUnit(db, 211, "HH -fl oz - Fluid Ounce (UK)", "fl oz", "oz fl", "oz liq", "oz fl", "унц.ж.", 2);

		// length units
		InsertMetadataUnit(db, 301, "AA -ft - Feet", "ft", "pie", "pi", "pe", "фт", 3);
		InsertMetadataUnit(db, 302, "BB -in - Inch", "in", "pulg", "po", "pulg", "дюйм", 3);
		InsertMetadataUnit(db, 303, "CC -yd - Yard", "yd", "yda", "yd", "jda", "ярд", 3);
		InsertMetadataUnit(db, 304, "DD -m - Meter", "m", "m", "m", "m", "м", 3);
		InsertMetadataUnit(db, 305, "EE -cm - Centimeter", "cm", "cm", "cm", "cm", "см", 3);
		InsertMetadataUnit(db, 306, "FF -mm - Millimeter", "mm", "mm", "mm", "mm", "мм", 3);
		InsertMetadataUnit(db, 307, "DZ -dm - Decimeter", "dm", "dm", "dm", "dm", "дм", 3);

		// area units
		InsertMetadataUnit(db, 401, "AA -sq ft - Square Feet", "ft\u00B2", "pie\u00B2", "pi\u00B2", "pe\u00B2", "\u0444\u0442\u00B2", 4);
		InsertMetadataUnit(db, 402, "BB -sq in - Square Inches", "in\u00B2", "pulg\u00B2", "po\u00B2", "pulg\u00B2", "дюйм\u00B2", 4);
		InsertMetadataUnit(db, 403, "CC -sq yd - Square Yards", "yd\u00B2", "yda\u00B2", "yd\u00B2", "jda\u00B2", "ярд\u00B2", 4);
		InsertMetadataUnit(db, 404, "DD -sq m - Square Meters", "m\u00B2", "m\u00B2", "m\u00B2", "m\u00B2", "м\u00B2", 4);
		InsertMetadataUnit(db, 405, "EE -sq mm - Square Millimeters", "mm\u00B2", "mm\u00B2", "mm\u00B2", "mm\u00B2", "мм\u00B2", 4);
		InsertMetadataUnit(db, 406, "EE -sq cm - Square Centimeters", "cm\u00B2", "cm\u00B2", "cm\u00B2", "cm\u00B2", "см\u00B2", 4);
		InsertMetadataUnit(db, 407, "DZ -sq dm - Square Decimeters", "dm\u00B2", "dm\u00B2", "dm\u00B2", "dm\u00B2", "дм\u00B2", 4);

		// The item unit, of type 99. No conversion row names 9901, so no row converts to or from
		// it.
		InsertMetadataUnit(db, 9901, "Custom Unit", "unit", "unidad", "unité", "unidade", "единица", 99);

		// weight units conversion
		InsertMetadataUnitConversion(db, 101, 102, 0.001);
		// Each row gives how many to-units equal one from-unit. The row (101, 103, 1000) says 1 g
		// is 1000 mg, so 2.5 g × 1000 = 2500 mg. Every weight unit gets one row to each of the
		// nine others and none to itself: 10 × 9 = 90 rows.
		InsertMetadataUnitConversion(db, 101, 103, 1000);
		InsertMetadataUnitConversion(db, 101, 104, 0.0352739619);
		InsertMetadataUnitConversion(db, 101, 105, 0.00220462262);
		InsertMetadataUnitConversion(db, 101, 106, 2.645547175);
		InsertMetadataUnitConversion(db, 101, 107, 0.001653467);
		InsertMetadataUnitConversion(db, 101, 108, 0.026455472);
		InsertMetadataUnitConversion(db, 101, 109, 0.000016535);
		InsertMetadataUnitConversion(db, 101, 110, 0.264554718);

		// Reverse rows carry the reciprocal factor: 1000 here against 0.001 for (101, 102). Since
		// 1000 × 0.001 = 1, a round trip returns the starting amount.
		InsertMetadataUnitConversion(db, 102, 101, 1000);
		InsertMetadataUnitConversion(db, 102, 103, 1000000);
		InsertMetadataUnitConversion(db, 102, 104, 35.2739619);
		InsertMetadataUnitConversion(db, 102, 105, 2.20462262);
		InsertMetadataUnitConversion(db, 102, 106, 2645.547175);
		InsertMetadataUnitConversion(db, 102, 107, 1.653467);
		InsertMetadataUnitConversion(db, 102, 108, 26.455472);
		InsertMetadataUnitConversion(db, 102, 109, 0.016535);
		InsertMetadataUnitConversion(db, 102, 110, 264.554718);

		InsertMetadataUnitConversion(db, 103, 101, 0.001);
		InsertMetadataUnitConversion(db, 103, 102, 0.000001);
		InsertMetadataUnitConversion(db, 103, 104, 0.0000352739619);
		InsertMetadataUnitConversion(db, 103, 105, 0.00000220462262);
		InsertMetadataUnitConversion(db, 103, 106, 0.002645547175);
		InsertMetadataUnitConversion(db, 103, 107, 0.000001653467);
		InsertMetadataUnitConversion(db, 103, 108, 0.0000264554720);
		InsertMetadataUnitConversion(db, 103, 109, 0.000000016535);
		InsertMetadataUnitConversion(db, 103, 110, 0.000264554718);

		InsertMetadataUnitConversion(db, 104, 101, 28.3495231);
		InsertMetadataUnitConversion(db, 104, 102, 0.0283495231);
		InsertMetadataUnitConversion(db, 104, 103, 28349.5231);
		// 0.0625 is 1/16, and the pound row below gives 16 back, so 3 oz × 0.0625 = 0.1875 lb.
		InsertMetadataUnitConversion(db, 104, 105, 0.0625);
		InsertMetadataUnitConversion(db, 104, 106, 75);
		InsertMetadataUnitConversion(db, 104, 107, 0.046875001);
		InsertMetadataUnitConversion(db, 104, 108, 0.75);
		InsertMetadataUnitConversion(db, 104, 109, 0.00046875);
		InsertMetadataUnitConversion(db, 104, 110, 7.5);

		// Factors are stored rounded, so reverse pairs are near reciprocals rather than exact
		// ones: 453.59237 × 0.00220462262 comes to about 0.999999999.
		InsertMetadataUnitConversion(db, 105, 101, 453.59237);
		InsertMetadataUnitConversion(db, 105, 102, 0.453592);
		InsertMetadataUnitConversion(db, 105, 103, 453592);
		InsertMetadataUnitConversion(db, 105, 104, 16);
		InsertMetadataUnitConversion(db, 105, 106, 1200);
		InsertMetadataUnitConversion(db, 105, 107, 0.75);
		InsertMetadataUnitConversion(db, 105, 108, 12);
		InsertMetadataUnitConversion(db, 105, 109, 0.0075);
		InsertMetadataUnitConversion(db, 105, 110, 120);

		InsertMetadataUnitConversion(db, 106, 101, 0.377993637);
		InsertMetadataUnitConversion(db, 106, 102, 0.000377994);
		InsertMetadataUnitConversion(db, 106, 103, 377.9936375);
		InsertMetadataUnitConversion(db, 106, 104, 0.013333333);
		InsertMetadataUnitConversion(db, 106, 105, 0.000833333);
		InsertMetadataUnitConversion(db, 106, 107, 0.000625);
		InsertMetadataUnitConversion(db, 106, 108, 0.01);
		InsertMetadataUnitConversion(db, 106, 109, 0.00000625);
		InsertMetadataUnitConversion(db, 106, 110, 0.1);

		InsertMetadataUnitConversion(db, 107, 101, 604.78982);
		InsertMetadataUnitConversion(db, 107, 102, 0.60478982);
		InsertMetadataUnitConversion(db, 107, 103, 604789.82);
		InsertMetadataUnitConversion(db, 107, 104, 21.333333098);
		InsertMetadataUnitConversion(db, 107, 105, 1.333333319);
		InsertMetadataUnitConversion(db, 107, 106, 1600);
		InsertMetadataUnitConversion(db, 107, 108, 16);
		InsertMetadataUnitConversion(db, 107, 109, 0.01);
		InsertMetadataUnitConversion(db, 107, 110, 160);

		InsertMetadataUnitConversion(db, 108, 101, 37.79936375);
		InsertMetadataUnitConversion(db, 108, 102, 0.037799364);
		InsertMetadataUnitConversion(db, 108, 103, 37799.36375);
		InsertMetadataUnitConversion(db, 108, 104, 1.333333319);
		InsertMetadataUnitConversion(db, 108, 105, 0.083333332);
		InsertMetadataUnitConversion(db, 108, 106, 100);
		InsertMetadataUnitConversion(db, 108, 107, 0.0625);
		InsertMetadataUnitConversion(db, 108, 109, 0.000625);
		InsertMetadataUnitConversion(db, 108, 110, 10);

		InsertMetadataUnitConversion(db, 109, 101, 60478.982);
		InsertMetadataUnitConversion(db, 109, 102, 60.478982);
		InsertMetadataUnitConversion(db, 109, 103, 60478982);
		InsertMetadataUnitConversion(db, 109, 104, 2133.33330982);
		InsertMetadataUnitConversion(db, 109, 105, 133.333331864);
		InsertMetadataUnitConversion(db, 109, 106, 160000);
		InsertMetadataUnitConversion(db, 109, 107, 100);
		InsertMetadataUnitConversion(db, 109, 108, 1600);
		InsertMetadataUnitConversion(db, 109, 110, 16000);

		InsertMetadataUnitConversion(db, 110, 101, 3.779936375);
		InsertMetadataUnitConversion(db, 110, 102, 0.003779936);
		InsertMetadataUnitConversion(db, 110, 103, 3779.936375);
		InsertMetadataUnitConversion(db, 110, 104, 0.133333332);
		InsertMetadataUnitConversion(db, 110, 105, 0.008333333);
		InsertMetadataUnitConversion(db, 110, 106, 10);
		InsertMetadataUnitConversion(db, 110, 107, 0.00625);
		InsertMetadataUnitConversion(db, 110, 108, 0.1);
		InsertMetadataUnitConversion(db, 110, 109, 0.0000625);

		// volume units conversion
		InsertMetadataUnitConversion(db, 201, 202, 0.83267384);
		// Volume has 11 units, so each from-unit has 10 rows and the block holds 11 × 10 = 110.
		InsertMetadataUnitConversion(db, 201, 203, 3.78541178);
		InsertMetadataUnitConversion(db, 201, 204, 3785.41178);
		InsertMetadataUnitConversion(db, 201, 205, 128);
		// Four US quarts make a US gallon; (206, 201, 0.25) holds the reverse.
		InsertMetadataUnitConversion(db, 201, 206, 4);
		InsertMetadataUnitConversion(db, 201, 207, 3.3307);
		InsertMetadataUnitConversion(db, 201, 208, 0.133681);
		InsertMetadataUnitConversion(db, 201, 209, 8);
		InsertMetadataUnitConversion(db, 201, 210, 6.66139);
		InsertMetadataUnitConversion(db, 201, 211, 133.227869541);

		InsertMetadataUnitConversion(db, 202, 201, 1.20095042);
		InsertMetadataUnitConversion(db, 202, 203, 4.54609188);
		InsertMetadataUnitConversion(db, 202, 204, 4546.09188);
		InsertMetadataUnitConversion(db, 202, 205, 153.721654);
		InsertMetadataUnitConversion(db, 202, 206, 4.8038);
		InsertMetadataUnitConversion(db, 202, 207, 4);
		InsertMetadataUnitConversion(db, 202, 208, 0.16);
		InsertMetadataUnitConversion(db, 202, 209, 9.607599404);
		InsertMetadataUnitConversion(db, 202, 210, 8);
		InsertMetadataUnitConversion(db, 202, 211, 160);

		InsertMetadataUnitConversion(db, 203, 201, 0.264172052);
		InsertMetadataUnitConversion(db, 203, 202, 0.219969157);
		InsertMetadataUnitConversion(db, 203, 204, 1000);
		InsertMetadataUnitConversion(db, 203, 205, 33.8140227);
		InsertMetadataUnitConversion(db, 203, 206, 1.0567);
		InsertMetadataUnitConversion(db, 203, 207, 0.879876993);
		InsertMetadataUnitConversion(db, 203, 208, 0.035314667);
		InsertMetadataUnitConversion(db, 203, 209, 2.113376419);
		InsertMetadataUnitConversion(db, 203, 210, 1.759753986);
		InsertMetadataUnitConversion(db, 203, 211, 35.195079728);

		InsertMetadataUnitConversion(db, 204, 201, 0.000264172052);
		InsertMetadataUnitConversion(db, 204, 202, 0.000219969157);
		InsertMetadataUnitConversion(db, 204, 203, 0.001);
		InsertMetadataUnitConversion(db, 204, 205, 0.0338140227);
		InsertMetadataUnitConversion(db, 204, 206, 0.0010567);
		InsertMetadataUnitConversion(db, 204, 207, 0.000879877);
		InsertMetadataUnitConversion(db, 204, 208, 0.000035315);
		InsertMetadataUnitConversion(db, 204, 209, 0.002113376);
		InsertMetadataUnitConversion(db, 204, 210, 0.001759754);
		InsertMetadataUnitConversion(db, 204, 211, 0.03519508);

		InsertMetadataUnitConversion(db, 205, 201, 0.0078125);
		InsertMetadataUnitConversion(db, 205, 202, 0.00650526438);
		InsertMetadataUnitConversion(db, 205, 203, 0.0295735296);
		InsertMetadataUnitConversion(db, 205, 204, 29.5735296);
		InsertMetadataUnitConversion(db, 205, 206, 0.0312);
		InsertMetadataUnitConversion(db, 205, 207, 0.026021068);
		InsertMetadataUnitConversion(db, 205, 208, 0.001044379);
		InsertMetadataUnitConversion(db, 205, 209, 0.0625);
		InsertMetadataUnitConversion(db, 205, 210, 0.052042137);
		InsertMetadataUnitConversion(db, 205, 211, 1.040842731);

		InsertMetadataUnitConversion(db, 206, 201, 0.25);
		InsertMetadataUnitConversion(db, 206, 202, 0.2082);
		InsertMetadataUnitConversion(db, 206, 203, 0.946352);
		InsertMetadataUnitConversion(db, 206, 204, 946.352);
		InsertMetadataUnitConversion(db, 206, 205, 32);
		InsertMetadataUnitConversion(db, 206, 207, 0.832674185);
		InsertMetadataUnitConversion(db, 206, 208, 0.033420139);
		InsertMetadataUnitConversion(db, 206, 209, 2);
		InsertMetadataUnitConversion(db, 206, 210, 1.665348369);
		InsertMetadataUnitConversion(db, 206, 211, 33.306967385);

		InsertMetadataUnitConversion(db, 207, 201, 0.300237481);
		InsertMetadataUnitConversion(db, 207, 202, 0.25);
		InsertMetadataUnitConversion(db, 207, 203, 1.1365225);
		InsertMetadataUnitConversion(db, 207, 204, 1136.5225);
		InsertMetadataUnitConversion(db, 207, 205, 38.430397616);
		InsertMetadataUnitConversion(db, 207, 206, 1.200949926);
		InsertMetadataUnitConversion(db, 207, 208, 0.040135913);
		InsertMetadataUnitConversion(db, 207, 209, 2.401899851);
		InsertMetadataUnitConversion(db, 207, 210, 2);
		InsertMetadataUnitConversion(db, 207, 211, 40);

		InsertMetadataUnitConversion(db, 208, 201, 7.480519481);
		InsertMetadataUnitConversion(db, 208, 202, 6.228835459);
		InsertMetadataUnitConversion(db, 208, 203, 28.316846592);
		InsertMetadataUnitConversion(db, 208, 204, 28316.846592);
		InsertMetadataUnitConversion(db, 208, 205, 957.506493506);
		InsertMetadataUnitConversion(db, 208, 206, 29.922077922);
		InsertMetadataUnitConversion(db, 208, 207, 24.915341836);
		InsertMetadataUnitConversion(db, 208, 209, 59.844155844);
		InsertMetadataUnitConversion(db, 208, 210, 49.830683672);
		InsertMetadataUnitConversion(db, 208, 211, 996.613673447);

		InsertMetadataUnitConversion(db, 209, 201, 0.125);
		InsertMetadataUnitConversion(db, 209, 202, 0.104084273);
		InsertMetadataUnitConversion(db, 209, 203, 0.473176473);
		InsertMetadataUnitConversion(db, 209, 204, 473.176473);
		InsertMetadataUnitConversion(db, 209, 205, 16);
		InsertMetadataUnitConversion(db, 209, 206, 0.5);
		InsertMetadataUnitConversion(db, 209, 207, 0.416337092);
		InsertMetadataUnitConversion(db, 209, 208, 0.016710069);
		InsertMetadataUnitConversion(db, 209, 210, 0.832674185);
		InsertMetadataUnitConversion(db, 209, 211, 16.653483693);

		InsertMetadataUnitConversion(db, 210, 201, 0.150118741);
		InsertMetadataUnitConversion(db, 210, 202, 0.125);
		InsertMetadataUnitConversion(db, 210, 203, 0.56826125);
		InsertMetadataUnitConversion(db, 210, 204, 568.26125);
		InsertMetadataUnitConversion(db, 210, 205, 19.215198808);
		InsertMetadataUnitConversion(db, 210, 206, 0.600474963);
		InsertMetadataUnitConversion(db, 210, 207, 0.5);
		InsertMetadataUnitConversion(db, 210, 208, 0.020067957);
		InsertMetadataUnitConversion(db, 210, 209, 1.200949926);
		InsertMetadataUnitConversion(db, 210, 211, 20);

		InsertMetadataUnitConversion(db, 211, 201, 0.007505937);
		InsertMetadataUnitConversion(db, 211, 202, 0.00625);
		InsertMetadataUnitConversion(db, 211, 203, 0.028413062);
		InsertMetadataUnitConversion(db, 211, 204, 28.4130625);
		InsertMetadataUnitConversion(db, 211, 205, 0.96075994);
		InsertMetadataUnitConversion(db, 211, 206, 0.030023748);
		InsertMetadataUnitConversion(db, 211, 207, 0.025);
		InsertMetadataUnitConversion(db, 211, 208, 0.001003398);
		InsertMetadataUnitConversion(db, 211, 209, 0.060047496);
		InsertMetadataUnitConversion(db, 211, 210, 0.05);

		// length units conversion
		InsertMetadataUnitConversion(db, 301, 302, 12);
		InsertMetadataUnitConversion(db, 301, 303, 0.333333);
		// Length has 7 units, giving 7 × 6 = 42 rows. 0.3048 is exact, so 10 ft × 0.3048 = 3.048
		// m.
		InsertMetadataUnitConversion(db, 301, 304, 0.3048);
		InsertMetadataUnitConversion(db, 301, 305, 30.48);
		InsertMetadataUnitConversion(db, 301, 306, 304.8);
		InsertMetadataUnitConversion(db, 301, 307, 3.048);
		
		InsertMetadataUnitConversion(db, 302, 301, 0.0833333);
		InsertMetadataUnitConversion(db, 302, 303, 0.0277778);
		InsertMetadataUnitConversion(db, 302, 304, 0.0254);
		InsertMetadataUnitConversion(db, 302, 305, 2.54);
		InsertMetadataUnitConversion(db, 302, 306, 25.4);
		InsertMetadataUnitConversion(db, 302, 307, 0.254);

		InsertMetadataUnitConversion(db, 303, 301, 3);
		InsertMetadataUnitConversion(db, 303, 302, 36);
		InsertMetadataUnitConversion(db, 303, 304, 0.9144);
		InsertMetadataUnitConversion(db, 303, 305, 91.44);
		InsertMetadataUnitConversion(db, 303, 306, 914.4);
		InsertMetadataUnitConversion(db, 303, 307, 9.144);

		InsertMetadataUnitConversion(db, 304, 301, 3.28084);
		InsertMetadataUnitConversion(db, 304, 302, 39.3701);
		InsertMetadataUnitConversion(db, 304, 303, 1.09361);
		InsertMetadataUnitConversion(db, 304, 305, 100);
		InsertMetadataUnitConversion(db, 304, 306, 1000);
		InsertMetadataUnitConversion(db, 304, 307, 10);
		
		InsertMetadataUnitConversion(db, 305, 301, 0.0328084);
		InsertMetadataUnitConversion(db, 305, 302, 0.393701);
		InsertMetadataUnitConversion(db, 305, 303, 0.0109361);
		InsertMetadataUnitConversion(db, 305, 304, 0.01);
		InsertMetadataUnitConversion(db, 305, 306, 10);
		InsertMetadataUnitConversion(db, 305, 307, 0.1);
		
		InsertMetadataUnitConversion(db, 306, 301, 0.00328084);
		InsertMetadataUnitConversion(db, 306, 302, 0.0393701);
		InsertMetadataUnitConversion(db, 306, 303, 0.00109361);
		InsertMetadataUnitConversion(db, 306, 304, 0.001);
		InsertMetadataUnitConversion(db, 306, 305, 0.1);
		InsertMetadataUnitConversion(db, 306, 307, 0.01);
		
		InsertMetadataUnitConversion(db, 307, 301, 0.328084);
		InsertMetadataUnitConversion(db, 307, 302, 3.93701);
		InsertMetadataUnitConversion(db, 307, 303, 0.109361);
		InsertMetadataUnitConversion(db, 307, 304, 0.1);
		InsertMetadataUnitConversion(db, 307, 305, 10);
		InsertMetadataUnitConversion(db, 307, 306, 100);
		
		// area units conversion
		InsertMetadataUnitConversion(db, 401, 402, 144);
		InsertMetadataUnitConversion(db, 401, 403, 0.111111);
		// Area factors are the squares of the length factors. For example, 0.3048² = 0.09290304
		// converts square feet to square meters, just as 12² = 144 converts square feet to square
		// inches above. Seven units again give 42 rows.
		InsertMetadataUnitConversion(db, 401, 404, 0.09290304);
		InsertMetadataUnitConversion(db, 401, 405, 92903.04);
		InsertMetadataUnitConversion(db, 401, 406, 929.0304);
		InsertMetadataUnitConversion(db, 401, 407, 9.290304);
		
		InsertMetadataUnitConversion(db, 402, 401, 0.00694444);
		InsertMetadataUnitConversion(db, 402, 403, 0.000771605);
		InsertMetadataUnitConversion(db, 402, 404, 0.00064516);
		InsertMetadataUnitConversion(db, 402, 405, 645.16);
		InsertMetadataUnitConversion(db, 402, 406, 6.4516);
		InsertMetadataUnitConversion(db, 402, 407, 0.064516);

		InsertMetadataUnitConversion(db, 403, 401, 9);
		InsertMetadataUnitConversion(db, 403, 402, 1296);
		InsertMetadataUnitConversion(db, 403, 404, 0.83612736);
		InsertMetadataUnitConversion(db, 403, 405, 836127.36);
		InsertMetadataUnitConversion(db, 403, 406, 8361.2736);
		InsertMetadataUnitConversion(db, 403, 407, 83.612736);

		InsertMetadataUnitConversion(db, 404, 401, 10.763910417);
		InsertMetadataUnitConversion(db, 404, 402, 1550.003100006);
		InsertMetadataUnitConversion(db, 404, 403, 1.195990046);
		InsertMetadataUnitConversion(db, 404, 405, 1000000);
		InsertMetadataUnitConversion(db, 404, 406, 10000);
		InsertMetadataUnitConversion(db, 404, 407, 100);
		
		InsertMetadataUnitConversion(db, 405, 401, 0.000010764);
		InsertMetadataUnitConversion(db, 405, 402, 0.001550003);
		InsertMetadataUnitConversion(db, 405, 403, 0.000001196);
		InsertMetadataUnitConversion(db, 405, 404, 0.000001);
		InsertMetadataUnitConversion(db, 405, 406, 0.01);
		InsertMetadataUnitConversion(db, 405, 407, 0.0001);

		InsertMetadataUnitConversion(db, 406, 401, 0.001076391);
		InsertMetadataUnitConversion(db, 406, 402, 0.15500031);
		InsertMetadataUnitConversion(db, 406, 403, 0.000119599);
		InsertMetadataUnitConversion(db, 406, 404, 0.0001);
		InsertMetadataUnitConversion(db, 406, 405, 100);
		InsertMetadataUnitConversion(db, 406, 407, 0.01);

		InsertMetadataUnitConversion(db, 407, 401, 0.1076391);
		InsertMetadataUnitConversion(db, 407, 402, 15.500031);
		InsertMetadataUnitConversion(db, 407, 403, 0.0119599);
		InsertMetadataUnitConversion(db, 407, 404, 0.01);
		InsertMetadataUnitConversion(db, 407, 405, 10000);
		InsertMetadataUnitConversion(db, 407, 406, 100);

		// Store ids 1 and 2 are STORE_DROPDOWN_SELECT and STORE_DROPDOWN_ADD_NEW. Their display
		// orders 0 and 99999 lie below and above STORE_DISPLAY_ORDER, so a list sorted by
		// display_order starts with 'Select...' and ends with 'Add New'.
		InsertMetadataStore(db, 1, "Select...", 0);
		InsertMetadataStore(db, 2, "Add New", 99999);

		// Id 1 is the default currency written into the bralaren row. Orders step by 10, which
		// leaves room to slot later currencies between, as with Peso at 105.
		InsertMetadataCurrency(db, 1, "Phone Settings", 10);
		InsertMetadataCurrency(db, 2, "US Dollar", 20);
		InsertMetadataCurrency(db, 3, "CAD Dollar", 30);
		InsertMetadataCurrency(db, 4, "AUS Dollar", 40);
		InsertMetadataCurrency(db, 5, "NZ Dollar", 50);
		InsertMetadataCurrency(db, 6, "HK Dollar", 60);
		InsertMetadataCurrency(db, 7, "Singapore Dollar", 70);
		InsertMetadataCurrency(db, 8, "Euro", 80);
		InsertMetadataCurrency(db, 9, "Pound", 90);
		InsertMetadataCurrency(db, 10, "RMB", 100);
		InsertMetadataCurrency(db, 11, "Rupee", 110);
		InsertMetadataCurrency(db, 12, "Baht", 120);
		InsertMetadataCurrency(db, 13, "Franc", 130);
		InsertMetadataCurrency(db, 14, "Ruble", 140);
		InsertMetadataCurrency(db, 15, "Ringgit", 150);
		InsertMetadataCurrency(db, 16, "Won", 160);
		InsertMetadataCurrency(db, 17, "Yen", 170);
		InsertMetadataCurrency(db, 18, "Peso", 105);
		InsertMetadataCurrency(db, 19, "Krona", 135);
		InsertMetadataCurrency(db, 20, "Krone", 136);
		InsertMetadataCurrency(db, 21, "Lira", 138);
		InsertMetadataCurrency(db, 22, "Rupiah", 155);
		InsertMetadataCurrency(db, 23, "Nuevo Sol", 170);

		// The arguments are _id, version, item_count and currency_id, with the values of
		// BRALAREN_ID, BRALAREN_VERSION_FREE and BRALAREN_INITIAL_FREE_ITEM_COUNT, and currency 1
		// 'Phone Settings'. They are literals, so changing one of those constants does not reach
		// this row.
		InsertMetadataBralaren(db, 1, 1, 20, 1);

		// In this table and the two below, display_order equals the id, so options list in id
		// order.
		InsertMetadataShoppingListCost(db, 1, "Best Price", 1);
		InsertMetadataShoppingListCost(db, 2, "Most Recent Price", 2);

		InsertMetadataBestPriceExpiry(db, 1, "Never", 1);
		InsertMetadataBestPriceExpiry(db, 2, "After 3 months", 2);
		InsertMetadataBestPriceExpiry(db, 3, "After 6 months", 3);
		InsertMetadataBestPriceExpiry(db, 4, "After 1 year", 4);
		InsertMetadataBestPriceExpiry(db, 5, "After 2 years", 5);
		
		InsertMetadataShoppingListItemDefaultQuantity(db, 1, "Most Recent Purchase Unit Quantity", 1);
		InsertMetadataShoppingListItemDefaultQuantity(db, 2, "Best Price Unit Quantity", 2);
		InsertMetadataShoppingListItemDefaultQuantity(db, 3, "None", 3);
	}

	/**
	 * SQLiteOpenHelper calls this once when the stored version is below 19, inside one transaction
	 * that commits only if every step succeeds. A throw keeps the old version, so the whole chain
	 * retries on the next open. The blocks are independent ifs, not else-ifs: a version 1 file
	 * runs all of them, a version 18 file runs only the last. newVersion is not read, and a file
	 * newer than 19 goes to the base class's onDowngrade instead.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The CREATE strings have no IF NOT EXISTS, so each create step assumes its table is
		// absent at that version. A file that already had the table would throw and roll back the
		// whole upgrade.
		if (oldVersion < 2) {
			db.execSQL(TABLE_CREATE_STORE);
			db.execSQL(TABLE_CREATE_STORE_PRICE);
		}
		
		if(oldVersion < 3) {
			// The bralaren and currency tables are created and seeded together here. A fresh
			// install does the same thing in onCreate.
			db.execSQL(TABLE_CREATE_BRALAREN);
			db.execSQL(TABLE_CREATE_CURRENCY);
			// new metadata
			InsertMetadataCurrency(db, 1, "Phone Settings", 10);
			InsertMetadataCurrency(db, 2, "US Dollar", 20);
			InsertMetadataCurrency(db, 3, "CAD Dollar", 30);
			InsertMetadataCurrency(db, 4, "AUS Dollar", 40);
			InsertMetadataCurrency(db, 5, "NZ Dollar", 50);
			InsertMetadataCurrency(db, 6, "HK Dollar", 60);
			InsertMetadataCurrency(db, 7, "Singapore Dollar", 70);
			InsertMetadataCurrency(db, 8, "Euro", 80);
			InsertMetadataCurrency(db, 9, "Pound", 90);
			InsertMetadataCurrency(db, 10, "RMB", 100);
			InsertMetadataCurrency(db, 11, "Rupee", 110);
			InsertMetadataCurrency(db, 12, "Baht", 120);
			InsertMetadataCurrency(db, 13, "Franc", 130);
			InsertMetadataCurrency(db, 14, "Ruble", 140);
			InsertMetadataCurrency(db, 15, "Ringgit", 150);
			InsertMetadataCurrency(db, 16, "Won", 160);
			InsertMetadataCurrency(db, 17, "Yen", 170);
			// This table was created empty at the top of the block, so id 1 is free. The values
			// match onCreate's.
			InsertMetadataBralaren(db, 1, 1, 20, 1);
			
			// Any file that runs this also runs the version 8 step below, whose display_order
			// reset decides the final value.
			db.execSQL(UPDATE_CATEGORY_CANDY_DISPLAY_ORDER);
			
			// scale weight units at 100
			db.execSQL("UPDATE unit SET name='AA -g - Gram' WHERE _id=101;");
			// Units 101 to 105 already exist, so they are renamed to onCreate's names with UPDATE.
			// Units 106 to 110 are new and use INSERT.
			db.execSQL("UPDATE unit SET name='BB -kg - Kilogram' WHERE _id=102;");
			db.execSQL("UPDATE unit SET name='CC -mg - Milligram' WHERE _id=103;");
			db.execSQL("UPDATE unit SET name='EE -oz - Ounce' WHERE _id=104;");
			db.execSQL("UPDATE unit SET name='DD -lb - Pound' WHERE _id=105;");
			
			// This runs before version 11, 13 and 18 add the localized short-name columns, so only
			// name, short_name and unit_type_id are inserted. Those blocks fill the columns later
			// with UPDATE statements.
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (106, 'FF -fan - Candareen (Asia)', 'fan', 1);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (107, 'GG -kan - Catty (Asia)', 'kan', 1);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (108, 'HH -leung - Tael (Asia)', 'leung', 1);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (109, 'II -tam - Picul (Asia)', 'tam', 1);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (110, 'JJ -tsin - Mace (Asia)', 'tsin', 1);");
			
			// scale volume units at 200
			db.execSQL("UPDATE unit SET name='DD -gal - Gallon (US)' WHERE _id=201;");
			// The same renaming for the existing volume units 201 to 206; units 207 to 211 are
			// inserted after.
			db.execSQL("UPDATE unit SET name='II -gal - Gallon (UK)' WHERE _id=202;");
			db.execSQL("UPDATE unit SET name='AA -L - Liter' WHERE _id=203;");
			db.execSQL("UPDATE unit SET name='BB -mL - Milliliter' WHERE _id=204;");
			db.execSQL("UPDATE unit SET name='CC -fl oz - Fluid Ounce (US)' WHERE _id=205;");
			db.execSQL("UPDATE unit SET name='FF -qt - Quart (US)' WHERE _id=206;");
			
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (207, 'KK -qt - Quart (UK)', 'qt', 2);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (208, 'GG -cu ft - Cubic Feet', 'ft³', 2);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (209, 'EE -pt - Pint (US)', 'pt', 2);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (210, 'JJ -pt - Pint (UK)', 'pt', 2);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (211, 'HH -fl oz - Fluid Ounce (UK)', 'fl oz', 2);");
			
			// weight units conversion
			InsertMetadataUnitConversion(db, 101, 106, 2.645547175);
			// Only pairs that involve 106 to 110 are added: 5 older units × 5 new ones gives 25
			// rows, and the 5 new units × 9 others gives 45, so 70 in all. The 5 × 4 = 20 pairs
			// among 101 to 105 are not inserted here; onCreate's 90 equals 70 + 20.
			InsertMetadataUnitConversion(db, 101, 107, 0.001653467);
			InsertMetadataUnitConversion(db, 101, 108, 0.026455472);
			InsertMetadataUnitConversion(db, 101, 109, 0.000016535);
			InsertMetadataUnitConversion(db, 101, 110, 0.264554718);

			InsertMetadataUnitConversion(db, 102, 106, 2645.547175);
			InsertMetadataUnitConversion(db, 102, 107, 1.653467);
			InsertMetadataUnitConversion(db, 102, 108, 26.455472);
			InsertMetadataUnitConversion(db, 102, 109, 0.016535);
			InsertMetadataUnitConversion(db, 102, 110, 264.554718);

			InsertMetadataUnitConversion(db, 103, 106, 0.002645547175);
			InsertMetadataUnitConversion(db, 103, 107, 0.000001653467);
			InsertMetadataUnitConversion(db, 103, 108, 0.0000264554720);
			InsertMetadataUnitConversion(db, 103, 109, 0.000000016535);
			InsertMetadataUnitConversion(db, 103, 110, 0.000264554718);

			InsertMetadataUnitConversion(db, 104, 106, 75);
			InsertMetadataUnitConversion(db, 104, 107, 0.046875001);
			InsertMetadataUnitConversion(db, 104, 108, 0.75);
			InsertMetadataUnitConversion(db, 104, 109, 0.00046875);
			InsertMetadataUnitConversion(db, 104, 110, 7.5);

			InsertMetadataUnitConversion(db, 105, 106, 1200);
			InsertMetadataUnitConversion(db, 105, 107, 0.75);
			InsertMetadataUnitConversion(db, 105, 108, 12);
			InsertMetadataUnitConversion(db, 105, 109, 0.0075);
			InsertMetadataUnitConversion(db, 105, 110, 120);

			InsertMetadataUnitConversion(db, 106, 101, 0.377993637);
			InsertMetadataUnitConversion(db, 106, 102, 0.000377994);
			InsertMetadataUnitConversion(db, 106, 103, 377.9936375);
			InsertMetadataUnitConversion(db, 106, 104, 0.013333333);
			InsertMetadataUnitConversion(db, 106, 105, 0.000833333);
			InsertMetadataUnitConversion(db, 106, 107, 0.000625);
			InsertMetadataUnitConversion(db, 106, 108, 0.01);
			InsertMetadataUnitConversion(db, 106, 109, 0.00000625);
			InsertMetadataUnitConversion(db, 106, 110, 0.1);

			InsertMetadataUnitConversion(db, 107, 101, 604.78982);
			InsertMetadataUnitConversion(db, 107, 102, 0.60478982);
			InsertMetadataUnitConversion(db, 107, 103, 604789.82);
			InsertMetadataUnitConversion(db, 107, 104, 21.333333098);
			InsertMetadataUnitConversion(db, 107, 105, 1.333333319);
			InsertMetadataUnitConversion(db, 107, 106, 1600);
			InsertMetadataUnitConversion(db, 107, 108, 16);
			InsertMetadataUnitConversion(db, 107, 109, 0.01);
			InsertMetadataUnitConversion(db, 107, 110, 160);

			InsertMetadataUnitConversion(db, 108, 101, 37.79936375);
			InsertMetadataUnitConversion(db, 108, 102, 0.037799364);
			InsertMetadataUnitConversion(db, 108, 103, 37799.36375);
			InsertMetadataUnitConversion(db, 108, 104, 1.333333319);
			InsertMetadataUnitConversion(db, 108, 105, 0.083333332);
			InsertMetadataUnitConversion(db, 108, 106, 100);
			InsertMetadataUnitConversion(db, 108, 107, 0.0625);
			InsertMetadataUnitConversion(db, 108, 109, 0.000625);
			InsertMetadataUnitConversion(db, 108, 110, 10);

			InsertMetadataUnitConversion(db, 109, 101, 60478.982);
			InsertMetadataUnitConversion(db, 109, 102, 60.478982);
			InsertMetadataUnitConversion(db, 109, 103, 60478982);
			InsertMetadataUnitConversion(db, 109, 104, 2133.33330982);
			InsertMetadataUnitConversion(db, 109, 105, 133.333331864);
			InsertMetadataUnitConversion(db, 109, 106, 160000);
			InsertMetadataUnitConversion(db, 109, 107, 100);
			InsertMetadataUnitConversion(db, 109, 108, 1600);
			InsertMetadataUnitConversion(db, 109, 110, 16000);

			InsertMetadataUnitConversion(db, 110, 101, 3.779936375);
			InsertMetadataUnitConversion(db, 110, 102, 0.003779936);
			InsertMetadataUnitConversion(db, 110, 103, 3779.936375);
			InsertMetadataUnitConversion(db, 110, 104, 0.133333332);
			InsertMetadataUnitConversion(db, 110, 105, 0.008333333);
			InsertMetadataUnitConversion(db, 110, 106, 10);
			InsertMetadataUnitConversion(db, 110, 107, 0.00625);
			InsertMetadataUnitConversion(db, 110, 108, 0.1);
			InsertMetadataUnitConversion(db, 110, 109, 0.0000625);
			
			// volume units conversion
			InsertMetadataUnitConversion(db, 201, 207, 3.3307);
			// The same pattern for volume: 6 older units × 5 new gives 30 rows, and the 5 new
			// units × 10 others gives 50, so 80 in all. onCreate's 110 adds the 6 × 5 = 30 pairs
			// among 201 to 206.
			InsertMetadataUnitConversion(db, 201, 208, 0.133681);
			InsertMetadataUnitConversion(db, 201, 209, 8);
			InsertMetadataUnitConversion(db, 201, 210, 6.66139);
			InsertMetadataUnitConversion(db, 201, 211, 133.227869541);

			InsertMetadataUnitConversion(db, 202, 207, 4);
			InsertMetadataUnitConversion(db, 202, 208, 0.16);
			InsertMetadataUnitConversion(db, 202, 209, 9.607599404);
			InsertMetadataUnitConversion(db, 202, 210, 8);
			InsertMetadataUnitConversion(db, 202, 211, 160);

			InsertMetadataUnitConversion(db, 203, 207, 0.879876993);
			InsertMetadataUnitConversion(db, 203, 208, 0.035314667);
			InsertMetadataUnitConversion(db, 203, 209, 2.113376419);
			InsertMetadataUnitConversion(db, 203, 210, 1.759753986);
			InsertMetadataUnitConversion(db, 203, 211, 35.195079728);

			InsertMetadataUnitConversion(db, 204, 207, 0.000879877);
			InsertMetadataUnitConversion(db, 204, 208, 0.000035315);
			InsertMetadataUnitConversion(db, 204, 209, 0.002113376);
			InsertMetadataUnitConversion(db, 204, 210, 0.001759754);
			InsertMetadataUnitConversion(db, 204, 211, 0.03519508);

			InsertMetadataUnitConversion(db, 205, 207, 0.026021068);
			InsertMetadataUnitConversion(db, 205, 208, 0.001044379);
			InsertMetadataUnitConversion(db, 205, 209, 0.0625);
			InsertMetadataUnitConversion(db, 205, 210, 0.052042137);
			InsertMetadataUnitConversion(db, 205, 211, 1.040842731);

			InsertMetadataUnitConversion(db, 206, 207, 0.832674185);
			InsertMetadataUnitConversion(db, 206, 208, 0.033420139);
			InsertMetadataUnitConversion(db, 206, 209, 2);
			InsertMetadataUnitConversion(db, 206, 210, 1.665348369);
			InsertMetadataUnitConversion(db, 206, 211, 33.306967385);

			InsertMetadataUnitConversion(db, 207, 201, 0.300237481);
			InsertMetadataUnitConversion(db, 207, 202, 0.25);
			InsertMetadataUnitConversion(db, 207, 203, 1.1365225);
			InsertMetadataUnitConversion(db, 207, 204, 1136.5225);
			InsertMetadataUnitConversion(db, 207, 205, 38.430397616);
			InsertMetadataUnitConversion(db, 207, 206, 1.200949926);
			InsertMetadataUnitConversion(db, 207, 208, 0.040135913);
			InsertMetadataUnitConversion(db, 207, 209, 2.401899851);
			InsertMetadataUnitConversion(db, 207, 210, 2);
			InsertMetadataUnitConversion(db, 207, 211, 40);

			InsertMetadataUnitConversion(db, 208, 201, 7.480519481);
			InsertMetadataUnitConversion(db, 208, 202, 6.228835459);
			InsertMetadataUnitConversion(db, 208, 203, 28.316846592);
			InsertMetadataUnitConversion(db, 208, 204, 28316.846592);
			InsertMetadataUnitConversion(db, 208, 205, 957.506493506);
			InsertMetadataUnitConversion(db, 208, 206, 29.922077922);
			InsertMetadataUnitConversion(db, 208, 207, 24.915341836);
			InsertMetadataUnitConversion(db, 208, 209, 59.844155844);
			InsertMetadataUnitConversion(db, 208, 210, 49.830683672);
			InsertMetadataUnitConversion(db, 208, 211, 996.613673447);

			InsertMetadataUnitConversion(db, 209, 201, 0.125);
			InsertMetadataUnitConversion(db, 209, 202, 0.104084273);
			InsertMetadataUnitConversion(db, 209, 203, 0.473176473);
			InsertMetadataUnitConversion(db, 209, 204, 473.176473);
			InsertMetadataUnitConversion(db, 209, 205, 16);
			InsertMetadataUnitConversion(db, 209, 206, 0.5);
			InsertMetadataUnitConversion(db, 209, 207, 0.416337092);
			InsertMetadataUnitConversion(db, 209, 208, 0.016710069);
			InsertMetadataUnitConversion(db, 209, 210, 0.832674185);
			InsertMetadataUnitConversion(db, 209, 211, 16.653483693);

			InsertMetadataUnitConversion(db, 210, 201, 0.150118741);
			InsertMetadataUnitConversion(db, 210, 202, 0.125);
			InsertMetadataUnitConversion(db, 210, 203, 0.56826125);
			InsertMetadataUnitConversion(db, 210, 204, 568.26125);
			InsertMetadataUnitConversion(db, 210, 205, 19.215198808);
			InsertMetadataUnitConversion(db, 210, 206, 0.600474963);
			InsertMetadataUnitConversion(db, 210, 207, 0.5);
			InsertMetadataUnitConversion(db, 210, 208, 0.020067957);
			InsertMetadataUnitConversion(db, 210, 209, 1.200949926);
			InsertMetadataUnitConversion(db, 210, 211, 20);

			InsertMetadataUnitConversion(db, 211, 201, 0.007505937);
			InsertMetadataUnitConversion(db, 211, 202, 0.00625);
			InsertMetadataUnitConversion(db, 211, 203, 0.028413062);
			InsertMetadataUnitConversion(db, 211, 204, 28.4130625);
			InsertMetadataUnitConversion(db, 211, 205, 0.96075994);
			InsertMetadataUnitConversion(db, 211, 206, 0.030023748);
			InsertMetadataUnitConversion(db, 211, 207, 0.025);
			InsertMetadataUnitConversion(db, 211, 208, 0.001003398);
			InsertMetadataUnitConversion(db, 211, 209, 0.060047496);
			InsertMetadataUnitConversion(db, 211, 210, 0.05);
			
		}
		
		if(oldVersion < 4) {
			// Dropping and recreating both shopping list tables discards every list and list item
			// stored before version 4; nothing is copied across. IF EXISTS lets the drop run
			// whether or not the tables are present, and the CREATE strings that follow need them
			// gone.
			db.execSQL("DROP TABLE IF EXISTS shopping_list");
			db.execSQL("DROP TABLE IF EXISTS shopping_list_item");
			db.execSQL(TABLE_CREATE_SHOPPING_LIST);
			db.execSQL(TABLE_CREATE_SHOPPING_LIST_ITEM);
		}
		
		if(oldVersion < 5) {
			// Two of the three option tables arrive here with their rows; the third comes at
			// version 17. The rows match onCreate's, so fresh and upgraded files list the same
			// options.
			db.execSQL(TABLE_CREATE_BEST_PRICE_EXPIRY);
			db.execSQL(TABLE_CREATE_SHOPPING_LIST_COST);
			
			InsertMetadataShoppingListCost(db, 1, "Best Price", 1);
			InsertMetadataShoppingListCost(db, 2, "Most Recent Price", 2);
			
			InsertMetadataBestPriceExpiry(db, 1, "Never", 1);
			InsertMetadataBestPriceExpiry(db, 2, "After 3 months", 2);
			InsertMetadataBestPriceExpiry(db, 3, "After 6 months", 3);
			InsertMetadataBestPriceExpiry(db, 4, "After 1 year", 4);
			InsertMetadataBestPriceExpiry(db, 5, "After 2 years", 5);
		}
		
		if(oldVersion < 7) {
			// Existing prices get sale_flag 0 from the column default.
			db.execSQL(ALTER_PRICE_TABLE_SALE_FLAG);
		}
		
		if(oldVersion < 8) {
			// French category names arrive here: the column first, then one UPDATE for each seeded
			// id from 1 to 39. The UPDATEs need the column to exist, so the ALTER must stay first.
			db.execSQL(ALTER_CATEGORY_TABLE_FR);
			
			// Every category is set to 1, then 'Other' (39) is moved to 100, leaving the orders
			// onCreate seeds. This also replaces the 100 that the version 3 step gave candy (10).
			db.execSQL("UPDATE category SET display_order=1;");
			db.execSQL("UPDATE category SET display_order=100 WHERE _id=39;");
			
			db.execSQL("UPDATE category SET name_french='Vêtements' WHERE _id=1;");
			db.execSQL("UPDATE category SET name_french='Électroménagers' WHERE _id=2;");
			db.execSQL("UPDATE category SET name_french='Automobile' WHERE _id=3;");
			db.execSQL("UPDATE category SET name_french='Articles pour bébés' WHERE _id=4;");
			db.execSQL("UPDATE category SET name_french='Boulangerie' WHERE _id=5;");
			db.execSQL("UPDATE category SET name_french='Bière, vins, et spiritueux' WHERE _id=6;");
			db.execSQL("UPDATE category SET name_french='Boissons' WHERE _id=7;");
			db.execSQL("UPDATE category SET name_french='Pain' WHERE _id=8;");
			db.execSQL("UPDATE category SET name_french='Déjeuner et céréales' WHERE _id=9;");
			db.execSQL("UPDATE category SET name_french='Bonbons et chocolats' WHERE _id=10;");
			db.execSQL("UPDATE category SET name_french='Soupes et aliments en conserve' WHERE _id=11;");
			db.execSQL("UPDATE category SET name_french='Produits nettoyants' WHERE _id=12;");
			db.execSQL("UPDATE category SET name_french='Beauté' WHERE _id=13;");
			db.execSQL("UPDATE category SET name_french='Produits laitiers et oeufs' WHERE _id=14;");
			db.execSQL("UPDATE category SET name_french='Charcuterie' WHERE _id=15;");
			db.execSQL("UPDATE category SET name_french='Aliments diététiques' WHERE _id=16;");
			db.execSQL("UPDATE category SET name_french='Électronique' WHERE _id=17;");
			db.execSQL("UPDATE category SET name_french='Aliments surgelés' WHERE _id=18;");
			db.execSQL("UPDATE category SET name_french='Fruits et légumes' WHERE _id=19;");
			db.execSQL("UPDATE category SET name_french='Meubles' WHERE _id=20;");
			db.execSQL("UPDATE category SET name_french='Pâtes, grains et riz' WHERE _id=21;");
			db.execSQL("UPDATE category SET name_french='Amélioration domiciliaire' WHERE _id=22;");
			db.execSQL("UPDATE category SET name_french='Soins de santé pour la famille' WHERE _id=23;");
			db.execSQL("UPDATE category SET name_french='Jus' WHERE _id=24;");
			db.execSQL("UPDATE category SET name_french='Kascher' WHERE _id=25;");
			db.execSQL("UPDATE category SET name_french='Viande et fruits de mer' WHERE _id=26;");
			db.execSQL("UPDATE category SET name_french='Naturels et biologiques' WHERE _id=27;");
			// Inside this SQL literal the doubled apostrophe stores a single one, the same text
			// onCreate passes through InsertMetadataCategory.
			db.execSQL("UPDATE category SET name_french='Articles d''extérieur' WHERE _id=28;");
			db.execSQL("UPDATE category SET name_french='Articles en papier' WHERE _id=29;");
			db.execSQL("UPDATE category SET name_french='Accessoires de fête' WHERE _id=30;");
			db.execSQL("UPDATE category SET name_french='Soins personnels et pharmacie' WHERE _id=31;");
			db.execSQL("UPDATE category SET name_french='Animalerie' WHERE _id=32;");
			db.execSQL("UPDATE category SET name_french='Fournitures scolaires et de bureau' WHERE _id=33;");
			db.execSQL("UPDATE category SET name_french='Collations' WHERE _id=34;");
			db.execSQL("UPDATE category SET name_french='Épices' WHERE _id=35;");
			db.execSQL("UPDATE category SET name_french='Sports/Exercice' WHERE _id=36;");
			db.execSQL("UPDATE category SET name_french='Tabac' WHERE _id=37;");
			db.execSQL("UPDATE category SET name_french='Jouets' WHERE _id=38;");
			db.execSQL("UPDATE category SET name_french='Autres' WHERE _id=39;");
			
			// New categories 40 to 42 get only name, French name and display_order, the columns
			// that exist at this point. The version 10, 13 and 18 steps set their Spanish,
			// Portuguese and Russian names, and disabled_flag comes from its default once version
			// 12 adds the column.
			db.execSQL("INSERT INTO category (_id, name, name_french, display_order) VALUES (40, 'Sauces & Condiments', 'Sauces et condiments', 1);");
			db.execSQL("INSERT INTO category (_id, name, name_french, display_order) VALUES (41, 'Jewellery & Watches', 'Bijoux et montres', 1);");
			db.execSQL("INSERT INTO category (_id, name, name_french, display_order) VALUES (42, 'Home', 'Maison', 1);");
		}
		
		if(oldVersion < 9) {
			// Order matters here. Type 99 must exist before unit 9901 names it, and 9901 must
			// exist before price and shopping_list_item rows are pointed at it; only then is 401
			// reused.
			InsertMetadataUnitType(db, 99, "Unit");
			db.execSQL("UPDATE unit_type SET name='Area' where _id=4;");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (9901, 'Custom Unit', 'unit', 99);");
			// Every price and list item that used unit 401 moves to 9901, Custom Unit, so those
			// rows do not become square-foot amounts when 401 changes to type 4 below.
			db.execSQL("UPDATE price SET unit_id=9901 where unit_id=401;");
			db.execSQL("UPDATE shopping_list_item SET unit_id=9901 where unit_id=401;");
			// From here on, 401 carries onCreate's name and type 4, after its old references have
			// moved to 9901.
			db.execSQL("UPDATE unit SET name='AA -sq ft - Square Feet' where _id=401;");
			db.execSQL("UPDATE unit SET short_name='sq ft' where _id=401;");
			db.execSQL("UPDATE unit SET unit_type_id=4 where _id=401;");
			// The localized short-name columns do not exist yet, so only name, short_name and
			// unit_type_id are inserted. Versions 11, 13 and 18 fill the columns later.
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (402, 'BB -sq in - Square Inches', 'in\u00B2', 4);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (403, 'CC -sq yd - Square Yards', 'yd\u00B2', 4);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (404, 'DD -sq m - Square Meters', 'm\u00B2', 4);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (405, 'EE -sq mm - Square Millimeters', 'mm\u00B2', 4);");
			db.execSQL("INSERT INTO unit (_id, name, short_name, unit_type_id) VALUES (406, 'EE -sq cm - Square Centimeters', 'cm\u00B2', 4);");
			
			// Conversions among 401 to 406 give 6 × 5 = 30 rows. Square decimeters, 407, and its
			// 12 rows arrive at version 14.
			InsertMetadataUnitConversion(db, 401, 402, 144);
			InsertMetadataUnitConversion(db, 401, 403, 0.111111);
			InsertMetadataUnitConversion(db, 401, 404, 0.09290304);
			InsertMetadataUnitConversion(db, 401, 405, 92903.04);
			InsertMetadataUnitConversion(db, 401, 406, 929.0304);
			
			InsertMetadataUnitConversion(db, 402, 401, 0.00694444);
			InsertMetadataUnitConversion(db, 402, 403, 0.000771605);
			InsertMetadataUnitConversion(db, 402, 404, 0.00064516);
			InsertMetadataUnitConversion(db, 402, 405, 645.16);
			InsertMetadataUnitConversion(db, 402, 406, 6.4516);

			InsertMetadataUnitConversion(db, 403, 401, 9);
			InsertMetadataUnitConversion(db, 403, 402, 1296);
			InsertMetadataUnitConversion(db, 403, 404, 0.83612736);
			InsertMetadataUnitConversion(db, 403, 405, 836127.36);
			InsertMetadataUnitConversion(db, 403, 406, 8361.2736);

			InsertMetadataUnitConversion(db, 404, 401, 10.763910417);
			InsertMetadataUnitConversion(db, 404, 402, 1550.003100006);
			InsertMetadataUnitConversion(db, 404, 403, 1.195990046);
			InsertMetadataUnitConversion(db, 404, 405, 1000000);
			InsertMetadataUnitConversion(db, 404, 406, 10000);
			
			InsertMetadataUnitConversion(db, 405, 401, 0.000010764);
			InsertMetadataUnitConversion(db, 405, 402, 0.001550003);
			InsertMetadataUnitConversion(db, 405, 403, 0.000001196);
			InsertMetadataUnitConversion(db, 405, 404, 0.000001);
			InsertMetadataUnitConversion(db, 405, 406, 0.01);

			InsertMetadataUnitConversion(db, 406, 401, 0.001076391);
			InsertMetadataUnitConversion(db, 406, 402, 0.15500031);
			InsertMetadataUnitConversion(db, 406, 403, 0.000119599);
			InsertMetadataUnitConversion(db, 406, 404, 0.0001);
			InsertMetadataUnitConversion(db, 406, 405, 100);
		}
		
		if(oldVersion < 10) {
			// Currencies 18 to 20 use the display orders onCreate uses; ids 1 to 17 came from the
			// version 3 step.
			InsertMetadataCurrency(db, 18, "Peso", 105);
			InsertMetadataCurrency(db, 19, "Krona", 135);
			InsertMetadataCurrency(db, 20, "Krone", 136);
			
			// spanish categories
			db.execSQL(ALTER_CATEGORY_TABLE_ES);
			
			// Spanish names for all 42 categories. Ids 40 to 42 exist since the version 8 step, so
			// every UPDATE finds its row.
			db.execSQL("UPDATE category SET name_spanish='Vestidos' WHERE _id=1;");
			db.execSQL("UPDATE category SET name_spanish='Línea Blanca' WHERE _id=2;");
			db.execSQL("UPDATE category SET name_spanish='Automotriz' WHERE _id=3;");
			db.execSQL("UPDATE category SET name_spanish='Bebés' WHERE _id=4;");
			db.execSQL("UPDATE category SET name_spanish='Panadería' WHERE _id=5;");
			db.execSQL("UPDATE category SET name_spanish='Cervezas, Vinos y Licores' WHERE _id=6;");
			db.execSQL("UPDATE category SET name_spanish='Bebida' WHERE _id=7;");
			db.execSQL("UPDATE category SET name_spanish='Pan' WHERE _id=8;");
			db.execSQL("UPDATE category SET name_spanish='Desayuno y Cereales' WHERE _id=9;");
			db.execSQL("UPDATE category SET name_spanish='Dulcería' WHERE _id=10;");
			db.execSQL("UPDATE category SET name_spanish='Productos Enlatados y Sopa' WHERE _id=11;");
			db.execSQL("UPDATE category SET name_spanish='Limpieza' WHERE _id=12;");
			db.execSQL("UPDATE category SET name_spanish='Cosméticos' WHERE _id=13;");
			db.execSQL("UPDATE category SET name_spanish='Lácteos, Huevos y Queso' WHERE _id=14;");
			db.execSQL("UPDATE category SET name_spanish='Deli' WHERE _id=15;");
			db.execSQL("UPDATE category SET name_spanish='Alimentos de la Dieta' WHERE _id=16;");
			db.execSQL("UPDATE category SET name_spanish='Electrónica' WHERE _id=17;");
			db.execSQL("UPDATE category SET name_spanish='Alimentos Congelados' WHERE _id=18;");
			db.execSQL("UPDATE category SET name_spanish='Frutas y Verduras' WHERE _id=19;");
			db.execSQL("UPDATE category SET name_spanish='Muebles' WHERE _id=20;");
			db.execSQL("UPDATE category SET name_spanish='Cereales, Pastas y Aros' WHERE _id=21;");
			db.execSQL("UPDATE category SET name_spanish='Mejora Hogareña' WHERE _id=22;");
			db.execSQL("UPDATE category SET name_spanish='Salud en Casa' WHERE _id=23;");
			db.execSQL("UPDATE category SET name_spanish='Jugo' WHERE _id=24;");
			db.execSQL("UPDATE category SET name_spanish='Kosher' WHERE _id=25;");
			db.execSQL("UPDATE category SET name_spanish='Carnes y Mariscos' WHERE _id=26;");
			db.execSQL("UPDATE category SET name_spanish='Orgánico' WHERE _id=27;");
			db.execSQL("UPDATE category SET name_spanish='Jardín' WHERE _id=28;");
			db.execSQL("UPDATE category SET name_spanish='Productos de Papel' WHERE _id=29;");
			db.execSQL("UPDATE category SET name_spanish='Accesorios de Fiesta' WHERE _id=30;");
			db.execSQL("UPDATE category SET name_spanish='Cuidado Personal y Farmacia' WHERE _id=31;");
			db.execSQL("UPDATE category SET name_spanish='Mascotas' WHERE _id=32;");
			db.execSQL("UPDATE category SET name_spanish='Suministros de Oficina' WHERE _id=33;");
			db.execSQL("UPDATE category SET name_spanish='Botanas' WHERE _id=34;");
			db.execSQL("UPDATE category SET name_spanish='Hierbas y Especias' WHERE _id=35;");
			db.execSQL("UPDATE category SET name_spanish='Deportes' WHERE _id=36;");
			db.execSQL("UPDATE category SET name_spanish='Tabaco' WHERE _id=37;");
			db.execSQL("UPDATE category SET name_spanish='Juguetes' WHERE _id=38;");
			db.execSQL("UPDATE category SET name_spanish='Otras' WHERE _id=39;");
			db.execSQL("UPDATE category SET name_spanish='Salsas y Condimentos' WHERE _id=40;");
			db.execSQL("UPDATE category SET name_spanish='Relojes y Joyeros' WHERE _id=41;");
			db.execSQL("UPDATE category SET name_spanish='Casa' WHERE _id=42;");
		}
		
		if(oldVersion < 11) {
			// units french and spanish
			db.execSQL(ALTER_UNIT_TABLE_ES);
			db.execSQL(ALTER_UNIT_TABLE_FR);
			
			db.execSQL("UPDATE unit SET short_name_french='g' WHERE _id=101;");
			db.execSQL("UPDATE unit SET short_name_spanish='g' WHERE _id=101;");
			
			db.execSQL("UPDATE unit SET short_name_french='kg' WHERE _id=102;");
			db.execSQL("UPDATE unit SET short_name_spanish='kg' WHERE _id=102;");
			
			db.execSQL("UPDATE unit SET short_name_french='mg' WHERE _id=103;");
			db.execSQL("UPDATE unit SET short_name_spanish='mg' WHERE _id=103;");
			
			db.execSQL("UPDATE unit SET short_name_french='oz' WHERE _id=104;");
			db.execSQL("UPDATE unit SET short_name_spanish='oz' WHERE _id=104;");
			
			db.execSQL("UPDATE unit SET short_name_french='lb' WHERE _id=105;");
			db.execSQL("UPDATE unit SET short_name_spanish='lb' WHERE _id=105;");
			
			db.execSQL("UPDATE unit SET short_name_french='fan' WHERE _id=106;");
			db.execSQL("UPDATE unit SET short_name_spanish='fan' WHERE _id=106;");
			
			db.execSQL("UPDATE unit SET short_name_french='kan' WHERE _id=107;");
			db.execSQL("UPDATE unit SET short_name_spanish='kan' WHERE _id=107;");
			
			// The only UPDATE in this step that also rewrites short_name, setting unit 108's to
			// the same 'leung' that onCreate seeds.
			db.execSQL("UPDATE unit SET short_name='leung' WHERE _id=108;");
			db.execSQL("UPDATE unit SET short_name_french='leung' WHERE _id=108;");
			db.execSQL("UPDATE unit SET short_name_spanish='leung' WHERE _id=108;");
			
			db.execSQL("UPDATE unit SET short_name_french='tam' WHERE _id=109;");
			db.execSQL("UPDATE unit SET short_name_spanish='tam' WHERE _id=109;");
			
			db.execSQL("UPDATE unit SET short_name_french='tsin' WHERE _id=110;");
			db.execSQL("UPDATE unit SET short_name_spanish='tsin' WHERE _id=110;");
			
			db.execSQL("UPDATE unit SET short_name_french='gal' WHERE _id=201;");
			db.execSQL("UPDATE unit SET short_name_spanish='gal' WHERE _id=201;");
			
			db.execSQL("UPDATE unit SET short_name_french='gal' WHERE _id=202;");
			db.execSQL("UPDATE unit SET short_name_spanish='gal' WHERE _id=202;");
			
			db.execSQL("UPDATE unit SET short_name_french='L' WHERE _id=203;");
			db.execSQL("UPDATE unit SET short_name_spanish='L' WHERE _id=203;");
			
			db.execSQL("UPDATE unit SET short_name_french='mL' WHERE _id=204;");
			db.execSQL("UPDATE unit SET short_name_spanish='mL' WHERE _id=204;");
			
			db.execSQL("UPDATE unit SET short_name_french='oz liq' WHERE _id=205;");
			db.execSQL("UPDATE unit SET short_name_spanish='fl oz' WHERE _id=205;");
			
			db.execSQL("UPDATE unit SET short_name_french='qt' WHERE _id=206;");
			db.execSQL("UPDATE unit SET short_name_spanish='qt' WHERE _id=206;");
			
			db.execSQL("UPDATE unit SET short_name_french='qt' WHERE _id=207;");
			db.execSQL("UPDATE unit SET short_name_spanish='qt' WHERE _id=207;");
			
			db.execSQL("UPDATE unit SET short_name_french='pi³' WHERE _id=208;");
			db.execSQL("UPDATE unit SET short_name_spanish='pie³' WHERE _id=208;");
			
			db.execSQL("UPDATE unit SET short_name_french='pt' WHERE _id=209;");
			db.execSQL("UPDATE unit SET short_name_spanish='pt' WHERE _id=209;");
			
			db.execSQL("UPDATE unit SET short_name_french='pt' WHERE _id=210;");
			db.execSQL("UPDATE unit SET short_name_spanish='pt' WHERE _id=210;");
			
			db.execSQL("UPDATE unit SET short_name_french='oz liq' WHERE _id=211;");
			db.execSQL("UPDATE unit SET short_name_spanish='fl oz' WHERE _id=211;");
			
			db.execSQL("UPDATE unit SET short_name_french='pi' WHERE _id=301;");
			db.execSQL("UPDATE unit SET short_name_spanish='pie' WHERE _id=301;");
			
			db.execSQL("UPDATE unit SET short_name_french='po' WHERE _id=302;");
			db.execSQL("UPDATE unit SET short_name_spanish='pulg' WHERE _id=302;");
			
			db.execSQL("UPDATE unit SET short_name_french='yd' WHERE _id=303;");
			db.execSQL("UPDATE unit SET short_name_spanish='yda' WHERE _id=303;");
			
			db.execSQL("UPDATE unit SET short_name_french='m' WHERE _id=304;");
			db.execSQL("UPDATE unit SET short_name_spanish='m' WHERE _id=304;");
			
			db.execSQL("UPDATE unit SET short_name_french='cm' WHERE _id=305;");
			db.execSQL("UPDATE unit SET short_name_spanish='cm' WHERE _id=305;");
			
			db.execSQL("UPDATE unit SET short_name_french='mm' WHERE _id=306;");
			db.execSQL("UPDATE unit SET short_name_spanish='mm' WHERE _id=306;");
			
			db.execSQL("UPDATE unit SET short_name_french='pi²' WHERE _id=401;");
			db.execSQL("UPDATE unit SET short_name_spanish='pie²' WHERE _id=401;");
			
			db.execSQL("UPDATE unit SET short_name_french='po²' WHERE _id=402;");
			db.execSQL("UPDATE unit SET short_name_spanish='pulg²' WHERE _id=402;");
			
			db.execSQL("UPDATE unit SET short_name_french='yd²' WHERE _id=403;");
			db.execSQL("UPDATE unit SET short_name_spanish='yda²' WHERE _id=403;");
			
			db.execSQL("UPDATE unit SET short_name_french='m²' WHERE _id=404;");
			db.execSQL("UPDATE unit SET short_name_spanish='m²' WHERE _id=404;");
			
			db.execSQL("UPDATE unit SET short_name_french='mm²' WHERE _id=405;");
			db.execSQL("UPDATE unit SET short_name_spanish='mm²' WHERE _id=405;");
			
			db.execSQL("UPDATE unit SET short_name_french='cm²' WHERE _id=406;");
			db.execSQL("UPDATE unit SET short_name_spanish='cm²' WHERE _id=406;");
			
			// Custom Unit 9901 exists since version 9, so it gets localized short names here as
			// well.
			db.execSQL("UPDATE unit SET short_name_french='unité' WHERE _id=9901;");
			db.execSQL("UPDATE unit SET short_name_spanish='unidad' WHERE _id=9901;");
		}
		
		if(oldVersion < 12) {
			// Existing categories get disabled_flag 0 from the default.
			db.execSQL(ALTER_CATEGORY_TABLE_DISABLED_FLAG);
		}
		
		if(oldVersion < 13) {
			// new currencies
			InsertMetadataCurrency(db, 21, "Lira", 138);
			// Lira and Rupiah take display orders 138 and 155, between existing entries.
			InsertMetadataCurrency(db, 22, "Rupiah", 155);

			// portuguese categories
			db.execSQL(ALTER_CATEGORY_TABLE_PT);
			
			// Portuguese names for categories 1 to 42, written after the statement above adds the
			// column.
			db.execSQL("UPDATE category SET name_portuguese='Vestuários' WHERE _id=1;");
			db.execSQL("UPDATE category SET name_portuguese='Eletrodomésticos' WHERE _id=2;");
			db.execSQL("UPDATE category SET name_portuguese='Automotivo' WHERE _id=3;");
			db.execSQL("UPDATE category SET name_portuguese='Bebês' WHERE _id=4;");
			db.execSQL("UPDATE category SET name_portuguese='Padaria' WHERE _id=5;");
			db.execSQL("UPDATE category SET name_portuguese='Cerveja, vinho e destilados' WHERE _id=6;");
			db.execSQL("UPDATE category SET name_portuguese='Bebidas' WHERE _id=7;");
			db.execSQL("UPDATE category SET name_portuguese='Pão' WHERE _id=8;");
			db.execSQL("UPDATE category SET name_portuguese='Café da manhã e cereais' WHERE _id=9;");
			db.execSQL("UPDATE category SET name_portuguese='Doce' WHERE _id=10;");
			db.execSQL("UPDATE category SET name_portuguese='Produtos enlatados e sopa' WHERE _id=11;");
			db.execSQL("UPDATE category SET name_portuguese='Limpeza' WHERE _id=12;");
			db.execSQL("UPDATE category SET name_portuguese='Cosméticos' WHERE _id=13;");
			db.execSQL("UPDATE category SET name_portuguese='Lácteos, ovos e queijo' WHERE _id=14;");
			db.execSQL("UPDATE category SET name_portuguese='Delicatessen' WHERE _id=15;");
			db.execSQL("UPDATE category SET name_portuguese='Alimentos da dieta' WHERE _id=16;");
			db.execSQL("UPDATE category SET name_portuguese='Electrónica' WHERE _id=17;");
			db.execSQL("UPDATE category SET name_portuguese='Alimentos congelados' WHERE _id=18;");
			db.execSQL("UPDATE category SET name_portuguese='Frutas e vegetais' WHERE _id=19;");
			db.execSQL("UPDATE category SET name_portuguese='Mobiliário' WHERE _id=20;");
			db.execSQL("UPDATE category SET name_portuguese='Grãos, massas e lados' WHERE _id=21;");
			db.execSQL("UPDATE category SET name_portuguese='Melhoria casa' WHERE _id=22;");
			db.execSQL("UPDATE category SET name_portuguese='Saúde em casa' WHERE _id=23;");
			db.execSQL("UPDATE category SET name_portuguese='Suco' WHERE _id=24;");
			db.execSQL("UPDATE category SET name_portuguese='Kosher' WHERE _id=25;");
			db.execSQL("UPDATE category SET name_portuguese='Carnes e mariscos' WHERE _id=26;");
			db.execSQL("UPDATE category SET name_portuguese='Orgânico' WHERE _id=27;");
			db.execSQL("UPDATE category SET name_portuguese='Exterior e jardim' WHERE _id=28;");
			db.execSQL("UPDATE category SET name_portuguese='Produtos de papel' WHERE _id=29;");
			db.execSQL("UPDATE category SET name_portuguese='Acessórios para festas' WHERE _id=30;");
			db.execSQL("UPDATE category SET name_portuguese='Cuidado pessoal e farmácia' WHERE _id=31;");
			db.execSQL("UPDATE category SET name_portuguese='Mascotes' WHERE _id=32;");
			db.execSQL("UPDATE category SET name_portuguese='Materiais de escritório' WHERE _id=33;");
			db.execSQL("UPDATE category SET name_portuguese='Lanches' WHERE _id=34;");
			db.execSQL("UPDATE category SET name_portuguese='Ervas e especiarias' WHERE _id=35;");
			db.execSQL("UPDATE category SET name_portuguese='Esportes' WHERE _id=36;");
			db.execSQL("UPDATE category SET name_portuguese='Tabaco' WHERE _id=37;");
			db.execSQL("UPDATE category SET name_portuguese='Brinquedos' WHERE _id=38;");
			db.execSQL("UPDATE category SET name_portuguese='Outros' WHERE _id=39;");
			db.execSQL("UPDATE category SET name_portuguese='Molhos e condimentos' WHERE _id=40;");
			db.execSQL("UPDATE category SET name_portuguese='Jóias e relógios' WHERE _id=41;");
			db.execSQL("UPDATE category SET name_portuguese='Casa' WHERE _id=42;");
			
			// portuguese units
			db.execSQL(ALTER_UNIT_TABLE_PT);
			
			// Portuguese short names for the same units that the version 11 step covered; 307 and
			// 407 get theirs at version 14.
			db.execSQL("UPDATE unit SET short_name_portuguese='g' WHERE _id=101;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='kg' WHERE _id=102;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='mg' WHERE _id=103;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='oz' WHERE _id=104;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='lb' WHERE _id=105;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='fan' WHERE _id=106;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='kan' WHERE _id=107;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='leung' WHERE _id=108;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='tam' WHERE _id=109;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='tsin' WHERE _id=110;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='gal' WHERE _id=201;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='gal' WHERE _id=202;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='L' WHERE _id=203;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='mL' WHERE _id=204;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='oz fl' WHERE _id=205;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='qt' WHERE _id=206;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='qt' WHERE _id=207;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='pe³' WHERE _id=208;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='pt' WHERE _id=209;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='pt' WHERE _id=210;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='oz fl' WHERE _id=211;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='pe' WHERE _id=301;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='pulg' WHERE _id=302;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='jda' WHERE _id=303;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='m' WHERE _id=304;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='cm' WHERE _id=305;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='mm' WHERE _id=306;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='pe²' WHERE _id=401;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='pulg²' WHERE _id=402;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='jda²' WHERE _id=403;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='m²' WHERE _id=404;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='mm²' WHERE _id=405;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='cm²' WHERE _id=406;");
			
			db.execSQL("UPDATE unit SET short_name_portuguese='unidade' WHERE _id=9901;");
		}
		
		if(oldVersion < 14) {
			// Units 307 and 407 use InsertMetadataUnitOld because short_name_portuguese exists
			// from version 13 but short_name_russian only from version 18. Their 'GG' and 'FF'
			// name prefixes differ from onCreate's; the version 15 step rewrites them.
			InsertMetadataUnitOld(db, 307, "GG -dm - Decimeter", "dm", "dm", "dm", "dm", 3);
			InsertMetadataUnitOld(db, 407, "FF -sq dm - Square Decimeters", "dm\u00B2", "dm\u00B2", "dm\u00B2", "dm\u00B2", 4);
		
			// Each new unit gets rows to and from the six older units of its type: 6 + 6 = 12 per
			// unit, 24 in all. This completes the 42-row sets that onCreate seeds for length and
			// area.
			InsertMetadataUnitConversion(db, 307, 301, 0.328084);
			InsertMetadataUnitConversion(db, 307, 302, 3.93701);
			InsertMetadataUnitConversion(db, 307, 303, 0.109361);
			InsertMetadataUnitConversion(db, 307, 304, 0.1);
			InsertMetadataUnitConversion(db, 307, 305, 10);
			InsertMetadataUnitConversion(db, 307, 306, 100);
			
			InsertMetadataUnitConversion(db, 301, 307, 3.048);
			InsertMetadataUnitConversion(db, 302, 307, 0.254);
			InsertMetadataUnitConversion(db, 303, 307, 9.144);
			InsertMetadataUnitConversion(db, 304, 307, 10);
			InsertMetadataUnitConversion(db, 305, 307, 0.1);
			InsertMetadataUnitConversion(db, 306, 307, 0.01);
			
			InsertMetadataUnitConversion(db, 407, 401, 0.1076391);
			InsertMetadataUnitConversion(db, 407, 402, 15.500031);
			InsertMetadataUnitConversion(db, 407, 403, 0.0119599);
			InsertMetadataUnitConversion(db, 407, 404, 0.01);
			InsertMetadataUnitConversion(db, 407, 405, 10000);
			InsertMetadataUnitConversion(db, 407, 406, 100);
			
			InsertMetadataUnitConversion(db, 401, 407, 9.290304);
			InsertMetadataUnitConversion(db, 402, 407, 0.064516);
			InsertMetadataUnitConversion(db, 403, 407, 83.612736);
			InsertMetadataUnitConversion(db, 404, 407, 100);
			InsertMetadataUnitConversion(db, 405, 407, 0.0001);
			InsertMetadataUnitConversion(db, 406, 407, 0.01);
		}
		
		if (oldVersion < 15) {
			// Brings both names to onCreate's text. With 'DZ', a text sort places decimeter after
			// meter ('DD') and before centimeter ('EE'), and likewise for the square units.
			db.execSQL("UPDATE unit SET name='DZ -dm - Decimeter' WHERE _id=307;");
			db.execSQL("UPDATE unit SET name='DZ -sq dm - Square Decimeters' WHERE _id=407;");
		}

		if (oldVersion < 16) {
			// Existing prices get an empty brand from the column default.
			db.execSQL(ALTER_PRICE_TABLE_BRAND);
		}

		if (oldVersion < 17) {
			// The third option table and its rows, built from the same string and values that
			// onCreate uses.
			db.execSQL(TABLE_CREATE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY);
			InsertMetadataShoppingListItemDefaultQuantity(db, 1, "Most Recent Purchase Unit Quantity", 1);
			InsertMetadataShoppingListItemDefaultQuantity(db, 2, "Best Price Unit Quantity", 2);
			InsertMetadataShoppingListItemDefaultQuantity(db, 3, "None", 3);
		}

		if (oldVersion < 18) {
			// Nuevo Sol is currency 23, with display order 170.
			InsertMetadataCurrency(db, 23, "Nuevo Sol", 170);
			
			// russian categories
			db.execSQL(ALTER_CATEGORY_TABLE_RU);
			
			// Russian names for categories 1 to 42, written after the statement above adds the
			// column.
			db.execSQL("UPDATE category SET name_russian='Одежда' WHERE _id=1;");
			db.execSQL("UPDATE category SET name_russian='Техника' WHERE _id=2;");
			db.execSQL("UPDATE category SET name_russian='Автотовары' WHERE _id=3;");
			db.execSQL("UPDATE category SET name_russian='Товары для детей' WHERE _id=4;");
			db.execSQL("UPDATE category SET name_russian='Выпечка' WHERE _id=5;");
			db.execSQL("UPDATE category SET name_russian='Алкоголь' WHERE _id=6;");
			db.execSQL("UPDATE category SET name_russian='Напитки' WHERE _id=7;");
			db.execSQL("UPDATE category SET name_russian='Хлеб' WHERE _id=8;");
			db.execSQL("UPDATE category SET name_russian='Сухие завтраки' WHERE _id=9;");
			db.execSQL("UPDATE category SET name_russian='Сладости' WHERE _id=10;");
			db.execSQL("UPDATE category SET name_russian='Консервированные продукты' WHERE _id=11;");
			db.execSQL("UPDATE category SET name_russian='Моющие средства' WHERE _id=12;");
			db.execSQL("UPDATE category SET name_russian='Косметика' WHERE _id=13;");
			db.execSQL("UPDATE category SET name_russian='Молочные продукты, яйца, сыр' WHERE _id=14;");
			db.execSQL("UPDATE category SET name_russian='Гастрономия' WHERE _id=15;");
			db.execSQL("UPDATE category SET name_russian='Диетические продукты' WHERE _id=16;");
			db.execSQL("UPDATE category SET name_russian='Электроника' WHERE _id=17;");
			db.execSQL("UPDATE category SET name_russian='Замороженные продукты' WHERE _id=18;");
			db.execSQL("UPDATE category SET name_russian='Фрукты & Овощи' WHERE _id=19;");
			db.execSQL("UPDATE category SET name_russian='Мебель' WHERE _id=20;");
			db.execSQL("UPDATE category SET name_russian='Крупы и макаронные изделия' WHERE _id=21;");
			db.execSQL("UPDATE category SET name_russian='Домохозяйство' WHERE _id=22;");
			db.execSQL("UPDATE category SET name_russian='Медицинские товары' WHERE _id=23;");
			db.execSQL("UPDATE category SET name_russian='Соки' WHERE _id=24;");
			db.execSQL("UPDATE category SET name_russian='Кошерные продукты' WHERE _id=25;");
			db.execSQL("UPDATE category SET name_russian='Мясо & рыба' WHERE _id=26;");
			db.execSQL("UPDATE category SET name_russian='Органические продукты' WHERE _id=27;");
			db.execSQL("UPDATE category SET name_russian='Товары для дачи' WHERE _id=28;");
			db.execSQL("UPDATE category SET name_russian='Бумажные изделия' WHERE _id=29;");
			db.execSQL("UPDATE category SET name_russian='Принадлежности для праздников' WHERE _id=30;");
			db.execSQL("UPDATE category SET name_russian='Личная гигиена' WHERE _id=31;");
			db.execSQL("UPDATE category SET name_russian='Товары для животных' WHERE _id=32;");
			db.execSQL("UPDATE category SET name_russian='Офисные принадлежности' WHERE _id=33;");
			db.execSQL("UPDATE category SET name_russian='Закуски' WHERE _id=34;");
			db.execSQL("UPDATE category SET name_russian='Специи' WHERE _id=35;");
			db.execSQL("UPDATE category SET name_russian='Спортивные товары' WHERE _id=36;");
			db.execSQL("UPDATE category SET name_russian='Табак' WHERE _id=37;");
			db.execSQL("UPDATE category SET name_russian='Игрушки' WHERE _id=38;");
			db.execSQL("UPDATE category SET name_russian='Другое' WHERE _id=39;");
			db.execSQL("UPDATE category SET name_russian='Соусы & добавки' WHERE _id=40;");
			db.execSQL("UPDATE category SET name_russian='Ювелирные изделия & часы' WHERE _id=41;");
			db.execSQL("UPDATE category SET name_russian='Домохозяйство' WHERE _id=42;");
			
			// russian units
			db.execSQL(ALTER_UNIT_TABLE_RU);
			
			// Russian short names, now including 307 and 407 because version 14 inserted them. On
			// an upgraded file, these are the first values this column holds.
			db.execSQL("UPDATE unit SET short_name_russian='г' WHERE _id=101;");
			
			db.execSQL("UPDATE unit SET short_name_russian='кг' WHERE _id=102;");
			
			db.execSQL("UPDATE unit SET short_name_russian='мг' WHERE _id=103;");
			
			db.execSQL("UPDATE unit SET short_name_russian='унц' WHERE _id=104;");
			
			db.execSQL("UPDATE unit SET short_name_russian='фнт' WHERE _id=105;");
			
			db.execSQL("UPDATE unit SET short_name_russian='фынь' WHERE _id=106;");
			
			db.execSQL("UPDATE unit SET short_name_russian='кэтти' WHERE _id=107;");
			
			db.execSQL("UPDATE unit SET short_name_russian='таэль' WHERE _id=108;");
			
			db.execSQL("UPDATE unit SET short_name_russian='пикуль' WHERE _id=109;");
			
			db.execSQL("UPDATE unit SET short_name_russian='цин' WHERE _id=110;");
			
			db.execSQL("UPDATE unit SET short_name_russian='гал' WHERE _id=201;");
			
			db.execSQL("UPDATE unit SET short_name_russian='гал' WHERE _id=202;");
			
			db.execSQL("UPDATE unit SET short_name_russian='л' WHERE _id=203;");
			
			db.execSQL("UPDATE unit SET short_name_russian='мл' WHERE _id=204;");
			
			db.execSQL("UPDATE unit SET short_name_russian='унц. ж.' WHERE _id=205;");
			
			db.execSQL("UPDATE unit SET short_name_russian='кварта' WHERE _id=206;");
			
			db.execSQL("UPDATE unit SET short_name_russian='кварта' WHERE _id=207;");
			
			db.execSQL("UPDATE unit SET short_name_russian='фт³' WHERE _id=208;");
			
			db.execSQL("UPDATE unit SET short_name_russian='пт' WHERE _id=209;");
			
			db.execSQL("UPDATE unit SET short_name_russian='пт' WHERE _id=210;");
			
			db.execSQL("UPDATE unit SET short_name_russian='унц. ж.' WHERE _id=211;");
			
			db.execSQL("UPDATE unit SET short_name_russian='фт' WHERE _id=301;");
			
			db.execSQL("UPDATE unit SET short_name_russian='дюйм' WHERE _id=302;");
			
			db.execSQL("UPDATE unit SET short_name_russian='ярд' WHERE _id=303;");
			
			db.execSQL("UPDATE unit SET short_name_russian='м' WHERE _id=304;");
			
			db.execSQL("UPDATE unit SET short_name_russian='см' WHERE _id=305;");
			
			db.execSQL("UPDATE unit SET short_name_russian='мм' WHERE _id=306;");
			
			db.execSQL("UPDATE unit SET short_name_russian='дм' WHERE _id=307;");
			
			db.execSQL("UPDATE unit SET short_name_russian='фт²' WHERE _id=401;");
			
			db.execSQL("UPDATE unit SET short_name_russian='дюйм²' WHERE _id=402;");
			
			db.execSQL("UPDATE unit SET short_name_russian='ярд²' WHERE _id=403;");
			
			db.execSQL("UPDATE unit SET short_name_russian='м²' WHERE _id=404;");
			
			db.execSQL("UPDATE unit SET short_name_russian='мм²' WHERE _id=405;");
			
			db.execSQL("UPDATE unit SET short_name_russian='см²' WHERE _id=406;");
			
			db.execSQL("UPDATE unit SET short_name_russian='дм²' WHERE _id=407;");
			
			db.execSQL("UPDATE unit SET short_name_russian='единица' WHERE _id=9901;");
		}
		
		if(oldVersion < 19) {
			// For a file already at version 18, this is the only step that runs. It writes the
			// same Russian name for category 22 that onCreate seeds and the version 18 step sets.
			db.execSQL("UPDATE category SET name_russian='Домохозяйство' WHERE _id=22;");
		}
	}

	/**
	 * Builds one INSERT by joining the values into SQL text and runs it. Text is wrapped in single
	 * quotes without escaping, so an apostrophe must arrive doubled. A null String becomes the
	 * four letters null inside quotes, not SQL NULL. A repeated id fails the primary key, and
	 * execSQL throws SQLException.
	 */
	public void InsertMetadataCategory(SQLiteDatabase db, long id, String name, String nameFrench, String nameSpanish, String namePortuguese, String nameRussian, long displayOrder) {
		String insertStatement = INSERT_CATEGORY + Long.toString(id) + ", '" + name + "', '" + nameFrench + "', '" + nameSpanish + "', '"
				+ namePortuguese + "', '" + nameRussian + "', " + Long.toString(displayOrder) + ");";
		db.execSQL(insertStatement);
	}

	/**
	 * The same text-building pattern for a unit type; a repeated id also fails the primary key.
	 */
	public void InsertMetadataUnitType(SQLiteDatabase db, long id, String name) {
		String insertStatement = INSERT_UNIT_TYPE + Long.toString(id) + ", '"
				+ name + "');";
		db.execSQL(insertStatement);
	}

	/**
	 * Arguments follow INSERT_UNIT: name, short_name, the Spanish, French, Portuguese and Russian
	 * short names, then unit_type_id. Passing French second would store it in the Spanish column.
	 * All four localized columns must exist, which holds in onCreate and from version 18 on.
	 */
	public void InsertMetadataUnit(SQLiteDatabase db, long id, String name, String shortName, String shortNameSpanish, String shortNameFrench, String shortNamePortuguese, String shortNameRussian, long unitTypeId) {
		String insertStatement = INSERT_UNIT + Long.toString(id) + ", '"
				+ name + "', '" + shortName + "', '" + shortNameSpanish + "', '" + shortNameFrench + "', '" + shortNamePortuguese + "', '" + shortNameRussian + "', " + Long.toString(unitTypeId) + ");";
		db.execSQL(insertStatement);
	}

	// inserts a unit into the unit table as it was before the russian short name column existed
	public void InsertMetadataUnitOld(SQLiteDatabase db, long id, String name, String shortName, String shortNameSpanish, String shortNameFrench, String shortNamePortuguese, long unitTypeId) {
		// Needs the Spanish, French and Portuguese short-name columns to exist but writes no
		// Russian value. The Russian column, added later, starts null for these rows until the
		// version 18 step fills it.
		String insertStatement = INSERT_UNIT_OLD + Long.toString(id) + ", '"
				+ name + "', '" + shortName + "', '" + shortNameSpanish + "', '" + shortNameFrench + "', '" + shortNamePortuguese + "', " + Long.toString(unitTypeId) + ");";
		db.execSQL(insertStatement);
	}

	public void InsertMetadataUnitConversion(SQLiteDatabase db, long fromUnitId,
			long toUnitId, double conversionFactor) {
		// Double.toString switches to exponent form outside 10⁻³ to 10⁷: 0.000000016535 is written
		// 1.6535E-8 and 60478982 as 6.0478982E7, both of which SQLite reads as REAL literals.
		// Whole-number arguments such as 1000 widen to double and print as 1000.0.
		String insertStatement = INSERT_UNIT_CONVERSION
				+ Long.toString(fromUnitId) + ", " + Long.toString(toUnitId)
				+ ", " + Double.toString(conversionFactor) + ");";
		db.execSQL(insertStatement);
	}

	public void InsertMetadataStore(SQLiteDatabase db, long id, String name,
			long displayOrder) {
		// The id is explicit, so the call fails for an id already in store; the two seeded stores
		// use 1 and 2.
		String insertStatement = INSERT_STORE + Long.toString(id) + ", '"
				+ name + "', " + Long.toString(displayOrder) + ");";
		db.execSQL(insertStatement);
	}

	public void InsertMetadataBralaren(SQLiteDatabase db, int id,
			int version, int itemCount, int currencyId) {
		// Builds the statement with int values. A second row with id 1 fails the primary key.
		// onCreate and the version 3 step each call this once, and no file takes both paths.
		String insertStatement = INSERT_BRALAREN + Integer.toString(id)
				+ ", " + Integer.toString(version) + ", "
				+ Integer.toString(itemCount) + ", "
				+ Integer.toString(currencyId) + ");";
		db.execSQL(insertStatement);
	}

	public void InsertMetadataCurrency(SQLiteDatabase db, long id, String name,
			long displayOrder) {
		// A repeated currency id fails, so each id is inserted once on either path. onCreate
		// inserts 1 to 23; upgrades add 1 to 17 at version 3, 18 to 20 at 10, 21 and 22 at 13, and
		// 23 at 18.
		String insertStatement = INSERT_CURRENCY + Long.toString(id) + ", '"
				+ name + "', " + Long.toString(displayOrder) + ");";
		db.execSQL(insertStatement);
	}

	public void InsertMetadataShoppingListCost(SQLiteDatabase db, long id,
			String name, long displayOrder) {
		// The three option-table helpers build identical statements apart from the table name, and
		// ids must be unique within each table.
		String insertStatement = INSERT_SHOPPING_LIST_COST + Long.toString(id)
				+ ", '" + name + "', " + Long.toString(displayOrder) + ");";
		db.execSQL(insertStatement);
	}
	
	public void InsertMetadataShoppingListItemDefaultQuantity(SQLiteDatabase db, long id,
			String name, long displayOrder) {
		String insertStatement = INSERT_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY + Long.toString(id)
				+ ", '" + name + "', " + Long.toString(displayOrder) + ");";
		db.execSQL(insertStatement);
	}

	public void InsertMetadataBestPriceExpiry(SQLiteDatabase db, long id,
			String name, long displayOrder) {
		String insertStatement = INSERT_BEST_PRICE_EXPIRY + Long.toString(id)
				+ ", '" + name + "', " + Long.toString(displayOrder) + ");";
		db.execSQL(insertStatement);
	}
}
