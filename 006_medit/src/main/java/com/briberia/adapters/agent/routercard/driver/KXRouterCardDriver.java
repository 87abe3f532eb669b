package com.briberia.adapters.agent.routercard.driver;

/**
 * The driver of the router cards of a KX frame. Its class name is the driver ID of the frame's
 * internal physical router (whose "ipaddress" is "kxframe"); the cards are switched by the frame
 * itself, so this program only configures them.
 */
public class KXRouterCardDriver {
}
