package com.briberia.store.hibernatedb.operation;

/**
 * This interface describe what operation are permitted on a progress monitor.
 */
public interface ProgressMonitorInterface {

  /**
   * value is added to the current progress; it is not a new absolute position.
   */
  void increaseProgress(int value);

  int getProgress();

  void setMaximum(int max);

  int getMaximum();

  void setIndeterminate(boolean indeterminate);

  void setNote(String note);

  String getNote();

  void setNoteHeader(String noteHeader);

  /**
   * Reports whether cancel was called on this monitor.
   */
  boolean isCanceled();

  void cancel();
}
