package com.briberia.adapters.streaming.resolver.uri;

import com.briberia.monako.dao.BeanDAO;
import com.briberia.monako.dao.DAOManager;
import com.briberia.monako.data.bean.BeanClassEnum;
import com.briberia.monako.data.bean.streaming.ElementaryStreamBean;
import com.briberia.monako.data.bean.streaming.ElementaryStreamType;
import com.briberia.monako.data.bean.streaming.ProgramBean;
import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean.ElementaryStreamRelativity;
import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean.ProgramRelativity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the parts of the URIs built by {@link StreamingUriFactory}.
 */
public final class StreamingUriHelper {

    private static final Log log = LogFactory.getLog(StreamingUriHelper.class);

    private StreamingUriHelper() {
    }

    /**
     * @return the part after '#', or null
     */
    public static String getFragmentFromUri(String uri) {
        // The first '#' starts the fragment, and a null uri throws NullPointerException. Table
        // text URIs keep "&tableText=true" in the fragment.
        int index = uri.indexOf('#');
        return index == -1 ? null : uri.substring(index + 1);
    }

    public static ProgramRelativity getProgramRelativity(String uri) {
        Map<String, String> parameters = getParameters(uri, StreamingUriFactory.PROGRAM);
        // index is checked before pid. A URI with neither, or with no program segment, is read as
        // PROGRAM_NUMBER.
        if (parameters.containsKey("index")) {
            return ProgramRelativity.PROGRAM_INDEX;
        }
        return parameters.containsKey("pid") ? ProgramRelativity.PMT_PID : ProgramRelativity.PROGRAM_NUMBER;
    }

    public static int getProgramIndexFromUri(String uri) {
        return getInt(uri, StreamingUriFactory.PROGRAM, "index");
    }

    public static int getProgramNumberFromUri(String uri) {
        return getInt(uri, StreamingUriFactory.PROGRAM, "number");
    }

    public static int getProgramPidFromUri(String uri) {
        return getInt(uri, StreamingUriFactory.PROGRAM, "pid");
    }

    public static ElementaryStreamRelativity getElementaryStreamRelativity(String uri) {
        Map<String, String> parameters = getParameters(uri, StreamingUriFactory.ELEMENTARY_STREAM);
        // language is checked first because language URIs also carry index. pid and pidIndex are
        // separate keys, so one never matches the other.
        if (parameters.containsKey("language")) {
            return ElementaryStreamRelativity.ES_LANGUAGE;
        } else if (parameters.containsKey("pid")) {
            return ElementaryStreamRelativity.ES_PID;
        }
        // With none of these, a URI written without a language included, the stream is read by
        // plain index.
        return parameters.containsKey("pidIndex") ? ElementaryStreamRelativity.ES_PID_INDEX
                : ElementaryStreamRelativity.ES_INDEX;
    }

    public static String getElementaryStreamLanguageFromUri(String uri) {
        return getParameters(uri, StreamingUriFactory.ELEMENTARY_STREAM).get("language");
    }

    public static int getElementaryStreamIndexFromUri(String uri) {
        return getInt(uri, StreamingUriFactory.ELEMENTARY_STREAM, "index");
    }

    public static int getElementaryStreamPidFromUri(String uri) {
        return getInt(uri, StreamingUriFactory.ELEMENTARY_STREAM, "pid");
    }

    public static int getElementaryStreamPidIndexFromUri(String uri) {
        return getInt(uri, StreamingUriFactory.ELEMENTARY_STREAM, "pidIndex");
    }

    /**
     * @return for each DVB subtitling stream of the program of the video source, its languages
     *         joined by ","; empty when the source is not a streaming one or is not found
     */
    public static List<String> getAvailableDvbLanguages(String videoSource) {
        List<String> result = new ArrayList<String>();
        try {
            // Non-streaming sources are skipped without touching the DAO.
            ProgramBean program = StreamingUriFactory.isStreamingUri(videoSource) ? getProgram(videoSource) : null;
            if (program != null) {
                for (ElementaryStreamBean es : StreamingUriFactory.getElementaryStreams(program.getUUID())) {
                    if (es.getElementaryStreamType() == ElementaryStreamType.DVB_SUBTITLING) {
                        // There is one entry per subtitling stream, in DAO order, and a stream
                        // without languages adds an empty string. Two streams give e.g.
                        // ["eng,fra", "deu"].
                        result.add(StringUtils.join(StreamingUriFactory.getLanguages(es), ","));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the entries gathered so far are returned.
            log.error("Cannot get the DVB languages of " + videoSource, e);
        }
        return result;
    }

    /**
     * @return the program the URI locates, or null
     */
    private static ProgramBean getProgram(String uri) throws Exception {
        String streamSource = getParameters(uri, StreamingUriFactory.STREAM_SOURCE).get("uuid");
        BeanDAO<ProgramBean> dao = DAOManager.getFactory().getBeanDAO(BeanClassEnum.PROGRAM_BEAN);
        ProgramRelativity relativity = getProgramRelativity(uri);
        // Index URIs go through the same list StreamingUriFactory numbers from, so number 0 is
        // skipped here too.
        if (relativity == ProgramRelativity.PROGRAM_INDEX) {
            List<String> programs = StreamingUriFactory.getPrograms(streamSource);
            int index = getProgramIndexFromUri(uri);
            // An index past the end gives null rather than an exception.
            return index < programs.size() ? dao.retrieve(programs.get(index)) : null;
        }
        int value = relativity == ProgramRelativity.PMT_PID ? getProgramPidFromUri(uri) : getProgramNumberFromUri(uri);
        // By PID or by number the first match wins, and the number 0 entry is searched too.
        for (ProgramBean program : dao.retrieveFromPath("/" + streamSource)) {
            if ((relativity == ProgramRelativity.PMT_PID ? program.getPid() : program.getNumber()) == value) {
                return program;
            }
        }
        return null;
    }

    private static int getInt(String uri, String segment, String name) {
        // A missing parameter reaches parseInt as null and throws NumberFormatException.
        return Integer.parseInt(getParameters(uri, segment).get(name));
    }

    /**
     * @return the parameters of the path segment of this name: "program;number=5" gives number=5
     */
    static Map<String, String> getParameters(String uri, String segment) {
        Map<String, String> parameters = new HashMap<String, String>();
        int fragment = uri.indexOf('#');
        // The fragment is cut off first, so "&tableText=true" or a field name is never read as a
        // parameter.
        for (String part : (fragment == -1 ? uri : uri.substring(0, fragment)).split("/")) {
            if (part.startsWith(segment + ";")) {
                // "elementaryStream;type=video&pidIndex=0" gives type=video and pidIndex=0. Items
                // without '=' are skipped, and a later segment of the same name overwrites earlier
                // values.
                for (String parameter : part.substring(segment.length() + 1).split("&")) {
                    int equals = parameter.indexOf('=');
                    if (equals != -1) {
                        parameters.put(parameter.substring(0, equals), parameter.substring(equals + 1));
                    }
                }
            }
        }
        return parameters;
    }
}
