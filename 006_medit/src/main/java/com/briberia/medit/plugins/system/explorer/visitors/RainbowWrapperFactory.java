/*
 * Builds the explorer wrapper for a block or property by visiting it with one shared visitor.
 * getSystemElementWrapper stores its arguments in fields, lets the block call back into an accept
 * overload, then clears the fields and returns the wrapper that overload made. Only calibration,
 * status and threshold status properties get a streaming wrapper; every other type leaves the
 * result null. The instance and its fields are shared, so calls must not overlap.
 */
package com.briberia.medit.plugins.system.explorer.visitors;

import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.AbstractSystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingCalibrationPropertyWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingPropertyWrapper;
import com.briberia.medit.plugins.system.model.MEditMemoryCalibration;
import com.briberia.monako.data.bean.Bean;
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

public class RainbowWrapperFactory implements HATVisitor
{
	/**
	 * The private constructor keeps this the only instance.
	 */
	private static final RainbowWrapperFactory instance = new RainbowWrapperFactory();
	/**
	 * The accept overloads receive only the block, so node and bean reach them through these
	 * fields for one call.
	 */
	private SystemNode node;
	private AbstractSystemElementWrapper wrapper;
	private Bean bean;

	private RainbowWrapperFactory()
	{
		super();
	}

	public static RainbowWrapperFactory getInstance()
	{
		return instance;
	}

	public AbstractSystemElementWrapper getSystemElementWrapper(SystemNode node, BlockObject block, Bean bean)
	{
		assert node != null;
		assert block != null;
		assert node != null;

		// Without this reset, a block whose accept does nothing would return the previous call's
		// wrapper.
		wrapper = null;
		this.node = node;
		this.bean = bean;

		// Only the accept overloads set wrapper, so the result is whatever the overload called
		// back by the block's visit builds.
		block.visit(this);

		// Cleared so the shared singleton does not keep the last node and bean reachable between
		// calls.
		this.node = null;
		this.bean = null;

		// Copy, then clear the field, so the singleton holds no wrapper after returning.
		AbstractSystemElementWrapper tmp = wrapper;
		wrapper = null;

		return tmp;
	}

	/**
	 * Tables, blocks and the other empty overloads produce no wrapper, so the caller gets null for
	 * them.
	 */
	@Override
	public void accept(ClusterTable clusterTable)
	{
	}

	@Override
	public void accept(FrameTable frameTable)
	{
	}

	@Override
	public void accept(CardBlock block)
	{
	}

	@Override
	public void accept(DeviceBlock block)
	{
	}

	@Override
	public void accept(HeadBlock block)
	{
	}

	@Override
	public void accept(CalibrationBlockProperty property)
	{
		// The in-memory calibration is built from the same property that the wrapper shows.
		wrapper = new StreamingCalibrationPropertyWrapper(node, property, bean, new MEditMemoryCalibration(property));
	}

	@Override
	public void accept(SimpleBlockProperty property)
	{
	}

	@Override
	public void accept(StatusBlockProperty property)
	{
		wrapper = new StreamingPropertyWrapper(node, property, bean);
	}

	@Override
	public void accept(ThresholdStatusBlockProperty property)
	{
		// Threshold status properties use the same wrapper as plain status properties.
		wrapper = new StreamingPropertyWrapper(node, property, bean);
	}

	@Override
	public void accept(OptionBlock property)
	{
	}

	@Override
	public void accept(SlotBlock block)
	{
	}

	@Override
	public void accept(PortBlock block)
	{
	}

	@Override
	public void accept(MeasurementBlockProperty property)
	{
	}

	@Override
	public void accept(XPointControlProp property)
	{
	}

	@Override
	public void accept(InnerBlock block)
	{
	}

	@Override
	public void accept(ControlProp property)
	{
	}

	@Override
	public void accept(HeadColorSaturationControlProp property)
	{
	}

	@Override
	public void accept(HeadBrightnessContrastGammaProp property)
	{
	}

	@Override
	public void accept(LoudnessMeasurementCalibrationProp property)
	{
	}

	@Override
	public void accept(BlackFreezeZoneProp property)
	{
	}
}
