package com.briberia.icontrol.common.gui;

import com.briberia.icontrol.web.creator.WebSiteCreator;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

import CH.ifa.draw.standard.StandardFigureSelection;

/**
 * Clipboard manager utility class.
 * 
 */
public class ClipboardManager
{
  /**
   * Log4J logger
   */
  private static final Logger log = Logger.getLogger(ClipboardManager.class);

  /**
   * Singleton instance
   */
  private static ClipboardManager SINGLETON = new ClipboardManager();

  /**
   * get a reference to the system clipboard
   */
  private Clipboard systemClip = null;

  /**
   * reference to the current object on the clipboard
   */
  private Object content = null;
  /**
   * Transferable read back from the system clipboard right after the last setContent(Object);
   * getContent compares it by identity to tell whether another program has changed the clipboard
   * since.
   */
  private Transferable clipContent = null;

  /**
   * private String which contains the location of the copied content
   */
  private String location = "";

  /**
   * Creates a new <code>ClipboardManager</code> instance.
   */
  ClipboardManager()
  {
    // instanciate the system clipboard
    this.systemClip = Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  /**
   * get the singleton
   *
   * @return the singleton
   */
  public static ClipboardManager get()
  {
    return SINGLETON;
  }

  /**
   * setContent
   * 
   * @param data
   *          <code>Object</code>
   */
  public void setContent(Object data)
  {
    // if we have a string update the clipboard
    if (data instanceof String)
    {
      // create a new string selection
      StringSelection s = new StringSelection((String) data);

      // setup the data for copy from the system clipboard
      this.systemClip.setContents(s,s);
    }
    else
    {
      // create a new string selection
      StringSelection s = new StringSelection("");

      // setup the data for copy from the system clipboard
      this.systemClip.setContents(s,s);
    }

    // update the internal content
    content = data;
    // Read back after our own write so getContent can later find this exact instance. A non-string
    // is put on the system clipboard as an empty string, and the object itself is kept only in
    // content.
    clipContent = systemClip.getContents(this);
  }

  /**
   * setContent
   * 
   * @param data
   *          <code>Vector</code>
   */
  public void setContent(Vector data)
  {
    // The location is the pages path followed by the current frame title, with no separator added.
    // Both are static lookups on WebSiteCreator and must be set before this is called. content and
    // clipContent are left unchanged here.
    String siteLocation = WebSiteCreator.site.getPagesPath().getPath()+WebSiteCreator.getCurrentFrame().getTitle();
    // create a transferable holding the data and the location it was copied from
    MyTransferable t = new MyTransferable(data,siteLocation);
    // setup the data for copy from the system clipboard
    this.systemClip.setContents(t,null);
  }

  /**
   * getContents
   * 
   * @return the copied object
   */
  public Object getContent()
  {
    // get the clipbloard content
    Transferable t = this.systemClip.getContents(this);

    // the clipboard has not changed since our last update
    if ((content != null) && (t == clipContent))
    {
      // Unchanged clipboard: hand back the original object, which may be a non-string that the
      // system clipboard holds only as "".
      return content;
    }

    // Remember the new clipboard contents so the next call can take the identity shortcut.
    clipContent = t;
    Object o = getClipContent();
    // No string flavor could be read, so the last locally set object is returned, and it may be
    // null.
    if (o == null)
    {
      return content;
    }
    
    return o;
  }

  
  /**
   * Reads clipContent as text. Returns null when clipContent is null, lacks the string flavor, or
   * the read fails.
   */
  public Object getClipContent()
  {
    Object o = null;
    if ((clipContent != null) && clipContent.isDataFlavorSupported(DataFlavor.stringFlavor))
    {
      // get the content
      try
      {
        o = clipContent.getTransferData(DataFlavor.stringFlavor);
      }
      catch (UnsupportedFlavorException ex)
      {
        log.error(ex.getMessage(),ex);
        return null;
      }
      catch (IOException ex)
      {
        log.error(ex.getMessage(),ex);
        return null;
      }
      return o;
    }
    else
      return null;
  }
  
  /**
   * replace
   * 
   * @param current
   *          <code>Object</code>
   * @param rep
   *          <code>Object</code>
   */
  public void replace(Object current, Object rep)
  {
    // Identity comparison: rep replaces the clipboard only if current is the very instance held
    // now.
    if (content == current)
    {
      setContent(rep);
    }
  }

  /**
   * getContentOfFigureEnumeration
   * @return the copied figures
   * @throws Exception
   */
  public Vector getContentOfFigureEnumeration() throws Exception
  {
    // get the location of the copied data
    this.location = (String) this.systemClip.getContents(this).getTransferData(new DataFlavor("application/x-java-serialized-object;class=" + String.class.getName()));
    
    // The clipboard is read again here. If it changed since the location was read, the location
    // and the Vector can come from different transfers.
    return (Vector) this.systemClip.getContents(this)
            .getTransferData(new DataFlavor ("application/x-java-serialized-object;class=" +
            java.util.Vector.class.getName ()));
  }
  
  /**
   * @return the location the content was copied from
   */
  public String copyFromLocation()
  {
    return this.location;
  }
  
  /**
   * Offers one payload as both the figure-selection flavor and the Vector flavor, plus the source
   * location as the String flavor.
   */
  public class MyTransferable implements Transferable
  {
    Object object = null;
    String siteLocation = null;
    
    public MyTransferable(Object data, String location)
    {
      object = data;
      siteLocation = location;
    }
    
    /**
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,IOException
    {
      Object o = null;
      
      // Any exception while building flavors is logged, and null is returned instead of throwing.
      try
      {
        // get the flavor type
        if(flavor.equals(new DataFlavor("application/x-java-serialized-object;class=" + StandardFigureSelection.class.getName())))
        {
          return object;
        }
        if(flavor.equals(new DataFlavor("application/x-java-serialized-object;class=" + Vector.class.getName())))
        {
          return object;
        }
        if(flavor.equals(new DataFlavor("application/x-java-serialized-object;class=" + String.class.getName())))
        {
          return this.siteLocation;
        }
      }
      catch (Exception e)
      {
        log.error("getTransferData - could not get the copied object",e);
      }
      
      // Unknown flavors return null rather than throwing UnsupportedFlavorException.
      return o;
    }

    /**
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public DataFlavor[] getTransferDataFlavors()
    {
      // array for flavors
      DataFlavor[] t = null;
      
      try {
        // Construct (assign) an array with the Transferable flavors
        t = new DataFlavor[]{
            new DataFlavor("application/x-java-serialized-object;class=" + StandardFigureSelection.class.getName()),
            new DataFlavor("application/x-java-serialized-object;class=" + Vector.class.getName()),
            new DataFlavor("application/x-java-serialized-object;class=" + String.class.getName())
        };
      }
      catch (Exception e)
      {
        log.error("getTransferDataFlavors - failed to create or could not get the supported copy objects",e);
        // Returning null leaves callers with no flavor list to iterate.
        return null;
      }
    
      // return the array with the flavors supported by the Transferable
      return t;
    }
    
    /**
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      try {
        // compare against each of the supported flavors
        if(flavor.equals(new DataFlavor("application/x-java-serialized-object;class=" + StandardFigureSelection.class.getName())))
        {
          return true;
        }
        if(flavor.equals(new DataFlavor("application/x-java-serialized-object;class=" + Vector.class.getName())))
        {
          return true;
        }
        if(flavor.equals(new DataFlavor("application/x-java-serialized-object;class=" + String.class.getName())))
        {
          return true;
        }
      }
      catch (Exception e)
      {
        log.error("isDataFlavorSupported - failed to create the copy object",e);
        return false;
      }
      return false;
    }
    
  }
  
}
