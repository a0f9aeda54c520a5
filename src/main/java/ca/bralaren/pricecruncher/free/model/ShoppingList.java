package ca.bralaren.pricecruncher.free.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShoppingList implements Parcelable {
	
	//variables
	private long id;
	private String name;
	private String lastUsedDate;
	private int itemCount;
	private int outstandingItemCount;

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

	/**
	 * Date the list was last used, as yyyyMMdd.
	 */
	public String getLastUsedDate() {
		return lastUsedDate;
	}

	public void setLastUsedDate(String lastUsedDate) {
		this.lastUsedDate = lastUsedDate;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * Items of the list not yet marked completed.
	 */
	public int getOutstandingItemCount() {
		return outstandingItemCount;
	}

	public void setOutstandingItemCount(int outstandingItemCount) {
		this.outstandingItemCount = outstandingItemCount;
	}
	
	public ShoppingList(){
	
	}
	
	//constructor for parcelable
	public ShoppingList(Parcel in){
		// Fields must be read in exactly the order writeToParcel writes them.
		this.id = in.readLong();
		this.name = in.readString();
		this.lastUsedDate = in.readString();
		this.itemCount = in.readInt();
		this.outstandingItemCount = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this write order in step with the Parcel constructor.
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.lastUsedDate);
		dest.writeInt(this.itemCount);
		dest.writeInt(this.outstandingItemCount);
	}
	
	//this allows the shoppingList to be passed in parcelable format
	public static final Parcelable.Creator<ShoppingList> CREATOR = new Parcelable.Creator<ShoppingList>() {

		@Override
		public ShoppingList createFromParcel(Parcel source) {
			return new ShoppingList(source);
		}

		@Override
		public ShoppingList[] newArray(int size) {
			return new ShoppingList[size];
		}
		
	};

}
