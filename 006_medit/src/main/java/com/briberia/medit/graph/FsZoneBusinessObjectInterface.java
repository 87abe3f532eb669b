/*
 * Zone business object with layout resolution that can list the heads placed under it.
 */
package com.briberia.medit.graph;

import java.util.List;

public interface FsZoneBusinessObjectInterface extends BusinessObjectInterface, LayoutResolutionInterface {

	List<MEditHeadInterface> getAllHeadsUnderCurrentZone();
}
