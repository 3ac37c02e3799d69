package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK SDK, not the SDK: a share target, named as ShareSDK names it. The
 * stand-in shares through the system share sheet and makes no platforms.
 */
public abstract class Platform {
    /**
     * Only the name is declared; ShareSDK's Platform also has share, authorize and listener
     * methods, which are absent here.
     */
    public abstract String getName();

    /** What is shared; each setter keeps its value under the field's name. */
    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<String, Object>();

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            mParams.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }

        public HashMap<String, Object> toMap() {
            return mParams;
        }
    }
}
