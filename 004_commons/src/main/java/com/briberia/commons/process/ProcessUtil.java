package com.briberia.commons.process;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process Util.
 *
 */
public class ProcessUtil {
	private static final Log log = LogFactory.getLog(ProcessUtil.class);

	public static final String ASYNC_SCRIPT = "/usr/local/k3/bin/async_shell.bash";

	/**
	 * Load a process.
	 * This version outputs the stderr and stdout to the logs.
	 * @param args The script and the arguments to run.
	 * @param friendlyName The friendlyName, this goes in [friendly name] before the error or output messages.
	 * @return The error Code, 0 if all is good..
	 */
	public static int loadProcess(String args, String friendlyName) {
		try {
			// exec splits the string on whitespace, so an argument containing spaces cannot be
			// passed as one.
			Process process = Runtime.getRuntime().exec(args);
			// Both streams are drained on their own threads so that a full pipe cannot block the
			// child and hang waitFor.
			new Thread(new FlushStream(process.getInputStream(), false, friendlyName)).start();
			new Thread(new FlushStream(process.getErrorStream(), true, friendlyName)).start();
			try {
				process.waitFor();
			} catch (InterruptedException e) {} //may get wrong code
			// After an interrupt the process may still be running, and exitValue then throws
			// IllegalThreadStateException; the interrupt flag is also dropped.
			return process.exitValue();
		} catch (IOException e) {
			log.error("Cannot execute '" + args + "'", e);
			// 1 is returned when the process cannot start, which cannot be told apart from a child
			// that exits with 1.
			return 1;
		}
	}

	/**
	 * Loads a process, this blocks and returns the error code.
	 * Loads the process, this one takes the output and pipes it to StringWriters.
	 * 
	 * @param args the arguments to run.
	 * @param stdout The writer that has the stdout
	 * @param stderr The error messages.
	 * @return The error code.
	 * @throws IOException io error
	 */
	public static int loadProcess(String args, StringWriter stdout, StringWriter stderr) throws IOException {
		Process process = Runtime.getRuntime().exec(args);
		Thread stdoutCopy = new CopyThread(process.getInputStream(), stdout);
		Thread stderrCopy = new CopyThread(process.getErrorStream(), stderr);
		stdoutCopy.start();
		stderrCopy.start();
		try {
			process.waitFor();
			// The joins make sure both writers hold all output before the exit code is returned.
			stdoutCopy.join();
			stderrCopy.join();
		} catch (InterruptedException e) {} //may get wrong code
		return process.exitValue();
	}
}
