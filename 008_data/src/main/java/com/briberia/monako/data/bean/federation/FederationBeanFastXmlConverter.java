/*
 * Supplies the Javolution binding that the inherited converter fetches through getBinding, so
 * FederationBean maps to the "federation" element and FrameBean maps to "frame".
 */
package com.briberia.monako.data.bean.federation;

import com.briberia.monako.data.bean.DefaultJavolutionXmlConverter;

import javolution.xml.XMLBinding;

public class FederationBeanFastXmlConverter extends DefaultJavolutionXmlConverter {

	/**
	 * One static binding, filled once at class load, serves every instance.
	 */
	private static XMLBinding federationBinding = new XMLBinding();

	static {
		federationBinding.setAlias(FederationBean.class, FederationBean.FEDERATIONBEAN_TAG);
		federationBinding.setAlias(FrameBean.class, FrameBean.FRAMEBEAN_TAG);
	}

	protected XMLBinding getBinding() {
		return federationBinding;
	}

}
