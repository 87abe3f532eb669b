package com.briberia.monako.sam.spi;

import com.briberia.monako.sam.Card;
import com.briberia.monako.sam.Device;
import com.briberia.monako.sam.Equipment;
import com.briberia.monako.sam.catalog.Catalog;
import com.briberia.monako.sam.catalog.Entry;
import com.briberia.monako.sam.catalog.FrameEntry;
import com.briberia.monako.sam.catalog.Hardware;
import com.briberia.monako.sam.parser.CatalogParser;
import com.briberia.monako.sam.parser.ParserException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Gives access to the system abstract model (SAM): the catalog of frame, card and device models,
 * read once from the class path resource {@value #CATALOG_RESOURCE}.
 */
public final class SystemAbstractModelManager {

    public static final String CATALOG_RESOURCE = "/com/briberia/monako/sam/catalog.xml";

    private static final Log log = LogFactory.getLog(SystemAbstractModelManager.class);

    /**
     * The instance is created at class load; the catalog itself is read only on the first
     * getCatalog.
     */
    private static final SystemAbstractModelManager instance = new SystemAbstractModelManager();

    private final CatalogParser parser = new CatalogParser(CATALOG_RESOURCE);
    private Catalog catalog;

    private SystemAbstractModelManager() {
    }

    public static SystemAbstractModelManager getInstance() {
        return instance;
    }

    /**
     * Parsing through this parser gives a new catalog that is not cached here.
     */
    public CatalogParser getCatalogParser() {
        return parser;
    }

    /** The catalog; an unreadable catalog is logged and gives an empty one. */
    public synchronized Catalog getCatalog() {
        // Synchronized, so concurrent first calls parse only once. A failed read is cached as an
        // empty catalog and never retried.
        if (catalog == null) {
            try {
                catalog = parser.parse();
            } catch (ParserException e) {
                log.error("Cannot read the catalog " + CATALOG_RESOURCE, e);
                catalog = new Catalog();
            }
        }
        return catalog;
    }

    /** The model of a frame equipment, or null when the catalog has no such frame model. */
    public Equipment retrieveFrameEquipment(String frameModelId) {
        Entry entry = getCatalog().getEntry(frameModelId);
        // instanceof is false for null, so an unknown id also gives null.
        return entry instanceof FrameEntry ? ((FrameEntry) entry).getEquipment() : null;
    }

    /** The card models with the given id (empty when there is none). */
    public List<Card> retrieveCards(String cardModelId) {
        List<Card> cards = new ArrayList<Card>();
        for (Hardware hardware : getCatalog().getHardwares()) {
            for (Entry entry : hardware.getEntries()) {
                // All hardwares are scanned because several entries may share an id; a null id
                // matches nothing.
                if (entry.getModel() instanceof Card && entry.getId().equals(cardModelId)) {
                    cards.add((Card) entry.getModel());
                }
            }
        }
        return cards;
    }

    /** The model of a third-party device or router, or null. */
    public Device retrieveDevice(String deviceModelId) {
        Entry entry = getCatalog().getEntry(deviceModelId);
        // Cards are devices too, so they are excluded here.
        return entry != null && entry.getModel() instanceof Device && !(entry.getModel() instanceof Card)
            ? (Device) entry.getModel() : null;
    }
}
