/*
 * Serializable value object for one record: an id, a name, a date string, a content string and a
 * list of image URI strings. All values come from the constructor, and only the image list has a
 * setter.
 */
package com.ixdenix.android.yuanqing.datainfo;

import java.io.Serializable;
import java.util.List;

/**
 * 一条病历记录: label, date, comment and its photos (file:// URIs).
 */
public class GoodsVO implements Serializable {
    /**
     * Set by the constructor but read by no getter in this class.
     */
    private int id;
    private String name;
    private String date;
    private String content;
    private List<String> imageUrls;

    public GoodsVO() {
    }

    public GoodsVO(int id, String name, String date, String content, List<String> imageUrls) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.content = content;
        this.imageUrls = imageUrls;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}
