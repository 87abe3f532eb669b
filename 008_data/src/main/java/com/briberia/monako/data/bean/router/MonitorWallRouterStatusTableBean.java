package com.briberia.monako.data.bean.router;

import com.briberia.monako.data.bean.AbstractBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javolution.xml.XMLFormat;
import javolution.xml.stream.XMLStreamException;

import org.apache.commons.lang.StringUtils;

/**
 * <p>The status of the "Monitor Wall router".
 * <br>The singleton's UID for this bean is <code>MonitorWallRouterStatusTableBean</code>.
 */
public class MonitorWallRouterStatusTableBean extends AbstractBean {

    /**
     * The xml format to use to process the conversion between a
     * {@link com.briberia.monako.data.bean.router.MonitorWallRouterStatusTableBean} and a
     * XML document.
     */
    protected static final XMLFormat<MonitorWallRouterStatusTableBean>
    MONITOR_WALL_ROUTER_STATUS_XML_FORMAT = new XMLFormat<MonitorWallRouterStatusTableBean>(MonitorWallRouterStatusTableBean.class) {

        // Reads the shared AbstractBean fields first, then the crosspoint list, in the same order
        // write emits them.
        @Override
        public void read(XMLFormat.InputElement xml,
                MonitorWallRouterStatusTableBean status)
                throws XMLStreamException {

            MonitorWallRouterStatusTableBean.XML_FORMAT.read(xml, status);
            // The list must be present: if crosspointTable is missing, get returns null and the
            // loop throws a NullPointerException.
            for (final OutputStatus value : (List<OutputStatus>) xml.get("crosspointTable", ArrayList.class)) {
	            // Re-keyed by output ID, so duplicate outputs in the XML keep the last one read.
	            status.addOutputStatus(value);
	        }
        }

        @Override
        public void write(MonitorWallRouterStatusTableBean status,
                XMLFormat.OutputElement xml)
            throws XMLStreamException {

            MonitorWallRouterStatusTableBean.XML_FORMAT.write(status, xml);
            // The table is never null after construction, so the list is always written, possibly
            // empty.
            if (status.crosspointTable != null) {
            	// Copied into an ArrayList so only the values are written; the keys are rebuilt
            	// from each output ID on read.
            	xml.add(new ArrayList<OutputStatus>(status.crosspointTable.values()), "crosspointTable", List.class);
            }

        }
    };

    /**
     * The singleton's UID.
     */
    public static final String SINGLETON_UID = "MonitorWallRouterStatusTableBean";

    /**
     * The cross-point table.
     */
    private Map<String/*output ID*/, OutputStatus> crosspointTable;

    /**
     * Constructs the bean.
     */
    public MonitorWallRouterStatusTableBean() {
        // The fixed UUID makes this a singleton bean; equals does not compare it.
        super();
        this.crosspointTable = new HashMap<String/*output ID*/, OutputStatus>();
        setUUID(MonitorWallRouterStatusTableBean.SINGLETON_UID);
        setPath("/");
        setFriendlyName("MonitorWallRouterStatusTableBean");
    }

    /**
     * Returns the status of the given output.
     * @param outputID The ID of the output.
     * @return The status, or null if the output is unknown.
     */
    public OutputStatus getOutputStatus(final String outputID) {
    	return crosspointTable.get(outputID);
    }

    /**
     * Adds or replaces the status of its output.
     * @param status The output status.
     */
    public void addOutputStatus(final OutputStatus status) {
    	// Keyed by the status's own output ID, so changing that ID later leaves the entry under
    	// its old key.
    	crosspointTable.put(status.getOutputID(), status);
    }

    /**
     * Removes the status of the given output.
     * @param outputID The ID of the output.
     */
    public void removeOutputStatus(final String outputID) {
    	crosspointTable.remove(outputID);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
    	if (this == o) {
    		return true;
    	}

    	if (!(o instanceof MonitorWallRouterStatusTableBean)) {
    		return false;
    	}

    	final MonitorWallRouterStatusTableBean mwrsBean = (MonitorWallRouterStatusTableBean) o;

    	// Null-safe compare; two null names are equal.
    	if (!StringUtils.equals(mwrsBean.getFriendlyName(), this.getFriendlyName())) {
    		return false;
    	}
    	if (!StringUtils.equals(mwrsBean.getPath(), this.getPath())) {
    		return false;
    	}
    	if (!StringUtils.equals(mwrsBean.getDescription(), this.getDescription())) {
    		return false;
    	}

    	// The table is compared by value; OutputStatus defines equals, so two separately built
    	// tables can be equal.
    	if (!this.crosspointTable.equals(mwrsBean.crosspointTable)) {
    		return false;
    	}

    	return true;
    }

    /**
     * The status of a single output. It used by the
     * <code>MonitorWallRouterStatusTableBean</code>.
     */
    public static class OutputStatus {

        /**
         * The xml format to use to process the conversion between a
         * {@link com.briberia.monako.data.bean.router.MonitorWallRouterStatusTableBean.OutputStatus} and a
         * XML document.
         */
        protected static final XMLFormat<OutputStatus>
        OUTPUT_STATUS_XML_FORMAT = new XMLFormat<OutputStatus>(OutputStatus.class) {

            @Override
            public void read(XMLFormat.InputElement xml,
                    OutputStatus status)
                    throws XMLStreamException {

            	// A missing outputID becomes an empty string, while a missing inputID stays null,
            	// meaning no input attached.
            	status.setOutputID(xml.getAttribute("outputID", ""));
            	status.setInputID(xml.getAttribute("inputID", (String) null));
            }

            @Override
            public void write(OutputStatus status,
                    XMLFormat.OutputElement xml)
                throws XMLStreamException {

                xml.setAttribute("outputID", status.getOutputID());
                // A null inputID is not written, so reading it back still gives null.
                xml.setAttribute("inputID", status.getInputID());
            }
        };

        /**
         * The output ID.
         */
        private String outputID;

        /**
         * The input ID.
         */
        private String inputID;

        /**
         * Constructor.
         */
        public OutputStatus() {
        }

        /**
         * Constructor.
         */
        public OutputStatus(final String outputID) {
        	this.outputID = outputID;
        }

        /**
         * Returns the input ID attached to this output.
         * @return The input ID attached to this output.
         */
        public String getInputID() {
            return inputID;
        }

        /**
         * Sets the input ID attached to this output.
         * @param inputID The input ID attached to this output.
         */
        public void setInputID(String inputID) {
            this.inputID = inputID;
        }

        /**
         * Returns the ID of the output.
         * @return The ID of the output.
         */
        public String getOutputID() {
            return outputID;
        }

        /**
         * Sets the ID of the output.
         * @param outputID The ID of the output.
         */
        public void setOutputID(String outputID) {
        	this.outputID = outputID;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o) {

        	// Also returns false for null. No matching hashCode is given, so hash-based lookups of
        	// OutputStatus values cannot rely on this equality.
        	if (!(o instanceof OutputStatus)) {
        		return false;
        	}
        	final OutputStatus outputStatus = (OutputStatus) o;
        	if (!StringUtils.equals(outputStatus.getOutputID(), this.getOutputID())) {
        		return false;
        	}

        	if (!StringUtils.equals(outputStatus.getInputID(), this.getInputID())) {
        		return false;
        	}

        	return true;

        }
    }
}
