/*
 * Model for a zone: an action string, which is also the XML element name, and an action parameter
 * kept as the element's xlink:href. It can be read from a DOM node and written back as an element
 * carrying a region attribute. setAction and setActionParam fire property changes that ZoneUI
 * listens for, and contentTypeMap gives display labels for two of the actions.
 */
package com.briberia.medit.plugins.zone;

import com.briberia.icontrol.widget.NamedModel;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ZoneModel extends NamedModel {

    private static final Logger log = Logger.getLogger(ZoneModel.class);
    /**
     * Action values are used as element names in getElement and read back from the node name.
     */
    public static final String ZONE_PAGE_ACTION = "miranda:page";
    public static final String ZONE_NAVIGATOR_ACTION = "miranda:navigator";
    public static final String ZONE_VNC_ACTION = "miranda:vnc";
    public static final String ZONE_WEBBROWSER_ACTION = "miranda:web_browser";
    public static final String ZONE_WIDGET_ACTION = "miranda:zone_widget";
    public static final String ZONE_ALARMBROWSER_ACTION = "miranda:alarm_browser";
    public static final String ZONE_MIB_BROWSER_ACTION = "miranda:mib_browser";
    public static final String ZONE_APPLET_ACTION = "applet";
    public static final String ZONE_EMPTY_ACTION = "";
    public static final String XLINK_HREF_TAG = "xlink:href";
    public static final String ACTION_TAG = "action";

    /**
     * Holds the page action only until a constructor runs; each constructor sets it.
     */
    private String action = ZONE_PAGE_ACTION;

    /** Map containing the String presentation of the icontrol-deploy file: action attributes.*/
    public static Map<String, String> contentTypeMap = new HashMap<String, String>();

    static {
        // Only the page and widget actions have labels; for any other action ZoneUI keeps its
        // previous content line.
        contentTypeMap.put(ZONE_PAGE_ACTION, "Fullscreen Layout");
        contentTypeMap.put(ZONE_WIDGET_ACTION, "Widget");
    }

    /**
     * Null until set; getElement writes null as an empty string.
     */
    private String actionParam;

    public ZoneModel() {
        this(ZONE_PAGE_ACTION);
    }

    public ZoneModel(String actionImpl) {
        // Assigns directly, so no property change is fired, unlike setAction.
        this.action = actionImpl;
    }

    public ZoneModel(Node node) {
        super(node);
        // The node name becomes the action, so an element named miranda:zone_widget gives the
        // widget action.
        setAction(node.getNodeName());
        Node hAtt = node.getAttributes().getNamedItem(XLINK_HREF_TAG);
        if (hAtt != null) {
            String hValue = hAtt.getNodeValue();
            if (hValue != null) {
                try {
                    // The href is URL-decoded as UTF-8, for example a%20b becomes a b; on failure
                    // the error is logged and the raw value is kept.
                    hValue = URLDecoder.decode(hValue, "UTF-8");
                } catch (Exception e) {
                    log.error("Could not decode " + hValue, e);
                }
            }
            // Only set when the attribute exists, so a node without xlink:href leaves the
            // parameter null.
            setActionParam(hValue);
        }
    }

    public Element getElement(Document doc, String zoneId) {
        Element element = doc.createElement(getAction());
        // The superclass adds its own attributes before region and xlink:href are added.
        super.completeElement(doc, element);
        Attr regionAtt = doc.createAttribute("region");
        // The region attribute is the zone id the caller passes in, not a value held by the model.
        regionAtt.setValue(zoneId);
        element.setAttributeNode(regionAtt);

        Attr hAtt = doc.createAttribute(XLINK_HREF_TAG);
        try {
            hAtt.setValue(actionParam != null ? actionParam : "");
        } catch (Exception e) {
            log.error("getElement - Could not encode " + actionParam, e);
        }
        element.setAttributeNode(hAtt);

        return element;
    }

    public String getAction() {
        return action;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setAction(String newAction) {
        String oldAction = action;
        action = newAction;
        // ZoneUI refreshes its text on this event.
        firePropertyChange(ACTION_TAG, oldAction, action);
    }

    public void setActionParam(String newHref) {
        String oldHref = actionParam;
        actionParam = newHref;
        // ZoneUI rebuilds its preview on this event.
        firePropertyChange(XLINK_HREF_TAG, oldHref, actionParam);
    }
}
