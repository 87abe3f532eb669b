package com.briberia.adapters.streaming.resolver.uri;

import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean.ElementaryStreamRelativity;
import com.briberia.monako.data.bean.streaming.StreamingUriRelativityConfigBean.ProgramRelativity;

/**
 * Holds how new streaming URIs locate a program within its transport stream and an elementary
 * stream within its program. The defaults are those of the spreadsheet import: program number and
 * PID order.
 */
public final class StreamingUriRelativityManager {

    private static final StreamingUriRelativityManager INSTANCE = new StreamingUriRelativityManager();

    /**
     * Only new URIs follow these settings. StreamingUriHelper reads the relativity from each URI's
     * own parameters, so URIs built under other settings still resolve.
     */
    private ProgramRelativity programRelativity = ProgramRelativity.PROGRAM_NUMBER;
    private ElementaryStreamRelativity elementaryStreamRelativity = ElementaryStreamRelativity.ES_PID_INDEX;

    private StreamingUriRelativityManager() {
    }

    public static StreamingUriRelativityManager getInstance() {
        return INSTANCE;
    }

    public ProgramRelativity getProgramRelativity() {
        return programRelativity;
    }

    public void setProgramRelativity(ProgramRelativity programRelativity) {
        this.programRelativity = programRelativity;
    }

    public ElementaryStreamRelativity getElementaryStreamRelativity() {
        return elementaryStreamRelativity;
    }

    public void setElementaryStreamRelativity(ElementaryStreamRelativity elementaryStreamRelativity) {
        this.elementaryStreamRelativity = elementaryStreamRelativity;
    }
}
