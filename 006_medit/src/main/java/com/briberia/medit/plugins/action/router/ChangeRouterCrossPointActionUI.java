/*
 * Builds a Swing form with four labelled combo boxes for router, source, destination and level,
 * laid out as a compact grid. The router list comes from the currently open system document.
 * Picking a router pushes it into the model, and updateCombos then rebuilds the source,
 * destination and level lists from that router. Source and destination appear as one-based
 * numbers: the listeners subtract one before storing, and updateCombos adds one back when
 * selecting. Focus on any combo shows that combo's action command as the description, and losing
 * focus restores the general description.
 */
package com.briberia.medit.plugins.action.router;

import com.briberia.icontrol.routers.configurator.LogicalLevelData;
import com.briberia.medit.plugins.action.ActionUI;
import com.briberia.medit.plugins.common.SpringUtilities;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemTaskPlugin;
import com.briberia.medit.plugins.system.model.ICLogicalRouter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SpringLayout;

public class ChangeRouterCrossPointActionUI extends ActionUI implements FocusListener  {
	private ChangeRouterCrossPointActionModel model = null;
    private JComboBox cmbRouters = null;
    private JComboBox cmbSource = null;
    private JComboBox cmbDestination = null;
    private JComboBox cmbLevel = null;

    public ChangeRouterCrossPointActionUI(final ChangeRouterCrossPointActionModel model) {
        super(new SpringLayout());
        this.model = model;

        // The current document is cast to SystemFile, so the form expects a system document to be
        // open when it is built.
        SystemFile systemDoc = (SystemFile) SystemTaskPlugin.getSystemDocumentTracker().getCurrentDocument();

        cmbRouters  = new JComboBox(systemDoc.getLogicalRouters().toArray());
        cmbRouters.setRenderer(new RouterRenderer());
        cmbSource = new JComboBox();
        cmbDestination = new JComboBox();
        cmbLevel = new JComboBox();
        cmbLevel.setRenderer(new LevelRenderer());

        // Clearing the selection before any listener is attached means construction does not push
        // a router into the model.
        cmbRouters.setSelectedIndex(-1);
        cmbRouters.setActionCommand("changeRouterCrossPointAction.routerSelected");
        cmbRouters.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // setRouter may reset the model's level id to the new router's first level.
                // updateCombos then rebuilds the dependent lists to match.
                ChangeRouterCrossPointActionUI.this.model.setRouter((ICLogicalRouter)cmbRouters.getSelectedItem());
                updateCombos();
            }
        });
        cmbRouters.addFocusListener(this);
        cmbSource.setActionCommand("changeRouterCrossPointAction.sourceSelected");
        cmbSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if (cmbSource.getSelectedItem() != null){
                	// The lists show one-based numbers, so choosing 5 stores source index 4.
                	ChangeRouterCrossPointActionUI.this.model.setParam_source(((Integer)cmbSource.getSelectedItem()).intValue()-1);
            	}
            }
        });
        cmbSource.addFocusListener(this);
        cmbDestination.setActionCommand("changeRouterCrossPointAction.destinationSelected");
        cmbDestination.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if (cmbDestination.getSelectedItem() != null){
                	ChangeRouterCrossPointActionUI.this.model.setParam_dest(((Integer)cmbDestination.getSelectedItem()).intValue()-1);
            	}
            }
        });
        cmbDestination.addFocusListener(this);
        cmbLevel.setActionCommand("changeRouterCrossPointAction.levelSelected");
        cmbLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if (cmbLevel.getSelectedItem() != null){
                	// The level combo holds LogicalLevelData objects, and the model receives the
                	// selected level's id rather than its position.
                	LogicalLevelData selectedLevel = (LogicalLevelData)cmbLevel.getSelectedItem();
                	ChangeRouterCrossPointActionUI.this.model.setParam_level(selectedLevel.getLevelId());
            	}
            }
        });
        cmbLevel.addFocusListener(this);

        add(new JLabel(getString("changeRouterCrossPointAction.routerLabel")));
        add(cmbRouters);
        add(new JLabel(getString("changeRouterCrossPointAction.sourceLabel")));
        add(cmbSource);
        add(new JLabel(getString("changeRouterCrossPointAction.destinationLabel")));
        add(cmbDestination);
        add(new JLabel(getString("changeRouterCrossPointAction.levelLabel")));
        add(cmbLevel);
        // Syncs the form with any router already in the model, so an existing action reopens with
        // its values shown. With no router, the three dependent combos stay disabled and empty.
        updateCombos();

        // Four rows of two columns match the eight components added above, each a label followed
        // by its combo.
        SpringUtilities.makeCompactTableGrid(this, 4, 2, 5, 5, 5, 5);
        setDescription("changeRouterCrossPointAction.actionDescription");
    }

    private void updateCombos() {
        boolean routerIsSelected = (model.getRouter() != null);

        cmbSource.setEnabled(routerIsSelected);
        cmbLevel.setEnabled(routerIsSelected);
        cmbDestination.setEnabled(routerIsSelected);

        if (routerIsSelected) {
            // Keeps the router combo showing the model's router, for example when the router was
            // set before this form was built.
            cmbRouters.setSelectedItem(model.getRouter());
            // Fresh models replace the old lists each time, so a router with 3 sources offers 1, 2
            // and 3.
            cmbSource.setModel(new DefaultComboBoxModel(createArray(model.getRouter().getNbSources(),1)));
            cmbDestination.setModel(new DefaultComboBoxModel(createArray(model.getRouter().getNbDestinations(),1)));
            cmbLevel.setModel(new DefaultComboBoxModel(model.getRouter().getLevels().toArray()));

            // Selecting the stored value plus one restores the saved choice. On a non-editable
            // JComboBox a value that is not in the new list is ignored, so the combo stays as it
            // was and the model keeps its stored index.
            cmbSource.setSelectedItem(new Integer(model.getParam_source()+1));
            cmbDestination.setSelectedItem(new Integer(model.getParam_dest()+1));
            // The level is looked up by the stored level id, not by position in the list.
            cmbLevel.setSelectedItem(model.getRouter().getLevel(model.getParam_level()));
        }
    }

    private Integer[] createArray(int max, int begin) {
        // Fills max consecutive values starting at begin; createArray(3, 1) gives {1, 2, 3}, and
        // max 0 gives an empty array.
        Integer[] array = new Integer[max];
        for(int v =0; v<array.length; v++){
            array[v]= new Integer(v+begin);
        }
        return array;
    }
    
    public void focusGained(FocusEvent e) {
        JComboBox source = (JComboBox)e.getSource();
        // Each combo's action command doubles as the resource key for its description text.
        setDescription(source.getActionCommand());
    }

    public void focusLost(FocusEvent e) {
        setDescription("changeRouterCrossPointAction.actionDescription");
    }
    
	public class LevelRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// A null value, such as the empty selection, renders as blank text instead of failing
			// the cast.
			String itemLabel = "";

			if (value == null) {
			} else {
				itemLabel = ((LogicalLevelData) value).getLevelName();
			}

			return super.getListCellRendererComponent(list, itemLabel, index,	isSelected, cellHasFocus);
		}
	}
	
	public class RouterRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			String itemLabel = "";

			if (value == null) {
			} else {
				// The router is displayed by its name; the combo still holds the ICLogicalRouter
				// object.
				itemLabel = ((ICLogicalRouter) value).getName();
			}

			return super.getListCellRendererComponent(list, itemLabel, index,	isSelected, cellHasFocus);
		}
	}
    
}
