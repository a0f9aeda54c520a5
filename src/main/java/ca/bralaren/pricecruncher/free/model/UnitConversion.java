package ca.bralaren.pricecruncher.free.model;

public class UnitConversion {
	
	//variables
	private long fromUnitId;
	private long toUnitId;
	private double conversionFactor;
	
	//getters
	/**
	 * Factor between the two units; 0 when no conversion row exists for the pair.
	 */
	public double getConversionFactor(){
		return this.conversionFactor;
	}
	
	//setters
	public void setFromUnitId(long fromUnitId){
		this.fromUnitId = fromUnitId;
	}
	
	public void setToUnitId(long toUnitId){
		this.toUnitId = toUnitId;
	}
	
	public void setConversionFactor(double conversionFactor){
		this.conversionFactor = conversionFactor;
	}
	
}
