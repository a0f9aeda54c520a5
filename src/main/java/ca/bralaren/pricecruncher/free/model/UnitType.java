/*
 * Plain holder for a unit type's id and name, set only through setters.
 */
package ca.bralaren.pricecruncher.free.model;

public class UnitType {
	
	//variables
	private long id;
	private String name;
	
	//setters
	public void setId(long id){
		this.id = id;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
}
