package com.briberia.monako.data.bean.router;

import com.briberia.monako.data.bean.AbstractBean;
import com.briberia.monako.data.bean.StringHolder;
import com.briberia.monako.data.bean.TextBean;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

/**
 * <p>A bean containing the current state of an router..
 * <br>The bean has got the singleton UID <code>RouterConfig</code>
 * and the template uid <code>RouterConfigTemplate</code>.
 *
 */
public class RouterConfigBean extends AbstractBean implements TextBean {

    /**
     * Template's UID.
     */
    public static final String TEMPLATE_UID = "RouterConfigTemplate";

    /**
     * Singleton's UID.
     */
    public static final String SINGLETON_UID = "RouterConfig";

    /**
     * The XML tag to which the bean can be used when
     * add the xml.
     * @see RouterConfigBeanXmlConverter
     */
    public static final String BEAN_TAG = "router-config";

    /**
     * getUID for the bean.
     * @param uid The UID of the bean (Asset ID).
     * @return The UID for the RouterConfigBean.
     */
    public static String getUID(final String uid) {
        // Per-asset UID, e.g. getUID("A1") gives "RouterConfigBean_A1"; this is separate from
        // SINGLETON_UID.
        return "RouterConfigBean" + '_' + uid;
    }

    /**
     * The xml format to use to process the conversion between a
     * {@link RouterConfigBean} and a
     * XML document.
     */
    protected static final XMLFormat<RouterConfigBean>
        ROUTER_CONFIG_XML_FORMAT
            = new XMLFormat<RouterConfigBean>(RouterConfigBean.class) {

        @Override
        public void read(XMLFormat.InputElement xml,
                RouterConfigBean routerConfig)
                throws XMLStreamException {

            RouterConfigBean.XML_FORMAT.read(xml, routerConfig);
            // A missing attribute reads as -1, meaning no internal router is mapped.
            routerConfig.setInternalRouterLogicalID(xml.getAttribute("internalRouterLogicalID", INTERNAL_ROUTER_LOGICAL_ROUTER_ID_NOT_SET));
            routerConfig.setInternalRouterLogicalLevelID(xml.getAttribute("internalRouterLogicalLevelID", INTERNAL_ROUTER_LOGICAL_ROUTER_LEVEL_ID_NOT_SET));
            // A missing text element leaves text null, overwriting the non-null holder the field
            // starts with.
            routerConfig.setText((StringHolder) xml.get("text", StringHolder.class));
        }

        @Override
        public void write(RouterConfigBean routerConfig,
                XMLFormat.OutputElement xml)
            throws XMLStreamException {

            RouterConfigBean.XML_FORMAT.write(routerConfig, xml);
            // Always written, so unset values are written as -1 rather than left out.
            xml.setAttribute("internalRouterLogicalID", routerConfig.getInternalRouterLogicalID());
            xml.setAttribute("internalRouterLogicalLevelID", routerConfig.getInternalRouterLogicalLevelID());
            // text can be null after setText(null) or after reading XML with no text element.
            if (routerConfig.getText() != null) {
            	xml.add(routerConfig.getText(), "text", StringHolder.class);
            }
        }
    };

    /**
     * The text holder of this bean.
     */
    private StringHolder xml = new StringHolder();

    /**
     * The logical ID of the internal router to which this bean is linked (mapped).
     */
    private int internalRouterLogicalID = INTERNAL_ROUTER_LOGICAL_ROUTER_ID_NOT_SET;

    /**
     * The logical level ID of the internal router (level A, B, C ... etc)
     * to which this bean is linked (mapped).
     */
    private int internalRouterLogicalLevelID = INTERNAL_ROUTER_LOGICAL_ROUTER_LEVEL_ID_NOT_SET;

    /**
     * The RouterConfig.getInternalRouterLogicalID() value when there is no internal router mapped.
     */
    public static final int INTERNAL_ROUTER_LOGICAL_ROUTER_ID_NOT_SET = -1;

    /**
     * The RouterConfig.getInternalRouterLogicalLevelID() value when there is no internal router level mapped.
     */
    public static final int INTERNAL_ROUTER_LOGICAL_ROUTER_LEVEL_ID_NOT_SET = -1;

    /**
     * @see TextBean#getText()
     */
    public StringHolder getText() {
        return xml;
    }

    /**
     * @see TextBean#setText(StringHolder)
     */
    public void setText(StringHolder xml) {
        this.xml = xml;
    }

    /**
     * Returns the logical ID of the internal router to which this bean is linked (mapped).
     * @return The logical ID of the internal router to which this bean is linked (mapped).
     */
    public int getInternalRouterLogicalID() {
        return internalRouterLogicalID;
    }

    /**
     * Sets the logical ID of the internal router to which this bean is linked (mapped).
     * @param internalRouterLogicalID The logical ID of the internal router to which this bean is linked (mapped).
     */
    public void setInternalRouterLogicalID(int internalRouterLogicalID) {
        this.internalRouterLogicalID = internalRouterLogicalID;
    }

    /**
     * Returns the logical level ID of the internal router (level A, B, C ... etc)
     * to which this bean is linked (mapped).
     * @return The logical level ID of the internal router (level A, B, C ... etc)
     * to which this bean is linked (mapped).
     */
    public int getInternalRouterLogicalLevelID() {
        return internalRouterLogicalLevelID;
    }

    /**
     * Sets the logical level ID of the internal router (level A, B, C ... etc)
     * to which this bean is linked (mapped).
     * @param internalRouterLogicalLevelID The logical level ID of the internal router (level A, B, C ... etc)
     * to which this bean is linked (mapped).
     */
    public void setInternalRouterLogicalLevelID(int internalRouterLogicalLevelID) {
        this.internalRouterLogicalLevelID = internalRouterLogicalLevelID;
    }

}
