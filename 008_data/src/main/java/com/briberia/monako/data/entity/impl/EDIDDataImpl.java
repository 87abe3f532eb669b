/*
 * Stores the display timing of one probed EDID entity as observable data. Every setter flags a
 * change only when the new value differs, so repeated identical updates leave the entity
 * unchanged. Horizontal and vertical values live in two OrientationProperties holders. Getters for
 * active, blanking, sync offset and sync width read the holder's fields directly, while blank and
 * sync start/end and the totals are computed by the holder. The refresh rate is derived on each
 * call from the pixel clock and both totals.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.EDID;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.EDIDData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;

public class EDIDDataImpl extends AbstractProbingData implements EDIDData
{
   /**
    * Used as the divisor in getFrequency; stays 0 until set.
    */
   private int pixelClock;

   /**
    * Final holders that the setters below change in place; the same objects last for the life of
    * the entity.
    */
   private final OrientationProperties horizontal = new OrientationProperties();
   private final OrientationProperties vertical = new OrientationProperties();

   private int syncPolarity;
   private boolean interlaced;

   /**
    * EDIDDataImpl constructor
    * @param uri
    */
   public EDIDDataImpl(URINode uri, String name, String desc, Writer writer, DataRegistry dataRegistry, String updateId)
   {
      // Passes the EDID normalized property list and the caller's update id to the base class.
      super (uri, DataClassEnum.EDID, name, desc, EDID.NORMALIZED_PROPS, writer, dataRegistry, updateId);
   }


   /**
    * @see com.briberia.monako.data.EDID#getSyncPolarity()
    */
   public final int getSyncPolarity()
   {
      return syncPolarity;
   }

   /**
    * @see com.briberia.monako.data.entity.EDIDData#setSyncPolarity(int)
    */
   public final void setSyncPolarity(int aSyncPolarity)
   {
      // Comparing first keeps setChanged from firing for a value already held.
      if ( syncPolarity != aSyncPolarity )
      {
         this.syncPolarity = aSyncPolarity;
         setChanged();
      }
   }


   /**
    * @see com.briberia.monako.data.entity.EDIDData#setInterlaced(boolean)
    */
   public void setInterlaced(boolean interlaced)
   {
      // changed ?
      if ( this.interlaced != interlaced )
      {
         // update
         this.interlaced = interlaced;
         setChanged();

      }
   }

   /**
    * @see com.briberia.monako.data.EDID#isInterlaced()
    */
   public boolean isInterlaced()
   {
      return interlaced;
   }

   /**
    * @see com.briberia.monako.data.EDID#getPixelClock()
    */
   public final int getPixelClock()
   {
      return pixelClock;
   }

   /**
    * @see com.briberia.monako.data.EDID#setPixelClock(int)
    */
   public final void setPixelClock( int pixelClock)
   {
      // getFrequency reads this on every call, so a new clock shows up there without anything to
      // refresh.
      if ( this.pixelClock != pixelClock )
      {
         this.pixelClock = pixelClock;
         setChanged();
      }
   }

   /**
    * @see com.briberia.monako.data.EDID#getHActive()
    */
   public int getHActive()
   {
      return horizontal.active;
   }

   /**
    * @see com.briberia.monako.data.EDID#getHBlankEnd()
    */
   public int getHBlankEnd()
   {
      // Computed by the orientation holder from its stored fields rather than kept here.
      return horizontal.getBlankEnd();
   }

   /**
    * @see com.briberia.monako.data.EDID#getHBlanking()
    */
   public int getHBlanking()
   {
      return horizontal.blanking;
   }

   /**
    * @see com.briberia.monako.data.EDID#getHBlankStart()
    */
   public int getHBlankStart()
   {
      return horizontal.getBlankStart();
   }

   /**
    * @see com.briberia.monako.data.EDID#getHSyncEnd()
    */
   public int getHSyncEnd()
   {
      return horizontal.getSyncEnd();
   }

   /**
    * @see com.briberia.monako.data.EDID#getHSyncOffset()
    */
   public int getHSyncOffset()
   {
      return horizontal.syncOffset;
   }

   /**
    * @see com.briberia.monako.data.EDID#getHSyncStart()
    */
   public int getHSyncStart()
   {
      return horizontal.getSyncStart();
   }

   /**
    * @see com.briberia.monako.data.EDID#getHSyncWidth()
    */
   public int getHSyncWidth()
   {
      return horizontal.syncWidth;
   }

   /**
    * @see com.briberia.monako.data.EDID#getHTotal()
    */
   public int getHTotal()
   {
      // The holder computes this total; getFrequency multiplies it by the vertical total.
      return horizontal.getTotal();
   }

   /**
    * @see com.briberia.monako.data.EDID#getVActive()
    */
   public int getVActive()
   {
      return vertical.active;
   }

   /**
    * @see com.briberia.monako.data.EDID#getVBlankEnd()
    */
   public int getVBlankEnd()
   {
      return vertical.getBlankEnd();
   }

   /**
    * @see com.briberia.monako.data.EDID#getVBlanking()
    */
   public int getVBlanking()
   {
      return vertical.blanking;
   }

   /**
    * @see com.briberia.monako.data.EDID#getVBlankStart()
    */
   public int getVBlankStart()
   {
      return vertical.getBlankStart();
   }

   /**
    * @see com.briberia.monako.data.EDID#getVSyncEnd()
    */
   public int getVSyncEnd()
   {
      return vertical.getSyncEnd();
   }

   /**
    * @see com.briberia.monako.data.EDID#getVSyncOffset()
    */
   public int getVSyncOffset()
   {
      return vertical.syncOffset;
   }

   /**
    * @see com.briberia.monako.data.EDID#getVSyncStart()
    */
   public int getVSyncStart()
   {
      return vertical.getSyncStart();
   }

   /**
    * @see com.briberia.monako.data.EDID#getVSyncWidth()
    */
   public int getVSyncWidth()
   {
      return vertical.syncWidth;
   }

   /**
    * @see com.briberia.monako.data.EDID#getVTotal()
    */
   public int getVTotal()
   {
      return vertical.getTotal();
   }

   /**
    * @see com.briberia.monako.data.EDID#setHActive(int)
    */
   public void setHActive(int aHActive)
   {
      // Writes straight into the horizontal holder, so derived getters such as getHTotal reflect
      // the new value at once.
      if ( this.horizontal.active != aHActive )
      {
         this.horizontal.active = aHActive;
         setChanged();
      }
   }

   /**
    * @see com.briberia.monako.data.EDID#setHBlanking(int)
    */
   public void setHBlanking(int aHBlanking)
   {
      if ( this.horizontal.blanking != aHBlanking )
      {
         this.horizontal.blanking = aHBlanking;
         setChanged();
      }
   }

   /**
    * @see com.briberia.monako.data.EDID#setHSyncOffset(int)
    */
   public void setHSyncOffset(int aHSyncOffset)
   {
      if ( this.horizontal.syncOffset != aHSyncOffset )
      {
         this.horizontal.syncOffset = aHSyncOffset;
         setChanged();
      }
   }

   /**
    * @see com.briberia.monako.data.EDID#setHSyncWidth(int)
    */
   public void setHSyncWidth(int aHSyncWidth)
   {
      if ( this.horizontal.syncWidth != aHSyncWidth)
      {
         this.horizontal.syncWidth = aHSyncWidth;
         setChanged();
      }
   }

   /**
    * @see com.briberia.monako.data.EDID#setVActive(int)
    */
   public void setVActive(int aVActive)
   {
      // Same change-only rule as the horizontal setters, applied to the vertical holder.
      if ( this.vertical.active!= aVActive )
      {
         this.vertical.active = aVActive;
         setChanged();
      }
   }

   /**
    * @see com.briberia.monako.data.EDID#setVBlanking(int)
    */
   public void setVBlanking(int aVBlanking)
   {
      if ( this.vertical.blanking != aVBlanking )
      {
         this.vertical.blanking = aVBlanking;
         setChanged();
      }
   }



   /**
    * @see com.briberia.monako.data.EDID#setVSyncOffset(int)
    */
   public void setVSyncOffset(int aVSyncOffset)
   {
      if ( this.vertical.syncOffset != aVSyncOffset )
      {
         this.vertical.syncOffset = aVSyncOffset;
         setChanged();
      }

   }

   /**
    * @see com.briberia.monako.data.EDID#setVSyncWidth(int)
    */
   public void setVSyncWidth(int aVSyncWidth)
   {
      if ( this.vertical.syncWidth != aVSyncWidth)
      {
         this.vertical.syncWidth = aVSyncWidth;
         setChanged();
      }

   }

   /**
    * @see com.briberia.monako.data.EDID#getFrequency()
    */
   public final double getFrequency()
   {
      // Gives pixelClock divided by (horizontal total times vertical total). Example: totals 2200
      // and 1125 with pixelClock 148500000 give 148500000 / 2475000 = 60.0. A pixelClock of 0
      // makes 1.0/pixelClock infinite, so the result is 0.0 for a positive product of totals and
      // NaN when that product is 0.
      return 1.0 / ( (double)(horizontal.getTotal() * vertical.getTotal()) * (1.0 / pixelClock) );
   }
}
