// Stand-in for Xerces-for-Android's XMLSchemaFactory: compiles W3C XML Schemas by handing them
// to the JDK's own javax.xml.validation SchemaFactory.
package mf.org.apache.xerces.jaxp.validation;

import javax.xml.XMLConstants;

import mf.javax.xml.transform.Source;
import mf.javax.xml.validation.Schema;
import mf.javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class XMLSchemaFactory extends SchemaFactory {

	public Schema newSchema(Source schema) throws SAXException {
		javax.xml.validation.SchemaFactory factory =
				javax.xml.validation.SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		return new Schema(factory.newSchema(schema.toJdkSource()));
	}
}
