/*
 * Wraps an elementary stream bean as a system explorer node and derives two things from the bean's
 * stream type: a physical URI type, used for the drag-and-drop types and the transfer flavor, and
 * an icon key. The constructor computes the URI type before the icon. setBean recomputes only the
 * URI type, so the icon keeps reflecting the first bean. On transfer, addData attaches an entity
 * info whose URI is built from the bean through the streaming URI factory only when it is
 * requested; failures are logged and turned into null.
 */
package com.briberia.medit.plugins.system.explorer.wrappers.streaming;

import com.briberia.adapters.streaming.resolver.uri.StreamingUriFactory;
import com.briberia.commons.util.URINode;
import com.briberia.commons.util.URITreeNode;
import com.briberia.medit.gui.utilities.MEditIconUtilities;
import com.briberia.medit.gui.utilities.MEditTransferable;
import com.briberia.medit.plugins.common.EntityInfo;
import com.briberia.medit.plugins.common.Flavors;
import com.briberia.medit.plugins.common.PhysicalTypes;
import com.briberia.medit.plugins.system.explorer.SystemNode;
import com.briberia.medit.plugins.system.explorer.wrappers.AbstractSystemElementWrapper;
import com.briberia.monako.dao.DAOException;
import com.briberia.monako.data.bean.streaming.ElementaryStreamBean;
import com.briberia.monako.data.bean.streaming.ElementaryStreamType;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class ElementaryStreamWrapper extends AbstractSystemElementWrapper {

    /**
     * Class logger.
     */
    private static final Logger log = Logger.getLogger(ElementaryStreamWrapper.class);

    /**
     * Type name for video elementary stream.
     */
    private static final String VIDEO_TYPE = "videoType";

    /**
     * Type name for audio elementary stream.
     */
    private static final String AUDIO_TYPE = "audioType";

    /**
     * Type name for DVB subtitle elementary stream.
     */
    private static final String DVB_TYPE = "dvbType";

    /**
     * Type name for private data stream elementary stream.
     */
    private static final String PRIVATE_STREAM_TYPE = "privateStreamType";

    /**
     * Type name for DigiCipher II elementary stream.
     */
    private static final String DIGICIPHER_II_TYPE = "digicipherIIType";

    /**
     * Type name for SCTE-35 elementary stream.
     */
    private static final String SCTE_35_TYPE = "scte35Type";

    /**
     * The wrapped elementary stream bean that this node represents.
     */
    private ElementaryStreamBean bean;

    /**
     * The supported URI type for the ES, as defined in {@link PhysicalTypes}.
     */
    private String uriType;

    public ElementaryStreamWrapper(SystemNode node, ElementaryStreamBean bean) {
        super(node);
        this.bean = bean;
        // Must run before addTypes or addData, because both read uriType and
        // addElementaryStreamType asserts it is non-null.
        setUriTypeFromBean();
        updateIcon();
    }

    @Override
    public void addTypes(List<String> types) {
        super.addTypes(types);
        addElementaryStreamType(types);
    }

    @Override
    public MEditTransferable addData(MEditTransferable transferable) {
        transferable = super.addData(transferable);
        if (transferable == null) {
            transferable = new MEditTransferable();
        }

        // ES URI
        DataFlavor aFlavor = Flavors.getFlavor(PhysicalTypes.getEnum(uriType).getName());
        // The flavor is keyed on uriType, and unlike addTypes this path does not skip the unknown
        // type. If the entity info constructor throws DAOException, the error is logged and the
        // transferable is returned without the ES entry.
        try {
            EntityInfo entityInfo = new ElementaryStreamEntityInfo();

            transferable.addData(aFlavor, entityInfo);
        } catch (DAOException e) {
            log.error("DAOException while trying to copy data.", e);
        }
        return transferable;
    }

    // Getters

    public ElementaryStreamBean getBean() {
        return bean;
    }

    // Setters

    public void setBean(final ElementaryStreamBean bean) {
        this.bean = bean;
        // The icon is not refreshed here, so after a bean swap it may still show the previous
        // stream type.
        setUriTypeFromBean();
    }

    public SystemNode getNode() {
        return node;
    }

    private void setUriTypeFromBean() {

        // MPEG-1/2 video, H.264 and DigiCipher II map to the video type, and the seven audio
        // codecs map to the audio type. Everything else, for example SCTE_35 or DVB_SUBTITLING,
        // maps to unknown. A null stream type makes the switch throw NullPointerException.
        ElementaryStreamType type = bean.getElementaryStreamType();
        switch (type) {
            case MPEG1_VIDEO:
            case MPEG2_VIDEO:
            case H264_VIDEO:
            case DIGICIPHER_II:
                uriType = PhysicalTypes.VIDEO_ENUM.getName();
                break;

            case MPEG1_AUDIO:
            case MPEG2_AUDIO:
            case AAC_AUDIO:
            case AAC_AUDIO_LATM:
            case AC3_AUDIO:
            case DTS_AUDIO:
            case AC3_ENHANCED_AUDIO:
                uriType = PhysicalTypes.AUDIO_ENUM.getName();
                break;

            default:
                uriType = PhysicalTypes.UNKNOWN_ENUM.getName();
        }
    }

    private void addElementaryStreamType(List<String> types) {
        assert uriType != null : "Uninitialized uriType.";
        // The unknown type is filtered out, so a PRIVATE_STREAM ES advertises only the superclass
        // types.
        if (!uriType.equals(PhysicalTypes.UNKNOWN_ENUM.getName())) {
            types.add(uriType);
        }
    }

    /**
     * Use the bean to set an appropriate icon.
     */
    private void updateIcon() {
        String iconType;

        // This grouping is finer than the URI one. DigiCipher II gets its own icon although its
        // URI type is video, and private, SCTE-35 and DVB subtitle streams get icons although
        // their URI type is unknown.
        ElementaryStreamType type = bean.getElementaryStreamType();
        switch (type) {
            case MPEG1_VIDEO:
            case MPEG2_VIDEO:
            case H264_VIDEO:
                iconType = VIDEO_TYPE;
                break;

            case DIGICIPHER_II:
                iconType = DIGICIPHER_II_TYPE;
                break;

            case MPEG1_AUDIO:
            case MPEG2_AUDIO:
            case AAC_AUDIO:
            case AAC_AUDIO_LATM:
            case AC3_AUDIO:
            case DTS_AUDIO:
            case AC3_ENHANCED_AUDIO:
                iconType = AUDIO_TYPE;
                break;

            case PRIVATE_STREAM:
                iconType = PRIVATE_STREAM_TYPE;
                break;

            case SCTE_35:
                iconType = SCTE_35_TYPE;
                break;

            case DVB_SUBTITLING:
                iconType = DVB_TYPE;
                break;

            default:
                // Any other stream type passes a null key to the icon lookup.
                iconType = null;
                break;
        }

        ImageIcon icon = MEditIconUtilities.getInstance().getIconForType(iconType);
        setIcon(icon);
    }

    /**
     * Can the node and it's underlying entity be removed.
     * From the system.
     *
     * @return <code>true</code> if it can be deleted
     */
    @Override
    public boolean canDelete() {
        return false;
    }

    public String getUri() {
        try {
            // On failure the bean's type and pid are logged at error level and null is returned.
            return StreamingUriFactory.getInstance().createUri(bean);
        } catch (Exception e) {
            log.error("Unable to create URI ES type: " + bean.getType() + " pid: " + bean.getPid());
            return null;
        }
    }

    private class ElementaryStreamEntityInfo extends StreamingEntityInfo {
        @Override
        public URINode getStreamingEntityURI() {
            try {
                // Reads the outer bean at call time, so a later setBean changes the URI this
                // produces.
                URINode uriNode = URITreeNode.create(StreamingUriFactory.getInstance().createUri(
                        ElementaryStreamWrapper.this.bean));
                return uriNode;
            } catch (Exception e) {
                log.warn("Couldn't create the URINode for: " + ElementaryStreamWrapper.this.bean + ".");
                return null;
            }
        }
    }
}
