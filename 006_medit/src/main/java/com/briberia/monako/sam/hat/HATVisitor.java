package com.briberia.monako.sam.hat;

/**
 * A visitor of the hardware abstraction tree (HAT): each block calls back the method of its own
 * kind from {@link BlockObject#visit(HATVisitor)}.
 */
public interface HATVisitor {

    /**
     * One overload per concrete block class; a new block class needs a new overload here and in
     * every implementation.
     */
    void accept(ClusterTable clusterTable);

    void accept(FrameTable frameTable);

    void accept(SlotBlock slotBlock);

    void accept(CardBlock cardBlock);

    void accept(HeadBlock headBlock);

    void accept(DeviceBlock deviceBlock);

    void accept(PortBlock portBlock);

    void accept(InnerBlock innerBlock);

    void accept(SimpleBlockProperty property);

    void accept(OptionBlock property);

    void accept(MeasurementBlockProperty property);

    void accept(StatusBlockProperty property);

    /**
     * Each visit passes its own static type, so a ThresholdStatusBlockProperty reaches this
     * overload, not accept(StatusBlockProperty).
     */
    void accept(ThresholdStatusBlockProperty property);

    void accept(CalibrationBlockProperty property);

    void accept(ControlProp property);

    void accept(XPointControlProp property);

    void accept(HeadColorSaturationControlProp property);

    void accept(HeadBrightnessContrastGammaProp property);

    void accept(BlackFreezeZoneProp property);

    void accept(LoudnessMeasurementCalibrationProp property);
}
