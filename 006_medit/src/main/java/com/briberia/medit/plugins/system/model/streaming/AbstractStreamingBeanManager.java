/*
 * Builds and refreshes the explorer-tree child nodes that show a streaming bean's annotated getter
 * values; the program and elementary stream managers below use it. createFieldNodes reflects over
 * the bean's public methods, adds one node per ExposedMethod and records node-to-method pairs in
 * fieldNodeMap under the bean's UUID. updateFieldNodeTexts later re-invokes those same methods to
 * refresh the text, so it finds nothing for a bean until createFieldNodes has run for it.
 * removeNodeFromTree and init drop entries from the shared map.
 */
package com.briberia.medit.plugins.system.model.streaming;

import com.briberia.adapters.streaming.resolver.resources.StreamingBeanFieldNameManager;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.AbstractBeanManager;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.SystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingAlarmWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingBeanWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingLabelWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.streaming.StreamingTextWrapper;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.ExposedMethod;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractStreamingBeanManager<BeanType extends Bean> extends AbstractBeanManager<BeanType>
{
	private static final Log log = LogFactory.getLog(AbstractStreamingBeanManager.class);

	/**
	 * Keyed by bean UUID; each value maps a field node to the getter whose result it displays, and
	 * a second createFieldNodes call for the same UUID replaces the earlier inner map.
	 */
	protected final Map<String, Map<SystemNode, Method>> fieldNodeMap = Collections.synchronizedMap(new HashMap<String, Map<SystemNode, Method>>());

	public AbstractStreamingBeanManager(BeanClassEnum<BeanType> beantype)
	{
		super(beantype);
	}

	@Override
	public void init()
	{
		// Clearing before super.init means any entries registered while the base initialisation
		// runs are kept.
		fieldNodeMap.clear();
		super.init();
	}

	public void clearAllBeans()
	{
		BeanDAO<BeanType> dao = getDAO();
		// A failure of the DAO clear is logged and swallowed, so callers get no signal that beans
		// remain.
		try
		{
			dao.clear();
		}
		catch (Exception e)
		{
			log.error("Unable to clear all the beans of the Manager.", e);
		}
	}

	@Override
	protected boolean removeNodeFromTree(String uuid)
	{
		// The field map entry is removed even when the tree removal fails. The result is true only
		// when both succeeded, so a bean whose node was removed but that never got field nodes
		// yields false.
		boolean removedFromTree = super.removeNodeFromTree(uuid);
		Map<SystemNode, Method> map = fieldNodeMap.remove(uuid);
		if (map != null && removedFromTree)
		{
			return true;
		}
		return false;
	}

	/**
	 * Method that creates nodes related to exposed methods of the bean.
	 * 
	 * @param bean
	 * @param beanNode
	 */
	protected void createFieldNodes(BeanType bean, SystemNode beanNode)
	{
		@SuppressWarnings("unchecked")
		Class<? extends Bean> clazz = bean.getClass();
		// getMethods returns public methods, including inherited ones, in no guaranteed order, so
		// the order of field nodes under the bean follows whatever order the JVM reports.
		Method[] methods = clazz.getMethods();

		Map<SystemNode, Method> nodeMap = new HashMap<SystemNode, Method>();
		// Counts only nodes actually inserted, so a method that throws leaves no gap in the child
		// positions.
		int index = 0;
		for (Method method : methods)
		{
			try
			{
				if (method.isAnnotationPresent(ExposedMethod.class))
				{
					ExposedMethod annotation = (ExposedMethod) method.getAnnotation(ExposedMethod.class);
					String displayName = StreamingBeanFieldNameManager.getInstance().getString(annotation.labelKey());
					String nodeName = annotation.uriFragment();

					boolean tableTextInfo = annotation.tableText();

					SystemNode node = new SystemNode(rootManagerNode.getTreeModel(), nodeName, nodeName);
					// Invoked with no arguments, so an annotated method that takes parameters
					// throws and falls into the catch below; a throw here also comes before the
					// node is inserted or mapped.
					Object returnedValue = method.invoke(bean);
					SystemElementWrapper wrapper;

					// Boolean getters become alarm nodes whose text is the label alone; every
					// other return type shows label and value, e.g. label "Rate" and value 1200
					// give "Rate: 1200".
					if (method.getReturnType() == boolean.class)
					{
						node.setText(displayName);
						wrapper = new StreamingAlarmWrapper(nodeName, bean, displayName);
					}
					else
					{
						node.setText(displayName + ": " + returnedValue);

						// wrapperType is compared with the LABEL_ENUM name to choose a label
						// wrapper; any other string gets a text wrapper.
						if (annotation.wrapperType().equals(PhysicalTypes.LABEL_ENUM.getName()))
						{
							wrapper = new StreamingLabelWrapper(nodeName, bean, displayName, tableTextInfo);
						}
						else
						{
							wrapper = new StreamingTextWrapper(nodeName, bean, displayName, tableTextInfo);
						}
					}
					node.addSystemElementWrapper(wrapper);
					// Inserted at explicit positions starting from 0, ahead of any children
					// beanNode already has.
					beanNode.insert(node, index++);

					nodeMap.put(node, method);
				}
			}
			catch (Exception e)
			{
				// methods that cannot be read are skipped
			}
		}
		// Stored even when empty, so a bean with no exposed methods still has an entry.
		fieldNodeMap.put(bean.getUUID(), nodeMap);
	}

	/**
	 * Method that updates all nodes related to the specified bean.
	 * 
	 * @param bean
	 *            affected by the modifications.
	 */
	protected void updateFieldNodeTexts(BeanType bean)
	{
		// Beans that never went through createFieldNodes have no entry and are skipped silently.
		Map<SystemNode, Method> nodeMap = fieldNodeMap.get(bean.getUUID());
		if (nodeMap != null)
		{
			for (Map.Entry<SystemNode, Method> entry : nodeMap.entrySet())
			{
				Method method = entry.getValue();
				SystemNode node = entry.getKey();
				try
				{
					ExposedMethod annotation = method.getAnnotation(ExposedMethod.class);
					Object returnedValue = method.invoke(bean);
					String displayableName = StreamingBeanFieldNameManager.getInstance().getString(annotation.labelKey());

					// The label is looked up again on every refresh rather than reused from
					// creation time.
					String newText = displayableName + ": " + returnedValue;
					node.setText(newText);
					List<SystemElementWrapper> wrappers = node.getSystemElementWrappers();
					// The passed bean may be a newer instance than the one captured at creation,
					// so every streaming wrapper on the node is repointed to it.
					for (SystemElementWrapper wrapper : wrappers)
					{
						if (wrapper instanceof StreamingBeanWrapper)
						{
							((StreamingBeanWrapper) wrapper).setBean(bean);
						}
					}

				}
				catch (Exception e)
				{
					// A failing node is logged and the loop continues with the rest.
					log.error("Unable to update field Node: " + node + " of bean: " + bean);
				}
			}
		}
	}
}
