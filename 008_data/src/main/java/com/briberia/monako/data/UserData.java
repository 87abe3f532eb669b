package com.briberia.monako.data;

import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.entity.EntityData;

/**
 * simple interface to let us put a user bean to a logical device
 *  */
public interface UserData extends EntityData
{
  /**
   * Attaches a user bean to the entity holding this data.
   */
  void setBean(Bean bean);
}
