package com.briberia.icontrol.web.region;

import java.io.Serializable;

/**
 * A named point of a region or root layout, such as "center" at 50%, 50%. Its name is what SMIL
 * files hold.
 */
public class RegionPoint implements Serializable {

	private final String name;
	private final RegionCoordinate x;
	private final RegionCoordinate y;

	/**
	 * Throws IllegalArgumentException for text RegionCoordinate cannot parse.
	 */
	public RegionPoint(String name, String x, String y) {
		this.name = name;
		this.x = new RegionCoordinate(x);
		this.y = new RegionCoordinate(y);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the coordinate itself, so changing it moves the point for everyone holding it,
	 * including Layout's shared points.
	 */
	public RegionCoordinate getX() {
		return x;
	}

	public RegionCoordinate getY() {
		return y;
	}

	public String toString() {
		return name;
	}
}
