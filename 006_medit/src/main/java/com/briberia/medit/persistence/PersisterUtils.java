/*
 * Builds, splits and rewrites bean path strings whose elements are joined by a caller-supplied
 * separator. Strings are split into element arrays with convertPath(String, String), combined or
 * trimmed as arrays, then joined back with convertPath(String[], String), which puts "/" in front
 * whatever the separator is. Other helpers take the first, rest or last element, test strings
 * against forbidden characters or a length limit, and prefix a bean's path. All methods are static
 * and keep no state.
 */
package com.briberia.medit.persistence;

import com.briberia.monako.data.bean.Bean;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Common utility cases
 *
 */
public class PersisterUtils {

    /**
     * convertPath2 never returns null or empty because it starts from "/", so the separator is
     * always appended. With list ["a","b"], separator "." and name "x" the result is "/a.b.x"; an
     * empty list gives "/.x".
     */
    public static String convertPath( final List list, String finalPathName, String PATH_SEPARATOR ) {
        String result =  convertPath2( list, PATH_SEPARATOR );
        if ( result==null || result.equals("") )
             result = "";
        else
             result = result + PATH_SEPARATOR;
        return ( result + finalPathName );
    }

    /**
     * Only a single leading separator is stripped from appendPath, and a separator is inserted
     * only when basePath is non-empty and does not already end with one. With base "a", append
     * ".b" and separator "." the result is "a.b". appendPath must not be null, since startsWith is
     * called on it first.
     */
    public static String appendPaths(String basePath, String appendPath,
            String pathSeparator) {
        String result = null;
        StringBuffer resultBuff = new StringBuffer();
        if (basePath != null && !basePath.equals("")) {
            resultBuff.append(basePath);
        }
        if (appendPath.startsWith(pathSeparator)) {
            appendPath = extractRest(appendPath, pathSeparator);
        }
        if (appendPath != null && !appendPath.equals("")) {
            if (basePath != null && !basePath.equals("")
                    && !basePath.endsWith(pathSeparator)) {
                resultBuff.append(pathSeparator);
            }
            resultBuff.append(appendPath);
        }
        result = resultBuff.toString();
        return result;
    }

    /**
     * Returns every element except the last, so "a.b.c" with "." gives ["a","b"]. A one-element,
     * empty or null path gives an empty array.
     */
    public static String[] extractPath(String beanPath, String pathSeparator) {
        String[] path = convertPath(beanPath, pathSeparator);
        if (path != null && path.length > 1) {
            return copy(path, path.length - 1);
        }
        return new String[0];
    }

    public static String extractName(String beanPath, String pathSeparator) {
        // When the separator is absent, lastIndexOf returns -1, so the whole string is returned.
        return beanPath.substring(beanPath.lastIndexOf(pathSeparator) + 1);
    }

    public static String extractFirstElement(String beanPath,
            String pathSeparator) {
        int firstIndex = beanPath.indexOf(pathSeparator);
        if (firstIndex > -1) {
            return beanPath.substring(0, firstIndex);
        } else {
            return beanPath;
        }
    }

    public static String extractRest(String beanPath, String pathSeparator) {
        int firstIndex = beanPath.indexOf(pathSeparator);
        if (firstIndex > -1) {
            return beanPath.substring(firstIndex + 1);
        } else {
            return beanPath;
        }
    }

    /**
    * Joins the path elements with the separator, prefixed by "/".
    * @param path path elements, may be null
    * @param pathSeparator separator placed between elements
    * @return the joined path
    */
    public static String convertPath(String[] path, String pathSeparator) {
        // The result starts with "/" even for a null or empty array, so the return value is never
        // empty.
        String result = "/";
        if (path != null && path.length > 0) {
            for (int i = 0; i < path.length; i++) {
                result += path[i];
                if (i < path.length - 1)
                    result += pathSeparator;
            } // for
        } // if
        return result;
    }

    public static String[] convertPath( String pathString,
            String PATH_SEPARATOR
    ) {
        String[] result = null;

        if( pathString != null ){
            // StringUtils.split treats the separator as a set of characters and drops empty
            // tokens. For example, "a..b" splits into [a,b].
            result = StringUtils.split(
                        StringUtils.defaultString( pathString ),
                        PATH_SEPARATOR );
        }

        // Both null input and input with no tokens become null, so callers must test for null
        // rather than for length.
        if( result == null || result.length == 0 ){
            result = null;
        }

        return( result );
    }

    public static String[] copy( final String[] src, int size ) {
        String[] result = null;
        result = new String[size];
        // If size exceeds src.length, arraycopy throws IndexOutOfBoundsException.
        System.arraycopy( src, 0, result, 0, size );
        return( result );
    }

    public static String[] copy( String[] src, int size, int sourcePosition ) {
        String[] result = null;
        result = new String[size];
        System.arraycopy( src, sourcePosition, result, 0, size );
        return( result );
    }

    public static String[] convertPath( List list ) {
        String[] result = new String[ list.size() ];
        for (int i = 0; i < list.size(); i++) {
            // Every list element must be a String, otherwise a ClassCastException is thrown.
            result[ i ] = (String) list.get( i );
        }
        return( result );
    }

    public static String convertPath2( final List list, String PATH_SEPARATOR ) {
        String result = "/";
        for( int i = 0; i < list.size(); i++ ) {
            result += (String) list.get( i );
            if( i < list.size() - 1 )
                result += PATH_SEPARATOR;
        }
        return( result );
    }

    /**
     * Turns a platform file path into a bean path by swapping File.separator for the given
     * separator. A null file gives null.
     */
    public static String convertPathname( File fileObj, String PATH_SEPARATOR ) {
        String result = null;

        if( fileObj != null ){
            result = StringUtils.replace(
                        fileObj.getPath(),
                        File.separator,
                        PATH_SEPARATOR );
        }

        return( result );
    }

    /**
     * Splits both paths, concatenates their elements and rejoins them. With "." as separator,
     * "a.b" and "c" become "/a.b.c", and two null paths give "/".
     */
    public static String mergePath( String pathOne, String pathTwo,
            String pathSeparator
    ) {
        String result = null;

        String[] pathOneArray = null;
        int pathOneCount = 0;
        pathOneArray =
            convertPath(
                    pathOne,
                    pathSeparator );
        if( pathOneArray != null ){
            pathOneCount = pathOneArray.length;
        }

        String[] pathTwoArray = null;
        int pathTwoCount = 0;
        pathTwoArray =
            convertPath(
                    pathTwo,
                    pathSeparator );
        if( pathTwoArray != null ){
            pathTwoCount = pathTwoArray.length;
        }

        String[] pathMerged = null;
        pathMerged = new String[ pathOneCount + pathTwoCount ];
        if( pathOneCount > 0 )
            System.arraycopy( pathOneArray, 0, pathMerged, 0, pathOneCount );
        if( pathTwoCount > 0 )
            System.arraycopy( pathTwoArray, 0, pathMerged, pathOneCount,
                              pathTwoCount );

        result =
            convertPath(
                    pathMerged,
                    pathSeparator );
        return( result );
    }

    public static String convertPath( final String source,
            final String replace,
            final String replaceWith
    ) {
        String result = null;
        result = StringUtils.replace( source, replace, replaceWith );
        return( result );
    }

    public static boolean isInvalid( final String source,
            final String match
    ) {
        boolean result = false;
        // Any single character of match found in source makes it invalid. A null source or match
        // gives -1 and so false.
        if( StringUtils.indexOfAny( source, match ) > -1 ){
            result = true;
        }
        return( result );
    }

    public static boolean isInvalid( final String source,
            int maxLength
    ) {
        boolean result = false;
        // A maxLength of zero or less disables the check. With a positive limit, source must not
        // be null.
        if( maxLength > 0 ){
            if( source.length() > maxLength ){
                result = true;
            }
        }
        return( result );
    }

    public static String removeStart( final String str,
            final String remove
    ) {
        String result = null;
        result = StringUtils.removeStart( str, remove );
        return( result );
    }

    public static void prefixBeanPath(Bean bean, String prefix,
            String pathSeparator) {
        String beanPath = bean.getPath();
        String[] elements = convertPath(beanPath, pathSeparator);
        // The prefix is added only when the path's first element differs from it, so calling this
        // twice does not stack prefixes. With separator ".", "a.b" and prefix "root" become
        // "root.a.b", while "root.a" is left unchanged. A null path becomes just the prefix.
        if (elements == null || !elements[0].equals(prefix)) {
            beanPath = appendPaths(prefix, beanPath == null ? "" : beanPath,
                    pathSeparator);
            bean.setPath(beanPath);
        }
    }
}
