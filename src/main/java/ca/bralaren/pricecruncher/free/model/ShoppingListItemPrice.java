/*
 * Carries one shopping-list line between Android components as a Parcelable: the item with its
 * price, purchase and shopping quantities, unit id, completion flag, latest price and an estimated
 * total. writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must change together.
 */
package ca.bralaren.pricecruncher.free.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingListItemPrice implements Parcelable {
	
	//variables
	private long id;
	/**
	 * Nested Parcelable, written and read with writeParcelable/readParcelable, which also carry a
	 * null value.
	 */
	private ItemPrice itemPrice;
	private long purchaseQuantity;
	private double shoppingItemQuantity;
	private long shoppingItemUnitId;
	private int completedFlag;
	private Price mostRecentPrice;
	private double estimatedShoppingTotal;

	//getters and setters
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ItemPrice getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(ItemPrice itemPrice) {
		this.itemPrice = itemPrice;
	}

	public long getPurchaseQuantity() {
		return purchaseQuantity;
	}

	public void setPurchaseQuantity(long purchaseQuantity) {
		this.purchaseQuantity = purchaseQuantity;
	}

	public double getShoppingItemQuantity() {
		return shoppingItemQuantity;
	}

	public void setShoppingItemQuantity(double shoppingItemQuantity) {
		this.shoppingItemQuantity = shoppingItemQuantity;
	}

	public long getShoppingItemUnitId() {
		return shoppingItemUnitId;
	}

	public void setShoppingItemUnitId(long shoppingItemUnitId) {
		this.shoppingItemUnitId = shoppingItemUnitId;
	}

	public int getCompletedFlag() {
		return completedFlag;
	}

	public void setCompletedFlag(int completedFlag) {
		this.completedFlag = completedFlag;
	}

	public Price getMostRecentPrice() {
		return mostRecentPrice;
	}

	public void setMostRecentPrice(Price mostRecentPrice) {
		this.mostRecentPrice = mostRecentPrice;
	}

	public double getEstimatedShoppingTotal() {
		return estimatedShoppingTotal;
	}

	public void setEstimatedShoppingTotal(double estimatedShoppingTotal) {
		this.estimatedShoppingTotal = estimatedShoppingTotal;
	}
	
	/**
	 * Lets callers build an empty instance and fill it through the setters; numeric fields start
	 * at zero and both references at null.
	 */
	public ShoppingListItemPrice(){
	
	}
	
	//constructor for parcelable
	public ShoppingListItemPrice(Parcel in){
		this.id = in.readLong();
		this.itemPrice = in.readParcelable(ItemPrice.class.getClassLoader());
		this.purchaseQuantity = in.readLong();
		this.shoppingItemQuantity = in.readDouble();
		this.shoppingItemUnitId = in.readLong();
		this.completedFlag = in.readInt();
		this.mostRecentPrice = in.readParcelable(Price.class.getClassLoader());
		this.estimatedShoppingTotal = in.readDouble();
	}
	
	/**
	 * Zero because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeParcelable(this.itemPrice, flags);
		dest.writeLong(this.purchaseQuantity);
		dest.writeDouble(this.shoppingItemQuantity);
		dest.writeLong(this.shoppingItemUnitId);
		dest.writeInt(this.completedFlag);
		dest.writeParcelable(this.mostRecentPrice, flags);
		dest.writeDouble(this.estimatedShoppingTotal);
	}
	
	//this allows the shoppingListItemPrice to be passed in parcelable format
	public static final Parcelable.Creator<ShoppingListItemPrice> CREATOR = new Parcelable.Creator<ShoppingListItemPrice>() {

		// Android finds this static CREATOR by name to rebuild objects when unparcelling; it
		// delegates to the Parcel constructor.
		@Override
		public ShoppingListItemPrice createFromParcel(Parcel source) {
			return new ShoppingListItemPrice(source);
		}

		@Override
		public ShoppingListItemPrice[] newArray(int size) {
			return new ShoppingListItemPrice[size];
		}
		
	};

}
