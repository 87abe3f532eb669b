package com.briberia.adapters.streaming.resolver.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean.ElementaryStreamRelativity;
import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean.ProgramRelativity;

import java.util.Collections;

import org.junit.Test;

/**
 * How a streaming URI places its program and its elementary stream, each by one chosen relativity.
 */
public class StreamingUriHelperTest {

    private static final String SOURCE = "miranda.streaming://local/streamSource;uuid=S1";

    @Test
    public void importedVideoUriIsLocatedByProgramNumberAndPidOrder() {
        // Program 12 by number, then the first video stream in PID order.
        String uri = SOURCE + "/program;number=12/elementaryStream;type=video&pidIndex=0";

        assertTrue(StreamingUriFactory.isStreamingUri(uri));
        // Without "#" there is no fragment: null.
        assertNull(StreamingUriHelper.getFragmentFromUri(uri));
        assertEquals(ProgramRelativity.PROGRAM_NUMBER, StreamingUriHelper.getProgramRelativity(uri));
        assertEquals(12, StreamingUriHelper.getProgramNumberFromUri(uri));
        assertEquals(ElementaryStreamRelativity.ES_PID_INDEX, StreamingUriHelper.getElementaryStreamRelativity(uri));
        assertEquals(0, StreamingUriHelper.getElementaryStreamPidIndexFromUri(uri));
    }

    @Test
    public void eachRelativityIsReadFromItsParameterAndTheFragmentIsNotPartOfIt() {
        // index=1 is read as well, yet language decides the relativity.
        String language = SOURCE + "/program;index=2/elementaryStream;type=audio&language=fre&index=1#streamName";
        assertEquals("streamName", StreamingUriHelper.getFragmentFromUri(language));
        assertEquals(ProgramRelativity.PROGRAM_INDEX, StreamingUriHelper.getProgramRelativity(language));
        assertEquals(2, StreamingUriHelper.getProgramIndexFromUri(language));
        assertEquals(ElementaryStreamRelativity.ES_LANGUAGE, StreamingUriHelper.getElementaryStreamRelativity(language));
        assertEquals("fre", StreamingUriHelper.getElementaryStreamLanguageFromUri(language));
        assertEquals(1, StreamingUriHelper.getElementaryStreamIndexFromUri(language));

        // After "#", ";index=9" is fragment text, so the stream stays located by PID.
        String pid = SOURCE + "/program;pid=256/elementaryStream;type=audio&pid=4097#x;index=9";
        assertEquals(ProgramRelativity.PMT_PID, StreamingUriHelper.getProgramRelativity(pid));
        assertEquals(256, StreamingUriHelper.getProgramPidFromUri(pid));
        assertEquals(ElementaryStreamRelativity.ES_PID, StreamingUriHelper.getElementaryStreamRelativity(pid));
        assertEquals(4097, StreamingUriHelper.getElementaryStreamPidFromUri(pid));

        String index = SOURCE + "/program;number=1/elementaryStream;type=video&index=3";
        // With index alone, the stream is located by index.
        assertEquals(ElementaryStreamRelativity.ES_INDEX, StreamingUriHelper.getElementaryStreamRelativity(index));
    }

    @Test
    public void otherSourcesHaveNoDvbLanguages() {
        assertFalse(StreamingUriFactory.isStreamingUri("miranda.monako.daq://local/data/master/3/card/av1"));
        // Other sources give an empty list, not null.
        assertEquals(Collections.emptyList(),
                StreamingUriHelper.getAvailableDvbLanguages("miranda.monako.daq://local/data/master/3/card/av1"));
    }
}
