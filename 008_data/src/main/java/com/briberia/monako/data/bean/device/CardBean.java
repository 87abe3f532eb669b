/*
 * Device bean subtype that only adds the "card" tag constant.
 */
package com.briberia.monako.data.bean.device;

public class CardBean extends DeviceBean
{
    public static final String TAG = "card"; 
    
}
