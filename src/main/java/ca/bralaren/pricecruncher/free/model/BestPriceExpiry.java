/*
 * Dropdown entry for best-price expiry options; the no-argument constructor tags itself with the
 * best-price-expiry dropdown type, while the other passes id, name and type to the parent.
 */
package ca.bralaren.pricecruncher.free.model;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

public class BestPriceExpiry extends DropdownObject{
	
	//variables
	private long displayOrder;
	
	//constructor with parameters
	public BestPriceExpiry(long id, String name, int type){
		super(id,name,type);
	}
	
	//constructor
	public BestPriceExpiry(){
		this.setType(DBOpenHelper.DROPDOWN_TYPE_BEST_PRICE_EXPIRY);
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
