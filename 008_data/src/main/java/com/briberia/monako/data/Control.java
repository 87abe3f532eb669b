package com.briberia.monako.data;

import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;

/**
 * The Control interface is used to control an equipment.
 */
public interface Control extends Calibration, ProbingProperty {

   /**
    * Resets the control.
    */
   @Deprecated
   public  void reset() throws UnwriteableException;

   /**
    * Indicates if the control is resetable
    * @return boolean
    */
   public boolean isResetable();


   /**
    * Returns the Writer used by this control.
    */
   public Writer getWriter();

   /**
    * Return the hard slot id.
    * @return Integer
    */
   public Integer getHardSlotId();

   /**
    * Register and device ids are boxed Shorts, so a caller may pass null to leave them unset.
    */
   public void setRegisterId(Short registerId);

   public Short getRegisterId();

   public void setDeviceId(Short deviceId);

   public Short getDeviceId();

   /**
    * Both template getters throw DataException when a template cannot be built.
    */
   @Deprecated
   public SetDeviceRegister getSetDeviceRegisterTemplate()  throws DataException;

   public PCode getPseudoCodeTemplate()  throws DataException;
}
