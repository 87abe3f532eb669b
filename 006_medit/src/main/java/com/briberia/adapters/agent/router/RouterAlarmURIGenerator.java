package com.briberia.adapters.agent.router;

/**
 * Builds the URIs of the texts and states a logical router publishes. Each is the router's URI
 * followed by "#", the router name and the indexes, then a type:
 * <ul>
 * <li>label of a destination or source: <code>&lt;router&gt;#&lt;name&gt;_&lt;index&gt;_&lt;level&gt;_&lt;type&gt;</code>,
 * type UMD, SRC_DEST, DEST or SRC;</li>
 * <li>alias: <code>...#&lt;name&gt;_&lt;index&gt;_&lt;level&gt;_&lt;alias&gt;_&lt;type&gt;</code>, type src-alias, dest-alias
 * or src-dest-alias;</li>
 * <li>crosspoint state: <code>...#&lt;name&gt;_&lt;destination&gt;_&lt;source&gt;_&lt;level&gt;_CP</code>.</li>
 * </ul>
 * Indexes are 0-based.
 */
public final class RouterAlarmURIGenerator {

    /**
     * The generator holds no state, so one shared instance serves every caller.
     */
    private static final RouterAlarmURIGenerator INSTANCE = new RouterAlarmURIGenerator();

    private RouterAlarmURIGenerator() {
    }

    public static RouterAlarmURIGenerator getInstance() {
        return INSTANCE;
    }

    public String getURI(String routerURI, String name, int index, int level, String type) {
        return routerURI + "#" + name + "_" + index + "_" + level + "_" + type;
    }

    /**
     * The alias comes after the level in the URI, though before it in the arguments. Index 2,
     * alias 1, level 0 and type "src-alias" give "<router>#<name>_2_0_1_src-alias".
     */
    public String getURI(String routerURI, String name, int index, int alias, int level, String type) {
        return routerURI + "#" + name + "_" + index + "_" + level + "_" + alias + "_" + type;
    }

    /**
     * @return the URI of the state "source is routed to destination"
     */
    public String getURI(String routerURI, String name, int destination, int source, int level) {
        // The destination comes before the source. Destination 3, source 5 and level 0 give
        // "<router>#<name>_3_5_0_CP".
        return routerURI + "#" + name + "_" + destination + "_" + source + "_" + level + "_CP";
    }
}
