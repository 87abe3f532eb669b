/*
 * Places elementary stream beans in the explorer tree, each under the node of the program it
 * belongs to. addNodesFromBean looks up that program node through the ProgramBeanManager and
 * attaches the stream node. It then adds status nodes taken from the enclosing network adapter's
 * slot block, annotated field nodes and descriptor nodes. updateNodeInTree refreshes an existing
 * node and its field nodes from a newer bean, and removeAllSystemTreeNodes detaches every stream
 * node. findAdapterSlotBlock and getStatusPropertiesForType supply the slot-block data that
 * createMetaModelNodes turns into nodes.
 */
package com.briberia.medit.plugins.system.model.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.visitors.NodeVisitor;
import com.briberia.medit.plugins.system.explorer.visitors.RainbowAddNodeVisitor;
import com.briberia.medit.plugins.system.explorer.wrappers.ClusterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.ElementaryStreamWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.NetworkAdapterWrapper;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.ElementaryStreamBean;
import com.briberia.medit.util.BeanComparator;
import com.briberia.monako.sam.Entity;
import com.briberia.monako.sam.hat.BlockProperty;
import com.briberia.monako.sam.hat.InnerBlock;
import com.briberia.monako.sam.hat.SlotBlock;
import com.briberia.monako.sam.hat.StatusBlockProperty;
import com.briberia.monako.sam.hat.ThresholdStatusBlockProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElementaryStreamBeanManager extends AbstractStreamingBeanManager<ElementaryStreamBean>
{
	private static final String ELEMENTARY_STREAM_MANAGER_LABEL = "Elementary Streams";

	public ElementaryStreamBeanManager()
	{
		super(BeanClassEnum.ELEMENTARY_STREAM_BEAN);
	}

	@Override
	protected SystemNode createRootNode()
	{
		// Retrieve the Root Node in the system tree
		SystemNode rootNode = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
		// Checks if the ElementaryStream Manager should go into an existing
		// Cluster
		// in the Root Node.
		int count = rootNode.getChildCount();
		SystemNode node;
		// Uses the first root child carrying a ClusterWrapper; only that variant overrides
		// isFolder to return true.
		for (int i = 0; i < count; i++)
		{
			node = (SystemNode) rootNode.getChildAt(i);
			List<SystemElementWrapper> wrappers = node.getSystemElementWrappers();
			for (SystemElementWrapper wrapper : wrappers)
			{
				if (wrapper instanceof ClusterWrapper)
				{
					SystemNode elementaryStreamManagerRoot = new SystemNode(rootNode.getTreeModel(), ELEMENTARY_STREAM_MANAGER_LABEL)
					{
						@Override
						public boolean isFolder()
						{
							return true;
						}
					};
					SystemFile.getInstance().getTreeModel().insertNodeInto(elementaryStreamManagerRoot, node, node.getChildCount());
					return elementaryStreamManagerRoot;
				}
			}
		}
		// No cluster is found, the ElementaryStream manager root will be added to
		// the current root
		SystemNode managerNode = new SystemNode(rootNode.getTreeModel(), ELEMENTARY_STREAM_MANAGER_LABEL);
		SystemFile.getInstance().getTreeModel().insertNodeInto(managerNode, rootNode, rootNode.getChildCount());
		return managerNode;
	}

	@Override
	protected List<ElementaryStreamBean> getBeans()
	{
		// The DAO list is sorted in place with BeanComparator before being returned.
		List<ElementaryStreamBean> beans = getDAO().getAllBeans();
		Collections.sort(beans, new BeanComparator());
		return beans;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SystemNode createNodeFromBean(ElementaryStreamBean esBean)
	{
		// rootManagerNode must already be set, since its tree model is used for the new node.
		SystemNode elementaryStreamNode = new SystemNode(rootManagerNode.getTreeModel(), getElementaryStreamNodeDisplayString(esBean));
		ElementaryStreamWrapper elementaryStreamNodeWrapper = new ElementaryStreamWrapper(elementaryStreamNode, esBean);
		elementaryStreamNode.addSystemElementWrapper(elementaryStreamNodeWrapper);
		return elementaryStreamNode;
	}

	/**
	 * Method that adds the node of the bean and its subnodes under the node of
	 * its program.
	 * 
	 * @param esBean
	 * 
	 */
	@Override
	protected SystemNode addNodesFromBean(ElementaryStreamBean esBean)
	{
		if (rootManagerNode == null)
		{
			return null;
		}
		// Null beans and beans already in beanNodeMap are ignored, so repeated calls for the same
		// UUID add nothing.
		if (esBean != null && !beanNodeMap.containsKey(esBean.getUUID()))
		{
			// retrieve program node
			SystemNode parentNode = SystemFile.getInstance().getProgramBeanManager().getNodeFromUUID(esBean.getProgram());
			// A stream whose program has no node yet gets no node either, and the call returns
			// null.
			if (parentNode != null)
			{
				SystemNode beanNode = createNodeFromBean(esBean);
				// The node must be attached to the program node before createMetaModelNodes,
				// because findAdapterSlotBlock climbs from it through its parents to find the
				// adapter.
				parentNode.add(beanNode);
				beanNodeMap.put(esBean.getUUID(), beanNode);
				createMetaModelNodes(esBean, beanNode);
				createFieldNodes(esBean, beanNode);
				DescriptorManager.getInstance().createDescriptorNodes(esBean, beanNode);
				// Children were attached with add directly on the nodes, so the model is told once
				// that the structure under the program node changed.
				parentNode.getTreeModel().nodeStructureChanged(parentNode);
				return beanNode;
			}
		}
		return null;
	}

	/**
	 * Method that retrieves the data path (i.e. the xpath value) of the
	 * specified node.
	 * 
	 * @param node
	 *            the SystemNode to find the xpath value
	 * @return the xpath value
	 */
	@Override
	protected String getPathFromNode(SystemNode node)
	{
		ElementaryStreamWrapper wrapper = node.getWrapper(ElementaryStreamWrapper.class);
		if (wrapper != null)
		{
			return wrapper.getBean().getPath();
		}
		// Nodes without an elementary stream wrapper fall back to the root path "/".
		return "/";
	}

	/**
	 * Utility method that creates a String that will be used as display name of
	 * the node in the explorer tree
	 * 
	 * @param esBean
	 * @return
	 */
	public String getElementaryStreamNodeDisplayString(ElementaryStreamBean esBean)
	{
		// E.g. a type whose full name is "Video" with PID 256 gives "Video PID:256".
		return esBean.getElementaryStreamType().getFullName() + " PID:" + esBean.getPid();
	}

	@Override
	protected void updateNodeInTree(SystemNode node, ElementaryStreamBean esBean)
	{
		String text = getElementaryStreamNodeDisplayString(esBean);
		node.setText(text);

		// update the wrapper
		ElementaryStreamWrapper wrapper = node.getWrapper(ElementaryStreamWrapper.class);
		if (wrapper != null)
		{
			wrapper.setBean(esBean);
		}
		// Field nodes are refreshed before reload so the reloaded subtree shows the new values.
		updateFieldNodeTexts(esBean);
		SystemFile.getInstance().getTreeModel().reload(node);
	}

	public void removeAllSystemTreeNodes()
	{
		for (SystemNode node : beanNodeMap.values())
		{
			// Removal goes through the tree model so listeners see each detach; the map is emptied
			// only afterwards.
			SystemFile.getInstance().getTreeModel().removeNodeFromParent(node);
		}
		beanNodeMap.clear();
	}

	/**
	 * 
	 * Creates the proper StatusBlockProperties for the slot
	 * 
	 * @param esBean
	 * @param node
	 */
	public void createMetaModelNodes(ElementaryStreamBean esBean, SystemNode node)
	{
		// Returns without adding anything when no ancestor carries a NetworkAdapterWrapper.
		SlotBlock slotBlock = findAdapterSlotBlock(node);
		if (slotBlock == null)
		{
			return;
		}
		String esBeanType = StreamingUriFactory.getStreamType(esBean);
		BlockProperty[] blockProperties = getStatusPropertiesForType(slotBlock, esBeanType);

		for (BlockProperty blockProperty : blockProperties)
		{
			// Each property gets a fresh visitor. The threshold branch is tested first, so a
			// property matching both types takes the threshold overload, and properties of neither
			// type are ignored.
			NodeVisitor visitor = new RainbowAddNodeVisitor(node, esBean);

			if (blockProperty instanceof ThresholdStatusBlockProperty)
			{
				ThresholdStatusBlockProperty status = (ThresholdStatusBlockProperty) blockProperty;
				visitor.accept(status);
			}
			else if (blockProperty instanceof StatusBlockProperty)
			{
				StatusBlockProperty status = (StatusBlockProperty) blockProperty;
				visitor.accept(status);
			}
		}
	}

	/**
	 * Searches the network adapter for the list of statusBlockProperties for
	 * a given prototype
	 * 
	 * @param slotBlock
	 * @param esBeanType
	 * @return
	 */
	private BlockProperty[] getStatusPropertiesForType(SlotBlock slotBlock, String esBeanType)
	{
		// Only the first entity whose prototype equals the stream type plus "-prototype" is used,
		// e.g. type "audio" matches "audio-prototype".
		InnerBlock[] entities = slotBlock.getCardBlock().getEntityBlockArray();
		BlockProperty[] properties = new BlockProperty[0];
		for (InnerBlock innerBlock : entities)
		{
			Entity entity = (Entity) innerBlock.getModel();
			if (entity.getPrototype().equals(esBeanType + "-prototype"))
			{
				List<BlockProperty> blockProperties = new ArrayList<BlockProperty>();
				// The entity's own status properties come first, followed by those of each direct
				// sub-block; deeper sub-blocks are not searched.
				for (BlockProperty property : innerBlock.getStatusProperties())
				{
					blockProperties.add(property);
				}
				for (InnerBlock subBlock : innerBlock.getSubBlockArray())
				{
					for (BlockProperty subBlockProperty : subBlock.getStatusProperties())
					{
						blockProperties.add(subBlockProperty);
					}
				}
				return blockProperties.toArray(new BlockProperty[blockProperties.size()]);
			}
		}
		// No match yields an empty array, so callers can loop over the result without a null
		// check.
		return properties;
	}

	private SlotBlock findAdapterSlotBlock(SystemNode node)
	{
		// Walks up from the given node until a node with a NetworkAdapterWrapper is found,
		// returning null at the root.
		NetworkAdapterWrapper wrapper = node.getWrapper(NetworkAdapterWrapper.class);
		if (wrapper != null)
		{
			return wrapper.getBlock();
		}
		if (node.isRoot())
		{
			return null;
		}
		else
		{
			return findAdapterSlotBlock((SystemNode) node.getParent());
		}
	}
}
