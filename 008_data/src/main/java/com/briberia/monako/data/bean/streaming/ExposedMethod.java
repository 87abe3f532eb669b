package com.briberia.monako.data.bean.streaming;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter of a streaming bean whose value is shown as a node of the system tree: the
 * resource key of its label, the URI fragment naming the node, whether it shows as table text,
 * and the physical type of its wrapper.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExposedMethod {

    /**
     * RUNTIME retention lets the getters be found by reflection. labelKey and uriFragment have no
     * default and must be given.
     */
    String labelKey();

    String uriFragment();

    boolean tableText() default false;

    String wrapperType() default "";
}
