/*
 * Dropdown entry for a shopping-list item default-quantity option; the empty constructor stamps
 * the matching dropdown type so DropdownAdapter looks up its localized label by id, and
 * displayOrder is a plain stored value.
 */
package ca.bralaren.pricecruncher.free.model;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

public class ShoppingListItemDefaultQuantity extends DropdownObject{
	
	//variables
	private long displayOrder;
	
	//constructor with parameters
	public ShoppingListItemDefaultQuantity(long id, String name, int type){
		super(id,name,type);
	}
	
	//constructor
	public ShoppingListItemDefaultQuantity(){
		this.setType(DBOpenHelper.DROPDOWN_TYPE_SHOPPING_LIST_ITEM_DEFAULT_QUANTITY);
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
