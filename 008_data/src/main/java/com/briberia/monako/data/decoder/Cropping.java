package com.briberia.monako.data.decoder;

import java.io.Serializable;

/**
 * Edge insets in percent of the frame, each in [0, 100], with opposite edges summing to at most
 * 100.
 */
public class Cropping implements Serializable, Cloneable {
  private float left;
  private float top;
  private float right;
  private float bottom;
  
  /** Center Safe zone: 5% (100%-5%) **/
  public static final Cropping DEFAULT_OVERSCAN = new Cropping(5, 5, 5, 5);
  public static final Cropping UNDERSCAN = new Cropping(0, 0, 0, 0);

  public Cropping(float left, float top, float right, float bottom) {
    setCropping(left, top, right, bottom);
  }

  public Cropping() {
    setCropping(0, 0, 0, 0);
  }

  public float getBottom() {
    return bottom;
  }

  public float getLeft() {
    return left;
  }

  public float getRight() {
    return right;
  }

  public float getTop() {
    return top;
  }

  public void setCropping(float left, float top, float right, float bottom) {
    if (left<0||left>100||right<0||right>100||top<0||top>100||bottom<0||bottom>100)
      throw new IllegalArgumentException("The left, top, right and bottom values must be comprised in the range [0-100].");
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
    // Keep opposite edges from exceeding 100% together
    if (this.left + this.right > 100)
      this.right = 100 - this.left;
    if (this.top + this.bottom > 100)
      this.bottom = 100 - this.top;
  }

  public void addCropping(Cropping toAdd) {
    addCropping(toAdd.left, toAdd.top, toAdd.right, toAdd.bottom);
  }

  public void addCropping(float left, float top, float right, float bottom) {
    // The range check covers each increment, not the resulting totals.
    if (left<0||left>100||right<0||right>100||top<0||top>100||bottom<0||bottom>100)
      throw new IllegalArgumentException("The left, top, right and bottom values must be comprised in the range [0-100].");
    this.left += left;
    this.right += right;
    this.top += top;
    this.bottom += bottom;
    // Keep opposite edges from exceeding 100% together
    if (this.left + this.right > 100)
      this.right = 100 - this.left;
    if (this.top + this.bottom > 100)
      this.bottom = 100 - this.top;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this)
      return true;
    if (!(obj instanceof Cropping)) 
      return false;
    Cropping theOther = (Cropping)obj; 
    // This is exact float comparison, so values differing only by rounding are unequal.
    if (theOther.left != this.left || theOther.right != this.right
            || theOther.top != this.top || theOther.bottom != this.bottom)
      return false;
    return true;
  }

  @Override
  public Object clone() {
    // Fields are copied directly, bypassing setCropping, so no range check or clamp is applied
    // again.
    Cropping cloned = new Cropping();
    cloned.left = this.left;
    cloned.right = this.right;
    cloned.bottom = this.bottom;
    cloned.top = this.top;
    return cloned;
  }

  @Override
  public String toString() {
    return "Cropping Left=" + getLeft() + " Top=" + getTop() + " Right=" + getRight() + " Bottom=" + getBottom();
  }

}
