package com.briberia.medit.gui.component;

import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A progress monitor.
 * Using some of the constructors it is possible to create a progress monitor associated with another one, which in turns "owns" the dialog.
 * Hence the initial monitor would be the one to close the dialog (all monitors associated will stop working).
 * As always when modal windows are involved one must be careful when calling these methods from inside the AWT Thread for long periods of time.
 */
public class MEditProgressMonitor implements ProgressMonitorInterface {
	
	/** Initial monitor, the one that will close the dialog */
	private MEditProgressMonitor root;

	/** The application dialog */
	private JDialog dialog;

	/** The pane containig progress information */
	private JOptionPane pane;

	/** The progress bar which interests us */
	private JProgressBar myBar;
	
	/** Note label */
	private JLabel noteLabel;
	
	/** Note header label */
	private JLabel noteHeaderLabel;

	/** Component being blocked from the user interaction */
	private Frame parentComponent;

	/** Note written to the progress dialog */
	private String note;
	
	/** Note header written to the progress dialog */
	private String noteHeader;

	/** The options on the dialog */
	private Object[] cancelOption = null;

	/** Time at which the progress monitor was created */
	private long T0;

	/** The amount of time in miliseconds to determine if the dialog should pop up in this period of time */
	private int millisToDecideToPopup = 500;

	/** The amount of time in miliseconds to wait between the time the dialog should popup and it actually does */
	private int millisToPopup = 2000;

	/** The minimum value possible */
	private int min;

	/** The maximum value possible */
	private int max;

	/** If the dialog has already been closed, in which case it cannot be populated again */
	private boolean close = false;

	/** If the progress monitor has been requested to be canceled */
	private boolean cancel = false;

	/** If the progress monitor has been requested to pause */
	private boolean paused = false;

	/**
	 * Manual demo: opens a frame, shows the modal dialog and changes the note twice, one second
	 * apart, to show how the fixed-size dialog copes with notes of different lengths.
	 */
	public static void main(String[] args) throws Exception {
		JFrame frame = new JFrame();
		frame.setBounds(50, 50, 800, 800);
		frame.setVisible(true);
		MEditProgressMonitor monitor = new MEditProgressMonitor(frame,
				"Test message", "The initial note is medium!!!", 0, 100,
				false);
		monitor.showProgress();
		Thread.sleep(1000);
		monitor
				.setNote("Then the second note is really really really really really really long!!!");
		Thread.sleep(1000);
		monitor.setNote("Small");
		Thread.sleep(1000);
	}
	
	/**
	 * Creates a progress monitor
	 * @param frame Frame over which the progress dialog will be shown
	 * @param message The message shown in the dialog
	 * @param note The note shown below the message
	 * @param min The minimum value possible, starting value of the progress bar
	 * @param max The maximum value possible, finishing value of the progress bar
	 */
	public MEditProgressMonitor(Frame frame, Object message, String note, int min, int max) {
		// Without an explicit flag the monitor is cancellable.
		this(frame, message, note, min, max, true);
	}

	/**
	 * Creates a progress monitor
	 * @param frame Frame over which the progress dialog will be shown
	 * @param message The message shown in the dialog
	 * @param note The note shown below the message
	 * @param min The minimum value possible, starting value of the progress bar
	 * @param max The maximum value possible, finishing value of the progress bar
	 * @param cancellable If it is possible to cancel this monitor
	 */
	public MEditProgressMonitor(Frame frame, Object message, String note, int min, int max, boolean cancellable) {
		// No header and no parent monitor, so this monitor owns its own dialog and start time.
		this(frame, message, null, note, min, max, null, cancellable);
	}

	/**
	 * Creates a progress monitor
	 * @param frame Frame over which the progress dialog will be shown
	 * @param message The message shown in the dialog
	 * @param header The header of the note
	 * @param note The note shown below the message
	 * @param min The minimum value possible, starting value of the progress bar
	 * @param max The maximum value possible, finishing value of the progress bar
	 * @param monitor If there is any progress monitor already opened then just this one should be used
	 */
	public MEditProgressMonitor(Frame frame,Object message, String header, String note, int min, int max, MEditProgressMonitor monitor) {
		this(frame, message, header, note, min, max, monitor, true);
	}

	/**
	 * Creates a progress monitor
	 * @param frame Frame over which the progress dialog will be shown
	 * @param message The message shown in the dialog
	 * @param header The header of the note
	 * @param note The note shown below the message
	 * @param min The minimum value possible, starting value of the progress bar
	 * @param max The maximum value possible, finishing value of the progress bar
	 * @param monitor If there is any progress monitor already opened then just this one should be used
	 * @param cancellable If it is possible to cancel this monitor
	 */	 	
	public MEditProgressMonitor(Frame frame, Object message, String header, String note, int min, int max, MEditProgressMonitor monitor, boolean cancellable) {
		// Create the panel configured with option choices.
		parentComponent = frame;
		// A zero-length array gives the pane no buttons at all; isCanceled and windowClosing both
		// test its length before reading index 0.
		cancelOption = new Object[(cancellable) ? 1 : 0];
		if (cancellable) {
			// The cancel option is the look-and-feel's localized text, and isCanceled compares the
			// pane value against this same string.
			cancelOption[0] = UIManager.getString("OptionPane.cancelButtonText");
		}
		this.note = note;
		myBar = new JProgressBar();
		// The bar stays indeterminate until the first setProgress call supplies a real value.
		myBar.setIndeterminate(true);
		if (note != null) {
			this.noteLabel = new JLabel(note);
		}
		if (header != null) {
			this.noteHeaderLabel = new JLabel(header);
		}
		// A null header or note leaves a null entry in the message array, so that row is simply
		// not shown.
		pane = new ProgressOptionPane(new Object[] { message, noteHeaderLabel, noteLabel, myBar});

		dialog = pane.createDialog(frame, UIManager.getString("ProgressMonitor.progressText"));
		// The pane builds a non-modal dialog, and it is made modal here; showing it blocks the
		// calling thread, which is why showProgress hands work to the event thread.
		dialog.setModal(true);
		// The window close button does not hide the dialog; windowClosing only records a cancel on
		// the pane.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setMinimum(min);
		// setMaximum touches myBar, so the bar must be created before this call.
		setMaximum(max);
		//Adjust the time to wait so that it takes into account the previous time waited on the load of the information
		if (monitor != null) {
			// Always resolves to the topmost monitor, so nested chains share one root rather than
			// forming a chain.
			root = (monitor.root != null) ? monitor.root : monitor;
			T0 = root.T0;
			// The dialog built just above is dropped for the root's, and pane, myBar and the
			// labels are taken from the root so updates reach the one shown.
			dialog = root.dialog;
			pane = root.pane;
			myBar = root.myBar;
			noteLabel = root.noteLabel;
			noteHeaderLabel = root.noteHeaderLabel;
			cancelOption = root.cancelOption;
		} else {
			T0 = System.currentTimeMillis();
		}
	}
	
	/**
	 * Starts the progress monitor. At this moment a timer is initialized and if the progress has not collapsed the dialog is shown.
	 */
	public void start() {
		// Checks once after millisToPopup and then, while paused, keeps firing at the same
		// interval until the monitor is resumed.
		new Timer(millisToPopup, new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				synchronized (MEditProgressMonitor.this) {
					if (isPaused()) {
						return;
					}
				}
				((Timer)ev.getSource()).stop();
				if (!isClose() && !isCanceled()) {
					showProgress();
				}
			}
		}).start();
	}
	
	/**
	 * Sets the progress to the given value. Meant ideally for loading progress monitors, but can be used to make the current progress clearer even after started.
	 * @param progress Progress to set to the progress bar
	 */
	public void setProgress(int progress) {
		// If the progress monitor is already visible it has to show the progress...
		if ((myBar != null)) {
			myBar.setValue(progress);
			myBar.setIndeterminate(false);
		} else { // In order to show it we just estimate the resting time
			int estimatedRestingTime;
			// Elapsed time since T0; for a child monitor this includes the root's time.
			long currentTime = (int) (System.currentTimeMillis() - T0);
			if (currentTime >= millisToDecideToPopup) {
				if (progress > min) {
					// Projected total duration from the rate so far, e.g. 600 ms elapsed at 30 of
					// 0..100 gives 600*100/30 = 2000 ms, which reaches the default popup
					// threshold.
					estimatedRestingTime = (int) (currentTime * (max - min) / (progress - min));
				} else {
					// With no progress yet the estimate is taken as the popup threshold itself, so
					// the dialog shows.
					estimatedRestingTime = millisToPopup;
				}
				if (estimatedRestingTime >= millisToPopup) {
					showProgress();
					myBar.setValue(progress);
					myBar.setIndeterminate(false);
				}
			}
		}
	}
	
	/**
	 * Sets the progress bar indeterminate or not.
	 * @param indeterminate True if the progress bar is to be set to indeterminate mode
	 */
	public synchronized void setIndeterminate(boolean indeterminate) {
		if (myBar != null) {
			myBar.setIndeterminate(indeterminate);
		}
	}
	
	/**
	 * Increases the progress of the progress monitor
	 * @param increaseValue Value to be incremented to the current progress of the progress monitor
	 */
	public synchronized void increaseProgress(int increaseValue) {
		// Throws if called after close, because close sets myBar to null.
		setProgress(myBar.getValue() + increaseValue);
	}
	
	/**
	 * Shows the progress dialog. If called outside of the event dispatch thread it is invoked later inside it.
	 */
	public void showProgress() {
		if(!SwingUtilities.isEventDispatchThread()) {
			// Deferred to the event thread because showing a modal dialog blocks until it is
			// hidden.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					_showProgress();
				}
			});
		} else {
			_showProgress();
		}
	}

	/**
	 * Code to show the progress dialog
	 */
	private void _showProgress() {
		// Fixed size, so a long note is wrapped by the pane at 60 characters instead of widening
		// the dialog.
		dialog.setSize(600,150);
		calculateCenterBounds();
		dialog.setResizable(false);
		dialog.setVisible(true);
	}

	/**
	 * Calculates the bounds for this dialog to be in the center
	 */
	private void calculateCenterBounds() {
		int width = dialog.getWidth();
		int heigth = dialog.getHeight();
		int windowPosX = (int)parentComponent.getLocation().getX();
		int windowPosY = (int)parentComponent.getLocation().getY();
		// Offsets by half the screen size from the parent's top-left corner, not by the parent's
		// own size, so the dialog is centered on the parent only when it fills the screen.
		dialog.setLocation((windowPosX + Toolkit.getDefaultToolkit().getScreenSize().width / 2 - width / 2), 
						   (windowPosY + Toolkit.getDefaultToolkit().getScreenSize().height / 2 - heigth / 2));
	}

	/**
	 * Closes and destroys the progress monitor. It must be used with care, only when we are completely sure the monitor has finished its job.
	 */
	public synchronized void close() {
		// Marked closed first so a pending start timer will not show the dialog again.
		close = true;
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			// Nulling these makes later calls to isCanceled return false, and calls to getProgress
			// or setMaximum throw.
			dialog = null;
			pane = null;
			myBar = null;
		}
	}

	public int getMinimum() {
		return min;
	}

	public void setMinimum(int v) {
		min = v;
	}

	public synchronized int getMaximum() {
		return max;
	}

	public synchronized void setMaximum(int v) {
		max = v;
		myBar.setMaximum(max);
	}

	/**
	 * Increases the maximum value.
	 * 
     * @param delta delta to increment the maximum
	 */
	public void increaseMaximum(int delta) {
		setMaximum(getMaximum() + delta);
	}

	/**
	 * Returns whether this monitor has been canceled
	 */
	public boolean isCanceled() {
		if (cancel) {
			// Cancel was called from the thread
			return true;
		}
		// After close the pane is gone, so an earlier user cancel is no longer reported; only
		// cancel() keeps reporting true.
		if (pane == null) {
			// Already closed
			return false;
		}
		Object v = pane.getValue();
		// Only a press of the cancel button, or closing the window, sets the pane value to the
		// cancel option.
		return ((v != null) && (cancelOption.length == 1) && v.equals(cancelOption[0]));
	}

	public boolean isClose() {
		return close;
	}

	public void setMillisToDecideToPopup(int millisToDecideToPopup) {
		this.millisToDecideToPopup = millisToDecideToPopup;
	}

	public int getMillisToDecideToPopup() {
		return millisToDecideToPopup;
	}

	public void setMillisToPopup(int millisToPopup) {
		this.millisToPopup = millisToPopup;
	}

	public int getMillisToPopup() {
		return millisToPopup;
	}

	public synchronized void setNote(String note) {
		this.note = note;
		if (noteLabel != null) {
			noteLabel.setText(note);
		}
	}
	
	public synchronized void setNoteHeader(String noteHeader) {
		this.noteHeader = noteHeader;
		if (noteHeaderLabel != null) {
			noteHeaderLabel.setText(noteHeader);
		}
	}

	public String getNote() {
		return note;
	}

	/**
	 * Sets the cancel variable to true so that this monitor gets canceled from the program
	 */
	public void cancel() {
		// The flag is set later on the event thread, so isCanceled may still return false right
		// after this returns.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				cancel = true;
			}
		});
	}

	/**
	 * Sets/Unsets the paused state of the progress monitor
	 * @param paused To which state to set the progress monitor
	 */
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Returns if the progress monitor is paused or not
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Returns the current progress in the progress bar
	 */
	public int getProgress() {
		return myBar.getValue();
	}

	/**
	 * JOptionPane to show the progress dialog
	 *
	 */
	private class ProgressOptionPane extends JOptionPane {

		ProgressOptionPane(Object messageList) {
			super(messageList,
				  JOptionPane.INFORMATION_MESSAGE,
				  JOptionPane.DEFAULT_OPTION,
				  null,
				  cancelOption,
				  null);
		}

		public int getMaxCharactersPerLineCount() {
			// Makes the pane wrap long string messages at 60 characters per line.
			return 60;
		}

		// Creates a new non-modal dialog holding this pane.
		public JDialog createDialog(Component parentComponent, String title) {

			// Built non-modal here; the monitor's constructor makes it modal afterwards.
			final JDialog dialog = new JDialog((Frame)parentComponent,
											   title,
											   false);
			Container contentPane = dialog.getContentPane();

			contentPane.setLayout(new BorderLayout());
			contentPane.add(this, BorderLayout.CENTER);
			dialog.pack();
			dialog.setLocationRelativeTo(MEditProgressMonitor.this.parentComponent);
			dialog.addWindowListener(new WindowAdapter() {
				boolean gotFocus = false;

				public void windowClosing(WindowEvent we)
				{
					if (cancelOption.length > 0) {
						// Closing the window counts as pressing cancel, but only when a cancel
						// option exists.
						setValue(cancelOption[0]);
					}
				}

				public void windowActivated(WindowEvent we) {
					// Once window gets focus, set initial focus
					if (!gotFocus) {
						// Focus is set only on the first activation so it is not reset each time
						// the window regains focus.
						selectInitialValue();
						gotFocus = true;
					}
				}
			});
			return dialog;
		}
	}
}
