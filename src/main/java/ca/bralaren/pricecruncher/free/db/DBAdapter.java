/*
 * Wraps one SQLite database behind typed reads and writes for items, prices, stores, categories,
 * units and shopping lists, turning cursor rows into model objects and model objects into
 * ContentValues. open must run before any other call, because every method uses the database field
 * it sets; close releases the connection afterwards through the helper. Item listings hand their
 * cursor to itemPriceCursorToList, which calls getPrice once per row to attach a best price.
 * Shopping list listings also fetch a most recent price and derive an estimated total through
 * getUnitConversion. Most writes to a list's entries first refresh that list's last_used_date, and
 * the two export methods flatten joined tables into rows of Strings.
 */
package ca.bralaren.pricecruncher.free.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ca.bralaren.pricecruncher.free.model.BestPriceExpiry;
import ca.bralaren.pricecruncher.free.model.Category;
import ca.bralaren.pricecruncher.free.model.CountryCurrency;
import ca.bralaren.pricecruncher.free.model.Item;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.ShoppingList;
import ca.bralaren.pricecruncher.free.model.ShoppingListCostPrice;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemDefaultQuantity;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;
import ca.bralaren.pricecruncher.free.model.Store;
import ca.bralaren.pricecruncher.free.model.Unit;
import ca.bralaren.pricecruncher.free.model.UnitConversion;
import ca.bralaren.pricecruncher.free.model.UnitType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DBAdapter {

  /**
   * Creates and owns the connection; close works through this helper, so the handle obtained in
   * open is released by closing the helper rather than the database field.
   */
  private SQLiteOpenHelper dbhelper;
  /**
   * Null until open runs. Every query, insert, update and delete below reads this field, so
   * calling any of them before open fails.
   */
  private SQLiteDatabase database;
  /**
   * Projection used by findAllItems; the same seven names are the columns itemCursorToList reads
   * back by name, so removing one here breaks that mapper.
   */
  private static final String[] allItemColumns = { "_id", "name", "description",
      "custom_unit_name", "category_id", "favorite_flag", "active_flag" };
  /**
   * Projection for findAllUnits and findAllUnitsByType, matching the four columns unitCursorToList
   * reads.
   */
  private static final String[] allUnitColumns = { "_id", "name", "short_name",
      "unit_type_id" };
  /**
   * Projection shared by the three category listings; categoryCursorToList reads all four columns,
   * so each must stay here.
   */
  private static final String[] allCategoryColumns = { "_id", "name", "disabled_flag",
      "display_order" };
  private static final String[] allCurrencyColumns = { "_id", "name", "display_order" };
  private static final String[] allBestPriceExpiryColumns = { "_id", "name", "display_order" };
  private static final String[] allShoppingListCostColumns = { "_id", "name", "display_order" };
  private static final String[] allShoppingListItemDefaultQuantityColumns = { "_id", "name",
      "display_order" };
  /**
   * findAllUnitTypes reads only _id and name from this projection.
   */
  private static final String[] allUnitTypeColumns = { "_id", "name", "unit_type_id" };
  /**
   * getUnitConversion reads all three: the two unit ids form the lookup key, and conversion_factor
   * scales quantities in the shopping total estimate.
   */
  private static final String[] allUnitConversionColumns = { "from_unit_id", "to_unit_id",
      "conversion_factor" };
  /**
   * Used by findStore and both store listings, whose mapper reads all three columns.
   */
  private static final String[] allStoreColumns = { "_id", "name", "display_order" };
  /**
   * findAllShoppingLists selects these; shoppingListCursorToList adds item counts with a second
   * query per row.
   */
  private static final String[] allShoppingListColumns = { "_id", "name", "last_used_date" };

  /**
   * Selector for getPrice that ranks rows by lowest comparable_price first, with the newest
   * price_date breaking ties.
   */
  private int PRICE_TYPE_BEST = 1;
  /**
   * Selector for getPrice that ranks the newest price_date first, with the lowest comparable_price
   * breaking ties; getPrice applies this ordering to any value other than PRICE_TYPE_BEST.
   */
  private int PRICE_TYPE_MOST_RECENT = 2;

  /**
   * Only builds the helper; no database is opened until open is called.
   */
  public DBAdapter(Context context) {
    dbhelper = new DBOpenHelper(context);
  }

  /**
   * Obtains a writable handle from the helper and keeps it for all later calls; it must run before
   * any query or write in this class.
   */
  public void open() {
    database = dbhelper.getWritableDatabase();
  }

  public void close() {
    dbhelper.close();
  }

  /**
   * Lists every active item, optionally filtered by text, each paired with its best price; the
   * language only picks which translated category name column drives the sort.
   */
  public List<ItemPrice> findAllItemPrices(int bestPriceExpiryOption, String filter,
      int language) {
    String orderBy;
    // Sort keys are display_order, then the category name in the chosen language, then the item
    // name; the fallback branch sorts by the untranslated category name without COLLATE UNICODE.
    if (language == DBOpenHelper.FRENCH) {
      orderBy = "display_order, c.name_french COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.SPANISH) {
      orderBy = "display_order, c.name_spanish COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      orderBy = "display_order, c.name_portuguese COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.RUSSIAN) {
      orderBy = "display_order, c.name_russian COLLATE UNICODE, i.name COLLATE UNICODE";
    } else {
      orderBy = "display_order, c.name, i.name COLLATE UNICODE";
    }
    String likeClause = "";
    String[] likeArgs = null;
    // filter must not be null because isEmpty is called on it; an empty filter adds no clause and
    // leaves the argument array null, which matches a query with no placeholders.
    if (filter.isEmpty()) {
      likeClause = "";
    } else {
      likeClause = " AND (i.name LIKE ? COLLATE UNICODE OR i.description LIKE ? COLLATE UNICODE)";
      // Both placeholders get the same pattern wrapped in percent signs, so a filter of "milk"
      // matches any name or description that contains it, such as "Skim milk 2L".
      likeArgs = new String[] { "%" + filter + "%", "%" + filter + "%" };
    }
    // Record collection object
    List<ItemPrice> itemPrices = new ArrayList<ItemPrice>();
    // DISTINCT keeps one row per item; category is joined only to require a matching category and
    // to supply its sort fields.
    String sqlQuery = "SELECT DISTINCT i._id, i.name, i.description, i.custom_unit_name, "
        + "i.category_id, i.favorite_flag, i.active_flag FROM item i, category c  WHERE i.active_flag=1"
        + likeClause + " AND i.category_id=c._id ORDER BY " + orderBy;
    // itemPriceCursorToList closes this cursor and runs one price query for every row it returns.
    Cursor cursor = database.rawQuery(sqlQuery, likeArgs);
    return itemPriceCursorToList(itemPrices, cursor, bestPriceExpiryOption);
  }

  /**
   * Same listing as findAllItemPrices, but only items that have at least one price row; the price
   * join has no active_flag test, so an inactive price alone is enough to qualify.
   */
  public List<ItemPrice> findAllItemPricesWithPriceHistory(int bestPriceExpiryOption,
      String filter, int language) {
    String orderBy;
    if (language == DBOpenHelper.FRENCH) {
      orderBy = "display_order, c.name_french COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.SPANISH) {
      orderBy = "display_order, c.name_spanish COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      orderBy = "display_order, c.name_portuguese COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.RUSSIAN) {
      orderBy = "display_order, c.name_russian COLLATE UNICODE, i.name COLLATE UNICODE";
    } else {
      orderBy = "display_order, c.name, i.name COLLATE UNICODE";
    }
    String likeClause = "";
    String[] likeArgs = null;
    if (filter.isEmpty()) {
      likeClause = "";
    } else {
      likeClause = " AND (i.name LIKE ? COLLATE UNICODE OR i.description LIKE ? COLLATE UNICODE)";
      likeArgs = new String[] { "%" + filter + "%", "%" + filter + "%" };
    }
    // Record collection object
    List<ItemPrice> itemPrices = new ArrayList<ItemPrice>();
    // Joining price repeats an item once per price, so an item with three prices yields three
    // identical rows; DISTINCT over the item columns collapses them back to one.
    String sqlQuery = "SELECT DISTINCT i._id, i.name, i.description, i.custom_unit_name, "
        + "i.category_id, i.favorite_flag, i.active_flag FROM item i, price p, category c  "
        + "WHERE p.item_id = i._id AND i.active_flag=1"
        + likeClause + " AND i.category_id=c._id ORDER BY " + orderBy;
    Cursor cursor = database.rawQuery(sqlQuery, likeArgs);
    return itemPriceCursorToList(itemPrices, cursor, bestPriceExpiryOption);
  }

  /**
   * Same listing restricted to items whose favorite_flag is 1.
   */
  public List<ItemPrice> findAllItemPriceFavorites(int bestPriceExpiryOption, String filter,
      int language) {
    String orderBy;
    if (language == DBOpenHelper.FRENCH) {
      orderBy = "display_order, c.name_french COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.SPANISH) {
      orderBy = "display_order, c.name_spanish COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      orderBy = "display_order, c.name_portuguese COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.RUSSIAN) {
      orderBy = "display_order, c.name_russian COLLATE UNICODE, i.name COLLATE UNICODE";
    } else {
      orderBy = "display_order, c.name, i.name COLLATE UNICODE";
    }
    String likeClause = "";
    String[] likeArgs = null;
    if (filter.isEmpty()) {
      likeClause = "";
    } else {
      likeClause = " AND (i.name LIKE ? COLLATE UNICODE OR i.description LIKE ? COLLATE UNICODE)";
      likeArgs = new String[] { "%" + filter + "%", "%" + filter + "%" };
    }
    // Record collection object
    List<ItemPrice> itemPrices = new ArrayList<ItemPrice>();
    String sqlQuery = "SELECT DISTINCT i._id, i.name, i.description, i.custom_unit_name, "
        + "i.category_id, i.favorite_flag, i.active_flag FROM item i, category c  WHERE i.active_flag=1"
        + likeClause + " AND i.favorite_flag=1 AND i.category_id=c._id ORDER BY " + orderBy;
    Cursor cursor = database.rawQuery(sqlQuery, likeArgs);
    return itemPriceCursorToList(itemPrices, cursor, bestPriceExpiryOption);
  }

  /**
   * Same listing restricted to items whose category id appears in the literal list inside the
   * query.
   */
  public List<ItemPrice> findAllFoodItems(int bestPriceExpiryOption, String filter,
      int language) {
    String orderBy;
    if (language == DBOpenHelper.FRENCH) {
      orderBy = "display_order, c.name_french COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.SPANISH) {
      orderBy = "display_order, c.name_spanish COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      orderBy = "display_order, c.name_portuguese COLLATE UNICODE, i.name COLLATE UNICODE";
    } else if (language == DBOpenHelper.RUSSIAN) {
      orderBy = "display_order, c.name_russian COLLATE UNICODE, i.name COLLATE UNICODE";
    } else {
      orderBy = "display_order, c.name, i.name COLLATE UNICODE";
    }
    String likeClause = "";
    String[] likeArgs = null;
    if (filter.isEmpty()) {
      likeClause = "";
    } else {
      likeClause = " AND (i.name LIKE ? COLLATE UNICODE OR i.description LIKE ? COLLATE UNICODE)";
      likeArgs = new String[] { "%" + filter + "%", "%" + filter + "%" };
    }
    // Record collection object
    List<ItemPrice> itemPrices = new ArrayList<ItemPrice>();
    // The category id list is a fixed literal, so changing which categories this listing includes
    // means editing this string.
    String sqlQuery = "SELECT DISTINCT i._id, i.name, i.description, i.custom_unit_name, "
        + "i.category_id, i.favorite_flag, i.active_flag FROM item i, category c  WHERE i.active_flag=1"
        + likeClause
        + " AND i.category_id=c._id AND i.category_id IN (5, 6, 7, 8, 9, 10, 11, 14, 15, 16, 18, 19, 21, 24, 25, 26, 27, 34, 35, 40) ORDER BY "
        + orderBy;
    Cursor cursor = database.rawQuery(sqlQuery, likeArgs);
    return itemPriceCursorToList(itemPrices, cursor, bestPriceExpiryOption);
  }

  /**
   * Maps each item row into an ItemPrice whose best price comes from a separate getPrice call that
   * honours the expiry option; the most recent price is left unset here.
   */
  private List<ItemPrice> itemPriceCursorToList(List<ItemPrice> items, Cursor cursor,
      int bestPriceExpiryOption) {
    // A fresh cursor sits before its first row, so moveToNext alone visits every row; the getCount
    // test only skips the loop for an empty result.
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        ItemPrice itemPrice = new ItemPrice();
        Item item = new Item();
        // Columns are found by name each time, so the mapper works with any projection that
        // includes these seven names, in any order.
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        item.setCustomUnitName(cursor.getString(cursor.getColumnIndex("custom_unit_name")));
        item.setCategoryId(cursor.getLong(cursor.getColumnIndex("category_id")));
        item.setFavouriteFlag(cursor.getInt(cursor.getColumnIndex("favorite_flag")));
        item.setActiveFlag(cursor.getInt(cursor.getColumnIndex("active_flag")));
        itemPrice.setItem(item);

        // get Best Price
        Price price = null;
        // Seeding getPrice with null makes it return null when nothing matches, so getBestPrice is
        // null for items with no prices or with only prices outside the expiry window.
        price = getPrice(item, price, PRICE_TYPE_BEST, bestPriceExpiryOption);
        itemPrice.setBestPrice(price);

        items.add(itemPrice);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return items;
  }

  /**
   * Loads one shopping list entry for an item and list pair, or returns null when the item is not
   * on that list or is inactive; unlike the list builder it computes no estimated total.
   */
  public ShoppingListItemPrice getShoppingListItem(long itemId, long shoppingListId,
      int bestPriceExpiryOption) {
    // i._id is aliased to item_id so that the bare "_id" read below resolves to the shopping list
    // entry's own id, not the item's.
    String sqlQuery = "SELECT i._id AS item_id, i.name, i.description, i.custom_unit_name, "
        + "i.category_id, i.favorite_flag, i.active_flag, sli._id, sli.purchase_quantity, "
        + "sli.quantity, sli.unit_id, sli.completed_flag FROM item i, shopping_list sl, "
        + "shopping_list_item sli  WHERE sl._id = sli.shopping_list_id AND i._id = sli.item_id "
        + "AND sli.item_id=? AND sl._id=? AND i.active_flag=1";

    Cursor cursor = database.rawQuery(sqlQuery, new String[] { String.valueOf(itemId),
        String.valueOf(shoppingListId) });

    ShoppingListItemPrice shoppingListItemPrice = null;
    // Only the first matching row is used; if the same item appears twice on one list, later rows
    // are ignored.
    if (cursor.moveToFirst()) {
      shoppingListItemPrice = new ShoppingListItemPrice();
      // This id is the shopping_list_item row id, the key that the complete, update and remove
      // methods expect.
      shoppingListItemPrice.setId(cursor.getLong(cursor.getColumnIndex("_id")));

      ItemPrice itemPrice = new ItemPrice();
      Item item = new Item();
      item.setId(cursor.getLong(cursor.getColumnIndex("item_id")));
      item.setName(cursor.getString(cursor.getColumnIndex("name")));
      item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
      item.setCustomUnitName(cursor.getString(cursor.getColumnIndex("custom_unit_name")));
      item.setCategoryId(cursor.getLong(cursor.getColumnIndex("category_id")));
      item.setFavouriteFlag(cursor.getInt(cursor.getColumnIndex("favorite_flag")));
      item.setActiveFlag(cursor.getInt(cursor.getColumnIndex("active_flag")));
      itemPrice.setItem(item);

      // get Best Price
      Price price = null;
      price = getPrice(item, price, PRICE_TYPE_BEST, bestPriceExpiryOption);
      itemPrice.setBestPrice(price);

      shoppingListItemPrice.setItemPrice(itemPrice);

      shoppingListItemPrice.setPurchaseQuantity(cursor.getLong(cursor
          .getColumnIndex("purchase_quantity")));
      shoppingListItemPrice.setShoppingItemQuantity(cursor.getDouble(cursor
          .getColumnIndex("quantity")));
      shoppingListItemPrice.setShoppingItemUnitId(cursor.getLong(cursor
          .getColumnIndex("unit_id")));
      shoppingListItemPrice.setCompletedFlag(cursor.getInt(cursor
          .getColumnIndex("completed_flag")));

      // get Most Recent
      price = getPrice(item, price, PRICE_TYPE_MOST_RECENT, 1);
      // The most recent lookup above always passes expiry option 1, so no date cutoff applies and
      // a price outside the best price window can still show up as most recent.
      shoppingListItemPrice.setMostRecentPrice(price);
    }

    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return shoppingListItemPrice;
  }

  /**
   * Builds the whole entry list of one shopping list, with best price, most recent price and an
   * estimated cost per entry; shoppingListPriceOption chooses which of the two prices the estimate
   * uses.
   */
  public List<ShoppingListItemPrice> findAllShoppingListItems(long shoppingListId,
      boolean categorySortFlag, int shoppingListPriceOption, int bestPriceExpiryOption,
      int language) {
    // Record collection object
    List<ShoppingListItemPrice> shoppingListItemPrices = new ArrayList<ShoppingListItemPrice>();
    // Every ordering starts with completed_flag ASC, so outstanding entries (flag 0) sort before
    // completed ones (flag 1).
    String orderBy;
    // With category sorting, entries group by category display order and the category name in the
    // chosen language; without it they sort by item name alone, and English then skips COLLATE
    // UNICODE.
    if (categorySortFlag) {
      if (language == DBOpenHelper.FRENCH) {
        orderBy = " ORDER BY sli.completed_flag ASC, c.display_order , c.name_french COLLATE UNICODE, i.name COLLATE UNICODE";
      } else if (language == DBOpenHelper.SPANISH) {
        orderBy = " ORDER BY sli.completed_flag ASC, c.display_order , c.name_spanish COLLATE UNICODE, i.name COLLATE UNICODE";
      } else if (language == DBOpenHelper.PORTUGUESE) {
        orderBy = " ORDER BY sli.completed_flag ASC, c.display_order , c.name_portuguese COLLATE UNICODE, i.name COLLATE UNICODE";
      } else if (language == DBOpenHelper.RUSSIAN) {
        orderBy = " ORDER BY sli.completed_flag ASC, c.display_order , c.name_russian COLLATE UNICODE, i.name COLLATE UNICODE";
      } else {
        orderBy = " ORDER BY sli.completed_flag ASC, c.display_order , c.name , i.name COLLATE UNICODE";
      }
    } else {
      if (language == DBOpenHelper.ENGLISH) {
        orderBy = " ORDER BY sli.completed_flag ASC, i.name";
      } else {
        orderBy = " ORDER BY sli.completed_flag ASC, i.name COLLATE UNICODE";
      }
    }

    // Same alias as getShoppingListItem: "_id" is the entry id and item_id the item id. Entries
    // whose item is inactive are dropped by the active_flag test although their list rows remain.
    String sqlQuery = "SELECT i._id AS item_id, i.name, i.description, i.custom_unit_name, "
        + "i.category_id, i.favorite_flag, i.active_flag, sli._id, sli.purchase_quantity, "
        + "sli.quantity, sli.unit_id, sli.completed_flag FROM item i, category c, "
        + "shopping_list sl, shopping_list_item sli  WHERE sl._id = sli.shopping_list_id "
        + "AND i._id = sli.item_id AND i.category_id=c._id AND sl._id=? AND i.active_flag=1"
        + orderBy;

    // shoppingListItemPriceCursorToList closes this cursor.
    Cursor cursor = database.rawQuery(sqlQuery,
        new String[] { String.valueOf(shoppingListId) });
    return shoppingListItemPriceCursorToList(shoppingListItemPrices, cursor,
        shoppingListPriceOption, bestPriceExpiryOption);
  }

  /**
   * Turns each entry row into a ShoppingListItemPrice and estimates its cost; each row triggers
   * two getPrice calls, and each found price runs one more store query.
   */
  private List<ShoppingListItemPrice> shoppingListItemPriceCursorToList(
      List<ShoppingListItemPrice> items, Cursor cursor, int shoppingListPriceOption,
      int bestPriceExpiryOption) {
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        ShoppingListItemPrice shoppingListItemPrice = new ShoppingListItemPrice();
        shoppingListItemPrice.setId(cursor.getLong(cursor.getColumnIndex("_id")));

        ItemPrice itemPrice = new ItemPrice();
        Item item = new Item();
        item.setId(cursor.getLong(cursor.getColumnIndex("item_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        item.setCustomUnitName(cursor.getString(cursor.getColumnIndex("custom_unit_name")));
        item.setCategoryId(cursor.getLong(cursor.getColumnIndex("category_id")));
        item.setFavouriteFlag(cursor.getInt(cursor.getColumnIndex("favorite_flag")));
        item.setActiveFlag(cursor.getInt(cursor.getColumnIndex("active_flag")));
        itemPrice.setItem(item);

        // get Best Price
        Price price = null;
        price = getPrice(item, price, PRICE_TYPE_BEST, bestPriceExpiryOption);
        itemPrice.setBestPrice(price);
        shoppingListItemPrice.setItemPrice(itemPrice);

        // Read into locals because they feed both the setters and the cost estimate below.
        long purchaseQuantity = cursor.getLong(cursor.getColumnIndex("purchase_quantity"));
        double shoppingItemQuantity = cursor.getDouble(cursor.getColumnIndex("quantity"));
        long shoppingItemUnitId = cursor.getLong(cursor.getColumnIndex("unit_id"));

        shoppingListItemPrice.setPurchaseQuantity(purchaseQuantity);
        shoppingListItemPrice.setShoppingItemQuantity(shoppingItemQuantity);
        shoppingListItemPrice.setShoppingItemUnitId(shoppingItemUnitId);
        shoppingListItemPrice.setCompletedFlag(cursor.getInt(cursor
            .getColumnIndex("completed_flag")));

        // This lookup passes expiry option 1 whatever bestPriceExpiryOption is, so it can return a
        // price older than the best price window allows.
        price = getPrice(item, price, PRICE_TYPE_MOST_RECENT, 1);
        shoppingListItemPrice.setMostRecentPrice(price);

        // estimate price
        Price comparablePrice;
        // Option 1 estimates from the best price; every other value uses the most recent price.
        if (shoppingListPriceOption == 1) {
          comparablePrice = shoppingListItemPrice.getItemPrice().getBestPrice();
        } else {
          comparablePrice = shoppingListItemPrice.getMostRecentPrice();
        }
        // A zero quantity, which addItemToShoppingList stores when no price supplies a default, or
        // a missing price yields a total of 0.0.
        if (shoppingItemQuantity > 0.0 && comparablePrice != null) {
          double estimatedShoppingTotal;
          // When the entry's unit equals the price's unit the product is direct: 2 packs of 1.5 at
          // a unit price of 3.0 gives 2 × 1.5 × 3.0 = 9.0.
          if (shoppingItemUnitId == comparablePrice.getUnitId()) {
            estimatedShoppingTotal = (purchaseQuantity * shoppingItemQuantity)
                * comparablePrice.getUnitPrice();
          } else {
            // Otherwise a factor from the entry's unit to the price's unit scales the quantity:
            // with a factor of 1000 the same 2 × 1.5 at 3.0 gives 9000.0. When no conversion row
            // exists, getUnitConversion returns an object with no fields set, and that object's
            // default factor is used.
            UnitConversion unitConversion = getUnitConversion(shoppingItemUnitId,
                comparablePrice.getUnitId());
            double conversionFactor = unitConversion.getConversionFactor();
            estimatedShoppingTotal = (purchaseQuantity * shoppingItemQuantity)
                * conversionFactor * comparablePrice.getUnitPrice();
          }
          shoppingListItemPrice.setEstimatedShoppingTotal(estimatedShoppingTotal);
        } else {
          shoppingListItemPrice.setEstimatedShoppingTotal(0.0);
        }

        items.add(shoppingListItemPrice);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return items;
  }

  /**
   * Overload that looks the price up by the item's id.
   */
  private Price getPrice(Item item, Price price, int priceType,
      int bestPriceExpiryOption) {
    return getPrice(item.getId(), price, priceType, bestPriceExpiryOption);
  }

  /**
   * Returns the single active price row ranked first by priceType, with its unit names and store.
   * When no row matches, the price argument comes back unchanged, which is why callers pass null
   * to get null for an item without prices.
   */
  private Price getPrice(long itemId, Price price, int priceType,
      int bestPriceExpiryOption) {
    String bestPriceWhereClause = "";
    String orderBy;

    // get Best Price
    if (priceType == PRICE_TYPE_BEST) {
      orderBy = " ORDER BY p.comparable_price ASC, p.price_date DESC";
    } else {
      // get Most Recent
      orderBy = " ORDER BY p.price_date DESC, p.comparable_price ASC";
    }
    // Option 1 applies no date limit; the other options build a cutoff by moving a calendar back
    // from the current moment.
    if (bestPriceExpiryOption != 1) {
      // setup best price exclusion date range where clause
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date());
      switch (bestPriceExpiryOption) {
        case 2:
          // get best price for last 3 months
          cal.add(Calendar.MONTH, -3);
          break;
        case 3:
          // get best price for last 6 months
          cal.add(Calendar.MONTH, -6);
          break;
        case 4:
          // get best price for last 12 months
          cal.add(Calendar.YEAR, -1);
          break;
        case 5:
          // get best price for last 24 months
          cal.add(Calendar.YEAR, -2);
          break;
        default:
          break;
      }
      // The cutoff uses the same eight-digit yyyyMMdd pattern that the shopping list dates use,
      // and the comparison below only works when price_date holds that same form.
      DateFormat df = new SimpleDateFormat("yyyyMMdd");
      String expiryDate = String.valueOf(df.format(cal.getTime()));
      // The cutoff is inlined as a number with price_date subtracted from it, so a row passes when
      // price_date is numerically at least the cutoff: a cutoff one above a price's date gives 1
      // and fails the <= 0 test, while an equal date gives 0 and passes.
      bestPriceWhereClause = " AND " + expiryDate + "- p.price_date <= 0 ";
    }

    // The join to unit supplies unit_type_id and both unit names; LIMIT 1 keeps only the
    // top-ranked row.
    String sqlQuery = "SELECT p._id, p.item_id, p.brand, p.price_date, p.price, p.quantity, "
        + "p.bulk_quantity, p.unit_id, p.unit_price, p.comparable_price, p.sale_flag, "
        + "p.active_flag, u.unit_type_id, u.name, u.short_name FROM price p, unit u  "
        + "WHERE p.unit_id = u._id"
        + bestPriceWhereClause + " AND p.active_flag=1 AND p.item_id=?" + orderBy + " LIMIT 1";
    Cursor priceCursor = database.rawQuery(sqlQuery,
        new String[] { String.valueOf(itemId) });
    // The store lookup runs only when a price was found, because it keys on that price's id.
    if (priceCursor.moveToFirst()) {
      price = new Price();
      price.setId(priceCursor.getLong(priceCursor.getColumnIndex("_id")));
      price.setItemId(priceCursor.getLong(priceCursor.getColumnIndex("item_id")));
      price.setBrand(priceCursor.getString(priceCursor.getColumnIndex("brand")));
      price.setPriceDate(priceCursor.getString(priceCursor.getColumnIndex("price_date")));
      price.setPrice(priceCursor.getDouble(priceCursor.getColumnIndex("price")));
      price.setQuantity(priceCursor.getDouble(priceCursor.getColumnIndex("quantity")));
      price.setBulkQuantity(priceCursor.getLong(priceCursor.getColumnIndex("bulk_quantity")));
      price.setUnitId(priceCursor.getLong(priceCursor.getColumnIndex("unit_id")));
      price.setUnitTypeId(priceCursor.getLong(priceCursor.getColumnIndex("unit_type_id")));
      price.setUnitPrice(priceCursor.getDouble(priceCursor.getColumnIndex("unit_price")));
      price.setComparablePrice(priceCursor.getDouble(priceCursor
          .getColumnIndex("comparable_price")));
      price.setSaleFlag(priceCursor.getInt(priceCursor.getColumnIndex("sale_flag")));
      price.setActiveFlag(priceCursor.getInt(priceCursor.getColumnIndex("active_flag")));
      price.setUnitName(priceCursor.getString(priceCursor.getColumnIndex("name")));
      price.setUnitShortName(priceCursor.getString(priceCursor.getColumnIndex("short_name")));

      // find the store associated with this price, if any
      sqlQuery = "SELECT sp._id, sp.store_id, s.name, s.display_order FROM store_price sp, "
          + "store s  WHERE sp.price_id=? AND sp.store_id= s._id";
      Cursor storeCursor = database.rawQuery(sqlQuery,
          new String[] { String.valueOf(price.getId()) });
      Store store = null;
      // Only the first store_price row for the price is used; with none, the price gets a null
      // store.
      if (storeCursor.moveToFirst()) {
        store = new Store();
        store.setId(storeCursor.getLong(storeCursor.getColumnIndex("store_id")));
        store.setName(storeCursor.getString(storeCursor.getColumnIndex("name")));
        store.setDisplayOrder(storeCursor.getLong(storeCursor.getColumnIndex("display_order")));
      }
      // make sure to close the cursor
      if (storeCursor != null && !storeCursor.isClosed()) {
        storeCursor.close();
      }
      price.setStore(store);
    }
    // make sure to close the cursor
    if (priceCursor != null && !priceCursor.isClosed()) {
      priceCursor.close();
    }
    return price;
  }

  /**
   * Returns "" rather than null when no unit has that id.
   */
  public String findUnitShortName(long unitId) {
    Cursor cursor = database.query("unit", new String[] { "short_name" }, "_id=?",
        new String[] { String.valueOf(unitId) }, null, null, null);
    String unitShortName = "";
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      unitShortName = cursor.getString(cursor.getColumnIndex("short_name"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return unitShortName;
  }

  /**
   * Matches the exact name with no active_flag test, so inactive items are found too; -1 means no
   * match, and the first row wins when names repeat.
   */
  public long findItemId(String name) {
    Cursor cursor = database.query("item", new String[] { "_id" }, "name=?",
        new String[] { name }, null, null, null);
    long itemId = -1;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      itemId = cursor.getLong(cursor.getColumnIndex("_id"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return itemId;
  }

  /**
   * Exact name match; returns null when no store has that name.
   */
  public Store findStore(String name) {
    Cursor cursor = database.query("store", allStoreColumns, "name=?",
        new String[] { name }, null, null, null);
    Store store = null;
    if (cursor.getCount() > 0) {
      // create store object from first row only
      if (cursor.moveToFirst()) {
        store = new Store();
        store.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        store.setName(cursor.getString(cursor.getColumnIndex("name")));
        store.setDisplayOrder(cursor.getLong(cursor.getColumnIndex("display_order")));
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return store;
  }

  /**
   * Returns "" only when no item has that id; an existing row returns its stored value as it is.
   */
  public String findItemCustomUnitName(long itemId) {
    Cursor cursor = database.query("item", new String[] { "custom_unit_name" },
        "_id=?", new String[] { String.valueOf(itemId) }, null, null, null);
    String customUnitName = "";
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      customUnitName = cursor.getString(cursor.getColumnIndex("custom_unit_name"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return customUnitName;
  }

  /**
   * Returns -1 for an unknown unit id.
   */
  public long findUnitType(long unitId) {
    Cursor cursor = database.query("unit", new String[] { "unit_type_id" }, "_id=?",
        new String[] { String.valueOf(unitId) }, null, null, null);
    long unitTypeId = -1;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      unitTypeId = cursor.getLong(cursor.getColumnIndex("unit_type_id"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return unitTypeId;
  }

  /**
   * Always returns the untranslated name column, or "" when the id is unknown.
   */
  public String findCategoryName(long categoryId) {
    Cursor cursor = database.query("category", new String[] { "name" }, "_id=?",
        new String[] { String.valueOf(categoryId) }, null, null, null);
    String categoryName = "";
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      categoryName = cursor.getString(cursor.getColumnIndex("name"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return categoryName;
  }

  /**
   * Sorted by unit type and then name, so units of one type sit together.
   */
  public List<Unit> findAllUnits() {
    // Record collection object
    List<Unit> units = new ArrayList<Unit>();
    Cursor cursor = database.query("unit", allUnitColumns, null, null, null, null,
        "unit_type_id ASC, name ASC");
    unitCursorToList(units, cursor);
    return units;
  }

  /**
   * Only units of the given type, sorted by name; unitCursorToList closes the cursor.
   */
  public List<Unit> findAllUnitsByType(long unitTypeId) {
    // Record collection object
    List<Unit> units = new ArrayList<Unit>();
    Cursor cursor = database.query("unit", allUnitColumns, "unit_type_id=?",
        new String[] { String.valueOf(unitTypeId) }, null, null, "name ASC");
    unitCursorToList(units, cursor);
    return units;
  }

  /**
   * Returns "" when no unit type has that id.
   */
  public String findUnitTypeName(long unitTypeId) {
    Cursor cursor = database.query("unit_type", new String[] { "name" }, "_id=?",
        new String[] { String.valueOf(unitTypeId) }, null, null, null);
    String unitTypeName = "";
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      unitTypeName = cursor.getString(cursor.getColumnIndex("name"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return unitTypeName;
  }

  /**
   * Appends into the caller's list instead of returning one, and closes the cursor once every row
   * is read.
   */
  private void unitCursorToList(List<Unit> units, Cursor cursor) {
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        Unit unit = new Unit();
        unit.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        unit.setName(cursor.getString(cursor.getColumnIndex("name")));
        unit.setShortName(cursor.getString(cursor.getColumnIndex("short_name")));
        unit.setUnitTypeId(cursor.getLong(cursor.getColumnIndex("unit_type_id")));
        units.add(unit);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  /**
   * Only categories whose disabled_flag is 0 are returned; the language changes the sort column
   * but not the returned name, since categoryCursorToList reads the untranslated name column.
   */
  public List<Category> findAllCategories(int language) {
    String orderBy;
    if (language == DBOpenHelper.FRENCH) {
      orderBy = "display_order, name_french COLLATE UNICODE";
    } else if (language == DBOpenHelper.SPANISH) {
      orderBy = "display_order, name_spanish COLLATE UNICODE";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      orderBy = "display_order, name_portuguese COLLATE UNICODE";
    } else if (language == DBOpenHelper.RUSSIAN) {
      orderBy = "display_order, name_russian COLLATE UNICODE";
    } else {
      orderBy = "display_order, name COLLATE UNICODE";
    }
    // Record collection object
    List<Category> categories = new ArrayList<Category>();
    Cursor cursor = database.query("category", allCategoryColumns, "disabled_flag=0",
        null, null, null, orderBy);
    categoryCursorToList(categories, cursor);
    return categories;
  }

  /**
   * Returns the option rows in display_order, mapping id, name and display order only.
   */
  public List<BestPriceExpiry> findAllBestPriceExpiryOptions() {
    // Record collection object
    List<BestPriceExpiry> bestPriceExpiries = new ArrayList<BestPriceExpiry>();
    Cursor cursor = database.query("best_price_expiry", allBestPriceExpiryColumns, null,
        null, null, null, "display_order");
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        BestPriceExpiry bestPriceExpiry = new BestPriceExpiry();
        bestPriceExpiry.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        bestPriceExpiry.setName(cursor.getString(cursor.getColumnIndex("name")));
        bestPriceExpiry.setDisplayOrder(cursor.getLong(cursor.getColumnIndex("display_order")));
        bestPriceExpiries.add(bestPriceExpiry);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return bestPriceExpiries;
  }

  /**
   * Same pattern for the cost options; shoppingListItemPriceCursorToList treats option 1 as best
   * price and any other value as most recent.
   */
  public List<ShoppingListCostPrice> findAllShoppingListCostOptions() {
    // Record collection object
    List<ShoppingListCostPrice> shoppingListCostPrices = new ArrayList<ShoppingListCostPrice>();
    Cursor cursor = database.query("shopping_list_cost", allShoppingListCostColumns, null,
        null, null, null, "display_order");
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        ShoppingListCostPrice shoppingListCostPrice = new ShoppingListCostPrice();
        shoppingListCostPrice.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        shoppingListCostPrice.setName(cursor.getString(cursor.getColumnIndex("name")));
        shoppingListCostPrice.setDisplayOrder(cursor.getLong(cursor
            .getColumnIndex("display_order")));
        shoppingListCostPrices.add(shoppingListCostPrice);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return shoppingListCostPrices;
  }

  /**
   * Same pattern for the default quantity options, read from their own table.
   */
  public List<ShoppingListItemDefaultQuantity> findAllShoppingListItemDefaultQuantityOptions() {
    // Record collection object
    List<ShoppingListItemDefaultQuantity> shoppingListItemDefaultQuantities = new ArrayList<ShoppingListItemDefaultQuantity>();
    Cursor cursor = database.query("shopping_list_item_default_quantity",
        allShoppingListItemDefaultQuantityColumns, null, null, null, null, "display_order");
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        ShoppingListItemDefaultQuantity shoppingListItemDefaultQuantity = new ShoppingListItemDefaultQuantity();
        shoppingListItemDefaultQuantity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        shoppingListItemDefaultQuantity.setName(cursor.getString(cursor.getColumnIndex("name")));
        shoppingListItemDefaultQuantity.setDisplayOrder(cursor.getLong(cursor
            .getColumnIndex("display_order")));
        shoppingListItemDefaultQuantities.add(shoppingListItemDefaultQuantity);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return shoppingListItemDefaultQuantities;
  }

  /**
   * No ORDER BY is given, so rows come back in whatever order SQLite produces.
   */
  public List<UnitType> findAllUnitTypes() {
    // Record collection object
    List<UnitType> unitTypes = new ArrayList<UnitType>();
    Cursor cursor = database.query("unit_type", allUnitTypeColumns, null, null, null, null,
        null);
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        UnitType unitType = new UnitType();
        unitType.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        unitType.setName(cursor.getString(cursor.getColumnIndex("name")));
        unitTypes.add(unitType);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return unitTypes;
  }

  /**
   * Looks up a directional factor from one unit to another; the reverse direction would be a
   * separate row. A UnitConversion object is returned even when no row matches, with its fields
   * left unset.
   */
  public UnitConversion getUnitConversion(long fromUnitId, long toUnitId) {
    Cursor cursor = database.query("unit_conversion", allUnitConversionColumns,
        "from_unit_id=? AND to_unit_id=?",
        new String[] { String.valueOf(fromUnitId), String.valueOf(toUnitId) }, null,
        null, null);
    // create the unit conversion record from first or only row in cursor
    UnitConversion unitConversion = new UnitConversion();
    // Only the first matching row is read.
    if (cursor.moveToFirst()) {
      unitConversion.setFromUnitId(cursor.getLong(cursor.getColumnIndex("from_unit_id")));
      unitConversion.setToUnitId(cursor.getLong(cursor.getColumnIndex("to_unit_id")));
      unitConversion.setConversionFactor(cursor.getDouble(cursor
          .getColumnIndex("conversion_factor")));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return unitConversion;
  }

  /**
   * Lists every active price of an item with unit names and store in one of three orders; any
   * other sortOrder falls back to newest first with no tie-break.
   */
  public List<Price> findAllPrices(long itemId, int sortOrder) {
    // Record collection object
    List<Price> prices = new ArrayList<Price>();

    String orderBy;
    switch (sortOrder) {
      // sort by date acquired
      case DBOpenHelper.PRICE_HISTORY_SORT_DATE:
        orderBy = " ORDER BY p.price_date DESC, p.comparable_price ASC";
        break;
      // sort by store name
      case DBOpenHelper.PRICE_HISTORY_SORT_STORE:
        orderBy = " ORDER BY s.name ASC, p.comparable_price ASC";
        break;
      // sort by best price
      case DBOpenHelper.PRICE_HISTORY_SORT_PRICE:
        orderBy = " ORDER BY p.comparable_price ASC, p.price_date DESC";
        break;
      // default sort by date acquired
      default:
        orderBy = " ORDER BY p.price_date DESC";
        break;
    }

    String sqlQuery = "SELECT p._id, p.item_id, p.brand, p.price_date, p.price, p.quantity, "
        + "p.bulk_quantity, p.unit_id, p.unit_price, p.comparable_price, p.sale_flag, "
        + "p.active_flag, u.unit_type_id, u.name, u.short_name FROM price p, unit u  "
        + "WHERE p.unit_id = u._id AND p.active_flag=1 AND p.item_id=?" + orderBy;

    // add left joins to store table if sorting by store
    if (sortOrder == DBOpenHelper.PRICE_HISTORY_SORT_STORE) {
      // Sorting by store needs store columns in the main query, so LEFT JOINs add them while
      // keeping prices without a store; those have a NULL s.name, which SQLite sorts before any
      // name in ascending order.
      sqlQuery = "SELECT p._id, p.item_id, p.brand, p.price_date, p.price, p.quantity, "
          + "p.bulk_quantity, p.unit_id, p.unit_price, p.comparable_price, p.sale_flag, "
          + "p.active_flag, u.unit_type_id, u.name, u.short_name FROM price p, unit u  "
          + "LEFT JOIN store_price sp ON sp.price_id=p._id LEFT JOIN store s ON sp.store_id=s._id "
          + "WHERE p.unit_id = u._id AND p.active_flag=1 AND p.item_id=?" + orderBy;
    }
    Cursor cursor = database.rawQuery(sqlQuery, new String[] { String.valueOf(itemId) });
    // Each price row costs one extra query for its store, so a history of 50 prices runs 51
    // queries.
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        Price price = new Price();
        price.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        price.setItemId(cursor.getLong(cursor.getColumnIndex("item_id")));
        price.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
        price.setPriceDate(cursor.getString(cursor.getColumnIndex("price_date")));
        price.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
        price.setQuantity(cursor.getDouble(cursor.getColumnIndex("quantity")));
        price.setBulkQuantity(cursor.getLong(cursor.getColumnIndex("bulk_quantity")));
        price.setUnitId(cursor.getLong(cursor.getColumnIndex("unit_id")));
        price.setUnitTypeId(cursor.getLong(cursor.getColumnIndex("unit_type_id")));
        price.setUnitPrice(cursor.getDouble(cursor.getColumnIndex("unit_price")));
        price.setComparablePrice(cursor.getDouble(cursor.getColumnIndex("comparable_price")));
        price.setSaleFlag(cursor.getInt(cursor.getColumnIndex("sale_flag")));
        price.setActiveFlag(cursor.getInt(cursor.getColumnIndex("active_flag")));
        price.setUnitName(cursor.getString(cursor.getColumnIndex("name")));
        price.setUnitShortName(cursor.getString(cursor.getColumnIndex("short_name")));

        // find the store associated with this price, if any
        sqlQuery = "SELECT sp._id, sp.store_id, s.name, s.display_order FROM store_price sp, "
            + "store s  WHERE sp.price_id=? AND sp.store_id= s._id";
        Cursor storeCursor = database.rawQuery(sqlQuery,
            new String[] { String.valueOf(price.getId()) });
        // Same store lookup as in getPrice: the first association wins, and none leaves the store
        // null.
        Store store = null;
        if (storeCursor.moveToFirst()) {
          store = new Store();
          store.setId(storeCursor.getLong(storeCursor.getColumnIndex("store_id")));
          store.setName(storeCursor.getString(storeCursor.getColumnIndex("name")));
          store.setDisplayOrder(storeCursor.getLong(storeCursor.getColumnIndex("display_order")));
        }
        // make sure to close the cursor
        if (storeCursor != null && !storeCursor.isClosed()) {
          storeCursor.close();
        }
        price.setStore(store);
        prices.add(price);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return prices;
  }

  /**
   * Inserts every price column from the object and writes the new row id back into it; insert
   * returns -1 on failure, and that -1 then becomes the price's id.
   */
  public Price createPrice(Price price) {
    // create a way to map column names to values
    ContentValues values = new ContentValues();
    // map the column names to the values
    values.put("item_id", price.getItemId());
    values.put("brand", price.getBrand());
    values.put("price_date", price.getPriceDate());
    values.put("price", price.getPrice());
    values.put("quantity", price.getQuantity());
    values.put("bulk_quantity", price.getBulkQuantity());
    values.put("unit_id", price.getUnitId());
    values.put("unit_price", price.getUnitPrice());
    values.put("comparable_price", price.getComparablePrice());
    values.put("sale_flag", price.getSaleFlag());
    values.put("active_flag", price.getActiveFlag());

    // create a price record and return the new id
    long insertId = database.insert("price", null, values);

    // get the new id and add to price object
    price.setId(insertId);
    return price;
  }

  /**
   * Same insert pattern for items; the object passed in is returned, now carrying the new id or
   * -1.
   */
  public Item createItem(Item item) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", item.getName());
    vals.put("description", item.getDescription());
    vals.put("custom_unit_name", item.getCustomUnitName());
    vals.put("category_id", item.getCategoryId());
    vals.put("favorite_flag", item.getFavouriteFlag());
    vals.put("active_flag", item.getActiveFlag());

    // create an item record and return the new id
    long insertId = database.insert("item", null, vals);

    // get the new id and add to item object
    item.setId(insertId);
    return item;
  }

  /**
   * Marks one entry outstanding again. The list id lookup comes first so that the owning list's
   * last_used_date can be refreshed; returns true only when exactly one row changed.
   */
  public boolean unCompleteItemInShoppingList(ShoppingListItemPrice shoppingListItemPrice) {
    // get the id of the shopping list from the joining table
    long shoppingListId = findShoppingListId(shoppingListItemPrice.getId());
    updateShoppingListLastUsedDate(shoppingListId);

    // next, update the joining table
    ContentValues values = new ContentValues();
    values.put("completed_flag", 0);
    int result = database.update("shopping_list_item", values, "_id=?",
        new String[] { String.valueOf(shoppingListItemPrice.getId()) });
    return result == 1;
  }

  /**
   * Resets every entry of a list to outstanding and refreshes the list's date; returns true when
   * at least one entry existed.
   */
  public boolean unCompleteAllItemsInShoppingList(long shoppingListId) {
    updateShoppingListLastUsedDate(shoppingListId);

    // next, update the joining table
    ContentValues values = new ContentValues();
    values.put("completed_flag", 0);
    int result = database.update("shopping_list_item", values, "shopping_list_id=?",
        new String[] { String.valueOf(shoppingListId) });
    return result > 0;
  }

  /**
   * Mirror of unCompleteItemInShoppingList that sets completed_flag to 1.
   */
  public boolean completeItemInShoppingList(ShoppingListItemPrice shoppingListItemPrice) {
    // get the id of the shopping list from the joining table
    long shoppingListId = findShoppingListId(shoppingListItemPrice.getId());
    updateShoppingListLastUsedDate(shoppingListId);

    // next, update the joining table
    ContentValues values = new ContentValues();
    values.put("completed_flag", 1);
    int result = database.update("shopping_list_item", values, "_id=?",
        new String[] { String.valueOf(shoppingListItemPrice.getId()) });
    return result == 1;
  }

  /**
   * Completes every entry of a list; unlike unCompleteAllItemsInShoppingList it leaves
   * last_used_date as it was. Returns false for a list with no entries.
   */
  public boolean completeAllItemsInShoppingList(long shoppingListId) {
    // update the joining table
    ContentValues values = new ContentValues();
    values.put("completed_flag", 1);
    int result = database.update("shopping_list_item", values, "shopping_list_id=?",
        new String[] { String.valueOf(shoppingListId) });
    return result > 0;
  }

  /**
   * Saves the entry's quantities and unit and resets completed_flag to 0, so editing a completed
   * entry moves it back among the outstanding ones in the findAllShoppingListItems order.
   */
  public boolean updateItemInShoppingList(ShoppingListItemPrice shoppingListItemPrice) {
    // get the id of the shopping list from the joining table
    long shoppingListId = findShoppingListId(shoppingListItemPrice.getId());
    updateShoppingListLastUsedDate(shoppingListId);

    // next, update the joining table
    ContentValues values = new ContentValues();
    values.put("purchase_quantity", shoppingListItemPrice.getPurchaseQuantity());
    values.put("quantity", shoppingListItemPrice.getShoppingItemQuantity());
    values.put("unit_id", shoppingListItemPrice.getShoppingItemUnitId());
    values.put("completed_flag", 0);
    int result = database.update("shopping_list_item", values, "_id=?",
        new String[] { String.valueOf(shoppingListItemPrice.getId()) });
    return result == 1;
  }

  /**
   * Adds an entry from quantities the caller has already filled in; the item id is read through
   * getItemPrice().getItem(), so both must be set. Returns true when insert gave back a real row
   * id.
   */
  public boolean addItemToShoppingList(ShoppingListItemPrice item, long shoppingListId) {
    updateShoppingListLastUsedDate(shoppingListId);

    // create new record in joining table
    ContentValues values = new ContentValues();
    values.put("item_id", item.getItemPrice().getItem().getId());
    values.put("shopping_list_id", shoppingListId);
    values.put("purchase_quantity", item.getPurchaseQuantity());
    values.put("quantity", item.getShoppingItemQuantity());
    values.put("unit_id", item.getShoppingItemUnitId());
    values.put("completed_flag", 0);

    // create an joining table record and return the new id
    long insertId = database.insert("shopping_list_item", null, values);

    return insertId >= 1;
  }

  /**
   * Adds an item with defaults picked by shoppingListItemDefaultUnitQuantity: copy bulk quantity,
   * quantity and unit from the most recent or the best price, or otherwise keep 1 pack of quantity
   * 0.0 in the unit DBOpenHelper.UNIT_SEPARATOR_ID.
   */
  public boolean addItemToShoppingList(long itemId, long shoppingListId,
      int shoppingListItemDefaultUnitQuantity, int bestPriceExpiryOption) {
    Price price = null;
    long purchaseQuantity = 1;
    double quantity = 0.0;
    long unitId = DBOpenHelper.UNIT_SEPARATOR_ID;

    // If the chosen price lookup finds nothing, the defaults above stay, so an item without prices
    // is stored with quantity 0.0 and shows an estimated total of 0.0 until it is edited.
    switch (shoppingListItemDefaultUnitQuantity) {
      case DBOpenHelper.SHOPPING_LIST_ITEM_DEFAULT_UNIT_MOST_RECENT:
        // The most recent default ignores the expiry option while the best price default honours
        // it, so the two can copy different rows for the same item.
        price = getPrice(itemId, price, PRICE_TYPE_MOST_RECENT, 1);
        if (price != null) {
          purchaseQuantity = price.getBulkQuantity();
          quantity = price.getQuantity();
          unitId = price.getUnitId();
        }
        break;

      case DBOpenHelper.SHOPPING_LIST_ITEM_DEFAULT_UNIT_BEST_PRICE:
        price = getPrice(itemId, price, PRICE_TYPE_BEST, bestPriceExpiryOption);
        if (price != null) {
          purchaseQuantity = price.getBulkQuantity();
          quantity = price.getQuantity();
          unitId = price.getUnitId();
        }
        break;

      default:
        break;
    }

    updateShoppingListLastUsedDate(shoppingListId);

    // create new record in joining table
    ContentValues values = new ContentValues();
    values.put("item_id", itemId);
    values.put("shopping_list_id", shoppingListId);
    values.put("purchase_quantity", purchaseQuantity);
    values.put("quantity", quantity);
    values.put("unit_id", unitId);
    values.put("completed_flag", 0);

    // create an joining table record and return the new id
    long insertId = database.insert("shopping_list_item", null, values);

    return insertId >= 1;
  }

  /**
   * The owning list id is read before the delete, because afterwards the entry row no longer
   * exists to look it up.
   */
  public boolean removeItemFromShoppingList(long shoppingListItemId) {
    // get the id of the shopping list from the joining table
    long shoppingListId = findShoppingListId(shoppingListItemId);
    updateShoppingListLastUsedDate(shoppingListId);

    // next, delete from the joining table
    int result = database.delete("shopping_list_item", "_id=?",
        new String[] { String.valueOf(shoppingListItemId) });
    return result == 1;
  }

  /**
   * Returns 0 when the entry is missing, so the date update that callers run next then targets
   * list id 0.
   */
  private long findShoppingListId(long shoppingListItemId) {
    Cursor cursor = database.query("shopping_list_item",
        new String[] { "shopping_list_id" }, "_id=?",
        new String[] { String.valueOf(shoppingListItemId) }, null, null, null);
    long shoppingListId = 0;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      shoppingListId = cursor.getLong(cursor.getColumnIndex("shopping_list_id"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return shoppingListId;
  }

  /**
   * Stamps the current date as an eight-digit yyyyMMdd string on one list; the update result is
   * discarded, so a missing list changes nothing and reports nothing.
   */
  private void updateShoppingListLastUsedDate(long shoppingListId) {
    ContentValues vals = new ContentValues();
    DateFormat df = new SimpleDateFormat("yyyyMMdd");
    vals.put("last_used_date", String.valueOf(df.format(new Date())));
    // update the last used date for the shopping list
    database.update("shopping_list", vals, "_id=?",
        new String[] { String.valueOf(shoppingListId) });
  }

  /**
   * Active items only, ordered by name with Unicode collation.
   */
  public List<Item> findAllItems() {
    // Record collection object
    List<Item> items = new ArrayList<Item>();
    Cursor cursor = database.query("item", allItemColumns, "active_flag=1", null, null,
        null, "name COLLATE UNICODE");
    itemCursorToList(items, cursor);
    return items;
  }

  /**
   * Names only, with the same filter and order as findAllItems.
   */
  public List<String> findAllItemNames() {
    // Record collection object
    List<String> itemNames = new ArrayList<String>();
    Cursor cursor = database.query("item", new String[] { "name" }, "active_flag=1", null,
        null, null, "name COLLATE UNICODE");
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        itemNames.add(cursor.getString(cursor.getColumnIndex("name")));
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return itemNames;
  }

  /**
   * Draws from every price row regardless of active_flag; DISTINCT keeps each brand once, and
   * prices without a brand add at most one null entry.
   */
  public List<String> findAllBrands() {
    // Record collection object
    List<String> brands = new ArrayList<String>();
    String sqlQuery = "SELECT DISTINCT p.brand FROM price p  ORDER BY p.brand COLLATE UNICODE";
    Cursor cursor = database.rawQuery(sqlQuery, null);
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        brands.add(cursor.getString(cursor.getColumnIndex("brand")));
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return brands;
  }

  /**
   * The in-memory flag changes only when exactly one row was updated, so an unknown id leaves the
   * object as it was.
   */
  public Item addItemToFavorites(Item item) {
    ContentValues vals = new ContentValues();
    vals.put("favorite_flag", "1");
    int result = database.update("item", vals, "_id=?",
        new String[] { String.valueOf(item.getId()) });
    if (result == 1) {
      item.setFavouriteFlag(1);
    }
    return item;
  }

  /**
   * Same as addItemToFavorites, clearing the flag to 0.
   */
  public Item removeItemFromFavorites(Item item) {
    ContentValues vals = new ContentValues();
    vals.put("favorite_flag", "0");
    int result = database.update("item", vals, "_id=?",
        new String[] { String.valueOf(item.getId()) });
    if (result == 1) {
      item.setFavouriteFlag(0);
    }
    return item;
  }

  /**
   * Shared mapper for findAllItems; it appends to the given list and closes the cursor.
   */
  private void itemCursorToList(List<Item> items, Cursor cursor) {
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        Item item = new Item();
        item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setName(cursor.getString(cursor.getColumnIndex("name")));
        item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        item.setCustomUnitName(cursor.getString(cursor.getColumnIndex("custom_unit_name")));
        item.setCategoryId(cursor.getLong(cursor.getColumnIndex("category_id")));
        item.setFavouriteFlag(cursor.getInt(cursor.getColumnIndex("favorite_flag")));
        item.setActiveFlag(cursor.getInt(cursor.getColumnIndex("active_flag")));
        items.add(item);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  /**
   * Inserts a list stamped with the current date as yyyyMMdd and writes the new id, or -1 on
   * failure, back into the object.
   */
  public ShoppingList createShoppingList(ShoppingList shoppingList) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", shoppingList.getName());
    DateFormat df = new SimpleDateFormat("yyyyMMdd");
    vals.put("last_used_date", String.valueOf(df.format(new Date())));

    // create an shopping list record and return the new id
    long insertId = database.insert("shopping_list", null, vals);

    // get the new id and add to shopping list object
    shoppingList.setId(insertId);
    return shoppingList;
  }

  /**
   * New stores always get DBOpenHelper.STORE_DISPLAY_ORDER, whatever display order the object
   * carries.
   */
  public Store createStore(Store store) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", store.getName());
    vals.put("display_order", DBOpenHelper.STORE_DISPLAY_ORDER);

    // create an store record and return the new id
    long insertId = database.insert("store", null, vals);

    // get the new id and add to store object
    store.setId(insertId);
    return store;
  }

  /**
   * Returns the new store_price row id, or -1 on failure; an existing association for the price is
   * not checked first.
   */
  public long associatePriceToStore(Price price, Store store) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("store_id", store.getId());
    vals.put("price_id", price.getId());

    // create an store/price joining record and return the new id
    long insertId = database.insert("store_price", null, vals);
    return insertId;
  }

  /**
   * Changes the store of an existing association; a price with no store_price row updates 0 rows
   * and returns false, leaving associatePriceToStore as the path that adds one.
   */
  public boolean reassociatePriceToStore(Price price, Store store) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("store_id", store.getId());

    // update the relationship record
    int result = database.update("store_price", vals, "price_id=?",
        new String[] { String.valueOf(price.getId()) });

    return result == 1;
  }

  /**
   * Returns true only when exactly one association row was removed.
   */
  public boolean unassociatePriceToStore(Price price) {
    // delete from store/price joining table
    int result = database.delete("store_price", "price_id=?",
        new String[] { String.valueOf(price.getId()) });
    return result == 1;
  }

  /**
   * Ordered by display_order and then name; the two stores cleanDatabase recreates, with orders 0
   * and 99999, sort first and last.
   */
  public List<Store> findAllStores() {
    // Record collection object
    List<Store> stores = new ArrayList<Store>();
    Cursor cursor = database.query("store", allStoreColumns, null, null, null, null,
        "display_order, name");
    storeCursorToList(stores, cursor);
    return stores;
  }

  /**
   * Returns only stores whose display_order is 1, sorted by name; no items are counted here.
   */
  public List<Store> findAllStoresWithItemCount() {
    // Record collection object
    List<Store> stores = new ArrayList<Store>();
    Cursor cursor = database.query("store", allStoreColumns, "display_order=1", null, null,
        null, "display_order, name COLLATE UNICODE");
    storeCursorToList(stores, cursor);
    return stores;
  }

  /**
   * Appends to the given list and closes the cursor.
   */
  private void storeCursorToList(List<Store> stores, Cursor cursor) {
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        Store store = new Store();
        store.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        store.setName(cursor.getString(cursor.getColumnIndex("name")));
        store.setDisplayOrder(cursor.getLong(cursor.getColumnIndex("display_order")));
        stores.add(store);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  /**
   * Sorted by name; shoppingListCursorToList adds each list's counts.
   */
  public List<ShoppingList> findAllShoppingLists() {
    // Record collection object
    List<ShoppingList> shoppingLists = new ArrayList<ShoppingList>();
    Cursor cursor = database.query("shopping_list", allShoppingListColumns, null, null,
        null, null, "name COLLATE UNICODE");
    shoppingListCursorToList(shoppingLists, cursor);
    return shoppingLists;
  }

  /**
   * Runs one count query per list while the outer cursor stays open, so N lists cost N + 1
   * queries.
   */
  private void shoppingListCursorToList(List<ShoppingList> shoppingLists,
      Cursor cursor) {
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        ShoppingList shoppingList = new ShoppingList();
        long shoppingListId = cursor.getLong(cursor.getColumnIndex("_id"));
        shoppingList.setId(shoppingListId);
        shoppingList.setName(cursor.getString(cursor.getColumnIndex("name")));
        shoppingList.setLastUsedDate(cursor.getString(cursor.getColumnIndex("last_used_date")));
        // Only active items are counted: a list with 5 active entries, 2 of them completed, gets
        // an item count of 5 and an outstanding count of 5 − 2 = 3.
        String sqlQuery = "SELECT COUNT(*) AS item_count, SUM(CASE WHEN completed_flag=1 "
            + "THEN 1 ELSE 0 END)  AS completed_item_count FROM shopping_list_item sli, item i  "
            + "WHERE sli.shopping_list_id = " + shoppingListId
            + " AND i.active_flag=1 AND i._id= sli.item_id";
        Cursor itemCountCursor = database.rawQuery(sqlQuery, null);
        // An aggregate without GROUP BY returns one row even for a list with no entries, so the
        // first branch is the one that normally runs.
        if (itemCountCursor.getCount() > 0) {
          itemCountCursor.moveToFirst();
          int itemCount = itemCountCursor.getInt(itemCountCursor
              .getColumnIndex("item_count"));
          int completedItemCount = itemCountCursor.getInt(itemCountCursor
              .getColumnIndex("completed_item_count"));
          shoppingList.setItemCount(itemCount);
          shoppingList.setOutstandingItemCount(itemCount - completedItemCount);
        } else {
          shoppingList.setItemCount(0);
          shoppingList.setOutstandingItemCount(0);
        }
        // make sure to close the cursor
        if (itemCountCursor != null && !itemCountCursor.isClosed()) {
          itemCountCursor.close();
        }
        shoppingLists.add(shoppingList);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  /**
   * Rows are returned in display_order.
   */
  public List<CountryCurrency> findAllCurrencies() {
    // Record collection object
    List<CountryCurrency> currencies = new ArrayList<CountryCurrency>();
    Cursor cursor = database.query("currency", allCurrencyColumns, null, null, null, null,
        "display_order");
    currencyCursorToList(currencies, cursor);
    return currencies;
  }

  /**
   * Appends to the given list and closes the cursor.
   */
  private void currencyCursorToList(List<CountryCurrency> currencies, Cursor cursor) {
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        CountryCurrency currency = new CountryCurrency();
        currency.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        currency.setName(cursor.getString(cursor.getColumnIndex("name")));
        currency.setDisplayOrder(cursor.getLong(cursor.getColumnIndex("display_order")));
        currencies.add(currency);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  /**
   * Overwrites every item column from the object; returns true only when exactly one row matched
   * the id.
   */
  public boolean updateItem(Item item) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", item.getName());
    vals.put("description", item.getDescription());
    vals.put("custom_unit_name", item.getCustomUnitName());
    vals.put("category_id", item.getCategoryId());
    vals.put("favorite_flag", item.getFavouriteFlag());
    vals.put("active_flag", item.getActiveFlag());

    int result = database.update("item", vals, "_id=?",
        new String[] { String.valueOf(item.getId()) });

    return result == 1;
  }

  /**
   * Overwrites every price column except item_id, so this method never moves a price to another
   * item.
   */
  public boolean updatePrice(Price price) {
    // create a way to map column names to values
    ContentValues values = new ContentValues();
    // map the column names to the values
    values.put("brand", price.getBrand());
    values.put("price_date", price.getPriceDate());
    values.put("price", price.getPrice());
    values.put("quantity", price.getQuantity());
    values.put("bulk_quantity", price.getBulkQuantity());
    values.put("unit_id", price.getUnitId());
    values.put("unit_price", price.getUnitPrice());
    values.put("comparable_price", price.getComparablePrice());
    values.put("sale_flag", price.getSaleFlag());
    values.put("active_flag", price.getActiveFlag());

    int result = database.update("price", values, "_id=?",
        new String[] { String.valueOf(price.getId()) });

    return result == 1;
  }

  /**
   * Renaming a list also refreshes its last_used_date to the current date.
   */
  public boolean updateShoppingList(ShoppingList shoppingList) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", shoppingList.getName());
    DateFormat df = new SimpleDateFormat("yyyyMMdd");
    vals.put("last_used_date", String.valueOf(df.format(new Date())));
    int result = database.update("shopping_list", vals, "_id=?",
        new String[] { String.valueOf(shoppingList.getId()) });
    return result == 1;
  }

  /**
   * Changes only the name; display_order keeps its stored value.
   */
  public boolean updateStore(Store store) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", store.getName());

    int result = database.update("store", vals, "_id=?",
        new String[] { String.valueOf(store.getId()) });

    return result == 1;
  }

  /**
   * Settings live in the single bralaren row with _id 1.
   */
  public boolean updatePriceCruncherCurrency(int currencyId) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("currency_id", currencyId);

    // Returns true only when the settings row exists and was updated.
    int result = database.update("bralaren", vals, "_id=?",
        new String[] { String.valueOf(DBOpenHelper.BRALAREN_ID) });

    return result == 1;
  }

  /**
   * Falls back to currency id 1 when the settings row is missing.
   */
  public int getPriceCruncherCurrencyId() {
    Cursor cursor = database.query("bralaren", new String[] { "currency_id" }, "_id=?",
        new String[] { String.valueOf(DBOpenHelper.BRALAREN_ID) }, null, null, null);
    int currencyId = 1;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      currencyId = cursor.getInt(cursor.getColumnIndex("currency_id"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return currencyId;
  }

  /**
   * Counts active items only, for comparison with the stored maximum item count.
   */
  public int getItemCount() {
    String sqlQuery = "SELECT COUNT(*) AS item_count FROM item i  WHERE i.active_flag=1";
    Cursor cursor = database.rawQuery(sqlQuery, null);
    int count = 0;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      count = cursor.getInt(cursor.getColumnIndex("item_count"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return count;
  }

  /**
   * Targets row 1 by a literal rather than DBOpenHelper.BRALAREN_ID and writes the given number to
   * the version column.
   */
  public boolean updatePriceCruncherVersion(int version) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("version", version);

    int result = database.update("bralaren", vals, "_id=?",
        new String[] { String.valueOf(1) });

    return result == 1;
  }

  /**
   * Values above 30 are stored as 30, so 45 becomes 30 while 12 stays 12.
   */
  public boolean updatePriceCruncherMaxItemCount(int maxItemCount) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values, capped at 30
    if (maxItemCount > 30) {
      vals.put("item_count", 30);
    } else {
      vals.put("item_count", maxItemCount);
    }

    int result = database.update("bralaren", vals, "_id=?",
        new String[] { String.valueOf(1) });

    return result == 1;
  }

  /**
   * Reads row 1 directly; 20 is returned only when that row is missing.
   */
  public int getPriceCruncherMaxItemCount() {
    Cursor cursor = database.query("bralaren", new String[] { "item_count" }, "_id=?",
        new String[] { String.valueOf(1) }, null, null, null);
    int maxItemCount = 20;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      maxItemCount = cursor.getInt(cursor.getColumnIndex("item_count"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return maxItemCount;
  }

  /**
   * Returns the constant 2 without reading the version column that updatePriceCruncherVersion
   * writes.
   */
  public int getPriceCruncherVersion() {
    return 2;
  }

  /**
   * Updates only custom_unit_name, leaving the other item columns as stored.
   */
  public boolean saveCustomUnitName(Item item) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("custom_unit_name", item.getCustomUnitName());

    int result = database.update("item", vals, "_id=?",
        new String[] { String.valueOf(item.getId()) });

    return result == 1;
  }

  /**
   * Dependent rows go first, prices and then shopping list entries, before the item itself; the
   * result reflects only the item row delete.
   */
  public boolean deleteItem(Item item) {
    // remove prices
    database.delete("price", "item_id=?", new String[] { String.valueOf(item.getId()) });

    // remove from any shopping lists
    database.delete("shopping_list_item", "item_id=?",
        new String[] { String.valueOf(item.getId()) });

    // finally, remove the item
    int result = database.delete("item", "_id=?",
        new String[] { String.valueOf(item.getId()) });
    return result == 1;
  }

  /**
   * Removes one price row by id.
   */
  public boolean deletePrice(Price price) {
    // remove the price
    int result = database.delete("price", "_id=?",
        new String[] { String.valueOf(price.getId()) });

    return result == 1;
  }

  /**
   * Returns false when the item had no prices to remove.
   */
  public boolean deleteAllPrices(long itemId) {
    // remove all prices of the item
    int result = database.delete("price", "item_id=?",
        new String[] { String.valueOf(itemId) });
    return result >= 1;
  }

  /**
   * Associations are removed before the store so that no store_price row points at it; the prices
   * themselves remain, now without a store.
   */
  public boolean deleteStore(long storeId) {
    // remove store associations
    database.delete("store_price", "store_id=?", new String[] { String.valueOf(storeId) });
    // remove the store
    int result = database.delete("store", "_id=?", new String[] { String.valueOf(storeId) });
    return result == 1;
  }

  /**
   * Entries are removed first, then the list; returns true only when the list row itself was
   * deleted.
   */
  public boolean deleteShoppingList(long shoppingListId) {
    // remove shopping list item associations
    database.delete("shopping_list_item", "shopping_list_id=?",
        new String[] { String.valueOf(shoppingListId) });
    // remove the shopping list
    int result = database.delete("shopping_list", "_id=?",
        new String[] { String.valueOf(shoppingListId) });
    return result == 1;
  }

  /**
   * Writes the flag as given and leaves the list's last_used_date untouched.
   */
  public boolean updateShoppingListCompletedFlag(long shoppingListItemId,
      int completedFlag) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("completed_flag", completedFlag);

    int result = database.update("shopping_list_item", vals, "_id=?",
        new String[] { String.valueOf(shoppingListItemId) });

    return result == 1;
  }

  /**
   * Returns false when the list was already empty.
   */
  public boolean deleteAllItemsFromShoppingList(long shoppingListId) {
    // delete all the joining records
    int result = database.delete("shopping_list_item", "shopping_list_id=?",
        new String[] { String.valueOf(shoppingListId) });
    return result != 0;
  }

  /**
   * Removes only completed entries; outstanding ones stay on the list.
   */
  public boolean deleteCompletedItemsFromShoppingList(long shoppingListId) {
    // delete the completed joining records
    int result = database.delete("shopping_list_item",
        "shopping_list_id=? AND completed_flag=1",
        new String[] { String.valueOf(shoppingListId) });
    return result != 0;
  }

  /**
   * Builds a table for CSV export: the first row is the localized header and each later row one
   * item and price combination, with localized category, unit and yes or no text.
   */
  public List<String[]> exportPriceCruncherDataForCSV(int language) {
    String yes, no, categoryColumn, unitColumn, name, description, category, priceDate, price, quantity, bulkQuantity, unit, sale, store, brand;
    // Each branch sets the same fifteen values; the label strings serve both as header cells and
    // as SQL column aliases read back below, so each must stay distinct within its language.
    if (language == DBOpenHelper.FRENCH) {
      yes = "Oui";
      no = "Non";
      categoryColumn = "name_french";
      unitColumn = "short_name_french";
      name = "Article";
      description = "Description";
      category = "Catégorie";
      priceDate = "Date";
      price = "Prix";
      quantity = "Quantité";
      bulkQuantity = "Quantité en vrac";
      unit = "Unité";
      sale = "Solde?";
      store = "Magasin";
      brand = "Marque";
    } else if (language == DBOpenHelper.SPANISH) {
      yes = "Sí";
      no = "No";
      categoryColumn = "name_spanish";
      unitColumn = "short_name_spanish";
      name = "Artículo";
      description = "Descripción";
      category = "Categoría";
      priceDate = "Fecha";
      price = "Precio";
      quantity = "Cantidad";
      bulkQuantity = "Cantidad a granel";
      unit = "Unidad";
      sale = "Precio de venta?";
      store = "Tienda";
      brand = "Marca";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      yes = "Sim";
      no = "Não";
      categoryColumn = "name_portuguese";
      unitColumn = "short_name_portuguese";
      name = "Iten";
      description = "Descrição";
      category = "Categoria";
      priceDate = "Data";
      price = "Preço";
      quantity = "Quantidade";
      bulkQuantity = "Quantidade a granel";
      unit = "Unidade";
      sale = "Venda?";
      store = "Loja";
      brand = "Marca";
    } else if (language == DBOpenHelper.RUSSIAN) {
      yes = "Да";
      no = "Нет";
      categoryColumn = "name_russian";
      unitColumn = "short_name_russian";
      name = "Товар";
      description = "Описание";
      category = "Категория";
      priceDate = "Дата";
      price = "цену";
      quantity = "Количество";
      bulkQuantity = "Количество товара в упаковке";
      unit = "Единица";
      sale = "Скидка?";
      store = "Магазин";
      brand = "Бренд";
    } else {
      yes = "Yes";
      no = "No";
      categoryColumn = "name";
      unitColumn = "short_name";
      name = "Item";
      description = "Description";
      category = "Category";
      priceDate = "Price Date";
      price = "Price";
      quantity = "Quantity";
      bulkQuantity = "Bulk Quantity";
      unit = "Unit";
      sale = "Sale?";
      store = "Store";
      brand = "Brand";
    }
    // query
    String sqlQuery = "SELECT i.name AS '" + name + "', "
        + " i.description AS '" + description + "', "
        + " c." + categoryColumn + " AS '" + category + "', "
        + " substr(p.price_date, 1, 4) || '-' || "
        + "substr(p.price_date, 5, 2) || '-' || "
        + "substr(p.price_date, 7, 2) AS '" + priceDate + "', "
        + " p.price AS '" + price + "', "
        + " p.brand AS '" + brand + "', "
        + " p.quantity AS '" + quantity + "', "
        + " p.bulk_quantity AS '" + bulkQuantity + "', "
        + " CASE u._id WHEN 9901 THEN i.custom_unit_name ELSE u." + unitColumn
        + " END AS '" + unit + "', "
        + " CASE p.sale_flag WHEN 1 THEN '" + yes + "' ELSE '" + no + "' "
        + " END AS '" + sale + "', "
        + " s.name AS '" + store + "' "
        + " FROM item i "
        + " LEFT JOIN category c ON i.category_id=c._id"
        + " LEFT JOIN price p ON p.item_id=i._id"
        + " LEFT JOIN unit u ON p.unit_id=u._id"
        + " LEFT JOIN store_price sp ON sp.price_id=p._id"
        + " LEFT JOIN store s ON sp.store_id=s._id"
        + " WHERE i.active_flag=1 ORDER BY i.name";

    // The price date is rebuilt from its eight digits as 4-2-2 with dashes, so 12345678 becomes
    // 1234-56-78. LEFT JOINs keep items with no prices as one row with null price cells, and an
    // item with three prices yields three rows; rows whose unit id is 9901 show the item's custom
    // unit name instead of the unit table's short name.
    Cursor cursor = database.rawQuery(sqlQuery, null);

    // create array of 11 elements per record row
    List<String[]> exportData = new ArrayList<String[]>();
    // The header holds the same eleven labels in the same order as the data rows, so column
    // positions line up in the export.
    String[] rowHeader = new String[11];
    rowHeader[0] = name;
    rowHeader[1] = description;
    rowHeader[2] = category;
    rowHeader[3] = priceDate;
    rowHeader[4] = price;
    rowHeader[5] = brand;
    rowHeader[6] = quantity;
    rowHeader[7] = bulkQuantity;
    rowHeader[8] = unit;
    rowHeader[9] = sale;
    rowHeader[10] = store;
    exportData.add(rowHeader);

    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        // Each value is looked up by its localized alias, so the text here must match the alias in
        // the query exactly; every cell is read as a string, numbers included.
        String[] row = { cursor.getString(cursor.getColumnIndex(name)),
            cursor.getString(cursor.getColumnIndex(description)),
            cursor.getString(cursor.getColumnIndex(category)),
            cursor.getString(cursor.getColumnIndex(priceDate)),
            cursor.getString(cursor.getColumnIndex(price)),
            cursor.getString(cursor.getColumnIndex(brand)),
            cursor.getString(cursor.getColumnIndex(quantity)),
            cursor.getString(cursor.getColumnIndex(bulkQuantity)),
            cursor.getString(cursor.getColumnIndex(unit)),
            cursor.getString(cursor.getColumnIndex(sale)),
            cursor.getString(cursor.getColumnIndex(store))
        };
        exportData.add(row);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return exportData;
  }

  /**
   * Produces one 21-cell string row per item, shopping list entry and price combination for
   * backup; nulls become "" in every cell except positions 0, 2, 5 and 20.
   */
  public List<String[]> exportPriceCruncherDataForBackup() {
    // query
    String sqlQuery = "SELECT i._id, "
        + " i.name, "
        + " i.description, "
        + " i.category_id, "
        + " c.name AS 'category_name', "
        + " i.custom_unit_name, "
        + " i.favorite_flag, "
        + " sl.name AS 'shopping_list_name', "
        + " sli.purchase_quantity, "
        + " sli.quantity AS 'shopping_quantity', "
        + " sli.unit_id AS 'shopping_list_unit_id', "
        + " substr(p.price_date, 1, 4) || '-' || "
        + "substr(p.price_date, 5, 2) || '-' || "
        + "substr(p.price_date, 7, 2) AS 'price_date', "
        + " p.price, "
        + " p.brand, "
        + " p.quantity, "
        + " p.bulk_quantity, "
        + " p.unit_id, "
        + " p.unit_price, "
        + " p.comparable_price, "
        + " p.sale_flag, "
        + " s.name AS 'store_name'"
        + " FROM item i "
        + " LEFT JOIN category c ON c._id=i.category_id"
        + " LEFT JOIN shopping_list_item sli ON sli.item_id=i._id"
        + " LEFT JOIN shopping_list sl ON sl._id=sli.shopping_list_id"
        + " LEFT JOIN price p ON p.item_id=i._id"
        + " LEFT JOIN store_price sp ON sp.price_id=p._id"
        + " LEFT JOIN store s ON sp.store_id=s._id"
        + " WHERE i.active_flag=1 ORDER BY i.name";
    // The two LEFT JOIN chains off the item multiply: an item on 2 lists with 3 prices yields 2 ×
    // 3 = 6 rows, each repeating the item fields.
    Cursor cursor = database.rawQuery(sqlQuery, null);

    List<String[]> backupData = new ArrayList<String[]>();
    // create array of 21 elements per record row
    while (cursor.moveToNext()) {
      // No getCount test is needed because moveToNext returns false at once on an empty cursor.
      String[] backupRow = new String[21];
      backupRow[0] = cursor.getString(cursor.getColumnIndex("name"));
      if (cursor.isNull(cursor.getColumnIndex("description"))) {
        backupRow[1] = "";
      } else {
        backupRow[1] = cursor.getString(cursor.getColumnIndex("description"));
      }
      // The category id at position 2 and the name at position 3 together let
      // restoreBackupCategory recreate a custom category under its original id.
      backupRow[2] = cursor.getString(cursor.getColumnIndex("category_id"));
      // only custom categories (ids above 42) carry their name
      if (cursor.getLong(cursor.getColumnIndex("category_id")) <= 42) {
        backupRow[3] = "";
      } else {
        backupRow[3] = cursor.getString(cursor.getColumnIndex("category_name"));
      }
      if (cursor.isNull(cursor.getColumnIndex("custom_unit_name"))) {
        backupRow[4] = "";
      } else {
        backupRow[4] = cursor.getString(cursor.getColumnIndex("custom_unit_name"));
      }
      backupRow[5] = cursor.getString(cursor.getColumnIndex("favorite_flag"));
      if (cursor.isNull(cursor.getColumnIndex("shopping_list_name"))) {
        backupRow[6] = "";
      } else {
        backupRow[6] = cursor.getString(cursor.getColumnIndex("shopping_list_name"));
      }
      if (cursor.isNull(cursor.getColumnIndex("purchase_quantity"))) {
        backupRow[7] = "";
      } else {
        backupRow[7] = cursor.getString(cursor.getColumnIndex("purchase_quantity"));
      }
      if (cursor.isNull(cursor.getColumnIndex("shopping_quantity"))) {
        backupRow[8] = "";
      } else {
        backupRow[8] = cursor.getString(cursor.getColumnIndex("shopping_quantity"));
      }
      if (cursor.isNull(cursor.getColumnIndex("shopping_list_unit_id"))) {
        backupRow[9] = "";
      } else {
        backupRow[9] = cursor.getString(cursor.getColumnIndex("shopping_list_unit_id"));
      }
      if (cursor.isNull(cursor.getColumnIndex("price_date"))) {
        backupRow[10] = "";
      } else {
        backupRow[10] = cursor.getString(cursor.getColumnIndex("price_date"));
      }
      if (cursor.isNull(cursor.getColumnIndex("price"))) {
        backupRow[11] = "";
      } else {
        backupRow[11] = cursor.getString(cursor.getColumnIndex("price"));
      }
      if (cursor.isNull(cursor.getColumnIndex("brand"))) {
        backupRow[12] = "";
      } else {
        backupRow[12] = cursor.getString(cursor.getColumnIndex("brand"));
      }
      if (cursor.isNull(cursor.getColumnIndex("quantity"))) {
        backupRow[13] = "";
      } else {
        backupRow[13] = cursor.getString(cursor.getColumnIndex("quantity"));
      }
      if (cursor.isNull(cursor.getColumnIndex("bulk_quantity"))) {
        backupRow[14] = "";
      } else {
        backupRow[14] = cursor.getString(cursor.getColumnIndex("bulk_quantity"));
      }
      if (cursor.isNull(cursor.getColumnIndex("unit_id"))) {
        backupRow[15] = "";
      } else {
        backupRow[15] = cursor.getString(cursor.getColumnIndex("unit_id"));
      }
      if (cursor.isNull(cursor.getColumnIndex("unit_price"))) {
        backupRow[16] = "";
      } else {
        backupRow[16] = cursor.getString(cursor.getColumnIndex("unit_price"));
      }
      if (cursor.isNull(cursor.getColumnIndex("comparable_price"))) {
        backupRow[17] = "";
      } else {
        backupRow[17] = cursor.getString(cursor.getColumnIndex("comparable_price"));
      }
      if (cursor.isNull(cursor.getColumnIndex("sale_flag"))) {
        backupRow[18] = "";
      } else {
        backupRow[18] = cursor.getString(cursor.getColumnIndex("sale_flag"));
      }
      if (cursor.isNull(cursor.getColumnIndex("store_name"))) {
        backupRow[19] = "";
      } else {
        backupRow[19] = cursor.getString(cursor.getColumnIndex("store_name"));
      }
      // The item id goes last, at position 20, after every other field.
      backupRow[20] = cursor.getString(cursor.getColumnIndex("_id"));
      backupData.add(backupRow);
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return backupData;
  }

  /**
   * Wipes user data with dependent rows before their parents, then reinserts two fixed store rows;
   * categories with id 42 or below survive.
   */
  public boolean cleanDatabase() {
    // delete all the joining records
    database.delete("store_price", null, new String[] {});
    // delete all the stores
    database.delete("store", null, new String[] {});
    // delete all the prices
    database.delete("price", null, new String[] {});
    // delete all the shopping list/item joining records
    database.delete("shopping_list_item", null, new String[] {});
    // delete all the shopping lists
    database.delete("shopping_list", null, new String[] {});
    // delete all the items
    database.delete("item", null, new String[] {});
    // delete all the custom categories (ids greater than 42)
    int result = database.delete("category", "_id>42", new String[] {});

    // next, re-insert the default stores
    // create a way to map column names to values for the first store
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("_id", 1);
    // Store 1 gets display_order 0 and store 2 gets 99999, so the display_order sort in
    // findAllStores places them first and last.
    vals.put("name", "Select...");
    vals.put("display_order", 0);
    database.insert("store", null, vals);

    // create a way to map column names to values for the second store
    ContentValues vals1 = new ContentValues();
    // map the column names to the values
    vals1.put("_id", 2);
    vals1.put("name", "Add New");
    vals1.put("display_order", 99999);
    database.insert("store", null, vals1);

    return result == 1;
  }

  /**
   * Inserts under the explicit id from the backup, so restored items whose category_id matches
   * point at it; the one name fills all five language columns and display_order is 1.
   */
  public void restoreBackupCategory(long categoryId, String categoryName) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("_id", categoryId);
    vals.put("name", categoryName);
    vals.put("name_spanish", categoryName);
    vals.put("name_french", categoryName);
    vals.put("name_portuguese", categoryName);
    vals.put("name_russian", categoryName);
    vals.put("display_order", 1);

    // create a category record
    database.insert("category", null, vals);
  }

  /**
   * The one name given is copied into the English, Spanish, French, Portuguese and Russian
   * columns.
   */
  public Category createCategory(Category category) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", category.getName());
    vals.put("name_spanish", category.getName());
    vals.put("name_french", category.getName());
    vals.put("name_portuguese", category.getName());
    vals.put("name_russian", category.getName());
    // display_order 1 is the same value restoreBackupCategory uses for custom categories.
    vals.put("display_order", 1);

    // create a category record and return the new id
    long insertId = database.insert("category", null, vals);

    // get the new id and add to category object
    category.setId(insertId);
    return category;
  }

  /**
   * Overwrites all five name columns with the one name, keeping them equal as createCategory set
   * them.
   */
  public boolean updateCategory(Category category) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("name", category.getName());
    vals.put("name_spanish", category.getName());
    vals.put("name_french", category.getName());
    vals.put("name_portuguese", category.getName());
    vals.put("name_russian", category.getName());

    int result = database.update("category", vals, "_id=?",
        new String[] { String.valueOf(category.getId()) });

    return result == 1;
  }

  /**
   * Items are reassigned before the delete so none keep a category id that no longer exists;
   * returns true only when the category row was removed.
   */
  public boolean deleteCategory(long categoryId) {
    // first, move any items currently in this category to category 39
    ContentValues vals = new ContentValues();
    vals.put("category_id", DBOpenHelper.CATEGORY_OTHER_ID);
    database.update("item", vals, "category_id=?", new String[] { String.valueOf(categoryId) });

    // next, remove the category
    int result = database.delete("category", "_id=?",
        new String[] { String.valueOf(categoryId) });
    return result == 1;
  }

  /**
   * Only ids above 42, the same range cleanDatabase deletes and the backup stores by name;
   * disabled ones are included.
   */
  public List<Category> findAllCustomCategories(int language) {
    String orderBy;
    if (language == DBOpenHelper.FRENCH) {
      orderBy = "display_order, name_french COLLATE UNICODE";
    } else if (language == DBOpenHelper.SPANISH) {
      orderBy = "display_order, name_spanish COLLATE UNICODE";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      orderBy = "display_order, name_portuguese COLLATE UNICODE";
    } else if (language == DBOpenHelper.RUSSIAN) {
      orderBy = "display_order, name_russian COLLATE UNICODE";
    } else {
      orderBy = "display_order, name COLLATE UNICODE";
    }
    // Record collection object
    List<Category> categories = new ArrayList<Category>();
    Cursor cursor = database.query("category", allCategoryColumns, "_id>42", null, null,
        null, orderBy);
    categoryCursorToList(categories, cursor);
    return categories;
  }

  /**
   * Ids 42 and below except 39; unlike findAllCategories, disabled categories are included.
   */
  public List<Category> findAllSystemCategories(int language) {
    String orderBy;
    if (language == DBOpenHelper.FRENCH) {
      orderBy = "display_order, name_french COLLATE UNICODE";
    } else if (language == DBOpenHelper.SPANISH) {
      orderBy = "display_order, name_spanish COLLATE UNICODE";
    } else if (language == DBOpenHelper.PORTUGUESE) {
      orderBy = "display_order, name_portuguese COLLATE UNICODE";
    } else if (language == DBOpenHelper.RUSSIAN) {
      orderBy = "display_order, name_russian COLLATE UNICODE";
    } else {
      orderBy = "display_order, name COLLATE UNICODE";
    }
    // Record collection object
    List<Category> categories = new ArrayList<Category>();
    Cursor cursor = database.query("category", allCategoryColumns, "_id<=42 AND _id!=39",
        null, null, null, orderBy);
    categoryCursorToList(categories, cursor);
    return categories;
  }

  /**
   * The name read is always the untranslated name column, whichever language sorted the rows.
   */
  private void categoryCursorToList(List<Category> categories, Cursor cursor) {
    if (cursor.getCount() > 0) {
      while (cursor.moveToNext()) {
        Category category = new Category();
        category.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        category.setName(cursor.getString(cursor.getColumnIndex("name")));
        category.setDisabledFlag(cursor.getInt(cursor.getColumnIndex("disabled_flag")));
        category.setDisplayOrder(cursor.getLong(cursor.getColumnIndex("display_order")));
        categories.add(category);
      }
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
  }

  /**
   * Writes the flag without reporting a result; findAllCategories hides every row whose flag is
   * not 0.
   */
  public void updateCategoryDisabledFlag(long categoryId, int disabledFlag) {
    // create a way to map column names to values
    ContentValues vals = new ContentValues();
    // map the column names to the values
    vals.put("disabled_flag", disabledFlag);

    database.update("category", vals, "_id=?", new String[] { String.valueOf(categoryId) });
  }

  /**
   * Public lookup by exact list name that returns -1 when absent, unlike the private overload that
   * returns 0 for a missing entry; the first matching row wins when names repeat.
   */
  public long findShoppingListId(String shoppingListName) {
    Cursor cursor = database.query("shopping_list", new String[] { "_id" }, "name=?",
        new String[] { String.valueOf(shoppingListName) }, null, null, null);
    long shoppingListId = -1;
    if (cursor.getCount() > 0) {
      cursor.moveToFirst();
      shoppingListId = cursor.getLong(cursor.getColumnIndex("_id"));
    }
    // make sure to close the cursor
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return shoppingListId;
  }
}
