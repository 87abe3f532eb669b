/*
 * Shows a preview thumbnail next to a file chooser for the object that is selected in it. Each
 * chooser property change clears the current picture. A change to a DirectoryFile selection passes
 * its DAONode to a background ImageUpdaterTask. The task loads the bean and renders it: a
 * multi-head layout is built from stored per-head thumbnails gathered from the local and other
 * frames' DAOs, and a room is built from each head's image placed at its bounds. The task then
 * scales the result to the panel and repaints. The image and width/height fields are written by
 * the worker thread and read by paintComponent on the Swing thread.
 */
package com.briberia.medit.persistence.dialogs;

import com.briberia.medit.gui.component.filechooser.DirectoryFile;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.plugins.roomset.HeadBusinessObject;
import com.briberia.medit.plugins.roomset.MEditHead;
import com.briberia.medit.plugins.system.model.FederationManager;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DAONode;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.layout.HeadThumbnailBean;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

public class ThumbnailPreviewPanel extends JPanel implements PropertyChangeListener
{
	static Logger logger = Logger.getLogger(ThumbnailPreviewPanel.class);
	
	/**
	 * Drawn in place of any layout head that has no stored thumbnail.
	 */
	public static ImageIcon MISSING_IMAGE = MEditIconUtilities.getInstance().getImageFromUri("/com/briberia/medit/images/missing-image.png");
	
	/**
	 * Size of the last scaled image, set by scaleImage and used by paintComponent to centre it.
	 */
	private int width;
	private int height;
	private Image image;

	/**
	 * Fixed preferred width of the panel, and the target edge length that scaleImage fits images
	 * to.
	 */
	private static final int ACCSIZE = 155;
	/**
	 * Background captured at construction; paintComponent clears with it before drawing.
	 */
	private Color bg;

	/**
	 * One task instance shared by propertyChange, which hands it nodes, and the worker thread,
	 * which renders them.
	 */
	private final ImageUpdaterTask imageUpdaterTask = new ImageUpdaterTask();
	
	/**
	 * Construct a new component for previewing images
	 */
	public ThumbnailPreviewPanel()
	{
		setPreferredSize(new Dimension(ACCSIZE, -1));
		bg = getBackground();
		
		setBorder(BorderFactory.createTitledBorder(new BevelBorder(BevelBorder.LOWERED), "Preview"));

		//We don't want to block during thumbnail creation
		Thread t = new Thread(imageUpdaterTask, "ImagePreviewUpdaterTask");
		// The thread runs ImageUpdaterTask.run, an endless loop that waits between updates, so
		// rendering never happens on the Swing thread.
		t.start();
	}

	/**
	 * Generated when a fileChooser's value is modified, we want to update the thumbnail then.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// Cleared for every property change, including directory changes, so a stale thumbnail is
		// never shown while a new one is produced.
		image = null;
		repaint();

		//If a file became selected, find which one.
		if(prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) && e.getNewValue() instanceof DirectoryFile) 
		{
			DirectoryFile nodeFile = (DirectoryFile) e.getNewValue();
			// The chooser's files are expected to carry their DAONode as user object.
			DAONode node = (DAONode)nodeFile.getUserObject();
			
			// Returns at once; the worker thread picks the node up and renders it.
			imageUpdaterTask.update(node);
		}
	}

	/**
	 * Returns an image if applicable. For instance, if the 
	 * Bean is a MultiHeadLayoutBean, the layout is rendered
	 * as an image.
	 * @param b the bean for which we want to retrieve or generate the thumbnail
	 */
	public Image getThumbnail(Bean b)
	{
		// Any failure is logged with the bean's path and name and gives null; beans that are
		// neither layouts nor rooms also give null.
		try
		{
			
			//Layout: retrieve thumbnails and assemble them
			if(b instanceof MultiHeadLayoutBean)
			{
				MultiHeadLayoutBean layout = (MultiHeadLayoutBean) b;
				String roomUUID = layout.getRoomUUID();
				RoomBean room = (RoomBean) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).retrieve(roomUUID);
				Map<String, HeadThumbnailBean> thumbnails = loadThumbnails(room, layout);
				//Reduce image dimension by REDUCTION
				final int REDUCTION = 500;
				// Bounding rectangle of all heads in room coordinates; the image covers only this
				// area.
				Rectangle r = RoomBean.getHeadsBounds(room.getHeads());

				//Compute reduction factor
				int rf = Math.max(r.width / REDUCTION, 1);

				//Create resulting image buffer
				BufferedImage img = new BufferedImage(r.width / rf, r.height / rf, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2D = (Graphics2D) img.getGraphics();

				//Draw background
				g2D.setColor(Color.WHITE);
				g2D.fillRect(0, 0, r.width / rf, r.height / rf);

				//Draw heads
				for(HeadBean h : (List<HeadBean>) (List) room.getHeads())
				{
					// Keys are "headId_frameName", so a head without a frame name is looked up as
					// "headId_null", matching the extra local entry made by loadThumbnails.
					HeadThumbnailBean thumbnail = getHeadThumbnail(thumbnails, h.getHeadID().toString(), h.getFrameName());
					Rectangle headBounds = RoomBean.getHeadBounds(h);

					// Offsetting by the bounds origin puts the top-left head at 0,0 before the
					// division by rf.
					int x = (int) (headBounds.getX() - r.x) / rf;
					int y = (int) (headBounds.getY() - r.y) / rf;
					int w = (int) headBounds.getWidth() / rf;
					int h1 = (int) headBounds.getHeight() / rf;

					if(thumbnail != null)
					{
						ImageIcon icon = new ImageIcon(thumbnail.getBinary().getBinaryData());
						g2D.drawImage(icon.getImage(), x, y, w, h1, null);
					}
					else
					{
						g2D.drawImage(MISSING_IMAGE.getImage(), x, y, w, h1, null);
					}
				}
				
				return img;
			}
			
			//Room: generate image from head/zone images
			if(b instanceof RoomBean)
			{
				RoomBean room = (RoomBean) b;				
				
				Rectangle r = RoomBean.getHeadsBounds(room.getHeads());
				
				//Compute reduction factor
				int rf = Math.max(r.width / 200, 1);

				//Create resulting image buffer
				BufferedImage img = new BufferedImage(r.width / rf, r.height / rf, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2D = (Graphics2D) img.getGraphics();

				//Draw heads
				RoomZoneImpl zone = new RoomZoneImpl(room);
				// RoomZoneImpl wraps the room to obtain plugin heads, which provide the head
				// images drawn here.
				for(MEditHead pluginHead : (List<MEditHead>) zone.getHeads())
				{
					HeadBusinessObject head = new HeadBusinessObject(pluginHead);
					Image image = head.getHeadImage().getImage();

					String frameName = pluginHead.getHeadInfo().getFrameName();
					// the id as the room's head beans compute it (an unassigned head's too)
					Integer headId = HeadBean.getHeadID(pluginHead.getHeadInfo().getSlotNumber(), pluginHead.getHeadInfo().getHeadNumber());
					HeadBean headBean = null;
					
					// With a frame name, heads are matched on both id and frame because heads from
					// different frames can share an id; without one, the room's own lookup by id
					// is used.
					if(frameName != null)
					{
						for(HeadBean h : (List<HeadBean>) (List) room.getHeads())
						{
							if(h.getHeadID().equals(headId) && frameName.equals(h.getFrameName()))
							{
								headBean = h;
								break;
							}
						}
					}
					else
					{
						headBean = room.getHead(headId);
					}
					
					Rectangle headBounds = RoomBean.getHeadBounds(headBean);

					int x = (int) (headBounds.getX() - r.x) / rf;
					int y = (int) (headBounds.getY() - r.y) / rf;
					int w = (int) headBounds.getWidth() / rf;
					int h1 = (int) headBounds.getHeight() / rf;
					
					g2D.drawImage(image, x, y, w, h1, null);
				}
				
				return img;
			}
			
		}
		catch(Exception e)
		{
			logger.error("Could not get thumbnail for " + b.getPath() + '/' + b.getFriendlyName(), e);
		}
		
		return null;
	}
	
	/**
	 * Builds a map keyed "headId_frameName" of the layout's stored thumbnails, found by the path
	 * "/layoutUUID". Local thumbnails come first. Then, for each head on another frame, that
	 * frame's DAO is queried by its IP. A failure for one frame is logged and skipped; a failure
	 * on the local read returns whatever was collected.
	 */
	public static Map<String, HeadThumbnailBean> loadThumbnails(RoomBean room, MultiHeadLayoutBean layout)
	{
		Map<String, HeadThumbnailBean> map = new HashMap<String, HeadThumbnailBean>();
		
		//Get all thumbnails from our own DAO
		try
		{
			List<HeadThumbnailBean> list = (List<HeadThumbnailBean>) DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADTHUMBNAIL_BEAN).getAllBeans("and path = '/" + layout.getUUID() + "'");
			FederationManager fm = FederationManager.getInstance();
			// The frame name comes from the remote IP, but is replaced by the workspace database
			// source IP's frame when not remotely connected.
			String currentFrameName = fm.getFrameName(DAOGateway.getRemoteKxIp());
			if(!DAOGateway.isRemotelyConnected())
			{
				currentFrameName = fm.getFrameName(WorkspaceConfig.getDatabaseSourceIp());
			}
			
			for(HeadThumbnailBean thumb : list)
			{
				map.put(thumb.getHeadId() + "_" + currentFrameName, thumb);
				// Heads without a frame name are local; getHeadThumbnail keys them as "headId_null".
				map.put(thumb.getHeadId() + "_null", thumb);
			}

			//Get all thumbnails that might be currently missing from our own store
			Map<String, List<HeadThumbnailBean>> missing = new HashMap<String, List<HeadThumbnailBean>>();
			for(HeadBean h : (List<HeadBean>) (List) room.getHeads())
			{
				//For each head, we might need a thumbnail from another frame's db
				if(currentFrameName.equals(h.getFrameName()))
				{
					continue;
				}
				//If it's from another frame's db
				if(missing.get(h.getFrameName()) == null)
				{
					try
					{
						String ip = fm.getFrameIp(h.getFrameName());
						if(ip != null) 
						{
							List<HeadThumbnailBean> lst = (List<HeadThumbnailBean>) DAOManager.getFactory().getBeanDAO(BeanClassEnum.HEADTHUMBNAIL_BEAN, ip).getAllBeans("and path = '/" + layout.getUUID() + "'");
							if(lst != null)
							{
								missing.put(h.getFrameName(), lst);
								for(HeadThumbnailBean thumb : lst)
								{
									map.put(thumb.getHeadId() + "_" + h.getFrameName(), thumb);
								}
							}
							else
							{
								logger.warn("No thumbnails found for layout " + layout.getFriendlyName() + " on frame " + h.getFrameName() + '/' + ip);
							}
						}
						else
						{
							logger.warn("Could not retrieve ip address for frame : " + h.getFrameName());
						}
					}
					catch(Exception e)
					{
						logger.error("Could not retrieve thumbnails from DAO of frame " + h.getFrameName(), e);
					}
					
				}
			}
			
		}
		catch(Exception e)
		{
			logger.error("Could not retrieve thumbnails from local DAO", e);
		}

		
		
		
		return map;
	}

	public static HeadThumbnailBean getHeadThumbnail(Map<String, HeadThumbnailBean> map, String headId, String frameName)
	{
		return map.get(headId + "_" + frameName);
	}
	
	
	/**
	 * Fits the image to the panel and records the result in width/height. Wide or square images
	 * get width ACCSIZE minus horizontal insets. For example, with insets of 4 per side, a 600x300
	 * image scales by 147/600 to 147x73. Tall images get height ACCSIZE minus vertical insets when
	 * the panel is over 150 high, otherwise the panel's full height.
	 */
	private Image scaleImage(Image img) 
	{
		if(img == null) return null;
        width = img.getWidth(this);
        height = img.getHeight(this);
        double scaleFactor = 1;
        Insets ins = getInsets();
        int w = ins.left + ins.right;
        int h = ins.top + ins.bottom;

        if (width >= height) 
        {
            // Constrain by width.
            scaleFactor = (double) (ACCSIZE - w) / (double) width;
            width = ACCSIZE - w;
            height = (int) (scaleFactor * (double) height);
        } 
        else if (getHeight() > 150) 
        {
            // Constrain by height.
            scaleFactor = (double) (ACCSIZE - h) / (double) height;
            height = ACCSIZE - h;
            width = (int) (scaleFactor * (double) width);
        } 
        else 
        {
            scaleFactor = (double) getHeight() / (double) height;
            height = getHeight();
            width = (int) (scaleFactor * (double) width);
	   }
       return img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }

    //Paint the scaled image
    @Override
    public void paintComponent(Graphics g) 
    {
        g.setColor(bg);
        // Clears only an ACCSIZE-wide strip, which matches the panel's preferred width.
        g.fillRect(0, 0, ACCSIZE, getHeight());
        if (image != null)
        {
        	// Centred using the scaled size stored by scaleImage.
        	g.drawImage(image, (getWidth() / 2) - (width / 2), (getHeight() / 2) - (height / 2), this);
        }
    }

    /**
     * Single-slot handoff in which node always holds the latest request. run snapshots it under
     * the lock and renders outside it, so update never blocks on a slow render. The result is
     * published only if no newer node arrived, otherwise it is discarded and the loop renders the
     * newer one at once.
     */
    public class ImageUpdaterTask implements Runnable 
    {
    	/**
    	 * Guarded by this task's monitor; written by update, read by run.
    	 */
    	private DAONode node = null;

    	public void run() 
    	{
    		while(true) 
    		{
        		DAONode node;
        		synchronized (this) 
        		{
        			// Local snapshot so the slow rendering below works on a stable value.
        			node = this.node;
        		}
        		
        		Image img = null;

        		if(node != null) 
        		{
        			try
        			{
        				Bean b = node.getBean();
        				img = getThumbnail(b);
        				img = scaleImage(img);
        			}
        			catch(Exception e)
        			{
        				e.printStackTrace();
        			}
        		}
        		synchronized (this) 
        		{
        			// Reference check: if update replaced the node during rendering, the result is
        			// dropped and the loop restarts without waiting. At startup both are null, so
        			// the image is cleared and the thread waits.
        			if(this.node == node)
        			{
        				image = img;
        				repaint();
        				notifyAll();
        				try 
        				{
        					// Releases the monitor until update's notifyAll signals a new node.
        					wait();
        				} 
        				catch (InterruptedException e) 
        				{
        					e.printStackTrace();
        				}
        			}
        		}
        	}
        }

    	/**
    	 * Called from the Swing thread; stores the request, replacing any pending one, and wakes
    	 * run.
    	 */
    	public synchronized void update(DAONode node) 
    	{
    		this.node = node;
    		notifyAll();// For restarting in run().
    	}
    }	
}
