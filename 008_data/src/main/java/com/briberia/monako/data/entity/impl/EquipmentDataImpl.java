/*
 * An equipment entity that can be attached to one cluster. setClusterData links both sides so the
 * cluster also refers back to this equipment, and getCluster returns null until that call.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.Cluster;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.ClusterData;
import com.briberia.monako.data.entity.EquipmentData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

public final class EquipmentDataImpl extends AbstractProbingData implements EquipmentData
{

   private ClusterData cluster;
   
   public EquipmentDataImpl( URINode uri, String name, String desc, Writer writer, DataRegistry dataRegistry)
   {
      super ( uri, DataClassEnum.EQUIPMENT, name, desc, null, writer, dataRegistry, null );
   }

   /**
    * @see com.briberia.monako.data.entity.EquipmentData#getCluster()
    */
   public Cluster getCluster()
   {

      return cluster;
   }
   
   public void setClusterData(ClusterData cluster)
   {
      this.cluster = cluster;
      // The back-link makes the relation two-way. A null cluster throws NullPointerException here,
      // after the field has already been set to null.
      cluster.setEquipment( this );
   }

}
