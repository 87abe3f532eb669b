/*
 * Places program beans in the explorer tree, each under the node of its stream source, and fills
 * every program node with its elementary streams, annotated field nodes and descriptor nodes.
 * addNodesFromBean reads the stream source through the DAO layer and finds that source's node
 * through the stream source manager. It then calls createChildNodes, which loads the streams
 * stored under the program's path and hands each to the ElementaryStreamBeanManager.
 * updateNodeInTree refreshes text, wrapper and field nodes from a newer bean, and
 * removeAllSystemTreeNodes detaches every program node.
 */
package com.briberia.medit.plugins.system.model.streaming;

import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.ClusterWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.ProgramWrapper;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.ElementaryStreamBean;
import com.briberia.monako.data.bean.streaming.ProgramBean;
import com.briberia.monako.data.bean.streaming.StreamSourceBean;
import com.briberia.medit.util.BeanComparator;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ProgramBeanManager extends AbstractStreamingBeanManager<ProgramBean>
{
	private static final Logger log = Logger.getLogger(ProgramBeanManager.class);

	private static final String PROGRAM_MANAGER_LABEL = "Programs";

	public ProgramBeanManager()
	{
		super(BeanClassEnum.PROGRAM_BEAN);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SystemNode addNodesFromBean(ProgramBean programBean)
	{
		if (rootManagerNode == null)
		{
			return null;
		}
		// Null beans, UUIDs already present in beanNodeMap and programs numbered 0 are never given
		// a node.
		if (programBean != null && !beanNodeMap.containsKey(programBean.getUUID()) && programBean.getNumber() != 0)
		{
			String streamSourceUUID = programBean.getStreamSource();
			BeanDAO<StreamSourceBean> streamSourceDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.STREAM_SOURCE_BEAN);
			StreamSourceBean streamSourceBean = null;
			try
			{
				// A DAO failure or a missing stream source is logged and ends the call with null,
				// leaving the program out of the tree.
				streamSourceBean = streamSourceDAO.retrieve(streamSourceUUID);
			}
			catch (DAOException e)
			{
				log.error("Database exception while trying to retreive StreamSourceBean", e);
				return null;
			}
			catch (NotFoundException e)
			{
				log.warn("Stream Source Bean not found in the database.", e);
				return null;
			}
			SystemNode parentNode = SystemFile.getInstance().getStreamSourceBeanManager().getNodeFromUUID(streamSourceBean.getUUID());
			// A stream source without a node of its own leaves the program unplaced, and the call
			// returns null.
			if (parentNode != null)
			{
				SystemNode beanNode = createNodeFromBean(programBean);
				parentNode.add(beanNode);
				// The node is attached and registered before createChildNodes, whose streams look
				// up their parent by this program's UUID through getNodeFromUUID.
				beanNodeMap.put(programBean.getUUID(), beanNode);
				createChildNodes(programBean);
				createFieldNodes(programBean, beanNode);
				DescriptorManager.getInstance().createDescriptorNodes(programBean, beanNode);
				// One structure-change event on the source node covers the program node and
				// everything added beneath it with add.
				parentNode.getTreeModel().nodeStructureChanged(parentNode);
				return beanNode;
			}
		}
		return null;
	}

	private void createChildNodes(ProgramBean programBean)
	{
		// Streams are fetched by the program's path, e.g. UUID "p1" gives "/p1".
		String path = "/" + programBean.getUUID();
		BeanDAO<ElementaryStreamBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ELEMENTARY_STREAM_BEAN);
		try
		{
			List<ElementaryStreamBean> esBeans = dao.retrieveFromPath(path);
			ElementaryStreamBeanManager manager = SystemFile.getInstance().getElementaryStreamBeanManager();
			for (ElementaryStreamBean esBean : esBeans)
			{
				// Each stream goes through the elementary stream manager, which skips streams
				// already placed or whose program node it cannot find.
				manager.addNodesFromBean(esBean);
			}
		}
		catch (DAOException e)
		{
			// A DAO failure is logged and leaves the program node without stream children.
			log.error("Database exception while trying to retreive ElementaryStreamBean list for path '" + path + "'", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected SystemNode createNodeFromBean(ProgramBean programBean)
	{
		SystemNode programNode = new SystemNode(rootManagerNode.getTreeModel(), getProgramNodeDisplayString(programBean));
		ProgramWrapper programNodeWrapper = new ProgramWrapper(programNode, programBean);
		programNode.addSystemElementWrapper(programNodeWrapper);
		return programNode;
	}

	@Override
	protected SystemNode createRootNode()
	{
		// Retrieve the Root Node in the system tree
		SystemNode rootNode = (SystemNode) SystemFile.getInstance().getTreeModel().getRoot();
		// Checks if the ProgramBean Manager should go into an existing Cluster
		// in the Root Node.
		int count = rootNode.getChildCount();
		SystemNode node;
		// Only the first root child with a ClusterWrapper receives the folder-flagged manager
		// node.
		for (int i = 0; i < count; i++)
		{
			node = (SystemNode) rootNode.getChildAt(i);
			List<SystemElementWrapper> wrappers = node.getSystemElementWrappers();
			for (SystemElementWrapper wrapper : wrappers)
			{
				if (wrapper instanceof ClusterWrapper)
				{
					SystemNode programBeanManagerRoot = new SystemNode(rootNode.getTreeModel(), PROGRAM_MANAGER_LABEL)
					{
						@Override
						public boolean isFolder()
						{
							return true;
						}
					};
					SystemFile.getInstance().getTreeModel().insertNodeInto(programBeanManagerRoot, node, node.getChildCount());
					return programBeanManagerRoot;
				}
			}
		}
		// No cluster is found, the ProgramBean manager root will be added to
		// the current root
		SystemNode managerNode = new SystemNode(rootNode.getTreeModel(), PROGRAM_MANAGER_LABEL);
		SystemFile.getInstance().getTreeModel().insertNodeInto(managerNode, rootNode, rootNode.getChildCount());
		return managerNode;
	}

	@Override
	protected List<ProgramBean> getBeans()
	{
		// Sorted in place with BeanComparator.
		List<ProgramBean> beans = getDAO().getAllBeans();
		Collections.sort(beans, new BeanComparator());
		return beans;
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
		ProgramWrapper wrapper = node.getWrapper(ProgramWrapper.class);
		if (wrapper != null)
		{
			return wrapper.getBean().getPath();
		}
		// Falls back to "/" when the node carries no ProgramWrapper.
		return "/";
	}

	/**
	 * Utility method that creates a String that will be used as display name of
	 * the node in the explorer tree
	 * 
	 * @param programBean
	 * @return
	 */
	public String getProgramNodeDisplayString(ProgramBean programBean)
	{
		// E.g. number 3, name "News" and PID 100 give "Program 3 (News) PID:100".
		return "Program " + programBean.getNumber() + " (" + programBean.getName() + ")" + " PID:" + programBean.getPid();
	}

	public void removeAllSystemTreeNodes()
	{
		for (SystemNode node : beanNodeMap.values())
		{
			// Detached through the tree model so listeners are notified; beanNodeMap is cleared
			// once all nodes are removed.
			SystemFile.getInstance().getTreeModel().removeNodeFromParent(node);
		}
		beanNodeMap.clear();
	}

	@Override
	protected void updateNodeInTree(SystemNode node, ProgramBean programBean)
	{
		String text = getProgramNodeDisplayString(programBean);
		node.setText(text);

		// update the wrapper
		ProgramWrapper wrapper = node.getWrapper(ProgramWrapper.class);
		if (wrapper != null)
		{
			wrapper.setBean(programBean);
		}
		// Field nodes are refreshed before reload(node) so the redrawn subtree shows current
		// values.
		updateFieldNodeTexts(programBean);
		SystemFile.getInstance().getTreeModel().reload(node);
	}
}
