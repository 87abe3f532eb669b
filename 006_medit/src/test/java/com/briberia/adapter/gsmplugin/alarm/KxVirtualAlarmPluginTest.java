package com.briberia.adapter.gsmplugin.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.briberia.icontrol.gsm.client.AlarmRendererTest;
import com.briberia.icontrol.gsm.client.VirtualAlarmDecomposition;
import com.briberia.icontrol.gsm.common.AlarmDescriptor;
import com.briberia.icontrol.gsm.common.AlarmDescriptorImpl;
import com.briberia.icontrol.gsm.common.AlarmImpl;
import com.briberia.icontrol.gsm.server.plugins.providers.VirtualAlarmPluginUIFactory;
import com.briberia.icontrol.gsm.server.ui.swing.AlarmTree;
import com.briberia.icontrol.gsm.server.ui.swing.VirtualAlarmBuilderPanel;
import com.briberia.medit.plugins.system.gsm.AlarmTablePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.jini.core.lookup.ServiceItem;

import org.junit.Test;

/**
 * The path of a virtual alarm: shown under the plugin's folder, kept without it; and the alarms its
 * builder takes from a folder of the GSM's alarm tree.
 */
public class KxVirtualAlarmPluginTest {

	@Test
	public void thePathIsShownUnderTheRootAndKeptWithoutIt() {
		assertArrayEquals(new String[] { "Virtual Alarms" }, KxVirtualAlarmPlugin.getValidPath(null, true));
		String[] typed = AlarmImpl.stringToPath(" Virtual Alarms / Room 1 // Fans ");
		String[] kept = KxVirtualAlarmPlugin.getValidPath(typed, false);
		assertArrayEquals(new String[] { "Room 1", "Fans" }, kept);
		assertArrayEquals(new String[] { "Virtual Alarms", "Room 1", "Fans" }, KxVirtualAlarmPlugin.getValidPath(kept, true));
		assertArrayEquals(kept, KxVirtualAlarmPlugin.getValidPath(KxVirtualAlarmPlugin.getValidPath(kept, true), false));
	}

	/** A selected folder gives the alarms of its sub-folders only once "Include sub-folders" is checked. */
	@Test
	public void aFolderGivesItsSubFoldersAlarmsOnlyWhenAsked() throws Exception {
		final AlarmDescriptor fan = new AlarmDescriptorImpl(URI.create("agent.gateway://local/fan1#state"), "Fan 1",
				new String[] { "Room 1" }, null, null, 1);
		final AlarmDescriptor power = new AlarmDescriptorImpl(URI.create("agent.gateway://local/power1#state"), "Power 1",
				new String[] { "Room 1", "Power" }, null, null, 1);
		AlarmTree tree = new AlarmTree(new ServiceItem(null, new AlarmRendererTest.RecordingGsm() {
			public AlarmDescriptor[] getAlarmDescriptors() {
				return new AlarmDescriptor[] { fan, power };
			}
		}, null));
		Builder builder = new Builder(tree);
		DefaultMutableTreeNode room = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getTree().getModel().getRoot())
				.getChildAt(0);
		tree.getTree().setSelectionPath(new TreePath(room.getPath()));

		button(builder, "Select >").doClick();
		assertEquals(Arrays.asList(fan), builder.subAlarms());
		button(builder, "Include sub-folders").doClick();
		button(builder, "Select >").doClick();
		assertEquals(Arrays.asList(fan, power), builder.subAlarms());
		tree.clean();
	}

	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A builder picking from a GSM's alarm tree, as the pane of a remote GSM does. */
	private static class Builder extends VirtualAlarmBuilderPanel {

		private static final long serialVersionUID = 1L;

		Builder(AlarmTree tree) {
			super(null, false, false);
			treePane = tree;
			currentTreePane = tree;
			init();
		}

		protected VirtualAlarmPluginUIFactory.Config getConfig() {
			VirtualAlarmPluginUIFactory.Config config = new VirtualAlarmPluginUIFactory.Config();
			config.path = KxVirtualAlarmPlugin.getValidPath(null, true);
			return config;
		}

		protected VirtualAlarmDecomposition createVirtualAlarmPanel(VirtualAlarmPluginUIFactory.Config config) {
			return new AlarmTablePanel(config, null);
		}

		protected ApplyActionListener getApplyActionListener() {
			return new ApplyActionListener(this) {
				public void actionPerformed(ActionEvent e) {
				}
			};
		}

		List<?> subAlarms() {
			return new ArrayList<Object>(selectionTable.getSubAlarms().keySet());
		}
	}
}
