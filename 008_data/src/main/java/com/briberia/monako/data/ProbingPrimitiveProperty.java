package com.briberia.monako.data;

/**
 * A probing property holding one number of a primitive type.
 */
public interface ProbingPrimitiveProperty extends PrimitiveProperty, ProbingProperty {
}
