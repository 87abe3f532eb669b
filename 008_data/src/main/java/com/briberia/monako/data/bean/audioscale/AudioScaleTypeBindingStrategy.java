package com.briberia.monako.data.bean.audioscale;

import com.briberia.monako.data.AudioBallistic;
import com.briberia.monako.data.AudioType;
import com.briberia.monako.data.AudioUnit;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.betwixt.strategy.TypeBindingStrategy;

/**
 * Binding strategy that binds the audio ballistic, type and unit
 * classes as primitives and defers to the default strategy for
 * every other Java type.
 */
public class AudioScaleTypeBindingStrategy extends TypeBindingStrategy {

    /**
     * Matched by exact class through List.contains; a subclass of these types is not matched.
     */
    private static List primitivesClasses = new ArrayList();
    private static AudioScaleTypeBindingStrategy instance;

    static {
        primitivesClasses.add(AudioBallistic.class);
        primitivesClasses.add(AudioType.class);
        primitivesClasses.add(AudioUnit.class);
    }

    /**
     * Private constructor (singleton pattern).
     */
    private AudioScaleTypeBindingStrategy() {

    }

    /**
     * Return the singleton instance.
     *
     * @return a AudioScaleTypeBindingStrategy instance
     */
    public static AudioScaleTypeBindingStrategy getInstance() {
        // Lazy init without synchronization; a second instance would behave the same.
        if (instance == null)
            instance = new AudioScaleTypeBindingStrategy();
        return instance;
    }

    /**
     * Determines the binding type for the specified type.
     *
     * @param type the java class to determine the binding type.
     * @return the BindingType.
     */
    public BindingType bindingType(Class type) {
        // Initial value is always overwritten below.
        BindingType result = BindingType.COMPLEX;


        if (primitivesClasses.contains(type)) {
            result = BindingType.PRIMITIVE;
        }
        else {
            // Defer to the default strategy
            result = DEFAULT.bindingType(type);
        }
        return result;

    }

}
