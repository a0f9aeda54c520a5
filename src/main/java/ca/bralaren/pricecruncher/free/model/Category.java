package ca.bralaren.pricecruncher.free.model;

import android.os.Parcel;
import android.os.Parcelable;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

public class Category extends DropdownObject implements Parcelable {
	
	//variables
	private int disabledFlag;
	private long displayOrder;
	
	//constructor
	public Category(){
		// The type code 1 is what DropdownAdapter switches on to show the localized category
		// name for this id.
		this.setType(DBOpenHelper.DROPDOWN_TYPE_CATEGORY);
	}

	//getters
	public int getDisabledFlag(){
		return disabledFlag;
	}

	//setters
	public void setDisabledFlag(int disabledFlag){
		this.disabledFlag = disabledFlag;
	}

	public void setDisplayOrder(long displayOrder){
		this.displayOrder = displayOrder;
	}
	
	//constructor for parcelable
	public Category(Parcel in){
		this();
		// Fields must be read in exactly the order writeToParcel writes them.
		this.setId(in.readLong());
		this.setName(in.readString());
		this.disabledFlag = in.readInt();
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
		dest.writeInt(this.disabledFlag);
		dest.writeLong(this.displayOrder);
	}
	
	//this allows the category to be passed in parcelable format
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
		
	};
	
}
