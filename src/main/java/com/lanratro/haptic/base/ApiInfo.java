/*
 * Exposes the library's version name and numeric version code as compile-time constants.
 */
package com.lanratro.haptic.base;

public class ApiInfo {
  public static final String VERSION_NAME = "1.8.5_20211009";
  public static final int VERSION_CODE = 46;
}
