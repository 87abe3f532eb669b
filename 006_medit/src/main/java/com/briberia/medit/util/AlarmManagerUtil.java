/*
 * Decides whether schedule editing can be offered. A static flag can turn it off for every caller.
 * Without a remote connection it is always allowed. With a remote connection it is allowed only
 * when discovery returns a local GSM service item, and otherwise it is refused, with a debug
 * message naming the remote KX address.
 */
package com.briberia.medit.util;

import com.briberia.adapter.gsmservice.util.KxDiscoveryUtil;
import com.briberia.medit.persistence.dao.DAOGateway;

import net.jini.core.lookup.ServiceItem;

import org.apache.log4j.Logger;

public class AlarmManagerUtil {
	
	private static Logger log = Logger.getLogger(AlarmManagerUtil.class);
	
	/**
	 * Starts true and stays so until setSupportSchedule(false) is called; it is shared by all
	 * callers of this class.
	 */
	private static boolean supportSchedule = true;
	
	public static boolean isScheduleEditionAvailable(){
		
		if(!supportSchedule)
		{
			return false;
		}
		
		if (DAOGateway.isRemotelyConnected()) 
        {			
			ServiceItem si = KxDiscoveryUtil.getInstance().getLocalGsmServiceItem();
			
			if(si != null)
			{				
				return true;
			}
			else
			{
				if(log.isDebugEnabled())
				{
					log.debug("Virtual alarm edition is not available on " + DAOGateway.getRemoteKxIp() + " KX. This is most probably because the frame was not updated with the most recent software or the GSMService is not started yet.");
				}
				
				return false;
			}
			    			
        } 
		else 
        {
			return true;
        }
		
	}
	
	public static void setSupportSchedule(boolean support){
		
		supportSchedule = support;
		
	}

}
