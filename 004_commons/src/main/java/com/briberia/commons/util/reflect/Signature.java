/*
 * Wraps an ordered array of classes as a value key for matching methods against arguments. equals
 * requires the same classes by identity in the same order, and the hash is computed once, in the
 * constructor. isApplicable checks argument classes against declared parameter types and treats a
 * null argument class as a match for anything. Instances are built from classes, from a Method's
 * parameter types, or from argument objects through ReflectionUtil.getClasses.
 */
package com.briberia.commons.util.reflect;

import java.lang.reflect.Method;

public class Signature {
    public static final Signature VOID = new Signature(ReflectionUtil.NO_PARAMETERS);
    
    private final Class<?>[] signature;
    private final int hash;

    public Signature(Class<?>... theSignature) {
        signature = theSignature;

        int hashcode = 0;
        for( int i = 0; i < signature.length; i++ ) {
            // Null entries are skipped, so a null in any position leaves the running hash
            // unchanged.
            if( signature[i] != null ) {
                hashcode = ( (31*hashcode) + signature[i].hashCode() );
            }
        }
        // The length is folded into the low bits: classes hashing to h1 and h2 give
        // ((31*h1+h2)<<2) | 2, and lengths above 3 spill past the two freed bits.
        hashcode <<= 2;
        hashcode |= signature.length;
        hash = hashcode;
    }

    public Signature(Method method) {
        this( method.getParameterTypes() );
    }

    public Signature(Object... arguments) {
        this( ReflectionUtil.getClasses(arguments) );
    }

    public boolean isApplicable( Signature s ) {
        // this is applicable for the signature 's' iff
        // - they have the same length
        // - the i-th Class of 's' is null, or the i-th Class of this
        //          Signature is equal to it or assignable from it
        if( signature.length == s.signature.length ){
            for( int i = 0; i < signature.length; i++ ) {
                final Class<?> type = s.signature[i];
                if( type != null && ! signature[i].isAssignableFrom(type) ){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public int getTypeCount() {
        return signature.length;
    }

    public Class<?> getType( int position ) {
        return signature[position];
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals( Object other ) {
        // The exact class check means instances of a Signature subclass never compare equal.
        if( other != null && other.getClass() == Signature.class ) {
            final Signature s = (Signature) other;
            if( signature.length == s.signature.length ) {
                for( int i = 0; i < signature.length; i++ ) {
                    if( signature[i] != s.signature[i] ) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    public String toString() {
    	final StringBuffer result = new StringBuffer();
    	result.append('[');
    	
    	// Elements are joined with " x ", giving for example [class java.lang.String x int]; an
    	// empty signature prints [].
    	if ( signature.length > 0 ) {
    		result.append( signature[0] );
    	}
        for( int i = 1; i < signature.length; i++ ) {
        	result.append(" x ");
        	result.append( signature[i] );
        }
        
    	result.append(']');
    	return result.toString();
    }
}
