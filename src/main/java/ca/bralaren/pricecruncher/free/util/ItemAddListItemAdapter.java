/*
 * List adapter for picking items to add, mixing category header rows with checkable item rows. A
 * row whose id equals the category separator id is a header: it gets view type 0, is disabled, and
 * shows the category name for its categoryId; every other row is an item with a check mark, name
 * and optional description. getView recycles convertView and its tag holder, relying on the view
 * type to hand back a view of the same kind.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Item;

import java.util.List;

public class ItemAddListItemAdapter extends ArrayAdapter<Item>{
    private Context context;
    private List<Item> items;
    
    //constructor with parameters
    public ItemAddListItemAdapter(Context context, List<Item> items){
        // The resource id given to the parent is not used for inflation because getView is
        // overridden.
        super(context, android.R.id.content, items);
        this.context = context;
        this.items = items;
    }    
    
    @Override
    public int getViewTypeCount(){
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position){
    	return items.get(position).getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID ? 0 : 1;
    }
    
    @Override
    public int getCount(){
       return items.size();
    }
    
    @Override
    public boolean isEnabled(int position){
    	if(items.get(position).getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID)
    		return false;
    	else
    		return true;
    }    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	View view;
    	Item listItem = items.get(position);
    	ItemListViewHolder holder;
    	
    	// New rows are inflated with a null parent and get a holder tagged on them, so later
    	// recycles skip findViewById.
    	if (convertView == null){
    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		if(listItem.getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID){
    			view = vi.inflate(R.layout.listitem_item_price_header, null);
    			
        		holder = new ItemListViewHolder();
    			holder.setTvCategoryName((TextView)view.findViewById(R.id.category_name));
        		
        		view.setTag(holder);    			
    		}else{
	            view = vi.inflate(R.layout.listitem_item_add, null);
	            
	    		holder = new ItemListViewHolder();
	    		holder.setCkItemChecked((CheckedTextView)view.findViewById(R.id.item_completed_checkbox));
	    		holder.setTvItemName((TextView)view.findViewById(R.id.item_name));
	    		holder.setTvItemDescription((TextView)view.findViewById(R.id.item_description));
	    		
	    		view.setTag(holder);
    		}
    	}else{
    		view = convertView;
    		holder = (ItemListViewHolder) view.getTag();
    	}
    		
		if(listItem.getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID){
			holder.getTvCategoryName().setText(LanguageHelper.getCategoryName(context, listItem.getCategoryId()));
		}else{
			// An item shows as checked when its active flag is 0.
			holder.getCkItemChecked().setChecked(listItem.getActiveFlag() == 0 ? true : false);
			holder.getTvItemName().setText(listItem.getName());
			holder.getTvItemDescription().setText(listItem.getDescription());
			
			// getDescription must not return null here; an empty description hides the view with
			// GONE so it takes no space in the row.
			if(listItem.getDescription().isEmpty())
				holder.getTvItemDescription().setVisibility(View.GONE);
			else
				holder.getTvItemDescription().setVisibility(View.VISIBLE);
		}
    	
    	return view;
	}    	  
}
