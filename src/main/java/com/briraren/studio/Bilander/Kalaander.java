/*
 * Immutable record of a category, font name, theme name and alpha, all kept as strings;
 * Bigfrhn.arrayListTopCollection holds a list of them.
 */
package com.briraren.studio.Bilander;

public class Kalaander {

    private String CategoryName;
    private String FontsName;
    private String ThemeName;
    private String Alpha;

    /**
     * Stores the arguments unchecked, so any getter can return null.
     */
    public Kalaander(String categoryName, String fontsName, String themeName, String alpha) {
        this.CategoryName = categoryName;
        this.FontsName = fontsName;
        this.ThemeName = themeName;
        this.Alpha = alpha;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getFontsName() {
        return FontsName;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public String getAlpha() {
        return Alpha;
    }
}
