/*
 * Static utilities shared by the app: HALF_UP rounding, percentage tax, conversion between Date or
 * Calendar and the compact yyyyMMdd storage string or a locale display string, XML Schema
 * validation, unit-price formatting with a currency symbol, and short toasts. The date parsers do
 * not throw on a ParseException; they fall back to the current moment. Display formats come from
 * getDateFormat, which reads the default locale at each call.
 */
package ca.bralaren.pricecruncher.free.util;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mf.javax.xml.transform.Source;
import mf.javax.xml.transform.stream.StreamSource;
import mf.javax.xml.validation.Schema;
import mf.javax.xml.validation.SchemaFactory;
import mf.javax.xml.validation.Validator;
import mf.org.apache.xerces.jaxp.validation.XMLSchemaFactory;

import org.xml.sax.SAXException;

public class Helper {

	//rounds a value to the specified number of decimal points
    //using BigDecimal with the setScale method with the RoundingMode parameter
    public static double round(double value, int places){
    	// Rejects negative places; zero rounds to a whole number, e.g. round(2.5, 0) gives 3.0
    	// under HALF_UP.
    	if(places < 0){
    		throw new IllegalArgumentException();
    	}

    	// BigDecimal.valueOf takes the value as printed, not its exact binary value (2.67499999…
    	// for 2.675), so round(2.675, 2) gives 2.68.
    	BigDecimal bd = BigDecimal.valueOf(value);
    	bd = bd.setScale(places, RoundingMode.HALF_UP);

    	return bd.doubleValue();
    }
    
    //add taxes to a price
    public static double addTax(double price, double tax){
    	double taxedAmount;
    	
    	// tax is a percentage: price 10 with tax 13 gives 10 * (113 / 100) = 11.3; a zero tax
    	// returns price untouched.
    	if(tax == 0)
    		taxedAmount = price;
    	else
    		taxedAmount = price * ((100+tax)/100);
    	
    	return taxedAmount;
    }
    
    //converts a date to a string in the format yyyyMMdd
    public static String dateToString(Date d){
    	// A new formatter per call, using the default locale and time zone; yyyyMMdd strings sort
    	// in date order.
    	DateFormat df = new SimpleDateFormat("yyyyMMdd");
    	return String.valueOf(df.format(d));
    }
    
    //converts a calendar to a string in the format yyyyMMdd
    public static String calendarToString(Calendar c){
    	DateFormat df = new SimpleDateFormat("yyyyMMdd");
    	return String.valueOf(df.format(c.getTime()));
    }
    
    //converts a calendar to a string in the device default date format
    public static String calendarToDisplay(Calendar c){
    	// Unlike calendarToString, this output follows the device locale and is meant for display,
    	// not for parsing back.
    	DateFormat df = getDateFormat();
    	return String.valueOf(df.format(c.getTime()));
    }
    
    public static String dateToDisplay(Date d){
    	DateFormat df = getDateFormat();
    	return String.valueOf(df.format(d));
    }    
    
    //get a date format based on the app language used
    private static DateFormat getDateFormat(){
    	DateFormat df;
    	String language = Locale.getDefault().getLanguage();        		
		// French and English get the LONG style with the month written out; every other language
		// gets MEDIUM.
		if(language.equalsIgnoreCase(Locale.FRENCH.getLanguage())){
			df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
		}else if(language.equalsIgnoreCase(Locale.ENGLISH.getLanguage())){
			df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
		}else{
			df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
		}
		
		return df;
    }
    
    //converts a string to a calendar, the format should be yyyyMMdd
    public static Calendar stringToCalendar(String s){
    	Calendar c;
    	
    	try {
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
								
			c = Calendar.getInstance();
			c.setTime(df.parse(s));
		} catch (ParseException e) {
			// A malformed string yields a calendar set to now rather than an error, so callers
			// cannot tell bad input from today.
			c = Calendar.getInstance();
		}
			
		return c;
    }        
    
    //converts a string to a date, the format should be yyyyMMdd
    public static Date stringToDate(String s){
    	Date d;
    	
    	try {
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
								
			d = df.parse(s);
		} catch (ParseException e) {
			d = new Date();
		}
			
		return d;
    }
    
    /**
     * Turns a stored yyyyMMdd string into the display form via dateToDisplay, showing today's date
     * when parsing fails.
     */
    public static String stringToDateFormat(String s){
    	String output;
    	
    	try {
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
								
			Date d = df.parse(s);
			
			output = dateToDisplay(d);			
		} catch (ParseException e) {
			output = dateToDisplay(new Date());
		}
			
		return output;
    }
    
    public static String currentDateToString(){
    	DateFormat df = new SimpleDateFormat("yyyyMMdd");
    	return String.valueOf(df.format(new Date()));    	
    }    
    
    //check xml file against xml schema
    public static boolean validateXML(File xmlFile, InputStream xmlSchema){
    	boolean isValid = false;
    	
    	try {
		    SchemaFactory factory = new XMLSchemaFactory();
		    // This method does not close the schema stream; the caller owns it, as it owns both
		    // streams in the overload below.
		    Source schemaFile = new StreamSource(xmlSchema);
		    Source xmlSource = new StreamSource(xmlFile);
		    Schema schema = factory.newSchema(schemaFile);

		    Validator validator = schema.newValidator();		
			validator.validate(xmlSource);
			// isValid becomes true only when validate returns without throwing; an invalid
			// document raises SAXException and an unreadable one IOException, both giving false
			// without logging.
			isValid = true;
    	} catch (SAXException|IOException e) {
    	} catch (Exception e) {
    			// Other exceptions, and Errors below, are printed and still give false rather than
    			// propagating.
    			e.printStackTrace();
    	} catch (Error e) {
    			e.printStackTrace();
		}    	
    	
    	return isValid;
    }
 
    //check xml file against xml schema
    public static boolean validateXML(InputStream xmlFile, InputStream xmlSchema){
    	boolean isValid = false;
    	
    	try {
		    SchemaFactory factory = new XMLSchemaFactory();
		    Source schemaFile = new StreamSource(xmlSchema);
		    Source xmlSource = new StreamSource(xmlFile);
		    Schema schema = factory.newSchema(schemaFile);

		    Validator validator = schema.newValidator();
			validator.validate(xmlSource);
			isValid = true;
    	} catch (SAXException|IOException e) {
		} catch (Exception e) {
				e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
    	
    	return isValid;
    }
    
    public static String formatUnitPrice(Context context, double price, String unitShortName,
    		String language, int decimals){
    	String formattedPrice;
		// The currency instance supplies both the symbol used in the manual branches and the full
		// format used for ordinary prices.
		NumberFormat nf = NumberFormat.getCurrencyInstance(LanguageHelper.getCurrency(context));
		// Builds a pattern such as %.3f for decimals 3; String.format then uses the default
		// locale's decimal separator.
		String numberFormat = "%." +  Integer.toString(decimals) + "f";
    	
    	// Prices under one cent use six decimals so they do not show as zero, e.g. 0.0045 becomes
    	// 0.004500; French and Portuguese put the symbol after the number, Spanish and all others
    	// before it.
    	if(price < 0.01){
			if(language.equalsIgnoreCase(Locale.FRENCH.getLanguage())){
				formattedPrice = String.format("%.6f", price) + nf.getCurrency().getSymbol() + " / " + unitShortName;
			}else if(language.equalsIgnoreCase("es")){
				formattedPrice = nf.getCurrency().getSymbol() + String.format("%.6f", price) + " / " + unitShortName;
			}else if(language.equalsIgnoreCase("pt")){
				formattedPrice = String.format("%.6f", price) + nf.getCurrency().getSymbol() + " / " + unitShortName;
			}else{
				formattedPrice = nf.getCurrency().getSymbol() + String.format("%.6f", price) + " / " + unitShortName;
			}
    	}else{
    		// With more than two decimals the number is formatted by hand to that precision,
    		// keeping the same symbol placement by language.
    		if(decimals > 2){
				if(language.equalsIgnoreCase(Locale.FRENCH.getLanguage())){
					formattedPrice = String.format(numberFormat, price) + nf.getCurrency().getSymbol() + " / " + unitShortName;
				}else if(language.equalsIgnoreCase("es")){
					formattedPrice = nf.getCurrency().getSymbol() + String.format(numberFormat, price) + " / " + unitShortName;
				}else if(language.equalsIgnoreCase("pt")){
					formattedPrice = String.format(numberFormat, price) + nf.getCurrency().getSymbol() + " / " + unitShortName;
				}else{
					formattedPrice = nf.getCurrency().getSymbol() + String.format(numberFormat, price) + " / " + unitShortName;
				}
    		}else{
    			// Two or fewer decimals ignore the decimals argument and take the currency
    			// format's own precision and symbol placement.
    			formattedPrice = nf.format(price) + " / " + unitShortName;
    		}
    	}
    	
    	return formattedPrice;
    }
	
	public static void showToast(Context context, int resId){
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();		
	}	
}
