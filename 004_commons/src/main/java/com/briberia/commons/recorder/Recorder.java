/*
 * Periodically appends data supplied by a subclass to a record file. The constructor reads system
 * properties under a per-name prefix to choose the file and the timer period, registers the
 * instance as an MBean, and can start recording at once. Each Swing Timer tick calls the private
 * dump, which hands an appending writer to the abstract dump(PrintWriter). startRecording writes a
 * start marker and starts the timer, and stopRecording stops it and writes a stop marker.
 * clearRecord and setRecordFileName stop recording, change the file, then restart only if the
 * timer was running.
 */
package com.briberia.commons.recorder;

import com.briberia.commons.management.MBeanUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.swing.Timer;

import org.apache.commons.lang.ClassUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A Base class to record periodically specific informations.
 * To enable it set the following system properties :
 * miranda.commons.recorder.NAME.file to the file you want to dump your infos into (optional, default to NAME.txt).
 * miranda.commons.recorder.NAME.dumpDelay to the dump period in milliseconds (optional, default to 1000 ms).
 * miranda.commons.recorder.NAME.start to start recording at beginning (when set to any value), 
 * the record can then be controlled using a JMX client.
 *
 */
public abstract class Recorder implements RecorderMBean {

	private static final Log log = LogFactory.getLog(Recorder.class);

	public final static String BASE_PROPERTY = "miranda.commons.recorder.";

	private String recorderName;
	
	private Timer timer;
	private final static int DEFAULT_DELAY = 1000;

	private final static String DEFAULT_FILE_EXTENTION = ".txt";
	private String recordFileName;
	private PrintWriter writer;
	
	/**
	 * Constructor with a given name.
	 * This string must not contain special characters used by javax.management.ObjectName.
	 * @param name the unique name of this recorder.
	 */
	public Recorder(String name) {
		this.recorderName = name;
		// With name "test" the prefix is "miranda.commons.recorder.test", so the file key is
		// "miranda.commons.recorder.test.file".
		String propertyPrefix = BASE_PROPERTY + name;
		
		String fileName = System.getProperty(propertyPrefix + ".file");
		if (fileName != null) {
			recordFileName = fileName;
		} else {
			// The default is a relative path, for example "test.txt", resolved against the working
			// directory.
			recordFileName = name + DEFAULT_FILE_EXTENTION;
		}
		
		int delay = DEFAULT_DELAY;
		String delayProp = System.getProperty(propertyPrefix + ".dumpDelay");
		if (delayProp != null) {
			try {
				// A malformed value such as "abc" is logged and leaves the delay at 1000 ms.
				delay = Integer.parseInt(delayProp);
			} catch (NumberFormatException ex) {
				log.warn("The dump delay property is malformed, and cannot be parsed: " + delayProp, ex);
			}
		}
		// A Swing Timer repeats by default and fires on the event dispatch thread, so dump() runs
		// every delay ms until stopped.
		timer = new Timer(delay, new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				dump(); 
			}
		});
		
		try {
			// The domain is the runtime subclass's package, so the anonymous subclass in main
			// gives "com.briberia.commons.recorder:name=test". Registration failures are only
			// logged, and construction continues.
			String beanName = ClassUtils.getPackageName(getClass()) + ":name=" + recorderName;
			MBeanUtils.registerMBean(this, beanName, RecorderMBean.class);
		} catch (NotCompliantMBeanException ex) {
			log.error("Cannot instanciate our recorder(" + recorderName + ") MBean!", ex);
		} catch (InstanceAlreadyExistsException ex) {
			log.error("The recorder(" + recorderName + ") MBean already Exists", ex);
		} catch (MBeanRegistrationException ex) {
			log.error("Problem occured while registering our recorder(" + recorderName + ") MBean", ex);
		} catch (MalformedObjectNameException ex) {
			log.error("The name of our recorder(" + recorderName + ") MBean is not valid!", ex);
		}
		
		// Any value, even an empty one, starts recording; only an absent property skips it.
		String toStart = System.getProperty(propertyPrefix + ".start");
		if (toStart != null) {
			try {
				startRecording();
			} catch (IOException ex) {
				log.error("Cannot start the recorder!", ex);
			}
		}
	}
	
	private synchronized final void dump() {
		try {
			// Each tick opens its own appending writer instead of the writer field, so each dump
			// is flushed and closed before the next tick.
			FileWriter fw = new FileWriter(new File(recordFileName), true);
			PrintWriter writer = new PrintWriter(fw);
			dump(writer);
			writer.flush();
			writer.close();
		} catch (FileNotFoundException ex) {
			log.error("Cannot write to the record file " + recordFileName, ex);
		} catch (IOException ex) {
			log.error("An exception occured during record " + recordFileName, ex);
		}
	}
	
	/**
	 * Records specific informations.
	 * @param out the out writer.
	 */
	abstract public void dump(PrintWriter out);
	
	public final void setRecordPeriod(int period) {
		timer.setDelay(period);
	}
	
	public final int getRecordPeriod() {
		return timer.getDelay();
	}
	
	public final synchronized void startRecording() throws IOException {
		FileWriter fw = new FileWriter(new File(recordFileName), true);
		writer = new PrintWriter(fw);
		
		// The marker is flushed at once so it reaches the file before the first timer tick.
		writer.println("*** Record started at " + new Date(System.currentTimeMillis()) + " ***");
		writer.flush();
		timer.start();
	}
	
	public final synchronized void stopRecording() {
		timer.stop();
		// The writer is null if stopRecording runs before any startRecording.
		if (writer != null) {
			writer.println("*** Record stopped at " + new Date(System.currentTimeMillis()) + " ***");
			writer.flush();
			writer.close();
		}
	}

	public final synchronized void clearRecord() throws IOException {
		// The running state is read first because stopRecording stops the timer.
		boolean running = timer.isRunning();
		stopRecording();
		File clear = new File(recordFileName);
		// The result of delete is not checked.
		clear.delete();
		
		if (running) {
			startRecording();
		}
	}
	
	public boolean isRecording() {
		return timer.isRunning();
	}

	public final void setRecordFileName(String path) throws IOException {
		// This compares references, so an equal but distinct string still stops recording and
		// restarts it.
		if (recordFileName != path) {
			boolean running = timer.isRunning();
			stopRecording();
			recordFileName = path;
			if (running) {
				startRecording();
			}
		}
	}
	
	public final String getRecordFileName() {
		return recordFileName;
	}
	
	public static void main(String[] args) {
		// The instance registers itself in its constructor, and it records only if the ".start"
		// property is set.
		new Recorder("test") {
			public void dump(PrintWriter w) {
				w.println("Current time = " + System.currentTimeMillis());
			}
		};
		
		// The endless sleep loop keeps the main thread alive so the timer can keep dumping.
		while(true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				log.error("", ex);
			}
		}
	}
}
