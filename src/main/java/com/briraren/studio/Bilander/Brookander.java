/*
 * Holds a folder name and a file name; the fields have no getters, so only classes in this package
 * can read them.
 */
package com.briraren.studio.Bilander;

public class Brookander {

    String FolderName;
    String FileName;

    public Brookander(String folderName, String fileName) {
        this.FolderName = folderName;
        this.FileName = fileName;
    }
}
