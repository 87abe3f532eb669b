package com.briberia.icontrol.system.config;

import com.briberia.icontrol.system.ConnectionData;
import com.briberia.icontrol.system.EquipmentData;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML written by {@link SystemGraphData#saveConfig(java.io.PrintWriter)}.
 */
public class SystemGraphConfigParser {

    private SystemGraphData systemGraphData;

    public void doParse(Reader in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in))
                .getDocumentElement();
        if (!SystemGraphData.ROOT.equals(root.getTagName())) {
            throw new IllegalArgumentException("Not a system graph config: <" + root.getTagName() + ">");
        }
        SystemGraphData data = new SystemGraphData();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Skips the whitespace text and comments between elements.
            if (!(node instanceof Element)) {
                continue;
            }
            Element e = (Element) node;
            // Elements with other names are ignored.
            if (SystemGraphData.EQUIPMENT.equals(e.getTagName())) {
                // A missing attribute reads as an empty string, as DOM gives, never as null.
                EquipmentData equipment = new EquipmentData(e.getAttribute("type"));
                // getElementsByTagName searches all descendants, not only direct children. A
                // property named twice keeps its last value.
                NodeList properties = e.getElementsByTagName(SystemGraphData.PROPERTY);
                for (int j = 0; j < properties.getLength(); j++) {
                    Element p = (Element) properties.item(j);
                    equipment.setProperty(p.getAttribute("name"), p.getAttribute("value"));
                }
                data.addEquipment(equipment);
            } else if (SystemGraphData.CONNECTION.equals(e.getTagName())) {
                data.addConnection(new ConnectionData(e.getAttribute("outputEquipment"), e.getAttribute("output"),
                        e.getAttribute("inputEquipment"), e.getAttribute("input")));
            }
        }
        // Set only once the whole document is read, so a failed parse leaves the previous data in
        // place.
        systemGraphData = data;
    }

    /**
     * @return the data read by the last {@link #doParse(Reader)}, or null
     */
    public SystemGraphData getSystemGraphData() {
        return systemGraphData;
    }
}
