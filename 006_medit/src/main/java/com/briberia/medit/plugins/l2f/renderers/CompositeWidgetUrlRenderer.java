/*
 * Shows a composite widget URL by the friendly name of the WidgetBean it encodes. The UUID is
 * decoded from the URL, and the bean is fetched from the WIDGETS DAO. If anything fails, the raw
 * URL string is shown and the failure is logged as a warning.
 */
package com.briberia.medit.plugins.l2f.renderers;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.DaoUrlEncoder;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.widget.WidgetBean;

import java.net.URL;

import org.apache.log4j.Logger;

public class CompositeWidgetUrlRenderer extends DefaultCellRenderer {

    static Logger logger = Logger.getLogger(CompositeWidgetUrlRenderer.class);
    
    @Override
    protected String convertToString(Object value) {
        // The value must be a String or null; null and empty strings are returned unchanged.
        return getCompositeURLFriendlyName( (String)value );
    }

    public static String getCompositeURLFriendlyName(String urlString) {
        String cwName = urlString;
        if (urlString != null && !urlString.equals("")) {
            try {
                URL cmUrl = new URL(urlString);
                String UUID = DaoUrlEncoder.getInstance().decodeUuid( cmUrl );
                WidgetBean widgetBean = (WidgetBean) DAOManager.getFactory().getBeanDAO( BeanClassEnum.WIDGETS )
                    .retrieve( UUID );
            cwName = widgetBean.getFriendlyName();
            } catch (Exception e) {
                logger.warn("unable to convert compositeURL : " + urlString + " to friendlyName.", e);
            }
        }
        return cwName;
    }

}
