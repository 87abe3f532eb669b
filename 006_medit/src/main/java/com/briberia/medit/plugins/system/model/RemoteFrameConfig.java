/*
 * Holds what is known about one remote frame: its IP address, a frame model of "2" or "3", and a
 * slot-to-card-model map. Two static tables give readable names for the slot ids of frame A (1 to
 * 13) and frame B (17 to 29). getSlotIds chooses which tables apply from the frame model, so
 * setFrameModel must be called before it.
 */
package com.briberia.medit.plugins.system.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoteFrameConfig
{
    private static final Log log = LogFactory.getLog(RemoteFrameConfig.class);
    private static Map<Integer, String> frameAIdsToFriendlyName = new HashMap<Integer, String>();
    static
    {
        frameAIdsToFriendlyName.put(1,  "Frame A - System");
        frameAIdsToFriendlyName.put(2,  "Frame A - Option A");
        frameAIdsToFriendlyName.put(3,  "Frame A - Option B");
        frameAIdsToFriendlyName.put(4,  "Frame A - Input A");
        frameAIdsToFriendlyName.put(5,  "Frame A - Input B");
        frameAIdsToFriendlyName.put(6,  "Frame A - Input C");
        frameAIdsToFriendlyName.put(7,  "Frame A - Input D");
        frameAIdsToFriendlyName.put(8,  "Frame A - Input E");
        frameAIdsToFriendlyName.put(9,  "Frame A - Input F");
        frameAIdsToFriendlyName.put(10, "Frame A - Output A");
        frameAIdsToFriendlyName.put(11, "Frame A - Output B");
        frameAIdsToFriendlyName.put(12, "Frame A - Output C");
        frameAIdsToFriendlyName.put(13, "Frame A - Output D");
    }
	
    private static Map<Integer, String> frameBIdsToFriendlyName = new HashMap<Integer, String>();
    static
    {
        frameBIdsToFriendlyName.put(17, "Frame B - System");
        frameBIdsToFriendlyName.put(18, "Frame B - Option A");
        frameBIdsToFriendlyName.put(19, "Frame B - Option B");
        frameBIdsToFriendlyName.put(20, "Frame B - Input A");
        frameBIdsToFriendlyName.put(21, "Frame B - Input B");
        frameBIdsToFriendlyName.put(22, "Frame B - Input C");
        frameBIdsToFriendlyName.put(23, "Frame B - Input D");
        frameBIdsToFriendlyName.put(24, "Frame B - Input E");
        frameBIdsToFriendlyName.put(25, "Frame B - Input F");
        frameBIdsToFriendlyName.put(26, "Frame B - Output A");
        frameBIdsToFriendlyName.put(27, "Frame B - Output B");
        frameBIdsToFriendlyName.put(28, "Frame B - Output C");
        frameBIdsToFriendlyName.put(29, "Frame B - Output D");
    }

    private String ipAddr;
	private String frameModel = null;
    /**
     * Slot id to card model, filled through addCard and handed out directly by getCards.
     */
    private Map<Integer, String> cards = new HashMap<Integer, String>();



	public RemoteFrameConfig (String ipAddr)
	{
		this.ipAddr = ipAddr;

	}

	public void setIpAddr (String ipAddr)
	{
		this.ipAddr = ipAddr;
	}

	public String getIpAddr ()
	{
		return ipAddr;
	}

	public String getFrameModel ()
	{
		return frameModel;
	}

    public void setFrameModel (String frameModel)
    {
        // An unknown model is logged as an error but still stored below; a null argument throws at
        // equals.
        if (!frameModel.equals("2") &&
            !frameModel.equals("3"))
        {
            log.error("Invalid frame model: " + frameModel);
        }
        // A changed model is only warned about; the newer value replaces the old one.
        if (this.frameModel != null && !this.frameModel.equals(frameModel))
        {
            log.warn("current frame model (" + this.frameModel +
                     ") is different from received one (" + frameModel + ")");
        }
        this.frameModel = frameModel;
    }

    public Map<Integer, String> getCards ()
    {
        return cards;
    }

    public void addCard(Integer slotId, String model)
    {
        // A second card for the same slot replaces the first.
        cards.put(slotId, model);
    }

    public List<Integer> getSlotIds()
    {
        List<Integer> ret = new ArrayList<Integer>();
        // Model "2" gives ids 1 to 13, model "3" gives those plus 17 to 29, and any other model
        // gives an empty list; a null model throws here.
        if (getFrameModel().equals("2"))
        {
            ret.addAll(frameAIdsToFriendlyName.keySet());
        }
        else if (getFrameModel().equals("3"))
        {
            ret.addAll(frameAIdsToFriendlyName.keySet());
            ret.addAll(frameBIdsToFriendlyName.keySet());
        }
        
        // HashMap key order is unspecified, so the sort keeps the slot ids in ascending order.
        Collections.sort(ret);
        return ret;
    }
    
    public static String getCardFriendlyName(Integer slotId)
    {
        // The two id ranges are disjoint, so lookup order does not matter. For example, 20 gives
        // "Frame B - Input A", and an unknown id gives null.
        String friendlyName = frameAIdsToFriendlyName.get(slotId);
        if (friendlyName == null)
        {
            friendlyName = frameBIdsToFriendlyName.get(slotId);
        }
        return friendlyName;
    }
}
