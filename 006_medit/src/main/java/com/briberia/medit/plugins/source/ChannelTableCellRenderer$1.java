package com.briberia.medit.plugins.source;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class ChannelTableCellRenderer$1 {
}
