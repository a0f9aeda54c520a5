/*
 * Spinner adapter that renders dropdown model objects with localized labels. Although generic,
 * every element is cast to DropdownObject, and unit rows further to Unit, so the list must hold
 * only those. getView and getDropDownView both go through getCustomView, which picks the row
 * layout by state and separator id, then sets the text by the element's dropdown type. Rows whose
 * id is the unit separator are disabled and drawn as headers in the open list.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.DropdownObject;
import ca.bralaren.pricecruncher.free.model.Unit;

import java.util.List;

public class DropdownAdapter<T> extends ArrayAdapter<T>{
    private Context context;
    private List<T> values;
    private static final int STATE_PASSIVE = 1;
    private static final int STATE_DROPDOWN = 2;
	boolean headerFlag;
	/**
	 * When true, units show their medium name and separator headers their unit-type short name;
	 * otherwise full names are used.
	 */
	boolean unitMedNameFlag;
    
    //constructor with parameters
    public DropdownAdapter(Context context, int textViewResourceId, List<T> values, boolean headerFlag, boolean unitMedNameFlag){
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
        this.headerFlag = headerFlag;
        this.unitMedNameFlag = unitMedNameFlag;
    }    
    
    @Override
    public int getViewTypeCount(){
    	return 1;
    }
    
    @Override
    public int getCount(){
       return values.size();
    }
    
    @Override
    public T getItem(int position){
       return values.get(position);
    }    
    
    @Override
    public boolean isEnabled(int position){
    	// Separator rows cannot be chosen, so a spinner selection never lands on a group header.
    	if(((DropdownObject)values.get(position)).getId() == DBOpenHelper.UNIT_SEPARATOR_ID)
    		return false;
    	else
    		return true;
    }    
    
    @Override
    public long getItemId(int position){
       // Returns the model's database id rather than the position, which getPosition(long) maps
       // back.
       return ((DropdownObject)values.get(position)).getId();
    }    
    
    /**
     * Linear scan returning the first position whose id matches, or -1 when none does or the list
     * is null; e.g. ids [3, 7, 7] with itemId 7 give 1.
     */
    public int getPosition(long itemId){
    	if(values != null){
	    	for(int i=0;i<values.size();i++){
	    		long currentId = ((DropdownObject)values.get(i)).getId();
	    		if(currentId == itemId){
	    			return i;
	    		}
	    	}
    	}
    	
    	return -1;
    }    
    
    public void changeData(List<T> values){
        // getCount, getItem and getCustomView read this field, so after notifyDataSetChanged the
        // spinner redraws from the new list.
        this.values = values;
        this.notifyDataSetChanged();        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        return getCustomView(position, convertView, parent, STATE_PASSIVE);
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        return getCustomView(position, convertView, parent, STATE_DROPDOWN);
    }
    
    private View getCustomView(int position, View convertView, ViewGroup parent, int state){
    	TextView label = null;
    	View row = null;

    	long id = ((DropdownObject)values.get(position)).getId();
    	
    	if(state == STATE_PASSIVE){
			// The closed spinner gets a fresh bare TextView on each call; convertView is not
			// reused in either state.
			label = new TextView(context);
			//set passive state font to med font size
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_med));    		
    	}else if(state == STATE_DROPDOWN){
    		//use header and header font if id = -200, otherwise item and item font
    		if(id == DBOpenHelper.UNIT_SEPARATOR_ID){
		       	LayoutInflater inflater=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		         // Inflated with attachToRoot false, so the row is handed back to the spinner
		         // rather than added to parent here.
		         row=inflater.inflate(R.layout.spinner_header, parent, false);
		         label = (TextView)row.findViewById(R.id.item_type);
    		}else{
		       	LayoutInflater inflater=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		         row=inflater.inflate(R.layout.spinner_item, parent, false);
		         label=(TextView)row.findViewById(R.id.item_name);
    		}
         }
         
         //set text based on type
         switch(((DropdownObject)values.get(position)).getType()){
         	case DBOpenHelper.DROPDOWN_TYPE_CATEGORY: label.setText(LanguageHelper.getCategoryName(context, id));break;
         	case DBOpenHelper.DROPDOWN_TYPE_UNIT: 
         		// A separator row is labelled by the Unit's unitTypeId, an ordinary unit by its
         		// own id; unitMedNameFlag picks short or medium names versus full names.
         		if(id == DBOpenHelper.UNIT_SEPARATOR_ID){
         			if(unitMedNameFlag)
         				label.setText(LanguageHelper.getUnitTypeShortName(context, ((Unit)values.get(position)).getUnitTypeId()));
         			else
         				label.setText(LanguageHelper.getUnitTypeName(context, ((Unit)values.get(position)).getUnitTypeId()));
         		}else{
         			if(unitMedNameFlag)
         				label.setText(LanguageHelper.getUnitMedName(context, id));
         			else
         				label.setText(LanguageHelper.getUnitName(context, id));
         		}
         		break;
         	case DBOpenHelper.DROPDOWN_TYPE_STORE: 
         		// The select and add-new sentinel ids are localized through LanguageHelper; real
         		// stores show the name stored on the object.
         		if(id == DBOpenHelper.STORE_DROPDOWN_SELECT){
             		label.setText(LanguageHelper.getStoreName(context, id));
         		}else if(id == DBOpenHelper.STORE_DROPDOWN_ADD_NEW){
             		label.setText(LanguageHelper.getStoreName(context, id));
         		}else
         			label.setText(((DropdownObject)values.get(position)).getName());
         		break;
         	case DBOpenHelper.DROPDOWN_TYPE_CURRENCY: label.setText(LanguageHelper.getCurrencyName(context, id));break;
         	case DBOpenHelper.DROPDOWN_TYPE_BEST_PRICE_EXPIRY: label.setText(LanguageHelper.getBestPriceExpiryOptionName(context, id));break;
         	case DBOpenHelper.DROPDOWN_TYPE_SHOPPING_LIST_COST_PRICE: label.setText(LanguageHelper.getShoppingListCostPriceOptionName(context, id));break;
         	case DBOpenHelper.DROPDOWN_TYPE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY: label.setText(LanguageHelper.getShoppingListItemDefaultQuantityOptionName(context, id));break;
         	// Unrecognised types leave the label without text.
         	default: break;
         }
         
         // In the passive state no row was inflated, so the bare label itself is the view
         // returned.
         if(state != STATE_DROPDOWN)
        	 row = label;
         
         return row;
    }
}
