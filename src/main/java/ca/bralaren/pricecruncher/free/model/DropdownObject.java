package ca.bralaren.pricecruncher.free.model;

/**
 * Base of every object shown by DropdownAdapter, which reads the id, the name and the type code
 * that picks the label.
 */
public class DropdownObject {
	
	//variables
	private long id;
	private String name;
	private int type;
	
	//constructor with parameters
	public DropdownObject(long id, String name, int type){
		this.id = id;
		this.name = name;
		this.type = type;
	}
	
	//constructor
	public DropdownObject(){
		
	}
	
	//getters
	public long getId(){
		return this.id;
	}
	
	public String getName(){
		return this.name;
	}
	
	public int getType(){
		return this.type;
	}
	
	//setters
	public void setId(long id){
		this.id = id;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
}
