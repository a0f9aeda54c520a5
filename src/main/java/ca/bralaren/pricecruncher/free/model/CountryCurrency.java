/*
 * Dropdown entry for currencies: the no-argument constructor sets the currency dropdown type,
 * which DropdownAdapter uses to label the row by id, and displayOrder is held alongside.
 */
package ca.bralaren.pricecruncher.free.model;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

public class CountryCurrency extends DropdownObject{
	
	//variables
	private long displayOrder;
	
	//constructor with parameters
	public CountryCurrency(long id, String name, int type){
		super(id,name,type);
	}
	
	//constructor
	public CountryCurrency(){
		this.setType(DBOpenHelper.DROPDOWN_TYPE_CURRENCY);
	}	

	//getters
	public long getDisplayOrder(){
		return displayOrder;
	}	

	//setters
	public void setDisplayOrder(long displayOrder){
		this.displayOrder = displayOrder;
	}	
	
}
