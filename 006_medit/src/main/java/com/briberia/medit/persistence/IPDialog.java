/*
 * Asks the user for a remote IP address in a modal option pane whose editable combo box fills
 * itself as hosts are reported by a host query. The query's listener keeps discoveredHosts and the
 * combo box model in step, both keyed by host address, and the cell renderer reads the same map to
 * show each address through its Host description. The caller constructs the dialog, calls
 * showDialog, then reads getIP and, when built with showOverride, isOverrideSelected.
 */
package com.briberia.medit.persistence;

import com.briberia.medit.util.QueryHostsUtil;
import com.briberia.medit.util.QueryHostsUtil.Host;
import com.briberia.medit.util.QueryHostsUtilListener;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

/**
 * Presents a dialog where the user is asked for a remote IP address.  If showOverride is true, a checkbox is presented where the user can select
 * if a database override is desired.
 */
public class IPDialog extends JOptionPane
{
    static Logger logger = Logger.getLogger(IPDialog.class);
    private Component parentComponent;
    private String ip;
    private JCheckBox overrideCheckbox;
    
    private MyComboBoxModel model;
    
    /**
     * Shared with the renderer; maps each host address to the Host reported for it.
     */
    private Map<String, QueryHostsUtil.Host> discoveredHosts = new Hashtable<String, QueryHostsUtil.Host>();

    public IPDialog(Component parentComponent, final String initialIP, boolean showOverride)
    {
        super("Remote IP address", JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        this.parentComponent = parentComponent;
        this.model = new MyComboBoxModel();

        QueryHostsUtilListener hostListener = new QueryHostsUtilListener() {
			public void hostAdded(Host host) {
				discoveredHosts.put(host.getHostAddress(), host);
				model.addElement(host.getHostAddress());
				// Selects the initial address once the query reports it, so the user can confirm
				// it directly.
				if(initialIP != null && initialIP.equals(host.getHostAddress())) {
					model.setSelectedItem(host.getHostAddress());
				}
			}

			// The map is keyed by address, so removal scans the entries for the Host whose id
			// matches; an unknown id changes nothing.
			public void hostRemoved(String hostId) {
				Set entrySet = discoveredHosts.entrySet();
				Iterator iter = entrySet.iterator();
				String hostAddress = null;
				while(iter.hasNext()) {
					Entry entry = (Entry)iter.next();
					Host host = (Host)entry.getValue();
					if(host.getId().equals(hostId)) {
						hostAddress = (String)entry.getKey();
						break;
					}
				}
				if(hostAddress != null) {
					discoveredHosts.remove(hostAddress);
					model.removeElement(hostAddress);
				}
			}

			public void hostChanged(Host host) {
				// Marks every row changed so the renderer picks up the new host description.
				model.contentUpdated();
			}
          };		
		new QueryHostsUtil().queryAllKx(500, initialIP, hostListener);
		
		this.setWantsInput(true);
		// A non-null, empty selection list makes the option pane build a combo box rather than a
		// text field; that box is then found and given the shared model.
		this.setSelectionValues(new Object[0]);

		
		JComboBox comboBox = getComboBox(this);
		if(comboBox != null) {
			comboBox.setModel(model);
			comboBox.setRenderer(new HostListCellRenderer(discoveredHosts));
			comboBox.setEditable(true);
		}
		else {
			logger.warn("Could not retrieve JOption's pane ComboBox.  The ComboBox will not be editable");
		}
		
		if (showOverride)
		{
			overrideCheckbox = new JCheckBox("Force database override?");
			// Selected and disabled, so the user cannot change it and isOverrideSelected returns
			// true whenever the box is shown.
			overrideCheckbox.setSelected(true);
			overrideCheckbox.setEnabled(false);
			this.add(overrideCheckbox, 1);
		}
		
		Component parent = (parentComponent == null) ? getRootFrame() : parentComponent;
		this.setComponentOrientation(parent.getComponentOrientation());
    }

    /**
     * Depth-first search of the child tree; returns the first combo box found, or null if there is
     * none.
     */
    private JComboBox getComboBox(JComponent jComp) {
    	JComboBox cBox = null;
		Component comps[] = jComp.getComponents();
		for (int i=0; i < comps.length && cBox == null; i++) {
			if(comps[i] instanceof JComboBox)
				cBox = (JComboBox)comps[i];
			else {
				cBox = getComboBox((JComponent)comps[i]);
			}
		}
		return cBox;
	}
    
	public void showDialog() {
		JDialog dialog = createDialog(parentComponent, "IP Address");
		dialog.setVisible(true);
        dialog.dispose();
        // createDialog gives a modal dialog, so this runs after the user closes it; cancelling or
        // closing leaves the input value uninitialized, which becomes a null ip.
        if( getInputValue() == UNINITIALIZED_VALUE ) {
        	ip = null;
        }
        else {
        	ip = (String)getInputValue();
        }
	}
    
    public String getIP()
    {
        return ip;
    }

    /**
     * Call only on a dialog built with showOverride true; otherwise the checkbox field is null.
     */
    public boolean isOverrideSelected()
    {
        return overrideCheckbox.isSelected();
    }


    
    private class MyComboBoxModel extends DefaultComboBoxModel {
		public void contentUpdated() {
			fireContentsChanged(this, 0, this.getSize());
		}
    };

    public static class HostListCellRenderer implements ListCellRenderer
    {
    	private Map<String, Host> discoveredHosts;
    	
        protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

        public HostListCellRenderer(Map<String, Host> discoveredHosts) {
			this.discoveredHosts = discoveredHosts;
        }

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            
            // Addresses typed by the user that the query never reported keep the default text.
            if(value instanceof String) {
            	String hostName = (String)value;
				Host host = (Host) discoveredHosts.get( hostName );
				if(host != null) {
					renderer.setText( host.toString() );
				}
			}
            return renderer;
        }
    }
  
}
