package com.briberia.monako.data.decoder;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Holds the cropping margins and the on-screen position of a video, with the position kept as
 * percentages of the display bound.
 */
public class VideoRatioInfo {
	private Cropping cropping = new Cropping(0, 0, 0, 0);

	// position related variables
	// these values are percentages --> 0% to 100%
	private Rectangle2D.Float position = new Rectangle2D.Float(0, 0, 100, 100);

	public VideoRatioInfo() {
	}

	/**
	 * Returns the live cropping object, so changes made through it alter this instance.
	 */
	public Cropping getCropping() {
		return cropping;
	}

	/**
	 * Updates the existing cropping object in place rather than replacing it, so references from
	 * getCropping stay current.
	 */
	public void setCropping(float left, float top, float right, float bottom) {
		assert cropping != null : "Internal error. the cropping object should never be null.";
		cropping.setCropping(left, top, right, bottom);
	}

	public void setPosition(float left, float top, float width, float height) {
		setLeft(left);
		setTop(top);
		setWidth(width);
		setHeight(height);
	}

	public void setLeft(float left) {
		position.x = left;
	}

	public void setTop(float top) {
		position.y = top;
	}

	public void setWidth(float width) {
		position.width = (width);
	}

	public void setHeight(float height) {
		position.height = height;
	}

	public float getLeft() {
		return (float) position.x;
	}

	public float getTop() {
		return (float) position.y;
	}

	public float getWidth() {
		return (float) position.width;
	}

	public float getHeight() {
		return (float) position.height;
	}

	/**
	 * Copies values through the setters so the clone gets its own position rectangle and cropping
	 * object.
	 */
	public Object clone() {
		VideoRatioInfo vri = new VideoRatioInfo();
		vri.setWidth(this.getWidth());
		vri.setHeight(this.getHeight());
		vri.setLeft(this.getLeft());
		vri.setTop(this.getTop());
		Cropping cr = this.getCropping();
		vri.setCropping(cr.getLeft(), cr.getTop(), cr.getRight(), cr.getBottom());
		return vri;
	}

	/**
	 * Position rectangles are compared by value, so two instances with equal floats and equal
	 * cropping are equal.
	 */
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		} else if (!(object instanceof VideoRatioInfo)) {
			return false;
		}
		VideoRatioInfo vri = (VideoRatioInfo) object;
		if (!vri.getCropping().equals(this.getCropping())) {
			return false;
		} else if (!vri.position.equals(position)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the bound of the only the visible part of the video.
	 * 
	 * @param bound
	 *            the bound where the video is displayed. this is more likely to
	 *            be the bound of the video viewer's preview pane.
	 * @return the bound of the visible part of the video
	 */
	public Rectangle retrieveVisibleVideoBound(Rectangle bound) {
		// Percentages are applied to the bound size and the results truncated to int; a 640 wide
		// bound with left 10 and width 50 gives x offset 64 and width 320.
		Rectangle r = new Rectangle(bound);
		r.x += (int) ((bound.getWidth() * getLeft()) / 100);
		r.y += (int) ((bound.getHeight() * getTop()) / 100);
		r.width = (int) ((bound.getWidth() * getWidth()) / 100);
		r.height = (int) ((bound.getHeight() * getHeight()) / 100);
		return r;
	}

	/**
	 * Returns the bound of the entire video i.e. including the cropped areas.
	 * the part of the video that cannot be visible is estimated for position
	 * computation.
	 * 
	 * @param bound
	 *            the bound where the video is displayed. this is more likely to
	 *            be the bound of the video viewer's preview pane.
	 * @return the bound of the full video container including the cropped/off
	 *         screen areas.
	 */
	public Rectangle retrieveFullVideoBound(Rectangle bound) {
		// Scales the visible bound back up by the share left after cropping; with left and right
		// cropping of 10 each, 80 percent remains, so a visible width of 320 gives a full width of
		// 400, shifted left by 40.
		Rectangle r = retrieveVisibleVideoBound(bound);
		// the width percentage that remains after cropping
		float notVisibleWidthPercentage = 100
				- getCropping().getLeft() - getCropping().getRight();
		// When the two opposite crops add up to 100 the divisor is zero and the float division
		// gives infinity.
		float notVisibleHeightPercentage = 100
				- getCropping().getTop() - getCropping().getBottom();
		float fullWidth = 100 * r.width / notVisibleWidthPercentage;
		float fullHeight = 100 * r.height / notVisibleHeightPercentage;
		// The subtraction is done in float and narrowed back into the int field.
		r.x -= (getCropping().getLeft() * fullWidth) / 100;
		r.y -= (getCropping().getTop() * fullHeight) / 100;
		r.width = (int) fullWidth;
		r.height = (int) fullHeight;
		return r;
	}

	@Override
	public String toString() {
		return "VideoRatioInfo - " + getCropping() + " - Position ("
				+ getLeft() + ", " + getTop() + ", " + getWidth() + ", "
				+ getHeight() + ")";
	}
}
