/*
 * Turns the integer ids the app stores for currencies, categories, units, unit types, stores and
 * option settings into display text or a Locale, through static switch-based lookups. Each name
 * lookup narrows its long id to int, picks an Android string resource for a known id, and reads it
 * through the caller's Context, so the text follows the language the resources resolve to; an id
 * with no case gives an empty string. Two methods also reach the database: getCurrency reads the
 * saved currency id through a DBAdapter it opens and closes itself, and getCategoryName falls back
 * to the adapter for ids beyond its built-in ones. The currency methods share one numbering, and
 * the three unit-name methods share another, so one id picks matching entries across them.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.db.DBAdapter;

import java.util.Locale;

/**
 * Holds no fields and needs no instance; every method is static and takes the Context it needs, so
 * any component holding a Context can call it.
 */
public class LanguageHelper {

	// used for the new currency or culture
	public static Locale getCurrency(Context context) {
		// Left unassigned until the switch; the default branch guarantees that every path sets it,
		// so the method never returns null.
		Locale theLocale;

		// get the currency to be used
		DBAdapter myDB = new DBAdapter(context);
		// The read sits between open and close, and the adapter is a local variable, so no
		// connection outlives this call; each call pays for its own database open.
		myDB.open();
		// Whatever int the adapter returns picks the Locale below, and a value with no case ends
		// in the default branch.
		int currencyId = myDB.getPriceCruncherCurrencyId();
		myDB.close();

		// Ids 1 to 23 use the same numbering as getCurrencyName; for example, id 9 gives country
		// GB here and the pound name there. Every branch except 1 and the default keeps the device
		// language and swaps only the country. With a default of fr_FR, id 3 builds fr_CA and id
		// 17 builds fr_JP, so the language part stays French while the country part changes.
		switch (currencyId) {
		case 1:
			// Id 1 is the id whose getCurrencyName entry is currency_name_default, and here it
			// returns the device locale unchanged.
			theLocale = Locale.getDefault();
			break;
		case 2:
			// Locale.getDefault() is read again inside each branch, so the language is the default
			// in force at call time, not one captured earlier.
			theLocale = new Locale(Locale.getDefault().getLanguage(), "US");
			break;
		case 3:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "CA");
			break;
		case 4:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "AU");
			break;
		case 5:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "NZ");
			break;
		case 6:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "HK");
			break;
		case 7:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "SG");
			break;
		case 8:
			// Id 8 is the id whose getCurrencyName entry is currency_name_eur; the country paired
			// with it here is IT.
			theLocale = new Locale(Locale.getDefault().getLanguage(), "IT");
			break;
		case 9:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "GB");
			break;
		case 10:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "CN");
			break;
		case 11:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "IN");
			break;
		case 12:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "TH");
			break;
		case 13:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "CH");
			break;
		case 14:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "RU");
			break;
		case 15:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "MY");
			break;
		case 16:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "KR");
			break;
		case 17:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "JP");
			break;
		case 18:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "MX");
			break;
		case 19:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "SE");
			break;
		case 20:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "NO");
			break;
		case 21:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "TR");
			break;
		case 22:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "ID");
			break;
		case 23:
			theLocale = new Locale(Locale.getDefault().getLanguage(), "PE");
			break;
		// Any id outside 1 to 23, including 0 or a negative value, falls back to the device locale
		// exactly as id 1 does, so a missing or unknown setting still yields a usable Locale.
		default:
			theLocale = Locale.getDefault();
			break;
		}

		return theLocale;
	}

	/**
	 * Maps the shopping-list cost option, with 1 giving the best-price string and 2 the
	 * recent-price string; any other id, 0 included, returns an empty string rather than null, so
	 * the result can be shown directly.
	 */
	public static String getShoppingListCostPriceOptionName(Context context, long shoppingListCostPriceOptionId) {
		String shoppingListCostPriceOptionName = "";

		// A Java switch cannot take a long, so the id is narrowed to int. The cast keeps only the
		// low 32 bits, so 4294967297 would match case 1; the same applies to every lookup below
		// that casts its id.
		switch ((int) shoppingListCostPriceOptionId) {
		case 1:
			shoppingListCostPriceOptionName = context.getResources().getString(R.string.shopping_list_cost_name_best_price);
			break;
		case 2:
			shoppingListCostPriceOptionName = context.getResources().getString(R.string.shopping_list_cost_name_recent_price);
			break;
		}
		return shoppingListCostPriceOptionName;
	}

	/**
	 * Uses the opposite order from getShoppingListCostPriceOptionName: here 1 selects the
	 * recent-price string, 2 the best-price string and 3 the none string. An id from one option
	 * set therefore cannot be passed unchanged to the other lookup.
	 */
	public static String getShoppingListItemDefaultQuantityOptionName(Context context, long shoppingListItemDefaultQuantityId) {
		String shoppingListItemDefaultQuantityOptionName = "";

		switch ((int) shoppingListItemDefaultQuantityId) {
		case 1:
			shoppingListItemDefaultQuantityOptionName = context.getResources().getString(R.string.shopping_list_item_default_quantity_recent_price);
			break;
		case 2:
			shoppingListItemDefaultQuantityOptionName = context.getResources().getString(R.string.shopping_list_item_default_quantity_best_price);
			break;
		case 3:
			shoppingListItemDefaultQuantityOptionName = context.getResources().getString(R.string.shopping_list_item_default_quantity_none);
			break;
		}
		return shoppingListItemDefaultQuantityOptionName;
	}

	/**
	 * Retrieves the correct language for the best price expiry and assigns it to the calling id
	 * 
	 * @param context
	 *            the context coming from the caller
	 * @param bestPriceExpiryOptionId
	 *            the id used for select expiry option to be converted into language
	 * @return the actual name calculated after looking up the id of the expiry period
	 */
	public static String getBestPriceExpiryOptionName(Context context, long bestPriceExpiryOptionId) {
		// Starts empty, so ids outside 1 to 5 give an empty string instead of null.
		String bestPriceExpiryOptionName = "";

		// Going by the resource each case selects, the ids rise with the length of the period: 1
		// never, then three months, six months, one year and two years.
		switch ((int) bestPriceExpiryOptionId) {
		case 1:
			bestPriceExpiryOptionName = context.getResources().getString(R.string.best_price_expiry_name_never);
			break;
		case 2:
			bestPriceExpiryOptionName = context.getResources().getString(R.string.best_price_expiry_name_three_months);
			break;
		case 3:
			bestPriceExpiryOptionName = context.getResources().getString(R.string.best_price_expiry_name_six_months);
			break;
		case 4:
			bestPriceExpiryOptionName = context.getResources().getString(R.string.best_price_expiry_name_one_year);
			break;
		case 5:
			bestPriceExpiryOptionName = context.getResources().getString(R.string.best_price_expiry_name_two_years);
			break;
		}
		return bestPriceExpiryOptionName;
	}

	/**
	 * Translate the currency id to a string for the interface
	 * 
	 * @param context
	 *            the context from the calling component
	 * @param currencyId
	 *            the id of the currency to be used for interpretation
	 * @return the value of the string containing the interpretted language variable
	 */
	public static String getCurrencyName(Context context, long currencyId) {
		// Stays empty for any id outside 1 to 23, the same range getCurrency handles. Unlike
		// getCurrency there is no default branch, so an unknown id shows nothing rather than the
		// default name.
		String currencyName = "";

		switch ((int) currencyId) {
		case 1:
			currencyName = context.getResources().getString(R.string.currency_name_default);
			break;
		case 2:
			currencyName = context.getResources().getString(R.string.currency_name_usd);
			break;
		case 3:
			currencyName = context.getResources().getString(R.string.currency_name_cad);
			break;
		case 4:
			currencyName = context.getResources().getString(R.string.currency_name_aud);
			break;
		case 5:
			currencyName = context.getResources().getString(R.string.currency_name_nzd);
			break;
		case 6:
			currencyName = context.getResources().getString(R.string.currency_name_hkd);
			break;
		case 7:
			currencyName = context.getResources().getString(R.string.currency_name_sgd);
			break;
		case 8:
			currencyName = context.getResources().getString(R.string.currency_name_eur);
			break;
		case 9:
			currencyName = context.getResources().getString(R.string.currency_name_pound);
			break;
		case 10:
			currencyName = context.getResources().getString(R.string.currency_name_yuan);
			break;
		case 11:
			currencyName = context.getResources().getString(R.string.currency_name_rupee);
			break;
		case 12:
			currencyName = context.getResources().getString(R.string.currency_name_baht);
			break;
		case 13:
			currencyName = context.getResources().getString(R.string.currency_name_swiss_franc);
			break;
		case 14:
			currencyName = context.getResources().getString(R.string.currency_name_ruble);
			break;
		case 15:
			currencyName = context.getResources().getString(R.string.currency_name_ringgit);
			break;
		case 16:
			currencyName = context.getResources().getString(R.string.currency_name_won);
			break;
		case 17:
			currencyName = context.getResources().getString(R.string.currency_name_yen);
			break;
		case 18:
			currencyName = context.getResources().getString(R.string.currency_name_peso);
			break;
		case 19:
			currencyName = context.getResources().getString(R.string.currency_name_swedish_krona);
			break;
		case 20:
			currencyName = context.getResources().getString(R.string.currency_name_norwegian_krone);
			break;
		case 21:
			currencyName = context.getResources().getString(R.string.currency_name_lira);
			break;
		case 22:
			currencyName = context.getResources().getString(R.string.currency_name_rupiah);
			break;
		case 23:
			currencyName = context.getResources().getString(R.string.currency_name_nuevo_sol);
			break;
		}
		return currencyName;
	}

	/**
	 * Resolves categories in two tiers: ids 1 to 42 map to built-in string resources, and every
	 * other id is looked up in the database.
	 */
	public static String getCategoryName(Context context, long categoryId) {
		String categoryName = "";

		// Only the switch sees the int cast; the default branch passes the original long to
		// findCategoryName, so a large id reaches the database intact.
		switch ((int) categoryId) {
		case 1:
			categoryName = context.getResources().getString(R.string.category_name_apparel);
			break;
		case 2:
			categoryName = context.getResources().getString(R.string.category_name_appliances);
			break;
		case 3:
			categoryName = context.getResources().getString(R.string.category_name_automotive);
			break;
		case 4:
			categoryName = context.getResources().getString(R.string.category_name_baby);
			break;
		case 5:
			categoryName = context.getResources().getString(R.string.category_name_bakery);
			break;
		case 6:
			categoryName = context.getResources().getString(R.string.category_name_beer_wine_spirits);
			break;
		case 7:
			categoryName = context.getResources().getString(R.string.category_name_beverages);
			break;
		case 8:
			categoryName = context.getResources().getString(R.string.category_name_bread);
			break;
		case 9:
			categoryName = context.getResources().getString(R.string.category_name_breakfast_cereal);
			break;
		case 10:
			categoryName = context.getResources().getString(R.string.category_name_candy);
			break;
		case 11:
			categoryName = context.getResources().getString(R.string.category_name_canned_goods_soup);
			break;
		case 12:
			categoryName = context.getResources().getString(R.string.category_name_cleaning_household);
			break;
		case 13:
			categoryName = context.getResources().getString(R.string.category_name_cosmetics);
			break;
		case 14:
			categoryName = context.getResources().getString(R.string.category_name_dairy_eggs_cheese);
			break;
		case 15:
			categoryName = context.getResources().getString(R.string.category_name_deli);
			break;
		case 16:
			categoryName = context.getResources().getString(R.string.category_name_diet_foods);
			break;
		case 17:
			categoryName = context.getResources().getString(R.string.category_name_electronics);
			break;
		case 18:
			categoryName = context.getResources().getString(R.string.category_name_frozen_foods);
			break;
		case 19:
			categoryName = context.getResources().getString(R.string.category_name_fruits_vegetables);
			break;
		case 20:
			categoryName = context.getResources().getString(R.string.category_name_furniture);
			break;
		case 21:
			categoryName = context.getResources().getString(R.string.category_name_grains_pasta_sides);
			break;
		case 22:
			categoryName = context.getResources().getString(R.string.category_name_home_improvement);
			break;
		case 23:
			categoryName = context.getResources().getString(R.string.category_name_home_medical);
			break;
		case 24:
			categoryName = context.getResources().getString(R.string.category_name_juice);
			break;
		case 25:
			categoryName = context.getResources().getString(R.string.category_name_kosher);
			break;
		case 26:
			categoryName = context.getResources().getString(R.string.category_name_meats_seafood);
			break;
		case 27:
			categoryName = context.getResources().getString(R.string.category_name_organic);
			break;
		case 28:
			categoryName = context.getResources().getString(R.string.category_name_outdoor);
			break;
		case 29:
			categoryName = context.getResources().getString(R.string.category_name_paper_goods);
			break;
		case 30:
			categoryName = context.getResources().getString(R.string.category_name_party_accessories);
			break;
		case 31:
			categoryName = context.getResources().getString(R.string.category_name_personal_care_pharmacy);
			break;
		case 32:
			categoryName = context.getResources().getString(R.string.category_name_pet_care);
			break;
		case 33:
			categoryName = context.getResources().getString(R.string.category_name_school_office_supplies);
			break;
		case 34:
			categoryName = context.getResources().getString(R.string.category_name_snack_foods);
			break;
		case 35:
			categoryName = context.getResources().getString(R.string.category_name_spices_baking);
			break;
		case 36:
			categoryName = context.getResources().getString(R.string.category_name_sports);
			break;
		case 37:
			categoryName = context.getResources().getString(R.string.category_name_tobacco);
			break;
		case 38:
			categoryName = context.getResources().getString(R.string.category_name_toys);
			break;
		case 39:
			// Id 39 picks the other string and sits before 40 to 42, so the built-in ids are not
			// in alphabetical order past this point. An id handled by a case never reaches the
			// database, so a stored category sharing an id from 1 to 42 would show the built-in
			// name instead.
			categoryName = context.getResources().getString(R.string.category_name_other);
			break;
		case 40:
			categoryName = context.getResources().getString(R.string.category_name_sauces_condiments);
			break;
		case 41:
			categoryName = context.getResources().getString(R.string.category_name_jewellery_watches);
			break;
		case 42:
			categoryName = context.getResources().getString(R.string.category_name_home);
			break;
		default:
			// A fresh adapter is opened only on this path, so built-in ids cost no database
			// access; it is closed before the break, so the lookup leaves nothing open.
			DBAdapter myDB = new DBAdapter(context);
			myDB.open();
			categoryName = myDB.findCategoryName(categoryId);
			myDB.close();

			break;
		}

		// Holds either a resource string or whatever findCategoryName returned for an id outside 1
		// to 42.
		return categoryName;
	}

	/**
	 * Unit ids are grouped by their hundreds: 1xx weight, 2xx volume, 3xx length, 4xx area, with
	 * 9901 for the custom unit. The group numbers line up with getUnitTypeName's ids, so 205 falls
	 * in type 2, volume, and 9901 in type 99.
	 */
	public static String getUnitName(Context context, long unitId) {
		// An id without a case, such as 100, 111 or 9900, returns this empty string unchanged.
		String unitName = "";
		switch ((int) unitId) {
		// weight 1xx
		case 101:
			unitName = context.getResources().getString(R.string.unit_name_gram);
			break;
		case 102:
			unitName = context.getResources().getString(R.string.unit_name_kilogram);
			break;
		case 103:
			unitName = context.getResources().getString(R.string.unit_name_milligram);
			break;
		case 104:
			unitName = context.getResources().getString(R.string.unit_name_ounce);
			break;
		case 105:
			unitName = context.getResources().getString(R.string.unit_name_pound);
			break;
		case 106:
			unitName = context.getResources().getString(R.string.unit_name_candareen);
			break;
		case 107:
			unitName = context.getResources().getString(R.string.unit_name_catty);
			break;
		case 108:
			unitName = context.getResources().getString(R.string.unit_name_tael);
			break;
		case 109:
			unitName = context.getResources().getString(R.string.unit_name_picul);
			break;
		case 110:
			unitName = context.getResources().getString(R.string.unit_name_mace);
			break;
		// volume 2xx
		case 201:
			// US and UK measures get separate ids, such as 201 and 202 for gallons or 205 and 211
			// for fluid ounces. Id 211 sits after the pint ids rather than next to 205, so ids
			// within a group are not sorted by measure.
			unitName = context.getResources().getString(R.string.unit_name_gallon_us);
			break;
		case 202:
			unitName = context.getResources().getString(R.string.unit_name_gallon_uk);
			break;
		case 203:
			unitName = context.getResources().getString(R.string.unit_name_liter);
			break;
		case 204:
			unitName = context.getResources().getString(R.string.unit_name_milliliter);
			break;
		case 205:
			unitName = context.getResources().getString(R.string.unit_name_fluid_ounce_us);
			break;
		case 206:
			unitName = context.getResources().getString(R.string.unit_name_quart_us);
			break;
		case 207:
			unitName = context.getResources().getString(R.string.unit_name_quart_uk);
			break;
		case 208:
			unitName = context.getResources().getString(R.string.unit_name_cubic_feet);
			break;
		case 209:
			unitName = context.getResources().getString(R.string.unit_name_pint_us);
			break;
		case 210:
			unitName = context.getResources().getString(R.string.unit_name_pint_uk);
			break;
		case 211:
			unitName = context.getResources().getString(R.string.unit_name_fluid_ounce_uk);
			break;
		// length 3xx
		case 301:
			// Length ids mix imperial units (301 to 303) with metric ones (304 to 307), in that
			// order.
			unitName = context.getResources().getString(R.string.unit_name_feet);
			break;
		case 302:
			unitName = context.getResources().getString(R.string.unit_name_inch);
			break;
		case 303:
			unitName = context.getResources().getString(R.string.unit_name_yard);
			break;
		case 304:
			unitName = context.getResources().getString(R.string.unit_name_meter);
			break;
		case 305:
			unitName = context.getResources().getString(R.string.unit_name_centimeter);
			break;
		case 306:
			unitName = context.getResources().getString(R.string.unit_name_millimeter);
			break;
		case 307:
			unitName = context.getResources().getString(R.string.unit_name_decimeter);
			break;
		// area 4xx
		case 401:
			// The area ids follow the same imperial-then-metric order as the length group, though
			// the metric entries run meter, millimeter, centimeter, decimeter here rather than
			// meter, centimeter, millimeter.
			unitName = context.getResources().getString(R.string.unit_name_square_feet);
			break;
		case 402:
			unitName = context.getResources().getString(R.string.unit_name_square_inches);
			break;
		case 403:
			unitName = context.getResources().getString(R.string.unit_name_square_yards);
			break;
		case 404:
			unitName = context.getResources().getString(R.string.unit_name_square_meter);
			break;
		case 405:
			unitName = context.getResources().getString(R.string.unit_name_square_millimeter);
			break;
		case 406:
			unitName = context.getResources().getString(R.string.unit_name_square_centimeter);
			break;
		case 407:
			unitName = context.getResources().getString(R.string.unit_name_square_decimeter);
			break;

		case 9901:
			// Id 9901 stands apart from the grouped ranges and selects the custom-unit string.
			unitName = context.getResources().getString(R.string.unit_name_custom);
			break;

		}
		return unitName;
	}

	/**
	 * Performs a lookup of the unit id and returns the interpreted string based on the language choice
	 * 
	 * @param context
	 *            the context from the calling API
	 * @param unitId
	 *            the id of the unit from the database that is to be used in the calculation
	 * @return the interpreted string based on the unitId
	 */
	public static String getUnitMedName(Context context, long unitId) {
		// Takes the same ids as getUnitName and getUnitShortName and differs only in reading the
		// unit_med_name resources. Adding a unit therefore means adding a case with the same id to
		// all three methods; otherwise the unit shows as an empty string in the method that lacks
		// it.
		String unitName = "";
		switch ((int) unitId) {
		// weight 1xx
		case 101:
			unitName = context.getResources().getString(R.string.unit_med_name_gram);
			break;
		case 102:
			unitName = context.getResources().getString(R.string.unit_med_name_kilogram);
			break;
		case 103:
			unitName = context.getResources().getString(R.string.unit_med_name_milligram);
			break;
		case 104:
			unitName = context.getResources().getString(R.string.unit_med_name_ounce);
			break;
		case 105:
			unitName = context.getResources().getString(R.string.unit_med_name_pound);
			break;
		case 106:
			unitName = context.getResources().getString(R.string.unit_med_name_candareen);
			break;
		case 107:
			unitName = context.getResources().getString(R.string.unit_med_name_catty);
			break;
		case 108:
			unitName = context.getResources().getString(R.string.unit_med_name_tael);
			break;
		case 109:
			unitName = context.getResources().getString(R.string.unit_med_name_picul);
			break;
		case 110:
			unitName = context.getResources().getString(R.string.unit_med_name_mace);
			break;
		// volume 2xx
		case 201:
			unitName = context.getResources().getString(R.string.unit_med_name_gallon_us);
			break;
		case 202:
			unitName = context.getResources().getString(R.string.unit_med_name_gallon_uk);
			break;
		case 203:
			unitName = context.getResources().getString(R.string.unit_med_name_liter);
			break;
		case 204:
			unitName = context.getResources().getString(R.string.unit_med_name_milliliter);
			break;
		case 205:
			unitName = context.getResources().getString(R.string.unit_med_name_fluid_ounce_us);
			break;
		case 206:
			unitName = context.getResources().getString(R.string.unit_med_name_quart_us);
			break;
		case 207:
			unitName = context.getResources().getString(R.string.unit_med_name_quart_uk);
			break;
		case 208:
			unitName = context.getResources().getString(R.string.unit_med_name_cubic_feet);
			break;
		case 209:
			unitName = context.getResources().getString(R.string.unit_med_name_pint_us);
			break;
		case 210:
			unitName = context.getResources().getString(R.string.unit_med_name_pint_uk);
			break;
		case 211:
			unitName = context.getResources().getString(R.string.unit_med_name_fluid_ounce_uk);
			break;
		// length 3xx
		case 301:
			unitName = context.getResources().getString(R.string.unit_med_name_feet);
			break;
		case 302:
			unitName = context.getResources().getString(R.string.unit_med_name_inch);
			break;
		case 303:
			unitName = context.getResources().getString(R.string.unit_med_name_yard);
			break;
		case 304:
			unitName = context.getResources().getString(R.string.unit_med_name_meter);
			break;
		case 305:
			unitName = context.getResources().getString(R.string.unit_med_name_centimeter);
			break;
		case 306:
			unitName = context.getResources().getString(R.string.unit_med_name_millimeter);
			break;
		case 307:
			unitName = context.getResources().getString(R.string.unit_med_name_decimeter);
			break;
		// area 4xx
		case 401:
			unitName = context.getResources().getString(R.string.unit_med_name_square_feet);
			break;
		case 402:
			unitName = context.getResources().getString(R.string.unit_med_name_square_inches);
			break;
		case 403:
			unitName = context.getResources().getString(R.string.unit_med_name_square_yards);
			break;
		case 404:
			unitName = context.getResources().getString(R.string.unit_med_name_square_meter);
			break;
		case 405:
			unitName = context.getResources().getString(R.string.unit_med_name_square_millimeter);
			break;
		case 406:
			unitName = context.getResources().getString(R.string.unit_med_name_square_centimeter);
			break;
		case 407:
			unitName = context.getResources().getString(R.string.unit_med_name_square_decimeter);
			break;

		case 9901:
			unitName = context.getResources().getString(R.string.unit_med_name_custom);
			break;

		}
		return unitName;
	}

	/**
	 * Performs a lookup of the Unit based on the unitid and similar to getUnitName() with a difference of a more abbreviated name
	 * 
	 * @param context
	 *            the context to be used for retrieving information from the api caller
	 * @param unitId
	 *            the id of the unit to be used in the calculation
	 * @return a shortened version of getUnitName
	 */
	public static String getUnitShortName(Context context, long unitId) {
		// Same id set as the other two unit methods; only the resource family changes, to
		// unit_short_name, and unknown ids again give an empty string.
		String unitShortName = "";
		switch ((int) unitId) {
		// weight 1xx
		case 101:
			unitShortName = context.getResources().getString(R.string.unit_short_name_gram);
			break;
		case 102:
			unitShortName = context.getResources().getString(R.string.unit_short_name_kilogram);
			break;
		case 103:
			unitShortName = context.getResources().getString(R.string.unit_short_name_milligram);
			break;
		case 104:
			unitShortName = context.getResources().getString(R.string.unit_short_name_ounce);
			break;
		case 105:
			unitShortName = context.getResources().getString(R.string.unit_short_name_pound);
			break;
		case 106:
			unitShortName = context.getResources().getString(R.string.unit_short_name_candareen);
			break;
		case 107:
			unitShortName = context.getResources().getString(R.string.unit_short_name_catty);
			break;
		case 108:
			unitShortName = context.getResources().getString(R.string.unit_short_name_tael);
			break;
		case 109:
			unitShortName = context.getResources().getString(R.string.unit_short_name_picul);
			break;
		case 110:
			unitShortName = context.getResources().getString(R.string.unit_short_name_mace);
			break;
		// volume 2xx
		case 201:
			unitShortName = context.getResources().getString(R.string.unit_short_name_gallon_us);
			break;
		case 202:
			unitShortName = context.getResources().getString(R.string.unit_short_name_gallon_uk);
			break;
		case 203:
			unitShortName = context.getResources().getString(R.string.unit_short_name_liter);
			break;
		case 204:
			unitShortName = context.getResources().getString(R.string.unit_short_name_milliliter);
			break;
		case 205:
			unitShortName = context.getResources().getString(R.string.unit_short_name_fluid_ounce_us);
			break;
		case 206:
			unitShortName = context.getResources().getString(R.string.unit_short_name_quart_us);
			break;
		case 207:
			unitShortName = context.getResources().getString(R.string.unit_short_name_quart_uk);
			break;
		case 208:
			unitShortName = context.getResources().getString(R.string.unit_short_name_cubic_feet);
			break;
		case 209:
			unitShortName = context.getResources().getString(R.string.unit_short_name_pint_us);
			break;
		case 210:
			unitShortName = context.getResources().getString(R.string.unit_short_name_pint_uk);
			break;
		case 211:
			unitShortName = context.getResources().getString(R.string.unit_short_name_fluid_ounce_uk);
			break;
		// length 3xx
		case 301:
			unitShortName = context.getResources().getString(R.string.unit_short_name_feet);
			break;
		case 302:
			unitShortName = context.getResources().getString(R.string.unit_short_name_inch);
			break;
		case 303:
			unitShortName = context.getResources().getString(R.string.unit_short_name_yard);
			break;
		case 304:
			unitShortName = context.getResources().getString(R.string.unit_short_name_meter);
			break;
		case 305:
			unitShortName = context.getResources().getString(R.string.unit_short_name_centimeter);
			break;
		case 306:
			unitShortName = context.getResources().getString(R.string.unit_short_name_millimeter);
			break;
		case 307:
			unitShortName = context.getResources().getString(R.string.unit_short_name_decimeter);
			break;
		// area 4xx
		case 401:
			unitShortName = context.getResources().getString(R.string.unit_short_name_square_feet);
			break;
		case 402:
			unitShortName = context.getResources().getString(R.string.unit_short_name_square_inches);
			break;
		case 403:
			unitShortName = context.getResources().getString(R.string.unit_short_name_square_yards);
			break;
		case 404:
			unitShortName = context.getResources().getString(R.string.unit_short_name_square_meter);
			break;
		case 405:
			unitShortName = context.getResources().getString(R.string.unit_short_name_square_millimeter);
			break;
		case 406:
			unitShortName = context.getResources().getString(R.string.unit_short_name_square_centimeter);
			break;
		case 407:
			unitShortName = context.getResources().getString(R.string.unit_short_name_square_decimeter);
			break;

		case 9901:
			unitShortName = context.getResources().getString(R.string.unit_short_name_custom);
			break;

		}
		return unitShortName;
	}

	/**
	 * Type ids 1 to 4 match the hundreds groups used by the unit methods, and 99 matches the 9901
	 * custom unit; any other id returns an empty string.
	 */
	public static String getUnitTypeName(Context context, long unitTypeId) {
		String unitTypeName = "";
		switch ((int) unitTypeId) {
		case 1:
			unitTypeName = context.getResources().getString(R.string.unit_type_name_weight);
			break;
		case 2:
			unitTypeName = context.getResources().getString(R.string.unit_type_name_volume);
			break;
		case 3:
			unitTypeName = context.getResources().getString(R.string.unit_type_name_length);
			break;
		case 4:
			unitTypeName = context.getResources().getString(R.string.unit_type_name_area);
			break;
		case 99:
			unitTypeName = context.getResources().getString(R.string.unit_type_name_unit);
			break;
		}
		return unitTypeName;
	}

	/**
	 * Same ids as getUnitTypeName, reading the short-name resources instead; the local keeps the
	 * name unitTypeName even though it holds the short form.
	 */
	public static String getUnitTypeShortName(Context context, long unitTypeId) {
		String unitTypeName = "";
		switch ((int) unitTypeId) {
		case 1:
			unitTypeName = context.getResources().getString(R.string.unit_type_short_name_weight);
			break;
		case 2:
			unitTypeName = context.getResources().getString(R.string.unit_type_short_name_volume);
			break;
		case 3:
			unitTypeName = context.getResources().getString(R.string.unit_type_short_name_length);
			break;
		case 4:
			unitTypeName = context.getResources().getString(R.string.unit_type_short_name_area);
			break;
		case 99:
			unitTypeName = context.getResources().getString(R.string.unit_type_short_name_unit);
			break;
		}
		return unitTypeName;
	}

	/**
	 * Only ids 1 and 2 have fixed strings, the select and add-new entries. Every other store id
	 * returns an empty string, and unlike getCategoryName there is no database fallback, so this
	 * method gives nothing for any other store.
	 */
	public static String getStoreName(Context context, long storeId) {
		String storeName = "";
		switch ((int) storeId) {
		case 1:
			storeName = context.getResources().getString(R.string.store_name_select);
			break;
		case 2:
			storeName = context.getResources().getString(R.string.store_name_add_new);
			break;
		}
		return storeName;
	}
}
