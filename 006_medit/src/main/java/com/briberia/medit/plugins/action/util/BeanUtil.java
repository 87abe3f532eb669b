package com.briberia.medit.plugins.action.util;

import com.briberia.monako.dao.DAOEntityInfo;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.room.RoomBean;

import java.net.URI;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 
 * A helper class that retrieves various beans from the data store. 
 *
 */
public class BeanUtil {
	private static final Log log = LogFactory.getLog( BeanUtil.class );
	
	/**
	 * Retrieves a vector with all room beans defined on the monako platform.
	 * 
	 * @return A Vector containing RoomBeans   
	 */
	public static Vector<RoomBean> getRooms() {
		
		Vector<RoomBean> list = new Vector<RoomBean>();		
		try {
			// Casts without checking; if the DAO returns another List type, the cast throws and is
			// logged, and the empty vector is returned.
			list = (Vector<RoomBean>) DAOManager.getFactory().getBeanDAO(BeanClassEnum.ROOM).getAllBeans();
		} catch ( Exception ex ) {
			log.error("Error loading existing rooms.", ex );
		}
		
		return list;
	}
	
	/**
	 * Retrieves a list of all channel values defined on the monako platform.
	 * 
	 * @return A vector containing channel values.
	 */
	public static Vector<ChannelValue> getChannelValues() {
		
		Vector<ChannelValue> list = new Vector<ChannelValue>(); 
		try {
			List<DAOEntityInfo> info = (List<DAOEntityInfo>) (List)
				DAOManager.getFactory().getBeanDAO(BeanClassEnum.CHANNEL).getAllXmlBeanMetaInfo();
			
			for( DAOEntityInfo entry : info ) {
				URI uri = BeanURIEncoderManager.getURIEncoder().getBeanURI( 
						BeanClassEnum.CHANNEL, 
						entry.getUuid() );
				
				// Strips every slash from the path before adding one separator. Path "/a/b" with
				// friendly name "X" gives "ab/X".
				String label = entry.getPath().replaceAll("/", "" ); 
				String friendlyName = entry.getFriendlyName();
				label += "/" + friendlyName;
					
				list.add( new ChannelValue(uri.toString(), label, true ) );
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return list;
	}
}
