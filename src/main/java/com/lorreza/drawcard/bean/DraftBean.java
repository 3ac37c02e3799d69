/*
 * Holds a saved draft's name, file path and creation time as plain mutable fields with no checks;
 * the strings stay null and the time zero until their setters run.
 */
package com.lorreza.drawcard.bean;

public class DraftBean {

    private long draftCreateTime;
    private String draftName;
    private String draftPath;

    public String getDraftName() {
        return draftName;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }

    public long getDraftCreateTime() {
        return draftCreateTime;
    }

    public void setDraftCreateTime(long draftCreateTime) {
        this.draftCreateTime = draftCreateTime;
    }
}
