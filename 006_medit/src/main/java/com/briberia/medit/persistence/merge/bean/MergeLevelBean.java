/*
 * Merges level beans by a key built from data type and sequence. A level whose key already appears
 * among the database levels loaded at construction is removed from the source content; any other
 * level is added. UUIDs, names and URIs are never rewritten here. Cancelling through the monitor
 * returns the content as merged so far.
 */
package com.briberia.medit.persistence.merge.bean;

import com.briberia.medit.persistence.merge.MergeException;
import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.channel.LevelBean;

import java.util.Iterator;
import java.util.List;

public class MergeLevelBean extends DefaultDAOMerge 
{
	/** levels list in database */
	private List<LevelBean> currentLevelsInDb = null;
	
	/**
	 * Loads all level beans once, so each merge compares against this database snapshot, not
	 * against levels added during the merge.
	 */
	public MergeLevelBean() throws MergeException {
		try {
			currentLevelsInDb = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LEVEL).getAllBeans();
		}catch(Exception e) {
			logger.error("Error creating instance of MergeLevelBean",e);
		}
	}
	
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
			// Each bean in the list must be a LevelBean, or this cast throws.
			if(!existsLevelId((LevelBean) srcBean)) {							
				srcContent.addBean(srcBean);
				logger.info("Bean : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" added to dstContent");
			}else {
				srcContent.removeBean(srcBean);
			}
		}
  	return srcContent;
  }
  
  private boolean existsLevelId(LevelBean srcBean) {
  	// A data type A with sequence 3 gives the key "A_3", matched by string equality.
  	String dstLevelId = srcBean.getDataType()+"_"+srcBean.getSequence();
  	for(LevelBean levelInDb : currentLevelsInDb) {
  		String levelId = levelInDb.getDataType()+"_"+levelInDb.getSequence();
  		if(dstLevelId.equals(levelId))
  			return true;
  	}
  	return false;
  }
}
