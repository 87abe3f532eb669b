package com.briberia.monako.data.bean.layout;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.betwixt.strategy.DefaultNameMapper;
import org.apache.commons.betwixt.strategy.NameMapper;

/**
 * Maps names correctly for layout specific tags named differently.
 */
public final class LayoutNameMapper implements NameMapper
{

  /** The default NameMapper that will be used when there is no special mapping. */
  public static final NameMapper DEFAULT_MAPPER = new DefaultNameMapper();

  /** singleton instance. */
  private static LayoutNameMapper instance;

  /** Holds a mapping from type name to tag name. */
  private Map lookup;

  /** Creates a mapper with predefined mappings. */
  private LayoutNameMapper()
  {
    this.lookup = new HashMap();
    // Keys must equal the exact name passed to mapTypeToElementName; for example "headId" becomes
    // "id".
    this.lookup.put("MultiHeadLayoutBean", "layout");
    this.lookup.put("singleHeadLayout", "head");
    this.lookup.put("headId", "id");
  }

  /**
   * Returns the LayoutNameMapper instance used as the NameMapper for
   * layout classes.
   * @return the instance of the LayoutNameMapper.
   */
  public static LayoutNameMapper getInstance()
  {
    // Created on the first call; later calls return that same instance.
    if (LayoutNameMapper.instance == null)
    {
      LayoutNameMapper.instance = new LayoutNameMapper();
    }

    return LayoutNameMapper.instance;
  }

  /**
   * @see NameMapper#mapTypeToElementName(String)
   */
  public String mapTypeToElementName(final String className)
  {
    // A null name maps to null without consulting the default mapper.
    if (className == null)
    {
      return null;
    }

    String name = (String) this.lookup.get(className);

    if (name == null)
    {
      // Names not in the table get the element name of DefaultNameMapper.
      name = LayoutNameMapper.DEFAULT_MAPPER.mapTypeToElementName(className);
    }

    return name;
  }
}
