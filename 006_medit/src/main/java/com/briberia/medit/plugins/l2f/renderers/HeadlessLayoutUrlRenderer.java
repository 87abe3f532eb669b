/*
 * Turns a headless layout URL into "Layout : zone/layout". Each call loads all fullscreen zones
 * from their DAO and indexes them by UUID. It then opens the URL to get its HeadLessLayoutBean
 * content and looks up that bean's zone in the index. Any exception leaves the raw URL as the
 * result and is logged as a warning.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.layout.HeadLessLayoutBean;
import com.briberia.monako.data.bean.room.FullscreenZoneBean;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Renders a headless layout URL as its zone and layout friendly names.
 */
public class HeadlessLayoutUrlRenderer extends DefaultCellRenderer {

    static Logger logger = Logger.getLogger(HeadlessLayoutUrlRenderer.class);

    @Override
    protected String convertToString(Object value) {
        // The value must be a String or null; null and empty strings come back unchanged.
        return getLayoutURLFriendlyName((String)value);
    }

    /**
     * Returns "Layout : zone/layout" for the given layout URL, or the URL itself
     * if it can't be resolved.
     * 
     * @param urlString
     *            the layout URL
     */
    public static String getLayoutURLFriendlyName(String urlString) {
        String layoutToDisplay = urlString;
        if (urlString != null && !urlString.equals("")) {
            try {
                // Index all fullscreen zones by UUID
                BeanDAO layoutDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.FULLSCREEN_ZONE);
                // The full zone list is read again on every render of the cell.
                List layoutList = layoutDAO.getAllBeans();
                Map<String, FullscreenZoneBean> layoutMap = new HashMap<String, FullscreenZoneBean>();
                for (FullscreenZoneBean layout : (List<FullscreenZoneBean>) layoutList) {
                    layoutMap.put(layout.getUUID(), layout);
                }
                // Get the selected layout :
                URL cmUrl = new URL(urlString);
                // The URL's content must be a HeadLessLayoutBean; any other type fails the cast
                // and falls to the catch.
                URLConnection uc = cmUrl.openConnection();
                HeadLessLayoutBean hlb =  (HeadLessLayoutBean) uc.getContent();
                // A zone UUID with no matching zone gives "?", so layout "B" in an unknown zone
                // shows "Layout : ?/B".
                String zoneName = "?";
                FullscreenZoneBean zoneBean = layoutMap.get(hlb.getZoneUUID());
                if(zoneBean!=null) {
                    zoneName = zoneBean.getFriendlyName();
                }
                layoutToDisplay = "Layout : " + zoneName  + "/" + hlb.getFriendlyName();
            } catch (Exception e) {
                logger.warn("unable to convert layoutURL : " + urlString + " to friendlyName.", e);
            }
        }
        return layoutToDisplay;
    }

}
