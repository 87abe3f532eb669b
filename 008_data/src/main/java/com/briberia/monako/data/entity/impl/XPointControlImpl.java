/*
 * Models one crosspoint control, which turns an output id and optional default input device and
 * input into a SetXPoint pcode and sends it through the supplied Writer. getPseudoCodeTemplate
 * builds the base command with the destination slot, the output and the defaults. changeInput
 * takes that template, replaces its two input fields and writes it, turning build or write
 * failures into UnwriteableException. The input device and input ids held here are separate state:
 * only setDeviceId and setRegisterId change them, and they are read back as the device and
 * register ids.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.monako.command.PCode;
import com.briberia.monako.command.dictionary.SetDeviceRegister;
import com.briberia.monako.command.dictionary.SetXPoint;
import com.briberia.monako.command.spi.InvalidCommandClassInterface;
import com.briberia.monako.command.spi.PCodeFactory;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataCategories;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.Registry;
import com.briberia.monako.data.entity.AbstractProbingPropertyData;
import com.briberia.monako.data.entity.XPointControl;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.exception.UnwriteableException;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.spi.WriterException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XPointControlImpl extends AbstractProbingPropertyData implements XPointControl {

   private static Log log = LogFactory.getLog(XPointControlImpl.class);

   private int outputId;
   private int inputDeviceId;
   private int inputId;
   private Integer defInputDeviceId;
   private Integer defInputId;   

   private final Writer writer;

   public XPointControlImpl(URINode _modelURI, String _name, String _idV, int _outputId, Integer _defaultInputDeviceId, Integer _defaultInputId, Writer _writer, Registry _registry,
      String _idN,Data _data) {
      super(_modelURI, DataClassEnum.X_POINT_CONTROL_PROPERTY, DataCategories.CONTROL, _name, _idV, _registry, _idN,
         _data);
      this.writer = _writer;
      this.outputId = _outputId;
      this.defInputDeviceId = _defaultInputDeviceId;
      this.defInputId = _defaultInputId;
   }

   public void changeInput(int newDeviceId, int newInputId) throws DataException {
      SetXPoint pc;
      try {
         // Starts from the full template, so the destination slot and output id come from
         // getPseudoCodeTemplate and only the two input fields are replaced.
         pc = (SetXPoint) getPseudoCodeTemplate();
         // Ids are narrowed to a byte, which keeps the low 8 bits, so 300 would be sent as 44.
         pc.setInput_device_ID((byte) newDeviceId);
         pc.setInput_ID((byte) newInputId);
      } catch (Exception e) {
         String msg = "Unable to build the pcode command value: " + e.getMessage();
         log.error(msg);
         throw new UnwriteableException(msg);
      }
      try {
         writer.write(pc);
      } catch (WriterException e) {
         throw new UnwriteableException("Unable to write pcode " + pc.toCommandLineString() + ": " + e.getMessage());
      }
   }

   public int getInputDeviceId() {
      return inputDeviceId;
   }

   public int getInputId() {
      return inputId;
   }

   public int getOutputId() {
      return outputId;
   }

   public void setOutputId(int newOutputId) {
      this.outputId = newOutputId;
   }

   /**
    * Does nothing; isResetable reports false for this control.
    */
   public void reset() throws UnwriteableException {
   }

   public Short getDeviceId() {
      // The int input device id is narrowed to a short for this accessor.
      return new Short((short) getInputDeviceId());      
   }

   public final Integer getHardSlotId() {
      return ControlUtil.resolveHardSlotId(this);      
   }

   public PCode getPseudoCodeTemplate() throws DataException {
      SetXPoint result;
      try {
         result = (SetXPoint) PCodeFactory.getInstance().newPCode(SetXPoint.class);
      } catch (InvalidCommandClassInterface icci) {
         throw new UnwriteableException("Unable to create opcode_id: " + icci.getMessage());
      }
      try {
         // The resolved hard slot id is narrowed to a byte for the destination field.
         result.setDestinationSlotId(getHardSlotId().byteValue());
         result.setOutput_ID((byte) outputId);
         // A missing default is encoded as byte -1, the value XPointDataImpl.isConnected counts as
         // not connected.
         if (defInputDeviceId != null)
            result.setInput_device_ID((byte) defInputDeviceId.intValue());
         else result.setInput_device_ID((byte) -1);
         if (defInputId != null)
            result.setInput_ID((byte) defInputId.intValue());
         else result.setInput_ID((byte) -1);
         return result;
      } catch (Exception e) {
         throw new DataException("Unable to create opcode_id command for control with URI " + this.getURI() + "; " + e.getMessage());
      }
   }

   public boolean isResetable() {
      return false;
   }

   /**
    * The value must be non-null because it is unboxed directly.
    */
   public void setDeviceId(Short value) {
      this.inputDeviceId = value.intValue();
   }
   
   public Short getRegisterId() {      
      return new Short((short) getInputId());
   }

   public void setRegisterId(Short value) {
      this.inputId = value.intValue();
   }

   public SetDeviceRegister getSetDeviceRegisterTemplate() throws DataException {
      // Always throws an unchecked exception and never returns a template.
      throw new UnsupportedOperationException ("Programming error: This is a deprecated method");
   }   

   public Writer getWriter() {
      return writer;
   }

}
