package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.SelfDiagData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

/**
 * Implements SelfDiagData
 */
public class SelfDiagDataImpl extends AbstractProbingData implements SelfDiagData 
{
	/** the self diagnostic values */
	private int[] value;
	
/**
 * Create a SelfDiagData instace; the value starts as null
 * @param uri the unique URINode of the instance
 * @param id the unique String id of the instance
 * @param name the human readable name of the data
 * @param writer the writer (if controleable)
 * @param registry the registry
 * @param description the description
 */

    public SelfDiagDataImpl(URINode uri, String id, String name,
			Writer writer, DataRegistry registry, String description) 
    {
		// No normalized properties are passed for self diagnostics.
		super(uri, DataClassEnum.SELF_DIAG, id, name, null, writer, registry, description);
	}

    /**
     * Returns the value
     * @return array of int the values
     */
    public int[] getValue()
    {
        // Returns the stored array itself; null until setValue is first called.
        return value;
    }

    /**
     * Sets the Self Diag value and marks the instance as changed
     * @param value array of int
     */
    public void setValue(int[] value)
    {
        // Always flags a change, even when the same array is set again, because changes inside the
        // array cannot be detected.
        this.value = value;
        setChanged();
    }
    
}
