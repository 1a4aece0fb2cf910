package com.valnotra.lxclouddict.bean;

/**
 * A bulletin from the server: its id (buid) and the name of its image, fetched from
 * BULLETIN_IMAGE_URL.
 */
public class BulletinInfo {

    private String buid;
    private String imageName;

    public BulletinInfo() {
    }

    public BulletinInfo(String buid, String imageName) {
        this.buid = buid;
        this.imageName = imageName;
    }

    public String getBuid() {
        return buid;
    }

    public void setBuid(String buid) {
        this.buid = buid;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
