/*
 * Edits a room preference by handing it to one of four shared sub-editors chosen by the
 * preference's type string: a combo box of the room's layouts for "Preset", a checkbox for
 * "useLargeCursor", and dedicated editors for "audioOut" and "timer". updateChoices stores the
 * property in a static field and then selects an editor, so it has to run before setValue; the
 * room uuid, the audio and timer choices are all read through that stored property. The
 * sub-editors, the property and the layout cache are static, so every instance shares them. Value,
 * custom editor and listener calls are forwarded to whichever sub-editor was last selected.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.renderers.SystemURIRenderer;
import com.briberia.medit.plugins.rcp.RoomNode;
import com.briberia.medit.plugins.rcp.UserNode;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreference;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * <p>Title: PreferenceEditor</p>
 * <p>Description: contains all editors for room preferences</p>
 */

public class PreferenceEditor extends AbstractPropertyEditor
        implements DynamicEditorInterface {

	static Logger logger = Logger.getLogger(PreferenceEditor.class);  

    public static final String UNRESOLVED_UUID_STRING = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
    public static final String EMPTY_STRING = JGraphEditorResources.getString("PreferenceEditor.emptyValue");
    /**
     * Layout beans of the current room keyed by their encoded bean URL; getLayouts rebuilds it on
     * every "Preset" selection and uses the keys as the combo box values.
     */
    private static Map cachedLayoutBeanMap = new Hashtable();

    public PreferenceEditor() {
    }

    /**
     * Returns null until selectEditor has picked a sub-editor, for example when the first value
     * was not a Preference or had an unrecognised type.
     */
    public Component getCustomEditor() {
        Component c = null;
        if (adapteeEditor != null) {
            c = adapteeEditor.getCustomEditor();
        }
        return c;
    }

    public Object getValue() {
        Object o = null;
        if (adapteeEditor != null) {
            o = adapteeEditor.getValue();
        }
        return o;
    }

    /**
     * The editor is chosen from the incoming value before the value is passed on, so a "Preset"
     * preference gets a freshly filled layout list. An unknown type leaves the previous sub-editor
     * in place, and it then receives the value.
     */
    public void setValue(Object object) {
        selectEditor(object);
        if (adapteeEditor != null) {
            adapteeEditor.setValue(object);
        }
    }

    public void updateChoices(Property property) {
        PreferenceEditor.property = property;
        selectEditor(property.getValue());
    }

    /**
     * Because the four sub-editors are static, a listener added through any instance is attached
     * to the editors that every instance shares, whichever one is active.
     */
    public void addPropertyChangeListener(PropertyChangeListener p) {

        layoutEditor.addPropertyChangeListener(p);

        audioOutEditor.addPropertyChangeListener(p);

        mouseEditor.addPropertyChangeListener(p);

        timerEditor.addPropertyChangeListener(p);
    }

    public void removePropertyChangeListener(PropertyChangeListener p) {

        layoutEditor.removePropertyChangeListener(p);

        audioOutEditor.removePropertyChangeListener(p);

        mouseEditor.removePropertyChangeListener(p);

        timerEditor.removePropertyChangeListener(p);
    }

    /**
     * Wraps each preference with its display text from getFriendlyName; the array length equals
     * the collection size and follows its iteration order.
     */
    private static Object[] getValuesFromPreferenceList(Collection preferenceList) {
        MEditComboBoxPropertyEditor.Value[] temp = new MEditComboBoxPropertyEditor.Value[preferenceList.size()];

        int i = 0;
        for (Iterator it = preferenceList.iterator(); it.hasNext();) {
            Preference roomPreference = (Preference) it.next();
            String friendlyName = getFriendlyName(roomPreference);
            temp[i] = new MEditComboBoxPropertyEditor.Value(roomPreference, friendlyName);
            i++;
        }

        return temp;
    }

    /**
     * @return Returns the roomUuid.
     */
    private String getRoomUuid() {
        // Only a MirandaDefaultProperty carries a bean; for any other property, or a bean that is
        // neither a UserNode nor a RoomNode, the result is null and the layout cache ends up
        // empty.
        String result = null;
        if (property instanceof MirandaDefaultProperty) {
            MirandaDefaultProperty mp = (MirandaDefaultProperty) property;
            Object bean = mp.getBean();
            if (bean instanceof UserNode) {
                result = ((UserNode) bean).getRoomUuid();
            } else if (bean instanceof RoomNode) {
                result = ((RoomNode) bean).getRoomUuid();
            }
        }
        return result;
    }

    public void selectEditor(Object obj) {
        if (obj instanceof Preference) {
            Preference preference = (Preference) obj;
            String preferenceType = preference.getType();
            if (preferenceType != null) {
                // For layouts the choice list is rebuilt from the room before the combo box
                // becomes active, so it matches the room read at this moment.
                if (preferenceType.equals("Preset")) {
                    List preferenceList = getLayouts(preference);
                    layoutEditor.setAvailableValues(getValuesFromPreferenceList(preferenceList));
                    adapteeEditor = layoutEditor;
                } else if (preferenceType.equals("useLargeCursor")) {
                    adapteeEditor = mouseEditor;
                } else if (preferenceType.equals("audioOut")) {
                    adapteeEditor = audioOutEditor;
                    // The audio and timer editors read their choices from the static property set
                    // in updateChoices.
                    audioOutEditor.updateChoices(property);
                } else if (preferenceType.equals("timer")) {
                    adapteeEditor = timerEditor;
                    timerEditor.updateChoices(property);
                }
            } else {
            	// With no type nothing is selected and the previous sub-editor stays active.
            	logger.error("No type associate to preference=" + preference);
            }
        }
    }

    private List getLayouts(Preference preference) {
        List preferenceList = new ArrayList();

        initializeLayoutBeanCache(getRoomUuid());
        // The first entry has an empty second argument, so the list always offers an empty choice
        // ahead of the room's layouts; a room with two layouts gives three entries.
        preferenceList.add(new RoomPreference(preference.getUid(), "", preference.getType(), true));

    	// Hashtable iteration order is unspecified, so the layouts after the empty entry do not
    	// follow the room's order.
    	Set entrySet = cachedLayoutBeanMap.entrySet();
        Iterator entrySetIterator = entrySet.iterator();
        while (entrySetIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entrySetIterator.next();
            String uuid = (String)entry.getKey();
            preferenceList.add(new RoomPreference(preference.getUid(), uuid, preference.getType(), true));
        }

        return preferenceList;
    }

    private static Object getLayoutBean(String url) {
        Object retVal = null;
        // Blank input and the localized empty label are rejected without a lookup; a failed lookup
        // is logged and yields null.
        if (url != null && !url.equals("") && !url.equals(PreferenceEditor.EMPTY_STRING)) {
            try {
            	// This reads the bean through its URL on each call instead of using
            	// cachedLayoutBeanMap.
            	Object uuidModel = DAOUtils.retrieveUsingUrl(url);
                retVal = uuidModel;
            } catch (Exception e) {
            	logger.error("Could not retrieve layout using url : " + url);
            }
        }
        return retVal;
    }

    /**
     * Falls back to "" for a null type, for any type other than "Preset", "audioOut" or "timer",
     * and whenever the conversion throws.
     */
    public static String getFriendlyName(Preference preference) {
        String result = "";
        String type = preference.getType();
        if (type != null) {
            try {
                String value = preference.getValue();
                if (type.equals("Preset")) {
                    if (value != null && !value.equals("")) {
                        // The cast assumes the URL points to a MultiHeadLayoutBean; a bean of
                        // another class raises a ClassCastException, which the outer catch turns
                        // into "".
                        MultiHeadLayoutBean rlb = (MultiHeadLayoutBean) getLayoutBean(value);
                        if (rlb != null) {
                            result = rlb.getFriendlyName();
                        } else {
                        	//not found
                        	if (value.equals("") || value.equals(PreferenceEditor.EMPTY_STRING)) {
                                result = value;
                            } else {
                                result = UNRESOLVED_UUID_STRING;
                            }
                        }
                    } else {
                        result = PreferenceEditor.EMPTY_STRING;
                    }
                } else if (type.equals("audioOut")) {
                    if (value != null && !value.equals("")) {
	                    result = AudioOutEditor.getFriendlyName(value);
                    } else {
                        result = PreferenceEditor.EMPTY_STRING;
                    }
                } else if (type.equals("timer")) {
                    if (value != null && !value.equals("")) {
                        result = SystemURIRenderer.convertToString2(null,value);
                    } else {
                        result = PreferenceEditor.EMPTY_STRING;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /** initialize the cache of layout beans of the room, keyed by their encoded url
     * @param roomUuid the roomUuid of the room to read
     */
    private void initializeLayoutBeanCache(String roomUuid) {
    	// Clearing first means a null room or a failed read never leaves layouts from an earlier
    	// room; if the loop throws halfway, the entries added before the failure stay.
    	cachedLayoutBeanMap.clear();

    	if( roomUuid == null ){
    		return;
    	}

    	try {
            RoomBean roomBean = (RoomBean)DAOUtils.readBean(roomUuid, BeanClassEnum.ROOM);
            List layoutBeans = new RoomZoneImpl(roomBean).getLayouts();
            for (Iterator it = layoutBeans.iterator(); it.hasNext();) {
            	MultiHeadLayoutBean rlb = (MultiHeadLayoutBean)it.next();
            	// Keys use the same URL encoding that getLayoutBean later resolves, so a chosen
            	// key can be read back as a bean.
            	String url = encodeURI(rlb.getUUID(), "MultiHeadLayoutBean");
                cachedLayoutBeanMap.put(url, rlb);
            }
        }
        catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * The class is looked up by name through BeanClassEnum and the URL is built by the shared
     * DaoUrlEncoder; a MalformedURLException reaches the caller's catch block.
     */
    private static String encodeURI(String uuid, String roomBeanClassName) throws MalformedURLException {
        return DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.getEnum(roomBeanClassName), uuid).toString();
    }

    /**
     * The sub-editor currently receiving calls; it is per instance, while the editors it can point
     * to are static.
     */
    private PropertyEditor adapteeEditor;
    private static Property property;
    private static AudioOutEditor audioOutEditor = new AudioOutEditor();
    private static MEditComboBoxPropertyEditor layoutEditor = new MEditComboBoxPropertyEditor();
    private static TimerRoomPreferenceEditor timerEditor = new TimerRoomPreferenceEditor();

    /**
     * The checkbox switches between two useLargeCursor preferences that differ only in their
     * "false" and "true" value.
     */
    private static AnyTypeAsCheckBoxPropertyEditor mouseEditor =
    new AnyTypeAsCheckBoxPropertyEditor(new RoomPreference("useLargeCursor", "false", "useLargeCursor", false),
    										  new RoomPreference("useLargeCursor", "true", "useLargeCursor", false));

    /**
     * @return Returns the property.
     */
    public static Property getProperty() {
        return property;
    }
}
