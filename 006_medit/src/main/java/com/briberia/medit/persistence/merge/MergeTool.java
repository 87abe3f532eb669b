package com.briberia.medit.persistence.merge;

import com.jgraph.JGraphpad;
import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.MEdit;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.monako.dao.DAOContent;
import com.briberia.monako.dao.config.BeanConfig;
import com.briberia.monako.dao.config.BeanDaoConfig;
import com.briberia.monako.dao.impl.DAOContentImpl;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.XmlBeanConverter;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBean;
import com.briberia.monako.data.bean.equipmentlayout.EquipmentLayoutBeanXmlConverter;
import com.briberia.monako.sam.catalog.Catalog;
import com.briberia.monako.sam.spi.SystemAbstractModelManager;
import com.briberia.store.StoreFactory;
import com.briberia.store.hibernatedb.HibernateStore;
import com.briberia.store.hibernatedb.event.DatabaseEventTypeEnum;
import com.briberia.store.hibernatedb.operation.CancelableStoreOperation;
import com.briberia.store.hibernatedb.operation.DefaultBatchOperation;
import com.briberia.store.hibernatedb.operation.ProgressMonitorInterface;

import java.awt.Component;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.dbunit.dataset.ForwardOnlyDataSet;
import org.dbunit.dataset.IDataSet;
import org.dbunit.dataset.ITable;
import org.dbunit.dataset.ITableIterator;
import org.dbunit.dataset.RowOutOfBoundsException;
import org.dbunit.dataset.stream.StreamingDataSet;
import org.dbunit.dataset.xml.FlatXmlProducer;
import org.xml.sax.InputSource;

/**
 * Merges the content of a database backup with the current database content.
 * @see DAOMerge
 */
public class MergeTool 
{
	private static final Logger logger = Logger.getLogger(MergeTool.class);

	/**
	 * Converters keyed by collection name. The insert step looks them up by bean type, so the two
	 * names must coincide for every merged collection.
	 */
	private Map<String, XmlBeanConverter> converters = new HashMap<String, XmlBeanConverter>();
	
	/**
	 * Becomes true just before the first batch write, so callers can tell whether the current
	 * database may already be partly modified after a failure.
	 */
	private boolean dataWriteStarted = false;
	
	private DAOMerge.FrameId targetId = null;
	
	/**
	 * Merge all existing beans with the content of mediaUrl.
	 * 
	 * The beans of the backup file are read into a temporary content.
	 * Each bean type with a MergeConfig is merged by its own DAOMerge.
	 * The list of beans to merge is sorted by merge sequence.
	 * At the end of the process, if it did not fail, the temp content is stored into the current database.
	 * 
	 * @throws MergeException
	 */
	public void merge(URL mediaUrl, ProgressMonitorInterface pmi) throws MergeException
	{
		dataWriteStarted = false;

		
		logger.info("Merging database backup: " + mediaUrl + " with current db content");
		
		if(pmi != null)
		{
			pmi.setNoteHeader("Merging database backup " + mediaUrl + " with current database content");
		}
		
		//Get configs for all beans that have mergeConfig != null
		List<BeanConfig> allBeans = BeanDaoConfig.getInstance().getBeanConfigs();
		List<BeanConfig> beanConfigs = new Vector<BeanConfig>();
		
		for(BeanConfig config: allBeans)
		{
			if(config.getMergeConfig() != null)
			{
				beanConfigs.add(config);
			}
		}
		
		//Sorted beans based on their merge sequence (i.e. dependency order)
		Collections.sort(beanConfigs, new Comparator<BeanConfig>() 
		{

			@Override
			public int compare(BeanConfig config1, BeanConfig config2)
			{
				if(config1.getMergeConfig().getSequence() < config2.getMergeConfig().getSequence())
				{
					return -1;
				}
				else if(config1.getMergeConfig().getSequence() > config2.getMergeConfig().getSequence())
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		});
		
		

		DAOContentImpl impl = new DAOContentImpl();

		//Get source frame model via archive
		if(pmi != null)
		{
			pmi.setNote("Initializing merge and getting source multi-viewer model");
		}
		Catalog catalog = SystemAbstractModelManager.getInstance().getCatalog();
		String sourceFrameModelName = "unknown";
		// Also fills impl with the backup's beans, which every later step reads.
		String sourceFrameModel = getFrameModel(mediaUrl, beanConfigs, impl);
		if(sourceFrameModel != null)
		{
			sourceFrameModelName = catalog.getEntry(sourceFrameModel).getName();
		}
		logger.info("Source multi-viewer model is: " + sourceFrameModelName);

		//Get current frame model via existing store
		if(pmi != null)
		{
			pmi.setNote("Getting multi-viewer model for current database.");
		}
		
		String destFrameModelName = "unknown";
		String destFrameModel = getCurrentFrameModel();
		
		if(destFrameModel != null)
		{
			destFrameModelName = catalog.getEntry(destFrameModel).getName();
		}
		logger.info("Destination multi-viewer model is: " + destFrameModelName);

		if(sourceFrameModel == null || destFrameModel == null)
		{
			throw new MergeException("Could not determine the multi-viewer model of the backup or of the current database.");
		}

		//Ask for the target frame id when only the destination model is "3"
		if(!sourceFrameModel.equals("3") && destFrameModel.equals("3"))
		{
			Component c = (Component) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
			Object[] options = new Object[] {"FRAME A", "FRAME B"};
			String answer = (String) JOptionPane.showInputDialog(c, JGraphEditorResources.getString("mergeBackup.selectDstFrameId", new Object[]{sourceFrameModelName, destFrameModelName}),
					"Expansion Frame Selection", JOptionPane.PLAIN_MESSAGE, null, options, "FRAME A");
			
			if(answer != null)
			{
				if(answer.equals("FRAME A"))
				{
					this.targetId = DAOMerge.FrameId.master;
				}
				else
				{
					this.targetId = DAOMerge.FrameId.slave;
				}
			}
			else
			{
				//If user cancels this dialog, cancel the merge process as well.
				if(pmi != null)
				{
					// Cancelling the dialog aborts the merge, whether or not a monitor is given.
					pmi.cancel();
					
					try 
					{
						Thread.sleep(100);
					}
					catch(Exception e) {}
				}
				return;
				
			}
		}
		
		if(pmi != null)
		{
			//Cancel the merge if necessary
			if(pmi.isCanceled())
			{
				return;
			}
			
			int nbObjects = countBeansToMerge(beanConfigs, impl);
			pmi.setMaximum(nbObjects);
			pmi.setNote(nbObjects + " objects will be merged.");
		}
		
		//for each bean config, merge within the temp content
		for(BeanConfig beanConfig : beanConfigs)
		{
			//Cancel the merge if necessary
			if(pmi != null)
			{
				if(pmi.isCanceled())
				{
					return;
				}
			}
			
			mergeSpecificConfig(beanConfig, mediaUrl, sourceFrameModel, destFrameModel, impl, pmi);
		}

		//Insert final merged data into regular db
		insertMergedData(impl, beanConfigs, pmi);
	}
	
	private void insertMergedData(DAOContent destDb, List<BeanConfig> beanConfigs, ProgressMonitorInterface pmi) throws MergeException
	{
		try
		{
			if(pmi != null)
			{
				//Cancel the merge if necessary
				if(pmi.isCanceled())
				{
					return;
				}

				pmi.setNoteHeader("Preparing insertion of merged objects into current database.");
			}

			for(BeanConfig config : beanConfigs)
			{
				long currentTime = System.currentTimeMillis();
				String collectionName = config.getCollectionConfig().getCollectionName();

				// Each row follows the column order expected by the ADD batch operation. The
				// modified time is the insert time, and the created time comes from the bean.
				List<Bean> l = destDb.getBeans(collectionName);
				List<Object[]> list = new Vector<Object[]>();
				for(Bean bean : l)
				{
					//Cancel the merge if necessary
					if(pmi != null)
					{
						if(pmi.isCanceled())
						{
							return;
						}
					}
					
					Object[] objects = new Object[9];
					objects[0] = bean.getUUID();
					objects[1] = bean.getVersion();
					objects[2] = bean.getDescription();
					objects[3] = currentTime;
					objects[4] = bean.getCreatedTime();
					objects[5] = bean.getPath();
					objects[6] = bean.getFriendlyName();
					objects[7] = bean.getBeanType();
					// Throws a NullPointerException if no converter is registered for this bean
					// type.
					objects[8] = converters.get(bean.getBeanType()).toXmlString(bean);

					list.add(objects);
				}

				logger.info("Inserting " + l.size() + " of type " + collectionName + " into current database");

				if(pmi != null)
				{
					//Cancel the merge if necessary
					if(pmi.isCanceled())
					{
						return;
					}

					pmi.setNoteHeader("Inserting " + l.size() + " objects of type " + config.getBeanName() + " into current database.");
				}

				// Set before the write, so a batch that fails part way still reports that writing
				// started. Each collection is its own batch with no rollback across them.
				dataWriteStarted  = true;
				CancelableStoreOperation batchOperation = new DefaultBatchOperation(DatabaseEventTypeEnum.ADD);
				batchOperation.setJdbcWrapper(((HibernateStore)StoreFactory.getStoreInstance()).getJDBCWrapper());
								
				batchOperation.execute(new Object[]{list});
			}
		}
		catch(Exception e)
		{
			logger.error("Could not insert merged data.", e);
			throw new MergeException("Could not insert merged data: " + e.getMessage());
		}
	}
	
	private int countBeansToMerge(List<BeanConfig> beans, DAOContent temporaryContent)
	{
		int count = 0;
		for(BeanConfig beanConfig : beans)
		{
			List<Bean> l = temporaryContent.getBeans(beanConfig.getCollectionConfig().getCollectionName());
			count += l.size(); 
		}
		
		return count;
	}
	
	private void mergeSpecificConfig(BeanConfig config, URL mediaUrl, String sourceFrameModel, String destFrameModel, DAOContent content, ProgressMonitorInterface pmi) throws MergeException
	{
		try
		{
			String beanName = config.getBeanName();
			String collectionName = config.getCollectionConfig().getCollectionName();
			
			// Reflective instantiation; any failure here surfaces as a MergeException.
			DAOMerge merge = (DAOMerge)config.getMergeConfig().getClassRef().newInstance();

			logger.info("Preparing merge for beans of type: " + beanName);
			if(pmi != null)
			{
				pmi.setNoteHeader("Merging objects of type: " + beanName);
			}
			
			List<Bean> storedContent = content.getBeans(collectionName);
			merge.setMonitor(pmi);
			merge.setTargetFrameId(targetId);
			merge.merge(storedContent, content, sourceFrameModel, destFrameModel, config);
		}
		catch(Exception e)
		{
			//In case of errors, don't change the database state
			logger.error("Error while merging beans of type " + config.getBeanName(), e);
			throw new MergeException("Error while merging beans of type " + config.getBeanName() + ": " + e.getMessage());
		}		
	}
	
	public static String getCurrentFrameModel()
	{
		return getCurrentFrameModel(null);
	}
	public static String getCurrentFrameModel(String xmlRecord)
	{
		String model = null;
		try
		{
			// A null xmlRecord presumably reads the singleton from the current database; the exact
			// behavior depends on DAOUtils. Any error is logged and yields null.
			EquipmentLayoutBean bean = (EquipmentLayoutBean)DAOUtils.readBean("EquipmentLayoutBeanSingleton", BeanClassEnum.EQUIPMENT, xmlRecord);
			model = bean.getDeviceModel().getId();
		}
		catch(Exception e)
		{
			logger.error("Could not get current frame model", e);
		}
		
		return model;
	}
	
	/**
	 * Zip backups must start with the entry "dbContent.xml", an xml export of the database.
	 * The beans of the given configs (and of their relations) found in it are added to content.
	 * Returns the device model id of the backup's equipment layout, or null if none was found.
	 * @throws MergeException
	 */
	private String getFrameModel(URL backup, List<BeanConfig> beanConfigs, DAOContent content) throws MergeException
	{
		//Read backup
		ZipInputStream zInStream = null;

		String frameModel = null;
		
		int index = 0;
		int count = 0;
		try
		{
			List<String> collections = new Vector<String>();
			
			//Create converters
			for(BeanConfig beanConfig : beanConfigs)
			{
				XmlBeanConverter converter = (XmlBeanConverter)beanConfig.getConverterConfig().getClassRef().newInstance();
				String collectionName = beanConfig.getCollectionConfig().getCollectionName();
				
				//Associate the converter with the corresponding type
				converters.put(collectionName, converter);
				collections.add(collectionName);

				//Also create converters for the related bean types
				List<BeanClassEnum> relations = (List<BeanClassEnum>) (List) beanConfig.getMergeConfig().getRelations();
				for(BeanClassEnum be : relations)
				{
					BeanConfig specificConfig = BeanDaoConfig.getInstance().getBeanConfigForBeanType(be);
					String collectionName2 = specificConfig.getCollectionConfig().getCollectionName();
					XmlBeanConverter converter2 = (XmlBeanConverter)specificConfig.getConverterConfig().getClassRef().newInstance();
					converters.put(collectionName2, converter2);
					collections.add(collectionName2);
				}
			}
			
			zInStream = new ZipInputStream(backup.openStream());
			// Throws a NullPointerException on an empty archive, which is then reported as a
			// MergeException with a null message.
			String entryName = zInStream.getNextEntry().getName();
			if(!entryName.equals("dbContent.xml"))
			{
				throw new MergeException("Content of file " + backup.getFile() + " is not a valid database backup.");
			}

			// Read from stream
			InputSource source = new InputSource(zInStream);
			source.setEncoding("UTF-8");
			FlatXmlProducer fxProducer = new FlatXmlProducer(source);
			IDataSet dataSet = new StreamingDataSet(fxProducer);
			
			// Streamed and forward-only, so large backups are not loaded into memory; this is why
			// only the first table is read, in a single pass.
			dataSet = new ForwardOnlyDataSet(dataSet);
			
			ITableIterator it = dataSet.iterator();
			//Only the first table is read
			it.next();
			ITable table = it.getTable();
			
			// Rows are read until getValue throws RowOutOfBoundsException, which is the normal
			// exit from this loop.
			while(true)
			{
				String uuid         = (String) table.getValue(index, "UUID");
				String beanType     = (String) table.getValue(index, "BEANTYPE");
				String xmlString    = (String) table.getValue(index, "XMLSTRING");
				String version      = (String) table.getValue(index, "VERSION");
				
				// The source frame model is taken from the backup's equipment layout row, whether
				// or not that bean type is merged.
				if(uuid.equals("EquipmentLayoutBeanSingleton"))
				{
					EquipmentLayoutBean bean = (EquipmentLayoutBean)new EquipmentLayoutBeanXmlConverter().parse(xmlString);
					frameModel = bean.getDeviceModel().getId();
				}
				
				if(collections.contains(beanType))
				{
					XmlBeanConverter converter = converters.get(beanType);
					Bean b = converter.parse(xmlString);
					b.setBeanType(beanType);
					// The version column must be numeric text; anything else aborts the merge with
					// a MergeException.
					b.setXmlVersion(Long.parseLong(version));
					
					//Add Bean in tmp content
					content.addBean(b);
					count++;
				}

				index++;
			}
		}
		catch(RowOutOfBoundsException roob)
		{
			//End of the loop to read all rows
		}
		catch(Exception e)
		{
			logger.error("Error getting FrameModel", e);
			throw new MergeException(e.getMessage());
		}
		finally
		{
			if(zInStream != null)
			{
				try { zInStream.close(); } catch(Exception ex) {}
			}
		}
		
		logger.info(count + " beans added to source content for merge");
		
		return frameModel;
	}

	public boolean isDataWriteStarted()
	{
		return dataWriteStarted;
	}
}
