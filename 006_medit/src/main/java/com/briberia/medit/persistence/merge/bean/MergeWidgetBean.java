package com.briberia.medit.persistence.merge.bean;

import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.XmlBeanConverter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Merges composites. Factory composites under the monitor or library paths are never re-imported;
 * others are kept only if some related bean refers to them.
 */
public class MergeWidgetBean extends DefaultDAOMerge 
{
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
			

			String path = srcBean.getPath();
			Bean dstBean = retrieve(srcBean); // Does the bean already exist at destination ? Db or previous merged bean 
			
			String srcUUID = srcBean.getUUID();
			// Stays equal to srcUUID unless a new UUID is assigned below.
			String dstUUID = srcBean.getUUID();
			// If composite is a factory, do not merger again.
			boolean isFactory = path.indexOf("/Monitors 16x9")!=-1
			||path.indexOf("/Monitors 4x3")!=-1
			||path.indexOf("/Library")!=-1;			 			   			
			
			if(dstBean!=null && isFactory) {
				logger.info("Composite exists and is a factory : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" not adding to dstContent.");
				srcContent.removeBean(srcBean);				
				continue;
			}else if(dstBean!=null && !isFactory) {
				// If destination has been modified since last merge 
				if(dstBean.getLastModifiedTime()!=srcBean.getLastModifiedTime() || 
						dstBean.getXmlVersion()!=srcBean.getXmlVersion()) {
					srcBean = updateUUID(srcBean, srcContent);			//Update the UUID!
					dstUUID = srcBean.getUUID();
				} else {
					// After merge, destination bean still should not be merged.
					srcContent.removeBean(srcBean);
					logger.info("Composite : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" already exists and was never modified.  It will not be merged.");
					continue;
				}
			}
						
			// Update all beans containing this srcUUID to be set with a new one and put dstContent
			if(updateAllBeansWithNewUUID(dstBeanConfig, srcUUID,dstUUID,srcContent)) {
				logger.info("Composite : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" added to srcContent");
				srcContent.addBean(srcBean);
			}else {
				// Remove non-factory beans not used in any layout
				if(!isFactory) {
					logger.info("Composite : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" not used in any layout, removed from srcContent");
					// The UUID is restored before removal because updateUUID may already have
					// removed the bean under its new UUID.
					srcBean.setUUID(srcUUID);
					srcContent.removeBean(srcBean);
				}
			}			
		}
  	return srcContent;
  }
	

	/**
	 * Unlike the default version, this returns whether any other related bean refers to srcUUID,
	 * and it still scans when the UUIDs are equal so the result can be used to drop unused
	 * composites. Converters are created fresh on every call.
	 */
	@Override
	public boolean updateAllBeansWithNewUUID(BeanConfig dstBeanConfig,String srcUUID,String dstUUID,DAOContent dstContent) {
		boolean br = false;
		try {
			/*					
			 * Update imported objects meet update conditions.
			 * a- Object content is updateable (contains id's).
			 * b- Object contains reference toold UUID and has a different one.
			 */			
			Map<BeanClassEnum,XmlBeanConverter> converters = new HashMap<BeanClassEnum,XmlBeanConverter>();
			Map<Bean, Bean> updates = new HashMap<Bean,Bean>();
			List<BeanClassEnum> relations = dstBeanConfig.getMergeConfig().getRelations();
			for(Iterator<Bean> iter = dstContent.getBeans().iterator(); iter.hasNext();) {
				Bean oldBean = iter.next();
				BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(oldBean.getClass());

				if(relations.contains(beanClassEnum)) {
		   			XmlBeanConverter converter = converters.get(beanClassEnum);
		   			if(converter==null) {
		   				BeanConfig beanConfig = BeanDaoConfig.getInstance().getBeanConfigForBeanType(beanClassEnum);			   				
		   				converter = (XmlBeanConverter)beanConfig.getConverterConfig().getClassRef().newInstance();
		   				converters.put(beanClassEnum,converter);
		   			}						
		   			
		   			String xmlBean = converter.toXmlString(oldBean);
	   				// Object contains reference to oldUUID
	   				if(xmlBean.indexOf(srcUUID)!=-1) { 
		   				// Object is not the bean whose UUID is being replaced
	   					if(!oldBean.getUUID().equals(srcUUID)){
	   						br = true;
	   						if(!dstUUID.equals(srcUUID)) {
		   						logger.info("  |-- Bean "+
		   								  		oldBean.getBeanType()+","+oldBean.getPath()+","+oldBean.getFriendlyName()+
		   								 		" must be updated since it was containing a reference to the old UUID "+srcUUID);
		   						Bean newBean = converter.parse(xmlBean.replaceAll(srcUUID,dstUUID));	
		   						updates.put(oldBean,newBean);
	   						}
		   				}	   										
					}	   					
				}
			}
   			for(Iterator<Map.Entry<Bean,Bean>> iter2 = updates.entrySet().iterator();iter2.hasNext();) {
   				Map.Entry<Bean,Bean> entry = (Map.Entry<Bean,Bean>)iter2.next();
   				Bean oldBean = entry.getKey();
   				Bean newBean = entry.getValue();
   				// Swap old and new beans
   				dstContent.replaceBean(oldBean,newBean);
   			}					
		}catch(Exception e) {
			logger.error("Error updating dependant beans with new UUID="+dstUUID+" oldUUID="+srcUUID,e);
		}			
		return br;
	}
}
