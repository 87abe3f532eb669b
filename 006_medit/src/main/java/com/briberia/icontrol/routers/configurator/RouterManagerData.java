package com.briberia.icontrol.routers.configurator;

import com.briberia.icontrol.routers.common.FrameType;
import com.briberia.icontrol.routers.common.FrameTypeImpl;
import com.briberia.icontrol.routers.exceptions.InvalidDestinationMappingException;
import com.briberia.icontrol.routers.exceptions.InvalidSourceMappingException;
import com.briberia.icontrol.routers.exceptions.NotUniqueLogicalRouterMatrixIdException;
import com.briberia.icontrol.routers.exceptions.NotUniqueLogicalRouterNameException;
import com.briberia.icontrol.routers.exceptions.RouterException;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A whole router configuration: its frame types, physical routers and logical routers, with the
 * drivers that can be chosen for a physical router. It is stored as XML (see
 * {@link #saveConfig(PrintWriter)} and {@link #loadConfig(Reader)}).
 */
public class RouterManagerData {

    private String routerManagerName;
    private boolean modified;
    private final List<PhysicalRouterData> physicalRouters = new ArrayList<PhysicalRouterData>();
    private final List<LogicalRouterData> logicalRouters = new ArrayList<LogicalRouterData>();
    private final List<FrameType> frameTypes = new ArrayList<FrameType>();
    /**
     * Immutable and empty until setDrivers. loadConfig never sets it.
     */
    private Map<String, String> drivers = Collections.emptyMap();

    public RouterManagerData(String routerManagerName) {
        this.routerManagerName = routerManagerName;
    }

    public String getRouterManagerName() {
        return routerManagerName;
    }

    public void setRouterManagerName(String routerManagerName) {
        this.routerManagerName = routerManagerName;
    }

    /** @return driver ID to display name */
    public Map<String, String> getDrivers() {
        return drivers;
    }

    public void setDrivers(Map<String, String> drivers) {
        this.drivers = drivers;
    }

    /**
     * @return the live collection of {@link PhysicalRouterData}
     */
    public Collection getPhysicalRouters() {
        // Raw type. Holds only PhysicalRouterData, because only addPhysicalRouter and loadConfig
        // add to it.
        return physicalRouters;
    }

    /**
     * @return the live collection of {@link LogicalRouterData}
     */
    public Collection getLogicalRouters() {
        return logicalRouters;
    }

    public void addPhysicalRouter(PhysicalRouterData router) {
        physicalRouters.add(router);
        // Adding a router flags the configuration, not the router.
        modified = true;
    }

    public void addLogicalRouter(LogicalRouterData router) {
        logicalRouters.add(router);
        modified = true;
    }

    /**
     * @return the physical router holding the level with this ID, or null
     */
    public PhysicalRouterData getPhysicalRouter(int levelId) {
        // The first physical router whose levels include this ID.
        for (PhysicalRouterData router : physicalRouters) {
            if (router.getLevel(levelId) != null) {
                return router;
            }
        }
        return null;
    }

    public List<FrameType> getFrameTypes() {
        return frameTypes;
    }

    /** @return the frame type of this name, or null */
    public FrameType getFrameType(String name) {
        for (FrameType frameType : frameTypes) {
            if (frameType.getName().equals(name)) {
                return frameType;
            }
        }
        return null;
    }

    public void addFrameType(FrameType frameType) {
        frameTypes.add(frameType);
        modified = true;
    }

    /**
     * @return one more than the highest physical level ID, 0 when there is no physical level
     */
    public int getUniquePhysicalLevelID() {
        // Starting from -1 gives 0 when there is no level. With IDs 0, 2 and 5 it returns 6, so
        // gaps are never reused.
        int max = -1;
        for (PhysicalRouterData router : physicalRouters) {
            for (PhysicalLevelData level : router.getLevels()) {
                max = Math.max(max, level.getLevelId());
            }
        }
        return max + 1;
    }

    /**
     * @return true if the configuration itself, or one of its routers or levels, is modified
     */
    public boolean isModified() {
        if (modified) {
            return true;
        }
        // Checks the configuration flag, then each router's flag, then each level's flag, stopping
        // at the first one set.
        List<RouterData> routers = new ArrayList<RouterData>(physicalRouters);
        routers.addAll(logicalRouters);
        for (RouterData router : routers) {
            if (router.isModified()) {
                return true;
            }
            for (LevelData level : router.getLevels()) {
                if (level.isModified()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Logical router names and matrix IDs must be unique, and within a level of a logical router no
     * physical port may be mapped to two sources or to two destinations.
     */
    public void checkValidity() throws RouterException {
        // Names are compared exactly, with case. The first duplicate name or ID found throws, and
        // the name is checked before the ID.
        Set<String> names = new HashSet<String>();
        Set<Integer> ids = new HashSet<Integer>();
        for (LogicalRouterData router : logicalRouters) {
            if (!names.add(router.getRouterName())) {
                throw new NotUniqueLogicalRouterNameException(router.getRouterName());
            }
            if (!ids.add(router.getRouterId())) {
                throw new NotUniqueLogicalRouterMatrixIdException(router.getRouterId());
            }
            // Mappings are compared within one level only. One port may be both a source and a
            // destination, or be used by several levels or routers.
            for (LogicalLevelData level : router.getLevels()) {
                PhysicalPortData port = findDuplicate(level.getSourceMappings());
                if (port != null) {
                    throw new InvalidSourceMappingException(router.getRouterName(), level.getLevelName(), "Port " + port
                            + " is mapped to several sources of level '" + level.getLevelName() + "' of router '"
                            + router.getRouterName() + "'");
                }
                port = findDuplicate(level.getDestMappings());
                if (port != null) {
                    throw new InvalidDestinationMappingException(router.getRouterName(), level.getLevelName(), "Port "
                            + port + " is mapped to several destinations of level '" + level.getLevelName()
                            + "' of router '" + router.getRouterName() + "'");
                }
            }
        }
    }

    private static PhysicalPortData findDuplicate(PhysicalPortData[] mappings) {
        Set<PhysicalPortData> seen = new HashSet<PhysicalPortData>();
        for (PhysicalPortData port : mappings) {
            // Null entries are unmapped ports and are never duplicates.
            if (port != null && !seen.add(port)) {
                return port;
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- XML

    public void saveConfig(String fileName) throws Exception {
        // Written as UTF-8, the encoding the transformer's default XML declaration names.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
        try {
            saveConfig(out);
        } finally {
            // Closed in finally, so the file is released even when saving fails.
            out.close();
        }
    }

    public void saveConfig(PrintWriter out) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = add(doc, "routerManager");
        root.setAttribute("name", routerManagerName);
        for (FrameType frameType : frameTypes) {
            Element e = add(root, "frameType");
            e.setAttribute("name", frameType.getName());
            // Numbers and booleans are written with "" + value, the form intAttr and boolAttr
            // parse back.
            e.setAttribute("sources", "" + frameType.getNumberOfSources());
            e.setAttribute("destinations", "" + frameType.getNumberOfDestinations());
            e.setAttribute("type", "" + frameType.getType());
        }
        for (PhysicalRouterData router : physicalRouters) {
            Element e = addRouter(root, "physicalRouter", router);
            e.setAttribute("driver", router.getRouterClassName());
            e.setAttribute("portType", router.getPortType());
            for (Map.Entry<String, String> property : router.getPortProperties().entrySet()) {
                Element p = add(e, "portProperty");
                p.setAttribute("name", property.getKey());
                p.setAttribute("value", property.getValue());
            }
            for (PhysicalLevelData level : router.getLevels()) {
                Element l = addLevel(e, level);
                l.setAttribute("frameID", "" + level.getFrameID());
                l.setAttribute("frameLevel", "" + level.getFrameLevel());
                // A level without a frame type is written with an empty name, which loads back as
                // null unless a frame type has that name.
                l.setAttribute("frameType", level.getFrameType() == null ? "" : level.getFrameType().getName());
                l.setAttribute("linkedLevel", "" + level.getLinkedLevelID());
                // Physical levels save labels only. A null mapping array means no ports carry
                // equipment attributes.
                addPorts(l, "source", level.getSourceLabels(), null);
                addPorts(l, "destination", level.getDestLabels(), null);
            }
        }
        for (LogicalRouterData router : logicalRouters) {
            Element e = addRouter(root, "logicalRouter", router);
            e.setAttribute("id", "" + router.getRouterId());
            e.setAttribute("sources", "" + router.getNumberOfSources());
            e.setAttribute("destinations", "" + router.getNumberOfDestinations());
            e.setAttribute("sizeEditable", "" + router.isSizeEditable());
            for (LogicalLevelData level : router.getLevels()) {
                Element l = addLevel(e, level);
                for (String uuid : level.getEquipmentUUIDs()) {
                    add(l, "equipment").setAttribute("uuid", uuid);
                }
                // Port elements come back in label order, so element i carries the aliases of port
                // i.
                List<Element> sources = addPorts(l, "source", level.getSourceLabels(), level.getSourceMappings());
                for (int i = 0; i < sources.size(); i++) {
                    addAliases(sources.get(i), level.getSrcAliases(i));
                }
                List<Element> dests = addPorts(l, "destination", level.getDestLabels(), level.getDestMappings());
                for (int i = 0; i < dests.size(); i++) {
                    addAliases(dests.get(i), level.getDestAliases(i));
                    // A count of 0 is left out. The loader leaves missing counts at 0.
                    if (level.getNbOfSrcAliasForDestination(i) != 0) {
                        dests.get(i).setAttribute("srcAliases", "" + level.getNbOfSrcAliasForDestination(i));
                    }
                }
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        // Flushed but not closed, so a writer passed in by the caller stays open.
        out.flush();
    }

    private static Element add(Node parent, String tag) {
        // A Document has no owner document, so the root element must be created from the document
        // itself.
        Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
        Element e = doc.createElement(tag);
        parent.appendChild(e);
        return e;
    }

    private static Element addRouter(Element parent, String tag, RouterData router) {
        Element e = add(parent, tag);
        e.setAttribute("name", router.getRouterName());
        e.setAttribute("levelsEditable", "" + router.isLevelsEditable());
        e.setAttribute("generalInfoEditable", "" + router.isGeneralInfoEditable());
        e.setAttribute("deletable", "" + router.isDeletable());
        return e;
    }

    private static Element addLevel(Element parent, LevelData level) {
        Element e = add(parent, "level");
        e.setAttribute("id", "" + level.getLevelId());
        e.setAttribute("name", level.getLevelName());
        e.setAttribute("generalInfoEditable", "" + level.isGeneralInfoEditable());
        e.setAttribute("deletable", "" + level.isDeletable());
        return e;
    }

    private static List<Element> addPorts(Element parent, String tag, String[] labels, PhysicalPortData[] mappings) {
        List<Element> result = new ArrayList<Element>();
        for (int i = 0; i < labels.length; i++) {
            Element e = add(parent, tag);
            e.setAttribute("label", labels[i]);
            // An unmapped port gets no equipment or port attribute, and port() reads it back as
            // null.
            if (mappings != null && mappings[i] != null) {
                e.setAttribute("equipment", mappings[i].getEquipmentUID());
                e.setAttribute("port", mappings[i].getPortID());
            }
            result.add(e);
        }
        return result;
    }

    private static void addAliases(Element parent, String[] aliases) {
        // Null aliases write nothing, and aliases() loads no alias children as null. A null array
        // and an empty array both load as null.
        if (aliases != null) {
            for (String alias : aliases) {
                add(parent, "alias").setTextContent(alias);
            }
        }
    }

    /**
     * Reads a configuration written by {@link #saveConfig(PrintWriter)}. The result is unmodified
     * and has no drivers set.
     */
    public static RouterManagerData loadConfig(Reader in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in))
                .getDocumentElement();
        // DOM getAttribute returns "" for a missing attribute, so a missing name loads as "".
        RouterManagerData data = new RouterManagerData(root.getAttribute("name"));
        for (Element e : children(root, "frameType")) {
            // intAttr throws NumberFormatException when a number attribute is missing or not an
            // integer.
            data.frameTypes.add(new FrameTypeImpl(e.getAttribute("name"), intAttr(e, "sources"),
                    intAttr(e, "destinations"), intAttr(e, "type")));
        }
        for (Element e : children(root, "physicalRouter")) {
            PhysicalRouterData router = new PhysicalRouterData(e.getAttribute("name"), e.getAttribute("driver"),
                    boolAttr(e, "levelsEditable"), boolAttr(e, "generalInfoEditable"), boolAttr(e, "deletable"));
            // A missing portType loads as "", replacing the "disconnected" default.
            router.setPortType(e.getAttribute("portType"));
            for (Element p : children(e, "portProperty")) {
                router.setPortProperty(p.getAttribute("name"), p.getAttribute("value"));
            }
            for (Element l : children(e, "level")) {
                // Levels and routers are added to the lists directly, not through addLevel or
                // addPhysicalRouter, so the loaded configuration starts unmodified. The frame type
                // is found by name among those already read, and an unknown name gives null.
                router.getLevels().add(new PhysicalLevelData(l.getAttribute("name"), intAttr(l, "id"),
                        labels(l, "source"), labels(l, "destination"), intAttr(l, "frameID"),
                        intAttr(l, "frameLevel"), data.getFrameType(l.getAttribute("frameType")),
                        boolAttr(l, "deletable"), boolAttr(l, "generalInfoEditable"), intAttr(l, "linkedLevel")));
            }
            data.physicalRouters.add(router);
        }
        for (Element e : children(root, "logicalRouter")) {
            LogicalRouterData router = new LogicalRouterData(e.getAttribute("name"), intAttr(e, "sources"),
                    intAttr(e, "destinations"), intAttr(e, "id"), boolAttr(e, "sizeEditable"),
                    boolAttr(e, "levelsEditable"), boolAttr(e, "generalInfoEditable"), boolAttr(e, "deletable"));
            for (Element l : children(e, "level")) {
                // Logical levels are sized by the router, not by their element count.
                LogicalLevelData level = new LogicalLevelData(l.getAttribute("name"), intAttr(l, "id"),
                        router.getNumberOfSources(), router.getNumberOfDestinations(), boolAttr(l, "deletable"),
                        boolAttr(l, "generalInfoEditable"));
                for (Element u : children(l, "equipment")) {
                    level.addEquipmentUUID(u.getAttribute("uuid"));
                }
                List<Element> sources = children(l, "source");
                // Extra port elements are ignored, and missing ones keep their defaults. With 4
                // sources and 2 source elements, sources 3 and 4 stay labelled "3" and "4" and
                // unmapped.
                for (int i = 0; i < sources.size() && i < router.getNumberOfSources(); i++) {
                    level.setSourceLabel(i, sources.get(i).getAttribute("label"));
                    level.setSourceMapping(i, port(sources.get(i)));
                    level.setSrcAliases(i, aliases(sources.get(i)));
                }
                List<Element> dests = children(l, "destination");
                for (int i = 0; i < dests.size() && i < router.getNumberOfDestinations(); i++) {
                    level.setDestLabel(i, dests.get(i).getAttribute("label"));
                    level.setDestMapping(i, port(dests.get(i)));
                    level.setDestAliases(i, aliases(dests.get(i)));
                    // Set only when present, so other destinations keep the count 0.
                    if (dests.get(i).hasAttribute("srcAliases")) {
                        level.setNbOfSrcAliasForDestination(i, intAttr(dests.get(i), "srcAliases"));
                    }
                }
                router.getLevels().add(level);
            }
            data.logicalRouters.add(router);
        }
        return data;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Only direct children match, so tags nested deeper are never picked up.
            if (nodes.item(i) instanceof Element && ((Element) nodes.item(i)).getTagName().equals(tag)) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    private static int intAttr(Element e, String name) {
        return Integer.parseInt(e.getAttribute(name));
    }

    private static boolean boolAttr(Element e, String name) {
        // Only "true" (in any case) gives true. A missing or other value gives false.
        return Boolean.parseBoolean(e.getAttribute(name));
    }

    private static String[] labels(Element level, String tag) {
        List<Element> ports = children(level, tag);
        String[] labels = new String[ports.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ports.get(i).getAttribute("label");
        }
        return labels;
    }

    private static PhysicalPortData port(Element e) {
        // An element with equipment but no port attribute gets the port ID "".
        return e.hasAttribute("equipment") ? new PhysicalPortData(e.getAttribute("equipment"), e.getAttribute("port"))
                : null;
    }

    private static String[] aliases(Element e) {
        List<Element> aliases = children(e, "alias");
        // No alias children means null, the value the alias getters give for a port with no
        // aliases.
        if (aliases.isEmpty()) {
            return null;
        }
        String[] result = new String[aliases.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = aliases.get(i).getTextContent();
        }
        return result;
    }
}
