/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.briberia.medit.plugins.system.gsm.scheduling;

class XEditScheduleViewver$1 {
}
