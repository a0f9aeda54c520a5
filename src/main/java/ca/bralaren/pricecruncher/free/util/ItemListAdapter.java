/*
 * Feeds a list view with item rows and category header rows kept together in one flat list. A row
 * whose item id equals DBOpenHelper.CATEGORY_SEPARATOR_ID is treated as a header throughout: it
 * gets its own view type, is disabled, and uses the header layout to show only the category name.
 * Every other row shows the item's name and description plus its best price. For that price
 * getView builds the unit label, the currency text, the unit price, the date, the store and the
 * brand. Recycled row views carry a holder in their tag, so each bind rewrites every field it uses
 * instead of trusting what is already there.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.ItemPrice;
import ca.bralaren.pricecruncher.free.model.Price;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ItemListAdapter extends ArrayAdapter<ItemPrice> {
	private Context context;
	/**
	 * Position lookups in this adapter read this list directly rather than going through the
	 * superclass.
	 */
	private List<ItemPrice> itemPrices;
	
	/**
	 * Rebuilt from the app's currency on every priced row bind; no value carries over between
	 * rows.
	 */
	NumberFormat nf;
	String language;
	SharedPreferences pref;
	/**
	 * Read from shared preferences on each priced bind, so a changed setting shows the next time a
	 * row is drawn.
	 */
	int unitPriceDecimals;

	public ItemListAdapter(Context c, List<ItemPrice> objects) {
		// The resource id handed to the superclass is never used to inflate rows, because getView
		// inflates its own layouts.
		super(c, android.R.id.content, objects);
		this.context = c;
		this.itemPrices = objects;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the list reuse header views only for header rows and item views only
		// for item rows, which the getTag cast and holder fields in getView depend on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Returned values must stay within 0 to getViewTypeCount() minus one.
		return (itemPrices.get(position).getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID) ? 0 : 1; // 0 is header, 1 is item list item
	}

	@Override
	public int getCount() {
		return itemPrices.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report themselves disabled, so the list does not let them be clicked or
		// selected.
		return itemPrices.get(position).getItem().getId() != DBOpenHelper.CATEGORY_SEPARATOR_ID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemPrice itemPrice = itemPrices.get(position);
		ItemListViewHolder viewHolder;
		String unitName;
		String unitShortName;

		// A view is inflated only when none is offered for reuse, and the layout is chosen by the
		// same separator test as getItemViewType.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (itemPrice.getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID) {
				convertView = vi.inflate(R.layout.listitem_item_price_header, null);
				viewHolder = new ItemListViewHolder();
				viewHolder.tvCategoryName = (TextView) convertView.findViewById(R.id.category_name);
				convertView.setTag(viewHolder);
			} else {
				convertView = vi.inflate(R.layout.listitem_item_price, null);
				viewHolder = new ItemListViewHolder();
				viewHolder.tvItemName = (TextView) convertView.findViewById(R.id.item_name);
				viewHolder.tvItemDescription = (TextView) convertView.findViewById(R.id.item_description);
				viewHolder.ivSale = (ImageView) convertView.findViewById(R.id.sale_icon);
				viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.price);
				viewHolder.tvUnitPrice = (TextView) convertView.findViewById(R.id.unit_price);
				viewHolder.tvPriceDate = (TextView) convertView.findViewById(R.id.price_date);
				viewHolder.tvStore = (TextView) convertView.findViewById(R.id.store_name);
				viewHolder.tvBrand = (TextView) convertView.findViewById(R.id.brand_name);
				convertView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ItemListViewHolder) convertView.getTag();
		}
		
		if (itemPrice.getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID) {
			viewHolder.tvCategoryName.setText(LanguageHelper.getCategoryName(context, itemPrice.getItem().getCategoryId()));
		} else {
			viewHolder.tvItemName.setText(itemPrice.getItem().getName());
			
			viewHolder.tvItemDescription.setText(itemPrice.getItem().getDescription());
			// An empty description hides the view so the row collapses. Visibility is set in both
			// cases because a recycled view may still be hidden.
			if (itemPrice.getItem().getDescription().isEmpty()) {
				viewHolder.tvItemDescription.setVisibility(View.GONE);
			} else {
				viewHolder.tvItemDescription.setVisibility(View.VISIBLE);
			}
			
			Price price = itemPrice.getBestPrice();
			
			// Without a best price the item has no purchase history, and the else branch clears
			// every price field a recycled view might still show.
			if (price != null) {
				// 99 is the custom unit type
				if (price.getUnitTypeId() == DBOpenHelper.UNIT_TYPE_ITEM) {
					// A missing or empty custom name falls back to the generic custom unit string.
					// In English the long name gets the plural string appended unless it equals
					// the unit_each string. For example, a name equal to unit_each stays as it is,
					// while any other name becomes that name plus the plural text. The short form
					// stays singular for the unit price.
					unitShortName = itemPrice.getItem().getCustomUnitName();
					if (unitShortName != null) {
						if (unitShortName.isEmpty()) {
							unitShortName = context.getResources().getString(R.string.unit_short_name_custom);
						}
					} else {
						unitShortName = context.getResources().getString(R.string.unit_short_name_custom);
					}
					unitName = unitShortName;
					
					if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
						if (!unitName.equals(context.getResources().getString(R.string.unit_each))) {
							unitName = unitName + context.getResources().getString(R.string.plural);
						}
					}
				} else {
					// Standard units use one localized short name for both the price line and the
					// unit price.
					unitName = LanguageHelper.getUnitShortName(context, price.getUnitId());
					unitShortName = unitName;
				}
				
				nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(context));
				
				// A bulk quantity of 2 or more renders as price, slash, bold count and x, then
				// quantity and unit, through HTML with the unit name escaped. A bulk quantity of 1
				// or less gives plain text with no count.
				if (price.getBulkQuantity() > 1) {
					viewHolder.tvPrice.setText(Html.fromHtml(nf.format(price.getPrice()) + context.getResources().getString(R.string.slash_space) + "<b>" + price.getBulkQuantity() + context.getResources().getString(R.string.x) + "</b>" + price.getQuantity() + context.getResources().getString(R.string.space) + TextUtils.htmlEncode(unitName)));
				} else {
					viewHolder.tvPrice.setText(nf.format(price.getPrice()) + context.getResources().getString(R.string.slash_space) + price.getQuantity() + context.getResources().getString(R.string.space) + unitName);
				}
				
				// Only a flag value of 1 shows the sale icon; any other value hides it.
				if (price.getSaleFlag() == 1) {
					viewHolder.ivSale.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivSale.setVisibility(View.GONE);
				}
		
				// Get the device's language
				String language = Locale.getDefault().getLanguage();
				
				pref = getContext().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
				// Defaults to 2 decimals when the setting has never been saved.
				unitPriceDecimals = pref.getInt("unit_price_decimals", 2);
		
				viewHolder.tvUnitPrice.setText(Helper.formatUnitPrice(getContext(), price.getUnitPrice(), unitShortName, language, unitPriceDecimals));
				// Green marks a real unit price. The no-history branch turns the same view red, so
				// the color must be set on every bind.
				viewHolder.tvUnitPrice.setTextColor(Color.parseColor("#009900"));
				viewHolder.tvPriceDate.setText(Helper.stringToDateFormat(price.getPriceDate()));
				
				// A missing store or brand is hidden and cleared so a recycled row does not show
				// another item's values.
				if (price.getStore() != null) {
					viewHolder.tvStore.setVisibility(View.VISIBLE);
					viewHolder.tvStore.setText(price.getStore().getName());
				} else {
					viewHolder.tvStore.setVisibility(View.GONE);
					viewHolder.tvStore.setText(null);
				}
				
				if (price.getBrand().isEmpty()) {
					viewHolder.tvBrand.setVisibility(View.GONE);
					viewHolder.tvBrand.setText(null);
				} else {
					viewHolder.tvBrand.setVisibility(View.VISIBLE);
					viewHolder.tvBrand.setText(price.getBrand());
				}
			} else {
				viewHolder.tvPrice.setText(null);
				viewHolder.ivSale.setVisibility(View.GONE);
				viewHolder.tvUnitPrice.setText(R.string.no_purchase_history_text);
				viewHolder.tvUnitPrice.setTextColor(Color.parseColor("#fb2222"));
				viewHolder.tvPriceDate.setText(null);
				viewHolder.tvStore.setVisibility(View.GONE);
				viewHolder.tvStore.setText(null);
				viewHolder.tvBrand.setVisibility(View.GONE);
				viewHolder.tvBrand.setText(null);
			}
		}

		return convertView;
	}

	static class ItemListViewHolder {
		private TextView tvCategoryName;
		private TextView tvItemName;
		private TextView tvItemDescription;
		private ImageView ivSale;
		private TextView tvPrice;
		private TextView tvUnitPrice;
		private TextView tvPriceDate;
		private TextView tvStore;
		private TextView tvBrand;
	}
}
