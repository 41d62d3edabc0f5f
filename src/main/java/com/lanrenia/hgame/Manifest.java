/*
 * Holds permission name strings: one platform permission and one push permission scoped to the
 * application ID.
 */
package com.lanrenia.hgame;

public final class Manifest {
  public static final class permission {
    public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";

    public static final String JPUSH_MESSAGE = "com.lanrenia.hgame.djmx.permission.JPUSH_MESSAGE";
  }
}
