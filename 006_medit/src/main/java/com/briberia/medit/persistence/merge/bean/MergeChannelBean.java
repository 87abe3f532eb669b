package com.briberia.medit.persistence.merge.bean;

import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.data.bean.Bean;

import java.util.Iterator;
import java.util.List;

/**
 * This class handles the issues of the database merge when channels 
 * uri has to be redirect from group to slave and reverse direction.
 */
public class MergeChannelBean extends DefaultDAOMerge 
{
  /**
   * Same flow as the default merge, except that a changed bean equal to the destination is
   * dropped, and the bean's channel URIs are rewritten for the destination frame before it is
   * stored.
   */
  @Override
  public DAOContent merge(List<Bean> list, DAOContent srcContent, String srcFrameId, String dstFrameId, BeanConfig dstBeanConfig) {
		for (Iterator<Bean> iter = list.iterator(); iter.hasNext();) {
 
			Bean srcBean = iter.next();
			// Process cancellation
			if(monitor!=null) {
				if(monitor.isCanceled()) 
					return srcContent;
				monitor.setNote("Merging object : "+srcBean.getFriendlyName());	
				monitor.increaseProgress(1);
			}
			
			String srcUUID = srcBean.getUUID();					
			Bean dstBean = retrieve(srcBean); // Does the bean already exist at destination ? Db or previous merged bean 
			
			if(dstBean!=null) {
				// If destination has been modified since last merge 
				if(dstBean.getLastModifiedTime()!=srcBean.getLastModifiedTime() || 
						dstBean.getXmlVersion()!=srcBean.getXmlVersion()) {
					// Destination bean is equal to the source : nothing to merge
					if(dstBean.equals(srcBean)) {
						srcContent.removeBean(srcBean);
						logger.info("Bean : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" already exists and is equal to srcBean.  It will not be merged.");
						continue;
					}
					// updateUUID removes the bean from srcContent; the replaceBean call below is
					// what stores it again.
					srcBean = updateUUID(srcBean, srcContent);			//Update the UUID!
				} else {
					// After merge, destination bean still should not be merged.
					srcContent.removeBean(srcBean);
					logger.info("Bean : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" already exists and was never modified.  It will not be merged.");
					continue;
				}
			} 			
			
			// Update beans relation,path and name to avoid duplicate conflict
			srcBean = updatePathAndName(srcBean, srcContent);
									
			// Update all beans containing this srcUUID to be set with a new one and put dstContent
			updateAllBeansWithNewUUID(dstBeanConfig, srcUUID,srcBean.getUUID(),srcContent);
			
			//	Update channels beans URI 
			srcContent.replaceBean(srcBean, updateURI(srcFrameId,dstFrameId, srcBean));						
			logger.info("Bean : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" replaced into dstContent");
		}
  	return srcContent;
  }
	

}
