package com.briberia.medit.plugins.source;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;

/**
 * Used to layout the channel table view.
 */
public class ChannelTableLayoutHelper {

   /**
    * Adds components to the channel table pane.
    *
    * @param container Container to add components to
    * @param selectionPanel Panel shown in the upper left
    * @param tabs Component shown in the lower left
    * @param actionPanel Panel for row actions
    * @param tableScroller Scroll pane for the channel table
    */
   public static void addComponentsToPane(Container container, JComponent selectionPanel, JComponent tabs, JComponent actionPanel, JComponent tableScroller) {
      // The same constraints object is reused; every field that differs is set again before each
      // add, since add copies the constraints.
      container.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();

      // Add 'add component' panel in upper left
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      // Column weights 0.2 and 0.8 give the table four times the extra width of the left column.
      constraints.weightx = 0.2;
      // Row weights 0.1 and 0.9 give the lower row, with tabs and table, nearly all extra height.
      constraints.weighty = 0.10;
      constraints.fill = GridBagConstraints.BOTH;
      container.add(selectionPanel, constraints);

      // Add row action component in upper-middle panel
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTH;
      constraints.weightx = 0.8;
      constraints.weighty = 0.10;
      constraints.fill = GridBagConstraints.BOTH;
      container.add(actionPanel, constraints);

      // Add tabs to lower left
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 0.2;
      constraints.weighty = 0.90;
      constraints.fill = GridBagConstraints.BOTH;
      container.add(tabs, constraints);

      // Add table on remaining panel
      constraints.gridx = 1;
      constraints.gridy = 1;
      constraints.weightx = 0.8;
      constraints.weighty = 0.90;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.fill = GridBagConstraints.BOTH;
      container.add(tableScroller, constraints);
   }
}
