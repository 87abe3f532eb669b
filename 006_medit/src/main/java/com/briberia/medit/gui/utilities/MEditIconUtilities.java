/*
 * Loads icons for type names and resource keys, and caches the icons found by type. The
 * constructor reads a type-to-location properties file once, and getIconForType checks the cache
 * before that table. getImage turns a resource key into a location string, and getImageFromUri
 * loads it from the classpath, a URL or a file.
 */
package com.briberia.medit.gui.utilities;

import com.jgraph.JGraphEditor;
import com.jgraph.editor.JGraphEditorResources;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MEditIconUtilities {
  private static final Log log = LogFactory.getLog(MEditIconUtilities.class);
	private static final String ICON_EXTENSION = ".icon";
  
  /**
   * Eager shared instance, built when the class loads, so the properties file is read at that
   * point.
   */
  private static MEditIconUtilities instance = new MEditIconUtilities();
  private Properties iconLocation;
  /**
   * Type name to icon, including null for types without a mapping.
   */
  private Map typeToIconMap = new HashMap();
  
  public MEditIconUtilities() {
    try {
      iconLocation = new Properties();
      
      final String string = "/com/briberia/medit/images/typeMapping.properties";
      InputStream inputStream = JGraphEditorResources.getInputStream(string);
      
      // type -> icon
      iconLocation.load(inputStream);
    } catch (IOException e) {
    	// After a failed load the table may be empty or partial, and unmapped types then give null
    	// icons.
    	log.fatal("Cannot load ressource that maps type to icon",
					e);
		}
  }
  
  public static MEditIconUtilities getInstance() {
    return instance;
  }
	
  public ImageIcon getIconForType(String type) {
  	ImageIcon icon = null;
  	if (type != null) {
  		icon = (ImageIcon) typeToIconMap.get(type);
  		// Checks containsKey rather than a non-null get because null results are cached too, so an
  		// unknown type is looked up and logged only once.
  		if (!typeToIconMap.containsKey(type)) {
  			String location = iconLocation.getProperty(type); 
  			if (location != null){
  				icon = JGraphEditorResources.getImage(location);
  			} else {
  	      log.debug("Icon requested for unknown type "+type);
  	    }
  			typeToIconMap.put(type, icon);
  		}
  	}
  	return icon;
  }
	
	public ImageIcon getImage(String p_resourceName) {
		// For example, key "save" becomes "save.icon", and the string stored under that key is the
		// location that gets loaded.
		return getImageFromUri(JGraphEditorResources.getString(p_resourceName + ICON_EXTENSION));
	}
	
	
	/**
	 * Returns an image from the specified resource path, URL or file.
	 */
	public ImageIcon getImageFromUri(String uri) {
		try
		{
			// Resolved relative to the JGraphEditorResources class, so an absolute path such as
			// "/images/x.png" is searched from the classpath root.
			URL url = JGraphEditorResources.class.getResource(uri);
			return new ImageIcon(url);
		}
		catch(Exception e)
		{
			try
			{
				// Any exception from the classpath attempt lands here: a string that
				// JGraphEditor.isURL accepts is opened as a URL, and any other string is read as a
				// file path.
				return new ImageIcon(ImageIO.read(new BufferedInputStream(
						(JGraphEditor.isURL(uri)) ? new URL(uri).openStream()
								: new FileInputStream(uri))));
			}
			catch(Exception e2)
			{
				return null;
			}
		}
	}
}
