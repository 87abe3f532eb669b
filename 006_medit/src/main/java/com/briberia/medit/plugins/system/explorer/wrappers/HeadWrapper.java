/*
 * Shows a head block as a tree node labelled with the rooms that use it, and supplies head info
 * when the node is dragged. Head info pairs the block's slot and head numbers with the frame name
 * of the remote gateway. On every render the provider scans all room beans for heads with the same
 * slot number, head number and frame name, appends the matching room names to the label, and
 * colours the node red when more than one room matches.
 */
package com.briberia.medit.plugins.system.explorer.wrappers;

import com.briberia.medit.gui.component.MEditNode;
import com.briberia.medit.gui.component.MEditNodeRenderingProvider;
import com.briberia.medit.gui.component.RenderingInfo;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.sam.hat.BlockUtils;
import com.briberia.monako.sam.hat.HeadBlock;

import java.awt.Color;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The tree node wrapper for a head.
 * 
 */
public class HeadWrapper extends BlockWrapper<HeadBlock> {

    /**
     * Construct a new wrapper from the specified node.
     * 
     */
    public HeadWrapper(SystemNode node, HeadBlock headBlock) {
        super(node, headBlock);

        node.setRenderingProvider(new MEditNodeRenderingProvider() {
            @Override
            public RenderingInfo getRenderingInfo(MEditNode eNode) {
                HeadInfo hInfo = getHeadInfo();
                int numberOfRooms = 0;
                String roomList = " (...)";
                try {
                    // All room beans are read on each render; any failure in the scan is
                    // swallowed, and the label keeps whatever room text had been built up to that
                    // point.
                    List<RoomBean> listOfRooms = (List<RoomBean>) (List) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).getAllBeans();
                    for(RoomBean room : listOfRooms) {
                        for(HeadBean head : (List<HeadBean>) (List) room.getHeads()) {
                            // A null frame name in this head's info counts as empty, while a room
                            // head with an empty frame name is taken to belong to the remote
                            // gateway's frame.
                            String hiFrameName = hInfo.getFrameName() != null ? hInfo.getFrameName() : "";
                            String heFrameName = !StringUtils.isEmpty(head.getFrameName())? head.getFrameName() : FederationManager.getInstance().getFrameName(DAOGateway.getRemoteKxIp());
                            if ((head.getSlotNumber() == hInfo.getSlotNumber()) && (head.getHeadNumber() == hInfo.getHeadNumber()) && hiFrameName.equals(heFrameName) ) {
                                // For example, if rooms A and B both match, the suffix becomes "
                                // (A, B)"; with no match the placeholder " (...)" stays.
                                if ( numberOfRooms == 0 ) {
                                    roomList = " (" + room.getFriendlyName();
                                }
                                else {
                                    roomList += ", " + room.getFriendlyName();
                                }
                                numberOfRooms++;
                                // Stops scanning this room's heads, so each room is counted once
                                // even if it lists the head twice.
                                break;
                            }
                        }
                    }
                    if(numberOfRooms > 0) {
                        roomList += ")";
                    }
                } catch (Exception e) {
                    //Nothing to do if got an exception
                }
                RenderingInfo renderingInfo = new RenderingInfo();
                renderingInfo.setText(eNode.getNodeName() + roomList);
                // Only two or more matching rooms change the colour and set a tooltip; a single
                // match just shows the room name.
                if(numberOfRooms > 1) {
                    renderingInfo.setForegroundColor(Color.RED);
                    renderingInfo.setTooltip(eNode.getNodeName() + " is used in more than one room " + roomList);
                }
                return renderingInfo;
            }
        });
    }

    /**
     * Adds the data
     * 
     * @param transferable
     *            transferable
     * 
     */
    public MEditTransferable addData(MEditTransferable transferable) {
        MEditTransferable aux = super.addData(transferable);
        if (aux == null) {
            aux = new MEditTransferable();
        }
        // The head info is built fresh on each drag from the block and the current remote
        // gateway's frame name.
        aux.addData(Flavors.HeadFlavor, getHeadInfo());
        return aux;
    }

    private HeadInfo getHeadInfo() {
        Integer slotNumber = BlockUtils.findLogicalId(block);
        int headNumber = Integer.valueOf(block.getHead().getId());

        HeadInfo hInfo = new HeadInfo(slotNumber, headNumber);
        hInfo.setFrameName(FederationManager.getInstance().getFrameName(DAOGateway.getRemoteKxIp()));
        return hInfo;
    }
}
