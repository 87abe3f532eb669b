/*
 * Switches a target property's editor and renderer according to a zone action string held by the
 * source. Each handler instance creates one editor and renderer pair per action kind and reuses it
 * on every call, so all targets handled by this instance share those objects. Page, VNC, web
 * browser and zone widget actions make the target editable and attach their pair. Navigator makes
 * it read-only and leaves its editor as it was. getApplyToValue returns the empty string for every
 * call.
 */
package com.briberia.medit.plugins.l2f.handlers;

import com.briberia.medit.plugins.l2f.MirandaDefaultProperty;
import com.briberia.medit.plugins.l2f.editors.CompositeWidgetUrlEditor;
import com.briberia.medit.plugins.l2f.editors.HeadlessLayoutUrlEditor;
import com.briberia.medit.plugins.l2f.editors.VncViewerParamsEditor;
import com.briberia.medit.plugins.l2f.editors.WebBrowserParamsEditor;
import com.briberia.medit.plugins.l2f.renderers.CompositeWidgetUrlRenderer;
import com.briberia.medit.plugins.l2f.renderers.HeadlessLayoutUrlRenderer;
import com.briberia.medit.plugins.l2f.renderers.VncViewerParamsRenderer;
import com.briberia.medit.plugins.l2f.renderers.WebBrowserParamsRenderer;

public class CustomZoneActionHandler implements ApplyToHandlerInterface 
{
  private HeadlessLayoutUrlEditor layoutUrlEditor = new HeadlessLayoutUrlEditor();
  private HeadlessLayoutUrlRenderer layoutUrlRenderer = new HeadlessLayoutUrlRenderer();
  
  private CompositeWidgetUrlEditor compositeUrlEditor = new CompositeWidgetUrlEditor();
  private CompositeWidgetUrlRenderer compositeUrlRenderer = new CompositeWidgetUrlRenderer();

  private VncViewerParamsEditor vncParamsEditor = new VncViewerParamsEditor();
  private VncViewerParamsRenderer vncParamsRenderer = new VncViewerParamsRenderer();

  private WebBrowserParamsEditor webBrowserParamsEditor = new WebBrowserParamsEditor();
  private WebBrowserParamsRenderer webBrowserParamsRenderer = new WebBrowserParamsRenderer();
  
  public Object getApplyToValue(MirandaDefaultProperty source,
      MirandaDefaultProperty target, Object theTargetBean) {
    return "";
  }

  public MirandaDefaultProperty updateApplyToProperty(
      MirandaDefaultProperty source, MirandaDefaultProperty target) {
    // The cast assumes a String source value; a null action, or any string not matched below,
    // changes nothing.
    String data = (String)source.getValue();
    
    if (data != null) {
      if (data.equals("miranda:page")) {
        target.setEditable(true);
        target.setPropertyEditor(layoutUrlEditor);
        target.setPropertyRenderer(layoutUrlRenderer);
      }
      else if (data.equals("miranda:navigator")) {
        // Only editability changes here; whatever editor and renderer were attached before stay in
        // place.
        target.setEditable(false);
      }
      else if (data.equals("miranda:vnc")) {
        target.setEditable(true);
        target.setPropertyEditor(vncParamsEditor);
        target.setPropertyRenderer(vncParamsRenderer);
      }
      else if (data.equals("miranda:web_browser")) {
        target.setEditable(true);
        target.setPropertyEditor(webBrowserParamsEditor);
        target.setPropertyRenderer(webBrowserParamsRenderer);
      }
      else if (data.equals("miranda:zone_widget")) {
        target.setEditable(true);
        target.setPropertyEditor(compositeUrlEditor);
        target.setPropertyRenderer(compositeUrlRenderer);
      }      
    }
        
    // Returns null rather than the target, unlike the other branches' siblings in this package, so
    // callers get no property back from this handler.
    return null;
  }
}
