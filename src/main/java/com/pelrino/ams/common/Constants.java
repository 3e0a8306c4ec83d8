/*
 * Holds the asset paths of the regular and bold font files.
 */
package com.pelrino.ams.common;

public class Constants {

    public static String texgyreadventorTtf = "font/texgyreadventor_regular.otf";
    public static String texgyreadventorBoldTtf = "font/texgyreadventor_bold.otf";
}
