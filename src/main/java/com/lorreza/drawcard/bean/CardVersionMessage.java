/*
 * Pairs a catalogue's own version number with its list of CardVersionBean entries. The list is
 * held as given and is null until it is set.
 */
package com.lorreza.drawcard.bean;

import java.util.ArrayList;

/**
 * A whole catalogue: its version and its entries.
 */
public class CardVersionMessage {

    private int version;
    private ArrayList<CardVersionBean> bean;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ArrayList<CardVersionBean> getBean() {
        return bean;
    }

    public void setBean(ArrayList<CardVersionBean> bean) {
        this.bean = bean;
    }
}
