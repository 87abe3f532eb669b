package com.briberia.monako.sam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briberia.commons.util.URITreeNode;
import com.briberia.monako.command.dictionary.SetBlackFreezeZone;
import com.briberia.monako.daq.spi.DAQFactoryException;
import com.briberia.monako.daq.spi.DAQManager;
import com.briberia.monako.map.bundle.UriBundleUtil;
import com.briberia.monako.sam.hat.BlackFreezeZoneProp;
import com.briberia.monako.sam.hat.spi.EquipmentPhysicalConfiguration;
import com.briberia.monako.sam.parser.CatalogParser;
import com.briberia.monako.sam.parser.ParserException;
import com.briberia.monako.sam.util.UriResolver;

import java.io.ByteArrayInputStream;
import java.net.URI;

import org.junit.Test;

/**
 * The rules of the model: normalization of property values, zone duplication across video
 * formats, URI resolution, catalog format errors and the choice of the acquisition bridge.
 */
public class SystemModelRulesTest {

    @Test
    public void normalizationFollowsTheRule() {
        Property gain = new Property("gain", "Gain");
        gain.setRange(0, 255);
        gain.setInitial(51);
        // With no rule set, a value comes back unchanged.
        assertEquals(200, gain.normalize(200));
        RuleSet rules = new RuleSet();
        rules.addRule(new Rule("dB", "Decibel", "-10", "10"), false);
        rules.addRule(new Rule("%", "Percent", "0", "100"), true);
        gain.setRuleSet(rules);
        // The rule added with true is the one applied. 255, the top of 0..255, maps to 100, the
        // top of 0..100.
        assertEquals(100, gain.normalize(255));
        // 51 / 255 = 0.2, so the initial value is 20 percent.
        assertEquals(20, gain.getNormalizedInitial());
        assertEquals(51, gain.denormalize(20));
        // Denormalizing and then normalizing gives back the same value.
        assertEquals(42, gain.normalize(gain.denormalize(42).intValue()));
        // Choosing the dB rule moves the normalized bounds to its -10 and 10.
        gain.setNormalizationRule(rules.getRules().get(0));
        assertEquals(-10, gain.getNormalizedMin());
        assertEquals(10, gain.getNormalizedMax());
        gain.setNormalizationRule(new Rule("text", "Text", "low", "high"));
        // A rule with non-numeric bounds leaves the value as it is.
        assertEquals(7, gain.normalize(7));
    }

    @Test
    public void zonesAreScaledToTheOtherFormat() {
        EquipmentPhysicalConfiguration config = new EquipmentPhysicalConfiguration("2", null);
        BlackFreezeZoneProp prop = new BlackFreezeZoneProp(config.getClusterTable(),
            new BlackFreezeZoneProperty("zones", "Zones", (byte) 0));
        SetBlackFreezeZone sd = new SetBlackFreezeZone();
        sd.setZone1Black((short) 40);
        sd.setZone1HPixStart((short) 360);
        sd.setZone1HPixStop((short) 719);
        sd.setZone1VLnStop((short) 485);
        // The result is a new command in format 2. The source keeps format 0, and the black level
        // of 40 is copied unchanged.
        SetBlackFreezeZone hd = prop.duplicate(sd, (byte) 2);
        assertEquals(2, hd.getVideoFormat());
        assertEquals(0, sd.getVideoFormat());
        assertEquals(40, hd.getZone1Black());
        // The asserted values match scaling by the ratio of the last indices, with rounding. 360 ×
        // 1919 / 719 = 960.8, which gives 961, and 719 and 485 map to 1919 and 1079.
        assertEquals(961, hd.getZone1HPixStart());
        assertEquals(1919, hd.getZone1HPixStop());
        assertEquals(1079, hd.getZone1VLnStop());
        // The key includes the target format.
        assertEquals("SET_BLACK_FREEZE_ZONE 0 0 2", hd.getKey());
    }

    @Test
    public void urisResolveToHardSlots() throws Exception {
        UriBundleUtil slots = UriBundleUtil.getInstance();
        // The slot table is a shared singleton. It is cleared before and after, so the other tests
        // see no mapping.
        slots.clear();
        slots.putSlot(1, 7);
        UriResolver resolver = new UriResolver(null);
        URI tree = URI.create("miranda.monako.daq://local/frame:1/slot:1/card/head:1");
        assertEquals("miranda.monako.daq://local/frame:1/slot:7/card/head:1", resolver.getResolvedURI(tree).toString());
        // Unresolving a resolved URI gives back the tree URI.
        assertEquals(tree, resolver.getUnresolvedURI(resolver.getResolvedURI(tree).toURI()).toURI());
        // For "agent.tsl" the class is "tsl". The daq scheme comes back whole.
        assertEquals("tsl", UriResolver.getDeviceClassFromUri(URI.create("agent.tsl://local/x")));
        assertEquals("miranda.monako.daq", UriResolver.getDeviceClassFromUri(tree));
        slots.clear();
        // With no mapping, resolving leaves the URI unchanged.
        assertEquals(tree.toString(), resolver.getResolvedURI(tree).toString());
        assertEquals(URITreeNode.create(tree), resolver.getResolvedURI(tree));
    }

    @Test
    public void catalogFormatErrors() {
        String[] bad = {
            "<catalog><frameware><frame-model id='1'/></frameware></catalog>",
            "<catalog><cardware><card-model id='1'><gadget/></card-model></cardware></catalog>",
            "<catalog><cardware><card-model id='1'><property id='p' min='x'/></card-model></cardware></catalog>",
            "<catalog><cardware><card-model id='1'><entity id='e'/></card-model></cardware></catalog>",
            "<catalog><cardware><card-model/></cardware></catalog>",
            "<catalog><cardware>",
        };
        for (String xml : bad) {
            try {
                // The path is not read when a stream is given; each string breaks the format a
                // different way, and the last is not closed.
                new CatalogParser("/none").parse(new ByteArrayInputStream(xml.getBytes()));
                fail("accepted " + xml);
            } catch (ParserException expected) {
                // refused
            }
        }
        try {
            // A catalog file that is missing is also reported as a ParserException.
            new CatalogParser("/no/such/catalog.xml").parse();
            fail("missing catalog accepted");
        } catch (ParserException expected) {
            // refused
        }
    }

    @Test
    public void thresholdCalibrationIsTheThreshold() throws Exception {
        String xml = "<catalog><cardware><card-model id='1'>"
            + "<calibration id='level' name='Level'><threshold-status id='high' name='High' choices='0:off,1:on'>"
            + "<calibration id='limit' name='Limit'/><property id='in' name='Input'><rule-code type='short'/></property>"
            + "</threshold-status></calibration></card-model></cardware></catalog>";
        Card card = (Card) new CatalogParser("/none").parse(new ByteArrayInputStream(xml.getBytes()))
            .getEntry("1").getModel();
        CalibrationProperty level = (CalibrationProperty) card.getChildren().get(0);
        ThresholdStatusProperty high = level.getThreshold();
        assertTrue(high.isStatus());
        assertEquals("on", high.getChoicesLookup()[1].getName());
        assertEquals(Type.SHORT_TYPE, Type.convertPrimitiveInfoToType(high.getInputProperty().getRuleCode().getResultType()));
        // A calibration nested in a threshold status refers back to that status.
        assertEquals(high, ((CalibrationProperty) high.getChildren().get(0)).getThreshold());
    }

    @Test
    public void bridgeIsTheClassTheSystemPropertyNames() {
        String key = "com.briberia.monako.daq.spi.local.DAQBridge.className";
        String old = System.getProperty(key);
        try {
            // The property is tried unset, naming a class that is not a bridge, and naming no
            // class at all.
            for (String value : new String[] {null, "java.lang.String", "no.such.Bridge"}) {
                if (value == null) {
                    System.clearProperty(key);
                } else {
                    System.setProperty(key, value);
                }
                try {
                    DAQManager.getDAQFactory().getDAQBridge();
                    fail("bridge given for " + value);
                } catch (DAQFactoryException expected) {
                    // refused
                }
            }
        } finally {
            if (old != null) {
                System.setProperty(key, old);
            }
        }
    }
}
