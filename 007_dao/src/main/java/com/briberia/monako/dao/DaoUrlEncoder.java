package com.briberia.monako.dao;

import com.briberia.monako.data.bean.BeanClassEnum;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;

/**
 * Encode and decode Monako URLs.
 */
public class DaoUrlEncoder {

	public static final String DAO_PROTOCOL = "miranda.data.access";

	private static DaoUrlEncoder instance;

	// non-instantiable
	private DaoUrlEncoder() {
	}

	/**
	 * Get the singleton instance
	 */
	public static final DaoUrlEncoder getInstance() {
		// Lazy creation without synchronization, so concurrent first calls may each create an
		// instance. The class holds no state.
		if (instance == null) {
			instance = new DaoUrlEncoder();
		}
		return instance;
	}
	
	/**
	 * Encode a bean url. The url has the protocol
	 * <code>miranda.data.access</code> and the path
	 * <code>beanTypeName/beanId</code>.
	 *
	 * @param beanType the type of the bean
	 * @param beanId the bean id
	 * @return the encoded URL
	 * @exception MalformedURLException If encoding failed.
	 */
	public URL encodeBeanUrl(BeanClassEnum beanType, String beanId) throws MalformedURLException {
		// Example: type name "x" and id "123" give the path "x/123", so the URL reads as
		// "miranda.data.access:x/123".
		return new URL(DAO_PROTOCOL, null, -1, beanType.getName() + "/" + beanId, null);
	}

	/**
	 * Return the BeanType from a URL. 
	 */
	public BeanClassEnum decodeBeanType(URL encodedUrl) {
		// check if the right protocol is used
		if (!DAO_PROTOCOL.equals(encodedUrl.getProtocol())) {
			throw new IllegalArgumentException("The passed url does not have a valid protocol. It should be '" + DAO_PROTOCOL + "'.");
		}
		// The type is the path text before the first "/". An unknown name yields null rather than
		// throwing.
		return BeanClassEnum.getEnum(StringUtils.substringBefore(encodedUrl.getPath(), "/"));
	}

	/**
	 * Return the Uuid from a URL.
	 */
	public String decodeUuid(URL encodedUrl) {
		// check if the right protocol is used
		if (!DAO_PROTOCOL.equals(encodedUrl.getProtocol())) {
			throw new IllegalArgumentException("The passed url does not have a valid protocol. It should be '" + DAO_PROTOCOL + "'.");
		}
		// check if the bean type is valid
		if (decodeBeanType(encodedUrl) == null) {
			throw new IllegalArgumentException("The passed url is not a valid Bean url");
		}
		// The id is the text after the last "/" with the last extension removed. For example, the
		// path "x/123.xml" gives "123", and "x/123" stays "123".
		String uuid = StringUtils.substringBeforeLast(StringUtils.substringAfterLast(encodedUrl.getPath(), "/"), ".");
		// substringBeforeLast returns null only when its input is null.
		if (uuid == null) {
			throw new IllegalArgumentException("The passed url is not a Bean url.");
		}
		return uuid;
	}
}
