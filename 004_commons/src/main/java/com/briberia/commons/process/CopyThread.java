/*
 * Copies a process stream into a StringWriter on its own thread until end of stream; a null stream
 * or writer makes run do nothing.
 */
package com.briberia.commons.process;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

/**
 * CopyThread to be used for loading processes.
 *
 */
class CopyThread extends Thread {
	private InputStream in;
	private StringWriter writer;

	public CopyThread(InputStream in, StringWriter writer) {
		this.in = in;
		this.writer = writer;
	}

	public void run() {
		if ((in != null) && (writer != null)) {
			try {
				IOUtils.copy(in, writer);
			} catch (IOException e) {
				// A failed copy leaves the exception message in the output text.
				writer.write(e.getMessage());
			}
		}
	}
}
