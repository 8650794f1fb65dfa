/*
 * Holds the app's custom permission names as string constants, grouped under a nested class.
 */
package com.evnolor;

public final class Manifest { 
  public static final class permission {
    public static final String INCOMING_CALL="com.evnolor.permission.INCOMING_CALL";
    public static final String RECEIVE_MSG="com.evnolor.permission.RECEIVE_MSG";
  }
}
