package com.briberia.commons.lang.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

//===========================================================================

/**
 * AccessorUtil is a utility class. Does not have any entity attached it acts as
 * a functional form.
 * <p>
 * This is a utility class; it is used to generate String result from object
 * providing access to their methods throw Java reflection.
 */
public abstract class AccessorsUtil
{

	private AccessorsUtil()
	{
		super();
	}
	
	/**
	 * Builds "Name[ a='1' b='x' ]" from the interface's zero-argument methods that return a
	 * primitive or a String. A null interface or object throws NullPointerException.
	 */
	public static String snapPrimitiveContent( Class theInterface,
					Object theObject, String[] toSuppressMethods, String inlineAppend )
	{
		// Check for parameter validity
		if( !theInterface.isInterface() )
		{
			throw new IllegalArgumentException("The interface class "
						+ "argument is not of type interface");
		}
		else if( !theInterface.isAssignableFrom(theObject.getClass()) )
		{
			throw new IllegalArgumentException("The object does not implement"
						+ " the supplied interface");
		}
		
		List suppress = null;
		if( toSuppressMethods != null )
		{
			suppress = Arrays.asList(toSuppressMethods);
		}
				
		// The string to be retuned
		StringBuffer result = new StringBuffer(theInterface.getName());
		result.append("[ ");
		
		// Iterate over declared methods and take information about the return
		// type of each method
		Method[] methods = theInterface.getDeclaredMethods();
		// getDeclaredMethods returns only methods declared directly on this interface, not
		// inherited ones, and in no fixed order.
		for( int idx = 0; idx < methods.length; idx++ )
		{
			Class returnType = methods[idx].getReturnType();			
			
			// Avoid void methods and non primitive or non String return types
			if( !returnType.getName().equals( void.class.getName() )
						&& ( returnType
							.isPrimitive() // method returns a primitive?
							|| returnType.getName().equals( String.class //
								.getName() ) ) ) // Or os it a String?
			{
				// Only methods without parameters
				if( methods[idx].getParameterTypes().length < 1 )
				{
					String methodName = methods[idx].getName();
					// The suppress list is matched against full method names, such as "getId", not
					// against the shortened names printed.
					if( suppress == null || !suppress.contains( methodName ) )
					{
						// Appending naked Getter-Name
						result.append( methodName.replaceFirst( "get", "" ) );
						result.append( "='" );
						
						try
						{
							// Invocation failures are rethrown as IllegalArgumentException with
							// the cause's message only, so the original stack trace is lost.
							result.append( methods[ idx ].invoke(theObject, null) );
							result.append("' ");
						}
						catch( IllegalArgumentException e )
						{
							throw e;
						}
						catch( IllegalAccessException e )
						{
							throw new IllegalArgumentException(e.getMessage());
						}
						catch( InvocationTargetException e )
						{
							throw new IllegalArgumentException(e.getMessage());
						}
					}
				}
			}
		}
		
		// The extra text is wrapped in its own brackets before the closing bracket, and only when
		// it is not blank.
		if(StringUtils.isNotBlank(inlineAppend)){
			result.append("[");
			result.append(inlineAppend);
			result.append("]");
		}
		
		result.append("]");
		
		return result.toString();
	} // end-method: snapPrimitiveContent


} // class: AccessorsUtil

/** End of file. */
