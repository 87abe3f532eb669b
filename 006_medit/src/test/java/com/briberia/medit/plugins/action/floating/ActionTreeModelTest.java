package com.briberia.medit.plugins.action.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.briberia.medit.gui.utilities.SortedMutableTreeNode;
import com.briberia.medit.plugins.action.ActionBlock;
import com.briberia.medit.plugins.action.ActionJavaScriptData;
import com.briberia.medit.plugins.action.ActionPlugin;
import com.briberia.medit.plugins.action.CustomAction;
import com.briberia.medit.plugins.action.InvalidActionScriptException;
import com.briberia.medit.plugins.action.layout.LoadLayoutBackgroundActionModel;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.script.ActionBean;
import com.briberia.store.StoreFactory;

/**
 * The rules of the alarm-triggered actions as the Actions task keeps them, on embedded Derby
 * in a temporary folder: what is saved, listed again, refused and deleted.
 */
public class ActionTreeModelTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static final String ALARM = "agent.gateway://local/gw1#state";

	@BeforeClass
	public static void derbyStore() throws Exception {
		System.setProperty("com.briberia.store.HibernateSpecificConfig",
				"com/briberia/store/hibernatedb/util/hibernateDerbyEmbedwCaching.properties");
		System.setProperty("xindice.db.home", temp.getRoot().getAbsolutePath());
		System.setProperty("derby.stream.error.file", temp.newFile("derby.log").getAbsolutePath());
		Class.forName(ActionPlugin.class.getName());
		resetStore();
	}

	@AfterClass
	public static void resetStore() {
		StoreFactory.reinitialize();
		DAOManager.clearFactoryCache();
	}

	private static String script(String template, String block, com.briberia.medit.plugins.action.ActionModel action)
			throws Exception {
		ActionBlock actions = new ActionBlock();
		actions.setName(block);
		actions.add(action);
		ActionJavaScriptData data = new ActionJavaScriptData(template);
		data.addActionBlock(actions);
		return data.getJavaScript();
	}

	private static DefaultMutableTreeNode node(ActionTreeModel model, int i) {
		return (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model.getRoot()).getChildAt(i);
	}

	@Test
	public void actionIsSavedListedUnderItsAlarmAndDeleted() throws Exception {
		ActionTreeModel model = new ActionTreeModel();
		model.addNewAction();
		DefaultMutableTreeNode node = node(model, 0);
		ActionBean bean = (ActionBean) node.getUserObject();
		model.addAlarmToAction(new TreePath[] { new TreePath(node.getPath()) }, ALARM);
		String onMajor = script(ActionTableModel.ONMAJOR_SCRIPT, ActionTableModel.ONMAJOR_BLOCK_NAME, new CustomAction());
		bean.setOnMajorAction(new StringHolder(onMajor));
		model.validate();
		model.save();
		assertFalse(model.isModified());

		ActionTreeModel listed = new ActionTreeModel();
		ActionBean read = listed.getActionBean(ALARM);
		assertEquals("New action1", read.getFriendlyName());
		assertEquals(onMajor, read.getOnMajorAction().getString());
		listed.addNewAction();
		assertEquals("New action2", ((ActionBean) node(listed, 1).getUserObject()).getFriendlyName());

		listed.deleteActions(new TreePath[] { new TreePath(node(listed, 0).getPath()) });
		listed.save();
		assertNull(new ActionTreeModel().getActionBean(ALARM));
		assertEquals(1, DAOManager.getFactory().getBeanDAO(BeanClassEnum.ACTION_BEAN).getAllBeans().size());
	}

	/** A leaf of the actions' sorted root renamed, then added to it again, moves to its sorted place. */
	@Test
	public void renamedLeafAddedAgainMovesToItsSortedPlace() {
		SortedMutableTreeNode root = new SortedMutableTreeNode();
		DefaultMutableTreeNode first = new DefaultMutableTreeNode("Action 1");
		DefaultMutableTreeNode third = new DefaultMutableTreeNode("Action 3");
		DefaultMutableTreeNode fifth = new DefaultMutableTreeNode("Action 5");
		root.add(fifth);
		root.add(first);
		root.add(third);
		fifth.setUserObject("Action 2");
		root.add(fifth);
		assertEquals("[Action 1, Action 2, Action 3]", Collections.list(root.children()).toString());
		third.setUserObject("Action 0");
		root.add(third);
		assertEquals("[Action 0, Action 1, Action 2]", Collections.list(root.children()).toString());
	}

	@Test
	public void actionItemWithoutItsDataIsRefusedNamingActionAndEvent() throws Exception {
		ActionTreeModel model = new ActionTreeModel();
		ActionBean bean = new ActionBean("Wall alarm", null);
		bean.setOnCritical_ErrorAction(new StringHolder(script(ActionTableModel.ONCRITICAL_ERROR_SCRIPT,
				ActionTableModel.ONCRITICAL_BLOCK_NAME, new LoadLayoutBackgroundActionModel())));
		model.addAction(bean);
		try {
			model.validate();
			fail();
		} catch (InvalidActionScriptException expected) {
			assertEquals("Wall alarm - On critical/error\nSelect the layout.", expected.getMessage());
		}
	}
}
