/*
 * Turns an embedded JSON text into a card catalogue. getMessage parses VERSION_CODE, reads the
 * top-level version and then passes the "card" array to getCardList, which builds one bean per
 * array entry in the order given. For the text as written, the result is version 1 with eleven
 * card entries, each of them at version 1. A JSONException is printed and does not leave the
 * method, so callers must handle a null result.
 */
package com.lorreza.drawcard.constant;

import com.lorreza.drawcard.bean.CardVersionBean;
import com.lorreza.drawcard.bean.CardVersionMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionCode {

    /**
     * Returns null if the text is not valid JSON. The message object is created before any field
     * is read, so a missing or wrong-typed "version" or "card" key returns a message that is only
     * partly filled instead of null.
     */
    public static CardVersionMessage getMessage() {
        CardVersionMessage message = null;
        try {
            JSONObject obj = new JSONObject(VERSION_CODE);
            message = new CardVersionMessage();
            // The version is read before the array, so a bad version stops parsing before any card
            // entries are built.
            message.setVersion(obj.getInt("version"));
            JSONArray array = obj.getJSONArray("card");
            message.setBean(getCardList(array));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Builds the list entry by entry and throws on the first entry whose keys are missing or of
     * the wrong type; no partly built list is returned then. An empty array gives an empty list.
     */
    public static ArrayList<CardVersionBean> getCardList(JSONArray array) throws JSONException {
        ArrayList<CardVersionBean> cardList = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            CardVersionBean bean = new CardVersionBean();
            // Each entry needs all four keys, "showname", "version", "url" and "name"; extra keys
            // are ignored.
            JSONObject tempObj = array.getJSONObject(i);
            // The JSON key is all lower case, while the setter uses the name showName.
            bean.setShowName(tempObj.getString("showname"));
            bean.setVersion(tempObj.getInt("version"));
            bean.setUrl(tempObj.getString("url"));
            bean.setName(tempObj.getString("name"));
            cardList.add(bean);

        }

        return cardList;
    }

    /**
     * The catalogue as a JSON text. The tabs and newlines are only whitespace to the parser. Each
     * card has an ASCII "name", a Chinese display "showname", a download "url" whose file name is
     * the card's name plus ".zip", and a per-card "version". For example, the first entry has name
     * "tongyong", shows as "通用", and its url ends in tongyong.zip.
     */
    public static final String VERSION_CODE =
            "{\n"
                    + "    \"version\": 1,\n"
                    + "    \"card\": [\n"
                    + "\t {\n"
                    + "            \"name\": \"tongyong\",\n"
                    + "\t\t\"showname\":\"通用\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/tongyong.zip\",\n"
                    + "            \"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"shengri\",\n"
                    + "\t\t\"showname\":\"生日\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/shengri.zip\",\n"
                    + "\t\t\"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"chunjie\",\n"
                    + "\t\t\"showname\":\"春节\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/chunjie.zip\",\n"
                    + "\t\t\"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"guoqing\",\n"
                    + "\t\t\"showname\":\"国庆节\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/guoqing.zip\",\n"
                    + "\t\t\"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"yuandan\",\n"
                    + "\t\t\"showname\":\"元旦\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/yuandan.zip\",\n"
                    + "            \"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"duanwu\",\n"
                    + "\t\t\"showname\":\"端午\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/duanwu.zip\",\n"
                    + "            \"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"zhongqiu\",\n"
                    + "\t\t\"showname\":\"中秋\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/zhongqiu.zip\",\n"
                    + "\t\t\"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"fuqin\",\n"
                    + "\t\t\"showname\":\"父亲节\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/fuqin.zip\",\n"
                    + "\t\t\"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"muqin\",\n"
                    + "\t\t\"showname\":\"母亲节\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/muqin.zip\",\n"
                    + "\t\t\"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"qingren\",\n"
                    + "\t\t\"showname\":\"情人节\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/qingren.zip\",\n"
                    + "\t\t\"version\": 1\n"
                    + "        },\n"
                    + "        {\n"
                    + "            \"name\": \"shengdan\",\n"
                    + "\t\t\"showname\":\"圣诞节\",\n"
                    + "            \"url\": \"http://img.cardmaker.example/card/shengdan.zip\",\n"
                    + "            \"version\": 1\n"
                    + "        }\n"
                    + "    ]\n"
                    + "}";


}
