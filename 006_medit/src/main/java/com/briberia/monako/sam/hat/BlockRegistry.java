package com.briberia.monako.sam.hat;

import com.briberia.commons.util.URINode;

import java.util.HashMap;
import java.util.Map;

/**
 * The blocks of an equipment by URI.
 */
public class BlockRegistry {

    /**
     * Keyed by the URI string, so registering a second block under the same URI replaces the
     * first.
     */
    private final Map<String, BlockObject> blocks = new HashMap<String, BlockObject>();

    public synchronized void register(BlockObject block) {
        blocks.put(block.getURI().toString(), block);
    }

    /** Forgets a block and the blocks below it. */
    public synchronized void unregister(BlockObject block) {
        String prefix = block.getURI().toString();
        // Matching the prefix plus "/" keeps a sibling whose URI only starts the same way, e.g.
        // ".../slot:10" stays when ".../slot:1" goes.
        blocks.values().removeIf(b -> b.getURI().toString().equals(prefix) || b.getURI().toString().startsWith(prefix + "/"));
    }

    public synchronized BlockObject getBlockObject(String uri) {
        return blocks.get(uri);
    }

    public BlockObject getBlockObject(URINode uri) {
        return uri == null ? null : getBlockObject(uri.toString());
    }

    /**
     * A copy, so callers may iterate while blocks are registered or unregistered.
     */
    public synchronized java.util.List<BlockObject> getBlockObjects() {
        return new java.util.ArrayList<BlockObject>(blocks.values());
    }
}
