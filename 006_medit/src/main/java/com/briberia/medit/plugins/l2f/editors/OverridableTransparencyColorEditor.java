/*
 * Property editor for OverridableTransparencyColor values: a ColorRenderer swatch beside a button
 * that opens an AdvancedColorChooser dialog. The chosen color replaces the held one, is shown in
 * the swatch and is reported through a property change; selectNull clears it the same way.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.JGraphpad;
import com.l2fprod.common.beans.editor.ColorPropertyEditor;
import com.l2fprod.common.beans.editor.FilePropertyEditor;
import com.l2fprod.common.swing.PercentLayout;
import com.l2fprod.common.util.ResourceManager;
import com.briberia.icontrol.widget.alarm.OverridableTransparencyColor;
import com.briberia.medit.MEdit;
import com.briberia.medit.gui.component.AdvancedColorChooser;
import com.briberia.medit.plugins.l2f.renderers.ColorRenderer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * An editor for colors.
 */
public class OverridableTransparencyColorEditor extends ColorPropertyEditor {

  //
  // Private variables
  //
  private ColorRenderer label;
  private OverridableTransparencyColor color;
  private JButton button;

  //
  // Constructor
  //
  public OverridableTransparencyColorEditor() {
    // The "*" constraint lets the swatch take the space left beside the button in the
    // PercentLayout.
    editor = new JPanel(new PercentLayout(0, 0));
    ((JPanel) editor).add("*", label = new ColorRenderer());
    label.setOpaque(false);
    ((JPanel) editor).add(button = new JButton());
    button.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent event) {
        selectColor();
      }
    });
    ((JPanel) editor).setOpaque(false);
  }

  //
  // PropertyEditor
  //
  public void setValue(final Object value) {
    // Any value that is not an OverridableTransparencyColor fails the cast; null is accepted.
    color = (OverridableTransparencyColor) value;
    label.setValue(color);
  }

  public Object getValue() {
    return color;
  }

  //
  // Color selection
  //
  protected void selectColor() {
    final String title = ResourceManager.all(FilePropertyEditor.class).getString("ColorPropertyEditor.title");
    // The dialog is parented to the main window stored in the editor settings and starts from the
    // current color.
    final Frame parentFrame = (Frame) MEdit.editor.getSettings().getObject(JGraphpad.KEY_MAINWINDOW);
    final OverridableTransparencyColor selection = AdvancedColorChooser.showDialog(parentFrame, title, color);

    // A null result leaves the color unchanged and fires nothing.
    if (selection != null) {
      final OverridableTransparencyColor oldValue = color;
      final OverridableTransparencyColor newValue = selection;
      label.setValue(newValue);
      color = newValue;
      firePropertyChange(oldValue, newValue);
    }
  }

  protected void selectNull() {
    final OverridableTransparencyColor oldValue = color;
    label.setValue(null);
    color = null;
    firePropertyChange(oldValue, null);
  }
}
