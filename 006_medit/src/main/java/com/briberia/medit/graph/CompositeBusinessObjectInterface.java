package com.briberia.medit.graph;

import java.util.List;

/**
 * Interface of business object to be used with composite figures
 */
public interface CompositeBusinessObjectInterface extends
		WidgetBusinessObjectInterface {

	/*
	 * Bean attribute
	 */
	/**
	 * Data model attribut for <code>BeanInfo</code> information
	 */
	public final static String COMPOSITE_NAME_ATTR = "compositeName";

	/**
	 * Widget JsManager
	 */
	public final static String COMPOSITE_CONTENT = "compositeContent";

	/**
	 * Set the modified status of the bean
	 *
	 * @param modified
	 *            true if the bean has been modified
	 */
	public void setModified(boolean modified);

	/**
	 * Get the composite's widgets
	 *
	 * @return a list of widgets
	 */
	public List<WidgetBusinessObjectInterface> getWidgets();

	/**
	 * Checks if the attached composite model has been modified
	 * 
	 * @return true if it has been modified, false otherwise
	 */
	public boolean isModified();

	/**
	 * Allows to check if the "save as" action has been performed on this boacc
	 * 
	 * NB: Calling this method before calling model.save() on this composite will
	 * return that the model has already been saved. It will only be possible to
	 * determine that the model has been saved by the user when calling this
	 * same method after a model.save()
	 * 
	 * @return
	 */
	public boolean isSavedAs();

	/**
	 * Sets whether the composite has already been saved or not
	 * 
	 * @param saved
	 */
	public void setSavedAs(boolean saved);

	/**
	 * Checks if this composite (and its non dirty tree) has already been
	 * cloned or not
	 * 
	 * @return
	 */
	public boolean isCloned();

	/**
	 * Sets whether the cell was already cloned or not
	 * 
	 * @param cloned
	 */
	public void setCloned(boolean cloned);

	/**
	 * Width of the composite's zone grid.
	 */
	public int getZoneGridWidth();

	/**
	 * Height of the composite's zone grid.
	 */
	public int getZoneGridHeight();

}
