/*
 * A frame device entity that keeps its slots in a table keyed by slot URI and marks itself changed
 * whenever a slot is added or removed. Slots can be listed, or found by hardware slot id through a
 * linear scan. The total slot count is a separate value set from outside and is not derived from
 * the table. toString dumps the base data and then every declared field through reflection.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.Slot;
import com.briberia.monako.data.entity.FrameData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FrameDataImpl extends AbstractDeviceData implements FrameData 
{

   /**
    * Apache logger
    */
   private static Log log = LogFactory.getLog( FrameDataImpl.class );
   
   
   /**
    * Independent of the number of slots in the table; only setTotalSlotCount changes it.
    */
   private int totalSlotCount;
   
   // Slots by URI
   private Map slots = new Hashtable();

   /**
    * Constructor
    */
   public FrameDataImpl( URINode uri, String name, String description, Writer writer, DataRegistry dataRegistry, String updateId, DeviceModel model)
   {
      super ( uri, DataClassEnum.FRAME, name, description, null, writer, dataRegistry, updateId, model );
      // New frames start out flagged as changed.
      setChanged ();
   }
   
   public DeviceType getDeviceType()
   {
      return DeviceType.FRAME;
   }
   
   public void addSlot ( Slot slot )
   {
      assert (slot != null) : "Missing mandatory card parameter";
      assert (slot.getURI() != null) : "A card parmater must have a non null URI";
      // A slot whose URI is already present replaces the earlier one. With assertions disabled, a
      // null slot still fails at getURI and a null URI fails because Hashtable rejects null keys.
      slots.put ( slot.getURI(), slot );
      setChanged ();
   }
   

   public void removeSlot ( Slot slot )
   {
      assert (slot != null) : "Missing mandatory card parameter";
      assert (slot.getURI() != null) : "A card parmater must have a non null URI";
      // Removal goes by URI, so any slot object with the same URI removes the stored one. The
      // change flag is set even when nothing was removed.
      slots.remove ( slot.getURI() );
      setChanged ();
   }
   

   public Slot[] getSlotArray()
   {
      // The order follows Hashtable iteration and is unspecified.
      return (Slot[]) slots.values().toArray ( new Slot[ slots.values().size() ] );
   }

   public Slot getSlot( Integer id ) 
   {
       Iterator i = slots.values().iterator();

       while( i.hasNext() )
       {
           Slot slot = (Slot)i.next();
           // Every stored slot must have a non-null hard slot id. The first match wins, and an id
           // with no match returns null.
           if( slot.getHardSlotId().equals( id ) )
           {
               return slot;
           }
       }

       return null;
   }
   
   public int getTotalSlotCount()
   {
      return totalSlotCount;
   }
   

   
   /**
    * @see java.lang.Object#toString()
    */
   public String toString() {
      return toString ( "    " );
   }
   
   
   /**
    * @see com.briberia.monako.monako.data.impl.AbstractData#toString(java.lang.String)
    */
   public String toString(String prefix)
   {
      StringBuffer builder = new StringBuffer();
      String endLine = System.getProperty("line.separator");
      String prefix1 = prefix + "    ";
      
      builder.append (endLine);
      builder.append (prefix);
      builder.append (getClass().getName());
      builder.append (" {");
      builder.append ( super.toString( prefix1) );
      // The declared fields include the static logger and the slot table, which prints through
      // Hashtable's own toString. The prefix argument is not applied to these lines.
      Field[] field = getClass().getDeclaredFields();
      for (int i=0; i<field.length; i++)
      {
         builder.append ("  ");
         try {
            builder.append (field[i].getName());
            builder.append (": ");
            builder.append (field[i].get(this));
         } catch (IllegalAccessException e) {
            // A failing field is logged and its line is still closed, so the dump goes on with the
            // next field.
            log.error ("toString - " , e );
         }
         builder.append (endLine);
      }   
      builder.append ("} //");
      builder.append (getClass().getName());
      builder.append (endLine);
      
      
      return builder.toString();
   }
   
   /**
    * @param totalSlotCount
    */
   public void setTotalSlotCount(int totalSlotCount) {
      // No change flag is set for this value.
      this.totalSlotCount = totalSlotCount;
   }
   
}
