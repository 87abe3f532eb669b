/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.briberia.medit.plugins.system.properties.editors;

class RemoteFramePanel$1 {}
