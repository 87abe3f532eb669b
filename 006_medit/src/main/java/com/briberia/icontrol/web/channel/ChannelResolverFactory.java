package com.briberia.icontrol.web.channel;

/**
 * Gives the one channel resolver of the program, an instance of the class named by the system
 * property {@value #RESOLVER_IMPL_PROPERTY}, created on first use.
 */
public class ChannelResolverFactory {

	public static final String RESOLVER_IMPL_PROPERTY = "com.briberia.icontrol.web.channel.resolverImpl";

	private static ChannelResolver resolver;

	private ChannelResolverFactory() {
	}

	/**
	 * Synchronized, so threads calling at the same time share one instance.
	 */
	public static synchronized ChannelResolver getChannelResolver() {
		if (resolver == null) {
			String className = System.getProperty(RESOLVER_IMPL_PROPERTY);
			if (className == null) {
				throw new IllegalStateException("No channel resolver: system property " + RESOLVER_IMPL_PROPERTY + " is not set");
			}
			try {
				// On failure the resolver stays null, so the next call tries again. The class
				// needs a public no-argument constructor.
				resolver = (ChannelResolver) Class.forName(className).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot create the channel resolver " + className, e);
			}
		}
		return resolver;
	}
}
