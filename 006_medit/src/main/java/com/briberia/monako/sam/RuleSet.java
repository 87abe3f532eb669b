package com.briberia.monako.sam;

import java.util.ArrayList;
import java.util.List;

/**
 * The normalization rules a user can choose from for a property; the initial rule applies until
 * one is chosen.
 */
public class RuleSet {

    private final List<Rule> rules = new ArrayList<Rule>();
    private Rule initialRule;

    public List<Rule> getRules() {
        return rules;
    }

    public void addRule(Rule rule, boolean initial) {
        rules.add(rule);
        // The first rule added becomes initial unless a later one is marked initial; of several
        // marked rules, the last one added wins.
        if (initial || initialRule == null) {
            initialRule = rule;
        }
    }

    public Rule getInitialRule() {
        return initialRule;
    }
}
