package com.briberia.commons.util;

import com.briberia.commons.net.URIEncoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of {@link URINode}. Nodes form a shared tree of URI path segments;
 * the URI of a node is the concatenation of the values from the root down to the node.
 */
public class URITreeNode implements URINode {
    private static Log logger = LogFactory.getLog(URITreeNode.class);

    private static final char POUND = '#';
    private static final char SLASH = '/';

    /**
     * Segment strings are pooled here so that equal segments across all trees share one String
     * instance; the pool only grows.
     */
    private static Map<String, String> SHARED_STRINGS = new Hashtable<String, String>(1000);


    private String value;
    private URITreeNode parent;
    protected Map<String, URITreeNode> children;
    /**
     * Every URI created through the static factories hangs under this one shared root, whose value
     * is empty, so root-level URI strings are just the joined segments.
     */
    private static URITreeNode root = new URITreeNode("");


    private URITreeNode() {
    }

    private URITreeNode(String value) {
        this.value = value != null ? value : "";
    }

    public URI toURI() {
        return URI.create(getURIString());
    }

    /**
     * Returns the existing child for an equal value instead of adding a duplicate, which keeps one
     * node per URI under a given parent.
     */
    private URITreeNode add(String childValue) {
        if (childValue == null) {
            throw new IllegalArgumentException("childValue is null");
        }
        URITreeNode newChild;
        // The child map is created lazily, so leaves carry no map.
        if (children == null) {
            children = new Hashtable<String, URITreeNode>();
            newChild = null;
        }
        else {
            newChild = children.get(childValue);
        }
        if (newChild == null) {
            newChild = new URITreeNode(childValue);
            newChild.parent = this;
            children.put(childValue, newChild);
        }
        return newChild;
    }

    public URINode getParent() {
        return parent;
    }

    /**
     * Returns the number of children <code>URINode</code> objects the
     * receiver contains.
     *
     * @return the number of children <code>URINode</code> objects the receiver
     * contains
     */
    public int getChildCount() {
        if (children == null) {
            return 0;
        }
        return children.size();
    }

    /**
     * Tests whether or not an node is a child of this node.
     *
     * @param aNode an node to check for
     * @return Returns <code>true</code> if the argument is a child of
     *         this node; otherwise, <code>false</code>
     */
    public boolean isNodeChild(URITreeNode aNode) {
        boolean retval;
        if (aNode == null) {
            retval = false;
        }
        else {
            if (getChildCount() == 0) {
                retval = false;
            }
            else {
                // Only the parent link is checked; it is not verified that the node is in this
                // node's map.
                retval = (aNode.getParent() == this);
            }
        }
        return retval;
    }

    /**
     * Returns the direct child with the given value, or <code>null</code> if there is none.
     */
    public URITreeNode getChild(String childValue) {
        if (children == null) {
            return null;
        }
        return children.get(childValue);
    }

    /**
     * Returns <code>true</code> if the receiver is a leaf.
     *
     * @return <code>true</code> if the receiver is a leaf; otherwise,
     *         <code>false</code>
     */
    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    public String getValue() {
        return value;
    }

    /**
     * Equality is by full URI string, not identity, so nodes under different parents can be equal
     * if their joined values match.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof URI) {
            logger.error("SHOULD NOT HAPPEN, trying to compare a URI to a URINode");
            Thread.dumpStack();
        }
        if (!(o instanceof URITreeNode)) {
            return false;
        }
        URITreeNode tmpNode = (URITreeNode) o;
        return getURIString().equals(tmpNode.getURIString());
    }

    public String toString() {
        return getURIString();
    }

    /**
     * Walks up to the root prepending each value; the string is rebuilt on every call, costing
     * time proportional to depth.
     */
    public String getURIString() {
        URITreeNode tmp;
        String thisValue = getValue();
        tmp = this;
        URITreeNode parent = (URITreeNode) tmp.getParent();
        if (parent != null) {
            StringBuilder path = new StringBuilder(thisValue);
            do {
                path.insert(0, parent.getValue());
                tmp = parent;
                parent = (URITreeNode) tmp.getParent();
            }
            while (parent != null);
            return path.toString();
        }
        return thisValue;
    }

    /**
     * Split a encoded URI into path segments.
     *
     * @param uri the uri to split
     *
     * @return a list of the path segments of the given URI
     */
    private static List<String> splitIntoPathSegment(String uri) {
        // Both delimiters are tracked separately; each loop step takes whichever comes first, so
        // "a/b#c" splits to "a", "/b", "#c".
        int indexOfPound = uri.indexOf('#');
        int indexOfSlash = uri.indexOf('/');

        List<String> allMatch = new ArrayList<String>();

        int offset = 0;
        int nextToken;
        for (; (indexOfPound >= 0) || (indexOfSlash >= 0);) {
            if ((indexOfPound >= 0) && ((indexOfPound < indexOfSlash) || (indexOfSlash < 0))) {
                nextToken = indexOfPound;
                indexOfPound = uri.indexOf('#', indexOfPound + 1);
            }
            else if ((indexOfSlash >= 0) && ((indexOfSlash < indexOfPound) || (indexOfPound < 0))) {
                nextToken = indexOfSlash;
                indexOfSlash = uri.indexOf('/', indexOfSlash + 1);
            }
            else {
                break;
            }
            // A delimiter at the current offset starts the next segment rather than ending one, so
            // each segment keeps its leading '/' or '#'; "/x" gives just "/x", and a lone "//"
            // gives only "//".
            if (offset != nextToken) {
                allMatch.add(internString(uri.substring(offset, nextToken)));
                offset = nextToken;
            }
        }
        //last match
        allMatch.add(internString(uri.substring(offset)));
        return allMatch;
    }

    /**
     * Add all nodes needed to create the given URI
     *
     * @param baseNode the node on which we must start the addition
     * @param uri      the encoded URI to add
     *
     * @return the node representing the given URI.
     */
    private static URINode addNodesFromUri(URITreeNode baseNode, String uri) {
        List<String> childs = splitIntoPathSegment(uri);

        URITreeNode last = baseNode;
        for (String child : childs) {
            last = last.add(child);
        }
        return last;
    }

    /**
     * Retrieve the node corresponding to an given encoded URI string.
     *
     * @param uri the encoded URI to search for
     *
     * @return the node corresponding to the given URI or <code>null</code> if the URI has never been parsed before
     */
    public static URITreeNode getNodeFromUri(String uri) {
        List<String> pathSegments = splitIntoPathSegment(uri);
        URITreeNode tmpNode = root;
        for (String segment : pathSegments) {
            tmpNode = tmpNode.getChild(segment);
            if (tmpNode == null) {
                return null;
            }
        }
        return tmpNode;
    }

    /**
     * Encodes before splitting, so passing an already encoded string may encode it twice. The
     * syntax check runs only when assertions are enabled.
     */
    public static URINode create(String uri) {
        String encodedString = URIEncoder.encodeURI(uri);
        assert assertURI(encodedString);
        return addNodesFromUri(root, encodedString);
    }

    /**
     * Returns true so it can sit inside an assert; invalid syntax surfaces as
     * IllegalArgumentException.
     */
    private static boolean assertURI(String uri) {
        try {
            new URI(uri);
        }
        catch (URISyntaxException e) {
            throw new IllegalArgumentException("create - Invalid source URI syntax:" + uri);
        }
        return true;
    }

    /**
     * The encoded path is appended under this node, not under the root, so the result's URI is
     * this node's URI followed by the path.
     */
    public URINode createChild(String path) {
        String encodedPath = URIEncoder.encodePath(path);
        return addNodesFromUri(this, encodedPath);
    }


    public static URINode create(URI uri) {
        return create(uri.toString());
    }

    private static String internString(String s) {
        if (s == null) {
            return null;
        }

        String shared = SHARED_STRINGS.get(s);
        if (shared != null) {
            return shared;
        }
        else {
            SHARED_STRINGS.put(s, s);
            return s;
        }
    }

    /**
     * Compares two nodes for sorting, and returns a negative integer, zero,
     * or a positive integer as this object is less than, equal to, or
     * greater than the specified object.
     */
    public int compareTo(Object o) {
        // Throws ClassCastException if the argument is not a URITreeNode.
        return getURIString().compareTo(((URITreeNode) o).getURIString());
    }

}
