/*
 * Plain holder with a getter and setter for each field and no other logic; which fields are set
 * depends on the list the entry belongs to. Favorite_save_Prefrence stores and restores only ID,
 * post_content, post_title, stream_url and logo, so other fields are lost in saved favourites and
 * recents.
 */
package com.belnolix.tuneliveradio.utils;

import java.util.List;

/**
 * One entry of any list: a station (ID, texts, stream and logo), a recording (record set), a
 * Home section (cat_id, heading and its stations) or a country (ID, name, flag).
 */
public class Result_Model {
    /**
     * Public as well as behind accessors; null until set.
     */
    public String ID, post_content, post_title, stream_url, logo;
    private String record, cat_id, heading, name, flag;
    /**
     * Nested entries, such as a Home section's stations; null until set.
     */
    private List<Result_Model> list;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public String getPost_content() { return post_content; }
    public void setPost_content(String post_content) { this.post_content = post_content; }
    public String getPost_title() { return post_title; }
    public void setPost_title(String post_title) { this.post_title = post_title; }
    public String getStream_url() { return stream_url; }
    public void setStream_url(String stream_url) { this.stream_url = stream_url; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getRecord() { return record; }
    public void setRecord(String record) { this.record = record; }
    public String getCat_id() { return cat_id; }
    public void setCat_id(String cat_id) { this.cat_id = cat_id; }
    public String getHeading() { return heading; }
    public void setHeading(String heading) { this.heading = heading; }
    public List<Result_Model> getList() { return list; }
    public void setList(List<Result_Model> list) { this.list = list; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
}
