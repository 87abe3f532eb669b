/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.briberia.medit.plugins.system.explorer.mediators;

class PhysicalExplorerNodeRemovalMediator$1
{
}
