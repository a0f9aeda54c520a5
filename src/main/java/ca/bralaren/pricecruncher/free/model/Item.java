package ca.bralaren.pricecruncher.free.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
	
	//variables
	private long id;
	private String name;
	private String description;
	private String customUnitName;
	private long categoryId;
	private int favouriteFlag;
	private int activeFlag;

	//getters and setters
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Name of the unit when the unit type is 99 (custom); may be null.
	 */
	public String getCustomUnitName() {
		return customUnitName;
	}

	public void setCustomUnitName(String customUnitName) {
		this.customUnitName = customUnitName;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public int getFavouriteFlag() {
		return favouriteFlag;
	}

	public void setFavouriteFlag(int favouriteFlag) {
		this.favouriteFlag = favouriteFlag;
	}

	/**
	 * 1 for an active item. ItemsAddFromListActivity also uses it in memory as a check mark, 0
	 * meaning checked.
	 */
	public int getActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(int activeFlag) {
		this.activeFlag = activeFlag;
	}
	
	public Item(){
	
	}
	
	//constructor for parcelable
	public Item(Parcel in){
		// Fields must be read in exactly the order writeToParcel writes them. readString gives
		// back null for a null string.
		this.id = in.readLong();
		this.name = in.readString();
		this.description = in.readString();
		this.customUnitName = in.readString();
		this.categoryId = in.readLong();
		this.favouriteFlag = in.readInt();
		this.activeFlag = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// All fields are written: updateItem saves every one of them, the active flag included.
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.customUnitName);
		dest.writeLong(this.categoryId);
		dest.writeInt(this.favouriteFlag);
		dest.writeInt(this.activeFlag);
	}
	
	//this allows the item to be passed in parcelable format
	public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {

		@Override
		public Item createFromParcel(Parcel source) {
			return new Item(source);
		}

		@Override
		public Item[] newArray(int size) {
			return new Item[size];
		}
		
	};

}
