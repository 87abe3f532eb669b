package com.briberia.monako.data.bean.audio;

import com.briberia.commons.converter.CSS2ColorConverter;
import com.briberia.monako.data.bean.AbstractBean;

import java.awt.Color;

import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

/**
 * Bean holding the monitoring color of an audio output.
 */
public class AudioMonitoringColorBean extends AbstractBean implements XMLSerializable {

    /**
     * A bean that is never read from XML keeps this default color and an empty output URI rather
     * than null.
     */
    private Color color = DEFAULT_COLOR;
    private String outputUri = "";


    /**
     * Returns the color for Audio Monitoring.
     *
     * @return color for Audio Monitoring
     */
    public Color getColor() {
        return color;
    }


    /**
     * Set the monitoring color.
     * This is used to display the monitoring of the output uri in the timeline.
     *
     * @param color monitoring color
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the output Uri.
     *
     * @param outputUri output uri
     */
    public void setOutputUri(String outputUri) {
        this.outputUri = outputUri;
    }

    /**
     * Returns the output Uri.
     *
     * @return the monitored output uri
     */
    public String getOutputUri() {
        return outputUri;
    }

    /**
     * Return the color following CSS2 format (ie. #AABBCC).
     *
     * @return color as string
     */
    private String getColorAsString() {
        // The color and its text form go through the same converter, so a written value is read
        // back by setColorAsText.
        return CSS2ColorConverter.colorToText(color);
    }

    /**
     * Set the color following CSS2 format (ie. #BBAACC).
     *
     * @param colorText the color as text.
     */
    private void setColorAsText(String colorText) {
        this.color = CSS2ColorConverter.textToColor(colorText);
    }

    private static final String COLOR_TAG = "color";
    public static final String OUTPUT_URI_TAG = "outputUri";
    public static final Color DEFAULT_COLOR = new Color(74, 74, 210);

    protected static final XMLFormat<AudioMonitoringColorBean> AUDIO_MONITORING_XML_FORMAT = new XMLFormat<AudioMonitoringColorBean>(AudioMonitoringColorBean.class) {
        public void read(InputElement xml, AudioMonitoringColorBean bean) throws javolution.xml.stream.XMLStreamException {
            // The shared base attributes are handled first by XML_FORMAT; the color and output URI
            // are added as attributes after them.
            XML_FORMAT.read(xml, bean);
            // A missing color attribute falls back to the default color's text form, so an older
            // document still yields a color.
            bean.setColorAsText(xml.getAttribute(COLOR_TAG, CSS2ColorConverter.colorToText(DEFAULT_COLOR)));
            bean.setOutputUri(xml.getAttribute(OUTPUT_URI_TAG, ""));
        }

        public void write(AudioMonitoringColorBean bean, OutputElement xml) throws javolution.xml.stream.XMLStreamException {
            XML_FORMAT.write(bean, xml);
            // If the color or output URI has been set to null, the attribute value written depends
            // on the converter and on Javolution.
            xml.setAttribute(COLOR_TAG, bean.getColorAsString());
            xml.setAttribute(OUTPUT_URI_TAG, bean.getOutputUri());
        }
    };
}
