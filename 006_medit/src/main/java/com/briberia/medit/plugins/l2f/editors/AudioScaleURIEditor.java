/*
 * Fills a combo-box property editor with every audio scale bean from the DAO, each shown as a
 * NamedAudioScaleURI that pairs its friendly name with the URI encoded from its UUID. The list is
 * loaded once on construction and again whenever updateChoices is called.
 */
package com.briberia.medit.plugins.l2f.editors;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.BeanURIEncoder;
import com.briberia.monako.data.bean.BeanURIEncoderManager;
import com.briberia.monako.data.bean.audioscale.AudioScaleBean;

import java.net.URI;
import java.util.List;

public class AudioScaleURIEditor extends ComboBoxPropertyEditor implements DynamicEditorInterface {
	
	public AudioScaleURIEditor() {
		super();
		/*make sure the list gets populated directly*/
		refreshList();
	}

	private void refreshList() {
		try {
			BeanDAO beanDAO = DAOManager.getFactory().getBeanDAO(BeanClassEnum.AUDIO_SCALE);
			BeanURIEncoder uriEncoder = BeanURIEncoderManager.getURIEncoder();
			
			List l = beanDAO.getAllBeans();
			// A null or empty result, or any exception thrown while loading, leaves the previously
			// set choices untouched.
			if (l != null && l.size()>0) {
				Object [] obj = new Object[l.size()];
				for (int i=0; i<l.size(); i++){
					AudioScaleBean element = (AudioScaleBean) l.get(i);
					
					URI uri = uriEncoder.getBeanURI(BeanClassEnum.AUDIO_SCALE, element.getUUID());
					NamedAudioScaleURI namedAudioScaleURI = new NamedAudioScaleURI(element.getFriendlyName(), uri.toString());
				
					obj[i] = namedAudioScaleURI;
				}
				// Items keep the DAO's order, and the array is sized to the list so no slot stays
				// null.
				setAvailableValues(obj);
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * Update the choices of the current property by reloading the audio scale list.
	 * 
	 * @param property
	 *            to update
	 */
	public void updateChoices(Property property) {
		refreshList();
	}
}
