/*
 * A fragment that compares two priced items by their cost per unit. onCreateView reads stored
 * preferences, records this fragment as the one to start on, shows or hides the ad view depending
 * on the database's version value, places the currency symbol, and wires every view before
 * refreshDisplay fills the form. The first unit spinner lists all units, grouped under separator
 * rows per unit type; the second lists only the units of the type chosen in the first, and
 * onItemSelected rebuilds it when that type changes. Compare runs checkDisplay and then
 * comparePrice, which converts item one's unit price onto item two's scale and colours the cheaper
 * item. dbAdapter is opened just before each query and closed right after.
 */
package ca.bralaren.pricecruncher.free;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Unit;
import ca.bralaren.pricecruncher.free.model.UnitConversion;
import ca.bralaren.pricecruncher.free.util.DropdownAdapter;
import ca.bralaren.pricecruncher.free.util.Helper;
import ca.bralaren.pricecruncher.free.util.LanguageHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the listener for both buttons, the bulk checkbox and both unit spinners, so
 * onClick and onItemSelected dispatch on which view fired.
 */
public class QuickCompareFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private DBAdapter dbAdapter;
	private DropdownAdapter<Unit> unit1Adapter;
	private DropdownAdapter<Unit> unit2Adapter;
	
	SharedPreferences pref;
	/**
	 * Falls back to 101 when the "default_unit" preference was never stored; it selects the
	 * starting unit in both spinners.
	 */
	int defaultUnitId;
	boolean defaultBulkChecked;
	int unitPriceDecimals;
	
	private List<Unit> units;
	/**
	 * Unit type of the current selection in unit1; onItemSelected compares against it to decide
	 * whether unit2's list must be rebuilt.
	 */
	long currentUnitTypeId;
	
	String language;
	/**
	 * In this class it is only read for its currency symbol.
	 */
	NumberFormat nf;

	RelativeLayout item1;
	RelativeLayout item2;
	RelativeLayout itemResults;
	TextView item1Unit;
	TextView item1Result;
	TextView item2Unit;
	TextView item2Result;
	CheckBox bulkQuantity;
	LinearLayout bulkLayout1;
	LinearLayout bulkLayout2;
	EditText price1;
	EditText price2;
	EditText bulkQuantity1;
	EditText bulkQuantity2;
	EditText quantity1;
	EditText quantity2;
	Spinner unit1;
	Spinner unit2;
	Button reset;
	Button compare;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_quick_compare, container, false);
		
		pref = getActivity().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
		// Written every time the view is created, so this fragment becomes the stored starting
		// fragment whenever it is shown.
		pref.edit().putInt("starting_fragment", DBOpenHelper.QUICK_COMPARE_FRAGMENT).commit();
		defaultUnitId = pref.getInt("default_unit", 101);
		defaultBulkChecked = pref.getBoolean("default_bulk_checked", false);
		unitPriceDecimals = pref.getInt("unit_price_decimals", 2);
		
		dbAdapter = new DBAdapter(getActivity());
		dbAdapter.open();
		// A version value of 2 hides the ad view entirely; any other value loads an ad request
		// into it.
		if (dbAdapter.getPriceCruncherVersion() == 2) {
			v.findViewById(R.id.adView).setVisibility(View.GONE);
		} else {
			AdView mAdView = (AdView) v.findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		}
		dbAdapter.close();
		
		// For French, Portuguese, Russian and Turkish, the symbol before each price is hidden and
		// the one after it is shown; other languages leave both views as the layout set them.
		language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase(Locale.FRENCH.getLanguage())) {
			v.findViewById(R.id.dollar_item_one).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_one).setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.dollar_item_two).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_two).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("pt")) {
			v.findViewById(R.id.dollar_item_one).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_one).setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.dollar_item_two).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_two).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("ru")) {
			v.findViewById(R.id.dollar_item_one).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_one).setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.dollar_item_two).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_two).setVisibility(View.VISIBLE);
		} else if (language.equalsIgnoreCase("tr")) {
			v.findViewById(R.id.dollar_item_one).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_one).setVisibility(View.VISIBLE);
			
			v.findViewById(R.id.dollar_item_two).setVisibility(View.GONE);
			v.findViewById(R.id.dollar_right_item_two).setVisibility(View.VISIBLE);
		}
		
		// The symbol is written to all four symbol views, so whichever of each pair is visible
		// shows the same currency.
		nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(getActivity()));
		
		TextView tmp = (TextView) v.findViewById(R.id.dollar_item_one);
    	tmp.setText(nf.getCurrency().getSymbol());
    	tmp = (TextView) v.findViewById(R.id.dollar_right_item_one);
    	tmp.setText(nf.getCurrency().getSymbol());
    	tmp = (TextView) v.findViewById(R.id.dollar_item_two);
    	tmp.setText(nf.getCurrency().getSymbol());
    	tmp = (TextView) v.findViewById(R.id.dollar_right_item_two);
    	tmp.setText(nf.getCurrency().getSymbol());
    	
    	item1 = (RelativeLayout) v.findViewById(R.id.item_one);
    	item2 = (RelativeLayout) v.findViewById(R.id.item_two);
    	itemResults = (RelativeLayout) v.findViewById(R.id.item_results);
    	bulkQuantity = (CheckBox) v.findViewById(R.id.multipack_item);
    	bulkQuantity.setOnClickListener(this);
    	bulkLayout1 = (LinearLayout) v.findViewById(R.id.bulk_layout_item_one);
    	bulkLayout2 = (LinearLayout) v.findViewById(R.id.bulk_layout_item_two);
    	price1 = (EditText) v.findViewById(R.id.input_price_item_one);
    	price2 = (EditText) v.findViewById(R.id.input_price_item_two);
    	bulkQuantity1 = (EditText) v.findViewById(R.id.input_bulk_quantity_item_one);
    	bulkQuantity2 = (EditText) v.findViewById(R.id.input_bulk_quantity_item_two);
    	quantity1 = (EditText) v.findViewById(R.id.input_quantity_item_one);
    	quantity2 = (EditText) v.findViewById(R.id.input_quantity_item_two);
    	unit1 = (Spinner) v.findViewById(R.id.input_unit_item_one);
    	unit1.setOnItemSelectedListener(this);
    	unit2 = (Spinner) v.findViewById(R.id.input_unit_item_two);
    	item1Result = (TextView) v.findViewById(R.id.item_one_result);
    	item2Result = (TextView) v.findViewById(R.id.item_two_result);
    	item1Unit = (TextView) v.findViewById(R.id.item_one_unit_price);
    	item2Unit = (TextView) v.findViewById(R.id.item_two_unit_price);
    	reset = (Button) v.findViewById(R.id.button_reset);
    	reset.setOnClickListener(this);
    	compare = (Button) v.findViewById(R.id.button_compare);
    	compare.setOnClickListener(this);
    	
    	// Must run after every view field above is assigned, since refreshDisplay writes to them.
    	refreshDisplay();
		
		return v;
	}
	
	/**
	 * Also serves the reset button: restores white backgrounds, hides the results block, clears
	 * prices and quantities and sets both bulk counts to "1". It only ever turns the bulk checkbox
	 * on; when the default is off, the checkbox and bulk rows keep their current state.
	 */
	private void refreshDisplay() {
    	dbAdapter.open();
    	
    	item1.setBackgroundColor(Color.parseColor("#ffffff"));
		item1Result.setBackgroundColor(Color.parseColor("#ffffff"));
		item2.setBackgroundColor(Color.parseColor("#ffffff"));
		item2Result.setBackgroundColor(Color.parseColor("#ffffff"));
		itemResults.setVisibility(View.GONE);
		
		price1.setText("");
		price2.setText("");
		bulkQuantity1.setText("1");
		bulkQuantity2.setText("1");
		quantity1.setText("");
		quantity2.setText("");
		
		if (defaultBulkChecked) {
			bulkQuantity.setChecked(true);
			bulkLayout1.setVisibility(View.VISIBLE);
			bulkLayout2.setVisibility(View.VISIBLE);
		}
		
    	units = dbAdapter.findAllUnits();
    	dbAdapter.close();
    	
    	// Unit1 gets every unit, with a separator row inserted before each run of one unit type.
    	units = InsertUnitSeparators(units);
    	unit1Adapter = new DropdownAdapter<Unit>(getActivity(), android.R.layout.simple_spinner_item, units, true, true);
		unit1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unit1.setAdapter(unit1Adapter);
		unit1.setOnItemSelectedListener(this);
		
		// currentUnitTypeId is set from this selection, so when the spinner's selection callback
		// later runs it finds the type unchanged and keeps the unit2 list built below.
		unit1.setSelection(unit1Adapter.getPosition(defaultUnitId));
    	currentUnitTypeId = unit1Adapter.getItem(unit1.getSelectedItemPosition()).getUnitTypeId();
    	
    	dbAdapter.open();
    	units = dbAdapter.findAllUnitsByType(currentUnitTypeId);
    	dbAdapter.close();
    	
    	units = InsertUnitSeparators(units);
    	
    	unit2Adapter = new DropdownAdapter<Unit>(getActivity(), android.R.layout.simple_spinner_item, units, true, true);
		unit2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unit2.setAdapter(unit2Adapter);
		unit2.setOnItemSelectedListener(this);
		
		// Unit2 holds only units of unit1's type, plus one separator at position 0.
		unit2.setSelection(unit2Adapter.getPosition(defaultUnitId));
	}
	
	/**
	 * Checks the six inputs in a fixed order (price 1, bulk 1, quantity 1, price 2, bulk 2,
	 * quantity 2); the first failure shows a toast, focuses that field and stops, so later fields
	 * are not checked. Returns true only when all six pass.
	 */
	private boolean checkDisplay() {
		boolean ok = false;
		
		// PRICE 1
		String price1 = this.price1.getText().toString().trim();
		// A lone "." is rejected before parsing because Double.parseDouble(".") throws
		// NumberFormatException; zero and negative values are rejected by the <= 0 test.
		if (!price1.isEmpty() && !price1.equals(".") && !(Double.parseDouble(price1) <= 0)) {	
			// BULK QUANTITY 1
			String bulkQuantity1 = this.bulkQuantity1.getText().toString().trim();
			// Bulk quantity is checked even while its row is hidden. refreshDisplay sets it to
			// "1", so hidden fields still pass; comparePrice divides by 1 while they are hidden.
			if (!bulkQuantity1.isEmpty() && Integer.parseInt(bulkQuantity1) > 0) {
				// QUANTITY 1
				String quantity1 = this.quantity1.getText().toString().trim();
				if (!quantity1.isEmpty() && !quantity1.equals(".") && !(Double.parseDouble(quantity1) <= 0)) {
					// PRICE 2
					String price2 = this.price2.getText().toString().trim();
					if (!price2.isEmpty() && !price2.equals(".") && !(Double.parseDouble(price2) <= 0)) {	
						// BULK QUANTITY 2
						String bulkQuantity2 = this.bulkQuantity2.getText().toString().trim();
						if (!bulkQuantity2.isEmpty() && Integer.parseInt(bulkQuantity2) > 0) {
							// QUANTITY 2
							String quantity2 = this.quantity2.getText().toString().trim();
							if (!quantity2.isEmpty() && !quantity2.equals(".") && !(Double.parseDouble(quantity2) <= 0)) {
								ok = true;
							} else {
								Helper.showToast(getActivity(), R.string.toast_item_enter_quantity);
								this.quantity2.requestFocus();
							}
						} else {
							Helper.showToast(getActivity(), R.string.toast_item_enter_bulk_quantity);
							this.bulkQuantity2.requestFocus();
						}
					} else {
						Helper.showToast(getActivity(), R.string.toast_item_enter_price);
						this.price2.requestFocus();
					}
				} else {
					Helper.showToast(getActivity(), R.string.toast_item_enter_quantity);
					this.quantity1.requestFocus();
				}
			} else {
				Helper.showToast(getActivity(), R.string.toast_item_enter_bulk_quantity);
				this.bulkQuantity1.requestFocus();
			}
		} else {
			Helper.showToast(getActivity(), R.string.toast_item_enter_price);
			this.price1.requestFocus();
		}
		
		return ok;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multipack_item:
			// Hiding the bulk rows does not clear their text; comparePrice ignores it by using 1
			// while the box is unchecked.
			if (bulkQuantity.isChecked()) {
				bulkLayout1.setVisibility(View.VISIBLE);
				bulkLayout2.setVisibility(View.VISIBLE);
			} else {
				bulkLayout1.setVisibility(View.GONE);
				bulkLayout2.setVisibility(View.GONE);
			}
			break;
		case R.id.button_reset:
			refreshDisplay();
			break;
		case R.id.button_compare:
			if (checkDisplay()) {
				comparePrice();
			}
			break;
		}
	}
	
	/**
	 * Unit price is price divided by quantity, then by the bulk count. Example: price 6, quantity
	 * 500, bulk count 2 gives 6 / 500 / 2 = 0.006.
	 */
	private void comparePrice() {
		double price1 = Double.parseDouble(this.price1.getText().toString().trim());
	    double quantity1 = Double.parseDouble(this.quantity1.getText().toString().trim());
	    long bulkQuantity1 = bulkQuantity.isChecked() ? Long.parseLong(this.bulkQuantity1.getText().toString().trim()) : 1;
	    double unitPrice1 = (price1 / quantity1) / bulkQuantity1;
	    long unitId1 = unit1Adapter.getItem(this.unit1.getSelectedItemPosition()).getId();
	    
	    double price2 = Double.parseDouble(this.price2.getText().toString().trim());
	    double quantity2 = Double.parseDouble(this.quantity2.getText().toString().trim());
	    long bulkQuantity2 = bulkQuantity.isChecked() ? Long.parseLong(this.bulkQuantity2.getText().toString().trim()) : 1;
	    double unitPrice2 = (price2 / quantity2) / bulkQuantity2;
	    long unitId2 = unit2Adapter.getItem(this.unit2.getSelectedItemPosition()).getId();
	    
	    double convertedUnitPrice = 0;
	    
	    // Identical unit ids need no conversion; otherwise the stored factor for the (unitId1,
	    // unitId2) pair divides item one's unit price, e.g. 0.5 with a factor of 2 gives 0.25,
	    // which is then compared with unitPrice2.
	    if (unitId1 == unitId2) {
	    	convertedUnitPrice = unitPrice1;
	    } else {
	    	dbAdapter.open();
			UnitConversion unitConversion = dbAdapter.getUnitConversion(unitId1, unitId2);
			dbAdapter.close();
	    	double conversionFactor = unitConversion.getConversionFactor();
	    	convertedUnitPrice = unitPrice1 / conversionFactor;
	    }
	    
	    // The displayed prices are the unconverted unit prices, each shown with its own unit's
	    // short name; convertedUnitPrice is used only for the comparison below.
	    itemResults.setVisibility(View.VISIBLE);
	    item1Unit.setText(Helper.formatUnitPrice(getActivity(),
				unitPrice1,
				LanguageHelper.getUnitShortName(getActivity(), unitId1),
				language,
				unitPriceDecimals));
	    item2Unit.setText(Helper.formatUnitPrice(getActivity(),
				unitPrice2,
				LanguageHelper.getUnitShortName(getActivity(), unitId2),
				language,
				unitPriceDecimals));
	    
	    // Each percentage uses a different base: the cheaper item's saving is taken against the
	    // dearer price, the dearer item's excess against the cheaper one. Example: converted 2 and
	    // unitPrice2 2.5 give a difference of 0.5, so item one shows 20 (0.5 / 2.5 × 100) cheaper
	    // and item two 25 (0.5 / 2 × 100) more expensive.
	    if (convertedUnitPrice < unitPrice2) {
			item1.setBackgroundResource(R.color.green_background);
			item1Result.setTextColor(getResources().getColor(R.color.green_background));
			
			double difference = unitPrice2 - convertedUnitPrice;
			double percentageDiff = (difference / unitPrice2) * 100;
			item1Result.setText(String.valueOf(Helper.round(percentageDiff, 2)) + getResources().getString(R.string.percent_cheaper));
			
			item2.setBackgroundResource(R.color.red_background);
			item2Result.setTextColor(getResources().getColor(R.color.red_background));
			
			percentageDiff = (difference / convertedUnitPrice) * 100;
			item2Result.setText(String.valueOf(Helper.round(percentageDiff, 2)) + getResources().getString(R.string.percent_more_expensive));
			
		} else if (convertedUnitPrice == unitPrice2) {
			item1.setBackgroundResource(R.color.white_background);
			item1Result.setTextColor(Color.BLACK);
			item1Result.setText(getResources().getString(R.string.same_unit_price));
			
			item2.setBackgroundResource(R.color.white_background);
			item2Result.setTextColor(Color.BLACK);
			item2Result.setText(getResources().getString(R.string.same_unit_price));
			
		} else {
			item1.setBackgroundResource(R.color.red_background);
			item1Result.setTextColor(getResources().getColor(R.color.red_background));
			
			double difference = convertedUnitPrice - unitPrice2;
			double percentageDiff = (difference / unitPrice2) * 100;
			item1Result.setText(String.valueOf(Helper.round(percentageDiff, 2)) + getResources().getString(R.string.percent_more_expensive));
			
			item2.setBackgroundResource(R.color.green_background);
			item2Result.setTextColor(getResources().getColor(R.color.green_background));
			
			percentageDiff = (difference / convertedUnitPrice) * 100;
			item2Result.setText(String.valueOf(Helper.round(percentageDiff, 2)) + getResources().getString(R.string.percent_cheaper));
		}
	}

	

	/**
	 * Walks the list in order and inserts a separator Unit, carrying the type's name,
	 * UNIT_SEPARATOR_ID and the type id, before the first unit of each run of equal type ids.
	 * Example: types [1, 1, 2] become [sep 1, u, u, sep 2, u]. Runs are consecutive only, so a
	 * type that reappears after another gets a second separator. An empty input is returned as the
	 * same list.
	 */
	private List<Unit> InsertUnitSeparators(List<Unit> units) {
		List<Unit> unitsWithSeparators = new ArrayList<Unit>();;
		
		if (units.isEmpty()) {
			unitsWithSeparators = units;
		} else {
			// Starting at -1 makes the first unit always get a separator, provided no unit type
			// has id -1.
			long previousUnitTypeId = -1;
	    	int i = 0;
	    	// The do-while is reached only for a non-empty list, so units.get(0) exists.
	    	do {
	    		long currentUnitTypeId = units.get(i).getUnitTypeId();
	    		if (currentUnitTypeId != previousUnitTypeId) {
	    			dbAdapter.open();
	    			String currentUnitTypeName = dbAdapter.findUnitTypeName(currentUnitTypeId);
	    			dbAdapter.close();
	    			
	    			Unit unitSeparator = new Unit();
	    			unitSeparator.setName(currentUnitTypeName);
	    			unitSeparator.setId(DBOpenHelper.UNIT_SEPARATOR_ID);
	    			unitSeparator.setUnitTypeId(currentUnitTypeId);
	    			unitsWithSeparators.add(unitSeparator);
	    			unitsWithSeparators.add(units.get(i));
	    			previousUnitTypeId = currentUnitTypeId;
	    		} else {
	    			unitsWithSeparators.add(units.get(i));
	    		}
	    		i++;
	    	} while (i < units.size());
		}
		
		return unitsWithSeparators;
	}

	/**
	 * Fires for both spinners but always reads unit1, so a change in unit2 sees the same type and
	 * does nothing. When unit1's type changes, unit2 is rebuilt from that type's units and
	 * position 1 is selected, because position 0 is the single separator inserted ahead of them.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		long unitTypeId = unit1Adapter.getItem(unit1.getSelectedItemPosition()).getUnitTypeId();
        if (unitTypeId != currentUnitTypeId) {
        	dbAdapter.open();
        	units = dbAdapter.findAllUnitsByType(unitTypeId);
        	dbAdapter.close();
        	currentUnitTypeId = unitTypeId;
        	
        	units = InsertUnitSeparators(units);
        	
        	unit2Adapter = new DropdownAdapter<Unit>(getActivity(), android.R.layout.simple_spinner_item, units, true, true);
	    	unit2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	unit2.setAdapter(unit2Adapter);
	    	unit2.setOnItemSelectedListener(this);
        	unit2.setSelection(1);
        }
	}

	/**
	 * No selection change means no list to rebuild, so nothing is done.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
