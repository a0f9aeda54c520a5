/*
 * Holds references to a row's category name, checkable text, item name and description views, each
 * exposed through a plain getter and setter pair with no other logic.
 */
package ca.bralaren.pricecruncher.free.util;

import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * Inside ItemListAdapter the name ItemListViewHolder resolves to that adapter's own nested class,
 * not to this one.
 */
public class ItemListViewHolder {
	private TextView tvCategoryName;
	private CheckedTextView ckItemChecked;
	private TextView tvItemName;
	private TextView tvItemDescription;

	public TextView getTvCategoryName() {
		return tvCategoryName;
	}

	public void setTvCategoryName(TextView tvCategoryName) {
		this.tvCategoryName = tvCategoryName;
	}

	public CheckedTextView getCkItemChecked() {
		return ckItemChecked;
	}

	public void setCkItemChecked(CheckedTextView ckItemChecked) {
		this.ckItemChecked = ckItemChecked;
	}

	public TextView getTvItemName() {
		return tvItemName;
	}

	public void setTvItemName(TextView tvItemName) {
		this.tvItemName = tvItemName;
	}
	
	public TextView getTvItemDescription() {
		return tvItemDescription;
	}

	public void setTvItemDescription(TextView tvItemDescription) {
		this.tvItemDescription = tvItemDescription;
	}
}
