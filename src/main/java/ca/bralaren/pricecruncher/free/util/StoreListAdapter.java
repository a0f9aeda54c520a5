/*
 * Binds each Store in the list to a single-text row showing the store's name. The row layout is
 * inflated only when the ListView offers no recycled view, and the looked-up TextView is kept in a
 * holder stored as the row's tag.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.model.Store;

import java.util.List;

public class StoreListAdapter extends ArrayAdapter<Store> {
	private Context context;
	private List<Store> stores;

	public StoreListAdapter(Context context, List<Store> stores) {
		super(context, android.R.id.content, stores);
		this.context = context;
		this.stores = stores;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Store store = stores.get(position);
		StoreListViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem_store, null);

			holder = new StoreListViewHolder();
			holder.tvStore = (TextView) convertView.findViewById(R.id.store_name);

			convertView.setTag(holder);
		} else {
			// Every row uses the same layout, so a recycled view's tag is a StoreListViewHolder.
			holder = (StoreListViewHolder) convertView.getTag();
		}

		holder.tvStore.setText(store.getName());

		return convertView;
	}

	static class StoreListViewHolder {
		private TextView tvStore;
	}
}
