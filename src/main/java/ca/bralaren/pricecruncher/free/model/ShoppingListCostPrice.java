/*
 * Dropdown entry for shopping-list cost-price options; the no-argument constructor sets its
 * dropdown type, which DropdownAdapter switches on to pick the localized label for the entry's id.
 */
package ca.bralaren.pricecruncher.free.model;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

public class ShoppingListCostPrice extends DropdownObject{
	
	//variables
	private long displayOrder;
	
	//constructor with parameters
	public ShoppingListCostPrice(long id, String name, int type){
		super(id,name,type);
	}
	
	//constructor
	public ShoppingListCostPrice(){
		this.setType(DBOpenHelper.DROPDOWN_TYPE_SHOPPING_LIST_COST_PRICE);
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
