package com.briberia.medit.plugins.source;

import com.briberia.medit.plugins.system.SystemHelper;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;

/**
 * Custom cell editor for the channel table.
 */
public class ChannelTableCellEditor extends DefaultCellEditor implements TableCellEditor {

   // Logger
   //=======
   static Logger logger = Logger.getLogger(ChannelTableCellEditor.class);

   /**
    * Creates a new cell editor.
    */
   public ChannelTableCellEditor() {
      super(new JTextField());
      // Remove text field border
      getTextField().setBorder(new EmptyBorder(0, 0, 0, 0));
      // Two clicks are needed to start editing, so a single click only selects the cell.
      setClickCountToStart(2);
   }

   /**
    * Gets the editor component cast as a text field.
    *
    * @return Returns the editor component
    */
   private JTextField getTextField() {
      // The cast holds because the constructor always passes a JTextField to the superclass, which
      // keeps it as the editor component.
      return (JTextField) editorComponent;
   }

   /*
    * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
    * java.lang.Object, boolean, int, int)
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                int rowIndex, int vColIndex) {
      String valueStr;
      if (value == null) {
         valueStr = "";
      } else {
         valueStr = value.toString();
      }
      // Convert static URI to friendly name
      if (SystemHelper.isStaticUri(valueStr)) {
         valueStr = SystemHelper.getFriendlyName(valueStr);
      }
      getTextField().setText(valueStr);

      return getTextField();
   }

   /*
    * @see javax.swing.DefaultCellEditor#getCellEditorValue()
    */
   public Object getCellEditorValue() {
      String uri = getTextField().getText().trim();
      // Text without a scheme is taken as a name and wrapped as a static URI, so an empty or
      // trimmed entry still yields a URI rather than plain text.
      if (!SystemHelper.containsScheme(uri)) {
         uri = SystemHelper.makeStaticUri(uri);
      }
      return uri;
   }
}
