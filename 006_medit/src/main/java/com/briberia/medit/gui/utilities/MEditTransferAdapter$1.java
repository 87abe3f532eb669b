/*
 * Empty package-private class with no members or behaviour.
 */
package com.briberia.medit.gui.utilities;

class MEditTransferAdapter$1
{
}
