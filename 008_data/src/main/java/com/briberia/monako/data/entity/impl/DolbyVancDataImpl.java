/*
 * Holds Dolby audio metadata for one probed entity and derives three pass/fail status bytes from
 * it. Wire setters store the raw dialnorm and program-config codes. Separate debounced setters
 * keep the values that the presence checks and channel mapping read, and only those setters flag a
 * change. Expected dialnorm, loudness and the two tolerance thresholds arrive as scaled integers
 * and are stored as floats. Each status method compares a pair of these values against the same
 * lower/upper window.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.DolbyVancData;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.URIManager;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation;
import com.briberia.monako.data.types.dolby.DiscreteChannelIdentifier;
import com.briberia.monako.data.types.dolby.DolbyProgramConfig;

public class DolbyVancDataImpl extends AbstractProbingData
      implements
         DolbyVancData
{
   /**
    * Raw wire value. 0x20 (32) is the not-present code that two of the status methods exclude, and
    * it is also the starting value.
    */
   private int    dialnorm           = 0x20;         // 0x20: not present
   /**
    * Only setDialnorm keeps this equal to -dialnorm, so it stays 0.0 until the first call even
    * though dialnorm starts at 32.
    */
   private float  normalizedDialnorm = 0.0f;         // -dialnorm
   /**
    * Read by isDialnormPresent, and changed only through setDebuncedDialnorm, never by the raw
    * wire setter.
    */
   private int    debuncedDialnorm   = 0x20;
   private boolean dialnormValid;

   /**
    * 0x18 (24) is the not-present code tested by isProgramConfigPresent and getInputChannel.
    */
   private int    programConfig         = 0x18;       // 0x18: not present
   private int    debuncedProgramConfig = 0x18;
   private boolean programConfigValid;

   /**
    * A difference d passes when lowerThreshold <= d <= upperThreshold, so by default the window is
    * -5.4 to 2.4 around the expected level.
    */
   private float  expectedDialnorm   = -27.0f;
   private float  lowerThreshold     = -5.4f;
   private float  upperThreshold     =  2.4f;
   /**
    * Set only through setLoudness, which negates the raw value and divides it by 4.
    */
   private float  loudness           = 0;

   private static final String EMBEDDED_AUDIO_PREFIX = "ea";


   public DolbyVancDataImpl( URINode uri, String name, String desc, Writer writer, DataRegistry dataRegistry)
   {
      // This class passes no normalized property list and no update id to the base class.
      super ( uri, DataClassEnum.DOLBY_VANC, name, desc, null, writer, dataRegistry, null );
   }

   /**
    * @return dialnorm
    */
   public int getDialnorm() {
      return dialnorm;
   }

   /**
    * @param dialnorm dialnorm from wire.
    */
   public void setDialnorm(int dialnorm) {
      // The negated copy is refreshed here so the status methods see the same reading. Raw wire
      // values never flag a change.
      this.dialnorm = dialnorm;
      this.normalizedDialnorm = -this.dialnorm;
   }

   public int getDebuncedDialnorm()
   {
      return debuncedDialnorm;
   }

   public void setDebuncedDialnorm( int dialnorm )
   {
      // A change is flagged only when the value differs, so repeating the same debounced value
      // stays silent.
      if ( debuncedDialnorm != dialnorm )
      {
         this.debuncedDialnorm = dialnorm;
         setChanged();
      }
   }

   /**
    * @return l'information specifiant que dialnorm est valide
    */
   public boolean isDialnormValid() {
      return dialnormValid;
   }
   /**
    * informe que le dialnorm est valide ou non
    * @param dialnormValid
    */
   public void setDialnormValid(int dialnormValid) {
      // Only 1 means valid; 0, 2 or any other code clears the flag.
      boolean nouvelleValeur = (dialnormValid==1)?true : false;
      this.dialnormValid = nouvelleValeur;
   }

   public boolean isDialnormPresent()
   {
      // 32 means not present
      return debuncedDialnorm != 32;
   }

   /**
    * @return programConfig
    */
   public int getProgramConfig() {
      return programConfig;
   }

   /**
    * @param programConfig Program config from wire.
    */
   public void setProgramConfig(int programConfig) {
      // Unlike the debounced setter, this neither compares nor flags a change.
      this.programConfig = programConfig;
   }


   public int getDebuncedProgramConfig()
   {
      return debuncedProgramConfig;
   }

   public void setDebuncedProgramConfig( int prCfg )
   {
      if ( debuncedProgramConfig != prCfg )
      {
         this.debuncedProgramConfig = prCfg;
         setChanged();
      }
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#isProgramConfigValid()
    */
   public boolean isProgramConfigValid()
   {
      return programConfigValid;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#setProgramConfigValid(int)
    */
   public void setProgramConfigValid(int programConfigValid)
   {
      // Same rule as setDialnormValid: only 1 sets the flag.
      boolean nouvelleValeur = (programConfigValid==1)?true : false;
      this.programConfigValid = nouvelleValeur;

   }

   /**
    * @see com.briberia.monako.data.entity.DolbyVancData#isProgramConfigPresent()
    */
   public boolean isProgramConfigPresent()
   {
      // 24 means not present
      return debuncedProgramConfig != 24;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#getInputChannel(int, com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation)
    */
   public DiscreteChannelIdentifier getInputChannel(int outputChannel, AudioChannelSpaceLocation outputSlot)
   {
      // if valid program configuration
      if ( getDebuncedProgramConfig() != 24 )
      {
         // Uses the debounced configuration, not the raw one. The table returns -1 when the
         // configuration has no input for this output channel and slot, and that case ends as
         // null.
         int inputId = DolbyProgramConfig.getInputChannel( getDebuncedProgramConfig(), outputChannel, outputSlot);
         if ( inputId != -1 )
         {
            return DiscreteChannelIdentifier.getDiscreteChannelIdentifierById(inputId);
         }
      }

      return null;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#getAesURI(int)
    */
   public URINode getAesURI( int stream )
   {
      // The entity id is the prefix followed by the stream number, so stream 2 becomes "ea2",
      // encoded under the parent's URI. A parent must be set before this is called.
      return URIManager.getURIEncoder().encodeURIEntityId ( getParent().getURI(), EMBEDDED_AUDIO_PREFIX + stream);
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#getRawExpectedDialnorm()
    */
   public int getRawExpectedDialnorm()
   {
      // Returns tenths, truncated toward zero by the cast: -27.0 gives -270.
      return (int)(expectedDialnorm * 10);
   }

   /**
    * @see com.briberia.monako.data.entity.DolbyVancData#setExpectedDialnorm(int)
    */
   public void setExpectedDialnorm( int dialnorm )
   {
      // The raw value is in tenths: -270 gives -27.0.
      this.expectedDialnorm = (float)dialnorm / 10.0f;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#setLoudness(int)
    */
   public void setLoudness( int loudness )
   {
      // The raw value counts quarter units and is negated: 100 gives -25.0.
      this.loudness = -(float)loudness / 4.0f;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#setLdLowThreshold(int)
    */
   public void setLdLowThreshold(int threshold )
   {
      // Tenths: -54 gives -5.4.
      this.lowerThreshold = (float)threshold / 10.0f;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#setLdUpThreshold(int)
    */
   public void setLdUpThreshold( int threshold )
   {
      this.upperThreshold = (float)threshold / 10.0f;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#getDialnormExpectedStatus()
    */
   public byte getDialnormExpectedStatus()
   {
      // Example with the defaults: dialnorm 27 gives normalized -27.0 and diff 0.0, inside [-5.4,
      // 2.4], so status 1. Dialnorm 24 gives diff 3.0, above 2.4, so status 0. These checks read
      // the raw dialnorm, not the debounced one.
      float diff = normalizedDialnorm - expectedDialnorm;

      // if dialnorm from wire is not 0 (silence) or 32 (not present)
      return (dialnorm != 0 && dialnorm != 32 &&
            diff >= lowerThreshold && diff <= upperThreshold) ? (byte)1 : (byte)0;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#getDialnormLoudnessStatus()
    */
   public byte getDialnormLoudnessStatus()
   {
      // With loudness -25.0 and dialnorm 27, diff = -25.0 - (-27.0) = 2.0, which passes the
      // default window.
      float diff = loudness - normalizedDialnorm;

      // if dialnorm from wire is not 0 (silence) or 32 (not present)
      return (dialnorm != 0 && dialnorm != 32 &&
            diff >= lowerThreshold && diff <= upperThreshold) ? (byte)1 : (byte)0;
   }

   /* (non-Javadoc)
    * @see com.briberia.monako.data.entity.DolbyVancData#getLoudnessExpectedStatus()
    */
   public byte getLoudnessExpectedStatus()
   {
      float diff = loudness - expectedDialnorm;

      // There is no presence or silence check here. Loudness never set (0) against -27.0 gives
      // 27.0, so status 0.
      return (diff >= lowerThreshold && diff <= upperThreshold) ? (byte)1 : (byte)0;
   }
}
