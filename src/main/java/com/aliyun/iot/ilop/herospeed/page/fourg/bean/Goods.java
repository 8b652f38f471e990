/*
 * Holds one product group parsed from server JSON: a title, a subtitle and its price options split
 * into RMB and USD lists of GoodsItem. parse walks the "list" array, copies each commodity's name
 * and free flag onto every one of its price entries, and files each entry by its currency code.
 * getGoods then picks the RMB or USD list from the OrderHandler singleton's user region. GoodsItem
 * parses a single price entry and compares entries field by field.
 */
package com.aliyun.iot.ilop.herospeed.page.fourg.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {

    private String title; // 标题
    private String subtitle; // 商品介绍
    private List<GoodsItem> goodsUSD; // 美元
    private List<GoodsItem> goodsRMB; // 人民币
    private int goodsType;
    private int sortNumber;

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Lazily replaces a null list with an empty one, so this getter and getGoodsRMB never return
     * null, unlike getGoods below.
     */
    public List<GoodsItem> getGoodsUSD() {
        if (goodsUSD == null) {
            goodsUSD = new ArrayList<>();
        }
        return goodsUSD;
    }

    public void setGoodsUSD(List<GoodsItem> goodsUSD) {
        this.goodsUSD = goodsUSD;
    }

    public List<GoodsItem> getGoodsRMB() {
        if (goodsRMB == null) {
            goodsRMB = new ArrayList<>();
        }
        return goodsRMB;
    }

    public void setGoodsRMB(List<GoodsItem> goodsRMB) {
        this.goodsRMB = goodsRMB;
    }

    /**
     * Domestic users get the RMB list and everyone else the USD list. This reads the fields
     * directly rather than through the lazy getters, so it returns null when neither parse saw a
     * "list" key nor a setter filled the field.
     */
    public List<GoodsItem> getGoods() {
        if (OrderHandler.getInstance().getUserLocal() == OrderHandler.DOMESTIC_USERS) {
            return goodsRMB;
        } else {
            return goodsUSD;
        }
    }

    /**
     * Returns null for null or empty text and for any text that cannot be read as a JSON object.
     */
    public static Goods parse(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return parse(new JSONObject(jsonStr));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each optional key is copied only when present. Once "list" exists, both currency lists are
     * replaced with fresh ones, even if they end up empty. Any exception stops parsing but still
     * returns the partly filled object rather than null.
     */
    public static Goods parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        Goods goods = null;
        try {
            goods = new Goods();
            if (jsonObject.has("title")) {
                goods.setTitle(jsonObject.optString("title"));
            }
            if (jsonObject.has("sub_title")) {
                goods.setSubtitle(jsonObject.optString("sub_title"));
            }
            if (jsonObject.has("list")) {
                goods.goodsRMB = new ArrayList<>();
                goods.goodsUSD = new ArrayList<>();
                // optJSONArray yields null when "list" is not an array; the length call then
                // throws, and the catch returns goods with two empty lists.
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element yields null here, so the reads below throw and end the
                    // loop, keeping only entries added so far.
                    JSONObject jObject = jsonArray.optJSONObject(i);
                    GoodsItem.parse(jObject);
                    String commodityName = jObject.optString("commodity_name");
                    // optBoolean gives false when "free" is missing or not a boolean.
                    boolean isFirstFree = jObject.optBoolean("free");
                    if (jObject.has("prices")) {
                        JSONArray pricesArray = jObject.optJSONArray("prices");
                        for (int j = 0; j < pricesArray.length(); j++) {
                            // Price objects carry no name or free flag of their own, so each one
                            // inherits them from its enclosing commodity; three prices under one
                            // commodity get the same name three times.
                            GoodsItem goodsItem = GoodsItem.parse(pricesArray.optJSONObject(j));
                            goodsItem.setGoods(commodityName);
                            goodsItem.setFirstFree(isFirstFree);
                            // add goods
                            if (goodsItem.getMoneyType() == GoodsItem.RMB) {
                                // Only currency code RMB (2) lands here. Every other code,
                                // including USD (1) and the 0 left when "currency" is missing,
                                // goes to the USD list.
                                goods.goodsRMB.add(goodsItem);
                            } else {
                                goods.goodsUSD.add(goodsItem);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            return goods;
        }
        return goods;
    }

    /**
     * One priced option of a commodity. adPosition stays AD_NONE and hasAD false unless parse maps
     * an ad_position of 1 or 2, and strogeDays keeps -1 when no "life_cycle" key was parsed.
     */
    public static class GoodsItem {

        public static final int AD_NONE = 0x00; // 无广告
        public static final int AD_TOP = 0x01; // 广告在上方
        public static final int AD_BOTTOM = 0x02; // 广告在下方
        /**
         * These share the values 1 and 2 with AD_TOP and AD_BOTTOM, so either pair matches the
         * adPosition that parse sets.
         */
        public static final int TOP_RIGHT_AD = 0x01; // 广告在右上方
        public static final int BOTTOM_AD = 0x02; // 广告在下方
        /**
         * Codes compared against the parsed "currency" value when Goods.parse sorts entries into
         * the two lists.
         */
        public static final int USD = 0x01; // 美元
        public static final int RMB = 0x02; // 人民币

        private String dec;
        private String cId;
        private boolean isFirstFree;
        private int sortNumber;
        private boolean hasAD;
        private int adPosition = AD_NONE;
        private String adContent;
        private String goods;
        private double price;
        private int moneyType;
        private int strogeDays = -1; // 天数

        /**
         * Returns null for empty text and for text that is not a JSON object.
         */
        public static GoodsItem parse(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            try {
                return parse(new JSONObject(jsonString));
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Returns a new item for any non-null object; each absent key leaves that field at its
         * default, e.g. moneyType 0, which Goods.parse files under USD.
         */
        public static GoodsItem parse(JSONObject jsonObject) {
            if (jsonObject == null) return null;
            GoodsItem goodsItem = new GoodsItem();
            if (jsonObject.has("c_id")) {
                goodsItem.setcId(jsonObject.optString("c_id"));
            }
            if (jsonObject.has("price")) {
                try {
                    // The price is read as text and then parsed, so both 9.9 and "9.9" give 9.9.
                    // Anything unparseable, such as "abc" or an empty string, sets the price to
                    // 10000 instead.
                    goodsItem.setPrice(Double.parseDouble(jsonObject.optString("price")));
                } catch (Exception e) {
                    goodsItem.setPrice(10000);
                }
            }
            if (jsonObject.has("currency")) {
                goodsItem.setMoneyType(jsonObject.optInt("currency"));
            }
            if (jsonObject.has("description")) {
                goodsItem.setDec(jsonObject.optString("description"));
            }
            if (jsonObject.has("advertisement")) {
                goodsItem.setAdContent(jsonObject.optString("advertisement"));
            }
            if (jsonObject.has("life_cycle")) {
                goodsItem.setStrogeDays(jsonObject.optInt("life_cycle"));
            }
            if (jsonObject.has("ad_position")) {
                // The value is compared as text, so numeric 1 and string "1" both match. "0"
                // clears hasAD, and any other value, e.g. "3", leaves hasAD and adPosition as they
                // were.
                String adPosition = jsonObject.optString("ad_position");
                if ("0".equals(adPosition)) {
                    goodsItem.hasAD = false;
                } else if ("1".equals(adPosition)) {
                    goodsItem.hasAD = true;
                    goodsItem.adPosition = TOP_RIGHT_AD;
                } else if ("2".equals(adPosition)) {
                    goodsItem.hasAD = true;
                    goodsItem.adPosition = BOTTOM_AD;
                }
            }
            return goodsItem;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (obj instanceof GoodsItem) {
                GoodsItem rv = (GoodsItem) obj;
                if (!this.cId.equals(rv.cId)) return false;
                if (this.isFirstFree != rv.isFirstFree) return false;
                if (this.sortNumber != rv.sortNumber) return false;
                if (this.price != rv.price) return false;
                if (this.moneyType != rv.moneyType) return false;
                if (this.hasAD != rv.hasAD) return false;
                if (this.adPosition != rv.adPosition) return false;
                if (this.strogeDays != rv.strogeDays) return false;
                // For adContent, goods and dec, null and "" count as the same empty text, so an
                // item parsed without "advertisement" equals one whose advertisement is "".
                if (TextUtils.isEmpty(this.adContent)) {
                    if (!TextUtils.isEmpty(rv.adContent)) return false;
                } else {
                    if (!this.adContent.equals(rv.adContent)) return false;
                }
                if (TextUtils.isEmpty(this.goods)) {
                    if (!TextUtils.isEmpty(rv.goods)) return false;
                } else {
                    if (!this.goods.equals(rv.goods)) return false;
                }
                if (TextUtils.isEmpty(this.dec)) {
                    if (!TextUtils.isEmpty(rv.dec)) return false;
                } else {
                    if (!this.dec.equals(rv.dec)) return false;
                }
                return true;
            }
            return false;
        }

        public String getcId() {
            return cId;
        }

        public void setcId(String cId) {
            this.cId = cId;
        }

        public boolean isFirstFree() {
            return isFirstFree;
        }

        public void setFirstFree(boolean firstFree) {
            isFirstFree = firstFree;
        }

        public int getSortNumber() {
            return sortNumber;
        }

        public void setSortNumber(int sortNumber) {
            this.sortNumber = sortNumber;
        }

        public boolean isHasAD() {
            return hasAD;
        }

        public void setHasAD(boolean hasAD) {
            this.hasAD = hasAD;
        }

        public String getAdContent() {
            return adContent;
        }

        public void setAdContent(String adContent) {
            this.adContent = adContent;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getMoneyType() {
            return moneyType;
        }

        public void setMoneyType(int moneyType) {
            this.moneyType = moneyType;
        }

        public String getDec() {
            return dec;
        }

        public void setDec(String dec) {
            this.dec = dec;
        }

        public int getAdPosition() {
            return adPosition;
        }

        public void setAdPosition(int adPosition) {
            this.adPosition = adPosition;
        }

        public int getStrogeDays() {
            return strogeDays;
        }

        public void setStrogeDays(int strogeDays) {
            this.strogeDays = strogeDays;
        }

        @Override
        public String toString() {
            return "GoodsItem{" +
                    "cId='" + cId + '\'' +
                    ", isFirstFree=" + isFirstFree +
                    ", sortNumber=" + sortNumber +
                    ", hasAD=" + hasAD +
                    ", adPosition=" + adPosition +
                    ", adContent='" + adContent + '\'' +
                    ", goods='" + goods + '\'' +
                    ", price=" + price +
                    ", moneyType=" + moneyType +
                    ", dec='" + dec + '\'' +
                    '}';
        }
    }
}
