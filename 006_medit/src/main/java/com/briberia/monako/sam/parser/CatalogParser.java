package com.briberia.monako.sam.parser;

import com.briberia.commons.lang.PrimitiveInfo;
import com.briberia.monako.data.DataClassEnum;
import com.briberia.monako.data.DeviceModel;
import com.briberia.monako.data.DeviceType;
import com.briberia.monako.data.DirectionEnum;
import com.briberia.monako.sam.BlackFreezeZoneProperty;
import com.briberia.monako.sam.Calibration;
import com.briberia.monako.sam.CalibrationProperty;
import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.CardType;
import com.briberia.monako.sam.Cluster;
import com.briberia.monako.sam.ControlProperty;
import com.briberia.monako.sam.Device;
import com.briberia.monako.sam.Entity;
import com.briberia.monako.sam.Equipment;
import com.briberia.monako.sam.Frame;
import com.briberia.monako.sam.Head;
import com.briberia.monako.sam.Model;
import com.briberia.monako.sam.Port;
import com.briberia.monako.sam.Property;
import com.briberia.monako.sam.Rule;
import com.briberia.monako.sam.RuleSet;
import com.briberia.monako.sam.Slot;
import com.briberia.monako.sam.SubEntity;
import com.briberia.monako.sam.ThresholdStatusProperty;
import com.briberia.monako.sam.Type;
import com.briberia.monako.sam.catalog.Catalog;
import com.briberia.monako.sam.catalog.Entry;
import com.briberia.monako.sam.catalog.FrameEntry;
import com.briberia.monako.sam.catalog.Hardware;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the catalog of models from XML:
 * <pre>
 * &lt;catalog&gt;
 *   &lt;frameware&gt;  &lt;frame-model id name major minor&gt;&lt;cluster&gt;&lt;port/&gt;&lt;frame&gt;&lt;slot/&gt;...
 *   &lt;cardware&gt;   &lt;card-model id name major minor&gt; heads, entities, ports, properties
 *   &lt;deviceware&gt; &lt;device-model id name major minor type="device|router"&gt; ports, properties
 * </pre>
 * Every element takes id, name, description, visible, group, path and dataClass (a data class name
 * such as "VideoData"). Inside devices: head, entity, sub-entity, port (direction, connector),
 * property (kind = property, status, measurement, text or option), calibration (with an optional
 * threshold-status), control (command), black-freeze-zone (format, with black and freeze
 * properties), threshold-status (choices, with the calibration of its threshold and an optional
 * input property) and device-calibration. Properties take unit, min, max, initial, type, states,
 * apply-all and may hold rules: &lt;rule id name min max initial="true"/&gt; (normalization
 * rules) and &lt;rule-code type="int"/&gt;.
 */
public class CatalogParser {

    private final String resource;

    /**
     * @param resource the class path of the catalog, e.g. "/com/briberia/monako/sam/catalog.xml"
     */
    public CatalogParser(String resource) {
        this.resource = resource;
    }

    public Catalog parse() throws ParserException {
        // A leading slash makes the path absolute on the class path; otherwise it is resolved
        // against this class's package. A missing resource gives null, hence the check.
        InputStream in = CatalogParser.class.getResourceAsStream(resource);
        if (in == null) {
            throw new ParserException("No catalog at " + resource);
        }
        try {
            return parse(in);
        } finally {
            try {
                // A failure to close is dropped so it cannot hide the parsed catalog or a
                // ParserException already under way.
                in.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }

    public Catalog parse(InputStream in) throws ParserException {
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // errors are thrown, not printed
            builder.setErrorHandler(new DefaultHandler());
            // Only the document element is used, and its own tag name is never checked.
            root = builder.parse(in).getDocumentElement();
        } catch (ParserConfigurationException e) {
            throw new ParserException("Cannot read the catalog", e);
        } catch (SAXException e) {
            throw new ParserException("Cannot read the catalog", e);
        } catch (IOException e) {
            throw new ParserException("Cannot read the catalog", e);
        }
        Catalog catalog = new Catalog();
        for (Element hardwareElement : children(root)) {
            // Each child of the root becomes one Hardware named by its tag, such as frameware, and
            // each of its children becomes one entry.
            Hardware hardware = new Hardware(hardwareElement.getTagName());
            for (Element entryElement : children(hardwareElement)) {
                hardware.addEntry(readEntry(entryElement));
            }
            catalog.addHardware(hardware);
        }
        return catalog;
    }

    private Entry readEntry(Element e) throws ParserException {
        String id = required(e, "id");
        // Numbers are read as double, truncated to int, then narrowed to short: "3.7" gives 3, and
        // 70000 wraps to 4464.
        DeviceModel deviceModel = DeviceModel.newModel(id, (short) intAttribute(e, "major", 0),
            (short) intAttribute(e, "minor", 0));
        String tag = e.getTagName();
        if (tag.equals("frame-model")) {
            // The last child element wins, so a cluster followed by any other element is rejected.
            Element clusterElement = null;
            for (Element child : children(e)) {
                clusterElement = child;
            }
            if (clusterElement == null || !clusterElement.getTagName().equals("cluster")) {
                throw new ParserException("The frame model " + id + " has no cluster");
            }
            // The cast holds because the tag was checked to be cluster, and readModel builds a
            // Cluster for that tag.
            Equipment equipment = new Equipment(id, e.getAttribute("name"), (Cluster) readModel(clusterElement));
            setCommon(equipment, e, DataClassEnum.EQUIPMENT);
            return new FrameEntry(equipment, deviceModel);
        }
        Device device;
        if (tag.equals("card-model")) {
            device = new Card(id, e.getAttribute("name"), deviceModel);
            // setCommon runs first, so the line below overrides its default of visible. For a
            // card, only the exact value "true" makes it visible.
            setCommon(device, e, DataClassEnum.CARD);
            // a card has no place of its own in the system tree unless the catalog says so
            device.setVisible("true".equals(e.getAttribute("visible")));
        } else if (tag.equals("device-model")) {
            // Any type other than "router", including none, gives a plain device.
            DeviceType type = "router".equals(e.getAttribute("type")) ? DeviceType.ROUTER : DeviceType.DEVICE;
            device = new Device(id, e.getAttribute("name"), deviceModel, type);
            setCommon(device, e, type == DeviceType.ROUTER ? DataClassEnum.ROUTER : DataClassEnum.DEVICE);
        } else {
            throw new ParserException("Unknown catalog entry <" + tag + ">");
        }
        readChildren(device, e);
        return new Entry(device, deviceModel, device.getDeviceType());
    }

    private Model readModel(Element e) throws ParserException {
        String tag = e.getTagName();
        // Unlike entries and slots, id and name are optional here.
        String id = e.getAttribute("id");
        String name = e.getAttribute("name");
        Model model;
        DataClassEnum dataType;
        if (tag.equals("cluster")) {
            model = new Cluster(id, name);
            dataType = DataClassEnum.CLUSTER;
        } else if (tag.equals("frame")) {
            model = new Frame(id, name);
            dataType = DataClassEnum.FRAME;
        } else if (tag.equals("slot")) {
            model = readSlot(e);
            dataType = DataClassEnum.SLOT;
        } else if (tag.equals("head")) {
            model = new Head(id, name);
            dataType = DataClassEnum.HEAD;
        } else if (tag.equals("port")) {
            model = new Port(id, name, DirectionEnum.getEnum(e.getAttribute("direction")), e.getAttribute("connector"));
            dataType = DataClassEnum.PORT;
        } else if (tag.equals("entity") || tag.equals("sub-entity")) {
            Entity entity = tag.equals("entity") ? new Entity(id, name) : new SubEntity(id, name);
            entity.setPrototype(e.getAttribute("prototype"));
            // A missing port-direction leaves null, which keeps it apart from an attribute that is
            // present.
            entity.setPortDirectionEnum(e.hasAttribute("port-direction")
                ? DirectionEnum.getEnum(e.getAttribute("port-direction")) : null);
            model = entity;
            // There is no default data class; the required dataClass below makes setCommon always
            // replace this null with a known class.
            dataType = null;
            required(e, "dataClass");
        } else {
            // Every tag not matched above is taken as a kind of property; an unknown tag fails in
            // readProperty.
            Property property = readProperty(e, tag, id, name);
            model = property;
            dataType = property.isStatus() ? DataClassEnum.STATUS : DataClassEnum.PROPERTY;
        }
        // Common attributes are set before the children are read.
        setCommon(model, e, dataType);
        readChildren(model, e);
        return model;
    }

    private Slot readSlot(Element e) throws ParserException {
        int logicalId = intAttribute(e, "logical", 0);
        // hard and number default to the logical id: logical="4" alone gives hard 4 and number 4.
        Slot slot = new Slot(required(e, "id"), e.getAttribute("name"), logicalId, intAttribute(e, "hard", logicalId));
        // Only "true", in any case, makes the slot virtual.
        slot.setVirtual(Boolean.parseBoolean(e.getAttribute("virtual")));
        slot.setCardwareId(e.getAttribute("cardware"));
        slot.setNumber(intAttribute(e, "number", logicalId));
        // Card ids are separated by commas or whitespace: "a, b c" gives a, b and c. A leading
        // separator or an absent list yields an empty token, which is skipped.
        for (String cardId : e.getAttribute("cards").split("[,\\s]+")) {
            if (cardId.length() > 0) {
                slot.addCardType(new CardType(cardId));
            }
        }
        return slot;
    }

    private Property readProperty(Element e, String tag, String id, String name) throws ParserException {
        Property property;
        if (tag.equals("property")) {
            property = new Property(id, name);
            property.setKind(e.hasAttribute("kind") ? e.getAttribute("kind") : "property");
        } else if (tag.equals("calibration")) {
            property = new CalibrationProperty(id, name);
        } else if (tag.equals("device-calibration")) {
            property = new Calibration(id, name);
        } else if (tag.equals("control")) {
            property = new ControlProperty(id, name);
        } else if (tag.equals("black-freeze-zone")) {
            // The format is truncated and narrowed to a byte, so 300 becomes 44.
            property = new BlackFreezeZoneProperty(id, name, (byte) intAttribute(e, "format", 0));
        } else if (tag.equals("threshold-status")) {
            ThresholdStatusProperty threshold = new ThresholdStatusProperty(id, name);
            threshold.setChoices(e.hasAttribute("choices") ? e.getAttribute("choices") : null);
            property = threshold;
        } else {
            throw new ParserException("Unknown model element <" + tag + ">");
        }
        if (property instanceof ControlProperty) {
            ((ControlProperty) property).setCommand(e.getAttribute("command"));
        }
        property.setCategory(e.getAttribute("category"));
        property.setUnit(e.hasAttribute("unit") ? e.getAttribute("unit") : null);
        property.setApplyAllGroup(e.hasAttribute("apply-all") ? e.getAttribute("apply-all") : null);
        // Absent bounds default to 0 each, so a property without min and max has the range 0 to 0.
        property.setRange(doubleAttribute(e, "min", 0), doubleAttribute(e, "max", 0));
        property.setInitial(intAttribute(e, "initial", 0));
        property.setStates(e.hasAttribute("states") ? e.getAttribute("states") : null);
        // The parsed type is set only when the attribute is present.
        if (e.hasAttribute("type")) {
            property.setParsedType(readType(e));
        }
        return property;
    }

    /** Reads the child elements of a model, attaching rules and sub-properties where they belong. */
    private void readChildren(Model parent, Element e) throws ParserException {
        for (Element child : children(e)) {
            String tag = child.getTagName();
            if (tag.equals("rule")) {
                // rule and rule-code must sit inside an element read as a property, as the casts
                // require.
                Property property = (Property) parent;
                // The rule set is created on the first rule and shared by the later ones.
                if (property.getRuleSet() == null) {
                    property.setRuleSet(new RuleSet());
                }
                // Only id is required; an absent min or max gives null.
                Rule rule = new Rule(required(child, "id"), child.getAttribute("name"),
                    attribute(child, "min"), attribute(child, "max"));
                // Only "true" marks a rule as initial.
                property.getRuleSet().addRule(rule, Boolean.parseBoolean(child.getAttribute("initial")));
            } else if (tag.equals("rule-code")) {
                // id and name are optional here, but the type is required. A later rule-code
                // replaces an earlier one.
                Rule rule = new Rule(child.getAttribute("id"), child.getAttribute("name"), null, null);
                rule.setResultType(PrimitiveInfo.getEnum(required(child, "type")));
                ((Property) parent).setRuleCode(rule);
            } else {
                Model model = readModel(child);
                // The black and freeze parts are not added as children. A property with id "black"
                // is the black one; any other id is taken as freeze, and a later one replaces an
                // earlier one.
                if (parent instanceof BlackFreezeZoneProperty && tag.equals("property")) {
                    if ("black".equals(model.getId())) {
                        ((BlackFreezeZoneProperty) parent).setBlackProperty((Property) model);
                    } else {
                        ((BlackFreezeZoneProperty) parent).setFreezeProperty((Property) model);
                    }
                    continue;
                }
                // The input property of a threshold status is kept apart from its children; a
                // later one replaces an earlier one.
                if (parent instanceof ThresholdStatusProperty && tag.equals("property")) {
                    ((ThresholdStatusProperty) parent).setInputProperty((Property) model);
                    continue;
                }
                // A calibration inside a threshold status gets a link back to it. With no
                // continue, it is still added as a child.
                if (parent instanceof ThresholdStatusProperty && model instanceof CalibrationProperty) {
                    ((CalibrationProperty) model).setThreshold((ThresholdStatusProperty) parent);
                }
                // A threshold status inside a calibration is only linked, not added as a child.
                if (parent instanceof CalibrationProperty && model instanceof ThresholdStatusProperty) {
                    ((CalibrationProperty) parent).setThreshold((ThresholdStatusProperty) model);
                    continue;
                }
                parent.addChild(model);
            }
        }
    }

    private Type readType(Element e) throws ParserException {
        PrimitiveInfo info = PrimitiveInfo.getEnum(e.getAttribute("type"));
        // Both failures of the conversion become ParserException, so callers deal with one checked
        // type.
        try {
            return Type.convertPrimitiveInfoToType(info);
        } catch (Type.InvalidTypeException ex) {
            throw new ParserException("Invalid type " + e.getAttribute("type"), ex);
        } catch (NullPointerException ex) {
            throw new ParserException("Unknown type " + e.getAttribute("type"), ex);
        }
    }

    private static void setCommon(Model model, Element e, DataClassEnum defaultDataType) throws ParserException {
        model.setDescription(attribute(e, "description"));
        // The model is visible unless the attribute is exactly "false".
        model.setVisible(!"false".equals(e.getAttribute("visible")));
        model.setGroup(attribute(e, "group"));
        model.setPath(attribute(e, "path"));
        DataClassEnum dataType = defaultDataType;
        if (e.hasAttribute("dataClass")) {
            // An explicit dataClass overrides the default; an unknown name fails instead of
            // falling back.
            dataType = DataClassEnum.getEnum(e.getAttribute("dataClass"));
            if (dataType == null) {
                throw new ParserException("Unknown data class " + e.getAttribute("dataClass"));
            }
        }
        model.setDataType(dataType);
    }

    private static java.util.List<Element> children(Element e) {
        java.util.List<Element> result = new java.util.ArrayList<Element>();
        // Only element children are kept, in document order; text, whitespace and comments are
        // skipped.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static String attribute(Element e, String name) {
        // Returns null for an absent attribute, so callers can tell it from an empty value.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static String required(Element e, String name) throws ParserException {
        // A value that is present but empty passes.
        if (!e.hasAttribute(name)) {
            throw new ParserException("<" + e.getTagName() + "> has no " + name);
        }
        return e.getAttribute(name);
    }

    private static int intAttribute(Element e, String name, int defaultValue) throws ParserException {
        // Truncates toward zero and clamps out-of-range values: "-1.5" gives -1, and "1e10" gives
        // 2147483647.
        return (int) doubleAttribute(e, name, defaultValue);
    }

    private static double doubleAttribute(Element e, String name, double defaultValue) throws ParserException {
        if (!e.hasAttribute(name)) {
            return defaultValue;
        }
        try {
            // parseDouble tolerates surrounding whitespace and accepts forms such as "1e3" (1000)
            // or "NaN".
            return Double.parseDouble(e.getAttribute(name));
        } catch (NumberFormatException ex) {
            throw new ParserException("<" + e.getTagName() + "> has an invalid " + name + ": " + e.getAttribute(name), ex);
        }
    }
}
