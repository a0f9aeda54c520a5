/*
 * Holds the child views of one shopping list row so ShoppingListItemAdapter can rebind a recycled
 * row without looking its views up again. A holder is stored as its row's tag, filled once when
 * the row is inflated, and read through the getters on every later bind. Which fields get set
 * depends on the row's layout: a completed separator sets only tvSeparatorName, a category header
 * only tvCategoryName, and an item row every other field, with the rest left null.
 */
package ca.bralaren.pricecruncher.free.util;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShoppingListItemViewHolder {
	/**
	 * Header labels; at most one of the two is set, and only on separator rows.
	 */
	private TextView tvSeparatorName, tvCategoryName;
	/**
	 * The tappable area that opens price comparison, and the completed mark whose checked state
	 * decides the grey strike-through style.
	 */
	private LinearLayout priceSection;
	private CheckedTextView ckItemChecked;
	/**
	 * Item-row views; they are null on either separator layout, so callers must check the row type
	 * before using them.
	 */
	private TextView tvItemName, tvItemDescription, tvItemQuantity, tvEstimatedCost,  tvPrice, tvUnitPrice, tvPriceDate, tvStore, tvBrand;
	private ImageView ivSale;
	
	public TextView getTvSeparatorName() {
		return tvSeparatorName;
	}
	public void setTvSeparatorName(TextView tvSeparatorName) {
		this.tvSeparatorName = tvSeparatorName;
	}
	public TextView getTvCategoryName() {
		return tvCategoryName;
	}
	public void setTvCategoryName(TextView tvCategoryName) {
		this.tvCategoryName = tvCategoryName;
	}
	public LinearLayout getPriceSection() {
		return priceSection;
	}
	public void setPriceSection(LinearLayout priceSection) {
		this.priceSection = priceSection;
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
	public TextView getTvItemQuantity() {
		return tvItemQuantity;
	}
	public void setTvItemQuantity(TextView tvItemQuantity) {
		this.tvItemQuantity = tvItemQuantity;
	}	
	public TextView getTvEstimatedCost() {
		return tvEstimatedCost;
	}
	public void setTvEstimatedCost(TextView tvEstimatedCost) {
		this.tvEstimatedCost = tvEstimatedCost;
	}
	public ImageView getIvSale() {
		return ivSale;
	}
	public void setIvSale(ImageView ivSale) {
		this.ivSale = ivSale;
	}
	public TextView getTvPrice() {
		return tvPrice;
	}
	public void setTvPrice(TextView tvPrice) {
		this.tvPrice = tvPrice;
	}
	public TextView getTvUnitPrice() {
		return tvUnitPrice;
	}
	public void setTvUnitPrice(TextView tvUnitPrice) {
		this.tvUnitPrice = tvUnitPrice;
	}
	public TextView getTvPriceDate() {
		return tvPriceDate;
	}
	public void setTvPriceDate(TextView tvPriceDate) {
		this.tvPriceDate = tvPriceDate;
	}
	public TextView getTvStore() {
		return tvStore;
	}
	public void setTvStore(TextView tvStore) {
		this.tvStore = tvStore;
	}
	public TextView getTvBrand() {
		return tvBrand;
	}
	public void setTvBrand(TextView tvBrand) {
		this.tvBrand = tvBrand;
	}
	
	
}
