package com.briraren.studio.Laqrrry.Bakjgans;

/**
 * One app of the more-apps list: its name, package and icon file (relative to Bakhtiar.PreviewURL).
 */
public class Bakman {
    String AppName, PackageName, Icon;

    public Bakman(String AppName, String PackageName, String Icon) {
        this.AppName = AppName;
        this.PackageName = PackageName;
        this.Icon = Icon;
    }

    public String getAppName() {
        return AppName;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getIcon() {
        return Icon;
    }
}
