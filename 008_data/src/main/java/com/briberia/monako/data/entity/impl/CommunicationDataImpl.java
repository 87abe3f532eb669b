/*
 * Probing data of class COM whose constructor only forwards its arguments to the superclass,
 * passing null in the slot after the description.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.CommunicationData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

/**
 * Implementation of the <b><i>CommunicationData</i></b> interface.
 *
 * @see AbstractProbingData
 * @see CommunicationData
 */
public class CommunicationDataImpl extends AbstractProbingData implements CommunicationData
{
    public CommunicationDataImpl(URINode nr, String name, String desc, Writer writer, DataRegistry registry, String vMin)
    {
        super(nr, DataClassEnum.COM, name, desc, null, writer, registry, vMin);
    }
}
