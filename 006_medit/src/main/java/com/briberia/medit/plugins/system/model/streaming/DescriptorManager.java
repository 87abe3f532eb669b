/*
 * Turns the descriptors held by a program or elementary stream bean into explorer-tree nodes.
 * createDescriptorNodes decodes each DescriptorBean through a shared DescriptorFactory, appends
 * one node per descriptor and passes it to createDescriptorElements, which adds one child per
 * property name. The single instance is created lazily by getInstance and keeps no state between
 * calls.
 */
package com.briberia.medit.plugins.system.model.streaming;

import com.briberia.icontrol.asi.mpegts.Descriptor;
import com.briberia.icontrol.asi.mpegts.DescriptorFactory;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.DescriptorElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.DescriptorWrapper;
import com.briberia.monako.data.bean.streaming.DescriptorBean;
import com.briberia.monako.data.bean.streaming.DescriptorHolder;

import java.util.HashMap;
import java.util.Map;

public class DescriptorManager
{
	private static final DescriptorFactory descriptorFactory = new DescriptorFactory();
	private static DescriptorManager instance;

	private DescriptorManager()
	{

	}

	/**
	 * Package-private, and the instance is created on first call.
	 */
	static DescriptorManager getInstance()
	{
		if (instance == null)
		{
			instance = new DescriptorManager();
		}
		return instance;
	}

	void createDescriptorNodes(DescriptorHolder bean, SystemNode parentNode)
	{
		for (DescriptorBean descriptorBean : bean.getDescriptors())
		{
			Descriptor descriptor = getDescriptor(descriptorBean);
			// The node text is the decoded descriptor's type name, and the node is attached with
			// add before its elements are built.
			SystemNode descriptorNode = new SystemNode(parentNode.getTreeModel(), descriptor.getTypeName());
			DescriptorWrapper descriptorWrapper = new DescriptorWrapper(descriptorNode, descriptor);
			descriptorNode.addSystemElementWrapper(descriptorWrapper);
			parentNode.add(descriptorNode);
			createDescriptorElements(descriptor, descriptorNode, bean);
		}
	}

	private void createDescriptorElements(Descriptor descriptor, SystemNode parentNode, DescriptorHolder parentBean)
	{
		int internalValuesSetIndex = 0;
		Map<String, DescriptorElementWrapper> addedProperties = new HashMap<String, DescriptorElementWrapper>();
		// Only a descriptor with more than one property set can get per-set sub-nodes.
		boolean mayNeedSupplementalLayer = descriptor.getProperties().size() > 1;
		for (Map<String, String> propertyMap : descriptor.getProperties())
		{
			SystemNode specialParentNode = parentNode;
			// descriptors with tag 0x59 and several property sets get one sub-node per language
			if (mayNeedSupplementalLayer && descriptor.getTag() == 0x59)
			{
				SystemNode descriptorNode = new SystemNode(parentNode.getTreeModel(), propertyMap.get("Language name"));
				parentNode.add(descriptorNode);
				specialParentNode = descriptorNode;
				// Clearing for each new sub-node keeps that set's properties under its own node
				// instead of merging them into the previous set's nodes.
				addedProperties.clear();
			}
			for (Map.Entry<String, String> descriptorText : propertyMap.entrySet())
			{
				// A name already seen is merged rather than given a new node: sets {Name=A} then
				// {Name=B} leave one node whose value is "A, B".
				if (addedProperties.containsKey(descriptorText.getKey()))
				{
					DescriptorElementWrapper wrapper = addedProperties.get(descriptorText.getKey());
					wrapper.setValue(wrapper.getValue() + ", " + descriptorText.getValue());
					addedProperties.put(descriptorText.getKey(), wrapper);
				}
				else
				{
					SystemNode descriptorElementNode = new SystemNode(specialParentNode.getTreeModel(), descriptorText.getKey());
					// internalValuesSetIndex records the set in which the name first appeared;
					// merged values keep that first index.
					DescriptorElementWrapper descriptorElementWrapper = new DescriptorElementWrapper(parentBean, descriptor, descriptorText.getKey(),
							internalValuesSetIndex, true);
					descriptorElementWrapper.setValue(descriptorText.getValue());
					descriptorElementNode.addSystemElementWrapper(descriptorElementWrapper);
					// Inserted through the shared tree model at the end of the current parent, so
					// listeners are notified for each element.
					SystemFile.getInstance().getTreeModel().insertNodeInto(descriptorElementNode, specialParentNode, specialParentNode.getChildCount());
					addedProperties.put(descriptorText.getKey(), descriptorElementWrapper);
				}
			}
			internalValuesSetIndex++;
		}
	}

	private Descriptor getDescriptor(DescriptorBean bean)
	{
		// Decoding depends only on the bean's tag and raw data.
		return descriptorFactory.getDescriptor(bean.getTag(), bean.getData());
	}
}
