/*
 * Builds the rows of a shopping list view from ShoppingListItemPrice entries, using one of three
 * layouts per row: a completed-items separator, a category header or a full item row.
 * getViewTypeCount and getItemViewType tell the ListView which layout each position needs, so
 * getView can rely on a recycled convertView already carrying a holder for the same layout. For
 * item rows, getView fills in the name, description, quantity, estimated cost and best recorded
 * price, then greys out and strikes through rows marked completed. Tapping a row's price section
 * saves the list's scroll position in shared preferences and opens ItemCompareActivity for a
 * result.
 */
package ca.bralaren.pricecruncher.free.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ca.bralaren.pricecruncher.free.ItemCompareActivity;
import ca.bralaren.pricecruncher.free.R;
import ca.bralaren.pricecruncher.free.db.DBOpenHelper;
import ca.bralaren.pricecruncher.free.model.Price;
import ca.bralaren.pricecruncher.free.model.ShoppingListItemPrice;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ShoppingListItemAdapter extends ArrayAdapter<ShoppingListItemPrice> {
	private Context context;
	private List<ShoppingListItemPrice> items;
	LinearLayout priceSection, checkboxSection;
	CheckBox checkbox;
	SharedPreferences pref;
	int unitPriceDecimals;
	/**
	 * Currency formatter, rebuilt from LanguageHelper.getCurrency on each item-row bind and used
	 * for both the estimated cost and the price text of that row.
	 */
	NumberFormat nf;
	String language;
	public ShoppingListItemAdapter(Context context, List<ShoppingListItemPrice> items) {
		// ArrayAdapter never inflates this resource id, because getView is overridden and picks
		// its own layouts.
		super(context, android.R.id.content, items);

		this.context = context;
		this.items = items;
	}

	@Override
	public int getViewTypeCount() {
		// Three layouts: 0 is the completed separator, 1 is a category header and 2 is an item
		// row. This count must match the values getItemViewType returns, or the ListView could
		// hand getView a recycled view of the wrong kind.
		return 3;
	}
	
	// Item id -300 marks the completed-items separator, -100 a category header
	@Override
	public int getItemViewType(int position) {
		// Returns 0 or 1 for the two separator ids and 2 for any other id; getView's cast of a
		// recycled view's tag depends on this mapping.
		return (this.items.get(position).getItemPrice().getItem().getId() == DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID ? 0 :
			(this.items.get(position).getItemPrice().getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID ? 1 : 2));		
	}


	/**
	 * Separator entries are counted too, because they sit in the same list as the items.
	 */
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isEnabled(int position) {

		// Both separator kinds report disabled so the ListView does not treat them as clickable or
		// selectable; every other row is enabled.
		return (this.items.get(position).getItemPrice().getItem().getId() == DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID ? false : 
			(this.items.get(position).getItemPrice().getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID ? false : true));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShoppingListItemPrice item = items.get(position);
		ShoppingListItemViewHolder holder;
		// Views are inflated and looked up only when no recycled row is offered; the holder is
		// stored as the view's tag so later binds skip findViewById.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (item.getItemPrice().getItem().getId() == DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID) {
				convertView = vi.inflate(R.layout.listitem_shopping_list_item_completed_header, null);
				holder = new ShoppingListItemViewHolder();
				// Separator holders fill in only one field and leave the item-row fields null,
				// which is why the binding below branches on the same id test.
				holder.setTvSeparatorName((TextView) convertView.findViewById(R.id.completed_items_label));
				convertView.setTag(holder);
			} else if (item.getItemPrice().getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID) {
				convertView = vi.inflate(R.layout.listitem_item_price_header, null);
				holder = new ShoppingListItemViewHolder();
				holder.setTvCategoryName((TextView) convertView.findViewById(R.id.category_name));
				convertView.setTag(holder);
			} else {
				convertView = vi.inflate(R.layout.listitem_shopping_list_item_price, null);
				holder = new ShoppingListItemViewHolder();

				// Prices
				holder.setPriceSection((LinearLayout)convertView.findViewById(R.id.price_section));
				holder.getPriceSection().setTag(position);
				holder.setCkItemChecked((CheckedTextView)convertView.findViewById(R.id.item_completed_checkbox));
				holder.getCkItemChecked().setTag(item.getId());
				holder.setTvItemName((TextView) convertView.findViewById(R.id.item_name));
				holder.setTvItemDescription((TextView) convertView.findViewById(R.id.item_description));
				holder.setTvItemQuantity((TextView) convertView.findViewById(R.id.item_quantity));
				holder.setTvEstimatedCost((TextView) convertView.findViewById(R.id.estimated_cost));
				holder.setIvSale((ImageView) convertView.findViewById(R.id.sale_icon));
				holder.setTvPrice((TextView) convertView.findViewById(R.id.price));
				holder.setTvUnitPrice((TextView) convertView.findViewById(R.id.unit_price));
				holder.setTvPriceDate((TextView) convertView.findViewById(R.id.price_date));
				holder.setTvStore((TextView) convertView.findViewById(R.id.store_name));
				holder.setTvBrand((TextView) convertView.findViewById(R.id.brand_name));
				convertView.setTag(holder);
			}
		} else {
			// The cast matches the row because getItemViewType keeps recycled views within one
			// layout.
			holder = (ShoppingListItemViewHolder) convertView.getTag();
		}

		if (item.getItemPrice().getItem().getId() == DBOpenHelper.COMPLETED_FLAG_SEPARATOR_ID) {
			holder.getTvSeparatorName().setText(R.string.label_completed_items);
		} else if (item.getItemPrice().getItem().getId() == DBOpenHelper.CATEGORY_SEPARATOR_ID) {
			holder.getTvCategoryName().setText(LanguageHelper.getCategoryName(context, item.getItemPrice().getItem().getCategoryId()));
		} else {
			// A completed flag of 1 means checked; any other value leaves the row unchecked.
			holder.getCkItemChecked().setChecked(item.getCompletedFlag() == 1);

			// Reset unchecked items to black text without strike-through
			if (!holder.getCkItemChecked().isChecked()) {
				// The reset is needed because a recycled row may still carry the grey,
				// struck-through style from a completed item it showed earlier.
				holder.getTvItemName().setPaintFlags(holder.getTvItemName().getPaintFlags()
						& (~Paint.STRIKE_THRU_TEXT_FLAG));

				holder.getTvItemName().setTextColor(Color.parseColor("#000000"));
				holder.getTvItemDescription().setTextColor(Color.parseColor("#000000"));
				holder.getTvItemQuantity().setTextColor(Color.parseColor("#000000"));
				holder.getTvEstimatedCost().setTextColor(Color.parseColor("#000000"));
				holder.getTvPrice().setTextColor(Color.parseColor("#000000"));
				holder.getTvPriceDate().setTextColor(Color.parseColor("#000000"));
				holder.getTvUnitPrice().setTextColor(Color.parseColor("#000000"));
				holder.getTvStore().setTextColor(Color.parseColor("#000000"));
				holder.getTvBrand().setTextColor(Color.parseColor("#000000"));
			}

			// The listener is attached again on every bind so it captures the position of the row
			// now shown, and it looks the item up in items only when clicked.
			holder.getPriceSection().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context.getApplicationContext(), ItemCompareActivity.class);

					// Save selected position to restore when coming back to list
					SharedPreferences pref = context.getApplicationContext().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE); // 0 - for private mode
					// Saves the first visible row rather than the tapped one, so the list can
					// return to the same scroll place; commit writes synchronously before the new
					// activity starts.
					pref.edit().putInt("last_position_shopping_list", ((ListView)parent).getFirstVisiblePosition()).commit();

					ShoppingListItemPrice item = items.get(position);
					// The compare screen gets the ItemPrice plus the shopping quantity and unit.
					// The context must be an Activity for startActivityForResult, and the result
					// comes back under REQUEST_CODE_COMPARE.
					intent.putExtra(".model.ItemPrice", item.getItemPrice());
					intent.putExtra("shoppingQuantity", item.getShoppingItemQuantity());
					intent.putExtra("shoppingUnitId", item.getShoppingItemUnitId());
					((Activity) context).startActivityForResult(intent, DBOpenHelper.REQUEST_CODE_COMPARE);
				}
			});

			holder.getTvItemName().setText(item.getItemPrice().getItem().getName());
			holder.getTvItemDescription().setText(item.getItemPrice().getItem().getDescription());
			
			// Hide the item description when it is empty
			if (item.getItemPrice().getItem().getDescription().isEmpty()) {
				holder.getTvItemDescription().setVisibility(View.GONE);
			} else {
				holder.getTvItemDescription().setVisibility(View.VISIBLE);
			}
			
			// With a positive shopping quantity the text is label, space, purchase quantity, the x
			// string, shopping quantity, space and unit; for example, purchase 2, shopping 500 and
			// unit g give the label, then 2, x, 500 and g. A quantity of 0 or less shows only the
			// label and the purchase quantity.
			if (item.getShoppingItemQuantity() > 0) {
				String unitName = "";
				
				// 9901 is the custom shopping unit
				if (item.getShoppingItemUnitId() == 9901L) {
					unitName = item.getItemPrice().getItem().getCustomUnitName();
					
					// If the item has no custom name, the standard short name for the custom unit
					// id is used instead.
					if (unitName == null || unitName.isEmpty()) {
						unitName = LanguageHelper.getUnitShortName(context, item.getShoppingItemUnitId());
					}
					
					// Only in English is the plural suffix added, and only when the unit is not
					// the each string; a custom name box becomes box followed by the plural
					// string.
					if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage()) 
							&& !unitName.equals(context.getResources().getString(R.string.unit_each))) {

						unitName = unitName + context.getResources().getString(R.string.plural);
					}
				} else {
					unitName = LanguageHelper.getUnitShortName(context, item.getShoppingItemUnitId());
				}
				
				holder.getTvItemQuantity().setText(context.getResources().getString(R.string.label_quantity) + context.getResources().getString(R.string.space)
						+ String.valueOf(item.getPurchaseQuantity()) + context.getResources().getString(R.string.x)
						+ String.valueOf(item.getShoppingItemQuantity()) + context.getResources().getString(R.string.space)
						+ unitName);
			} else {
				holder.getTvItemQuantity().setText(context.getResources().getString(R.string.label_quantity)
						+ context.getResources().getString(R.string.space) + String.valueOf(item.getPurchaseQuantity()));
			}

			nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(context));

			// A total of exactly zero hides the line. Any other value, negative ones included, is
			// shown in green currency format.
			if (item.getEstimatedShoppingTotal() != 0.00) {
				holder.getTvEstimatedCost().setText(context.getResources().getString(R.string.label_estimated_cost) + context.getResources().getString(R.string.space)
						+ nf.format(item.getEstimatedShoppingTotal()));
				holder.getTvEstimatedCost().setVisibility(View.VISIBLE);
				holder.getTvEstimatedCost().setTextColor(Color.parseColor("#009900"));
			} else {
				holder.getTvEstimatedCost().setVisibility(View.GONE);
			}

			// When there is no best price, the else branch clears every price view and shows the
			// no-history text in red.
			Price price = item.getItemPrice().getBestPrice();
			if (price != null) {

				String unitShortName = "";
				String unitName = "";
				if (price.getUnitTypeId() == DBOpenHelper.UNIT_TYPE_ITEM) { // Custom Unit
					// unitShortName stays singular for the unit-price text, while unitName may get
					// the English plural suffix for the price line. An empty custom name falls
					// back to the generic custom short name.
					unitShortName = item.getItemPrice().getItem().getCustomUnitName();

					if (unitShortName.isEmpty()) {
						unitShortName = context.getResources().getString(R.string.unit_short_name_custom);
					}
					
					unitName = unitShortName;
					if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.ENGLISH.getLanguage())) {
						if (!unitShortName.equals(context.getResources().getString(R.string.unit_each))) {
							unitName = unitShortName + context.getResources().getString(R.string.plural);
						}
					} 
				} else {
					unitShortName = LanguageHelper.getUnitShortName(context, price.getUnitId());
					unitName = unitShortName;
				}
				// Bulk prices go through Html.fromHtml so the bulk count shows in bold. For
				// example, price 5.00, bulk 3, quantity 1 and unit can give the formatted 5.00,
				// the slash, a bold 3 and x, then 1 can. unitName is HTML-encoded here because it
				// passes through the HTML parser; the plain-text branch below does not need
				// encoding.
				if (price.getBulkQuantity() > 1) {
					holder.getTvPrice().setText(Html.fromHtml(nf.format(price.getPrice())
											+ context.getResources().getString(R.string.slash_space)
											+ "<b>" + price.getBulkQuantity() 
											+ context.getResources().getString(R.string.x)
											+ "</b>" + price.getQuantity()
											+ context.getResources().getString(R.string.space) + TextUtils.htmlEncode(unitName)));
				} else {
					holder.getTvPrice().setText(nf.format(price.getPrice()) 
								      + context.getResources().getString(R.string.slash_space)
					 		          + price.getQuantity() 
					 		          + context.getResources().getString(R.string.space) + unitName);
				}
				// Show sale icon if flagged
				if (price.getSaleFlag() == 1) {
					holder.getIvSale().setVisibility(View.VISIBLE);
				} else {
					holder.getIvSale().setVisibility(View.GONE);
				}

				String language = Locale.getDefault().getLanguage();

				// The unit-price decimals are read from shared preferences on each bind,
				// defaulting to 2, so a changed setting shows on the next redraw.
				pref = getContext().getSharedPreferences("ca.bralaren.pricecruncher.free", Context.MODE_PRIVATE); // 0 - for private mode
				unitPriceDecimals = pref.getInt("unit_price_decimals", 2);

				// This call gets the singular unitShortName and the device language, not the
				// pluralised unitName.
				holder.getTvUnitPrice().setText(Helper.formatUnitPrice(getContext(), 
									price.getUnitPrice(), unitShortName, 
									language, unitPriceDecimals));
				holder.getTvUnitPrice().setTextColor(Color.parseColor("#009900"));

				holder.getTvPriceDate().setText(Helper.stringToDateFormat(price.getPriceDate()));

				// Store and brand are hidden and their text cleared when missing, so a recycled
				// row keeps no text from a previous item.
				if (price.getStore() != null) {
					holder.getTvStore().setVisibility(View.VISIBLE);
					holder.getTvStore().setText(price.getStore().getName());
				} else {
					holder.getTvStore().setVisibility(View.GONE);
					holder.getTvStore().setText(null);
				}

				if (price.getBrand().isEmpty()) {
					holder.getTvBrand().setVisibility(View.GONE);
					holder.getTvBrand().setText(null);
				} else {
					holder.getTvBrand().setVisibility(View.VISIBLE);
					holder.getTvBrand().setText(price.getBrand());
				}
			} else {
				holder.getTvPrice().setText(null);
				holder.getIvSale().setVisibility(View.GONE);
				holder.getTvUnitPrice().setText(R.string.no_purchase_history_text);
				holder.getTvUnitPrice().setTextColor(Color.parseColor("#fb2222"));
				holder.getTvPriceDate().setText(null);
				holder.getTvStore().setVisibility(View.GONE);
				holder.getTvStore().setText(null);
				holder.getTvBrand().setVisibility(View.GONE);
				holder.getTvBrand().setText(null);
			}

			// Paint the checked items with grey colour text
			if (holder.getCkItemChecked().isChecked()) {
				// This styling runs last so its grey overrides the green set earlier on the
				// estimated cost and the unit price; the strike-through flag is OR-ed into the
				// existing paint flags.
				holder.getTvItemName().setPaintFlags(holder.getTvItemName().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.getTvItemName().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvItemDescription().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvItemQuantity().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvEstimatedCost().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvPrice().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvPriceDate().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvUnitPrice().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvStore().setTextColor(Color.parseColor("#8c8c8c"));
				holder.getTvBrand().setTextColor(Color.parseColor("#8c8c8c"));
			}
		}

		return convertView;
	}
}
