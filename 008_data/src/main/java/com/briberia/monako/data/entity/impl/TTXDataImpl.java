/*
 * Binds a TTX-class probing data node to a writer and a data registry. It passes no normalized
 * properties and no description up to AbstractProbingData, and adds no behavior of its own.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.TTXData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

/**
 * TTX data implementation.
 *
 *
 */
public final class TTXDataImpl extends AbstractProbingData implements TTXData {

    public TTXDataImpl(URINode uriNode, String id, String name, Writer writer,
            DataRegistry dataRegistry) {

        super(uriNode, DataClassEnum.TTX, id, name, /*normalizedProperites*/null, writer,
                dataRegistry, /*description*/null);
    }
}
