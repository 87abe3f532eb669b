package com.briberia.icontrol.system.config;

import com.briberia.icontrol.system.ConnectionData;
import com.briberia.icontrol.system.EquipmentData;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The stored form of a system graph: its equipments and connections, kept in the order they were
 * added. It is saved as XML ({@link #saveConfig(PrintWriter)}) and read back by
 * {@link SystemGraphConfigParser}.
 */
public class SystemGraphData {

    /**
     * These element names are shared with SystemGraphConfigParser. Changing one stops files
     * already saved from being read.
     */
    static final String ROOT = "systemGraph";
    static final String EQUIPMENT = "equipment";
    static final String PROPERTY = "property";
    static final String CONNECTION = "connection";

    private final List<EquipmentData> equipments = new ArrayList<EquipmentData>();
    private final List<ConnectionData> connections = new ArrayList<ConnectionData>();

    public void addEquipment(EquipmentData equipment) {
        equipments.add(equipment);
    }

    public void addConnection(ConnectionData connection) {
        connections.add(connection);
    }

    /**
     * These are the live lists, so adding to them is the same as calling addEquipment or
     * addConnection.
     */
    public List<EquipmentData> getEquipments() {
        return equipments;
    }

    public List<ConnectionData> getConnections() {
        return connections;
    }

    /**
     * Writes the graph as XML on one line (the stored text comes back with line breaks as spaces);
     * the same data always gives the same text.
     */
    public void saveConfig(PrintWriter out) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement(ROOT);
            doc.appendChild(root);
            // Equipments are written before connections, in list order. Properties follow the name
            // order of EquipmentData, so the same data gives the same text.
            for (EquipmentData equipment : equipments) {
                Element e = doc.createElement(EQUIPMENT);
                e.setAttribute("type", equipment.getType());
                for (Map.Entry<String, String> property : equipment.getProperties().entrySet()) {
                    Element p = doc.createElement(PROPERTY);
                    p.setAttribute("name", property.getKey());
                    p.setAttribute("value", property.getValue());
                    e.appendChild(p);
                }
                root.appendChild(e);
            }
            for (ConnectionData connection : connections) {
                Element c = doc.createElement(CONNECTION);
                c.setAttribute("outputEquipment", connection.getOutputEquipmentUUID());
                c.setAttribute("output", connection.getOutputID());
                c.setAttribute("inputEquipment", connection.getInputEquipmentUUID());
                c.setAttribute("input", connection.getInputID());
                root.appendChild(c);
            }
            // A transformer with no output properties set writes without indenting.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            // Flushed here because the writer is left open for the caller.
            out.flush();
        } catch (Exception e) {
            // Every failure, from building the document to writing it, is reported unchecked.
            throw new IllegalStateException("Cannot write the system graph config", e);
        }
    }
}
