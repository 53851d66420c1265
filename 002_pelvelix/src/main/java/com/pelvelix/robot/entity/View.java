/*
 * Declares Front, an empty nested interface usable as a marker type.
 */
package com.pelvelix.robot.entity;

public class View {
  public interface Front {}
}
