/*
 * Holds one catalogue entry as plain get/set properties: a name and a showName, a download url, a
 * version number, lunar or solar date text, and three boolean state flags that default to false.
 * Implementing Serializable lets an entry pass through Java serialization, for example inside an
 * Intent extra.
 */
package com.lorreza.drawcard.bean;

import java.io.Serializable;

/**
 * One entry of a catalogue (version.json / versionfont.json): a card category or a font.
 */
public class CardVersionBean implements Serializable {

    private String name;
    private String showName;
    private String url;
    private int version;
    /** Lunar date like 正月初一, solar date like 12月25日. */
    private String lunar;
    private String solar;
    /** Already moved to the front by the date sort. */
    private boolean haveMoved;
    /** Its pack must be downloaded again. */
    private boolean downloadCard;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    public String getSolar() {
        return solar;
    }

    public void setSolar(String solar) {
        this.solar = solar;
    }

    public boolean isHaveMoved() {
        return haveMoved;
    }

    public void setHaveMoved(boolean haveMoved) {
        this.haveMoved = haveMoved;
    }

    public boolean isDownloadCard() {
        return downloadCard;
    }

    public void setDownloadCard(boolean downloadCard) {
        this.downloadCard = downloadCard;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
