package com.briberia.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.URI;

import org.junit.Test;

public class URITreeNodeTest
{
    @Test
    public void keepsOneNodePerUriInASharedTree()
    {
        URINode wall = URITreeNode.create("medit://local/My Layouts/wall 1");
        // The same URI string gives the same node from the shared tree.
        assertSame(wall, URITreeNode.create("medit://local/My Layouts/wall 1"));
        // The space given unencoded comes back as "%20".
        assertEquals("medit://local/My%20Layouts/wall%201", wall.getURIString());
        assertEquals(URI.create("medit://local/My%20Layouts/wall%201"), wall.toURI());
        assertEquals("medit://local/My%20Layouts", wall.getParent().getURIString());

        URINode sibling = wall.getParent().createChild("/wall 2");
        assertSame(sibling, URITreeNode.getNodeFromUri("medit://local/My%20Layouts/wall%202"));
        // getNodeFromUri only looks up; it creates no node.
        assertNull(URITreeNode.getNodeFromUri("medit://local/never/made"));
    }
}
