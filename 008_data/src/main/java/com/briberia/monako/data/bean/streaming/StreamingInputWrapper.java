package com.briberia.monako.data.bean.streaming;

import java.util.ArrayList;
import java.util.List;

/**
 * The streaming settings of one input, as a property of that input: its stream destinations.
 */
public class StreamingInputWrapper {

    /**
     * The destinations of the streaming configuration seen from one input: all of them, or the
     * ones whose stream comes from the input.
     */
    public static class DestinationWrapper {

        private final StreamingManagerConfigBean config;

        private final int inputNumber;

        public DestinationWrapper(StreamingManagerConfigBean config, int inputNumber) {
            this.config = config;
            this.inputNumber = inputNumber;
        }

        public int getInputNumber() {
            return inputNumber;
        }

        /**
         * This is the configuration's own list for every input, not a filtered copy.
         */
        public List<TransportStreamDestinationBean> getTsDestinations() {
            return config.getTsDestinations();
        }

        public List<TransportStreamDestinationBean> getInputTsDestinations() {
            List<TransportStreamDestinationBean> destinations = new ArrayList<TransportStreamDestinationBean>();
            for (TransportStreamDestinationBean destination : config.getTsDestinations()) {
                if (isOfInput(destination)) {
                    destinations.add(destination);
                }
            }
            return destinations;
        }

        /**
         * Replaces the destinations of the input by the given ones.
         */
        public void setInputTsDestinations(List<TransportStreamDestinationBean> destinations) {
            // Snapshot of the whole list, including the destinations of other inputs, so a failed
            // replacement restores every entry in its original order.
            List<TransportStreamDestinationBean> previous = new ArrayList<TransportStreamDestinationBean>(config.getTsDestinations());
            // The old destinations of this input are removed first, so the new ones are not
            // refused for conflicting with the ones they replace.
            config.getTsDestinations().removeAll(getInputTsDestinations());
            try {
                for (TransportStreamDestinationBean destination : destinations) {
                    config.addTsDestination(destination);
                }
            } catch (RuntimeException e) {
                config.getTsDestinations().clear();
                config.getTsDestinations().addAll(previous);
                throw e;
            }
        }

        public void addTsDestination(TransportStreamDestinationBean destination) {
            config.addTsDestination(destination);
        }

        public void removeTsDestination(TransportStreamDestinationBean destination) {
            config.removeTsDestination(destination);
        }

        /**
         * A stream id that names no Stream, including null, belongs to no input.
         */
        private boolean isOfInput(TransportStreamDestinationBean destination) {
            TransportStreamDestinationBean.Stream stream = TransportStreamDestinationBean.Stream.findStream(destination.getStreamId());
            return stream != null && stream.getInput() == inputNumber;
        }
    }

    private final DestinationWrapper tsDestinations;

    public StreamingInputWrapper(StreamingManagerConfigBean config, int inputNumber) {
        this.tsDestinations = new DestinationWrapper(config, inputNumber);
    }

    public DestinationWrapper getTsDestinations() {
        return tsDestinations;
    }

    /**
     * Takes the destinations the given wrapper filters for its own input number.
     */
    public void setTsDestinations(DestinationWrapper destinations) {
        tsDestinations.setInputTsDestinations(destinations.getInputTsDestinations());
    }
}
