/*
 * Edits Preference values in a property sheet by handing each value to one of four shared delegate
 * editors, chosen by the preference's type. updateChoices stores the selected property in a static
 * field and then selects the delegate; setValue selects again and then forwards the value, so the
 * delegate in use always reflects the last known-type preference seen. For "Preset" preferences
 * the room UUID is taken from the property's UserNode or RoomNode bean. That room's layouts are
 * loaded into a static cache keyed by encoded bean URI and offered as an empty entry followed by
 * one entry per layout, sorted by friendly name. getFriendlyName turns a stored preference value
 * into display text for each type.
 */
package com.briberia.medit.plugins.rcp.editors;

import com.jgraph.editor.JGraphEditorResources;
import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.persistence.dao.plugs.roomset.RoomZoneImpl;
import com.briberia.medit.persistence.data.RoomZone;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.AnyTypeAsCheckBoxPropertyEditor;
import com.briberia.medit.plugins.l2f.editors.AudioOutEditor;
import com.briberia.medit.plugins.l2f.editors.DynamicEditorInterface;
import com.briberia.medit.plugins.l2f.editors.MEditComboBoxPropertyEditor;
import com.briberia.medit.plugins.l2f.editors.TimerRoomPreferenceEditor;
import com.briberia.medit.plugins.l2f.renderers.SystemURIRenderer;
import com.briberia.medit.plugins.rcp.RoomNode;
import com.briberia.medit.plugins.rcp.UserNode;
import com.briberia.medit.util.BeanFriendlyNameComparator;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.MultiHeadLayoutBean;
import com.briberia.monako.data.bean.room.RoomBean;
import com.briberia.monako.data.bean.user.Preference;
import com.briberia.monako.data.bean.user.RoomPreference;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PreferenceEditor extends AbstractPropertyEditor implements DynamicEditorInterface {

   static Logger logger = Logger.getLogger(PreferenceEditor.class);

   /**
    * Shown by getFriendlyName when a Preset URL is neither empty nor EMPTY_STRING and resolves to
    * no layout bean.
    */
   public static final String UNRESOLVED_UUID_STRING = JGraphEditorResources.getString("ReferenceMissingErrorMsg");
   /**
    * Display text for an unset value; getLayoutBean also treats a URL equal to it like an empty
    * URL and skips the lookup.
    */
   public static final String EMPTY_STRING = JGraphEditorResources.getString("PreferenceEditor.emptyValue");

   // shared by all instances of this editor
   private static Map<String, MultiHeadLayoutBean> cachedLayoutBeanMap = new Hashtable<>();
   private static AudioOutEditor audioOutEditor = new AudioOutEditor();
   private static MEditComboBoxPropertyEditor layoutEditor = new MEditComboBoxPropertyEditor();
   private static TimerRoomPreferenceEditor timerEditor = new TimerRoomPreferenceEditor();
   /**
    * Check box delegate for "useLargeCursor", switching between two RoomPreference values whose
    * value strings are "false" and "true".
    */
   private static AnyTypeAsCheckBoxPropertyEditor mouseEditor = new AnyTypeAsCheckBoxPropertyEditor(new RoomPreference("useLargeCursor", "false", "useLargeCursor", false), new RoomPreference("useLargeCursor", "true", "useLargeCursor", false));
/**
 * Null until selectEditor sees a Preference of a known type; after that it keeps the last chosen
 * delegate until another known type replaces it.
 */
private PropertyEditor adapteeEditor;
/**
 * Static, so the property from the most recent updateChoices call on any instance is what
 * getRoomUuid reads and what the audio and timer delegates receive.
 */
private static Property property;

   public PreferenceEditor() {
   }

   //redirect methods just to access the adaptee that can have a fancy model
   public Component getCustomEditor() {
      // Yields null while no delegate has been chosen.
      Component editor = null;
      if (adapteeEditor != null) {
         editor = adapteeEditor.getCustomEditor();
      }
      return editor;
   }

   public Object getValue() {
      Object value = null;

      if (adapteeEditor != null) {
         value = adapteeEditor.getValue();
      }
      return value;
   }

   /**
    * Ignored when the value is not a Preference with a known type and no editor was chosen
    * before; with an unknown type the previously chosen editor receives the value.
    */
   public void setValue(Object value) {
      //if the value is assigned here then the selectEditor may not have been called (by updateChoices), so we call it anyway to setup properly

      selectEditor(value);
      if (adapteeEditor != null) {
         adapteeEditor.setValue(value);
      }
   }

   /**
    * Method that allows dynamic changing of property selction depending on the
    * current value of the PropertySheet.
    */
   public void updateChoices(Property selected) {
      //have to get the code to do the assignment as the setValue method is doing some setup using he property
      //which would not be done before
      property = selected;
      // The property has to be stored before selecting, because the audio and timer delegates and
      // getRoomUuid read it during selection.
      selectEditor(selected.getValue());
   }


   /**
    *
    * Implement java.beans.PropertyEditor
    *
    */
   public void addPropertyChangeListener(PropertyChangeListener listener) {
      // Registered on all four delegates because any of them may become the active one; since the
      // delegates are static, a listener added through one instance also hears edits made through
      // any other instance.
      layoutEditor.addPropertyChangeListener(listener);
      audioOutEditor.addPropertyChangeListener(listener);
      mouseEditor.addPropertyChangeListener(listener);
      timerEditor.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener) {
      layoutEditor.removePropertyChangeListener(listener);
      audioOutEditor.removePropertyChangeListener(listener);
      mouseEditor.removePropertyChangeListener(listener);
      timerEditor.removePropertyChangeListener(listener);
   }

    /**
     * Pairs each preference with its display name. For a list holding the empty entry and one
     * layout, this yields two values, the first labelled EMPTY_STRING; an element that is not a
     * Preference throws ClassCastException.
     */
    private static Object[] getValuesFromPreferenceList(Collection prefs){

      MEditComboBoxPropertyEditor.Value[] values = new MEditComboBoxPropertyEditor.Value[prefs.size()];

      int i=0;
      for (Object obj : prefs) {
         Preference pref = (Preference)obj;
         values[i] = new MEditComboBoxPropertyEditor.Value(pref, getFriendlyName(pref));
         i++;
      }

      return values;
   }

   /**
    * Returns the room UUID associated to the current user or room node
    */
   private String getRoomUuid() {
      String uuid = null;

      // Returns null when the property is not a MirandaDefaultProperty or its bean is neither node
      // type; getLayouts then offers only the empty entry.
      if (property instanceof MirandaDefaultProperty) {
         MirandaDefaultProperty mdp = (MirandaDefaultProperty) property;

         Object bean = mdp.getBean();
         if (bean instanceof UserNode) {
            UserNode userNode = (UserNode) bean;
            uuid = userNode.getRoomUuid();
         } else if (bean instanceof RoomNode) {
            RoomNode roomNode = (RoomNode) bean;
            uuid = roomNode.getRoomUuid();
         }
      }
      return uuid;
   }

   /**
    * Selects the appropriate editor for the passed value.
    */
  public void selectEditor(Object value) {

      // Values that are not Preferences leave the current delegate unchanged.
      if(value instanceof Preference){

         Preference preference = (Preference)value;

         String type = preference.getType();

         if(type != null){
            // Each Preset selection rebuilds the combo choices, which re-reads the room's layouts
            // through the DAO.
            if (type.equals("Preset")) {

               List layouts = getLayouts(preference);
               layoutEditor.setAvailableValues(getValuesFromPreferenceList(layouts));

               adapteeEditor = layoutEditor;

            } else if (type.equals("useLargeCursor")){

               adapteeEditor = mouseEditor;

            } else if(type.equals("audioOut")){

               adapteeEditor = audioOutEditor;
               // The audio delegate builds its own choices from the stored property.
               audioOutEditor.updateChoices(property);

            } else if(type.equals("timer")){

               adapteeEditor = timerEditor;
               timerEditor.updateChoices(property);
            }
         } else {
            // A null type only logs; the previous delegate stays active, just as it does for any
            // non-null type not matched above.
            logger.error("No type associate to preference=" + preference);
         }
      }
   }

   /**
    * Returns a list of <code>RoomPreference</code>s set for this editor:
    * an empty preference first, then one preference per layout contained
    * in the room, sorted by friendly name, holding the layout URI as value.
    */
   private List<Preference> getLayouts(Preference roomPreference) {
      List<Preference> preferenceList = new ArrayList<>();

      String roomUUID = getRoomUuid();

      // Refills the shared cache for this room only, so layouts from the previously edited room do
      // not appear.
      initializeLayoutBeanCache(roomUUID);

      // empty layout as first Preference
      Preference empty = new RoomPreference(roomPreference.getUid(), "", roomPreference.getType(), true);
      // The empty-value entry is always first, ahead of the sorted layouts.
      preferenceList.add(empty);

      //generate list
      Collection<MultiHeadLayoutBean> layouts = cachedLayoutBeanMap.values();
      // Copied into a list because Hashtable values come in no defined order.
      List<MultiHeadLayoutBean> layoutList = new ArrayList<>(layouts);

      //sort list
      Collections.sort(layoutList, new BeanFriendlyNameComparator());

      for (MultiHeadLayoutBean layout : layoutList) {
         try {
            // Each entry's value is the encoded bean URI, the same form used as the cache key. A
            // layout whose URI fails to encode is logged and left out of the list.
            String layoutUri = encodeURI(layout.getUUID(), "MultiHeadLayoutBean");
            Preference roomPref = new RoomPreference(roomPreference.getUid(), layoutUri, roomPreference.getType(), true);
            preferenceList.add(roomPref);
         } catch (MalformedURLException e) {
            logger.error("getLayouts - Error encoding uri for uuid : " + layout.getUUID(), e);
         }
      }
      return preferenceList;
   }

   private static Object getLayoutBean(String url) {
      Bean layoutBean = null;
      // Null, "" and EMPTY_STRING skip the lookup and give null; a retrieval failure is logged and
      // also gives null.
      if (url != null && (!url.equals("")) && (!url.equals(EMPTY_STRING))) {
         try {
            layoutBean = DAOUtils.retrieveUsingUrl(url);
         } catch (Exception e) {
            logger.error("Could not retrieve layout using url : " + url);
         }
      }
      return layoutBean;
   }

   /**
    * Returns the display string used to display the specified preference.
    */
   public static String getFriendlyName(Preference preference) {
      // A null type, or a type other than the three handled below, returns "". An exception prints
      // its stack trace and returns whatever had been assigned before it.
      String type = preference.getType();
      String friendlyName = "";

      if (type != null) {
         try {
            String url = preference.getValue();
            
            if(type.equals("Preset")){

               if (url != null && !url.equals("")) {
                  MultiHeadLayoutBean bean = (MultiHeadLayoutBean) getLayoutBean(url);

                  // A URL equal to EMPTY_STRING is never looked up, so it is shown as itself; any
                  // other URL that yields no bean is shown as UNRESOLVED_UUID_STRING.
                  if(bean != null){
                     friendlyName = bean.getFriendlyName();
                  } else if (url.equals("") || url.equals(EMPTY_STRING)) {
                     friendlyName = url;
                  } else {
                     friendlyName = UNRESOLVED_UUID_STRING;
                  }
               } else {
                  // A null or empty Preset value is displayed as EMPTY_STRING.
                  friendlyName = EMPTY_STRING;
               }

            }else if (type.equals("audioOut")){

               if (url != null && !url.equals("")) {
                  // Audio output values are named through AudioOutEditor's static lookup.
                  friendlyName = AudioOutEditor.getFriendlyName(url);
               } else {
                  friendlyName = EMPTY_STRING;
               }

            }else if (type.equals("timer")){

               if (url != null && !url.equals("")) {
                  // Timer values are rendered as text through SystemURIRenderer, passing null as
                  // the first argument.
                  friendlyName = SystemURIRenderer.convertToString2(null, url);
               } else {
                  friendlyName = EMPTY_STRING;
               }
                
            }
            
         } catch (Exception e) {
            // return as is...
            e.printStackTrace();
         }
      }

      return friendlyName;
   }

   private void initializeLayoutBeanCache(String roomUuid) {
      // Clearing first means a null room UUID leaves the cache empty.
      cachedLayoutBeanMap.clear();
      if (roomUuid == null) {
         return;
      }

      try {
         // If the read or a cast fails, the stack trace is printed and the cache keeps only the
         // layouts added before the failure.
         RoomBean roomBean = (RoomBean)DAOUtils.readBean(roomUuid, BeanClassEnum.ROOM);

         RoomZone roomZoneImpl = new RoomZoneImpl(roomBean);
         List layouts = roomZoneImpl.getLayouts();

         Iterator layoutsIterator = layouts.iterator();
         while (layoutsIterator.hasNext()) {
            MultiHeadLayoutBean bean = (MultiHeadLayoutBean) layoutsIterator.next();
            String layoutUuid = bean.getUUID();
            String uri = encodeURI(layoutUuid, "MultiHeadLayoutBean");

            // Layouts whose encoded URIs collide overwrite each other, so each URI appears once.
            cachedLayoutBeanMap.put(uri, bean);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static String encodeURI(String uUid, String beanType) throws MalformedURLException {
      URL url = null;
      // Maps the bean type name to its BeanClassEnum constant and asks the shared encoder for that
      // bean's URL.
      url = DaoUrlEncoder.getInstance().encodeBeanUrl(BeanClassEnum.getEnum(beanType), uUid);

      return url.toString();
   }

   /**
    * Returns the property from the last updateChoices call on any instance, or null before the
    * first call.
    */
   public static Property getProperty() {
      return property;
   }
}
