/*
 * Unit dropdown entry carrying a short name and a unit-type id; the empty constructor sets the
 * unit dropdown type.
 */
package ca.bralaren.pricecruncher.free.model;

import ca.bralaren.pricecruncher.free.db.DBOpenHelper;

public class Unit extends DropdownObject{
	
	private String shortName;
	/**
	 * DropdownAdapter labels separator rows from this id instead of the row's own id.
	 */
	private long unitTypeId;
	
	//constructor with parameters
	public Unit(long id, String name, int type){
		super(id,name,type);
	}
	
	//constructor
	public Unit(){
		this.setType(DBOpenHelper.DROPDOWN_TYPE_UNIT);
	}
	
	//getters
	public String getShortName(){
		return this.shortName;
	}
	
	public long getUnitTypeId(){
		return this.unitTypeId;
	}
	
	//setters
	public void setShortName(String shortName){
		this.shortName = shortName;
	}
	
	public void setUnitTypeId(long unitTypeId){
		this.unitTypeId = unitTypeId;
	}
	
}
