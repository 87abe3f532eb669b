/*
 * Formats float cell values through one reused JFormattedTextField, whose formatter uses the
 * default number format from NumberConverters.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.l2fprod.common.util.converter.NumberConverters;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class FloatPropertyRenderer extends DefaultCellRenderer {

    private JFormattedTextField ff = new JFormattedTextField(getDefaultValue());

    public FloatPropertyRenderer() {
        super();
        NumberFormat format = NumberConverters.getDefaultFormat();
        ff.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(format)));

    }

    @Override
    protected String convertToString(Object value) {
        // checks if the value is a Float
        if (value instanceof Float) {
            Float f = (Float) value;
            // A Float goes in as plain text, so its toString form such as "1.5" is what comes
            // back; any other value, null included, is replaced by 0 and formatted through the
            // number formatter.
            ff.setText(f.toString());
        } else {
            Float f = (Float) getDefaultValue();
            ff.setValue(f);
        }
        return ff.getText();
    }

    private Object getDefaultValue() {
        return new Float(0);
    }

}
