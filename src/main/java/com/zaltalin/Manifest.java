package com.zaltalin;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name, built on the app package name com.zaltalin.
     */
    public static final String C2D_MESSAGE="com.zaltalin.permission.C2D_MESSAGE";
  }
}
