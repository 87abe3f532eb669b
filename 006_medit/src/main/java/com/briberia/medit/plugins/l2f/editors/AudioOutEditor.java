/*
 * Combo-box editor that offers the audio outputs found in the system tree as RoomPreference
 * choices. Each refresh walks the tree with AudioDataOutFinder, reads each matching node's port
 * URI, prepends an empty entry and pairs every entry with a display name from getFriendlyName. The
 * choices are built in the constructor and rebuilt on every updateChoices call, so they follow the
 * current tree. The combo box is shown inside a transparent panel that serves as the editor
 * component.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.icontrol.common.gui.swings.JExtendedComboBox;
import com.briberia.medit.plugins.common.AudioDataOutFinder;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.l2f.renderers.SystemURIRenderer;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.SystemTreeModel;
import com.briberia.medit.util.Finder;
import com.briberia.medit.util.TreeModelUtility;
import com.briberia.monako.data.bean.user.RoomPreference;

import java.awt.BorderLayout;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * AudioOut editor: search all the audio datOut in the system tree and add it
 * to the list, 
 */
public class AudioOutEditor extends MEditComboBoxPropertyEditor implements DynamicEditorInterface {

    static Logger logger = Logger.getLogger(AudioOutEditor.class);

    private Finder<SystemNode> finder;
    /**
     * Resolved once when the class loads. It serves both as the display text for the empty choice
     * and as a value that getFriendlyName treats as empty.
     */
    private static final String EMPTY_STRING = JGraphEditorResources.getString("l2f.PreferenceEditor.emptyValue");

    public AudioOutEditor() {
        super();
        // The extended combo box is installed before the first load, and the panel built below
        // wraps this same box.
        setComboBox(new JExtendedComboBox());
        finder = new AudioDataOutFinder();
        updateComboBox();
        editor = new JPanel(new BorderLayout(0, 0));
        ((JPanel) editor).add("Center", comboBox);
        ((JPanel) editor).setOpaque(false);
    }

    public JComboBox getCombo() {
        return comboBox;
    }

    private SystemTreeModel getTreeModel() {
        return SystemFile.getInstance().getTreeModel();
    }

    private void updateComboBox() {
        RoomPreference[] arrayAudioOut = getAudioOutputs();
        Value[] output = getValuesFromArray(arrayAudioOut);
        setAvailableValues(output);
    }

    private RoomPreference getUri(SystemNode portNode) {
        RoomPreference entity = null;
        try {
            // The node's port data is read as an EntityInfo through its transferable under the
            // "PortData" flavor, and its URI string becomes the preference value.
            EntityInfo entityData = (EntityInfo) portNode.createTransferable().getTransferData(Flavors.getFlavor("PortData"));
            entity = new RoomPreference("audioOut", entityData.getUri().toString(), "audioOut", true);
        } catch (IOException e) {
            logger.error("Cannot the audio port URI", e);
        } catch (UnsupportedFlavorException e) {
            logger.error("Cannot the audio port URI", e);
        }
        // A failed read leaves entity null, and this empty entry keeps exactly one choice per
        // found node instead of leaving a null slot in the array.
        if (entity == null) {
            // empty
            entity = new RoomPreference("audioOut", "", "audioOut", true);
        }
        return entity;
    }

    /**
     * @return an array of available audio output uri, preceded by an empty entry
     */
    private RoomPreference[] getAudioOutputs() {
        List<SystemNode> foundedNodes = TreeModelUtility.findAll(getTreeModel(), finder);
        // The array has one slot more than the matches, for the leading empty choice, so two
        // matching nodes give an array of three.
        RoomPreference[] arrayAudioOut = new RoomPreference[foundedNodes.size() + 1];
        arrayAudioOut[0] = new RoomPreference("audioOut", "", "audioOut", true);
        for (int i = 0; i < foundedNodes.size(); i++) {
            arrayAudioOut[i + 1] = getUri(foundedNodes.get(i));
        }
        return arrayAudioOut;
    }

    /**
     * Update the combo box with the available audio outputs
     */
    public void updateChoices(Property prop) {
        updateComboBox();
    }

    private Value[] getValuesFromArray(RoomPreference[] uris) {
        Value[] output = null;
        Value v;

        if (uris != null) {
            output = new Value[uris.length];
            for (int i = 0; i < output.length; i++) {
                // The display name comes from the preference's stored URI string, so every empty
                // entry shows the resource-defined empty text.
                v = new Value(uris[i], getFriendlyName(uris[i].getValue()));
                output[i] = v;
            }
        }
        return output;
    }

    /**
     * get a friendly Name for this uri
     */
    public static String getFriendlyName(Object uriStr) {
        String friendlyName = EMPTY_STRING;
        // Null, "" and the resource empty text all fall back to EMPTY_STRING; any other value is
        // rendered by SystemURIRenderer with a null first argument.
        if (uriStr != null && !uriStr.equals(EMPTY_STRING) && !uriStr.equals("")) {
            //  ex UDID:11aa22bb, EQUIPMENT_NAME
            friendlyName = SystemURIRenderer.convertToString2(null, uriStr);
        }
        return friendlyName;
    }
}
