// Stand-in for Xerces-for-Android's SchemaFactory: the base type of factories that compile a
// schema Source into a Schema.
package mf.javax.xml.validation;

import mf.javax.xml.transform.Source;

import org.xml.sax.SAXException;

public abstract class SchemaFactory {

	/**
	 * Compiles the schema, throwing SAXException when the schema itself is not valid.
	 */
	public abstract Schema newSchema(Source schema) throws SAXException;
}
