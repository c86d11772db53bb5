package com.lanlavel.framework.net.request;

public interface TaskInterface {
  /**
   * Takes current and total as Integer, unlike onProgressUpdate, which uses long.
   */
  void updataProgress(Integer current, Integer all);
}
