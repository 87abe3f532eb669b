/*
 * Renders JTable header cells that can show an icon, text or both, centred and styled like the
 * table's own header. Callers wrap an icon and label with createValue and set the result as a
 * column's header value. getTableCellRendererComponent unpacks that wrapper; any other value is
 * shown as its toString text with no icon.
 */
package com.briberia.icontrol.common.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

public class IconTableHeaderRenderer extends DefaultTableCellRenderer
{
    public Object createValue(Icon icon, String text, boolean showIconName)
    {
        return new HeaderValue(icon, text, showIconName);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (table != null)
        {
            JTableHeader header = table.getTableHeader();
            if (header != null)
            {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
        }
        Icon icon;
        String text;
        if (value instanceof HeaderValue)
        {
            HeaderValue realValue = (HeaderValue) value;
            icon = realValue.icon;
            // When the name is hidden the text is null, so only the icon shows.
            text = realValue.showName ? realValue.text : null;
        }
        else
        {
            icon = null;
            // A null value gives an empty label rather than the text "null".
            text = value == null ? "" : value.toString();
        }
        setIcon(icon);
        setText(text);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(SwingConstants.CENTER);
        return this;
    }

    private static class HeaderValue
    {
        Icon icon;

        String text;

        boolean showName;

        public HeaderValue(Icon icon, String text, boolean showIconName)
        {
            this.icon = icon;
            this.text = text;
            this.showName = showIconName;
        }

        /**
         * Lets code that reads the header value as a string still get the label, even when it is
         * hidden in the cell.
         */
        public String toString()
        {
            return text;
        }
    }
}
