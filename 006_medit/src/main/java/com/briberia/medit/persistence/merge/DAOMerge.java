package com.briberia.medit.persistence.merge;

import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.data.bean.Bean;
import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.util.List;

/**
 * Strategy for merging one bean type. MergeTool instantiates implementations reflectively, so each
 * needs a public no-arg constructor.
 */
public interface DAOMerge
{
	public enum FrameId
	{
		master, slave;	
	}
	
	/**
	 * Merge existing beans with backup content.
	 */
	DAOContent merge(List<Bean> currentContent, DAOContent storedContent, String sourceFrameModel, String destFrameModel, BeanConfig beanConfig);
	
	/**
	 * Inject a progress monitor to provide as user feedback during the merge process.
	 */
	void setMonitor(ProgressMonitorInterface pmi);

	/**
	 * Set before merge; null unless the user picked an expansion frame.
	 */
	public void setTargetFrameId(FrameId targetId);
}
