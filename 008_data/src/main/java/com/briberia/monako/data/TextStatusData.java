package com.briberia.monako.data;

import com.briberia.monako.data.entity.StatusData;

/**
 * The <code>TextStatusData</code> interface 
 *
 *  */
public interface TextStatusData extends StatusData, TextStatus
{

}
