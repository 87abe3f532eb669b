/*
 * Enforces that no two beans in a DAO share the same values for a configured set of properties.
 * init collects the property names and picks one of three lookups: path plus friendlyName through
 * getUUIDs, friendlyName alone through a query string, or a full scan with a BeanMatcher that
 * compares every configured property as a string. Each check method runs that lookup, retrieves
 * each candidate UUID again so that beans deleted meanwhile drop out, counts the rest, and throws
 * DataConstraintException with the configured errorCode when the count is too high. init must run
 * before any check, since the property list and strategy flags are filled only there.
 */
package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.BeanMatcher;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.dao.config.InvalidConfigException;
import com.briberia.monako.data.bean.Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UniqueDataConstraint extends XMLConfiguredDataConstraint{
	private static final Log log = LogFactory.getLog(UniqueDataConstraint.class);
	static final private String PROPERTY_CHILD = "property";
	/**
	 * Property names in configuration order. Duplicates are kept, so the path-name and name
	 * shortcuts apply only when the list holds exactly the names they test.
	 */
	List properties = new ArrayList();
	private boolean isPathNameConstraint = false;
	private boolean isNameConstraint = false;

	public UniqueDataConstraint(){
	}

	public void init(Element elem) throws InvalidConfigException{
		super.init(elem);
		// getElementsByTagName returns matching descendants at any depth, in document order, not
		// only direct children.
		NodeList children = elem.getElementsByTagName(PROPERTY_CHILD);
		for (int i=0;i<children.getLength(); i++){
			Element child = (Element)children.item(i);
			if (child.getNodeName().equals(PROPERTY_CHILD)){
				String propertyName = child.getAttribute("name");
				if (StringUtils.isEmpty(propertyName)){
					throw new InvalidConfigException("Attribute 'name' not found in element 'property' of the UniqueDataConstraint constraint");
				}
				properties.add(propertyName);
				if (propertyName.equalsIgnoreCase("path") || propertyName.equals("friendlyName")){
				}
				else{
					//this property is not path and name specific.
					isPathNameConstraint = false;
				}
			}	
		}
		// Strategy choice, by example: ["path","friendlyName"] selects getUUIDs and
		// ["friendlyName"] selects the name query. ["Path","friendlyName"] or ["path"] fall
		// through to the matcher scan, because contains is case-sensitive and needs both names.
		if (properties.size() == 0){
			throw new InvalidConfigException("UniqueDataConstraint must have at least one property to check");
		}
		else if (properties.contains("friendlyName") && properties.contains("path") && properties.size() == 2){
			isPathNameConstraint = true;
		}
		else if (properties.contains("friendlyName") && properties.size() == 1){
			isNameConstraint = true;
		}
	}

	/**
	 * Reads the source bean's values once, as strings, through BeanUtils. A property that cannot
	 * be read is logged and left out of the map, so the matcher does not test it; if none can be
	 * read, the matcher accepts every bean.
	 */
	private BeanMatcher createBeanMatcher(final Bean bean) throws DataConstraintException{
		final Map propertyValues = new HashMap();
		for (int i=0; i<properties.size(); i++){
			try
			{
				String propName = (String)properties.get(i);
				propertyValues.put(propName,
												 BeanUtils.getProperty(bean, propName));
			}
			catch (Exception ex)
			{
				log.error("Could not retrieve property : " + properties.get(i) + " from bean " + bean,ex);
			}
		}
		
		final Set entries = propertyValues.entrySet();
		return new BeanMatcher(){
			
				public boolean accept(Bean bean2)
				{
					Iterator iter = entries.iterator();
					while(iter.hasNext())
					{
						Map.Entry entry = (Map.Entry)iter.next();
						try
						{
							// A candidate whose property is null throws inside the try and is
							// rejected. So is a candidate whose value differs from the stored one,
							// which is also the result whenever the source bean's value was null.
							if (!BeanUtils.getProperty(bean2, (String)entry.getKey()).equals(entry.getValue()))
							{
								return false;
							}
						}
						catch (Exception ex)
						{
							return false;
						}
					}
					return true;
				}
		};
	}




	public void checkAllBeans(BeanDAO daoObj) throws DataConstraintException, DAOException{
		// The UUID list is a snapshot, so beans can vanish before or during their own check.
		String[] uuidListToCheck = daoObj.listUUID();

		for (int i=0; i<uuidListToCheck.length; i++)
		{
			Bean bean1 = null;
			try
			{
				bean1 = daoObj.retrieve(uuidListToCheck[i]);
				int nbDuplicate = 0; 
				String[] possibleDuplicateUUID = new String[0];
				if (isPathNameConstraint){
					// A NotFoundException from getUUIDs is caught by the outer handler, which
					// skips this bean entirely.
					possibleDuplicateUUID = daoObj.getUUIDs(bean1.getPath(), bean1.getFriendlyName());
				}
				else if (isNameConstraint) {
					// Single quotes in the name are doubled so the name stays inside the quoted
					// literal, e.g. O'Neil becomes O''Neil.
					possibleDuplicateUUID = daoObj.getUUIDUsingSqlQuery("friendlyName = '" + StringUtils.replace(bean1.getFriendlyName(), "'", "''") + "'");
				}
				else{
					//need to brute force the search!
					possibleDuplicateUUID = daoObj.getUUIDofBeans(createBeanMatcher(bean1));
				}
				String match = "{";
				//this is a problem, when the UUID is deleted the uuidListToCheck goes out of sync 
				for (int j=0; j<possibleDuplicateUUID.length; j++)
				{
					// The candidate is retrieved again to confirm it still exists. A
					// NotFoundException drops it from the count and from the logged list.
					try
					{
						//let perform the retrieve to validate
						daoObj.retrieve(possibleDuplicateUUID[j]);
						match += possibleDuplicateUUID[j] + ", ";
						nbDuplicate++;
					}
					catch (NotFoundException ex1)
					{
						//deleted in the process... 
					}
				}
				
				// bean1 matches its own values and is counted, so two live candidates, e.g. [A,
				// B], give 2 and the check throws.
				if (nbDuplicate > 1 /*we found more bean than the one we are looking at(it self)*/)
				{
					log.error("Bean "+bean1.getUUID() + " match bean(s) " + match + "} in " + daoObj.getName());
					throw new DataConstraintException(errorCode, bean1);
				}
			}
			catch (NotFoundException ex1)
			{
				//the bean disapear while we are processing, we dont care
			}
		}
	}

	/**
	 * The new bean is not yet stored, so any live match is a conflict. Here a NotFoundException
	 * from getUUIDs means no match.
	 */
	public void checkWithNewBean(BeanDAO daoObj, Bean newBean) throws DataConstraintException, DAOException{
		int numberOfMatch = 0; 
		String[] matchBeanUUID = new String[0];
		if (isPathNameConstraint){
			try {
				matchBeanUUID = daoObj.getUUIDs(newBean.getPath(), newBean.getFriendlyName());
			}
			catch (NotFoundException ex){
				//it is ok.
			}
		}
		else if (isNameConstraint) {
			matchBeanUUID = daoObj.getUUIDUsingSqlQuery("friendlyName = '" + StringUtils.replace(newBean.getFriendlyName(), "'", "''") + "'");
		}
		else{
			//need to brute force the search!
			matchBeanUUID = daoObj.getUUIDofBeans(createBeanMatcher(newBean));
		}
		String match = "{";

        
				for (int j=0; j<matchBeanUUID.length; j++)
				{
					try
					{
						//let perform the retrieve to validate
						daoObj.retrieve(matchBeanUUID[j]);
						match += matchBeanUUID[j] + ", ";
						numberOfMatch++;
					}
					catch (NotFoundException ex1)
					{
						//deleted in the process... 
					}
				}
				
				if (numberOfMatch > 0 /*we found bean matching the new one*/)
				{
					log.error("Bean "+newBean.getUUID() + " match bean(s) " + match + "] in " + daoObj.getName());
					throw new DataConstraintException(errorCode, newBean);
				}

	}

	/**
	 * The stored copy of the bean being modified matches its own new values, so its UUID is
	 * skipped below. Only other live matches count.
	 */
	public void checkWithModifiedBean(BeanDAO daoObj, Bean oldBean, Bean newBean) throws DataConstraintException, DAOException{
			int numberOfMatch = 0; 
			String[] matchBeanUUID = new String[0];
			if (isPathNameConstraint){
				try {						
					matchBeanUUID = daoObj.getUUIDs(newBean.getPath(), newBean.getFriendlyName());
				}
				catch (NotFoundException ex){
					//it is ok.
				}
			}
			else if (isNameConstraint) {
				matchBeanUUID = daoObj.getUUIDUsingSqlQuery("friendlyName = '" + StringUtils.replace(newBean.getFriendlyName(), "'", "''") + "'");
			}
			else{
				//need to brute force the search!
				matchBeanUUID = daoObj.getUUIDofBeans(createBeanMatcher(newBean));
			}
			String match = "{";  	

		 
		for (int j=0; j<matchBeanUUID.length; j++)
		{
			try
			{
				if (matchBeanUUID[j].equals(newBean.getUUID())){
					continue;
				}
				//let perform the retrieve to validate
				daoObj.retrieve(matchBeanUUID[j]);
				match += matchBeanUUID[j] + ", ";
				numberOfMatch++;
			}
			catch (NotFoundException ex1)
			{
				//deleted in the process... 
			}
		}
				
		if (numberOfMatch > 0 /*we found bean matching the new one*/)
		{
			log.error("Bean "+newBean.getUUID() + " match bean(s) " + match + "} in " + daoObj.getName());
			throw new DataConstraintException(errorCode, newBean);
		}
	}

    /**
     * Removing a bean cannot make two remaining beans share values.
     */
    public void checkWithoutBean(BeanDAO beanDAO, Bean bean) {
      //Nothing to do.
    }
           
}
