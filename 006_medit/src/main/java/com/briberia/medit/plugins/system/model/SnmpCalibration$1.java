/*
 * An empty package-private class that declares no fields or methods.
 */
package com.briberia.medit.plugins.system.model;

class SnmpCalibration$1
{
}
