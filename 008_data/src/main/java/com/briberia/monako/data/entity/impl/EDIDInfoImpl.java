/*
 * Keeps a detached snapshot of an EDID's timing. The constructor reads each stored value from the
 * source once through its getters and keeps it in plain fields and two OrientationProperties
 * holders. After construction the snapshot no longer follows the source, and nothing flags
 * changes. Horizontal and vertical timing can only be set through private setters called by the
 * constructor, while pixel clock, sync polarity and interlace have public setters. Totals, blank
 * and sync edges and frequency are recomputed from the copied fields on each call.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.monako.data.EDID;
import com.briberia.monako.data.EDIDInfo;

import java.io.Serializable;

/**
 * Transient information implementation.
 * Static copy of an existing EDID.
 */
public class EDIDInfoImpl implements Serializable, EDIDInfo
{

   /**
    * Copied from the source and used as the divisor in getFrequency.
    */
   private int pixelClock;
   /**
    * Each instance creates its own holders and fills them with plain int copies.
    */
   private final OrientationProperties horizontal = new OrientationProperties();
   private final OrientationProperties vertical = new OrientationProperties();
   private int syncPolarity;
   private boolean interlaced;

   /**
    * Copies the properties of the given EDID.
    * @param edid
    */
   public EDIDInfoImpl(EDID edid)
   {
      // update properties.
      setPixelClock(edid.getPixelClock());
      // Only the stored values are copied; edges and totals are not read from the source but
      // recomputed here. A null edid fails with NullPointerException on the first getter call.
      setHActive(edid.getHActive());
      setHBlanking(edid.getHBlanking());
      setHSyncOffset(edid.getHSyncOffset());
      setHSyncWidth(edid.getHSyncWidth());
      setVActive(edid.getVActive());
      setVBlanking(edid.getVBlanking());
      setVSyncOffset(edid.getVSyncOffset());
      setVSyncWidth(edid.getVSyncWidth());
      // These two are copied last; the order has no effect because each setter writes one
      // independent field.
      setSyncPolarity(edid.getSyncPolarity());
      setInterlaced(edid.isInterlaced());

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
      // Plain assignment with no change tracking, unlike the observable EDID entity.
      this.syncPolarity = aSyncPolarity;
   }


   /**
    * @see com.briberia.monako.data.entity.EDIDData#setInterlaced(boolean)
    */
   public void setInterlaced(boolean interlaced)
   {

      this.interlaced = interlaced;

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
      // Changing this after construction changes what getFrequency returns, since frequency is
      // computed on demand.
      this.pixelClock = pixelClock;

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
      // Computed by the holder from the copied fields on each call.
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
   private void setHActive(int aHActive)
   {

      // Private, so horizontal and vertical timing stay as copied once the constructor is done.
      this.horizontal.active = aHActive;

   }

   /**
    * @see com.briberia.monako.data.EDID#setHBlanking(int)
    */
   private void setHBlanking(int aHBlanking)
   {

      this.horizontal.blanking = aHBlanking;

   }

   /**
    * @see com.briberia.monako.data.EDID#setHSyncOffset(int)
    */
   private void setHSyncOffset(int aHSyncOffset)
   {

      this.horizontal.syncOffset = aHSyncOffset;

   }

   /**
    * @see com.briberia.monako.data.EDID#setHSyncWidth(int)
    */
   private void setHSyncWidth(int aHSyncWidth)
   {

      this.horizontal.syncWidth = aHSyncWidth;

   }

   /**
    * @see com.briberia.monako.data.EDID#setVActive(int)
    */
   private void setVActive(int aVActive)
   {

      this.vertical.active = aVActive;

   }

   /**
    * @see com.briberia.monako.data.EDID#setVBlanking(int)
    */
   private void setVBlanking(int aVBlanking)
   {


      this.vertical.blanking = aVBlanking;

   }



   /**
    * @see com.briberia.monako.data.EDID#setVSyncOffset(int)
    */
   private void setVSyncOffset(int aVSyncOffset)
   {


      this.vertical.syncOffset = aVSyncOffset;

   }

   /**
    * @see com.briberia.monako.data.EDID#setVSyncWidth(int)
    */
   private void setVSyncWidth(int aVSyncWidth)
   {


      this.vertical.syncWidth = aVSyncWidth;

   }

   /**
    * @see com.briberia.monako.data.EDID#getFrequency()
    */
   public final double getFrequency()
   {
      // Same formula as the observable EDID entity: totals 2200 and 1125 with pixelClock 148500000
      // give 60.0. A pixelClock of 0 yields 0.0 or NaN instead of throwing.
      return 1.0 / ( (double)(horizontal.getTotal() * vertical.getTotal()) * (1.0 / pixelClock) );
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      StringBuilder builder = new StringBuilder();
      // Uses the platform line separator, so the output differs between systems, and every line,
      // the last included, ends with it.
      String endLine = System.getProperty("line.separator");
      // Only the eleven stored values are printed; totals, edges and frequency are left out.
      builder.append("PixelClock " + getPixelClock()+ endLine);
      builder.append("HActive " + getHActive() + endLine);
      builder.append("HBlanking " + getHBlanking() + endLine);
      builder.append("HSyncOffset " + getHSyncOffset()+ endLine);
      builder.append("HSyncWidth " + getHSyncWidth()+ endLine);
      builder.append("VActive " + getVActive()+ endLine);
      builder.append("VBlanking " + getVBlanking()+ endLine);
      builder.append("VSyncOffset " + getVSyncOffset()+ endLine);
      builder.append("VSyncWidth " + getVSyncWidth()+ endLine);
      builder.append("SyncPolarity " + getSyncPolarity()+ endLine);
      builder.append("Interlaced " + isInterlaced()+ endLine);
      return builder.toString();
   }

}
