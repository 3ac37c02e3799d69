/*
 * Keeps the current brush colour, size and opacity in one lazily created shared instance; opacity
 * is stored on the 0–255 scale but is set and read as a percentage.
 */
package com.lorreza.drawcard.bean;

/**
 * 保存当前画笔属性，单例
 */
public class RecordPaintInstance {
    public int color = 0xff000000;
    public int size = 3;
    public int alpha = 255;

    static RecordPaintInstance recordPaintInstance = null;

    public static RecordPaintInstance getInstance() {
        if (recordPaintInstance == null) {
            recordPaintInstance = new RecordPaintInstance();
        }
        return recordPaintInstance;
    }

    public int getAlphaRate() {
        return (int) (alpha * 1F / 255 * 100);
    }

    /**
     * Takes a 0–100 percentage, for example 50 stores (int)(50 / 100 * 255) = 127, and
     * getAlphaRate then gives (int)(127 / 255 * 100) = 49, so the conversion can lose one step.
     */
    public void setAlpha(int alpha) {
        this.alpha = (int) (alpha * 1F / 100 * 255);
    }

    public int getAlpha() {
        return alpha;
    }
}
