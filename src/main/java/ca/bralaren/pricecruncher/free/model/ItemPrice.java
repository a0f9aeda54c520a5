package ca.bralaren.pricecruncher.free.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemPrice implements Parcelable {
	
	//variables
	private Item item;
	private Price bestPrice;

	//getters and setters
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	/**
	 * Cheapest comparable price of the item, or null when it has no price history.
	 */
	public Price getBestPrice() {
		return bestPrice;
	}

	public void setBestPrice(Price bestPrice) {
		this.bestPrice = bestPrice;
	}
	
	public ItemPrice(){
	
	}
	
	//constructor for parcelable
	public ItemPrice(Parcel in){
		// Nested objects are read with their own class loader so their CREATOR can be found when
		// unparcelling. A null best price comes back as null.
		this.item = in.readParcelable(Item.class.getClassLoader());
		this.bestPrice = in.readParcelable(Price.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this write order in step with the Parcel constructor.
		dest.writeParcelable(this.item, flags);
		dest.writeParcelable(this.bestPrice, flags);
	}
	
	//this allows the itemPrice to be passed in parcelable format
	public static final Parcelable.Creator<ItemPrice> CREATOR = new Parcelable.Creator<ItemPrice>() {

		@Override
		public ItemPrice createFromParcel(Parcel source) {
			return new ItemPrice(source);
		}

		@Override
		public ItemPrice[] newArray(int size) {
			return new ItemPrice[size];
		}
		
	};

}
