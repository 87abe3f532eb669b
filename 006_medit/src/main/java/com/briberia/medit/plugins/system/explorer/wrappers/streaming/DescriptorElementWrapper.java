package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.icontrol.asi.mpegts.Descriptor;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.AbstractSystemElementWrapper;
import com.briberia.monako.data.bean.streaming.DescriptorHolder;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Tree element for one named field of an MPEG-TS descriptor; it offers only a text-entity flavor
 * and cannot be deleted.
 */
public class DescriptorElementWrapper extends AbstractSystemElementWrapper {

    /**
     * Class logger.
     */
    private static final Logger log = Logger.getLogger(DescriptorElementWrapper.class);

    /**
     * The name/title of the field.
     */
    private final String fieldName;

    /**
     * The program, transport stream or ES transport_stream_id, program_number or ES_pid.</br>
     */
    private final DescriptorHolder parentBean;

    /**
     * <code>true</code>, if the parent of this descriptor is the table that hosts it.</br>
     */
    private final boolean tableDescriptor;

    /**
     * Holds internal and static descriptor data.
     */
    private final Descriptor descriptor;

    /**
     * A zero based index; the number of the sets of values in the parent descriptor for the specified field.</br>
     */
    private final int internalValuesSetIndex;

    /**
     * The value for the field.
     */
    private String value;

    /**
     * Constructor.
     *
     * @param parentBean A class that holds the <code>Descriptor</code> and is a <code>ProgramBean</code> or a <code>TransportStreamBean</code>.
     * @param descriptor		 Holds internal and static descriptor data.
     * @param fieldName		 The name/title of the field.
     * @param internalValuesSetIndex A zero based index; the number of the sets of values in the parent descriptor for the specified field.
     * @param tableDescriptor		 The parent of this descriptor is the table that hosts it.
     */
    public DescriptorElementWrapper(DescriptorHolder parentBean, Descriptor descriptor, String fieldName,
                                    int internalValuesSetIndex, boolean tableDescriptor) {
        // Uses the no-node super constructor, so getNode returns whatever the base class holds,
        // not a node passed in here.
        super();
        this.parentBean = parentBean;
        this.descriptor = descriptor;
        this.fieldName = fieldName;
        this.tableDescriptor = tableDescriptor;
        this.internalValuesSetIndex = internalValuesSetIndex;
    }

    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
        types.add(PhysicalTypes.TEXT_ENUM.getName());
    }

    @Override
    public MEditTransferable addData(MEditTransferable transferable) {
        // The base class may return null, so a fresh transferable is created rather than adding to
        // nothing.
        transferable = super.addData(transferable);
        if (transferable == null) {
            transferable = new MEditTransferable();
        }

        DataFlavor aFlavor = Flavors.getFlavor(PhysicalTypes.TEXT_ENUM.getName());
        // The entity info is built now, but its URI is resolved only when getStreamingEntityURI is
        // called, from the fields as they are then.
        transferable.addData(aFlavor, new StreamingTextEntityInfo());

        return transferable;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    // Getters

    public SystemNode getNode() {
        return node;
    }

    @Override
    public String getDisplayString() {
        // Before setValue is called, value is null and the text reads "field: null".
        return fieldName + ": " + value;
    }

    public String getValue() {
        return value;
    }

    // Setters

    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Inner class so the URI can be rebuilt from the wrapper's final fields at transfer time.
     */
    private class StreamingTextEntityInfo extends StreamingEntityInfo {
        @Override
        public URINode getStreamingEntityURI() {
            try {
                // Any failure in URI creation is logged and turned into a null URI, so callers
                // must handle null instead of an exception.
                URINode uriNode = URITreeNode.create(StreamingUriFactory.getInstance().createUri(parentBean, descriptor,
                        fieldName, internalValuesSetIndex, tableDescriptor));
                return uriNode;
            } catch (Exception e) {
                log.warn("Couldn't create the URINode for descriptor: " + DescriptorElementWrapper.this.fieldName +
                        " of " + DescriptorElementWrapper.this.parentBean + ".");
                return null;
            }
        }
    }
}
