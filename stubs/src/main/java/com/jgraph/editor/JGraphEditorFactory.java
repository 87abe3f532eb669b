/*
 * Stand-in for the JGraphEditor framework class of the same name (not served by any registry),
 * written from its callers in 006_medit: builds menus, toolbars, toolboxes, popups, graphs and
 * diagram panes from nodes of the UI configuration, and calls its named factory methods.
 */
package com.jgraph.editor;

import java.awt.Component;
import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.jgraph.JGraph;
import org.jgraph.graph.GraphLayoutCache;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.jgraph.editor.factory.JGraphEditorDiagramPane;
import com.jgraph.editor.factory.JGraphEditorFactoryMethod;
import com.jgraph.editor.factory.JGraphEditorToolbox;
import com.jgraph.pad.graph.JGraphpadGraph;

public class JGraphEditorFactory {

	public static final String NODENAME_MENU = "menu";

	public static final String NODENAME_ITEM = "item";

	public static final String NODENAME_SEPARATOR = "separator";

	protected JGraphEditorKit kit;

	protected Map methods = new HashMap();

	public JGraphEditorKit getKit() {
		return kit;
	}

	public void setKit(JGraphEditorKit kit) {
		this.kit = kit;
	}

	/** Registers the method under its name, replacing a method of the same name. */
	public void addMethod(JGraphEditorFactoryMethod method) {
		methods.put(method.getName(), method);
	}

	public JGraphEditorFactoryMethod getMethod(String name) {
		return (name != null) ? (JGraphEditorFactoryMethod) methods.get(name) : null;
	}

	public Component executeMethod(String name) {
		return executeMethod(name, null);
	}

	/** Returns the component made by the named method, or null if there is no such method. */
	public Component executeMethod(String name, Node configuration) {
		JGraphEditorFactoryMethod method = getMethod(name);
		return (method != null) ? method.createInstance(configuration) : null;
	}

	/** Returns the key attribute of the node, or null. */
	public String getKey(Node node) {
		return JGraphEditorSettings.getAttributeValue(node, "key");
	}

	public String getString(String key) {
		return JGraphEditorResources.getString(key);
	}

	public JGraphEditorAction getAction(String name) {
		return (kit != null && name != null) ? kit.getAction(name) : null;
	}

	public JGraphEditorTool getTool(String name) {
		return (kit != null && name != null) ? kit.getTool(name) : null;
	}

	public JMenuBar createMenuBar(Node configuration) {
		JMenuBar menuBar = new JMenuBar();
		configureMenuBar(menuBar, configuration);
		return menuBar;
	}

	public JPopupMenu createPopupMenu(Node configuration) {
		JPopupMenu popup = new JPopupMenu();
		configureMenuBar(popup, configuration);
		return popup;
	}

	/** Adds the menus, items and separators that the children of the node describe. */
	protected void configureMenuBar(Container menu, Node configuration) {
		NodeList list = (configuration != null) ? configuration.getChildNodes() : null;
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Node n = list.item(i);
			String key = getKey(n);
			if (n.getNodeName().equals(NODENAME_MENU)) {
				JMenu submenu = new JMenu();
				configureAbstractButton(submenu, key);
				configureMenuBar(submenu, n);
				menu.add(submenu);
			} else if (n.getNodeName().equals(NODENAME_ITEM) && getAction(key) != null) {
				Action action = getAction(key);
				JMenuItem item = getAction(key).isToggleAction() ? new JCheckBoxMenuItem() : new JMenuItem();
				configureActionItem(item, action);
				menu.add(item);
			} else if (n.getNodeName().equals(NODENAME_SEPARATOR) && menu instanceof JMenu) {
				((JMenu) menu).addSeparator();
			} else if (n.getNodeName().equals(NODENAME_SEPARATOR) && menu instanceof JPopupMenu) {
				((JPopupMenu) menu).addSeparator();
			}
		}
	}

	/** Builds a toolbar: the component of a key that names a factory method, else a button per action key, and separators. */
	public JToolBar createToolBar(Node configuration) {
		JToolBar toolbar = new JToolBar();
		NodeList list = (configuration != null) ? configuration.getChildNodes() : null;
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Node n = list.item(i);
			String key = getKey(n);
			JGraphEditorAction action = getAction(key);
			if (getMethod(key) != null) {
				Component c = executeMethod(key, n);
				if (c != null) {
					toolbar.add(c);
				}
			} else if (action != null) {
				AbstractButton button = action.isToggleAction() ? new JToggleButton() : new JButton();
				configureActionItem(button, action);
				toolbar.add(button);
			} else if (n.getNodeName().equals(NODENAME_SEPARATOR)) {
				toolbar.addSeparator();
			}
		}
		return toolbar;
	}

	/** Builds a toolbox with a button for each child whose key names a tool. */
	public JGraphEditorToolbox createToolbox(Node configuration) {
		JGraphEditorToolbox toolbox = new JGraphEditorToolbox();
		NodeList list = (configuration != null) ? configuration.getChildNodes() : null;
		for (int i = 0; list != null && i < list.getLength(); i++) {
			JGraphEditorTool tool = getTool(getKey(list.item(i)));
			if (tool != null) {
				AbstractButton button = createToolboxButton(tool);
				toolbox.add(button);
				if (toolbox.getSelectionTool() == null) {
					button.setSelected(true);
					toolbox.setSelectionTool(tool);
					toolbox.setDefaultButton(button);
				}
			}
		}
		return toolbox;
	}

	/** Returns a toggle button that makes the tool current in its toolbox. */
	public AbstractButton createToolboxButton(final JGraphEditorTool tool) {
		final JToggleButton button = new JToggleButton();
		configureAbstractButton(button, tool.getName());
		button.addActionListener(e -> {
			if (button.getParent() instanceof JGraphEditorToolbox) {
				((JGraphEditorToolbox) button.getParent()).setSelectionTool(tool);
			}
		});
		return button;
	}

	public void configureActionItem(AbstractButton button, Action action) {
		button.setAction(action);
		configureAbstractButton(button, (String) action.getValue(Action.ACTION_COMMAND_KEY));
	}

	/** Sets text, tooltip, mnemonic, icon and accelerator from the resources prefix.label etc. */
	protected void configureAbstractButton(AbstractButton button, String prefix) {
		String label = getString(prefix + ".label");
		if (label != null) {
			button.setText(label);
		}
		String tooltip = getString(prefix + ".tooltip");
		if (tooltip != null) {
			button.setToolTipText(tooltip);
		}
		String mnemonic = getString(prefix + ".mnemonic");
		if (mnemonic != null && mnemonic.length() > 0) {
			button.setMnemonic(mnemonic.charAt(0));
		}
		ImageIcon icon = JGraphEditorResources.getImage(getString(prefix + ".icon"));
		if (icon != null) {
			button.setIcon(icon);
		}
		String shortcut = getString(prefix + ".shortcut");
		if (shortcut != null && button instanceof JMenuItem && !(button instanceof JMenu)) {
			((JMenuItem) button).setAccelerator(KeyStroke.getKeyStroke(shortcut));
		}
	}

	public JGraph createGraph(GraphLayoutCache cache) {
		return new JGraphpadGraph(cache);
	}

	public JGraphEditorDiagramPane createDiagramPane(JGraphEditorDiagram diagram) {
		return new JGraphEditorDiagramPane(diagram, createGraph(diagram.getGraphLayoutCache()));
	}

	public JScrollPane createScrollPane(Component component) {
		return new JScrollPane(component);
	}
}
