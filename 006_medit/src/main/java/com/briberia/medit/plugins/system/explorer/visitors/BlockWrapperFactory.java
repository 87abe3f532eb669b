/*
 * Maps each kind of HAT block to the explorer wrapper that represents it, using double dispatch.
 * getSystemElementWrapper stores the target node and calls block.visit(this). The block then calls
 * back the accept overload for its own type, which sets the wrapper field. Structural blocks get
 * dedicated or generic BlockWrappers, read-only properties a PropertyWrapper, and adjustable ones
 * a CalibrationPropertyWrapper paired with a matching MEdit calibration model. One shared instance
 * holds node and wrapper between the visit and the return, so the entry method is synchronized.
 */
package com.briberia.medit.plugins.system.explorer.visitors;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.BlockWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.CalibrationPropertyWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.ClusterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.EquipmentWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.HeadWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.KXSDeviceWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.PropertyWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SlotWrapper;
import com.briberia.medit.plugins.system.model.MEditBlackFreezeZone;
import com.briberia.medit.plugins.system.model.MEditHardwareCalibration;
import com.briberia.medit.plugins.system.model.MEditHeadBrightnessContrastGamma;
import com.briberia.medit.plugins.system.model.MEditHeadColorSaturationCalibration;
import com.briberia.medit.plugins.system.model.MEditLoudnessMeasurementCalibration;
import com.briberia.medit.plugins.system.model.MEditMemoryCalibration;
import com.briberia.monako.sam.hat.BlackFreezeZoneProp;
import com.briberia.monako.sam.hat.BlockObject;
import com.briberia.monako.sam.hat.CalibrationBlockProperty;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.ClusterTable;
import com.briberia.monako.sam.hat.ControlProp;
import com.briberia.monako.sam.hat.DeviceBlock;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.HATVisitor;
import com.briberia.monako.sam.hat.HeadBlock;
import com.briberia.monako.sam.hat.HeadBrightnessContrastGammaProp;
import com.briberia.monako.sam.hat.HeadColorSaturationControlProp;
import com.briberia.monako.sam.hat.InnerBlock;
import com.briberia.monako.sam.hat.LoudnessMeasurementCalibrationProp;
import com.briberia.monako.sam.hat.MeasurementBlockProperty;
import com.briberia.monako.sam.hat.OptionBlock;
import com.briberia.monako.sam.hat.PortBlock;
import com.briberia.monako.sam.hat.SimpleBlockProperty;
import com.briberia.monako.sam.hat.SlotBlock;
import com.briberia.monako.sam.hat.StatusBlockProperty;
import com.briberia.monako.sam.hat.ThresholdStatusBlockProperty;
import com.briberia.monako.sam.hat.XPointControlProp;

/** Creates system wrappers for BlockObjects */
public class BlockWrapperFactory implements HATVisitor {
    /**
     * The single instance; its node and wrapper fields are reused by every call, which is why
     * getSystemElementWrapper is synchronized.
     */
    private final static BlockWrapperFactory factory = new BlockWrapperFactory();
    /** The node associated to the current blockWrapper */
    private SystemNode node;
    /** The current blockWrapper being visited */
    private BlockWrapper<?> wrapper;

    /** Singleton method factory */
    public static BlockWrapperFactory getInstance() {
        return factory;
    }

    // ------------------------------------------------------------------------------------
    public synchronized BlockWrapper<?> getSystemElementWrapper(SystemNode newNode,BlockObject block) {
        // The node is passed to every wrapper constructor, and the block is needed for the visit;
        // these checks run only with assertions enabled.
        assert newNode!=null;
        assert block!=null;

        // Reset first so a block whose accept sets nothing returns null, not the previous call's
        // wrapper; this covers a CardBlock or a black freeze zone that isWrapped rejects.
        wrapper = null;
        node = newNode;

        // The block picks the accept overload matching its runtime type, and that overload sets
        // the wrapper field.
        block.visit(this);

        block = null;
        newNode = null;

        // Copied to a local because the field is cleared before returning.
        BlockWrapper<?> result = wrapper;
        wrapper = null; // clears the wrapper to avoid memory waste

        return result;
    }

    // --- Visitor code ---
    public void accept(FrameTable frame) {
        // Frames become EquipmentWrapper, which PhysicalExplorerPropertyPaneMediator shows through
        // updatePropertyForEquipment.
        wrapper = new EquipmentWrapper(node,frame);
    }
    public void accept(SlotBlock slot) {
        wrapper = new SlotWrapper(node,slot);
    }
    public void accept(DeviceBlock device) {
        wrapper = new KXSDeviceWrapper(node,device);
    }
    public void accept(HeadBlock head) {
        wrapper = new HeadWrapper(node,head);
    }
    public void accept(PortBlock port) {
        // Ports and inner blocks get the generic BlockWrapper, typed by their own block class.
        wrapper = new BlockWrapper<PortBlock>(node,port);
    }
    public void accept(InnerBlock inner) {
        wrapper = new BlockWrapper<InnerBlock>(node,inner);
    }
    public void accept(SimpleBlockProperty simple) {
        // Simple, option, status, measurement and threshold-status properties all share the plain
        // PropertyWrapper.
        wrapper = new PropertyWrapper(node,simple);
    }
    public void accept(OptionBlock option) {
        wrapper = new PropertyWrapper(node,option);
    }
    public void accept(StatusBlockProperty status) {
        wrapper = new PropertyWrapper(node,status);
    }
    public void accept(MeasurementBlockProperty measurement) {
        wrapper = new PropertyWrapper(node,measurement);
    }
    public void accept(CalibrationBlockProperty calib) {
        // Calibration properties pair the wrapper with a memory calibration model, while XPoint
        // and control properties below get a hardware calibration model.
        wrapper = new CalibrationPropertyWrapper(node,calib, new MEditMemoryCalibration(calib));
    }
    public void accept(ThresholdStatusBlockProperty thr) {
        wrapper = new PropertyWrapper(node,thr);
    }
    public void accept(XPointControlProp xpoint) {
        wrapper = new CalibrationPropertyWrapper(node,xpoint,new MEditHardwareCalibration(xpoint));
    }
    public void accept(CardBlock card){
        // DO NOTHING
    }
    public void accept(ControlProp control) {
        wrapper = new CalibrationPropertyWrapper(node,control,new MEditHardwareCalibration(control));
    }
    public void accept(HeadColorSaturationControlProp headColor) {
        wrapper = new CalibrationPropertyWrapper(node,headColor,new MEditHeadColorSaturationCalibration(headColor));
    }

    public void accept(HeadBrightnessContrastGammaProp headBC) {
        // The brightness/contrast/gamma and loudness models come from static build methods on
        // their model classes, not from constructors.
        wrapper = new CalibrationPropertyWrapper(node,headBC,MEditHeadBrightnessContrastGamma.buildMEditHeadBrightnessContrastGamma(headBC));
    }

    public void accept(LoudnessMeasurementCalibrationProp loudness) {
        wrapper = new CalibrationPropertyWrapper(node,loudness,MEditLoudnessMeasurementCalibration.buildMEditLoudnessMeasurementCalibration(loudness));
    }

    public void accept(BlackFreezeZoneProp blackFreezeZone) {
        // Only zones that isWrapped accepts get a wrapper; any other zone leaves the result null.
        if (MEditBlackFreezeZone.isWrapped(blackFreezeZone)) {
            wrapper = new CalibrationPropertyWrapper(node,blackFreezeZone, MEditBlackFreezeZone.buildMEditBlackFreezeZone(blackFreezeZone));
        }
    }

    public void accept(ClusterTable cluster) {
        // Clusters get ClusterWrapper, whose equipment the property pane shows the same way as a
        // frame's.
        wrapper = new ClusterWrapper(node,cluster);
    }
}
