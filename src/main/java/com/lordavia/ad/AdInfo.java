/*
 * Mutable holder for an ad's name, position and type, kept by AdBase and BannerAd; the name can be
 * set but has no getter.
 */
package com.lordavia.ad;

public class AdInfo {
    private String name;
    private String position;
    private String type;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
