/*
 * Callback that receives a caption service number together with its descriptor.
 */
package com.briberia.monako.data.types.dtvcc;

public interface ServiceDescriptorListener {

	public void update(int captionServiceNumber, ServiceDescriptor sd);
}
