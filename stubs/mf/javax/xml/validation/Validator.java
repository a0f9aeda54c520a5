// Stand-in for Xerces-for-Android's Validator: checks a document against its schema with the
// JDK's own javax.xml.validation Validator.
package mf.javax.xml.validation;

import java.io.IOException;

import mf.javax.xml.transform.Source;

import org.xml.sax.SAXException;

public class Validator {
	private javax.xml.validation.Validator jdkValidator;

	public Validator(javax.xml.validation.Validator jdkValidator) {
		this.jdkValidator = jdkValidator;
	}

	/**
	 * Returns normally for a valid document. With no error handler set, the JDK validator throws
	 * SAXException on the first error or fatal error; a file that cannot be read gives IOException.
	 */
	public void validate(Source source) throws SAXException, IOException {
		jdkValidator.validate(source.toJdkSource());
	}
}
