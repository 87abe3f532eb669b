package com.briberia.medit.gui.component;

import com.jgraph.editor.JGraphEditorResources;
import com.briberia.medit.gui.utilities.MEditConstants;
import com.briberia.medit.gui.utilities.MEditIconUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Implements a java tab panel information along with a icon to be shown.
 */
public class TabPanel extends JPanel
	implements ActionListener {

	public static final String m_iconFindPreviousName = "uiTabPanelFindPrevious";
	public static final String m_iconFindNextName = "uiTabPanelFindNext";
	public static final String m_labelFind = "uiTabPanelFind" + ".label";
	public static final String m_iconExpandAll = "uiTabPanelExpandAll";
	public static final String m_labelExpandAll = "uiTabPanelExpandAll" + ".label";
	public static final String m_iconCollapseAll = "uiTabPanelCollapseAll";
	public static final String m_labelCollapseAll = "uiTabPanelCollapseAll" + ".label";

	//===========================================================================
	/**
	 * Toolbar of the tab panel
	 */
	private TabPanelToolBar g_toolBar = null;

	/**
	 * Panel to hold all content
	 */
	private JPanel g_contentPane = null;

	/**
	 * The scroll pane, that is put inside the content panel
	 */
	private JScrollPane g_scrollPane = null;

	/**
	 * Label showing the name of the panel
	 */
	private JLabel g_label = null;

	/** The find button to look for an element */
	private JButton g_findButton = null;

	/** The find previous button to look for the previous element */
	private JButton g_findPreviousButton = null;

	/** The find next buton to look for the next element */
	private JButton g_findNextButton = null;

	/** The panel hosting the expand/collapse buttons */
	private JToolBar g_expandCollapsePanel = null;

	/** Button for expanding the tree */
	private JButton g_expandAll = null;

	/** Button for collapsing the tree */
	private JButton g_collapseAll = null;

	/** Tab header panel */
	private JPanel g_headerPanel = null;

	//===========================================================================
	/**
	 * Constructor.
	 *
	 * @param withExpandCollapse true if expand/collapse features should be added
	 */
	public TabPanel(boolean withExpandCollapse) {
		setLayout(new BorderLayout());

		g_headerPanel = new JPanel(new BorderLayout());
		g_headerPanel.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);

		// Tool bar of the tab
		g_toolBar = new TabPanelToolBar();
		// Hidden by default; the find buttons below exist but are not shown until a caller makes
		// the tool bar visible.
		g_toolBar.setVisible(false);
		g_headerPanel.add(g_toolBar, BorderLayout.NORTH);

		// The find button has text but no icon, while previous and next have icons with fixed
		// English tooltips.
		g_findButton = getToolBar().addButton(null, JGraphEditorResources.getString(m_labelFind), null, this);
		g_findPreviousButton = getToolBar().addButton(MEditIconUtilities.getInstance().getImage(m_iconFindPreviousName), null, "Find previous", this);
		// Previous and next start disabled; callers enable them once there is something to step
		// through.
		g_findPreviousButton.setEnabled(false);
		g_findNextButton = getToolBar().addButton(MEditIconUtilities.getInstance().getImage(m_iconFindNextName), null, "Find next", this);
		g_findNextButton.setEnabled(false);
		getToolBar().addSeparator();

		// Label of the tab
		g_label = new JLabel();
		g_label.setForeground(MEditConstants.COLOR_TABPANEL_FOREGROUND);
		g_headerPanel.add(g_label, BorderLayout.CENTER);


		// The expand and collapse buttons exist only when requested, so g_expandAll and
		// g_collapseAll stay null otherwise.
		if (withExpandCollapse) {
			// Panel holding collapse/expand buttons
			g_expandCollapsePanel = new JToolBar();
			g_expandCollapsePanel.setFloatable(false);
			g_expandCollapsePanel.setRollover(true);
			g_expandCollapsePanel.setBorder(null);
			g_expandAll = new JButton("",MEditIconUtilities.getInstance().getImage(m_iconExpandAll));
			g_expandAll.setToolTipText(JGraphEditorResources.getString(m_labelExpandAll));
			g_collapseAll = new JButton("",MEditIconUtilities.getInstance().getImage(m_iconCollapseAll));
			g_collapseAll.setToolTipText(JGraphEditorResources.getString(m_labelCollapseAll));
			g_expandAll.addActionListener(this);
			g_collapseAll.addActionListener(this);
			g_expandCollapsePanel.add(g_expandAll);
			g_expandCollapsePanel.add(g_collapseAll);
			g_headerPanel.add(g_expandCollapsePanel, BorderLayout.SOUTH);
		}
		add(g_headerPanel, BorderLayout.NORTH);

		// Content pane
		g_contentPane = new JPanel(new BorderLayout());
		g_contentPane.setBorder(MEditConstants.STANDARD_EMPTY_BORDER);

		g_scrollPane = new JScrollPane();
		g_contentPane.add(g_scrollPane, BorderLayout.CENTER);
		add(g_contentPane, BorderLayout.CENTER);

		// A small preferred size lets the surrounding layout shrink the panel freely.
		setPreferredSize(new Dimension(20,20));
	}

	//===========================================================================
	/**
	 * @return The tool bar
	 */
	public TabPanelToolBar getToolBar() {
		return g_toolBar;
	}

	/**
	 * @return The content pane
	 */
	public JPanel getContentPane() {
		return g_contentPane;
	}

	/**
	 * @return The label
	 */
	public JLabel getLabel() {
		return g_label;
	}

	/**
	 * @return The label of the tab
	 */
	public String getPanelName() {
		return getLabel().getText();
	}

	/**
	 * @param panelName Sets the name of the panel
	 */
	public void setPanelName(String panelName) {
		getLabel().setText(panelName);
	}

	/** @return Find button to look for an element */
	public JButton getFindButton() {
		return g_findButton;
	}

	/** @return Find previous button to look for the previous element */
	public JButton getFindPreviousButton() {
		return g_findPreviousButton;
	}

	/** @return Find next buton to look for the next element */
	public JButton getFindNextButton() {
		return g_findNextButton;
	}

	/**
	 * Sets the component that represents the actual content of the tab.
	 *
	 * @param component Component to add
	 */
	public void setContent(JComponent component) {
		g_scrollPane.setViewportView(component);
	}

	/**
	 * Resets the scroll bars to the beginning
	 */
	public void resetScrollBars() {
		g_scrollPane.getHorizontalScrollBar().setValue(0);
		g_scrollPane.getVerticalScrollBar().setValue(0);
	}

	/**
	 * Handles actions other than expanding or collapsing. Does nothing by default.
	 * @param ev The action event
	 */
	public void doAction(ActionEvent ev) {
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void expandAll() {
	}

	public void collapseAll() {

	}

	//===========================================================================
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
		// Compared by identity; when expand/collapse is off both fields are null and every event,
		// including find button presses, goes to doAction.
		if (ev.getSource() == g_expandAll) {
			expandAll();
		} else if (ev.getSource() == g_collapseAll) {
			collapseAll();
		} else {
			doAction(ev);
		}
	}

	public JPanel getHeaderPanel() {
		return g_headerPanel;
	}

	public void setHeaderPanel(JPanel headerPanel) {
		// Replaces only the field; the panel already added to this component stays in the layout.
		this.g_headerPanel = headerPanel;
	}
}
