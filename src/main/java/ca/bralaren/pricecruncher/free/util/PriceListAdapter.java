/*
 * Binds a list of prices to a list view, one row per price, all drawn from a single row layout.
 * Each row shows the price with its quantity and unit, the unit price with the number of decimals
 * stored in preferences, a sale icon, the date, and an optional store and brand. The price and
 * unit price turn green when the row is flagged cheapest. The custom unit name given to the
 * constructor is used for every row whose unit type is the item type, so all such rows share one
 * label.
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
import ca.bralaren.pricecruncher.free.model.Price;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class PriceListAdapter extends ArrayAdapter<Price> {
	private Context context;
	private List<Price> prices;
	/**
	 * Label for item-type units. When a row is bound, a null or empty value falls back to the
	 * generic custom unit string.
	 */
	String customUnitName;
	String language;
	SharedPreferences pref;
	int unitPriceDecimals;

	public PriceListAdapter(Context c, List<Price> objects, String customUnitName) {
		// The resource id given to the superclass is not used for inflation, because getView
		// inflates the price layout itself.
		super(c, android.R.id.content, objects);
		this.context = c;
		this.prices = objects;
		this.customUnitName = customUnitName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Price price = prices.get(position);
		PriceListViewHolder viewHolder;
		String unitName;
		String unitShortName;

		// There is only one view type, so any recycled view carries a PriceListViewHolder in its
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_price, null);
			viewHolder = new PriceListViewHolder();
			viewHolder.ivSale = (ImageView) convertView.findViewById(R.id.sale_icon);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.price);
			viewHolder.tvUnitPrice = (TextView) convertView.findViewById(R.id.unit_price);
			viewHolder.tvPriceDate = (TextView) convertView.findViewById(R.id.price_date);
			viewHolder.tvStore = (TextView) convertView.findViewById(R.id.store_name);
			viewHolder.tvBrand = (TextView) convertView.findViewById(R.id.brand_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PriceListViewHolder) convertView.getTag();
		}

		// 99 is the custom unit type
		if (price.getUnitTypeId() == DBOpenHelper.UNIT_TYPE_ITEM) {
			// Example: with an English locale and a name other than the unit_each string, the long
			// form becomes that name plus the plural string. unitShortName keeps the singular form
			// for the unit price text.
			unitShortName = this.customUnitName;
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
			unitName = LanguageHelper.getUnitShortName(context, price.getUnitId());
			unitShortName = unitName;
		}

		// Formats amounts in the currency LanguageHelper returns for this context, and a new
		// formatter is made on each bind.
		NumberFormat nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(context));

		// Bulk prices go through Html.fromHtml so "<b>Nx</b>" renders bold, with the unit name
		// escaped so that markup characters in it show literally, as in the plain text otherwise.
		if (price.getBulkQuantity() > 1) {
			viewHolder.tvPrice.setText(Html.fromHtml(nf.format(price.getPrice()) + context.getResources().getString(R.string.slash_space) + "<b>" + price.getBulkQuantity() + context.getResources().getString(R.string.x) + "</b>" + price.getQuantity() + context.getResources().getString(R.string.space) + TextUtils.htmlEncode(unitName)));
		} else {
			viewHolder.tvPrice.setText(nf.format(price.getPrice()) + context.getResources().getString(R.string.slash_space) + price.getQuantity() + context.getResources().getString(R.string.space) + unitName);
		}

		// Get the device's language
		String language = Locale.getDefault().getLanguage();
		
		pref = getContext().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE);
		// Defaults to 2 decimals when the preference has never been written. It is read on each
		// bind, so a change applies on redraw.
		unitPriceDecimals = pref.getInt("unit_price_decimals", 2);

		viewHolder.tvUnitPrice.setText(Helper.formatUnitPrice(getContext(), price.getUnitPrice(), unitShortName, language, unitPriceDecimals));
		// Only a sale flag of 1 shows the icon.
		if (price.getSaleFlag() == 1) {
			viewHolder.ivSale.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivSale.setVisibility(View.GONE);
		}
		viewHolder.tvPriceDate.setText(Helper.stringToDateFormat(price.getPriceDate()));

		// A missing store or an empty brand hides and clears its view, so a recycled row does not
		// keep the previous price's text.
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

		// Both colors are set in each branch, because a recycled view that last showed the
		// cheapest price would otherwise stay green.
		if (price.getCheapestFlag() == 1) {
			viewHolder.tvPrice.setTextColor(Color.parseColor("#009900"));
			viewHolder.tvUnitPrice.setTextColor(Color.parseColor("#009900"));
		} else {
			viewHolder.tvPrice.setTextColor(Color.parseColor("#000000"));
			viewHolder.tvUnitPrice.setTextColor(Color.parseColor("#000000"));
		}

		return convertView;
	}

	static class PriceListViewHolder {
		private ImageView ivSale;
		private TextView tvPrice;
		private TextView tvUnitPrice;
		private TextView tvPriceDate;
		private TextView tvStore;
		private TextView tvBrand;
	}
}
