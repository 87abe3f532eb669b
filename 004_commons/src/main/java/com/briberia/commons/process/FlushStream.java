package com.briberia.commons.process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This will log a process output stream, stdout or stderr.
 *
 */
public class FlushStream implements Runnable {
	private Log log = LogFactory.getLog("FlushStream");
	private InputStream stream;
	private String tag;
	private boolean isError;

	/**
	 * @param stream The process stream.
	 * @param error Is this an error, true for stderr, false for stdout.
	 * @param tag A tag to put in the logs.
	 */
	public FlushStream(InputStream stream, boolean error, String tag) {
		this.stream = stream;
		this.tag = tag;
		this.isError = error;
	}

	/**
	 * Reads the stream line by line and logs each line,
	 * as error for stderr and as info for stdout.
	 */
	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(stream);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			// Reads until end of stream, which comes only when the process closes its output.
			while ((line = br.readLine()) != null) {
				if (isError) {
					log.error("[" + tag + "] " + line);
				} else {
					log.info("[" + tag + "] " + line);
				}
			}
		} catch (IOException ioe) {
			// Read failures go to the JVM's stderr, not to the log, and end the loop.
			ioe.printStackTrace();
		}
	}
}
