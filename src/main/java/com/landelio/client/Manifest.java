/*
 * Holds the custom permission string for JPush messages as one constant.
 */
package com.landelio.client;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.landelio.client.permission.JPUSH_MESSAGE";
  }
}
