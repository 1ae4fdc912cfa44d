/*
 * Holds one NameArtMaster row as a category name and a font; Eddielbert.getAllCategoryName fills
 * only the category and leaves the font null.
 */
package com.briraren.studio.Bilander;

public class Jexand {

    private String CategoryName;
    private String Fonts;

    public Jexand(String categoryName, String fonts) {
        this.CategoryName = categoryName;
        this.Fonts = fonts;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getFonts() {
        return Fonts;
    }
}
