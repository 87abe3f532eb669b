/*
 * Builds an HTML menu of fullscreen zones and rooms, shows it in a dialog, and turns the link the
 * user clicks back into a bean for the new layout. showDialog calls createHtml for the page, then
 * decodes the returned URL through the DAO layer. createHtml lists zones first, then rooms. Zones
 * whose room exists are listed only if canCreateLayoutForZone accepts them. That check compares
 * the zone's rectangle with each head's rectangle and matches the system name of the first
 * overlapping head.
 */
package com.briberia.medit.plugins.smil;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.adapters.gateway.commands.GetParameterInfo;
import com.briberia.commons.generic.RealCoordinates;
import com.briberia.medit.gui.component.HtmlDialog;
import com.briberia.medit.persistence.config.WorkspaceConfig;
import com.briberia.medit.persistence.dao.DAOGateway;
import com.briberia.medit.util.kxgateway.KxGatewayImpl;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.executive.MachineConfigBean;
import com.briberia.monako.data.bean.head.HeadBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;
import com.briberia.monako.data.bean.room.RoomBean;

import java.awt.Frame;
import java.awt.Rectangle;
import java.net.URL;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class LayoutCreateDialog
{
	 static Logger logger = Logger.getLogger( LayoutCreateDialog.class );
	
    public static String FULLSCREEN_LAYOUT_SELECTION = JGraphEditorResources.getString("layoutCreateDialog.fullScreenLayoutSelection");
    
    private static String DIALOG_TITLE =JGraphEditorResources.getString("layoutCreateDialog.title");
    
    public static String CREATE_A_FULLSCREEN_LAYOUT  = JGraphEditorResources.getString("layoutCreateDialog.createAFullScreenLayout");
    
    public static String CREATE_A_ROOM_LAYOUT = JGraphEditorResources.getString("layoutCreateDialog.createARoomLayout");
        
    public static  String CANCEL_BUTTON_LABEL = JGraphEditorResources.getString("layoutCreateDialog.cancelLabel");
		
    
    /**
     * show the dialog and let the user choose a room / head /fullscreen associated with a new layout
	 * @param parent
	 * @return the new layout to be created, null if none selected
	 */
	public static Bean showDialog(Frame parent) 
	{
	    // Stays null if URL parsing, bean type decoding or retrieval throws; the failure is only
	    // logged, so callers cannot tell it apart from a cancelled dialog.
	    Bean retVal = null;
	    
		String url = HtmlDialog.showDialog( parent,createHtml(), DIALOG_TITLE, CANCEL_BUTTON_LABEL );
	    
	    URL beanURL = null;
	    try
	    {
	    	beanURL = new URL( url );
	    	// The bean type is decoded from the URL itself, so links from both sections of the
	    	// page (zones and rooms) resolve through the matching DAO.
	    	BeanClassEnum beanClassEnum = DaoUrlEncoder.getInstance().decodeBeanType( beanURL );
	    	BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO( beanClassEnum );
	    	retVal  = beanDAO.retrieveFromUrl( beanURL );	    	
	    }
	    catch(Exception ex)
	    {
	    	logger.error("Could not retrieve bean from URL : "+beanURL);
	    }
	    
		
	    
		return retVal;
	}
	

	

	
	
	    
	/**
	 * Create HTML fragment corresponding to the options available
	 * forthe user to select from
	 * @return
	 */
	private static String createHtml()
	{
	    // Each list sits in its own try block, so a failure while listing zones still leaves the
	    // room section in the page.
	    StringBuffer htmlDoc = new StringBuffer();
	    htmlDoc.append("<html><body>");
	    htmlDoc.append("<font face=\"Arial\" size=\"3\">");
	    htmlDoc.append("<b>"+CREATE_A_FULLSCREEN_LAYOUT +"</b>");
	    htmlDoc.append("<hr></hr><font face\"Arial\" size=\"3\">");
	    
	    try
	    {
	    	    	
	    	BeanDAO screenDAO = DAOManager.getFactory().getBeanDAO( BeanClassEnum.FULLSCREEN_ZONE );   
	    	BeanDAO roomDAO = DAOManager.getFactory().getBeanDAO( BeanClassEnum.ROOM );
	    	List<FullscreenZoneBean> screens = screenDAO.getAllBeans();
	    			    	
	    	for(FullscreenZoneBean screen: screens)
	    	{
	    	    // The link target is the URL that showDialog later decodes, so the href must stay
	    	    // exactly this encoded bean URL.
	    	    String url = screenDAO.encodeBeanUrl( screen.getUUID() ).toString();
	    	    
	    	    String roomUUID = screen.getRoomUUID();
			
	    	    RoomBean room = null;
			try
			{
				// A missing room is not an error: the zone is then listed under its own name
				// alone. Any other exception leaves this loop, keeping only the zone links already
				// appended.
				room = (RoomBean)roomDAO.retrieve( roomUUID );
			}
			catch( NotFoundException e )
			{
				//fine for us, this is not an error
			}
				    	    
	    	   
	    	    String description = null;
	    	    
	    	    if( room != null )
	    	    {
			if(canCreateLayoutForZone(screen, room))
			{
			    // The label is written as "room/zone", for example "Hall/Left wall".
			    description = room.getFriendlyName()+"/"+screen.getFriendlyName();
			}
			else
			{
			    continue;
			}
	    	    }
	    	    else
	    	    {
	    	        description = screen.getFriendlyName();
	    	    }
	    	    
	    	    htmlDoc.append( "<a href=\""+url+"\">"+description+"</a><br>" );
	    	}
	    	
	    }
	    catch(Exception e)
	    {
	    	logger.warn("unable to retrieve the list of fullscreen zones");
	    }
	    
	    
	    htmlDoc.append("</font>");
	    
	    htmlDoc.append("<br>");
	    
	    
	    try
	    {
	        htmlDoc.append("<font face=\"Arial\" size=\"3\">");
	    	htmlDoc.append("<b>"+CREATE_A_ROOM_LAYOUT+"</b></font>");
	    	htmlDoc.append("<hr></hr><font face\"Arial\" size=\"3\">");
	    	
	    	
	    	BeanDAO roomDAO = DAOManager.getFactory().getBeanDAO( BeanClassEnum.ROOM );	    	
	    	// Rooms are listed from metadata alone, without loading each bean, and every room gets
	    	// a link with no further filter.
	    	List<DAOEntityInfo> entityInfos = roomDAO.getAllXmlBeanMetaInfo();
	    	
	    	for(DAOEntityInfo entityInfo: entityInfos)
	    	{
	    	    String url = entityInfo.getBeanURL().toString();
	    	    String description = entityInfo.getFriendlyName();
	    	    
	    	    htmlDoc.append( "<a href=\""+url+"\">"+description+"</a><br>" );
	    	    	    	    
	    	}	    		    	
	    	
	    	htmlDoc.append("</font>");
	    }
	    catch(Exception e)
	    {
	    	logger.warn("unable to retrieve the list of rooms");
	    }
	    
	    
	    htmlDoc.append("</body></html>");
	    
	    
	    return htmlDoc.toString();
	}

	/**
	 * @param screen
	 * @param room
	 * @return
	 */
	private static boolean canCreateLayoutForZone( FullscreenZoneBean screen, RoomBean room )
	{	    
	    boolean retVal = false;
	    // The zone rectangle is built from position (x, y) and dimension (width, height); the head
	    // rectangles below use the same layout.
	    Rectangle displayRect = new Rectangle();
	    RealCoordinates pos = screen.getPosition();
	    displayRect.x = pos.getX();
	    displayRect.y = pos.getY();
	    RealCoordinates dim = screen.getDimension();
	    displayRect.width = dim.getX();
	    displayRect.height = dim.getY();
	
	    List heads = room.getHeads();
	    for( int i=0;i<heads.size();i++ )
	    {
	    	HeadBean h = (HeadBean)heads.get( i );
	    	Rectangle headRect = new Rectangle();
	    	
	    	// A head whose rotation starts with "90 degree" swaps its width and height. For
	    	// example, a 1920x1080 head becomes 1080 wide and 1920 high before the overlap test.
	    	if(h.getRotation()!=null&&
	    	   h.getRotation().startsWith( "90 degree" ))
	    	{
	    	    RealCoordinates headPos = h.getPosition();
	    	    headRect.x = headPos.getX();
	    	    headRect.y = headPos.getY();
	    	    RealCoordinates headDim = h.getDimension();
	    	    headRect.width = headDim.getY();
	    	    headRect.height = headDim.getX();
	    	}
	    	else
	    	{
	    	    RealCoordinates headPos = h.getPosition();
	    	    headRect.x = headPos.getX();
	    	    headRect.y = headPos.getY();
	    	    RealCoordinates headDim = h.getDimension();
	    	    headRect.width = headDim.getX();
	    	    headRect.height = headDim.getY();
	    	}
		
	    	// Only the first head that overlaps decides the result. For example, a zone at (0,0)
	    	// of size 1000x500 overlaps a head at (900,0), but not a head at (1000,0), since the
	    	// edges only touch.
	    	if( headRect.intersects( displayRect ) )
	    	{
	    	    //Verify that the target system of screen and head are matching
		    String headHost  = h.getFrameName();
		    // With a remote gateway address, the host name comes from that gateway's systemName
		    // parameter; otherwise it comes from the local machine configuration. If either source
		    // gives null, the zone is accepted.
		    String ip =  DAOGateway.getRemoteKxIp();
			
		    
		    String hostName = "";		    
		    if(ip!=null)
		    {
			    String param =  KxGatewayImpl.getInstance(ip).getParameterInfo( GetParameterInfo.keys.systemName.name() );
			    if(param==null)
			    {
			    	    return true;
			    }
			    
			    hostName = param;
		    }
		    else
		    {
            MachineConfigBean machineBean = WorkspaceConfig.getMachineConfigBean();
            if( machineBean == null )
            {
                return true;
            }
            
			hostName = machineBean.getSystemName();
	    	}	    	
	    		    		    	    
	    	    // A head with no frame name matches any system; otherwise its name must equal the
	    	    // host name exactly.
	    	    return 
	    	        StringUtils.isEmpty(headHost)||                    
	    	        headHost.equals( hostName );
	    	}
	    }
		
	    // Reached only when no head overlaps the zone, and the result is then false.
	    return retVal;
	
	}	
	
	
}
