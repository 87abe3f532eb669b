/*
 * Lets alarms be dropped onto actions in the action tree. A drag is accepted only while it offers
 * a flavor presented as "alarm" or "text" and the tree row nearest the pointer holds an
 * ActionBean; that row is selected while dragging. On drop, an EntityInfo is read from the alarm
 * flavor, falling back to text, and its URI is given to every selected action through
 * ActionTreeModel.addAlarmToAction. Because the drag selects the target row, the drop lands on it.
 * Expanded paths are captured before the model change and expanded again afterwards.
 */
package com.briberia.medit.plugins.action.floating;

import com.briberia.commons.util.URINode;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.monako.data.bean.script.ActionBean;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

public class ActionTreeDropTargetListener implements DropTargetListener {
    static Logger logger = Logger.getLogger(ActionTreeDropTargetListener.class);

    /**
     * The tree this listener serves; drop casts its model to ActionTreeModel, so it must use one.
     */
    private JTree dropTargetListenerOwner = null;

    public ActionTreeDropTargetListener(JTree dtlo) {
        dropTargetListenerOwner = dtlo;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dtde) {
    }

    public void dragOver(DropTargetDragEvent dtde) {

        boolean isAlarm = false;

        Transferable tr = dtde.getTransferable();
        if (tr != null) {
            DataFlavor[] dfls = tr.getTransferDataFlavors();

            for (int idx = 0; idx < dfls.length; idx++) {
                if (dfls[idx].getHumanPresentableName().equals("alarm")
                        || dfls[idx].getHumanPresentableName().equals("text")) {
                    isAlarm = true;
                    break;
                }
            }
            if (isAlarm) {
                // Cleared again so the drag is rejected unless the row under the pointer holds an
                // ActionBean.
                isAlarm = false;
                Point pt = dtde.getLocation();
                // The closest path is used, so a point below the last row still targets the
                // nearest row.
                TreePath path = dropTargetListenerOwner.getClosestPathForLocation(pt.x, pt.y);
                if (path != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                    
                    if(node.getUserObject() instanceof ActionBean) {
                        // Selecting here is what makes drop apply the alarm to this row, since
                        // drop reads the selection paths.
                        dropTargetListenerOwner.setSelectionPath(path);
                        isAlarm = true;
                    } 
                }
            }
        }
        if (isAlarm) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void drop(DropTargetDropEvent dtde) {
        boolean done = false;
        try {
            // The drop is accepted before the data is read; the finally block always reports done,
            // which stays false when the URI is null or an exception is caught.
            dtde.acceptDrop(dtde.getDropAction());
            Transferable tr = dtde.getTransferable();
            EntityInfo uRI = null;
            try {
                uRI = (EntityInfo) tr.getTransferData(Flavors.getFlavor("alarm"));
            } catch (UnsupportedFlavorException ufe) {
                // not offered as alarm, the text flavor is tried below
            }
            // Only the alarm lookup is guarded; if the text flavor is also unsupported, its
            // exception reaches the outer catch and the drop is reported as failed.
            if (uRI == null)
                uRI = (EntityInfo) tr.getTransferData(Flavors.getFlavor("text"));
            URINode uri = uRI.getUri();
            ActionTreeModel model = (ActionTreeModel) dropTargetListenerOwner.getModel();
            // Captured before addAlarmToAction, because the node reload it triggers can collapse
            // the expanded rows.
            Enumeration e = dropTargetListenerOwner.getExpandedDescendants(new TreePath(model.getRoot()));

            if (uri != null) {              
                model.addAlarmToAction(dropTargetListenerOwner.getSelectionPaths(), uri.toString());
                // restore the expansion state after the model reload
                if (e != null) {
                    while (e.hasMoreElements()) {
                        TreePath path = (TreePath) e.nextElement();
                        dropTargetListenerOwner.expandPath(path);
                    }
                }
                dropTargetListenerOwner.revalidate();
                dropTargetListenerOwner.repaint();
                done = true;
            }
        } catch (IOException io) {
            logger.warn("unable to import data into channel table e=" + io);
        } catch (UnsupportedFlavorException ufe) {
            logger.warn("unable to import data into channel table e=" + ufe);
        } finally {
            dtde.dropComplete(done);
        }
    }
}
