package com.briberia.icontrol.routers.configurator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A level of a logical router. Each source and destination may be mapped to a physical port
 * ({@link PhysicalPortData}, null when unmapped); the level also lists the UUIDs of the equipments
 * it routes through, and the aliases read from the configuration.
 */
public class LogicalLevelData extends LevelData implements Cloneable {

    private PhysicalPortData[] sourceMappings;
    private PhysicalPortData[] destMappings;
    private List<String> equipmentUUIDs = new ArrayList<String>();
    /**
     * Alias maps are keyed by port index. An index with no key has no aliases.
     */
    private Map<Integer, String[]> srcAliases = new HashMap<Integer, String[]>();
    private Map<Integer, String[]> destAliases = new HashMap<Integer, String[]>();
    /**
     * Keyed by destination index, so only a change in destination count trims it.
     */
    private Map<Integer, Integer> srcAliasCountAtDest = new HashMap<Integer, Integer>();

    public LogicalLevelData(String levelName, int levelId, int numberOfSources, int numberOfDestinations,
            boolean deletable, boolean generalInfoEditable) {
        super(levelName, levelId, defaultLabels(numberOfSources), defaultLabels(numberOfDestinations),
                deletable, generalInfoEditable);
        // All mappings start null (unmapped), one per label.
        sourceMappings = new PhysicalPortData[numberOfSources];
        destMappings = new PhysicalPortData[numberOfDestinations];
    }

    public PhysicalPortData[] getSourceMappings() {
        return sourceMappings;
    }

    public PhysicalPortData[] getDestMappings() {
        return destMappings;
    }

    public PhysicalPortData getSourceMapping(int index) {
        return sourceMappings[index];
    }

    public void setSourceMapping(int index, PhysicalPortData port) {
        sourceMappings[index] = port;
    }

    public PhysicalPortData getDestMapping(int index) {
        return destMappings[index];
    }

    public void setDestMapping(int index, PhysicalPortData port) {
        destMappings[index] = port;
    }

    public void setNumberOfSources(int n) {
        super.setNumberOfSources(n);
        // Arrays.copyOf pads with null, so added sources start unmapped, and shrinking drops the
        // last mappings.
        sourceMappings = Arrays.copyOf(sourceMappings, n);
        // Aliases of removed sources are dropped, so growing again doesn't bring them back.
        dropFrom(srcAliases, n);
    }

    public void setNumberOfDestinations(int n) {
        super.setNumberOfDestinations(n);
        destMappings = Arrays.copyOf(destMappings, n);
        dropFrom(destAliases, n);
        dropFrom(srcAliasCountAtDest, n);
    }

    private static void dropFrom(Map<Integer, ?> byIndex, int n) {
        for (Iterator<Integer> i = byIndex.keySet().iterator(); i.hasNext();) {
            if (i.next() >= n) {
                i.remove();
            }
        }
    }

    public void addEquipmentUUID(String uuid) {
        // Each UUID is kept once, in the order it was first added.
        if (!equipmentUUIDs.contains(uuid)) {
            equipmentUUIDs.add(uuid);
        }
    }

    public String[] getEquipmentUUIDs() {
        return equipmentUUIDs.toArray(new String[equipmentUUIDs.size()]);
    }

    /**
     * Clears every source and destination mapped to a port of this equipment.
     */
    public void removePortMappingToEquipment(String equipmentUUID) {
        boolean removed = clearMappings(sourceMappings, equipmentUUID);
        // The |= still runs the second call after a source was cleared, so destinations are always
        // cleared too.
        removed |= clearMappings(destMappings, equipmentUUID);
        if (removed) {
            // The level is flagged only when a mapping was really cleared.
            setModified(true);
        }
    }

    private static boolean clearMappings(PhysicalPortData[] mappings, String equipmentUUID) {
        boolean removed = false;
        for (int i = 0; i < mappings.length; i++) {
            // A null equipmentUUID matches no mapping.
            if (mappings[i] != null && mappings[i].getEquipmentUID().equals(equipmentUUID)) {
                mappings[i] = null;
                removed = true;
            }
        }
        return removed;
    }

    /** @return the aliases of a source, or null if it has none */
    public String[] getSrcAliases(int index) {
        return srcAliases.get(index);
    }

    public void setSrcAliases(int index, String[] aliases) {
        srcAliases.put(index, aliases);
    }

    /** @return the aliases of a destination, or null if it has none */
    public String[] getDestAliases(int index) {
        return destAliases.get(index);
    }

    public void setDestAliases(int index, String[] aliases) {
        destAliases.put(index, aliases);
    }

    /** @return how many aliases a destination shows for the source routed to it */
    public int getNbOfSrcAliasForDestination(int index) {
        Integer n = srcAliasCountAtDest.get(index);
        // A destination with no count set shows 0 aliases.
        return n == null ? 0 : n;
    }

    public void setNbOfSrcAliasForDestination(int index, int n) {
        srcAliasCountAtDest.put(index, n);
    }

    /**
     * @return a copy whose labels, mappings, equipments and aliases can change without touching
     *         this level
     */
    public Object clone() {
        try {
            LogicalLevelData copy = (LogicalLevelData) super.clone();
            // Resizing to the current sizes gives the copy its own label and mapping arrays with
            // the same contents.
            copy.setNumberOfSources(getNumberOfSources());
            copy.setNumberOfDestinations(getNumberOfDestinations());
            copy.equipmentUUIDs = new ArrayList<String>(equipmentUUIDs);
            // The maps are new, but the alias arrays in them are shared with this level. Replace
            // an entry with setSrcAliases or setDestAliases rather than writing into the array.
            copy.srcAliases = new HashMap<Integer, String[]>(srcAliases);
            copy.destAliases = new HashMap<Integer, String[]>(destAliases);
            copy.srcAliasCountAtDest = new HashMap<Integer, Integer>(srcAliasCountAtDest);
            return copy;
        } catch (CloneNotSupportedException e) {
            // This class is Cloneable, so super.clone doesn't throw here.
            throw new IllegalStateException(e);
        }
    }
}
