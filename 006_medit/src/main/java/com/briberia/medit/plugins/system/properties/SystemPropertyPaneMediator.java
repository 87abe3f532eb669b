/*
 * Builds the entries of a property sheet for whatever item is selected in the system explorer: a
 * device, a router slot, a piece of equipment, a device-to-equipment link or an audio monitoring
 * head. Each update method sets the header caption and then fills the shared sheet panel, either
 * by wrapping model properties in CalibrationProperty objects or by handing beans to the panel's
 * update call. Every entry gets a change listener that writes the edited value back to the model,
 * a config bean, the router config manager or the persisted colour bean. Most writes then call one
 * of the refreshPane hooks, which do nothing in this class.
 */
package com.briberia.medit.plugins.system.properties;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.briberia.medit.framework.MEditTaskManager;
import com.briberia.medit.framework.MEditTaskRunnable;
import com.briberia.medit.framework.factory.MEditPropertySheetHeader;
import com.briberia.medit.persistence.PersisterException;
import com.briberia.medit.persistence.dao.DAOUtils;
import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.MirandaL2FPropertySheet;
import com.briberia.medit.plugins.l2f.editors.ColorEditor;
import com.briberia.medit.plugins.l2f.renderers.ColorRenderer;
import com.briberia.medit.plugins.system.SystemFile;
import com.briberia.medit.plugins.system.SystemHelper;
import com.briberia.medit.plugins.system.explorer.wrappers.HeadWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.SlotWrapper;
import com.briberia.medit.plugins.system.model.ICPhysicalRouter;
import com.briberia.medit.plugins.system.model.KXSDevice;
import com.briberia.medit.plugins.system.model.MEditBlackFreezeZone;
import com.briberia.medit.plugins.system.model.MEditCalibrationProperty;
import com.briberia.medit.plugins.system.model.MEditDevice;
import com.briberia.medit.plugins.system.model.MEditDeviceProperty;
import com.briberia.medit.plugins.system.model.MEditEquipment;
import com.briberia.medit.plugins.system.model.MEditSystemLink;
import com.briberia.medit.plugins.system.properties.handlers.RouterHandler;
import com.briberia.monako.data.ChoiceValue;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.StateValue;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.audio.AudioMonitoringColorBean;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.hat.CardBlock;
import com.briberia.monako.sam.hat.FrameTable;
import com.briberia.monako.sam.hat.PortBlock;
import com.briberia.monako.sam.hat.SlotBlock;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Mediator class for building calibration properties.
 * 
 */
public class SystemPropertyPaneMediator
{
    /**
     * Card id compared with Card.getId() by both the slot and the equipment methods to pick out
     * router cards; any other id adds no router section.
     */
    private static final String ROUTER_CARDID = "32";
    /**
     * The header and the panel are set once in the constructor and then shared by every update
     * method, so each call writes into the same sheet.
     */
    private MEditPropertySheetHeader propertyHeader;
    private MirandaL2FPropertySheet propertyPanel;
    private static Logger logger = Logger.getLogger(SystemPropertyPaneMediator.class);

    public SystemPropertyPaneMediator(MEditPropertySheetHeader propertyHeader, MirandaL2FPropertySheet propertyPanel)
    {
        this.propertyHeader = propertyHeader;
        this.propertyPanel = propertyPanel;
    }

    protected void setCaption(String caption)
    {
        propertyHeader.setCaption(null, caption);
    }

    /**
     * A null caption with a null first argument blanks the header that the update methods fill in.
     */
    protected void clearCaption()
    {
        propertyHeader.setCaption(null, null);
    }

    /**
     * Empty hooks in this class. The listeners call the no-argument form after calibration, slot
     * and TCP/IP router edits, and the boolean form with false after bean writes from the
     * equipment sheet.
     */
    protected void refreshPane()
    {
    }

    protected void refreshPane(boolean refresh)
    {
    }

    /**
     * Replaces the whole sheet with an empty array; the device, slot, equipment and audio methods
     * only append, so entries already on the panel stay unless this is called first.
     */
    protected void clearProperty()
    {
        propertyPanel.setProperties(new Property[] {});
    }

    /**
     * Adds one sheet entry for each calibration property, in array order, through
     * addMEditProperty; an empty array leaves only the caption changed.
     */
    protected void updatePropertyForMEditDevice(MEditDevice device)
    {
        propertyHeader.setCaption(null, device.getName());
        MEditDeviceProperty[] deviceCalibrationProperties = device.getDeviceCalibrationProperties();
        for (MEditDeviceProperty property : deviceCalibrationProperties)
        {
            addMEditProperty(property);
        }
    }

    /**
     * Treated exactly like any other MEditDevice; no KXS-specific entries are added.
     */
    protected void updatePropertyForKXSDevice(KXSDevice device)
    {
        updatePropertyForMEditDevice(device);
    }

    /**
     * Treated exactly like any other MEditDevice, so the router's entries come only from its
     * calibration properties.
     */
    protected void updatePropertyForICPhysicalRouter(ICPhysicalRouter router)
    {
        updatePropertyForMEditDevice(router);
    }

    /**
     * Picks the entry kind by the first test that matches: states, then choices, then a
     * BlackFreeze zone, and otherwise a plain value. Each branch sets the value and type and
     * installs a listener that writes edits back to deviceProperty and calls refreshPane; the
     * shared metadata is copied after the branch.
     */
    protected void addMEditProperty(final MEditCalibrationProperty deviceProperty)
    {
        CalibrationProperty calibrationProperty;

        if (deviceProperty.hasStates())
        {
            calibrationProperty = new StateValueProperty(deviceProperty.getStates());
            calibrationProperty.setValue(deviceProperty.getSelectedState());
            calibrationProperty.setType(StateValue.class);

            calibrationProperty.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    StateValue newValue = (StateValue)event.getNewValue();
                    deviceProperty.setValue(newValue, false);
                    refreshPane();
                }
            });
        }
        else if (deviceProperty.hasChoices())
        {
            // Choices reuse StateValueProperty; only the declared type, ChoiceValue, and the cast
            // in the listener differ from the states branch.
            calibrationProperty = new StateValueProperty(deviceProperty.getChoices());
            calibrationProperty.setValue(deviceProperty.getSelectedChoice());
            calibrationProperty.setType(ChoiceValue.class);

            calibrationProperty.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    ChoiceValue newValue = (ChoiceValue)event.getNewValue();
                    deviceProperty.setValue(newValue, false);
                    refreshPane();
                }
            });
        }
        else if (deviceProperty instanceof MEditBlackFreezeZone && ((MEditBlackFreezeZone)deviceProperty).isZone())
        {
            // Reached only when the property is a MEditBlackFreezeZone and isZone() is true; a
            // zone property with isZone() false falls through to the plain-value branch.
            final MEditBlackFreezeZone property = (MEditBlackFreezeZone)deviceProperty;

            calibrationProperty = new CalibrationProperty();
            calibrationProperty.setValue(new ZonePropertyValue(property, property.getZoneValue(), property
                    .getVideoFormat()));
            calibrationProperty.setType(ZonePropertyValue.class);

            calibrationProperty.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    ZonePropertyValue newValue = (ZonePropertyValue)event.getNewValue();

                    // A cleared value (null) resets the zone to a fresh full-screen value (0,0,0,0
                    // percent) instead of storing null.
                    if (newValue != null)
                        property.setZoneValue(newValue.getValue());
                    else
                        property.setZoneValue(ZonePropertyValue.getFullZoneValue());

                    refreshPane();
                }
            });
        }
        else
        {
            calibrationProperty = new CalibrationProperty();
            // The wrapper keeps the source property and its current value; in the listener a
            // cleared value (null) is written back as an empty string.
            calibrationProperty.setValue(new PrimitivePropertyValue(deviceProperty, null, deviceProperty.getValue()));
            calibrationProperty.setType(PrimitivePropertyValue.class);
            calibrationProperty.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    PrimitivePropertyValue newValue = (PrimitivePropertyValue)event.getNewValue();

                    if (newValue != null)
                        deviceProperty.setValue(newValue.getValue());
                    else
                        deviceProperty.setValue("");

                    refreshPane();
                }
            });
        }

        calibrationProperty.setMEditProperty(deviceProperty);
        // The sheet name is the property's ID, which is also the key getProperty matches on, as in
        // the "routerID" lookup below.
        calibrationProperty.setName(deviceProperty.getID());
        calibrationProperty.setCategory(deviceProperty.getCategory());
        calibrationProperty.setDisplayName(deviceProperty.getDisplayName());
        calibrationProperty.setIndex(deviceProperty.getIndex());
        calibrationProperty.setShortDescription(deviceProperty.getDescription());

        // add handlers
        if (deviceProperty.getID().equals("routerLevelID"))
        {
            // Requires an entry named "routerID" to be on the panel already, so it must be added
            // before "routerLevelID". If it is not there, getProperty returns null and the next
            // line throws NullPointerException.
            CalibrationProperty routerProperty = (CalibrationProperty)getProperty(propertyPanel, "routerID");
            routerProperty.addPropertyChangeListener(new RouterHandler(calibrationProperty));
        }

        // Added last, after its value and any router handler are in place.
        propertyPanel.addProperty(calibrationProperty);
    }

    /**
     * Gets the property with the specified name from panel.
     * 
     * @param panel the property panel
     * @param string the property name
     * @return the property requested or null if it is not found
     */
    private MirandaDefaultProperty getProperty(PropertySheetPanel panel, String string)
    {
        // Linear scan that returns the first entry whose name equals the argument; the cast
        // assumes every panel entry is a MirandaDefaultProperty.
        Property[] properties = panel.getProperties();
        for (Property property : properties)
        {
            if (property.getName().equals(string))
            {
                return (MirandaDefaultProperty)property;
            }
        }
        return null;
    }

    /**
     * Only router cards get entries. An empty slot (null card) or a card with another id leaves
     * the panel unchanged.
     */
    protected void updatePropertyForSlot(SlotWrapper wrapper)
    {
        Card card = wrapper.getCard();

        if (card != null && card.getId().equals(ROUTER_CARDID))
        {
            // The listener below uses each edited entry's name as a bean property name on this
            // config object. Names with no writable bean property are ignored.
            final RouterCardConfig routerBean = new RouterCardConfig(wrapper.getBlock());

            PropertyChangeListener listener = new PropertyChangeListener()
            {

                public void propertyChange(PropertyChangeEvent evt)
                {
                    final String key = ((MirandaDefaultProperty)evt.getSource()).getName();

                    if (PropertyUtils.isWriteable(routerBean, key))
                    {
                        // The write runs as a named task through the task manager. A failing
                        // setProperty is logged and swallowed, so the file is marked modified only
                        // when the write succeeds.
                        MEditTaskRunnable task = new MEditTaskRunnable()
                        {
                            public Object run()
                            {
                                try
                                {
                                    PropertyUtils.setProperty(routerBean, key, evt.getNewValue());
                                    SystemFile.getInstance().setModified(true);
                                    refreshPane();
                                }
                                catch (Exception e)
                                {
                                    logger.error("Could not update router configuration", e);
                                }
                                return null;
                            }
                        };
                        MEditTaskManager.getInstance().executeTask("Updating router configuration...", task);
                    }
                }
            };

            // The single config bean is shown under the category path "1-Router expansion".
            propertyPanel.update(listener, routerBean, "1-Router expansion");
        }
    }

    /**
     * Collects beans and their category paths in two lists kept index-aligned: SNMP config, then
     * GSM config (both with null paths), then one RouterCardConfig per router slot in frame and
     * slot order. For example, two router slots give four beans and four paths.
     */
    protected void updatePropertyForEquipment(final MEditEquipment equipment)
    {
        propertyHeader.setCaption(null, equipment.getName());

        List<Object> beans = new Vector<Object>();
        List<String> paths = new Vector<String>();

        beans.add(SystemFile.getInstance().getSnmpConfiguration());
        paths.add(null);

        beans.add(SystemFile.getInstance().getGsmConfiguration());
        paths.add(null);

        for (FrameTable frame : equipment.getEquipmentConfig().getClusterTable().getFrameTables())
        {
            for (SlotBlock slot : frame.getSlotArray())
            {
                CardBlock block = slot.getCardBlock();
                if (block != null && block.getCard().getId().equals(ROUTER_CARDID))
                {
                    beans.add(new RouterCardConfig(slot));
                    // Each router bean's path is "zz" followed by the slot's friendly name, so
                    // every router slot gets its own section.
                    paths.add("zz" + (SystemHelper.getFriendlyName(slot)));
                }
            }

        }

        PropertyChangeListener listener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // One listener serves every bean on the sheet, so the target bean is taken from
                // the edited entry, not captured in advance.
                final MirandaDefaultProperty property = (MirandaDefaultProperty)evt.getSource();
                final Object bean = property.getBean();
                final String key = property.getName();
                if (PropertyUtils.isWriteable(bean, key))
                {
                    try
                    {
                        // Router config writes run as a task through the task manager; SNMP and
                        // GSM writes run directly inside the listener. In both cases a failed
                        // write is logged and the file is not marked modified.
                        if (bean instanceof RouterCardConfig)
                        {
                            MEditTaskRunnable task = new MEditTaskRunnable()
                            {
                                public Object run()
                                {
                                    try
                                    {
                                        PropertyUtils.setProperty(bean, key, evt.getNewValue());
                                        SystemFile.getInstance().setModified(true);
                                        refreshPane(false);
                                    }
                                    catch (Exception e)
                                    {
                                        logger.error("Could not update router configuration", e);
                                    }
                                    return null;
                                }
                            };
                            MEditTaskManager.getInstance().executeTask("Updating router configuration...", task);
                        }
                        else
                        {
                            PropertyUtils.setProperty(bean, key, evt.getNewValue());
                            SystemFile.getInstance().setModified(true);
                            refreshPane(false);
                        }
                    }
                    catch (Exception e)
                    {
                        logger.error("Could not update snmp configuration", e);
                    }
                }
            }
        };
        // The path array matches the bean array entry for entry, which the index-aligned adds
        // above keep true.
        propertyPanel.update(listener, beans.toArray(), paths.toArray(new String[paths.size()]));

        // Not bound to any bean: the value is the router config manager's level id turned into a
        // string, and the listener below parses it back.
        final CalibrationProperty routerLevelProperty = new CalibrationProperty();
        routerLevelProperty.setValue(new PrimitivePropertyValue(null, null, "" + SystemFile.getInstance().getICRouterManager().getRouterConfigManager().getInternalRouterLogicalLevelID()));  
        routerLevelProperty.setType(PrimitivePropertyValue.class);
        routerLevelProperty.setName("internalRouterLevelID");
        routerLevelProperty.setCategory("zzTCP/IP Router control");
        routerLevelProperty.setDisplayName("Router level");
        routerLevelProperty.setIndex(1);
        routerLevelProperty.setShortDescription(
                "The router level controlled when using TCP/IP control panels.");

        routerLevelProperty.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                PrimitivePropertyValue newValue = (PrimitivePropertyValue)event.getNewValue();

                // A value that is not a number, such as "abc", logs a warning and returns without
                // writing. A cleared value (null) stores -1, and "5" stores 5.
                int routerLevelID;
                if (newValue != null)
                {
                    try
                    {
                        routerLevelID = Integer.parseInt(newValue.getValue());
                    }
                    catch (NumberFormatException e)
                    {
                        logger.warn("Invalid router level '" + newValue.getValue() + "'", e);
                        return;
                    }
                }
                else
                    routerLevelID = -1;

                SystemFile.getInstance().getICRouterManager().getRouterConfigManager()
                        .setInternalRouterLogicalLevelID(routerLevelID);

                refreshPane();
            }
        });

        // Same parse-and-store scheme as the level entry, but for the router id; index 0 places it
        // before the level entry, which has index 1.
        final CalibrationProperty internalRouterProperty = new CalibrationProperty();
        internalRouterProperty.setValue(new PrimitivePropertyValue(null, null,"" + SystemFile.getInstance().getICRouterManager().getRouterConfigManager().getInternalRouterLogicalID()));  
        internalRouterProperty.setType(PrimitivePropertyValue.class);
        internalRouterProperty.setName("routerID");
        internalRouterProperty.setCategory("zzTCP/IP Router control");
        internalRouterProperty.setDisplayName("Router");
        internalRouterProperty.setIndex(0);
        internalRouterProperty.setShortDescription(
                "The router controlled when using TCP/IP control panels.");

        internalRouterProperty.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                PrimitivePropertyValue newValue = (PrimitivePropertyValue)event.getNewValue();

                int routerID;
                if (newValue != null)
                {
                    try
                    {
                        routerID = Integer.parseInt(newValue.getValue());
                    }
                    catch (NumberFormatException e)
                    {
                        logger.warn("Invalid router '" + newValue.getValue() + "'", e);
                        return;
                    }
                }
                else
                    routerID = -1;

                SystemFile.getInstance().getICRouterManager().getRouterConfigManager()
                        .setInternalRouterLogicalID(routerID);

                refreshPane();
            }
        });

        // When the router entry changes, RouterHandler is given the level entry, the same pairing
        // that addMEditProperty sets up for "routerID" and "routerLevelID".
        internalRouterProperty.addPropertyChangeListener(new RouterHandler(routerLevelProperty));

        // The router entry is added before the level entry.
        propertyPanel.addProperty(internalRouterProperty);
        propertyPanel.addProperty(routerLevelProperty);
    }

    /**
     * Unlike the other update methods, this one empties the panel itself before adding the link
     * properties that the device builds for this link.
     */
    protected void updatePropertyForLink(MEditSystemLink link)
    {
        MEditDevice device = link.getDevice();

        String title = link.getDevice().getName() + " ↔ " + link.getEquipment().getName();
        propertyHeader.setCaption(null, title);

        propertyPanel.setProperties(new Property[] {});

        List<Property> properties = device.getLinkProperties(link);
        for (Property property : properties)
            propertyPanel.addProperty(property);
    }

    protected void updatePropertyForAudioMonitoring(HeadWrapper wrapper)
    {
        // get the device output URI
        String outputUri = null;

        // Takes the URI of the first port whose data type is AUDIO_OUT. With no such port the
        // method adds nothing to the panel.
        for (PortBlock p : wrapper.getBlock().getPortBlockArray())
        {
            if (p.getPort().getDataType() == DataClassEnum.AUDIO_OUT)
            {
                outputUri = p.getURI().toString();

                break;
            }
        }

        if (outputUri != null)
        {
            AudioMonitoringColorBean colorBean = null;

            // The LIKE pattern has % on both sides, so it can also return beans whose XML merely
            // contains this URI inside a longer one; the equality check below drops those.
            try
            {
                // quotes are doubled so the URI stays inside the SQL literal
                @SuppressWarnings("unchecked")
                List<AudioMonitoringColorBean> beans = DAOUtils.getAllBeans(" AND xmlstring like '%"
                        + outputUri.replace("'", "''") + "%'", BeanClassEnum.AUDIO_MONITORING_COLOR_BEAN);

                // The stored bean is reused only when its URI equals this output's URI. No such
                // match, or a read failure, fall back to a new bean for this URI.
                if (beans != null)
                {
                    for (AudioMonitoringColorBean bean : beans)
                    {
                        if (outputUri.equals(bean.getOutputUri()))
                        {
                            colorBean = bean;
                            break;
                        }
                    }
                }
            }
            catch (PersisterException e)
            {
                // A failed read is only logged at debug level, and the code below then builds a
                // new bean for this URI.
                logger.debug("Cannot read the Audio Out Bean '" + outputUri + "'");
            }

            if (colorBean == null)
            {
                colorBean = new AudioMonitoringColorBean();
                colorBean.setOutputUri(outputUri);
            }

            // A colour entry with its own editor and renderer, shown under "1-Calibration" and
            // started from the bean's stored colour.
            MirandaDefaultProperty colorProperty = new MirandaDefaultProperty(Color.class, "Audio Monitoring Color");
            colorProperty.setCategory("1-Calibration");
            colorProperty.setPropertyEditor(new ColorEditor());
            colorProperty.setPropertyRenderer(new ColorRenderer());
            colorProperty.setValue(colorBean.getColor());

            final AudioMonitoringColorBean writeBean = colorBean;

            colorProperty.addPropertyChangeListener(new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent event)
                {
                    Color color = (Color)event.getNewValue();

                    // Every change updates the bean and writes it at once. If the write fails, a
                    // warning is logged, the bean keeps the new colour, and no refresh is done.
                    writeBean.setColor(color);

                    try
                    {
                        DAOUtils.writeBean(writeBean);
                    }
                    catch (PersisterException e)
                    {
                        logger.warn("Cannot save the Audio monitoring color bean", e);
                    }
                }
            });

            this.propertyPanel.addProperty(colorProperty);
        }
    }
}
