package com.briberia.monako.data.bean.inputmanager;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javolution.xml.XMLFormat;
import javolution.xml.XMLSerializable;
import javolution.xml.stream.XMLStreamException;

/**
 * Holds cached assignments.
 */
public class InputManagerBean extends AbstractBean implements XMLSerializable
{
  /**
   * Every instance reports this UUID, so all instances share one identity.
   */
  public static final String SINGLETON_UUID = "InputManager";
  
  public static final String INPUTMANAGERBEAN_TAG = "inputManager";
  
  // Javolution Settings  
  protected static final XMLFormat<InputManagerBean> INPUTMANAGERBEAN_XML_FORMAT = new XMLFormat<InputManagerBean>(InputManagerBean.class)
  {
    public void read(final InputElement element, final InputManagerBean bean) throws XMLStreamException
    {
        XML_FORMAT.read(element, bean);
        // Reads "assignment" children until the next element is not one. A repeated inputUri keeps
        // the last value read.
        while (true)
        {
          AssignmentBean assignment = (AssignmentBean) element.get("assignment", AssignmentBean.class);
          if (assignment == null)
          {
            break;
          }
          else
          {
            // Entries are added to whatever the bean already holds; nothing is cleared before
            // reading.
            bean.assignments.put(assignment.getInputUri(), assignment.getRouterSource());
          }
        }        
    }
    
    public void write(final InputManagerBean bean, final OutputElement element) throws XMLStreamException
    {
      XML_FORMAT.write(bean, element);
      // Convert Map to List before writing it:
      synchronized (bean.assignments)
      {
        // Iterating a synchronizedMap requires holding its lock, so concurrent puts wait until
        // every entry is written.
        for (String inputUri : bean.assignments.keySet())
        {
          String routerSource = bean.assignments.get(inputUri);
          // Write one assignment bean per entry of the map.
          element.add(new AssignmentBean(inputUri, routerSource));
        }
      }
    }
  };
  
  /**
   * Holds the current assigments. Key is inputUri, value is routerSource.
   * routerSource has following format:
   * <routerName>/<groupIndex>/<outputIndex>
   */
  private final Map<String, String> assignments = Collections.synchronizedMap(new HashMap<String, String>());

  /**
   * Sets an assignment.
   * @param inputUri
   *    the Uri of the assigned input.
   * @param routerName
   *    the routerName.
   * @param groupIndex
   *    the index of the group.
   * @param outputIndex
   *    the index of the output.
   */
  public void setAssignment(String inputUri, String routerName, final int groupIndex, final int outputIndex)
  {
    // Replaces any earlier source for the same input. For example ("r1", 2, 5) stores "r1/2/5".
    this.assignments.put(inputUri, getRouterSource(routerName, groupIndex, outputIndex));
  }
  
  /**
   * Returns the inputUri if a assignment is set. Otherwise null is returned.
   * @param routerName
   *    The name of the router.
   * @param groupIndex
   *    The group index of the assignment that was made.
   * @param outputIndex
   *    The output index of the assignment that was made.
   * @return
   *    the input uri or null (if no assignment is present).
   */
  public String getInputAssignment(final String routerName, final int groupIndex, final int outputIndex)
  {
    // Linear scan of all entries. If several inputs share this source, the first found in HashMap
    // order is returned.
    final String routerSource = getRouterSource(routerName, groupIndex, outputIndex);
    synchronized (this.assignments)
    {
      for (String inputUri : this.assignments.keySet())
      {
        if (this.assignments.get(inputUri).equals(routerSource))
        {
          return inputUri;
        }
      }
    }
    return null;
  }
  
  /**
   * Clears every assignment that is referenced to a router.
   * @param routerName
   *    The name of the router.
   */
  public void clearRouterCache(String routerName)
  {
    synchronized (this.assignments)
    {
      final Iterator<String> iterator = assignments.keySet().iterator();
      while (iterator.hasNext())
      {
        String inputUri = iterator.next();
        // Only the text before the first "/" is compared, e.g. "r1/0/3" yields "r1".
        if (this.getRouterName(this.assignments.get(inputUri)).equals(routerName))
        {
          // Removal must go through the iterator; removing through the map inside this loop throws
          // ConcurrentModificationException.
          iterator.remove();
        }
      }
    }
  }
  
  /**
   * Clears the input from the map.
   * @param inputUri
   *    the uri of the input.
   */
  public void clearInputCache(String inputUri)
  {
    this.assignments.remove(inputUri);
  }

  /**
   * Builds the String passed as value in the assignments Map.
   * @param routerName
   *    The name of the router.
   * @param groupIndex
   *    the group index for the assiment.
   * @param outputIndex
   *    the output index for the assignment.
   * @return
   *    the router source information.
   */
  private String getRouterSource(final String routerName, final int groupIndex, final int outputIndex)
  {
    // For example ("r1", 0, 3) gives "r1/0/3". getRouterName and getInputAssignment depend on this
    // layout.
    return routerName + "/" + groupIndex + "/" + outputIndex;
  }
  
  /**
   * Extracts the routerName from the source information.
   * @param routerSource
   *    the value in the assignments map.
   * @return the routerName.
   */
  private String getRouterName(String routerSource)
  {
    // A value without "/" is returned whole.
    return routerSource.split("/")[0];
  }
  
  /**
   * Singleton UUID.
   * {@inheritDoc}
   */
  @Override
  public String getUUID()
  {
    return SINGLETON_UUID;
  }

  /**
   * Setter will have no effect. Singleton UUID is static.
   * {@inheritDoc}
   */
  @Override
  public void setUUID(String uuid)
  {
    // No setter needed for Singleton.
  }
  
  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("InputManagerBean: Cached Assignments: ");
    synchronized (this.assignments)
    {
      for (String inputUri : this.assignments.keySet())
      {
        // Every entry, including the last, is followed by ", ". An empty map yields only the
        // prefix.
        buf.append(inputUri + "=" + this.assignments.get(inputUri) + ", ");
      }
    }
    return buf.toString();
  }
}
