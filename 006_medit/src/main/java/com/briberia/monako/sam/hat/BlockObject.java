package com.briberia.monako.sam.hat;

import com.briberia.commons.util.URINode;
import com.briberia.monako.sam.Model;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;

/**
 * A node of the hardware abstraction tree (HAT): the instance, in one equipment, of a model of the
 * system abstract model, with its URI and its place in the system tree.
 */
public abstract class BlockObject {

    private final EquipmentPhysicalConfiguration configuration;
    private final BlockObject parent;
    private final Model model;
    private final URINode uri;
    private Descriptor descriptor;

    protected BlockObject(EquipmentPhysicalConfiguration configuration, BlockObject parent, Model model, URINode uri) {
        this.configuration = configuration;
        this.parent = parent;
        this.model = model;
        this.uri = uri;
    }

    public Model getModel() {
        return model;
    }

    public BlockObject getParent() {
        return parent;
    }

    public URINode getURI() {
        return uri;
    }

    public EquipmentPhysicalConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Made on first use; synchronized so that concurrent callers get the same descriptor.
     */
    public synchronized Descriptor getDescriptor() {
        if (descriptor == null) {
            descriptor = new Descriptor(this);
        }
        return descriptor;
    }

    /**
     * The place of the block in the system tree (see {@link Model#getPath()}): the model's path when
     * it gives one, else the name of the block under its parent's place.
     */
    public String getPath() {
        // A model without a path needs a parent, else this throws NullPointerException. Example:
        // parent path "//card/in" and name "gain/L" give "//card/in/gain\/L".
        return model.getPath() != null ? model.getPath() : parent.getChildPathPrefix() + escape(model.getName());
    }

    /** The path below which the children of the block take their place. */
    protected String getChildPathPrefix() {
        // Recomputed on every call, walking up to the first ancestor whose model gives a path.
        return getPath() + "/";
    }

    /** A name as one path segment: "/" and "@" are escaped. */
    static String escape(String name) {
        // Example: "A/B@2" becomes "A\/B\@2"; backslashes already in the name are kept as they
        // are.
        return name.replace("/", "\\/").replace("@", "\\@");
    }

    /** Whether the block's value is reported through SNMP: statuses are. */
    public boolean isSnmpAvailable() {
        // Only the model's kind decides, whatever block wraps it.
        return model instanceof Property && ((Property) model).isStatus();
    }

    public abstract void visit(HATVisitor visitor);

    @Override
    public String toString() {
        return uri.toString();
    }
}
