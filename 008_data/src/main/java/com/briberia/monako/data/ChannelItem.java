package com.briberia.monako.data;

public interface ChannelItem {
    
  /**
   * Tag name for a channel item.
   */
  public static final String TAG = "channelItem";
  
  /**
   * Level to which this item's value belongs.
   */
  public String getLevelId();
  
  public String getValue();
}
