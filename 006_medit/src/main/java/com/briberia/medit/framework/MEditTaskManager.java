package com.briberia.medit.framework;

import com.jgraph.JGraphpad;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.MEditProgressMonitor;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EmptyStackException;
import java.util.Stack;

import org.jdesktop.swingx.util.SwingWorker;

public class MEditTaskManager implements PropertyChangeListener {

	private static final MEditTaskManager INSTANCE = new MEditTaskManager();
	/**
	 * NULL_TASK is built with the no-argument constructor, so it has no monitor and no runnable.
	 * It must never be executed.
	 */
	private final Task NULL_TASK = new Task();

	private Stack<Task> activeTasks; // keeps track of any tasks that are
										// active

	private MEditTaskManager() {
		activeTasks = new Stack<Task>();
	}

	public static MEditTaskManager getInstance() {
		return INSTANCE;
	}

	public Task executeTask(String title, MEditTaskRunnable longTask) {
		return executeTask(new Task(title, longTask));
	}

	public Task executeTask(Task task) {
		// Pushing the task and registering the listener happen under the same lock as removal, so
		// a task that finishes quickly cannot be removed before it has been pushed.
		synchronized (activeTasks) {
			activeTasks.push(task);

			// Listen for the state property of the SwingWorker so the task
			// is removed when it is done.
			task.addPropertyChangeListener(this);

			// Start the process
			task.execute();
		}
		return task;
	}

	/**
	 * The NULL_TASK will be returned if there is no task to return
	 */
	public Task getActiveTask() {
		try {
			synchronized (activeTasks) {
				// The most recently started task that is still running is returned. An empty stack
				// yields NULL_TASK rather than an exception.
				return activeTasks.peek();
			}
		} catch (EmptyStackException ese) {
			return NULL_TASK;
		}
	}

	/**
	 * If a SwingWorker task is done then it will be removed from the stack.
	 * 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Watch for changes to the Task's state property
		if (evt.getPropertyName().equals("state")) {
			// If the state is now DONE then the the task can be removed
			// from the stack
			if (((SwingWorker.StateValue) evt.getNewValue()).equals(SwingWorker.StateValue.DONE)) {
				synchronized (activeTasks) {
					Task task = (Task) evt.getSource();
					task.removePropertyChangeListener(this);
					activeTasks.remove(task);
				}
			}
		}
	}

	public static class Task extends SwingWorker<Object, String> {

		private final MEditTaskRunnable longTask;
		private final MEditProgressMonitor monitor;

		/** For creating the NULL TASK */
		public Task() {
			this.longTask = null;
			monitor = null;
		}

		public Task(String title, MEditTaskRunnable longTask) {
			this.longTask = longTask;
			Frame mainWindow = (Frame) MEdit.editor.getSettings().getObject(
					JGraphpad.KEY_MAINWINDOW);
			monitor = new MEditProgressMonitor(mainWindow, title, "...", 0,
					100, false);
			monitor.setMillisToPopup(750);
			// The monitor starts as soon as the task is built, before execute is called. It pops
			// up only after 750 ms.
			monitor.start();
		}

		@Override
		protected Object doInBackground() throws Exception {
			// The runnable's result becomes the SwingWorker result.
			return longTask.run();
		}

		/**
		 * Use to set the note that appears in the progress monitor
		 */
		public void setNote(String note) {
			publish(note);
		}

		/**
		 * Pauses/play the associated monitor.
		 */
		public void setPaused(boolean paused) {
			if (monitor != null) {
				monitor.setPaused(paused);
			}
		}

		/**
		 * This method responsible for running within the EDT to update the
		 * status of monitor
		 */
		@Override
		protected void process(java.util.List<String> chunks) {
			if (monitor != null)
				monitor.setNote(chunks.get(0));
		}

		/** This method is run when the task is completed */
		@Override
		protected void done() {
			if (monitor != null)
				monitor.close();
		}

	}

}
