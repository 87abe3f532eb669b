package com.briberia.monako.data.bean;

/**
 * An interface to extract the binary object in a complex model component.
 * <p>
 * The {@link BinaryHolder} provides the binary content.
 * For example the binary can be a file.
 * </p>
 * 
 *
 */
public interface BinaryBean extends Bean
{
    /**
     * Return the current binary object of this bean.
     * @return the current binary object of this bean.
     */
    BinaryHolder getBinary();
}
