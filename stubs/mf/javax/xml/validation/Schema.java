// Stand-in for Xerces-for-Android's Schema: holds a schema compiled by the JDK's own
// javax.xml.validation and hands out validators for it.
package mf.javax.xml.validation;

public class Schema {
	private javax.xml.validation.Schema jdkSchema;

	public Schema(javax.xml.validation.Schema jdkSchema) {
		this.jdkSchema = jdkSchema;
	}

	public Validator newValidator() {
		return new Validator(jdkSchema.newValidator());
	}
}
