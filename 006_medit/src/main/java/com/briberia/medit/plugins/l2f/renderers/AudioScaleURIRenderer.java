/*
 * Shows an audio scale reference by the friendly name of the bean it points to, looked up through
 * the AUDIO_SCALE bean DAO. Null and empty references show blank, and other value types show
 * toString. Any failure while resolving shows the missing-reference text in red.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.icontrol.widget.audio.AudioScaleURI;
import com.briberia.medit.plugins.l2f.editors.NamedAudioScaleURI;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoderManager;

import java.awt.Color;
import java.net.URI;

public class AudioScaleURIRenderer extends DefaultCellRenderer {

    private static String REF_ERROR_MSG = JGraphEditorResources
            .getString("ReferenceMissingErrorMsg");

    @Override
    protected String convertToString(Object value) {
        String display = "";
        // The renderer is reused for every cell, so the red left by an earlier error must be reset
        // first.
        this.setForeground(Color.BLACK);
        if (value != null) {
            if ((value instanceof AudioScaleURI) || (value instanceof NamedAudioScaleURI)) {
                String uriString;
                try {
                    // Access dao to get beans
                    BeanDAO dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.AUDIO_SCALE);
                    uriString = ((AudioScaleURI) value).getUri();
                    if ((uriString != null) && !uriString.equals("")) {
                        // The string becomes a URI, then a bean UUID, then the stored bean; a
                        // malformed URI or a null bean throws and ends in the catch below.
                        display = dao.retrieve(
                                BeanURIEncoderManager.getURIEncoder().getBeanUUID(new URI(uriString)))
                                .getFriendlyName();
                    }
                } catch (Exception e) {
                    this.setForeground(Color.RED);
                    display = REF_ERROR_MSG;
                }
            } else {
                display = value.toString();
            }
        }
        return display;
    }
}
