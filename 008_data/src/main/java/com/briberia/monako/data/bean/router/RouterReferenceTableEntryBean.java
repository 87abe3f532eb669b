package com.briberia.monako.data.bean.router;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean to container the definition of a level and
 * kaleido input.
 *
 */
public class RouterReferenceTableEntryBean extends AbstractBean {

    private static final Log log
            = LogFactory.getLog(RouterReferenceTableEntryBean.class);

    private String kaleidoInput;
    private String routerID;
    /**
     * Starts empty so getLevels gives "" before any levels are set.
     */
    private int[] levels = new int[0];
    private int output;
    private boolean allFollow;
    
    /**
     * Constructor
     */
    public RouterReferenceTableEntryBean() {
        // Empty
    }

    /**
     * Constructor
     */
    public RouterReferenceTableEntryBean(final String kaleidoInput,
            final String routerID, final int[] levels, final int output) {
        this.kaleidoInput = kaleidoInput;
        this.routerID = routerID;
        // The array is stored without a copy; later changes by the caller show through.
        this.levels = levels;
        this.output = output;
    }

    /**
     * Returns the XPath query to use for looking
     * for a <code>RouterReferenceTableEntryBean</code> having
     * the specified kaleidoInput value.
     * @param kaleidoInput the kaleidoInput value
     * @return the XPath query to use for looking
     *         for the <code>RouterReferenceTableEntryBean</code>.
     */
    public static String getXPathQueryForKaleidoInput(final String kaleidoInput) {
        StringBuffer xpathStr = new StringBuffer();
        // For example kaleidoInput a gives /descendant::*[@kaleidoInput='a'].
        xpathStr.append("/descendant::*[@kaleidoInput=").append(toXPathLiteral(kaleidoInput)).append("]");

        return xpathStr.toString();
    }

    /**
     * Returns the XPath query to use for looking for a
     * <code>RouterReferenceTableEntryBean</code> having
     * the specified routerID value.
     * @param routerID the routerID value
     * @return the XPath query to use for looking for the
     *         <code>RouterReferenceTableEntryBean</code>.
     */
    public static String getXPathQueryForRouterID(final String routerID) {
        StringBuffer xpathStr = new StringBuffer();
        xpathStr.append("/descendant::*[@routerID=").append(toXPathLiteral(routerID)).append("]");

        return xpathStr.toString();
    }

    /**
     * Quotes a value as an XPath string literal, using concat() when
     * the value contains both kinds of quotes.
     */
    private static String toXPathLiteral(final String value) {
        // A null value becomes the literal 'null', which matches the text null, not a missing
        // attribute.
        if (value == null || value.indexOf('\'') < 0) {
            return "'" + value + "'";
        }
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";
        }
        // For example a'b"c becomes concat('a',"'",'b"c'), since neither quote kind can delimit it
        // alone.
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }
    
    /**
     * Returns the routerID.
     * @return the routerID.
     */
    public String getRouterID() {
        return routerID;
    }
    
    /**
     * Sets the routerID.
     * @param routerID the routerID to set.
     */
    public void setRouterID(String routerID) {
        this.routerID = routerID;
    }
    
    /**
     * Returns the levels as a comma-separated string.
     * @return the levels as a comma-separated string.
     * @see #retreiveLevelArray() Easier method to retrieve the array of levels.
     */
    public String getLevels() {
    	
    	// Both null and empty give "", so equals treats them alike.
    	if (levels == null || levels.length == 0) { return ""; }
    	
        // For example levels {1,3} gives "1,3".
        StringBuffer level = new StringBuffer("" + levels[0]);
        for (int i = 1; i<levels.length; i++) {
            level.append(",").append(levels[i]);
        }
        return level.toString();
    }

    /**
     * Sets the levels from a comma-separated string.
     * Entries that are not numbers are skipped.
     * @param routerLevels the comma-separated levels to set.
     * @see #setLevels(int[]) Easier method to set the array of levels.
     */
    public void setLevels(final String routerLevels) {
        // We already have a string so use the string tokenizer to parse
        // the string
        StringTokenizer t = new StringTokenizer(routerLevels, ",");
        // A null argument makes the tokenizer throw a NullPointerException.
        Vector v = new Vector();
        while (t.hasMoreTokens()) {
            String s = t.nextToken().trim();
            try {
              // Entries are trimmed and empty ones are skipped, so " 1, x,,3" gives {1,3}.
              int i = Integer.parseInt(s);
              v.add(new Integer(i));
            } catch (NumberFormatException e) {
                log.debug("getRouterLevelsArray - Cannot parse the level " + s + " to convert it to int.", e);
            }
        }
        final Integer[] numbers = (Integer[]) v.toArray(new Integer[0]);
        final int[] retVal = new int[numbers.length];
        for (int i=0; i < numbers.length; i++) {
            retVal[i] = numbers[i].intValue();
        }

        levels = retVal;
    }
    
    /**
     * Sets the array of levels.
     * @param levels the array of levels to set.
     */
    public void setLevels(final int[] levels) {
        this.levels = levels;
    }
    
    /**
     * Returns the levels as an array of int.
     * @return the levels as an array of int.
     */
    public int[] retreiveLevelArray() {
        // The internal array itself is returned; changes by the caller alter the bean.
        return this.levels;
    }
    
    /**
     * Returns the output.
     * @return the output.
     */
    public int getOutput() {
        return output;
    }
    
    /**
     * Sets the output.
     * @param output the output to set.
     */
    public void setOutput(int output) {
        this.output = output;
    }
    
    /**
     * Returns the kaleidoInput.
     * @return the kaleidoInput.
     */
    public String getKaleidoInput() {
        return kaleidoInput;
    }
    
    /**
     * Sets the kaleidoInput.
     * @param kaleidoInput the kaleidoInput to set.
     */
    public void setKaleidoInput(String kaleidoInput) {
        this.kaleidoInput = kaleidoInput;
    }
    
    /**
     * Returns true if the current booking for the level is an all follow request
     * else false
     * @return <code>boolean</code>
     */
    public boolean isAllFollow() {
		return allFollow;
	}
    
    /**
     * Set the all follow parameter
     * @param allFollow
     */
    public void setAllFollow(final boolean allFollow) {
		this.allFollow = allFollow;
	}
    
    /**
     * Equals.
     * @param that The object to compare.
     * @return true if the beans are equals.
     */
    @Override
    public boolean equals(final Object that) {

        if (this == that) { return true; }
        if (!(that instanceof RouterReferenceTableEntryBean)) {
            return false;
        }

        final RouterReferenceTableEntryBean bean = (RouterReferenceTableEntryBean) that;

        // Throws a NullPointerException if this bean's kaleidoInput or routerID is null.
        if (!kaleidoInput.equals(bean.getKaleidoInput())) {
            return false;
        }
        if (!routerID.equals(bean.getRouterID())) {
            return false;
        }
        // allFollow is not compared, so entries that differ only in it are equal. No matching
        // hashCode is given.
        if (output != bean.getOutput()) {
            return false;
        }

        // Levels are compared as strings, so order matters: {1,2} is not equal to {2,1}.
        if (!getLevels().equals(bean.getLevels())) {
            return false;
        }

        return true;

    }
}
