// Stand-in for Xerces-for-Android's StreamSource: wraps an InputStream or a File and converts
// it to a JDK javax.xml.transform.stream.StreamSource.
package mf.javax.xml.transform.stream;

import java.io.File;
import java.io.InputStream;

import mf.javax.xml.transform.Source;

public class StreamSource implements Source {
	private InputStream inputStream;
	private File file;

	public StreamSource(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public StreamSource(File file) {
		this.file = file;
	}

	/**
	 * A File source is read by the JDK parser from the file's URI; a stream source is read from
	 * the stream, which is left open.
	 */
	public javax.xml.transform.Source toJdkSource() {
		if (file != null) {
			return new javax.xml.transform.stream.StreamSource(file);
		}
		return new javax.xml.transform.stream.StreamSource(inputStream);
	}
}
