package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.model.Category;

import java.util.List;

/**
 * Adapter for the custom category list, showing one category name per row. The default
 * getItemId (the position) is kept, as CategoryListActivity uses it as a list index.
 */
public class CategoryListAdapter extends ArrayAdapter<Category> {
	private Context context;
	private List<Category> categories;

	public CategoryListAdapter(Context context, List<Category> categories) {
		super(context, android.R.id.content, categories);
		this.context = context;
		this.categories = categories;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Category category = categories.get(position);
		CategoryListViewHolder holder;
		// Inflates and caches the name view only for new rows; recycled rows reuse the holder kept
		// in the view tag.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem_category, null);

			holder = new CategoryListViewHolder();
			holder.tvCategory = (TextView) convertView.findViewById(R.id.category_name);

			convertView.setTag(holder);
		} else {
			holder = (CategoryListViewHolder) convertView.getTag();
		}

		holder.tvCategory.setText(category.getName());

		return convertView;
	}

	/**
	 * Holds the category name view so findViewById runs once per inflated row.
	 */
	static class CategoryListViewHolder {
		private TextView tvCategory;
	}
}
