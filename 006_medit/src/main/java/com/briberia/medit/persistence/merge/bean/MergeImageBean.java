package com.briberia.medit.persistence.merge.bean;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.image.ImageBean;

import java.util.Iterator;
import java.util.List;

/**
 * Merges images while keeping the total binary size under a configured quota. Existing images are
 * matched only by UUID and are never renamed or given a new UUID.
 */
public class MergeImageBean extends DefaultDAOMerge 
{
	/**
	 * Read once when the class loads; a missing or non-numeric resource fails class
	 * initialization.
	 */
	private static final int MAX_TOTAL_DB_SIZE = Integer.parseInt(JGraphEditorResources.getString("imageBean.maxdbsize"));
	private List<ImageBean> allImageInDb = null;
	
	public MergeImageBean() {
		try {
			allImageInDb = DAOManager.getFactory().getBeanDAO(BeanClassEnum.IMAGES).getAllBeans();
		}catch(Exception e) {
			logger.error("Error creating instance of MergeImageBean",e);
		}
	}
	
	@Override
	public DAOContent merge(List<Bean> list, DAOContent srcContent, String srcFrameId, String dstFrameId, BeanConfig dstBeanConfig) {
		// The running total starts from the images loaded when this merger was constructed, so
		// images added after construction are not counted.
		long totalSize = getTotalImageSize();
		
		for (Iterator<Bean> iter = list.iterator(); iter.hasNext();) {
			Bean srcBean = iter.next();
			// Process cancellation
			if(monitor!=null) {
				if(monitor.isCanceled()) 
					return srcContent;
				monitor.setNote("Merging object : "+srcBean.getFriendlyName());	
				monitor.increaseProgress(1);
			}
			
			Bean dstBean = retrieve(srcBean); // Does the bean already exist at destination ? Db or previous merged bean 
			if(dstBean!=null) {
				srcContent.removeBean(srcBean);
				continue;
			}
			ImageBean imageBean = (ImageBean)srcBean;
			totalSize += imageBean.getBinary().getBinaryData().length;		
				
			// Check the maximum image database size allowed 	
			if(totalSize > MAX_TOTAL_DB_SIZE) {
				// Quota shown in whole megabytes, rounded down; for example 10485760 bytes is
				// shown as 10Mb.
				int val = MAX_TOTAL_DB_SIZE/1024/1024;
				String message = "Could not add Image : "+imageBean.getFriendlyName()+" to database since the "+val+"Mb quota was reached.";
				if(monitor!=null)
					monitor.setNote(message);
				logger.warn(message);
				srcContent.removeBean(srcBean);
				continue;
			}
			// Update beans relation,path and name to avoid duplicate conflict
			srcBean = updatePathAndName(srcBean, srcContent);
									
			srcContent.addBean(srcBean);
			logger.info("Bean : "+srcBean.getPath()+"/"+srcBean.getFriendlyName()+ " "+srcBean.getBeanType()+" added to dstContent");
		}
  	return srcContent;
  }

	/**
	 * Iterate over list of images and aggregate size
	 * @return the total image database size
	 */
	private long getTotalImageSize() {
		long totalSize = 0;
		for(ImageBean image : allImageInDb) {
			totalSize += image.getBinary().getBinaryData().length;
		}
		return totalSize;
	}
}
