// Stand-in for Xerces-for-Android's Source: a document or schema input that can be handed on
// to the JDK's own javax.xml validation.
package mf.javax.xml.transform;

public interface Source {

	/**
	 * Returns the same input as a JDK Source, for the stand-in validation classes.
	 */
	javax.xml.transform.Source toJdkSource();
}
