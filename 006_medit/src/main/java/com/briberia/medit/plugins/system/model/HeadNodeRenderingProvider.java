package com.briberia.medit.plugins.system.model;

import com.briberia.medit.gui.component.MEditNode;
import com.briberia.medit.gui.component.MEditNodeRenderingProvider;
import com.briberia.medit.gui.component.RenderingInfo;
import com.briberia.medit.plugins.common.HeadInfo;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.Color;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Renders a head node as its name plus the friendly names of the rooms that use it, and marks it
 * red with a tooltip when more than one room uses it.
 */
public class HeadNodeRenderingProvider implements MEditNodeRenderingProvider {
	private static long lastQueryTime = 0L;
	
	private static String lastQueryFrame = null;
	
	/**
	 * Room list shared by all nodes of one frame and reloaded every 5 seconds or when another frame
	 * is asked about, so painting many head nodes doesn't query the DAO once per node.
	 */
	private static List<RoomBean> rooms = null;
	
	public RenderingInfo getRenderingInfo(MEditNode node) {
		HeadInfo headInfo = ((FederationManager.HeadNode)node).getHeadInfo();
		
		String frameName = null;
		
		String usedIn = " (...)";
		int nbUse = 0;
		
		try {
			frameName = FederationManager.getInstance().getFrameIp(headInfo.getFrameName());
			
			if (frameName != null) {
				BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM, frameName);
				
				// The cache is reloaded when it is older than 5000 ms or was loaded for another
				// frame; otherwise calls for the same frame reuse the list.
				if (!frameName.equals(lastQueryFrame) || System.currentTimeMillis() - lastQueryTime > 5000L) {
					rooms = dao.getAllBeans();
					lastQueryFrame = frameName;
					lastQueryTime = System.currentTimeMillis();
				}
				for (RoomBean room : rooms) {
					RoomBean roomBean = room;
					for (HeadBean head : (List<HeadBean>) (List) roomBean.getHeads()) {
						String headFrameName = headInfo.getFrameName() != null ? headInfo.getFrameName() : "";
						// A head with no frame name of its own counts as belonging to the frame
						// being queried, so it can still match.
						String frameNameHead = StringUtils.isEmpty(head.getFrameName()) ? FederationManager.getInstance().getFrameName(frameName) : head.getFrameName();
						if ((head.getSlotNumber() == headInfo.getSlotNumber()) && (head.getHeadNumber() == headInfo.getHeadNumber()) && (headFrameName.equals(frameNameHead))) {
							if (nbUse == 0) {
								usedIn = " (" + roomBean.getFriendlyName();
							} else {
								usedIn = usedIn + ", " + roomBean.getFriendlyName();
							}
							nbUse++;
							// Counts a room once even if it lists the same head twice.
							break;
						}
					}
				}
				
				if (nbUse > 0)
					usedIn = usedIn + ")";
			}
		} catch (Exception e) {
		}
		RenderingInfo rInfo = new RenderingInfo();
		rInfo.setText(node.getNodeName() + usedIn);
		if (nbUse > 1) {
			rInfo.setForegroundColor(Color.RED);
			rInfo.setTooltip(node.getNodeName() + " is used in more than one room " + usedIn);
		}
		return rInfo;
	}
}
