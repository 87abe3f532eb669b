/*
 * Wraps a device block as a tree node that maps back to its device in the system file and can
 * remove that device. Removal runs as a managed background task, and the tree is reloaded at the
 * node's former parent once the task reports that it is done.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.framework.MEditTaskRunnable;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.KXSDevice;
import com.briberia.monako.sam.hat.DeviceBlock;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.util.SwingWorker;

/**
 * The tree node wrapper for a device block.
 * 
 */
public class KXSDeviceWrapper extends BlockWrapper<DeviceBlock> {

    /**
     * Construct a new wrapper from the specified node.
     * 
     */
    public KXSDeviceWrapper(SystemNode node, DeviceBlock block) {
        super(node, block);
    }

    public KXSDevice getKXSDevice() {
        // Matches the block object by identity, not by equality, and returns null when no device
        // holds this exact block.
        for(KXSDevice device:SystemFile.getInstance().getKXSDevices()){
            if (device.getBlock()==block){
                return device;
            }            
        }
        return null;
    } 
    
    
    /**
     * Override to add the type of the device data to the specified list.
     */
    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
        types.add("DeviceData");
    }

    /**
     * Deletes the device from the system file.
     */
    @Override
    public void delete() {

        // Read before the task runs, so the reload targets the parent the node had when deletion
        // began.
        final TreeNode parentNode = node.getParent();

        MEditTaskRunnable task = new MEditTaskRunnable() {
            public Object run() {
                SystemFile.getInstance().getKXSDeviceManager().removeDevice(getKXSDevice());
                return null;
            }
        };
        
        MEditTaskManager.getInstance().executeTask("Remove device:", task).addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Reacts only to the state changing to DONE, so the reload comes after the removal
                // task has ended.
                if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE == evt.getNewValue()) {
                    node.getTreeModel().reload(parentNode);
                }
            }
        });
    }
}
