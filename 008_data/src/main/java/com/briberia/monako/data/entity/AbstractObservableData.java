package com.briberia.monako.data.entity;

import com.briberia.commons.util.collection.ReentrantIteratorArrayList;
import com.briberia.monako.data.Data;
import com.briberia.monako.data.DataListener;
import com.briberia.monako.data.LowPriorityDataListener;
import com.briberia.monako.data.ObservableData;

import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract class defining the basics of data observability. Subclasses of this
 * object are now prepared to use the Observer pattern with all of its methods
 * (e.g. addListener, removeListener, notifyListeners, setChanged)
 */
public abstract class AbstractObservableData
    implements ObservableData {

  /**
   * Shared logger, used to record listener exceptions without stopping the notification loop.
   */
  private final static Log log = LogFactory.getLog(AbstractObservableData.class);
  /**
   * List of listeners
   */
  private final transient ReentrantIteratorArrayList<DataListener> listeners;
  /**
   * Flag that mark if values in the object have changed since the last
   * notification.
   */
  private transient boolean changed = false;
  /**
   * Number of registered low priority listeners.
   */
  private int lowPriorityCount = 0;
  /**
   * Reflects if a high priority listener is overriding the present object
   * priority value. By default it is set to 'false' meaning the present object
   * priority is controlled by its associated listeners.
   */
  private boolean highPriorityOverride = false;

  /**
   * Basic constructor.
   */
  protected AbstractObservableData() {
    listeners = new ReentrantIteratorArrayList<DataListener>();
  }

  /**
   * Registers new change listeners.
   *
   * @param listener The listener to add to this notifier.
   */
  public void addListener(DataListener listener) {
    // Duplicates are not rejected. The same listener added twice is notified twice and counted
    // twice.
    listeners.add(listener);
    if (listener instanceof LowPriorityDataListener) {
      lowPriorityCount++;
    }
  }

  /**
   * Removes an existing change listener from this object.
   *
   * @param listener The listener to remove from this notifier.
   */
  public void removeListener(DataListener listener) {
    // The count is lowered only when a listener was really removed, so it keeps matching the list.
    if (this.listeners.remove(listener)) {
      if (listener instanceof LowPriorityDataListener) {
        lowPriorityCount--;
      }
    }
  }

  public void removeListeners() {
    listeners.clear();
    lowPriorityCount = 0;
  }

  /**
   * Notifies listeners that this data object has changed.
   */
  public void notifyListeners() {
    notifyListeners(null);
  }

  /**
   * Notifies listeners that this data object has changed.
   * @param argument Argument passed to the data listener for this notification
   *   only.
   */
  public void notifyListeners(Object argument) {
    // Does nothing when the object is not dirty, so repeated calls send a single notification per
    // change.
    if (changed) {
      // Cleared before the listeners run, so a change made during the pass is notified next time.
      changed = false;
      // The iterator lock makes notification passes run one at a time.
      synchronized (listeners.getIteratorLock()) {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
          DataListener listener;
          // Each element is taken under the list lock, and hasNext is checked again, so a listener
          // removed while the loop runs stops it cleanly.
          synchronized (listeners) {
            if (i.hasNext())
              listener = (DataListener)i.next();
            else
              break;
          }
          try {
            // A listener that throws is logged, and the remaining listeners are still notified.
            listener.handle((Data)this, argument);
          }
          catch (Exception ex) {
            AbstractObservableData.log.error("listener returned an exception: ", ex);
          }
        }
      }
      //@todo The method should return a boolean telling if all of the
      //      listeners agreed on the state change. If not then the object
      //      should keep its dirty state and try to be processed again.
    }
  }

  public int countListeners() {
    return listeners.size();
  }

  /**
   * Verifies if the object has changed.
   *
   * @return 'true' if the object values changed. Returns 'false' otherwise.
   */
  public boolean hasChanged() {
    return changed;
  }

  /**
   * The data object should call this method to mark the data object as being
   * dirty. After this method is called the data object dispatcher will have the
   * notify this data module to the interested listeners alowing them to be
   * published eventually via the Monako infrastructure.
   *
   * Note: Notification is asynchronous in the Monako system.
   */
  public void setChanged() {
    changed = true;
  }

  /**
   * Marks the data object as not changed.
   */
  public void clearChanged() {
    changed = false;
  }

  /**
   * Returns a simple list of the current listeners for this object.
   */
  public DataListener[] getListeners() {
    synchronized (listeners) {
      return (DataListener[])listeners.toArray(new
                                               DataListener[listeners.size()]);
    }
  }

  /**
   * Is this object to fast for the MONAKO service instance.
   * @return 'true' if the priority is not overridden and all its listeners
   *  are of the low priority type.
   */
  public boolean isLowPriority() {
    // With no listeners, both counts are zero, so the object reports low priority unless an
    // override is set.
    if (!highPriorityOverride && lowPriorityCount == listeners.size()) {
      return true;
    }
    return false;
  }

  /**
   * Set to 'true' if the object is to be a high priority, even if the data
   * object marks itself as being an low priority one.
   *
   * @param highPriorityOverride 'true' if the object is to have it mandatory
   *   high priority.
   */
  public void forceHighPriority(boolean highPriorityOverride) {
    this.highPriorityOverride = highPriorityOverride;
  }

}
