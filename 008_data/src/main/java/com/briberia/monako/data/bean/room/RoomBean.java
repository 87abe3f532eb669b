package com.briberia.monako.data.bean.room;

import com.briberia.commons.lang.NativeInfo;
import com.briberia.monako.data.Room;
import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.user.RoomPreferences;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the data relative to the room.
 * 
 */
public class RoomBean extends AbstractBean implements Room	{
	
	protected List<HeadBean> heads = new ArrayList<HeadBean>(12);
	private String currentLayoutUrl;
	private RoomPreferences defaultRoomPreferences;

    private String shortName="";	
    public static final int shortNameMaxLength=8;

    /**
     * @return a deep copy of the current bean
     */
	@Override
	public RoomBean clone() {
		// A MetaRoomBean stays one, its rooms in a list of its own; the RoomInfo entries are shared.
		RoomBean cloned = this instanceof MetaRoomBean ? new MetaRoomBean() : new RoomBean();
		if (this instanceof MetaRoomBean) {
			((MetaRoomBean) cloned).rooms.addAll(((MetaRoomBean) this).rooms);
		}
		super.initialize(cloned);
		cloned.currentLayoutUrl = this.currentLayoutUrl;
		cloned.shortName = this.shortName;
		if (this.defaultRoomPreferences!=null) {
			cloned.defaultRoomPreferences = this.defaultRoomPreferences.clone();
		}
		for (HeadBean head : this.heads) {
			cloned.heads.add((HeadBean) head.clone());
		}
		return cloned;
	}

	public RoomPreferences getDefaultRoomPreferences() {
		return defaultRoomPreferences;
	}

	/**
	 * Set the default room preferences.
	 * <code>null</code> will reset the default preferences.
	 * 
	 * @param defaultRoomPreferences
	 *            may be <code>null</code>
	 */
	public void setDefaultRoomPreferences(RoomPreferences defaultRoomPreferences) {
		this.defaultRoomPreferences = defaultRoomPreferences;
	}

	/**
	 * Add a head to the room.
	 * 
	 * @param aHead
	 */
	public void addHead(final HeadBean aHead) {		
		this.heads.add(aHead);
	}

	/**
	 * Remove a head of the room.
	 * 
	 * @param aHead
	 */
	public void removeHead(final HeadBean aHead) {
		this.heads.remove(aHead);
	}
	
	/**
	 * Remove all the heads.
	 */
	public void removeHeads() {
		this.heads.clear();
	}

	/**
	 * Return the list of all head of the room.
	 * 
	 * @return The list of all head of the room.
	 */
	public List<HeadBean> getHeads()
	{
		return this.heads;
	}
	
	/**
	 * @return the list of all displays/frames for this room
	 */
	public List<String> retrieveFrameNames()
	{
		List<HeadBean> headBeans=this.getHeads();
		List<String> result=new ArrayList<String>();
		for(HeadBean headBean:headBeans)
		{
			String frameName=headBean.getFrameName();
			// Keeps first-seen order and drops duplicate frame names.
			if(!result.contains(frameName))
				result.add(frameName);
		}
		return result;
	}
	
	/**
	 * The URL of the current layout.
	 * 
	 * @return
	 */
	public String getCurrentLayoutUrl() {
		return currentLayoutUrl;
	}

	/**
	 * The URL of the current layout.
	 * 
	 * @param currentLayoutUrl
	 */
	public void setCurrentLayoutUrl(String currentLayoutUrl) {
		this.currentLayoutUrl = currentLayoutUrl;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public String getShortName() {
		return shortName;
	}

	/**
	 * Sets the short name of the room.
	 * 
	 * @deprecated
	 * @param shortName
	 */
	@Deprecated
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	@Override
	public boolean equals(Object obj) {

		if(this==obj)
		{
			return true;
		}
		
		if(!(obj instanceof RoomBean))
		{
			return false;
		}
		
		final RoomBean room=(RoomBean)obj;
		
		//one room friendly name is different to another one -> no equality
		if(!this.getFriendlyName().equals(room.getFriendlyName()))
		{
			return false;
		}
		
		// Throws NullPointerException if shortName was set to null.
		if(!this.shortName.equals(room.shortName))
		{
			return false;
		}
		
		// Only checks that every own head exists in the other room, so a room with extra heads
		// still compares equal from the smaller side.
		final Iterator<HeadBean> headsIterOwn=this.heads.iterator();
		HeadBean head = null;
		while(headsIterOwn.hasNext())
		{
			final HeadBean headOwn=headsIterOwn.next();
			head = room.getHead(headOwn.getHeadID(),headOwn.getFrameName());
			//the other room has no head with the same id and frame name -> no equality
			if(head==null)
			{
				return false;
			}
			else if(!headOwn.equals(head))
			{
				//the other room has a head with the same id and frame name but not the same head -> no equality
				return false;
			}
		}
		//all the heads are equals

		return true;
	}

	/**
	 * Returns the local HeadBean with the given headId.
	 * 
	 * @param headId
	 * @return
	 * @deprecated does not find the proper head when several heads share the
	 *             same headId
	 */
	@Deprecated
	public HeadBean getHead(Integer headId) {

		for (HeadBean head : this.heads) {
			if (head.getHeadID().equals(headId) && head.isLocalFrame()) {
				return head;
			}
		}

		return null;
	}

	/**
	 * Returns the HeadBean with the given headId and frame name.
	 * 
	 * @param headId
	 * @param currentFrameName
	 * @return
	 */
	public HeadBean getHead(Integer headId, String currentFrameName) {

		for (HeadBean head : this.heads) {
			if (head.getHeadID().equals(headId)) {
				// A head with an empty frame name counts as on the local frame; currentFrameName
				// must not be null when that branch is reached.
				if (head.getFrameName().equals(currentFrameName) || (StringUtils.isEmpty(head.getFrameName()) && currentFrameName.equals(NativeInfo.getFrameName()))) {
					return head;
				}
			}

		}

		return null;
	}

	/**
	 * Looks up by logical id rather than head id; first match wins.
	 */
	public HeadBean getHead2(final int headNb) {
		for (HeadBean head : this.heads) {
			if (head.getLogicalID() == headNb) {
				return head;
			}
		}

		return null;
	}

	/**
	 * Keeps the text after the last dot, e.g. "sys.A" gives "A", "sys." gives "" and "A" stays
	 * "A".
	 */
	public static String removeSystemPart(String currentFrameName) {
		if(null==currentFrameName)
		{
			return null;
		}
		
		int index=currentFrameName.lastIndexOf('.');
		if(index==-1)
		{
			return currentFrameName;
		}
		
		index++;
		if(index>=currentFrameName.length())
		{
			return "";
		}
		else
		{
			return currentFrameName.substring(index);
		}
	}

	public static String addSystemPart(String systemName,String rectangleName) {
		return systemName + '.' + rectangleName;
	}

	/**
	 * Keeps the text before the last dot, e.g. "a.b.C" gives "a.b"; no dot gives null and a
	 * leading dot gives "".
	 */
	public static String extractSystemPart(String stageName) {
		if (null==stageName)
		{
			return null;
		}

		int index=stageName.lastIndexOf('.');
		if(index==-1)
		{
			return null;
		}
		
		if(index==0)
		{
			return "";
		}
		
		return stageName.substring(0,index);
	}
	
	/**
	 * Checks if all heads are laid out correctly 
	 * (= they don't intersect with each other)
	 */
	void validateHeadPosition() {		
        List<HeadBean> myHeads = new ArrayList<HeadBean>(this.getHeads());
        
        // sort the heads so that heads further top-left are put first (smallest position)
        Collections.sort(myHeads, new Comparator<HeadBean>() {
            public int compare(HeadBean o1, HeadBean o2) {
                Rectangle r1 = getHeadBounds(o1);
                Rectangle r2 = getHeadBounds(o2);
                
                // evaluate the position
                double sortingValue1 = r1.getCenterX() * r1.getCenterY();
                double sortingValue2 = r2.getCenterX() * r2.getCenterY();
                
                if (sortingValue1 < sortingValue2) {
                    return -1;
                }
                
                if (sortingValue1 > sortingValue2) {
                    return 1;
                }
                
                return 0;
            }
        });
        
        // check whether all heads intersect, if yes move apart
        // every head is checked if the further heads on the right are placed correctly
		for (int i = 0; i < myHeads.size() - 1; i++) {
			Rectangle r1 = getHeadBounds(myHeads.get(i));
			// check all other heads whether there is an intersection
			for (int k = i + 1; k < myHeads.size(); k++) {
				Rectangle r2 = getHeadBounds(myHeads.get(k));
				Rectangle result = r1.intersection(r2);
				// heads are intersecting: move them
				if (!result.isEmpty()) {
					// move the head 2 relative to head 1 (the one positioned more to the top-left)
					HeadBean movedHead = myHeads.get(k);
					// shift along the axis with the smaller overlap
					if (result.width < result.height) {
						r2.translate(result.width, 0);
					}
					else {
						r2.translate(0, result.height);
					}
					// Writes back through the head's own position object, so callers see the
					// changed head in place.
					movedHead.getPosition().setX(r2.x);
					movedHead.getPosition().setY(r2.y);
				}
			}
		}
	}
    	
    public final static Rectangle getHeadBounds (HeadBean aHead) {
        Rectangle r = new Rectangle();
        r.x = aHead.getPosition().getX();
        r.y = aHead.getPosition().getY();
        // Width and height come from the rotated dimension, not the raw one.
        r.width = aHead.getRotDimension().getX();
        r.height = aHead.getRotDimension().getY();
        return r;
    } 	

    /**
     * Returns null for an empty list; otherwise the smallest rectangle covering every head.
     */
    public static final Rectangle getHeadsBounds(List<HeadBean> heads) {
		Rectangle result = null;
		for (HeadBean head : heads) {
			Rectangle rect = getHeadBounds(head);
			if (result == null) {
				result = rect;
			}
			else {
				result = result.union(rect);
			}
		}
		return result;
	}

}
