/*
 * Immutable pair of a font name and a theme name; Bigfrhn.arrayListURL holds a list of them.
 */
package com.briraren.studio.Bilander;

public class Samlex {

    private String FontsName;
    private String ThemeName;

    public Samlex(String fontsName, String themeName) {
        this.FontsName = fontsName;
        this.ThemeName = themeName;
    }

    public String getFontsName() {
        return FontsName;
    }

    public String getThemeName() {
        return ThemeName;
    }
}
