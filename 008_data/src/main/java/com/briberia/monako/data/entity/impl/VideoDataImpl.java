/*
 * Gathers the data for one probed video signal. It holds picture settings (contrast, chroma, hue,
 * sharpness, underscan), links to timecode, format and aspect-ratio objects, and up to eight
 * embedded audio entries addressed by a 1-based group number. enable and disable act on the parent
 * first and then on every stored audio entry. setAudioData forces each entry's embedded flag and
 * lifts that entry's changed flag onto this object. toString builds a multi-line dump by
 * snapshotting the Video accessors and each attached sub-object through AccessorsUtil.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.lang.reflect.AccessorsUtil;
import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.data.Audio;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Status;
import com.briberia.monako.data.Timecode;
import com.briberia.monako.data.Video;
import com.briberia.monako.data.VideoAspectRatio;
import com.briberia.monako.data.VideoFormat;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.AudioData;
import com.briberia.monako.data.entity.VideoData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class VideoDataImpl extends AbstractProbingData implements VideoData {
    
	private static Log log = LogFactory.getLog(VideoDataImpl.class);
	
	private  static final int MAX_AUDIO_PER_GROUP = 8;
	/**
	 * Has MAX_AUDIO_PER_GROUP slots; slot i holds group i+1, and unset groups stay null.
	 */
	private final AudioData[] embeddedAudios;

	private short sharpnessGain;
	private short chroma;
	private short hue;
	private short underscan;

	private short contrast;
	private Timecode timecode;
	private VideoFormat videoFormat;
	private VideoAspectRatio videoAspectRatio;


	
	public static final String[] NORMALIZED_PROPS = {"embeddedAudios","contrast","chroma",
		"hue","sharpnessGain","underscan"};

	
	/** Constructor. */
	public VideoDataImpl(URINode uri, String id, String name, Writer writer, DataRegistry registry, String inputID) {
		// Unlike the sibling entities, this one passes its inputID on to the parent.
		super(uri, DataClassEnum.VIDEO, id, name, NORMALIZED_PROPS, writer, registry, inputID);
		embeddedAudios = new AudioData[8];
	}

	
    public void disable() {
	    // The parent state changes first, then each non-null audio slot; null slots are skipped.
	    super.disable();
	    //do the same for all the subdata
	    AudioData[] allAudio;
	        allAudio = embeddedAudios;
	        for (int i = 0; i < allAudio.length; i++) {
	            if (allAudio[i] != null) {
	                allAudio[i].disable();
	            }
	        }
	}
	
    public void enable() {
        super.enable();
        //do the same for all the subdata
        AudioData[] allAudio;
            allAudio = embeddedAudios;
            for (int i = 0; i < allAudio.length; i++) {
                if (allAudio[i] != null) {
                    allAudio[i].enable();
                }
            }
    }
    
    
	  public void changeContrast(short newContrast) throws DataException {
		  // Nothing is written when the value matches the stored contrast; a WriterException from
		  // the writer is rethrown wrapped in a DataException.
		  if (newContrast != contrast) {
			  try    {
				  getWriter().write((PCode)null);
			  } catch (WriterException e)   {
				  throw new DataException("changeContrast - Unable to write constrast", e);
			  }
		  }
	  }

	  public short getContrast() throws DataException { return contrast; }
	  public short getChroma() throws DataException { return chroma; }
	  public short getHue() throws DataException { return hue; }
	  public short getSharpnessGain() throws DataException { return sharpnessGain; }
	  public short getUnderscan() throws DataException { return underscan; }

	  /**
	   * Valid group numbers run from 1 to MAX_AUDIO_PER_GROUP inclusive.
	   */
	  private boolean validateGroupNo(int no) {
	      if ( no < 1 || no > MAX_AUDIO_PER_GROUP ) return false;
	      return true;
	  }
	
	  public void setAudioData(int groupNo, AudioData data)  {
	  	  // Checked only when assertions are enabled; otherwise a group of 0 or 9 reaches the
	  	  // array and throws ArrayIndexOutOfBoundsException.
	  	  assert validateGroupNo(groupNo) : "[setAudioData] - invalid channel no: " + groupNo + ". Must be between 1 and " + MAX_AUDIO_PER_GROUP;			
	  
		  // data must not be null, since its embedded flag is read here.
		  if (!data.isEmbedded()  && log.isWarnEnabled()) {
			  log.warn("setAudioData - The audio data parameter is not embedded" + data.getURI() );
		  }
		  // Stored entries are always marked embedded, whatever the warning above reported.
		  data.setEmbedded(true);
		  embeddedAudios[groupNo - 1] = data;
		  // A changed audio entry marks the whole video data as changed; an unchanged one leaves
		  // this object's flag as it was.
		  if (data.hasChanged()) setChanged();
	  }
	
	  public AudioData getAudioData(int groupNo) {
		  assert validateGroupNo(groupNo) : "[getAudioData] - invalid channel no: " +groupNo + ". Must be between 1 and " + MAX_AUDIO_PER_GROUP;
		  return embeddedAudios[groupNo-1];
	  }
	
	  /**
	   * Returns the backing array itself, null slots included.
	   */
	  public Audio[] getEmbeddedAudios() throws DataException { return embeddedAudios; }
	  /**
	   * These setters store the value without calling setChanged.
	   */
	  public void setContrast(short contrast) { this.contrast = contrast; }
	  public void setChroma(short chroma) { this.chroma = chroma; }
	  public void setHue(short hue) { this.hue = hue; }
	  public void setSharpnessGain(short sharpnessGain) {
		  this.sharpnessGain = sharpnessGain;
	  }
	  
	  
	  /** String representation including sub objects. */
	public String toString() {
		return this.toString("    ");
	}
	
	  
	/** String representation including sub objects. */
	public String toString(String prefix) {
		StringBuffer buf = new StringBuffer();
		String crLf = System.getProperty("line.separator");
		// Each sub-object line starts on a new line, indented four spaces past the prefix.
		String prefix1 = prefix + "    ";
		String prefix2 = crLf	+ prefix1;
		buf.append(crLf)
			.append(prefix);
		if (hasChanged()) {
		    buf.append("changed=true");
		} else {
		    buf.append("changed=false");
		}
		buf.append(" signal=");
		buf.append(getSignalNumber());
		// Snapshot of this object's primitive values, read through the Video interface.
		buf.append(AccessorsUtil.snapPrimitiveContent(Video.class, this, null, null));
		if (videoFormat != null)  {
			buf.append( prefix2 )
				.append( AccessorsUtil.snapPrimitiveContent(VideoFormat.class, videoFormat, null, null));
		}
		if (videoAspectRatio != null) {
			buf.append(prefix2)
				.append(AccessorsUtil.snapPrimitiveContent(VideoAspectRatio.class, videoAspectRatio, null, null));
		}
		// Audio Data	
	    for (int i = 0; i < embeddedAudios.length; i++) {
	        if (embeddedAudios[i] != null) {
	            buf.append(prefix2)
                .append(AccessorsUtil.snapPrimitiveContent(Audio.class,
                    embeddedAudios[i], null, null));
	        }
	    }
		
		
		buf.append(crLf);
		return buf.toString();
	}
	
	
	public Timecode getTimecode() {
		return timecode;
	}
	
	public void setTimecode(Timecode timecode) {
		this.timecode = timecode;
	}

	// The field returned here is a VideoAspectRatio.
	public VideoAspectRatio getVAR() {
		return videoAspectRatio;
	}
	
	public void setVAR(VideoAspectRatio var) {
		this.videoAspectRatio = var;
	}
	
	/* (non-Javadoc)
	 * @see com.briberia.monako.data.Video#getCarrierDetect()
	 */
	@Override
	public Status getCarrierDetect() {
		 // Read from the parent's status store under the key "carrierDetect".
		 return getStatus("carrierDetect");
	}

	/* (non-Javadoc)
	 * @see com.briberia.monako.data.Video#getEAV_SAV_Error()
	 */
	@Override
	public Status getEAV_SAV_Error() throws DataException {
		 return getStatus("EAV_SAV_Error");
	}


	@Override
	public VideoFormat getVideoFormat() throws DataException {
		return videoFormat;
	}


	public void setVideoFormat(VideoFormat videoFormat) {
		this.videoFormat = videoFormat;
	}


}
