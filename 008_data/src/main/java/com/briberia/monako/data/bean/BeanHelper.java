package com.briberia.monako.data.bean;

import org.apache.commons.lang.StringUtils;

/**
 * Utility methods to build bean paths, or bean URI components.
 *
 */
public class BeanHelper {

    private static final String SEPARATOR = "/";

    /**
     * Convert a full path to an array of atomic paths. For instance,
     * <code>/dpa/mmp001/boss</code> is converted to <code>[dpa, mmp001, boss]</code>.
     * @param path the complete path, starting with "/".
     * @return an array containing the list of individual atomic segments.
     */
    public static String[] convertPath(String path) {
        // A null path yields an empty array. Adjacent, leading and trailing separators are
        // collapsed, so "//dpa//boss/" gives [dpa, boss].
        return StringUtils.split(StringUtils.defaultString(path), "/");
    }

    /**
     * Convert an atomic path to a full path. For instance,
     * <code>[dpa, mmp001, boss]</code> is converted to <code>/dpa/mmp001/boss</code>.
     * @param segments the atomic segments of the path.
     * @return a full path.
     */
    public static String convertPath(final String[] segments) {
        // A null array gives a null join, which is turned into "", so both null and an empty array
        // return "/".
        return SEPARATOR + StringUtils.defaultString(StringUtils.join(segments, SEPARATOR));
    }
    
    /**
     * Convert an atomic path to a full path starting from an offset. 
     * For instance, <code>[dpa, mmp001, boss]</code> may be converted
     * to <code>/mmp001/boss</code> if offset is set equal to 1.
     * @param segments the atomic segments of the path.
     * @param offset the index of the first segment to use.
     * @return a full path.
     */
    public static String convertPath(final String[] segments, final int offset) {
        final StringBuffer os = new StringBuffer(SEPARATOR);
        // An offset at or past the end, or a null array, returns "/". A negative offset throws
        // ArrayIndexOutOfBoundsException. Example: [dpa, mmp001, boss] with offset 2 gives
        // "/boss".
        for (int i=offset;segments!=null && i<segments.length; i++)
        {
            os.append(segments[i]);
            if (i<segments.length-1) os.append(SEPARATOR);
        }
        return os.toString();
    }

    /**
     * Prepend a string to a path.
     * @param prefix the prefixing string.
     * @param path the path.
     * @return the resulting path.
     */
    public static String prefixPath(String prefix, String path) {
        // The path itself is not checked, so ("dpa", "/x") gives "/dpa/x" but ("dpa", "x") gives
        // "/dpax". An empty prefix becomes "/", and a null prefix throws a NullPointerException.
        if (prefix.length()==0 || (prefix.charAt(0)!=SEPARATOR.charAt(0)))
        {
            prefix = SEPARATOR + prefix;
        }
        return prefix + path;
    }

    /**
     * Append a string to a path with one and only one separator between the 2 strings.
     * @param path the original path.
     * @param suffix the suffixing string.
     * @return the resulting expanded path.
     */
    public static String suffixPath(String path, String suffix)
    {
        // An empty path throws StringIndexOutOfBoundsException and a null path throws a
        // NullPointerException. Examples: ("/a/", "/b") gives "/a/b", ("/a", "b") gives "/a/b",
        // ("/a", "") gives "/a/", and ("/a/", "") gives "/a/".
        final boolean endsWithSlash = (path.charAt(path.length() - 1) == SEPARATOR.charAt(0));
        final boolean startsWithSlash = ((suffix.length()!=0) && (suffix.charAt(0) == SEPARATOR.charAt(0)));

        if (endsWithSlash && startsWithSlash)
        {
            return path + suffix.substring(1);
        }
        else if (!endsWithSlash && !startsWithSlash)
        {
            return path + SEPARATOR + suffix;
        }
        else
        {
            // path end with slash XOR suffix begins with slash:we can concatenate
            return path + suffix;
        }
    }

}
