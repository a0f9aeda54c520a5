/*
 * Binds each shopping list to a row showing its name, last used date, total item count and a line
 * about the items still outstanding. Row views are reused through a holder kept in the view tag.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.model.ShoppingList;

import java.util.List;

public class ShoppingListAdapter extends ArrayAdapter<ShoppingList> {
	private Context context;
	private List<ShoppingList> shoppingLists;

	public ShoppingListAdapter(Context c, List<ShoppingList> objects) {
		// The resource id given to the superclass is not used, since getView inflates its own
		// layout.
		super(c, android.R.id.content, objects);
		this.context = c;
		this.shoppingLists = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShoppingList shoppingList = shoppingLists.get(position);
		ShoppingListViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem_shopping_list, null);
			viewHolder = new ShoppingListViewHolder();
			viewHolder.tvShoppingListName = (TextView) convertView.findViewById(R.id.shopping_list_name);
			viewHolder.tvLastUsedDate = (TextView) convertView.findViewById(R.id.last_used_date);
			viewHolder.tvItemCount = (TextView) convertView.findViewById(R.id.item_count);
			viewHolder.tvOutstandingItemCount = (TextView) convertView.findViewById(R.id.outstanding_item_count_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShoppingListViewHolder) convertView.getTag();
		}

		viewHolder.tvShoppingListName.setText(shoppingList.getName());
		viewHolder.tvLastUsedDate.setText(Helper.stringToDateFormat(shoppingList.getLastUsedDate()));
		// String.valueOf stops setText from treating the count as a string resource id.
		viewHolder.tvItemCount.setText(String.valueOf(shoppingList.getItemCount()));
		int outstandingItemCount = shoppingList.getOutstandingItemCount();
		// Zero shows the fixed no-outstanding text in black, and one shows the singular string in
		// red. Anything else, for example 4, shows the number followed by the items_outstanding
		// string in red, and negative counts also take that last branch. The color is set in every
		// branch because a recycled row keeps its previous color.
		if (outstandingItemCount == 0) {
			viewHolder.tvOutstandingItemCount.setText(R.string.no_items_outstanding);
			viewHolder.tvOutstandingItemCount.setTextColor(Color.parseColor("#000000"));
		} else if (outstandingItemCount == 1) {
			viewHolder.tvOutstandingItemCount.setText(R.string.one_item_outstanding);
			viewHolder.tvOutstandingItemCount.setTextColor(Color.parseColor("#fb2222"));
		} else {
			viewHolder.tvOutstandingItemCount.setText(outstandingItemCount + context.getResources().getString(R.string.items_outstanding));
			viewHolder.tvOutstandingItemCount.setTextColor(Color.parseColor("#fb2222"));
		}

		return convertView;
	}

	static class ShoppingListViewHolder {
		private TextView tvShoppingListName;
		private TextView tvLastUsedDate;
		private TextView tvItemCount;
		private TextView tvOutstandingItemCount;
	}
}
