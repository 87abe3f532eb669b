package com.briberia.monako.data.bean.streaming;

/**
 * How an assignment locates a part of a transport stream: a program, then an elementary stream
 * within it.
 */
public class StreamingUriRelativityConfigBean {

    /** How a program is found within the transport stream. */
    public enum ProgramRelativity {
        /**
         * The display names are only shown to the user. Code compares the constants.
         */
        PROGRAM_INDEX("Program Index"),
        PROGRAM_NUMBER("Program Number"),
        PMT_PID("PMT PID");

        private final String displayName;

        private ProgramRelativity(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /** How an elementary stream is found within its program. */
    public enum ElementaryStreamRelativity {
        /**
         * ES_PID_INDEX is shown as "PID Order" and is kept apart from ES_INDEX.
         */
        ES_INDEX("Elementary Stream Index"),
        ES_LANGUAGE("Language"),
        ES_PID("PID"),
        ES_PID_INDEX("PID Order");

        private final String displayName;

        private ElementaryStreamRelativity(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
