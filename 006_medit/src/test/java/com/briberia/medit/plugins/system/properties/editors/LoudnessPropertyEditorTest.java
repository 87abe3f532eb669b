package com.briberia.medit.plugins.system.properties.editors;

import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;

import javax.swing.JTextField;

import org.junit.Test;

import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.medit.plugins.system.properties.PrimitivePropertyValue;

/** The loudness typed in the sheet's field. */
public class LoudnessPropertyEditorTest {

    /** A field emptied and left without Enter keeps the loudness it showed. */
    @Test
    public void anEmptiedFieldKeepsTheLoudness() {
        // The proxy gives a range of -700 to 0 and returns null for every other call. The starting
        // value -230 lies inside that range.
        MEditCalibrationProperty property = (MEditCalibrationProperty) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { MEditCalibrationProperty.class },
                (proxy, method, args) -> method.getName().equals("getMin") ? -700
                        : method.getName().equals("getMax") ? 0 : null);
        LoudnessPropertyEditor editor = new LoudnessPropertyEditor();
        PrimitivePropertyValue loudness = new PrimitivePropertyValue(property, null, "-230");
        editor.setValue(loudness);
        // The field is emptied as typing would, without Enter or focus loss.
        for (Component c : ((Container) editor.getCustomEditor()).getComponents()) {
            if (c instanceof JTextField) {
                ((JTextField) c).setText("");
            }
        }
        // assertSame: the editor must hand back the very object it was given, not a value parsed
        // from the empty text.
        assertSame(loudness, editor.getValue());
    }
}
