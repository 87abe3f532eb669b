package com.briberia.icontrol.routers.configurator;

import java.util.ArrayList;
import java.util.List;

/**
 * A logical router: a matrix of sources and destinations, identified by name and by matrix (router)
 * ID, whose levels map them onto physical ports. Every level has the router's size.
 */
public class LogicalRouterData extends RouterData {

    /**
     * Every level in this list is expected to have the router's numbers of sources and
     * destinations.
     */
    private final List<LogicalLevelData> levels = new ArrayList<LogicalLevelData>();
    /**
     * The matrix ID, which checkValidity requires to be unique among logical routers.
     */
    private int routerId;
    private int numberOfSources;
    private int numberOfDestinations;
    private boolean sizeEditable;

    public LogicalRouterData(String routerName, int numberOfSources, int numberOfDestinations, int routerId,
            boolean sizeEditable, boolean levelsEditable, boolean generalInfoEditable, boolean deletable) {
        super(routerName, levelsEditable, generalInfoEditable, deletable);
        this.numberOfSources = numberOfSources;
        this.numberOfDestinations = numberOfDestinations;
        this.routerId = routerId;
        this.sizeEditable = sizeEditable;
    }

    public List<LogicalLevelData> getLevels() {
        return levels;
    }

    public void addLevel(LogicalLevelData level) {
        levels.add(level);
        // Adding a level flags the router, not the level, as modified.
        setModified(true);
    }

    public void removeLevel(LogicalLevelData level) {
        // LevelData doesn't override equals, so only this very instance is removed. The router is
        // flagged only if it was in the list.
        if (levels.remove(level)) {
            setModified(true);
        }
    }

    public int getRouterId() {
        return routerId;
    }

    public void setRouterId(int routerId) {
        this.routerId = routerId;
    }

    public int getNumberOfSources() {
        return numberOfSources;
    }

    public void setNumberOfSources(int numberOfSources) {
        // Only the router's count changes. Each level keeps its size until resized with its own
        // setNumberOfSources.
        this.numberOfSources = numberOfSources;
    }

    public int getNumberOfDestinations() {
        return numberOfDestinations;
    }

    public void setNumberOfDestinations(int numberOfDestinations) {
        this.numberOfDestinations = numberOfDestinations;
    }

    public boolean isSizeEditable() {
        return sizeEditable;
    }

    public void setSizeEditable(boolean sizeEditable) {
        this.sizeEditable = sizeEditable;
    }
}
