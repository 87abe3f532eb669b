/*
 * Presents a ProgramBean as a fixed-icon explorer node that cannot be deleted, and supplies its
 * streaming URI by passing the current bean to StreamingUriFactory.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.AbstractSystemElementWrapper;
import com.briberia.medit.plugins.system.explorer.wrappers.UriProvider;
import com.briberia.monako.data.bean.streaming.ProgramBean;

import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ProgramWrapper extends AbstractSystemElementWrapper implements UriProvider {
	private static final Logger log = Logger.getLogger(ProgramWrapper.class);

	private ProgramBean bean;
	private final String SINGLE_PROGRAM_TYPE = "singleProgramType";
	private final ImageIcon icon = MEditIconUtilities.getInstance().getIconForType(SINGLE_PROGRAM_TYPE);
	
	public ProgramWrapper(SystemNode node, ProgramBean bean) {
		super(node);
		this.bean = bean;
		
		this.setIcon(icon);
	}
	
	@Override
	public void addTypes(List<String> types)
	{
		super.addTypes(types);
	}
	
	public ProgramBean getBean() {
		return bean;
	}

	/**
	 * getUri reads this field on each call, so replacing the bean changes the URI returned
	 * afterwards.
	 */
	public void setBean(ProgramBean bean) {
		this.bean = bean;
	}

	public SystemNode getNode() {
		return node;
	}
	
	/**
	 * Programs cannot be deleted through this wrapper.
	 */
	@Override
	public boolean canDelete(){
		return false;
	}

	/**
	 * Any exception from the factory is logged and turned into null, so callers must handle a null
	 * URI.
	 */
	public String getUri() {
		try {
			return StreamingUriFactory.getInstance().createUri(bean);
		} catch (Exception e) {
			log.error("Couldn't create the URI for: " + bean + ".", e);
			return null;
		}
	}
}
