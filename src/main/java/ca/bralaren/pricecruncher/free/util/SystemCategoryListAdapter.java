/*
 * Lists categories with a toggle on each row that enables or disables the category and writes the
 * change to the database at once. getView reuses rows through a holder tag, shows the category
 * name from LanguageHelper, and checks the toggle when the disabled flag is 0. A click flips the
 * flag on the Category object and saves it through a DBAdapter that is opened and closed within
 * that click.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.db.DBAdapter;
import ca.bralaren.pricecruncher.free.model.Category;

import java.util.List;

public class SystemCategoryListAdapter extends ArrayAdapter<Category> {

	private Context context;
	private List<Category> categories;
	private DBAdapter dbAdapter;

	public SystemCategoryListAdapter(Context context, List<Category> categories) {
		super(context, android.R.id.content, categories);
		this.context = context;
		this.categories = categories;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Category category = categories.get(position);
		SystemCategoryListViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem_system_category, null);

			holder = new SystemCategoryListViewHolder();
			holder.setTvCategoryName((TextView) convertView.findViewById(R.id.category_name));
			holder.setTBDisabled((ToggleButton) convertView.findViewById(R.id.toggle_disable));
			holder.getTBDisabled().setTag(category.getId());

			convertView.setTag(holder);
		} else {
			holder = (SystemCategoryListViewHolder) convertView.getTag();
		}

		holder.getTvCategoryName().setText(LanguageHelper.getCategoryName(context, category.getId()));
		// A checked toggle means enabled: a disabled flag of 0 checks it, and any other value
		// leaves it unchecked.
		holder.getTBDisabled().setChecked(category.getDisabledFlag() == 0);
		
		// The listener is set again on every bind so a recycled toggle acts on the category shown
		// now, not the one its row was first inflated for.
		holder.getTBDisabled().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Flag 1 becomes 0 and any other value becomes 1. Updating the model first keeps
				// the next bind in line with the value written to the database.
				if (category.getDisabledFlag() == 1){
					category.setDisabledFlag(0);
				} else {
					category.setDisabledFlag(1);
				}
				
				// Each click makes a new DBAdapter, opens it for this one update and closes it
				// right after.
				dbAdapter = new DBAdapter(context);
				dbAdapter.open();
				dbAdapter.updateCategoryDisabledFlag(category.getId(), category.getDisabledFlag());
				dbAdapter.close();
			}
		});
		
		return convertView;
	}

	static class SystemCategoryListViewHolder {
		private TextView tvCategoryName;
		private ToggleButton tbDisabled;
		
		public TextView getTvCategoryName() {
			return tvCategoryName;
		}

		public void setTvCategoryName(TextView tvCategoryName) {
			this.tvCategoryName = tvCategoryName;
		}

		public ToggleButton getTBDisabled() {
			return tbDisabled;
		}

		public void setTBDisabled(ToggleButton tbDisabled) {
			this.tbDisabled = tbDisabled;
		}
	}
}
