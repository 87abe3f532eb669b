package com.briberia.medit.plugins.system.explorer;

import com.briberia.adapters.generic.UriResolver;
import com.briberia.icontrol.gsm.client.AlarmRenderer;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.medit.gsm.client.MEditAlarmRenderer;
import com.briberia.medit.plugins.system.gsm.CustomAlarmRenderer;
import com.briberia.medit.plugins.system.gsm.XEditVirtualAlarmBuilderPanel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

/**
 * Class responsible for termination of alarm monitoring following the collapsing
 * of corresponding frames in the SystemTree
 *
 */
public class SystemTreeExpansionListener implements TreeWillExpandListener {

	/**
	 * Deactivates the alarms of the expanded descendants of the collapsing path
	 */
	public void treeWillCollapse(final TreeExpansionEvent event) {
	    
		AlarmRenderer gsmAlarmRenderer = MEditAlarmRenderer.getInstance();
		
		if (gsmAlarmRenderer instanceof CustomAlarmRenderer) {
			
		    final CustomAlarmRenderer renderer = (CustomAlarmRenderer) gsmAlarmRenderer;
		    // The expanded descendants are read now, before the collapse takes effect, because
		    // afterwards they are no longer reported as expanded.
		    final JTree tree = (JTree) event.getSource();
		    final Enumeration<TreePath> expandedChilds = 
		        tree.getExpandedDescendants(event.getPath());
		    
			// Deactivation is deferred until after the collapse has finished; the enumeration
			// captured above is what it works on.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
				    
					// getExpandedDescendants returns null when the path had no expanded
					// descendants.
					if (expandedChilds == null) {
						return;		
					}
					
					List<AlarmDescriptor> descriptorList = new ArrayList<AlarmDescriptor>();
					
					while(expandedChilds.hasMoreElements()) {
					    
						TreePath path = expandedChilds.nextElement();
						// Each expanded path yields its own alarm and those of its direct
						// children, so deeper levels are covered by their own expanded paths.
						descriptorList.addAll(getAlarmDescriptorList(
								(SystemNode) path.getLastPathComponent()));
					}
					
					renderer.deactivateAlarms(tree, descriptorList.toArray(
							new AlarmDescriptor[descriptorList.size()]));
					
				}			
			});
		}
	}
	
	/**
	 * Default implementation for the tree action listener
	 */
	public void treeWillExpand(TreeExpansionEvent event) {
	    
	    // just to implement the interface;
	}	

	/**
	 * Returns the registered alarms of the given node and of its direct children
	 * @param node the node to check
	 * @return the list of registered alarms corresponding to the node and its children
	 */
	private List<AlarmDescriptor> getAlarmDescriptorList(final SystemNode node) {
	    
	    List<AlarmDescriptor> descriptors = new ArrayList<AlarmDescriptor>();
		
		if (node == null) {
			return descriptors;
		}

		AlarmDescriptor desc = getAlarmDescriptor(node);
		
		if (desc != null) {
			descriptors.add(desc);
		}
				
		// Only direct children are checked here; grandchildren are not.
		Enumeration<SystemNode> children = (Enumeration) node.children();
		
		while (children.hasMoreElements()) {
		    
			desc = getAlarmDescriptor(children.nextElement());
			
			if (desc != null) {
				descriptors.add(desc);
			}		
		}
		
		return descriptors;
	}
	
	/**
	 * Checks the node for alarm and returns the corresponding AlarmDescriptor
	 * @param node the node to check for alarm
	 * @return AlarmDescriptor representing this node, or null if the node does not have an alarm 
	 */
	private AlarmDescriptor getAlarmDescriptor(final SystemNode node) {
	    
	    AlarmDescriptor descriptor = null;
	    
		List<?> nodeTypes = node.getTypes();
		
		// Only leaves carrying an alarm or text type get a descriptor; folders and other leaves
		// yield null.
		if (node.isLeaf() && !node.isFolder() && (nodeTypes.contains("alarm") //$NON-NLS-1$
		    || nodeTypes.contains("text"))) { //$NON-NLS-1$
			
			descriptor = XEditVirtualAlarmBuilderPanel.createAlarmDescriptor(
					new TreePath(node.getPath()), node, 					
					null, new UriResolver(),
					true
				);
		}
		
		return descriptor;
	}
}
