/*
 * Holds one blessing text together with a click count and the time of the last click, as plain
 * mutable fields; the count and the time stay zero until their setters run.
 */
package com.lorreza.drawcard.bean;

public class BlessBean {

    private String blessStr;
    private int clickNum;
    private long lastClickTime;

    public BlessBean(String blessStr) {
        this.blessStr = blessStr;
    }

    public String getBlessStr() {
        return blessStr;
    }

    public void setBlessStr(String blessStr) {
        this.blessStr = blessStr;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

}
