package com.briberia.monako.data;

import com.briberia.commons.util.URINode;
import com.briberia.monako.data.types.dolby.AudioChannelSpaceLocation;
import com.briberia.monako.data.types.dolby.DiscreteChannelIdentifier;

public interface DolbyVanc extends Probing {

   /**
    * A dialnorm value of 0 means none is available.
    */
   public int UNAVAILABLE_DIALNORM = 0;

   public boolean isDialnormPresent();

   public boolean isProgramConfigPresent();

   /**
    * Debounced values are returned for program config and dialnorm.
    */
   public int getDebuncedProgramConfig();

   public int getDebuncedDialnorm();

   /**
    * Return the input channel identifier for the given audio channel
    * and spatial location.
    *
    * @param audioChannel the audio channel number.
    * @param spaceLocation the audio channel spatial location.
    */
   public DiscreteChannelIdentifier getInputChannel(int audioChannel, AudioChannelSpaceLocation spaceLocation);

   /**
    * Returns the URI for the given AES number.
    */
   public URINode getAesURI(int aesNumber);

   /**
    * Status values are raw bytes; their meaning is defined by the implementation.
    */
   public byte getLoudnessExpectedStatus();

   public byte getDialnormLoudnessStatus();

   public byte getDialnormExpectedStatus();

   public int getRawExpectedDialnorm();

}
