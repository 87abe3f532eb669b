package com.briberia.adapters.streaming.resolver.uri;

import com.briberia.icontrol.asi.mpegts.Descriptor;
import com.briberia.icontrol.asi.mpegts.DescriptorFactory;
import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.dao.NotFoundException;
import com.briberia.monako.data.bean.Bean;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.DescriptorBean;
import com.briberia.monako.data.bean.streaming.DescriptorHolder;
import com.briberia.monako.data.bean.streaming.ElementaryStreamBean;
import com.briberia.monako.data.bean.streaming.ProgramBean;
import com.briberia.monako.data.bean.streaming.StreamSourceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Builds the URIs of the streaming entities, for instance
 * "miranda.streaming://local/streamSource;uuid=U/program;number=5/elementaryStream;type=video&amp;pidIndex=0".
 * A program is located within its stream source, and an elementary stream within its program, as
 * the {@link StreamingUriRelativityManager} tells. A field of an entity is the fragment.
 */
public final class StreamingUriFactory {

    public static final String SCHEME = "miranda.streaming://";
    public static final String STREAM_SOURCE = "streamSource";
    public static final String PROGRAM = "program";
    public static final String ELEMENTARY_STREAM = "elementaryStream";
    public static final String DESCRIPTOR = "descriptor";

    private static final StreamingUriFactory INSTANCE = new StreamingUriFactory();

    private static final DescriptorFactory descriptorFactory = new DescriptorFactory();

    private StreamingUriFactory() {
    }

    public static StreamingUriFactory getInstance() {
        return INSTANCE;
    }

    public static boolean isStreamingUri(String uri) {
        return uri != null && uri.startsWith(SCHEME);
    }

    public String createUri(StreamSourceBean bean) {
        return SCHEME + "local/" + STREAM_SOURCE + ";uuid=" + bean.getUUID();
    }

    public String createUri(ProgramBean bean) throws NotFoundException {
        BeanDAO<StreamSourceBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.STREAM_SOURCE_BEAN);
        // The DAO throws NotFoundException when the program's stream source cannot be retrieved.
        String uri = createUri(dao.retrieve(bean.getStreamSource())) + "/" + PROGRAM + ";";
        switch (StreamingUriRelativityManager.getInstance().getProgramRelativity()) {
        case PROGRAM_INDEX:
            // The index counts only programs with a number other than 0, in the order getPrograms
            // gives. A program missing from that list, such as the number 0 entry, gets index=-1.
            return uri + "index=" + getPrograms(bean.getStreamSource()).indexOf(bean.getUUID());
        case PMT_PID:
            return uri + "pid=" + bean.getPid();
        // PROGRAM_NUMBER and any other relativity locate the program by its number.
        default:
            return uri + "number=" + bean.getNumber();
        }
    }

    public String createUri(ElementaryStreamBean bean) throws NotFoundException {
        BeanDAO<ProgramBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.PROGRAM_BEAN);
        String type = getStreamType(bean);
        // Every variant starts with "type=<type>&", so the index that follows counts only streams
        // of that type.
        String uri = createUri(dao.retrieve(bean.getProgram())) + "/" + ELEMENTARY_STREAM + ";type=" + type + "&";
        List<ElementaryStreamBean> sameType = new ArrayList<ElementaryStreamBean>();
        for (ElementaryStreamBean es : getElementaryStreams(bean.getProgram())) {
            if (getStreamType(es).equals(type)) {
                sameType.add(es);
            }
        }
        String language = getLanguage(bean);
        switch (StreamingUriRelativityManager.getInstance().getElementaryStreamRelativity()) {
        case ES_PID:
            return uri + "pid=" + bean.getPid();
        case ES_PID_INDEX:
            // Ordered by PID, ascending: audio streams with PIDs 258 and 257 get pidIndex 1 and 0.
            Collections.sort(sameType, new Comparator<ElementaryStreamBean>() {
                public int compare(ElementaryStreamBean es1, ElementaryStreamBean es2) {
                    return Integer.compare(es1.getPid(), es2.getPid());
                }
            });
            return uri + "pidIndex=" + indexOf(sameType, bean);
        case ES_LANGUAGE:
            if (language != null) {
                // Only streams of the same type whose first language matches are counted: the
                // second "eng" audio stream gets "language=eng&index=1".
                List<ElementaryStreamBean> sameLanguage = new ArrayList<ElementaryStreamBean>();
                for (ElementaryStreamBean es : sameType) {
                    if (language.equals(getLanguage(es))) {
                        sameLanguage.add(es);
                    }
                }
                return uri + "language=" + language + "&index=" + indexOf(sameLanguage, bean);
            }
            // without a language descriptor the stream is located by its index
        default:
            // ES_INDEX, and ES_LANGUAGE without a language, use the position among same-type
            // streams in the order found.
            return uri + "index=" + indexOf(sameType, bean);
        }
    }

    /**
     * @return the URI of the field of a streaming bean
     */
    public String createUri(Bean bean, String nodeName) throws NotFoundException {
        return createBeanUri(bean) + "#" + nodeName;
    }

    /**
     * @return the URI of the field, as a row of a table text if tableTextInfo is set
     */
    public String createUri(Bean bean, String nodeName, boolean tableTextInfo) throws NotFoundException {
        // The flag comes after the fragment and so becomes part of it: "#name&tableText=true".
        return createUri(bean, nodeName) + (tableTextInfo ? "&tableText=true" : "");
    }

    /**
     * @return the URI of the field of an element (extraPath, may be null) of a streaming bean
     */
    public String createUri(Bean bean, String extraPath, String nodeName) throws NotFoundException {
        // With extraPath "a/b" the field becomes ".../a/b#name". null adds nothing.
        return createBeanUri(bean) + (extraPath == null ? "" : "/" + extraPath) + "#" + nodeName;
    }

    /**
     * @return the URI of the field of the set internalValuesSetIndex of a descriptor of a program
     *         or elementary stream
     */
    public String createUri(DescriptorHolder parentBean, Descriptor descriptor, String fieldName,
            int internalValuesSetIndex, boolean tableDescriptor) throws NotFoundException {
        // Set 1 of a table descriptor gives ".../descriptor;tag=<tag>&set=1&table=true#<field>".
        // The cast throws ClassCastException if the holder is not a Bean.
        return createBeanUri((Bean) parentBean) + "/" + DESCRIPTOR + ";tag=" + descriptor.getTag() + "&set="
                + internalValuesSetIndex + (tableDescriptor ? "&table=true" : "") + "#" + fieldName;
    }

    private String createBeanUri(Bean bean) throws NotFoundException {
        if (bean instanceof StreamSourceBean) {
            return createUri((StreamSourceBean) bean);
        } else if (bean instanceof ProgramBean) {
            return createUri((ProgramBean) bean);
        } else if (bean instanceof ElementaryStreamBean) {
            return createUri((ElementaryStreamBean) bean);
        }
        // Only the three streaming beans have URIs. Anything else, null included, is rejected.
        throw new IllegalArgumentException("Not a streaming bean: " + bean);
    }

    /**
     * @return the UUIDs of the programs of the stream source in the order they were found,
     *         without the network entry (number 0)
     */
    static List<String> getPrograms(String streamSourceUUID) throws NotFoundException {
        BeanDAO<ProgramBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.PROGRAM_BEAN);
        List<String> result = new ArrayList<String>();
        // DAO order decides the index. StreamingUriHelper.getProgram reads indices from this same
        // list, so both must stay in step.
        for (ProgramBean program : dao.retrieveFromPath("/" + streamSourceUUID)) {
            if (program.getNumber() != 0) {
                result.add(program.getUUID());
            }
        }
        return result;
    }

    /**
     * @return the elementary streams of the program in the order they were found
     */
    static List<ElementaryStreamBean> getElementaryStreams(String programUUID) throws NotFoundException {
        BeanDAO<ElementaryStreamBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.ELEMENTARY_STREAM_BEAN);
        return dao.retrieveFromPath("/" + programUUID);
    }

    /**
     * @return "video", "audio" or the lower-case name of the stream type
     */
    public static String getStreamType(ElementaryStreamBean bean) {
        switch (bean.getElementaryStreamType()) {
        case MPEG1_VIDEO:
        case MPEG2_VIDEO:
        case H264_VIDEO:
        case DIGICIPHER_II:
            return "video";
        case MPEG1_AUDIO:
        case MPEG2_AUDIO:
        case AAC_AUDIO:
        case AAC_AUDIO_LATM:
        case AC3_AUDIO:
        case DTS_AUDIO:
        case AC3_ENHANCED_AUDIO:
            return "audio";
        default:
            // Other types keep their enum name in lower case; DVB_SUBTITLING gives
            // "dvb_subtitling".
            return bean.getElementaryStreamType().name().toLowerCase();
        }
    }

    /**
     * @return the languages of the language, teletext or subtitling descriptors of the stream, in
     *         their order
     */
    static List<String> getLanguages(ElementaryStreamBean bean) {
        List<String> languages = new ArrayList<String>();
        for (DescriptorBean descriptorBean : bean.getDescriptors()) {
            // Each descriptor is parsed from its tag and raw data. Each property set may carry one
            // language.
            Descriptor descriptor = descriptorFactory.getDescriptor(descriptorBean.getTag(), descriptorBean.getData());
            for (Map<String, String> set : descriptor.getProperties()) {
                String language = set.get(DescriptorFactory.LANGUAGE_NAME);
                // A language repeated across descriptors is listed once, where it is first seen.
                if (language != null && !languages.contains(language)) {
                    languages.add(language);
                }
            }
        }
        return languages;
    }

    private static String getLanguage(ElementaryStreamBean bean) {
        List<String> languages = getLanguages(bean);
        // The first language stands for the stream. The result is null when no descriptor gives
        // one.
        return languages.isEmpty() ? null : languages.get(0);
    }

    private static int indexOf(List<ElementaryStreamBean> streams, ElementaryStreamBean bean) {
        for (int i = 0; i < streams.size(); i++) {
            // Matched by UUID, so another instance of the same stream is found too. The result is
            // -1 when the stream is absent.
            if (streams.get(i).getUUID().equals(bean.getUUID())) {
                return i;
            }
        }
        return -1;
    }
}
