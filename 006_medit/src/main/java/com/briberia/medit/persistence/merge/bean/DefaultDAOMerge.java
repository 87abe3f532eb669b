package com.briberia.medit.persistence.merge.bean;

import com.briberia.medit.persistence.merge.DAOMerge;
import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.XmlParserException;
import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Merges a batch of imported beans into the content passed as srcContent, which is both read and
 * returned as the merge result. A bean that already exists with the same modification time and XML
 * version is dropped; otherwise it gets a new UUID if needed, a unique name, and all related beans
 * are rewritten to point at the new UUID.
 */
public class DefaultDAOMerge implements DAOMerge 
{
	protected static final Logger logger = Logger.getLogger(DefaultDAOMerge.class);
	/** progress monitor */
	protected ProgressMonitorInterface monitor = null;
	/**
	 * Converters are created once per bean type by reflection and reused for the lifetime of this
	 * merger.
	 */
	private Map<BeanClassEnum,XmlBeanConverter> converters = new HashMap<BeanClassEnum,XmlBeanConverter>();
	protected DAOContent currentDAOContent = null;
	/**
	 * the tag uri pattern
	 */
	private Matcher compiledMasterUriPattern = Pattern.compile("miranda.monako.daq://local/data/master/(\\d++)/?").matcher("");
	/**
	 * Matchers are reset for each call and so are not thread safe; one merger instance must not
	 * run concurrently.
	 */
	private Matcher compiledSlaveUriPattern = Pattern.compile("miranda.monako.daq://local/data/slave/(\\d++)/?").matcher("");
	private FrameId targetFrameId = null;
	

  /**
   * On cancellation the content is returned as it stands, so beans already processed stay merged
   * and the rest of the list is left untouched.
   */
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
					// A changed bean is imported as a copy under a fresh UUID instead of
					// overwriting the existing one.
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
			
			// The bean was removed from srcContent before its UUID changed, so it is added back
			// here under its final UUID and name.
			srcContent.addBean(srcBean);
			logger.info("Bean : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" added to dstContent");
		}
  	return srcContent;
  }
	
	/**
	 * Removes the bean from srcContent before changing its UUID, so the caller must add it back.
	 * If UUID generation fails the bean keeps its old UUID and is not removed.
	 */
	public Bean updateUUID(Bean srcBean,DAOContent srcContent) {		
		try {
			BeanClassEnum beanType = BeanClassEnum.getEnum(srcBean.getClass());
			String dstUUID = DAOManager.getFactory().getBeanDAO(beanType).generateUUID();
			logger.info("Update UUID of bean "+
					  srcBean.getBeanType()+","+srcBean.getPath()+","+srcBean.getFriendlyName()+","+srcBean.getUUID()+
					 " with new UUID : "+dstUUID + " since this UUID was already in use.");				
			srcContent.removeBean(srcBean);
			srcBean.setUUID(dstUUID);
		} catch(Exception e) {
			logger.error("Could not update UUID for bean : "+srcBean,e);
		}
		return srcBean;
	}
	
	/**
	 * Finds a free name in the same path and type by appending _1, _2 and so on; for example
	 * "Clock" becomes "Clock_2" when "Clock" and "Clock_1" exist. Only destination content is
	 * searched, not other beans in this batch.
	 */
	public Bean updatePathAndName(Bean srcBean,DAOContent srcContent) {
		initializeDAOContent(srcBean);
		
		String path = srcBean.getPath();			
		String name =	srcBean.getFriendlyName();
		int counter = 0;
		String tmpName = name;
		try {
			// If currentDAOContent could not be initialized this throws, is logged, and the name
			// stays unchanged.
			Bean dstBean = currentDAOContent.getBean(path, name,srcBean.getBeanType());
			while(dstBean!=null) {
				counter++;			
				tmpName = name+"_"+counter;
				dstBean = currentDAOContent.getBean(path, tmpName,srcBean.getBeanType());
			} 
		} catch(Exception e) {
			logger.error("Could not update name of bean "+
					  srcBean.getBeanType()+","+srcBean.getPath()+","+srcBean.getFriendlyName()+
					 " with new name : "+tmpName,e);
		}
		if(counter!=0) {
			logger.info("Update name of bean "+
					  srcBean.getBeanType()+","+srcBean.getPath()+","+srcBean.getFriendlyName()+
					 " with new name : "+tmpName+ " since this name was already in use.");				
			srcBean.setFriendlyName(tmpName);
		}	
		return srcBean;
	}


	/**
	 * Rewrites every related bean whose XML mentions srcUUID so it refers to dstUUID. Does nothing
	 * when the UUIDs are equal. Always returns true, even when nothing matched or an error was
	 * logged.
	 */
	public boolean updateAllBeansWithNewUUID(BeanConfig dstBeanConfig,String srcUUID,String dstUUID,DAOContent dstContent) {
		if(!dstUUID.equals(srcUUID)) {
			
			try {
				/*					
				 * Update imported objects meet update conditions.
				 *
				 * a- Object content is updateable (contains id's).
				 * b- Object contains reference toold UUID and has a different one.
				 */			
				Map<Bean, Bean> updates = new HashMap<Bean,Bean>();
				// Only bean types listed as relations in the destination merge configuration are
				// scanned.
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
		   						logger.info("  |-- Bean "+
		   								  		oldBean.getBeanType()+","+oldBean.getPath()+","+oldBean.getFriendlyName()+
		   								 		" must be updated since it was containing a reference to the old UUID "+srcUUID);
		   						// srcUUID is used as a regular expression by replaceAll, and every
		   						// textual occurrence in the XML is replaced, not only reference
		   						// fields.
		   						Bean newBean = converter.parse(xmlBean.replaceAll(srcUUID,dstUUID));	
		   						
		   						updates.put(oldBean,newBean);
			   				}	   										
						}	   					
					}
				}
	   			// Replacements are applied after the scan so the content is not modified while its
	   			// beans are being iterated.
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
		}
		return true;
	}

	/**
	 * Looks up the bean by UUID in the destination content, which may also hold beans merged
	 * earlier in the run.
	 */
	protected Bean retrieve(Bean srcBean) {
		initializeDAOContent(srcBean);
		return currentDAOContent.getBean(srcBean.getUUID());
	}

	public void setMonitor(ProgressMonitorInterface monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * The destination content is resolved once, from the type of the first bean seen, and reused
	 * for every later bean; on failure it stays null and is retried on the next call.
	 */
	protected void initializeDAOContent(Bean srcBean) {
		if(currentDAOContent==null) {
			try {
				BeanClassEnum beanType = BeanClassEnum.getEnum(srcBean.getClass());
				currentDAOContent = DAOManager.getFactory().getBeanDAO(beanType).getDAOContent();
			} catch(Exception e) {
				logger.error("Could not initialize DAOContent.",e);
			}
		}		
	}
	
	
	/**
	 * Rewrites device URIs in a bean's XML when it moves between frame kinds. Frames "0" and "2"
	 * are treated as one group, "3" as the other; moves inside the same group leave the bean
	 * unchanged.
	 */
	protected Bean updateURI(String srcFrameId,String dstFrameId,Bean bean) {
		BeanClassEnum beanClassEnum = BeanClassEnum.getEnum(bean.getClass());
		
		XmlBeanConverter converter = converters.get(beanClassEnum);
		if(converter==null) {
			BeanConfig beanConfig = BeanDaoConfig.getInstance().getBeanConfigForBeanType(beanClassEnum);
			try {
				converter = (XmlBeanConverter)beanConfig.getConverterConfig().getClassRef().newInstance();
			}catch(Exception e) {
				logger.error("Could not get xml converter for : "+beanClassEnum,e);
			}
			converters.put(beanClassEnum,converter);
		}
		
		String xmlBean = converter.toXmlString(bean);
		
		if(srcFrameId==null || dstFrameId==null)
			return bean;
		
		// The bean remains in the same frame : no update
		if(srcFrameId.equals("0") && dstFrameId.equals("2")
			||(srcFrameId.equals("2") && dstFrameId.equals("0")))
			return bean;

		// The bean was in a master frame and is going to a slaveframe. The uri will pointer to a slaveframe
		if((srcFrameId.equals("0") || srcFrameId.equals("2")) && dstFrameId.equals("3")) {
			// In this situation, we use the slaves devices (if target is slave)
			if(targetFrameId==FrameId.slave) {
				// Master group ids are shifted by +16 into slave ids, for example master/3 becomes
				// slave/19. This happens only when the target frame is a slave.
				xmlBean = replaceMasterUri(xmlBean,16);	
				try {
					bean = converter.parse(xmlBean);
				}catch(XmlParserException e) {
					logger.error("Could not parse into bean xml : "+xmlBean, e);
				}
			}
		}
		
		// The bean was in a slave frame and is going to a masterframe or groupframe. The uri will pointer to a masterframe
		if((srcFrameId.equals("3")) && (dstFrameId.equals("0") || dstFrameId.equals("2"))){
			// The reverse shift: slave/19 becomes master/3. Unlike the master case this does not
			// depend on targetFrameId.
			xmlBean = replaceSlaveUri(xmlBean,-16);	
			try{
				bean = converter.parse(xmlBean);
			} catch(XmlParserException e) {
				logger.error("Could not parse into bean xml : "+xmlBean, e);
			}
		}
		return bean;
	}
	
	/**
	 * Every match, with or without a trailing slash, is rewritten with a trailing slash.
	 */
	private String replaceMasterUri(String xmlBean,int offset) {
		compiledMasterUriPattern.reset(xmlBean);
		StringBuffer replacedXmlBuffer = new StringBuffer();
		while (compiledMasterUriPattern.find()) {
			int groupId = Integer.parseInt(compiledMasterUriPattern.group(1));
			int newGroupId = groupId + offset;
			// set the new group id value
			compiledMasterUriPattern.appendReplacement(replacedXmlBuffer, "miranda.monako.daq://local/data/slave/" + newGroupId + "/");
		}
		// copy the final string
		compiledMasterUriPattern.appendTail(replacedXmlBuffer);
		return replacedXmlBuffer.toString();
	}
	
	private String replaceSlaveUri(String xmlBean,int offset) {
		compiledSlaveUriPattern.reset(xmlBean);
		StringBuffer replacedXmlBuffer = new StringBuffer();
		while (compiledSlaveUriPattern.find()) {
			int groupId = Integer.parseInt(compiledSlaveUriPattern.group(1));
			int newGroupId = groupId + offset;
			// set the new group id value
			compiledSlaveUriPattern.appendReplacement(replacedXmlBuffer, "miranda.monako.daq://local/data/master/" + newGroupId + "/");
		}
		// copy the final string
		compiledSlaveUriPattern.appendTail(replacedXmlBuffer);
		return replacedXmlBuffer.toString();
	}
	/**
	 * @param targetFrameId the targetFrameId to set
	 */
	public void setTargetFrameId(FrameId targetFrameId) {this.targetFrameId = targetFrameId;}

}
