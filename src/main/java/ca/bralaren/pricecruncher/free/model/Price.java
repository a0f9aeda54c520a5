/*
 * Price carries one recorded price of an item between screens: its amount, quantity, unit, store,
 * the derived unit and comparable prices, and a cheapest flag. It implements Parcelable, so
 * writeToParcel flattens every field into a Parcel and the Parcel constructor rebuilds them in the
 * same order. The store is nested as its own Parcelable and may be null. PriceHistoryActivity
 * reads the comparable price to pick the cheapest entries and sets the flag before passing a Price
 * on to the edit screen.
 */
package ca.bralaren.pricecruncher.free.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Price implements Parcelable {
	
	//variables
	private long id;
	private long itemId;
	private String brand;
	private String priceDate;
	private double price;
	private double quantity;
	private long bulkQuantity;
	private long unitId;
	private long unitTypeId;
	private double unitPrice;
	/**
	 * The price history screen matches this against the list minimum with ==, so two prices with
	 * the same comparable value are both flagged cheapest.
	 */
	private double comparablePrice;
	private int saleFlag;
	private int activeFlag;
	private String unitName;
	private String unitShortName;
	private Store store;
	private int cheapestFlag;

	//getters and setters
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * Date of the price as yyyyMMdd.
	 */
	public String getPriceDate() {
		return priceDate;
	}

	public void setPriceDate(String priceDate) {
		this.priceDate = priceDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public long getBulkQuantity() {
		return bulkQuantity;
	}

	public void setBulkQuantity(long bulkQuantity) {
		this.bulkQuantity = bulkQuantity;
	}

	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	/**
	 * Unit type of the price's unit, read from the unit table; 99 is a custom unit.
	 */
	public long getUnitTypeId() {
		return unitTypeId;
	}

	public void setUnitTypeId(long unitTypeId) {
		this.unitTypeId = unitTypeId;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * Unit price converted to the reference unit of its type, so prices of one type compare.
	 */
	public double getComparablePrice() {
		return comparablePrice;
	}

	public void setComparablePrice(double comparablePrice) {
		this.comparablePrice = comparablePrice;
	}

	public int getSaleFlag() {
		return saleFlag;
	}

	public void setSaleFlag(int saleFlag) {
		this.saleFlag = saleFlag;
	}

	public int getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(int activeFlag) {
		this.activeFlag = activeFlag;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public void setUnitShortName(String unitShortName) {
		this.unitShortName = unitShortName;
	}

	/**
	 * Store linked to the price, or null when none is.
	 */
	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	/**
	 * 1 marks the cheapest price of a price history; there is no column, the screen sets it.
	 */
	public int getCheapestFlag() {
		return cheapestFlag;
	}

	public void setCheapestFlag(int cheapestFlag) {
		this.cheapestFlag = cheapestFlag;
	}
	
	/**
	 * Leaves every number at zero and the strings and store null; callers fill the fields through
	 * the setters.
	 */
	public Price(){
	
	}
	
	//constructor for parcelable
	public Price(Parcel in){
		// A mismatch with the write order shifts every later field. Because price and quantity are
		// both doubles, swapping their reads would silently exchange the two values rather than
		// fail.
		this.id = in.readLong();
		this.itemId = in.readLong();
		this.brand = in.readString();
		this.priceDate = in.readString();
		this.price = in.readDouble();
		this.quantity = in.readDouble();
		this.bulkQuantity = in.readLong();
		this.unitId = in.readLong();
		this.unitTypeId = in.readLong();
		this.unitPrice = in.readDouble();
		this.comparablePrice = in.readDouble();
		this.saleFlag = in.readInt();
		this.activeFlag = in.readInt();
		this.unitName = in.readString();
		this.unitShortName = in.readString();
		// A missing store comes back as null.
		this.store = in.readParcelable(Store.class.getClassLoader());
		this.cheapestFlag = in.readInt();
	}
	
	@Override
	public int describeContents() {
		// Zero, as no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seventeen values are written, one per field, cheapestFlag included, so the flag set on
		// the history screen survives the trip to the edit screen.
		dest.writeLong(this.id);
		dest.writeLong(this.itemId);
		dest.writeString(this.brand);
		dest.writeString(this.priceDate);
		dest.writeDouble(this.price);
		dest.writeDouble(this.quantity);
		dest.writeLong(this.bulkQuantity);
		dest.writeLong(this.unitId);
		dest.writeLong(this.unitTypeId);
		dest.writeDouble(this.unitPrice);
		dest.writeDouble(this.comparablePrice);
		dest.writeInt(this.saleFlag);
		dest.writeInt(this.activeFlag);
		dest.writeString(this.unitName);
		dest.writeString(this.unitShortName);
		// writeParcelable records the Store class name ahead of its data, so the reader can locate
		// Store.CREATOR through the class loader passed to readParcelable.
		dest.writeParcelable(this.store, flags);
		dest.writeInt(this.cheapestFlag);
	}
	
	//this allows the price to be passed in parcelable format
	public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {

		// Android finds this public static field by the name CREATOR when unparcelling, for
		// example when ItemPrice reads its nested best price.
		@Override
		public Price createFromParcel(Parcel source) {
			return new Price(source);
		}

		@Override
		public Price[] newArray(int size) {
			return new Price[size];
		}
		
	};

}
