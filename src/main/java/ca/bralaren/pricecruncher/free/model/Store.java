package ca.bralaren.pricecruncher.free.model;

import android.os.Parcel;
import android.os.Parcelable;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

public class Store extends DropdownObject implements Parcelable {
	
	//variables
	private long displayOrder;
	
	//constructor
	public Store(){
		// The type code 3 is what DropdownAdapter switches on to show the store name, or the
		// localized text for the placeholder stores 1 and 2.
		this.setType(DBOpenHelper.DROPDOWN_TYPE_STORE);
	}

	//setters
	public void setDisplayOrder(long displayOrder){
		this.displayOrder = displayOrder;
	}
	
	//constructor for parcelable
	public Store(Parcel in){
		this();
		// Fields must be read in exactly the order writeToParcel writes them.
		this.setId(in.readLong());
		this.setName(in.readString());
		this.displayOrder = in.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this write order in step with the Parcel constructor.
		dest.writeLong(this.getId());
		dest.writeString(this.getName());
		dest.writeLong(this.displayOrder);
	}
	
	//this allows the store to be passed in parcelable format
	public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {

		@Override
		public Store createFromParcel(Parcel source) {
			return new Store(source);
		}

		@Override
		public Store[] newArray(int size) {
			return new Store[size];
		}
		
	};
	
}
