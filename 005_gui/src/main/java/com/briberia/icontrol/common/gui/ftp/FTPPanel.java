/*
 * Swing panel for moving files between a local directory and an FTP server. A file chooser on the
 * left browses local files, a list on the right shows the remote regular files, and arrow buttons
 * between them start uploads and downloads. Every FTP command goes through one shared client
 * guarded by MUTEX. Network work runs inside foxtrot Worker.post, so the event thread keeps
 * pumping events while it waits, and list or chooser refreshes are queued back with
 * EventQueue.invokeLater. doLogin creates the client, so performLogin must run before any
 * transfer; after that, ensureConnection reconnects that client whenever it reports it is
 * disconnected.
 */
package com.briberia.icontrol.common.gui.ftp;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;

import org.apache.log4j.Logger;

/**
 * Basic FTP client functionality
 */
public class FTPPanel extends JPanel {

	private static final long serialVersionUID = -3431736267369934362L;

	private static final Logger log = Logger.getLogger(FTPPanel.class);
	
	private JFileChooser local; // for viewing the local filesystem
	

	private FTPClient client; // our FTP client
	/**
	 * Lock held around every sequence of client calls, so at most one FTP command sequence runs at
	 * a time; Java monitors are reentrant, so ensureConnection and chdir can take it again inside
	 * an already locked block without deadlocking.
	 */
	private final Object MUTEX = new Object();

	
	private String user; // our credentials
	private String password;
	/**
	 * Stays null when the constructor gets a null or empty location; it is used as the target of
	 * chdir after each reconnect and before each upload.
	 */
	private String remoteLoc; // initial remote loc
	private String remoteIP;
	private JTextField remoteFolder;
	private SimpleDirectoryDisplay remote;
	
	private JTextArea erroLog = new JTextArea();
	
	/**
	 * Non-null only while a download wants progress reports; readChunk checks it before counting
	 * bytes, and the download task nulls it on cancel or failure.
	 */
	private ProgressMonitor downLoadPM;

   /**
    * Holds the whole downloaded file in memory between the remote get and the local write loop.
    */
   byte[] file;
   /**
    * Byte counter shared by readChunk and the download write loop, reset to zero at the start of
    * each download.
    */
   private int size = 0;
	
	
	/**
	 * Set up the panel for the given remote address and location
	 */
	public FTPPanel(String ip, String loc) {
		// A null or empty argument leaves the field null rather than storing an empty string.
		if (ip != null && !ip.equals("")) remoteIP = ip;
		if (loc != null && !loc.equals("")) remoteLoc = loc;
		// Runs before the credentials are set; it only builds widgets and opens no connection, but
		// it does pass remoteLoc to the remote list, so the location must be assigned first.
		buildContents();
		
		// login parameters
		user = "ftpuser";
		// The Change password button can replace this at runtime; the new value is used at the
		// next login or automatic reconnect.
		password = "PASSWORD_PLACEHOLDER";
	}
	
	//handle all exceptions thrown from methods bellow and log them
	public void performLogin()
	{
		// Both failure branches reset the location field and empty the remote list, so the panel
		// shows a disconnected state; only an FTPException carries a reply code that can be
		// decoded for the user.
		try {
			doLogin();		
		} catch (FTPException e) { 		
			log.error("performLogin - could not login", e);
			remoteFolder.setText("not connected");
			remote.clear();
			String mess = decodeFTPCode(e.getReplyCode());
			writeToLog(mess);
			JOptionPane.showMessageDialog(this, "Could not log in.\n" + 
					     "Maybe server is down or incorrect password.\n" + mess, 
					     "Error", JOptionPane.ERROR_MESSAGE);
						
		} catch (Exception e) {
			log.error("performLogin - could not login", e);
			remoteFolder.setText("not connected");
			remote.clear();
			String mess = "Error communicating with remote server.";
			writeToLog(mess);
			JOptionPane.showMessageDialog(this, mess, "Error", JOptionPane.ERROR_MESSAGE);	
		}
	}
	
	
	/**
	 * Quit the current session, if any.
	 */
	private void doQuit() {
		// A failed quit is only logged, so a dead session never stops doLogin from creating a
		// fresh client.
		synchronized(MUTEX){
			if (client != null) {	
				try {
					client.quit();
				} catch (Exception ex) {
					log.error("doQuit - could not quit session", ex);
				}
			}
		}
	}
	
	private void doLogin() throws Exception {		
		// Quits the old session before taking the lock; the field is then replaced by a new client
		// whether or not the quit succeeded.
		doQuit();
		synchronized(MUTEX){
			client = new MyFTPClient(remoteIP);
			client.login(user, password);
			client.setType(FTPTransferType.BINARY);
		}
		// remote.init asserts that it runs on the dispatch thread, so the refresh is queued
		// instead of being called from whatever thread ran the login.
		EventQueue.invokeLater(new Runnable(){
			public void run(){
				  remote.init();
			}
		});
	}
	
	//change directories to given remote loc
	private void chdir() throws Exception {
		// Called from the listing task while MUTEX is already held; reentrancy lets it lock again.
		synchronized(MUTEX){
			ensureConnection();
			client.chdir(remoteLoc);
		}
		EventQueue.invokeLater(new Runnable(){
			public void run(){
			     // Plain concatenation with no separator, so host "srv" and location "/data"
			     // display as "srv/data".
			     String tip = remoteIP + remoteLoc;
			     remoteFolder.setText(tip);
		        remoteFolder.setToolTipText(tip);
			}
		});
	}
		
	/**
	 * Build the main GUI layout.
	 */
	public void buildContents() {
		// Three rows: local browser, buttons and remote list side by side; then the log spanning
		// the full width; then the account buttons. The single constraints object is reused, so
		// each block resets the weights, fill and width it changed.
		setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		
		// left: browse (local filesystem)
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0.01;
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.BOTH;
		
		// Local weightx 0.01 against remote 0.5 means the remote column takes almost all extra
		// width.
		add(buildLocal(), gc);

		// middle: transfer buttons (>>,<<), vertically located
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.gridx++;
		gc.gridy = 0;
		// weighty 1 with vertical fill lets the button column stretch to the full row height.
		gc.weighty = 1;
		gc.fill = GridBagConstraints.VERTICAL;
		gc.insets.left = 5;
		gc.insets.right = 5;
		add(buildFunctionButtons(), gc);
		// Insets must go back to zero or the later cells would inherit the 5-pixel side padding.
		gc.insets.left = 0;
		gc.insets.right = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		
		// right: remote display
		gc.gridx++;
		gc.gridy = 0;
		gc.weightx = 0.5;
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.BOTH;
		add(buildRemote(), gc);

		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		
		erroLog.setRows(4);
		erroLog.setEditable(false);
		erroLog.setAutoscrolls(true);
		
		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.1;
		gc.weighty = 0.5;
		// REMAINDER makes the log span all three columns above.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.BOTH;

		JScrollPane jsp = new JScrollPane(erroLog);
		jsp.setBorder(BorderFactory.createTitledBorder("Log"));
		add(jsp, gc);
		
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		// Width goes back to one cell so the next row does not inherit REMAINDER by accident.
		gc.gridwidth = 1;

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0.1;
		gc.weighty = 0.5;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		JPanel relog = buildRelogInPanel();
		relog.setBorder(BorderFactory.createTitledBorder("Configure remote information"));
		add(relog, gc);
		
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;
	}
	
	/**
	 * The local file browser
	 */
	private JPanel buildLocal() {
		JPanel pan = new JPanel();
		pan.setLayout(new BorderLayout());
		pan.setBorder(BorderFactory.createTitledBorder("Local"));
		
		local = new JFileChooser();
		// The chooser is used only as a browser; doUpload reads its selected file and doDownload
		// reads its current directory.
		local.setControlButtonsAreShown(false);
		//do not allow multiple file selection
		local.setMultiSelectionEnabled(false);
		
		// preferred size
		local.setPreferredSize(new Dimension(375, 300));
		
		pan.add(local, BorderLayout.CENTER);
		return pan;
	}
	
	
	/**
	 * Just the upload and download buttons
	 * 
	 * @return Container
	 */
	private JPanel buildFunctionButtons() {
		JPanel pan = new JPanel();
		pan.setLayout(new GridBagLayout());
		
		// Both listeners run on the event thread, which doUpload and doDownload assert.
		JButton upload = new JButton(">>");
		upload.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				doUpload();
			}
		});
		JButton download = new JButton("<<");
		download.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				doDownload();
			}
		});
		
		// hook them in
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		pan.add(upload, gc);
		gc.gridx = 0;
		gc.gridy = 1;
		pan.add(download, gc);
		return pan;
	}
	
	/**
	 * The list of remote files
	 */
	private JPanel buildRemote() {
		JPanel pan = new JPanel();
		pan.setBorder(BorderFactory.createTitledBorder("Remote"));
		pan.setLayout(new GridBagLayout());
		
		// model actually contains the directory info
		remote = new SimpleDirectoryDisplay(remoteLoc);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		JLabel lab = new JLabel("Location: ");
		pan.add(lab, gc);
		
		// Display only; chdir writes the host and path here, and performLogin writes the
		// disconnected text.
		remoteFolder = new JTextField();
		remoteFolder.setColumns(15);
		//do not allow editing
		remoteFolder.setEditable(false);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		pan.add(remoteFolder, gc);
		
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.gridx = 0;
		gc.gridy = 1;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.BOTH;
		pan.add(new JScrollPane(remote), gc);
		
		gc.weightx = 0;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;
		return pan;
	}
	
	/**
	 * Creates a panel for changing the password, logging in again and refreshing the remote files
	 * 
	  * @return Container
	 */
	private JPanel buildRelogInPanel() {

		JPanel pan = new JPanel();
		
		JButton butt = new JButton("Change password");
		butt.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String s = JOptionPane.showInputDialog(FTPPanel.this, 
																																							"Please enter new password",
																																							"Please enter new password",
																																							JOptionPane.QUESTION_MESSAGE);
				// A cancelled dialog returns null and leaves the old password in place.
				if (s != null)
				    password = s;
			}
		});
		JButton relogin = new JButton("Re-login");
		relogin.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				performLogin();
			}
		});
		JButton refresh = new JButton("Refresh files");
		refresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Refreshes without logging in again; ensureConnection reconnects first if the
				// session has dropped.
				remote.init();
			}
		});
		pan.add(butt);
		pan.add(relogin);
		pan.add(refresh);
	
		return pan;
	}
		
	/**
	 * Upload currently selected local file.
	 */
	private void doUpload() {
		assert EventQueue.isDispatchThread();
		
		final File curFile = local.getSelectedFile();
		// Only a selected regular file can be uploaded; the overwrite check compares its name with
		// the list currently shown, which may be out of date.
		if (curFile != null && !curFile.isDirectory()) {
			//sure you want to overwrite?
			if (((MyALM)remote.getModel()).contains(curFile.getName())){
				// Only Yes continues the upload. Any other answer aborts it.
				int i = JOptionPane.showConfirmDialog(	FTPPanel.this, 
																																							"Overwirte existing file?");
				if (i != JOptionPane.YES_OPTION)
					return;
			}
			try {
				// Worker.post blocks this handler until the task ends while events keep flowing;
				// an exception thrown in the task is rethrown here and reaches the catch blocks
				// below.
				Worker.post(new Task(){
					public Object run() throws Exception {
						//initiate progress monitor
						int chuck = 1024;
						long len = curFile.length();
						// Maximum is the count of whole 1024-byte chunks, so a 5000-byte file
						// gives 5000/1024 = 4.
						final ProgressMonitor monitor = makeProgressMonitor("Upload file...", curFile.getName(), (int)(len/chuck));
						//used for naming the transfered file -- it will first be transfered with a temp name and if it is ok, will be renamed to original name
						String fName = curFile.getName();
						String fNameTemp = curFile.getName() + '_';
						byte[] file = new byte[chuck];
						int currProg = 0;
						FileInputStream fi = new FileInputStream(curFile);
		            BufferedInputStream br = new BufferedInputStream(fi);
		            synchronized(MUTEX){
		            	try {
							ensureConnection();
							client.chdir(remoteLoc);
							int read = br.read(file);
							// The first chunk is sent without append, which creates or overwrites
							// the temporary name; an empty local file still yields an empty remote
							// file under that name.
							client.put(read > 0 ? Arrays.copyOf(file, read) : new byte[0], fNameTemp);
							// Each further chunk is a separate appending put, so the file goes
							// over as one data transfer per 1024 bytes.
							while (read != -1) {
								read = br.read(file);
								if (read > 0)
									client.put(Arrays.copyOf(file, read), fNameTemp, true);
								// Cancellation is checked after each chunk; the partial temporary
								// file is deleted and any file under the real name is left as it
								// was.
								if (monitor.isCanceled()) {
									monitor.close();
									br.close();
									client.delete(fNameTemp);
									return null;
								}
								currProg++;
								monitor.setProgress(currProg);
							}
							// The rename happens only after the last chunk, so a partial upload
							// never appears under the final name.
							client.rename(fNameTemp, fName);
		            	}catch (Exception e) {
		            		br.close();
		            		monitor.close();
		            		client.cancelTransfer();
		            		performLogin();
		            		throw e;
		            	}
		            }
		            // Only reached on success; cancel and error paths have already closed these
		            // and left the task.
		            br.close();
		            monitor.close();	
		            writeToLog("Uploaded file: " + fName + '.');
	            return null;
				}});
				// Queued refresh so the remote list shows the newly uploaded file.
				EventQueue.invokeLater(new Runnable(){
					public void run(){
						remote.init();
					}
				});
			} catch (FTPException e) {
				// A reply-code failure gets the decoded server text; any other exception gets a
				// generic message.
				log.error("doUpload - could not upload", e);
				String mess = decodeFTPCode(e.getReplyCode());
				writeToLog(mess);
				JOptionPane.showMessageDialog(this, "Connection error, could not upload.\n" + mess,
                                                                                                     "Error", JOptionPane.ERROR_MESSAGE);
			} catch (Exception e) {
				log.error("doUpload - could not upload", e);
				String mess = "Error communicating with remote server, upload failed.";
				writeToLog(mess);
				JOptionPane.showMessageDialog(this, mess, "Error", JOptionPane.ERROR_MESSAGE);		
			}
		} else
			JOptionPane.showMessageDialog(this, "Cannot upload: either nothing is selected or a directory is selected.",
																																			"Error Uploading", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Download the currently selected remote file into the current local directory.
	 */
	private void doDownload() {
		assert EventQueue.isDispatchThread();
		
		//determine local file name
		final File curDir = local.getCurrentDirectory();
		// With nothing selected, or an empty entry, the method returns without showing a message.
		final Object remoteSelected = remote.getSelectedValue();
		if (remoteSelected == null || remoteSelected.toString().equals(""))
			return;
		try {
			final String fName = remoteSelected.toString();
			final String fNameTemp = fName + "_";
			// Both paths are built by string concatenation from the remote name, so they are
			// checked below before anything is written.
			final File des = new File(curDir.toString() + "/" + fName);
			final File desTemp = new File(curDir.toString() + "/" + fNameTemp);
			// Rejects names such as "../x" whose final or temporary path resolves outside the
			// chosen directory.
			if (!isWithinDirectory(curDir, des) || !isWithinDirectory(curDir, desTemp))
				throw new IOException("Invalid remote file name: " + fName);
			
			if (des.exists()) {
				int i = JOptionPane.showConfirmDialog(	FTPPanel.this, 
																																							"Overwirte existing file?");
				if (i != JOptionPane.YES_OPTION)
					return;
			}
			
			Worker.post(new Task(){
				public Object run() throws Exception {
					size = 0;
					// Created with range 0 to 0; the real maximum is set once the remote size is
					// known. The maximum is set to twice the remote size because size is counted
					// twice, once by readChunk during the transfer and once by the write loop, so
					// a 1000-byte file gets 2000.
					downLoadPM = new ProgressMonitor(FTPPanel.this, "Download file...", fName, 0, 0);
					downLoadPM.setMillisToDecideToPopup(0);
					downLoadPM.setMillisToDecideToPopup(0);
					
					synchronized(MUTEX){
						ensureConnection();
						BufferedOutputStream out = null;
						ByteArrayInputStream in = null;
						try{
							//progress covers both the transfer and writing the local file
							downLoadPM.setMaximum((int)(client.size(fName) * 2L));
							
							//read the file
							file = client.get(fName);
							
							// A cancel during get is noticed only after it returns; logging in
							// again resets the session, and no local file has been touched yet.
							if (downLoadPM.isCanceled()) {
								performLogin();
								downLoadPM = null;
				        return null;
							}
							
							in = new ByteArrayInputStream(file);
							
							//create file
							if (!desTemp.exists()) {
								// Creates the parent directories and the temporary file if they
								// are missing; FileOutputStream truncates an existing temporary
								// file anyway.
								desTemp.getParentFile().mkdirs();
								desTemp.createNewFile();	
							}
								
							out = new BufferedOutputStream(new FileOutputStream(desTemp));
							byte[] data = new byte[4096];
							int n;
							// Copies the in-memory bytes in 4096-byte blocks, adding each block to
							// size; a cancel breaks out and is handled just after the loop.
							while ((n = in.read(data)) > -1) {
								out.write(data, 0, n);
								
								size += n;
								
								downLoadPM.setProgress(size);
								if (downLoadPM.isCanceled())
									break;
							}
							
							// On cancel the temporary file is deleted and the destination is left
							// untouched.
							if (downLoadPM.isCanceled()) {
								//clean up here
								out.flush();
							    out.close();
							    in.close();
							    desTemp.delete();
								downLoadPM.close();
							    downLoadPM = null;
							    return null;
							}
								
							//flush and close streams
							out.flush();
							out.close();
							in.close();
							downLoadPM.close();
							
							//finally renmae and delete old file
							des.delete();
							// The old destination is deleted first because File.renameTo depends
							// on the platform and may fail when the target exists; the following
							// delete removes any temporary file still left under its own name.
							desTemp.renameTo(des);
							desTemp.delete();
							
							writeToLog("Downloaded file: " + fName + ".");
						} catch (Exception e) {
							//clean up here
							if (out != null) {
								out.flush();
							    out.close();
							}
							if (in != null)
								in.close();
							// On any failure the streams are closed, the temporary file is deleted
							// and the monitor is cleared, then the exception is rethrown for the
							// outer handler to report.
							desTemp.delete();
						    downLoadPM.close();
						    downLoadPM = null;
							throw e;
						}
					}
					return null;
				}});
			// Rescans so the chooser lists the downloaded file.
			EventQueue.invokeLater(new Runnable(){
																							public void run(){
																								local.rescanCurrentDirectory();
																							}
																							});
		} catch (FTPException e) {
			log.error("doUpload - could not download", e);
			String mess = decodeFTPCode(e.getReplyCode());
			writeToLog(mess);
			JOptionPane.showMessageDialog(this, "Connection error, could not download.\n" + mess,
																																							     "Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			log.error("doUpload - could not download", e);
			String mess = "Error communicating with remote server, download failed.";
			writeToLog(mess);
			JOptionPane.showMessageDialog(this, mess, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Whether the given file resolves to a location inside the given directory
	 */
	private static boolean isWithinDirectory(File dir, File f) throws IOException {
		// Canonical paths resolve "..", ".", and symbolic links, so the prefix test sees the real
		// locations.
		String base = dir.getCanonicalPath();
		// The trailing separator stops "/tmp/a" from accepting "/tmp/ab/x" as a child.
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return f.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Initialize a progress monitor with given parameters
	 * @param mess
	 * @param progMess
	 * @param max
	 * @return ProgressMontor
	 */
	private ProgressMonitor makeProgressMonitor(String mess, String progMess, int max){
		// Minimum and starting progress are both 1, and the popup shows at once; the file name is
		// set as the note.
		ProgressMonitor monitor = new ProgressMonitor(FTPPanel.this, mess, "", 1, max);
		monitor.setMillisToPopup(0);
		monitor.setMillisToDecideToPopup(0);
	   monitor.setNote(progMess);
	   monitor.setProgress(1);
	   return monitor;
	}

	/**
	 * JList whose model is replaced as a whole by clear or init; both must run on the event
	 * thread.
	 */
	private class SimpleDirectoryDisplay extends JList {
		
		private static final long serialVersionUID = -5270374997509884996L;

		/**
		 * The directory we are displaying
		 */
		private String[] dirs = null;
		private String loc;

		/**
		 * Constructor, remembers the remote location to list
		 */
		public SimpleDirectoryDisplay(String loc) {
			this.loc = loc;
		}

		public void clear(){
			assert EventQueue.isDispatchThread();
			setModel(new MyALM(new Vector<String>()));
		}
		
		public void init() {
			assert EventQueue.isDispatchThread();		
			// Blocks through getFiles until the remote listing arrives, then installs a new model
			// holding the file names.
			setModel(new MyALM(getFiles()));	
		}
		
		//get files for a remote loc
		private Vector getFiles() {
			// Starts empty and is returned as-is on failure, so an error leaves the list empty
			// after the dialog is shown.
			Vector v = new Vector();
			try {	
				Worker.post(new Task(){
				public Object run() throws Exception {
					synchronized(MUTEX){
						ensureConnection();
						chdir();
						// Full listing lines for the stored location, written inside the task and
						// read after Worker.post returns.
						dirs = client.dir(loc, true);
					}	
					return null;
				}});
				//process file list to determine information of use
				for (int i = 0; i < dirs.length; i++) {
					// Splitting on single spaces leaves empty strings between repeated spaces;
					// cleanNull drops them so index 1 is the second column.
					String[] paths = cleanNull(dirs[i].split(" "));
					try{
					//test for directory via the link count column
						int val = Integer.parseInt(paths[1]);
						// For "-rw-r--r-- 1 u g 512 Jan 1 10:00 my file.txt" the column is 1, so
						// the line is kept; a line with fewer columns or a non-numeric column
						// throws and is skipped.
						if (val <= 1){
							// The name is taken as the rest of the line after the leading columns.
							String[] cols = dirs[i].trim().split(" +", 9);
							v.add(cols[cols.length - 1]);
						}
					}catch(Exception e){
						// not a regular listing line, skip it
					}
				}
			} catch (FTPException e) {
				log.error("getFiles - clould not get remote files", e);
				String mess = decodeFTPCode(e.getReplyCode());
				writeToLog(mess);
				JOptionPane.showMessageDialog(	FTPPanel.this, 
																																							"Could not get files from remote location.\n" + mess,
																																							"Error", JOptionPane.ERROR_MESSAGE);
			} catch (Exception e) {
				log.error("getFiles - clould not get remote files", e);
				String mess = "Error communicating with remote location.";
				writeToLog(mess);
				JOptionPane.showMessageDialog(	FTPPanel.this, mess, "Error", JOptionPane.ERROR_MESSAGE);
			}
			return v;
		}
		
		/**
		 * For "a  b" the split gives ["a", "", "b"], and this returns ["a", "b"].
		 */
		private String[] cleanNull(String[] paths){
			Vector v = new Vector<String>();
			for (int i = 0; i < paths.length; i++) {
				if (paths[i] != null && !paths[i].equals(""))
					v.add(paths[i]);
			}
			return (String[])(String[])v.toArray(new String[v.size()]);
		}
	}
	
	//simple extension to add the contains method
	class MyALM extends AbstractListModel{
		
		private static final long serialVersionUID = 5960386523359097758L;
		
		private Vector listData;
		public MyALM(Vector listData){
			this.listData = listData;
		}
		
		public int getSize(){
			return listData.size();
		}
		
		public Object getElementAt(int i){
			return listData.elementAt(i);
		}
		
		/**
		 * Uses equals on the stored names; doUpload relies on this to ask before overwriting a
		 * file.
		 */
		public boolean contains(Object elem){
			return listData.contains(elem);
		}
		
	}
	
	/**
	 * Extension covering the progressbar
	 */
	class MyFTPClient extends FTPClient{
		
		/**
		 * Passes the host straight to the library client, which doLogin then logs in.
		 */
		public MyFTPClient(String ip) throws IOException, FTPException{
			super(ip);
		}
		
		/**
		 * Read a chunk of the transfer, reporting download progress and cancelling the transfer if requested
		 */
		protected int readChunk(BufferedInputStream in, byte chunk[], int chunksize) throws IOException{
		   int i = in.read(chunk, 0, chunksize);
		   
		   // Counts bytes and updates the bar only while a download has set downLoadPM.
		   if (downLoadPM != null) {
			   size += i;
			   downLoadPM.setProgress(size);
	
			   // On cancel it aborts the transfer and returns -1, ending the read as if the data
			   // had run out.
			   if (downLoadPM.isCanceled()){
			   	  	client.cancelTransfer();
			   	  	return -1;
			   }
		   }
		   return i;
		}		
		
	}
	
	/**
	 * Adds the current time in parentheses after each message, then moves the caret to the end so
	 * the area scrolls to the newest line.
	 */
	private void writeToLog(String mess){
		erroLog.append(mess +
						                  "(" + Calendar.getInstance().getTime().toString() + ")" + "\n");
		erroLog.setCaretPosition(erroLog.getText().length());
	}
	
	/**
	 * Maps FTP reply codes to readable text for the log and error dialogs, so 530 becomes "Not
	 * logged in."; codes without a case fall to the default.
	 */
	private String decodeFTPCode(int i){
		switch(i) {
			case 110: return "Restart marker reply. In this case, the text is exact and not left to the particular implementation; it must read: " + "MARK yyyy = mmmm where yyyy is User-process data stream marker, and mmmm server's equivalent marker (note the spaces between markers and \"=\").";
			case 120: return "Service ready in nnn minutes.";
			case 125: return "Data connection already open; transfer starting.";
			case 150: return "File status okay; about to open data connection.";
			case 200: return "Command okay.";
			case 202: return "Command not implemented, superfluous at this site.";
			case 211: return "System status, or system help reply.";
			case 212: return "Directory status.";
			case 213: return "File status.";
			case 214: return "Help message." + "On how to use the server or the meaning of a particular non-standard command. This reply is useful only to the human user.";
			case 215: return "NAME system type. Where NAME is an official system name from the list in the Assigned Numbers document.";
			case 220: return "Service ready for new user.";
			case 221: return "Service closing control connection.";
			case 225: return "Data connection open; no transfer in progress.";
			case 226: return "Closing data connection. Requested file action successful (for example, file transfer or file abort).";
			case 227: return "Entering Passive Mode (h1,h2,h3,h4,p1,p2).";
			case 230: return "User logged in, proceed. Logged out if appropriate.";
			case 250: return "Requested file action okay, completed.";
			case 257: return "\"PATHNAME\" created.";
			case 331: return "User name okay, need password.";
			case 332: return "Need account for login.";
			case 350: return "Requested file action pending further information.";
			case 421: return "Service not available, closing control connection." + "This may be a reply to any command if the service knows it must shut down.";
			case 425: return "Can't open data connection.";
			case 426: return "Connection closed; transfer aborted.";
			case 450: return "Requested file action not taken.";
			case 451: return "Requested action aborted. Local error in processing.";
			case 452: return "Requested action not taken. Insufficient storage space in system." + "File unavailable (e.g., file busy).";
			case 500: return "Syntax error, command unrecognized. This may include errors such as command line too long.";
			case 501: return "Syntax error in parameters or arguments.";
			case 502: return "Command not implemented.";
			case 503: return "Bad sequence of commands.";
			case 504:  return "Command not implemented for that parameter.";
			case 530: return "Not logged in.";
			case 532: return "Need account for storing files.";
			case 550: return "Requested action not taken. File unavailable (e.g., file not found, no access).";
			case 551:  return "Requested action aborted. Page type unknown.";
			case 552: return "Requested file action aborted. Exceeded storage allocation (for current directory or dataset).";
			case 553: return "Requested action not taken. (e.g., file name not allowed, could not create file, no directory access).";
			default: return "";
		}
	}
		
	/**
	 * Transparently synchronize the ftp connection
	 */
	private void ensureConnection() throws Exception{
		// Expects the client to exist already, since only doLogin creates it.
		synchronized(MUTEX){
			// Reconnects with the current user and password, binary mode and the stored location,
			// so a password changed in the dialog is used here.
			if (!client.connected()) {
				client.connect();
				client.login(user, password);
				client.setType(FTPTransferType.BINARY);
				client.chdir(remoteLoc);
			}
		}
	}
	
}
