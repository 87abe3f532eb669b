/*
 * A modal Swing dialog that lets a user pick a file on a remote host and returns it as an http
 * URL. chooseWithDialog settles the current host and calls showDialog, which queues a Go click and
 * then blocks on the modal dialog. doSearch fetches the host's XML file list through a foxtrot
 * Worker, so the event thread keeps dispatching events while the request runs, and fills a
 * sortable table. Clicking a row copies its name into the file field, and OK marks the choice
 * approved. The searching flag, guarded by searchingLock, swaps the host panel between the combo
 * with Go and the progress bar with Stop, and a result that arrives after Stop or after closing is
 * dropped. Up to ten recent hosts are kept in preferences, with the selected one flagged true.
 */
package com.briberia.icontrol.common.gui.filechooser;

import com.briberia.common.util.PreferencesFacade;
import com.briberia.common.util.ThreadPool;
import com.briberia.common.util.Util;
import com.briberia.icontrol.common.gui.DialogUtils;
import com.briberia.icontrol.common.gui.table.CustomJTable;
import com.briberia.icontrol.common.gui.table.NumericCellRenderer;
import com.briberia.icontrol.common.gui.table.TableSorter;

import foxtrot.Task;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used to select remote files via a UI table.
 */
public class RemoteFileChooser {

	private static final Logger log = Logger.getLogger(RemoteFileChooser.class);

	/**
	 * Preferences node where each remembered host is a key, and its boolean value marks the host
	 * that was last selected.
	 */
	private static final String PREFS_PATH_REPOS= "miranda/icontrol/profiles/repositories";
	private static final String PREFS_MODULE_NAME = "iControl";

	public static final String SERVLET_PROTOCOL = "http";	// default
	/**
	 * A port of -1 makes java.net.URL leave the port out, so the protocol's default port (80 for
	 * http) is used.
	 */
	public static final int SERVLET_PORT = -1;	// default
	/**
	 * The remote path is appended to this query exactly as given, with no encoding.
	 */
	public static final String SERVLET_REQUEST = "/util.jsp?action=list&type=all&remotepath=";	// default

	public static final String PATH_SEP = "/";	// default

	private Component parent;
	private String remoteIpAddress;
	private String remotePath;
	private String title;
	private boolean approved;
	/**
	 * Stored normalized, so it is null when the host text was blank or only whitespace.
	 */
	private String currentHost;	// selected by user

	private JComponent content;

	private JComboBox hostCombo;
	private DefaultComboBoxModel hostComboModel;
	private JButton goButton;
	private FileTableModel tableModel;
	private FileTableUI tableUI;
	/**
	 * Filled by SelectionListener when a row is selected, or typed by the user; getFullPathName
	 * reads it after OK.
	 */
	private JTextField fileField = new JTextField();
	private boolean searching;
	/**
	 * A separate object that serves only as the monitor for the searching flag; doSearch and
	 * setSearching both lock it.
	 */
	private final Object searchingLock = new Boolean(true);
	private JPanel hostPanel;
	private JProgressBar progress;
	private JButton okButton;
	private JButton cancelButton;
	private JDialog dialog;
	private JButton stopButton;

	/**
	 * Builds all components up front, but no dialog exists until chooseWithDialog is called.
	 */
	public RemoteFileChooser(Component parent, String remoteIpAddress, String remotePath, String title) {
		this.parent = parent;
		this.remoteIpAddress = remoteIpAddress;
		this.remotePath = remotePath;
		this.title = title;
		createContent();
	}

	public boolean isApproved() {
		return approved;
	}

	protected void setApproved(boolean approved) {
		this.approved = approved;
	}

	public String getCurrentHost() {
		return currentHost;
	}

	public void setCurrentHost(String currentHost) {
		this.currentHost = normalizeString(currentHost);
	}

	private String getCurrentFileName() {
		return fileField.getText();
	}

	private String getFullPathName(String repoPath) {

		String name= StringUtils.trimToNull(getCurrentFileName());
		if (name == null) {
			return null;
		}
		StringBuffer buf= new StringBuffer();
		// An explicit repoPath overrides the directory passed to the constructor.
		String path= repoPath != null ? repoPath : remotePath;
		buf.append(StringUtils.stripEnd(path, PATH_SEP));
		buf.append(PATH_SEP);
		buf.append(name);
		String pathName= buf.toString();

		String fullPath;
		try {
			URL url= new URL(SERVLET_PROTOCOL, getCurrentHost(), SERVLET_PORT, pathName);
			fullPath= url.toString();
		} catch (MalformedURLException x) {
			// If the URL constructor rejects the parts, the same text is built by hand, so the
			// caller still gets a string and a warning is logged.
			fullPath= new StringBuffer().append(SERVLET_PROTOCOL).append("://").append(getCurrentHost()).append(pathName).toString();
			log.warn(new StringBuffer().append("getFullPathName - invalid path: ").append(fullPath).toString(), x);
		}

		return fullPath;
	}

	public FileEntry[] getSelectedEntries() {
		return tableUI.getSelectedEntries();
	}

	public String chooseWithDialog() {
		return chooseWithDialog(null);
	}

	/**
	 * The first call takes the host from the combo, which is restored from preferences, or falls
	 * back to remoteIpAddress. The call blocks until the modal dialog closes and returns null on
	 * Cancel or on closing the window.
	 */
	public String chooseWithDialog(String repoPath) {

		if (getCurrentHost() == null) {
			// use displayed host name:
			Object value= hostCombo.getSelectedItem();
			String host= value != null ? value.toString() : remoteIpAddress;
			setCurrentHost(host);
		}

		boolean ok;
		synchronized (this) {
			// Resetting first keeps an OK from an earlier call from carrying over into this one.
			setApproved(false);
			showDialog();
			ok= isApproved();
		}
		return ok ? getFullPathName(repoPath) : null;
	}

	/**
	 * A new JDialog is created on each call, while the same content pane is reused. The
	 * invokeLater runnable is queued before setVisible, and the modal loop started by setVisible
	 * runs it, so the host search begins with the dialog already on screen.
	 */
	private synchronized void showDialog() {

		// request host change or refresh:
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				hostCombo.setSelectedItem(getCurrentHost());
				goButton.doClick();
			}
		});

		Window owner= DialogUtils.getWindowForComponent(parent);
		// The JDialog constructor is chosen by the owner's type.
		dialog= (owner instanceof Frame)
			? new JDialog((Frame)owner)
			: new JDialog((Dialog)owner);
		// windowClosed fires after dispose, whether from OK, Cancel or the close box, so any
		// running search is marked stopped.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				stopSearch();
			}
		});
		dialog.setContentPane(content);
		dialog.pack();
		dialog.setTitle(title);
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(parent);
		dialog.setResizable(true);
		dialog.setVisible(true);
	}

	/**
	 * Worker.post runs the task off the event thread and blocks the caller while still pumping
	 * events, and any exception from the task is rethrown here. A null host or a null result gives
	 * an empty list, so null reaches doSearch only through an exception.
	 */
	private static ArrayList loadEntriesFromHost(final String host, final String remotePath) throws Exception {
		ArrayList data= null;
		if (host != null) {
			data= (ArrayList)Worker.post(new Task() {
				public Object run() throws Exception {
					ArrayList entries= getRemoteEntries(host, remotePath);
					return filterEntries(entries);
				}
			});
		}
		if (data == null) {
			// just in case
			data= new ArrayList();
		}
		return data;
	}

	private JComponent createContent() {

		String actionKey= "pressed";

		// The table UI wraps this model in a sorter, and the selection listener reads names back
		// through that sorter.
		tableModel= new FileTableModel();
		tableUI= new FileTableUI(tableModel);
		tableUI.getSelectionModel().addListSelectionListener(new SelectionListener(tableUI, fileField));
		tableUI.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A left double-click acts as OK, approving the name that the first click already
				// copied into the file field.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					okButton.doClick(0);
				}
			}
		});

		hostComboModel= new DefaultComboBoxModel(new Vector());
		hostCombo= new JComboBox(hostComboModel);
		hostCombo.setEditable(true);
		// Needs hostCombo and hostComboModel to exist, since it fills the model and sets the
		// selection.
		loadHostComboEntries();

		// Binds Enter in the combo's editor so that a typed host is committed and searched at
		// once. Blank text is ignored.
		KeyStroke key= KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		JTextField editor= (JTextField)hostCombo.getEditor().getEditorComponent();
		editor.getInputMap().put(key, actionKey);
		editor.getActionMap().put(actionKey, new AbstractAction() {
			private static final long serialVersionUID = 330L;
			public void actionPerformed(ActionEvent e) {
				String host= normalizeString(hostCombo.getEditor().getItem());
				if (host != null) {
					hostCombo.setSelectedItem(host);
					goButton.doClick();
				}
			}
		});

		goButton= new JButton("Go");
		goButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSearch();
			}
		});

		stopButton= new JButton("Stop");
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopSearch();
			}
		});

		// Indeterminate, labelled with the host name, and placed in the host panel only while a
		// search runs.
		progress= new JProgressBar();
		progress.setStringPainted(true);
		progress.setIndeterminate(true);

		hostPanel= new JPanel(new BorderLayout(5, 5));
		hostPanel.add(new JLabel("Application server:"), BorderLayout.WEST);
		hostPanel.add(hostCombo, BorderLayout.CENTER);
		hostPanel.add(goButton, BorderLayout.EAST);

		JPanel filePanel= new JPanel(new BorderLayout());
		filePanel.add(new JLabel("Available files"), BorderLayout.NORTH);
		filePanel.add(new JScrollPane(tableUI), BorderLayout.CENTER);

		JComponent namePanel= new JPanel(new BorderLayout(5, 5));
		namePanel.add(new JLabel("File: "), BorderLayout.WEST);
		namePanel.add(fileField, BorderLayout.CENTER);

		JComponent dataPanel= new JPanel(new BorderLayout(5, 5));
		dataPanel.add(hostPanel, BorderLayout.NORTH);
		dataPanel.add(filePanel, BorderLayout.CENTER);
		dataPanel.add(namePanel, BorderLayout.SOUTH);

		okButton= new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// dispose ends the modal setVisible call, so chooseWithDialog then resumes and
				// reads approved as true.
				setApproved(true);
				dialog.dispose();
			}
		});

		cancelButton= new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		JPanel buttonPanel= DialogUtils.createButtonGrid(new JButton[] { okButton, cancelButton });

		content= new JPanel(new BorderLayout(5, 10));
		content.add(dataPanel, BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		return content;
	}

	private static ArrayList getRemoteEntries(String host, String remotePath) throws IOException, ParserConfigurationException, SAXException {

		host= host.trim();

		URL request= new URL(SERVLET_PROTOCOL, host, SERVLET_PORT,
				new StringBuffer().append(SERVLET_REQUEST).append(remotePath).toString());
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("getRemoteEntries - request: ").append(request).toString());
		}

		return getRemoteEntries(request);
	}

	/**
	 * Only direct children of the root element whose type attribute is "file" become entries.
	 * Name, size and date are copied from their attributes, and a missing attribute gives an empty
	 * string under DOM rules. An empty result is only logged as a warning.
	 */
	private static ArrayList getRemoteEntries(URL request) throws IOException, ParserConfigurationException, SAXException {

		ArrayList results= new ArrayList();

		if (request == null) {
			return results;
		}

		Document document= Util.parseXMLDocument(request);
		Element root= document.getDocumentElement();

		NodeList list= root.getChildNodes();
		for (int i= 0; i < list.getLength(); i++) {
			Node node= list.item(i);
			if (validateNode(node, "file")) {
				Element elem= (Element)node;
				String name= elem.getAttribute("name");
				String size= elem.getAttribute("size");
				String date= elem.getAttribute("date");
				FileEntry fileEntry= new FileEntry(name, size, date);
				results.add(fileEntry);
			}
		}

		if (results.isEmpty()) {
			log.warn("getRemoteEntries - no file found");
		}

		return results;
	}

	/**
	 * Text nodes such as whitespace between elements, and elements of any other type, are
	 * rejected.
	 */
	private static boolean validateNode(Node node, String type) {
		boolean valid= false;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element elem= (Element)node;
			if (type.equals(elem.getAttribute("type"))) {
				valid= true;
			}
		}
		return valid;
	}

	/**
	 * Sorts the list in place by file name, ignoring case, since FileEntry.toString returns the
	 * name.
	 */
	private static ArrayList filterEntries(ArrayList entries) {
		Collections.sort(entries, CaselessComparator.getInstance());
		return entries;
	}

	/**
	 * Moves the host to the top of the combo, removing any earlier copy first, and keeps at most
	 * ten items. For example, with ten items a new host makes eleven, and removeItemAt(10) drops
	 * the oldest. Saving then runs on a pool thread.
	 */
	private void updateHostCombo(String host) {

		synchronized (hostCombo) {

			hostCombo.removeItem(host);
			hostCombo.insertItemAt(host, 0);

			int max= 10;
			while (hostCombo.getItemCount() > max) {
				hostCombo.removeItemAt(max);
			}
			hostCombo.setSelectedItem(host);

			ThreadPool.start(new Runnable() {
				public void run() {
					saveHostComboEntries();
				}
			}, "Save repository host names");
		}
	}

	/**
	 * Adds every stored key. A key stored as true becomes the selection, and if several are true
	 * the last one wins.
	 */
	private void loadHostComboEntries() {

		PreferencesFacade prefs= PreferencesFacade.getInstance();
		String[] keys= prefs.keys(PREFS_PATH_REPOS);
		hostComboModel.removeAllElements();

		for (int i= 0; i < keys.length; i++) {
			hostComboModel.addElement(keys[i]);
			if (prefs.getBoolean(PREFS_PATH_REPOS, keys[i], false)) {
				hostCombo.setSelectedItem(keys[i]);
			}
		}
	}

	/**
	 * Writes true only for the item at the selected index and false for all others. Keys that are
	 * no longer in the combo are left as they are in preferences.
	 */
	private void saveHostComboEntries() {

		PreferencesFacade prefs= PreferencesFacade.getInstance();

		int n= hostComboModel.getSize();
		int selectIndex= hostCombo.getSelectedIndex();

		for (int i= 0; i < n; i++) {
			Object item= hostComboModel.getElementAt(i);
			if (item != null) {
				prefs.putBoolean(PREFS_PATH_REPOS, item.toString(), i == selectIndex);
			}
		}
	}

	protected boolean isSearching() {
		synchronized (searchingLock) {
			return searching;
		}
	}

	/**
	 * While searching, the table, file field and OK button are disabled, and the host panel shows
	 * the progress bar and Stop instead of the combo and Go. Removing a component that is not in
	 * the panel has no effect, so calling this twice with the same value is harmless.
	 */
	protected void setSearching(boolean value) {

		synchronized (searchingLock) {

			searching= value;

			// disable these...
			JComponent[] dependents= { tableUI, fileField, okButton };
			for (int i= 0; i < dependents.length; i++) {
				dependents[i].setEnabled(!searching);
			}

			progress.setString(getCurrentHost());

			hostPanel.remove(searching ? hostCombo : progress);
			hostPanel.remove(searching ? goButton : stopButton);
			hostPanel.add(searching ? progress : hostCombo, BorderLayout.CENTER);
			hostPanel.add(searching ? stopButton : goButton, BorderLayout.EAST);
			hostPanel.repaint();
		}
	}

	/**
	 * Does nothing but reset the selection when the host is blank. Otherwise it records the host,
	 * clears the table, and blocks in loadEntriesFromHost while events keep being dispatched.
	 */
	protected void doSearch() {

		String host= normalizeString(hostCombo.getSelectedItem());
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("actionPerformed - loading from ").append(host).toString());
		}
		setCurrentHost(host);
		hostCombo.setSelectedItem(host);

		if (host != null) {

			updateHostCombo(host);

			// clear table:
			tableModel.setEntries(null);
			setSearching(true);

			Collection entries= null;
			try {
				entries= loadEntriesFromHost(host, remotePath);
			} catch (Exception x) {
				log.warn(new StringBuffer().append("actionPerformed - failed to load entries - ").append(x).toString());
			}

			// Results are applied only while the flag is still set. If Stop was pressed or the
			// window closed during loading, setSearching(false) has already run, so a late list is
			// dropped and no error is shown. The lock is reentrant, so the nested calls are fine.
			synchronized (searchingLock) {
				if (isSearching()) {
					tableModel.setEntries(entries);
					setSearching(false);
					// entries is null only when loading threw an exception. An empty list just
					// shows an empty table.
					if (entries == null) {
						Component parent= dialog != null ? dialog : content;
						DialogUtils.showError(parent, new StringBuffer().append("Failed to retrieve file list from ").append(host).toString());
					}
				}
			}

		} else {
			hostCombo.setSelectedItem(host);
		}
	}

	/**
	 * Called by Stop and by windowClosed. After the dialog is disposed it is no longer visible, so
	 * the table keeps its rows.
	 */
	protected void stopSearch() {
		setSearching(false);
		if (dialog.isVisible()) {
			tableModel.setEntries(null);
		}
	}

	/**
	 * Returns null for a null or whitespace-only value; otherwise it returns the trimmed toString
	 * text.
	 */
	private static String normalizeString(Object item) {
		return StringUtils.trimToNull(ObjectUtils.toString(item, null));
	}

	/**
	 * Copies the selected file name into the text field. Clearing the selection leaves the field's
	 * text unchanged.
	 */
	private static class SelectionListener implements ListSelectionListener {

		private JTable table;
		private JTextField fileField;

		SelectionListener(JTable table, JTextField fileField) {
			this.table = table;
			this.fileField = fileField;
		}

		/**
		 * The selected row is a view index, so it is converted to a base model row before the name
		 * is read from the unsorted base model.
		 */
		public void valueChanged(ListSelectionEvent e) {
			int row= table.getSelectedRow();
			if (row >= 0) {
				FileTableModel model= (FileTableModel)((TableSorter)table.getModel()).getTableModel();
				String value= (String)model.getValueAt(((TableSorter)table.getModel()).modelIndex(row), FileTableModel.COL_NAME);
				fileField.setText(value);
			}
		}
	}

	/**
	 * Size and date are kept as the raw attribute strings from the server's XML.
	 */
	public static class FileEntry {
		private final String date;
		private final String name;
		private final String size;

		public FileEntry(String name, String size, String date) {
			this.size = size;
			this.name = name;
			this.date = date;
		}

		public String getDate() {
			return date;
		}
		public String getName() {
			return name;
		}
		public String getSize() {
			return size;
		}

		public String toString() {
			return getName();
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// Equality and the hash use the name only, so two entries with the same name but
			// different size or date are equal. String.valueOf calls the other entry's toString,
			// which returns its name.
			return (obj instanceof FileEntry) && toString().equals(String.valueOf(obj));
		}

		public int hashCode() {
			return toString().hashCode();
		}
	}

	/**
	 * Shows the model through a TableSorter tied to the header, and Object columns are compared
	 * caselessly.
	 */
	private static class FileTableUI extends CustomJTable {

		private static final long serialVersionUID = 330L;

		// for selected row:
		private final FileTableModel baseModel;
		private final TableSorter sortModel;

		public FileTableUI(FileTableModel baseModel) {

			this.baseModel= baseModel;
			this.sortModel= new TableSorter(baseModel, getTableHeader());
			sortModel.setColumnComparator(Object.class, CaselessComparator.getInstance());
			setModel(sortModel);

			setRowSelectionAllowed(true);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			TableColumnModel colModel= getColumnModel();
			colModel.getColumn(FileTableModel.COL_NAME).setPreferredWidth(200);
			colModel.getColumn(FileTableModel.COL_SIZE).setPreferredWidth(60);
			colModel.getColumn(FileTableModel.COL_DATE).setPreferredWidth(140);

			colModel.getColumn(FileTableModel.COL_SIZE).setCellRenderer(new NumericCellRenderer());

			setPreferredScrollableViewportSize(new Dimension(400, 200));
		}

		/**
		 * Converts view row indexes into base model indexes, because sorting reorders only the
		 * view.
		 */
		public int[] getSelectedModelRows() {
			int[] rows= super.getSelectedRows();
			for (int i= 0; i < rows.length; i++) {
				rows[i]= sortModel.modelIndex(rows[i]);
			}
			return rows;
		}

		public FileEntry[] getSelectedEntries() {

			FileEntry[] entries;

			synchronized (baseModel) {
				int[] rows= getSelectedModelRows();
				entries= new FileEntry[rows.length];
				for (int i= 0; i < rows.length; i++) {
					entries[i]= baseModel.getEntry(rows[i]);
				}
			}

			return entries;
		}
	}

	private static class FileTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 330L;

		private static final Logger log= Logger.getLogger(FileTableModel.class);

		public static final String[] COLUMN_NAMES= {
			"Name",
			"Size",
			"Modified",
		};
		public static final int COL_NAME= 0;
		public static final int COL_SIZE= 1;
		public static final int COL_DATE= 2;

		/**
		 * Also used as the monitor in setEntries and getRowCount.
		 */
		private final Vector entries;

		public FileTableModel() {
			this(null);
		}

		public FileTableModel(Vector entries) {
			if (entries == null) {
				entries= new Vector();
			}
			this.entries= entries;
		}

		/**
		 * Replaces the contents, and a null argument just clears the model. The change event fires
		 * after the lock is released.
		 */
		public void setEntries(Collection newEntries) {

			synchronized (entries) {
				entries.clear();
				if (newEntries != null) {
					entries.addAll(newEntries);
				}
			}

			fireTableDataChanged();
		}

		/**
		 * An index outside the vector is caught, logged, and returns null.
		 */
		public FileEntry getEntry(int row) {

			FileEntry entry= null;
			try {
				Object obj= entries.get(row);
				entry= (FileEntry)obj;
			} catch (RuntimeException x) {
				log.error(new StringBuffer().append("getEntry - failed to get row ").append(row).toString(), x);
			}

			return entry;
		}

		public String getColumnName(int col) {
			return COLUMN_NAMES[col];
		}

		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		public int getRowCount() {
			int size;
			synchronized (entries) {
				size= entries.size();
			}
			return size;
		}

		public Object getValueAt(int row, int col) {

			FileEntry entry= getEntry(row);

			switch (col) {
				case COL_NAME:
					return entry.getName();
				case COL_SIZE:
					return entry.getSize();
				case COL_DATE:
					return entry.getDate();
				default:
					log.error(new StringBuffer().append("getValueAt - invalid column index: ").append(col).toString());
					break;
			}

			return null;
		}
	}

	/**
	 * Compares objects by their toString text, ignoring case. The single instance is created
	 * lazily on the first call.
	 */
	private static class CaselessComparator implements Comparator {

		private static CaselessComparator instance;
		public static CaselessComparator getInstance() {
			if (instance == null) {
				instance= new CaselessComparator();
			}
			return instance;
		}

		public int compare(Object o1, Object o2) {
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	}
}
