package com.briberia.icontrol.system;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows the connections of a {@link SystemGraph}. An equipment is taken to pass any of its
 * inputs to any of its outputs.
 */
public final class SystemGraphAnalyser {

    private SystemGraphAnalyser() {
    }

    /**
     * @return the inputs whose signal can reach the equipment: its own inputs and, going upstream
     *         through the connections, the inputs of every equipment feeding it
     */
    public static Input[] getReachableInputs(Equipment equipment) {
        // An ordered set: the equipment's own inputs come first, and an input reached twice is
        // listed once.
        Set<Input> result = new LinkedHashSet<Input>();
        Set<Equipment> visited = new HashSet<Equipment>();
        // Breadth-first, since equipments are taken from the front of the list.
        List<Equipment> toVisit = new ArrayList<Equipment>();
        toVisit.add(equipment);
        // Marked at once, so a loop leading back to the start or to any equipment already seen is
        // not followed again.
        visited.add(equipment);
        while (!toVisit.isEmpty()) {
            for (Input input : toVisit.remove(0).getInputs()) {
                result.add(input);
                for (Output output : input.getConnectedOutputs()) {
                    if (visited.add(output.getEquipment())) {
                        toVisit.add(output.getEquipment());
                    }
                }
            }
        }
        return result.toArray(new Input[result.size()]);
    }
}
