/*
 * Base for constraints configured from an XML element. init stores the required error attribute as
 * errorCode, which subclasses pass to DataConstraintException, and reads the optional
 * checkOnlyOnline flag. Subclasses call super.init before reading their own settings.
 */
package com.briberia.monako.dao.constraints;

import com.briberia.monako.dao.config.InvalidConfigException;

import org.w3c.dom.Element;

public abstract class XMLConfiguredDataConstraint implements DataConstraint {
	protected DataConstraintErrorEnum errorCode = null;
    protected boolean checkOnlyOnline = false;

	public void init(Element elem) throws InvalidConfigException{
		String errorCodeStr = elem.getAttribute("error");
		// DOM getAttribute returns "" for an absent attribute, so the length test catches a
		// missing error attribute.
		if (errorCodeStr == null || errorCodeStr.length() == 0){
			throw new InvalidConfigException("Missing attribute 'error' in XMLConfiguredDataConstraint");
		}
		errorCode =  DataConstraintErrorEnum.getEnum(errorCodeStr);
		if (errorCode == null){
			throw new InvalidConfigException("Unknown error code '" + errorCodeStr + "'");
		}

        String checkOnline = elem.getAttribute("checkOnlyOnline");
        if (checkOnline != null){
            // parseBoolean is true only for "true", ignoring case. An absent attribute yields "",
            // which gives false.
            checkOnlyOnline = Boolean.parseBoolean(checkOnline);
        }
	}
	
    /**
     * @return Returns the checkOnlyOnline.
     */
    public boolean isCheckOnlyOnline()
    {
        return checkOnlyOnline;
    }
    
    /**
     * @param checkOnlyOnline The checkOnlyOnline to set.
     */
    public void setCheckOnlyOnline(boolean checkOnlyOnline)
    {
        this.checkOnlyOnline = checkOnlyOnline;
    }
}
