/*
 * Holds the state of one crosspoint, meaning the input device and input feeding a fixed output,
 * and forwards input changes to its XPointControl. addControl captures a control whose id is
 * "XPointControl", gives it this crosspoint's output id and keeps it both here and in the base
 * class, and later output id changes are pushed to it. Input ids hold a sentinel until they are
 * set, and the setters flag a change only when the value differs. An "acceptedInputVideoFormat"
 * constraint narrows the accepted input formats, which otherwise are every VideoFormats value.
 */
package com.briberia.monako.data.entity.impl;

import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.data.Control;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.State;
import com.briberia.monako.data.XPoint;
import com.briberia.monako.data.entity.AbstractProbingData;
import com.briberia.monako.data.entity.XPointControl;
import com.briberia.monako.data.entity.XPointData;
import com.briberia.monako.data.exception.DataException;
import com.briberia.monako.data.spi.DataRegistry;
import com.briberia.monako.data.spi.Writer;
import com.briberia.monako.data.types.ConstraintType;
import com.briberia.monako.data.types.StateConstraintType;
import com.briberia.monako.data.types.VideoFormats;

import java.util.ArrayList;
import java.util.List;

import javolution.util.FastList;

public class XPointDataImpl extends AbstractProbingData implements XPointData {

   /**
    * Sentinel for input ids that were never set; Integer.MIN_VALUE cannot clash with the -1 that
    * isConnected treats as not connected.
    */
   public static final int DATA_NOT_INITIALIZED = Integer.MIN_VALUE; 

   private int outputId;
   private int inputDeviceId = DATA_NOT_INITIALIZED;
   private int inputId = DATA_NOT_INITIALIZED;
   private XPointControl control;

   /**
    * Raw list of VideoFormats that starts as every format and is replaced as a whole, not edited,
    * when a format constraint arrives.
    */
   private List inputAcceptedVideoFormats;   

   public XPointDataImpl(URINode modelURI, String name, String idV, Writer writer, DataRegistry registry, String idN,
      int outputId) {
      super(modelURI, DataClassEnum.X_POINT, name, idV, XPoint.NORMALIZED_PROPS, writer, registry, idN);
      this.outputId = outputId;
      inputAcceptedVideoFormats = new ArrayList(VideoFormats.getEnumList());
   }   

   public boolean isInitialized() {
      // Both ids must have been set, because one alone is not enough.
      return ((inputDeviceId != DATA_NOT_INITIALIZED) && (inputId != DATA_NOT_INITIALIZED));
   }

   public boolean isConnected() {
       // An initialized crosspoint with -1 in either id counts as not connected.
       return isInitialized() && (inputDeviceId != -1) && (inputId != -1);
   }        
   
   public VideoFormats[] getInputAcceptedVideoFormats() {
      return (VideoFormats[]) inputAcceptedVideoFormats.toArray(new VideoFormats[inputAcceptedVideoFormats.size()]);
   }

   public List getInputAcceptedVideoFormatList() {
      // Returns the live list, so changes made by callers alter what isVideoFormatSupported sees.
      return this.inputAcceptedVideoFormats;
   }   
   
   public boolean isVideoFormatSupported(VideoFormats format) {
      for (int i = 0; i < inputAcceptedVideoFormats.size(); i++) {
         if (((VideoFormats) inputAcceptedVideoFormats.get(i)).equals(format))
            return true;
      }
      return false;
   }
   
   public void addControl(Control control) throws DataException {
      // The id test routes only the crosspoint control here, and other controls go to the base
      // class unchanged.
      if ("XPointControl".equals(control.getId())) {
         XPointControl elemControl = (XPointControl)control;
         // The output id is pushed first so that the control builds commands for this crosspoint's
         // output.
         elemControl.setOutputId(outputId);
         setXPointControl(elemControl);
      } else {
         super.addControl(control);
      }
   }   
   
   public void addConstraintType(ConstraintType constraintType) {
      super.addConstraintType(constraintType);
      // The base class records every constraint first, and only the accepted-input-format one also
      // rebuilds the format list.
      if ("acceptedInputVideoFormat".equals(constraintType.getId())) {
         List formatList = new FastList();
         // Get the states from states constraint. 
         State[] states = ((StateConstraintType)constraintType).getStates();
         for(int i=0; i<states.length; i++) {
            State s = states[i];
            if (s != null) { // there can be empty slots in the array...
               VideoFormats vs = VideoFormats.getEnum(s.getName());
               assert (vs != null) : "Invalid video format name = " + s.getName();
               formatList.add(vs);
            }       
         }
         // UNAVAILABLE is always accepted and is added once if the constraint did not list it, so
         // two listed formats yield three entries.
         if (!formatList.contains(VideoFormats.UNAVAILABLE)) {
            formatList.add(VideoFormats.UNAVAILABLE);
         }
         this.inputAcceptedVideoFormats = formatList;
      }
   }   
   
   public void changeValue(String opId, int newValue) throws DataException {
      if ("XPointControl".equals(opId)) {
         // A single value changes only the input, and the current input device id is reused.
         changeInput(newValue);
      } else
         super.changeValue(opId, newValue);
   }

   public XPointControl getXPointControl() {
      return this.control;
   }

   public void setInputDeviceId(int value) {
      // setChanged fires only on a real change, so repeating the same value flags nothing.
      if (this.inputDeviceId != value) {
         this.inputDeviceId = value;
         setChanged();
      }
   }

   public void setInputId(int value) {
      if (value != this.inputId) {
         this.inputId = value;
         setChanged();
      }
   }

   public void setOutputId(int value) {
      if (value != this.outputId) {
         this.outputId = value;
         setChanged();

         // Looks the control up through the base class, which setXPointControl registered it with,
         // so the control keeps the same output id.
         Control control = getControl("XPointControl");
         if (control != null)
            ((XPointControl)control).setOutputId(value);
      }
      
   }
   
   public void setSignalNumber(int signalNumber) {
      // The signal number also serves as the output id and is applied here before the base class
      // stores it.
      setOutputId(signalNumber);
      super.setSignalNumber(signalNumber);
   }       

   public int getInputDeviceId() {
      return this.inputDeviceId;
   }

   public int getInputId() {
      return this.inputId;
   }

   public URINode getInputPortURI() {
      // Device ids are shifted down by one and input ids up by one: device 18 with input 0 gives
      // slave/17/card/port:v1, while device 17 gives master/16.
      String slotType = ((getInputDeviceId()-1) > 16) ? "slave" : "master";
      return URITreeNode.create("miranda.monako.daq://local/data/" + slotType + "/" + (getInputDeviceId()-1) + "/card/port:v" + (getInputId()+1));
   }
   
   public URINode getInputVideoURI() {
      // Same slot rule as getInputPortURI, but it points at the av node instead of the port.
      String slotType = ((getInputDeviceId()-1) > 16) ? "slave" : "master";
      return URITreeNode.create("miranda.monako.daq://local/data/" + slotType + "/" + (getInputDeviceId()-1) + "/card/av" + (getInputId()+1));
   }   

   public int getOutputId() {
      return this.outputId;
   }

   public void changeInput(int input) throws DataException {
      // Requires a control to have been set, and uses the stored input device id, which only the
      // setters in this class update.
      this.control.changeInput(inputDeviceId, input);
   }

   public void changeInput(int newDevice, int newInput) throws DataException {
      this.control.changeInput(newDevice, newInput);
   }

   public final void setXPointControl(XPointControl _control) throws DataException {
      // Kept in a field for direct access and also registered with the base class so that
      // getControl finds it.
      this.control = _control;
      super.addControl(_control);
   }

}
