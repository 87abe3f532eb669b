/*
 * Provides a static, process-wide lookup of localized strings, icons, audio clips and colors by
 * key. Resource bundles are registered by name together with a class loader. A lookup first checks
 * a shared cache, then asks the bundles in registration order and caches what it finds. Icon and
 * audio entries hold resource paths that are resolved through the registered class loaders. All
 * state is static, so instances add nothing beyond getBundleNames.
 */
package com.briberia.common;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.ColorUIResource;

public class Resource
{
    /**
     * Maps each key to its resolved object and is shared by all value types. A key cached as one
     * type is looked up again and overwritten when fetched as another type. addResource writes
     * here directly, so a preset value is returned before any bundle is asked.
     */
    protected static Map s_map        = Collections.synchronizedMap(new TreeMap());
    protected static Map s_bundles    = Collections.synchronizedMap(new TreeMap());
    //  Class loader registered per bundle; all of them are searched for resource files
    protected static Map s_loaders    = Collections.synchronizedMap(new TreeMap());

    /**
     * Holds bundle names in registration order. This order decides which bundle answers when a key
     * exists in several bundles.
     */
    protected static Vector s_keys    = new Vector();
    
    public Resource()
    {
    }    
    
    public static void addResource(String resName, Object resource)
    {
        s_map.put(resName, resource);
    }

    public static void addResourceBundle(String resName, ClassLoader loader)
    {
        addResourceBundle(resName, Locale.getDefault(), loader);
    }
    
    public static void addResourceBundle(String resName, Locale locale, ClassLoader loader)
    {
        s_bundles.put(resName, ResourceBundle.getBundle(resName, locale, loader));
        s_loaders.put(resName, loader);
        s_keys.add(resName);
    }
    
    /**
     * Values already obtained from this bundle stay cached in s_map after it is removed.
     */
    public static void removeResourceBundle(String resName)
    {
        s_bundles.remove(resName);
        s_loaders.remove(resName);
        s_keys.remove(resName);
    }
    
    /**
     * Returns the shared static Vector itself, so later registrations and removals show through
     * it.
     */
    public Collection getBundleNames()
    {
        return s_keys;
    }
    
    public static String getString(String key) throws MissingResourceException
    {
        //  Try local cache
        Object value = s_map.get(key);
        
        // A cached value counts only if it is a String; anything else falls through to the
        // bundles.
        if ((value == null) || (!(value instanceof String)))
        {
            for (Iterator it = s_keys.iterator(); 
                 it.hasNext(); /*EMPTY*/)
            {
                try
                {
                    ResourceBundle res = (ResourceBundle) s_bundles.get(it.next());
                    
                    value = res.getObject(key);
                    s_map.put(key, value);
                    
                    return (String) value;
                }
                catch (MissingResourceException e)
                {
                    // A miss in an earlier bundle is swallowed so that the next bundle is tried,
                    // and only the last bundle's exception reaches the caller. With no bundles
                    // registered, the loop is skipped and the cached value is returned as it is.
                    if (!it.hasNext())
                        throw e;
                }
            }
        }

        return (String) value;
    }
    
    public static Icon getIcon(String key)
    {
        //  Try local cache
        Object value = s_map.get(key);
        
        if ((value == null) || (!(value instanceof Icon)))
        {
            for (Iterator it = s_keys.iterator(); 
                 it.hasNext(); /*EMPTY*/)
            {
                try
                {
                    String resName = (String) it.next();
                    ResourceBundle res = (ResourceBundle) s_bundles.get(resName);
                    
                    //  Get object
                    Object obj = res.getObject(key);
  
                    // A bundle may hold the Icon object itself. In that case it is returned at
                    // once and is not cached.
                    if (obj instanceof Icon)
                        return (Icon) obj;
                    
                    String iconStr = (String) obj;
                    
                    // The path is tried against every registered loader in the sorted key order of
                    // the TreeMap, not in registration order. The first loader that finds the path
                    // supplies the URL for the icon.
                    for (Iterator resIt = s_loaders.keySet().iterator();
                         resIt.hasNext();)
                    {
                        String resLoaderName = (String) resIt.next();
                        ClassLoader loader = (ClassLoader) s_loaders.get(resLoaderName);
                        
                        URL url = loader.getResource(iconStr);
                        
                        if (url != null)
                        {
                            value = new ImageIcon(url);
                            break;
                        }
                    }
                    
                    // If no loader found the path, value still holds the earlier cache lookup, and
                    // that is what gets stored and returned.
                    s_map.put(key, value);
                    return (Icon) value;
                }
                catch (MissingResourceException e)
                {
                    if (!it.hasNext())
                        throw e;
                }
            }
        }

        return (Icon) value;
    }

    public static AudioClip getAudioClip(String key)
    {
        //  Try local cache
        Object value = s_map.get(key);
        
        if ((value == null) || (!(value instanceof AudioClip)))
        {
            for (Iterator it = s_keys.iterator(); 
                 it.hasNext(); /*EMPTY*/)
            {
                try
                {
                    String resName = (String) it.next();
                    ResourceBundle res = (ResourceBundle) s_bundles.get(resName);
                    
                    //  Get object
                    String audioStr = (String) res.getObject(key);
                    
                    // Resolved like icon paths: the first loader, in sorted bundle-name order,
                    // that finds the file supplies the URL for Applet.newAudioClip.
                    for (Iterator resIt = s_loaders.keySet().iterator();
                         resIt.hasNext();)
                    {
                        String resLoaderName = (String) resIt.next();
                        ClassLoader loader = (ClassLoader) s_loaders.get(resLoaderName);
                        
                        URL url = loader.getResource(audioStr);
                        
                        if (url != null)
                        {
                            value = Applet.newAudioClip(url);
                            break;
                        }
                    }
                    
                    s_map.put(key, value);
                    return (AudioClip) value;
                }
                catch (MissingResourceException e)
                {
                    if (!it.hasNext())
                        throw e;
                }
            }
        }

        return (AudioClip) value;
    }
    
    public static ColorUIResource getColor(String key) throws MissingResourceException
    {
        //  Try local cache
        Object value = s_map.get(key);
        
        if ((value == null) || (!(value instanceof ColorUIResource)))
        {
            for (Iterator it = s_keys.iterator(); 
                 it.hasNext(); /*EMPTY*/)
            {
                try
                {
                    ResourceBundle res = (ResourceBundle) s_bundles.get(it.next());
                    
                    String colorStr = (String) res.getObject(key);
                    // The bundle text, such as "255,128,0", is parsed into a color and then
                    // cached.
                    value = new ColorUIResource(stringToColor(colorStr));
                    s_map.put(key, value);
                    return (ColorUIResource) value;
                }
                catch (MissingResourceException e)
                {
                    if (!it.hasNext())
                        throw e;
                }
            }
        }
        
        return (ColorUIResource) value;
    }
    
    /**
     * Parses comma-separated red, green and blue values with Integer.decode, so decimal, hex ("0x"
     * or "#") and octal (leading 0) forms all work; "255, 0x80, #10" gives (255, 128, 16).
     * Components with no matching part stay 0, so "255" gives (255, 0, 0).
     */
    public static ColorUIResource stringToColor(String val)
    {
        StringTokenizer st = new StringTokenizer(val, ",");
        
        int rgba[] = { 0, 0, 0 };
        
        int cnt = 0;
        
        while (st.hasMoreTokens()) 
            rgba[cnt++] = Integer.decode(st.nextToken().trim()).intValue();
        
        ColorUIResource color = new ColorUIResource(rgba[0], rgba[1], rgba[2]);
        
        return color;
    }
}
