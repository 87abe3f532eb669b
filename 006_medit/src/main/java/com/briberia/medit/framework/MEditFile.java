package com.briberia.medit.framework;

import com.jgraph.pad.JGraphpadFile;
import com.briberia.medit.persistence.PersistableType;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;

/**
 * A file backed by a bean.
 *
 */
public abstract class MEditFile extends JGraphpadFile {

	/**
	 * String holding UUID of the User who last modified this
	 * bean.  might be null in program-generated beans, etc.
	 */
	protected String modifiedBy = null;

	protected String filePath;

	protected String name;

	// The Bean which maps to the "Layout" table.  
	protected Bean bean;
	
	public MEditFile(String filename, Bean bean) {
		super(filename);
		this.bean = bean;
		try
		{
			// Assigns a new UUID to beans that do not have one yet
			if (this.bean.getUUID() == null)
			{
				BeanDAO beanDao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.LAYOUT);
				this.bean.setUUID( beanDao.generateUUID() );				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // constructor

	public String getUuid()
	{
		return this.bean.getUUID();
	}

	public String getFilePath()
	{
		return this.filePath;
	}

	public String getName()
	{
		return this.name;
	}

	public String getFilename()
	{
		// The path and name are joined with "/"; either one still unset appears as "null".
		return getFilePath() + "/" + getName();
	}

	public void setName(String newName)
	{
		this.name = newName;
		// The tree user object is refreshed so the displayed filename follows the new name.
		setUserObject(getFilename());
	}

	/**
	 * @return Returns the modifiedBy.  
	 */
	public String getModifiedBy() {
		return this.modifiedBy;
	}

	/**
	 * @param modifiedBy The modifiedBy to set.
	 */
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @return Returns the persistableType.  
	 */
	public abstract PersistableType getPersistableType();

	/**
	 * @return Returns the bean.  
	 */
	public Bean getBean() {
		return bean;
	}

	/**
	 * @param bean The bean to set.
	 */
	public void setBean(Bean bean) {
		this.bean = bean;
	}

}
