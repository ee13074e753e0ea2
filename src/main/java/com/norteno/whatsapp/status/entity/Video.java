/*
 * Gson-mapped record for one status item returned by the API, carrying the post's media addresses,
 * author details, reaction counters, download and comment counts, tags and type. Alongside the
 * JSON fields it keeps local state with no Gson annotations: a downloading flag, a progress value,
 * a view type and two path strings. Those local fields are set by callers while the item is shown
 * or saved and are not part of the server payload when Gson is built to require @Expose.
 * setViewType returns the object, so it can be chained straight after construction.
 */
package com.norteno.whatsapp.status.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("userimage")
    private String userimage;
    @Expose
    @SerializedName("user")
    private String user;

    /**
     * Reaction counters are boxed Integers, so any key missing from the reply stays null; unboxing
     * one directly throws NullPointerException.
     */
    @Expose
    @SerializedName("woow")
    private Integer woow;
    @Expose
    @SerializedName("like")
    private Integer like;
    @Expose
    @SerializedName("love")
    private Integer love;
    @Expose
    @SerializedName("haha")
    private Integer haha;
    @Expose
    @SerializedName("sad")
    private Integer sad;
    @Expose
    @SerializedName("angry")
    private Integer angry;
    /**
     * Kept as the raw string from the reply; no date parsing happens here.
     */
    @Expose
    @SerializedName("created")
    private String created;
    @Expose
    @SerializedName("downloads")
    private Integer downloads;
    @Expose
    @SerializedName("userid")
    private Integer userid;
    /**
     * Boolean flag, distinct from the comments count below; it may be null when the key is absent.
     */
    @Expose
    @SerializedName("comment")
    private Boolean comment;
    /**
     * The initializer runs in the default constructor, so a reply without "review" leaves this
     * false rather than null.
     */
    @Expose
    @SerializedName("review")
    private Boolean review=false;

    @Expose
    @SerializedName("comments")
    private Integer comments;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("video")
    private String video;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;


    @Expose
    @SerializedName("tags")
    private String tags;
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("extension")
    private String extension;

    private boolean isDownloading=false;
    /**
     * No range is enforced; whatever the caller passes is stored.
     */
    private int progress;
    /**
     * Starts at 2 for every instance until setViewType changes it.
     */
    private int viewType=2;
    private String path;

    private String local;
    public Integer getAngry() {
        return angry;
    }

    /**
     * May return null, so unboxing it in a condition can throw NullPointerException.
     */
    public Boolean getComment() {
        return comment;
    }

    public Integer getComments() {
        return comments;
    }

    public String getCreated() {
        return created;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public String getExtension() {
        return extension;
    }

    public Integer getHaha() {
        return haha;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Integer getLike() {
        return like;
    }

    public String getLocal() {
        return local;
    }

    public Integer getLove() {
        return love;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Defaults to false, but setReview can still store null.
     */
    public Boolean getReview() {
        return review;
    }

    public Integer getSad() {
        return sad;
    }

    public String getTags() {
        return tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public Integer getUserid() {
        return userid;
    }

    public String getUserimage() {
        return userimage;
    }

    public String getVideo() {
        return video;
    }

    public int getViewType() {
        return viewType;
    }

    public Integer getWoow() {
        return woow;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setAngry(Integer angry) {
        this.angry = angry;
    }

    public void setComment(Boolean comment) {
        this.comment = comment;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHaha(Integer haha) {
        this.haha = haha;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setLove(Integer love) {
        this.love = love;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setReview(Boolean review) {
        this.review = review;
    }

    public void setSad(Integer sad) {
        this.sad = sad;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public void setUserimage(String userimage) {
        this.userimage = userimage;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Unlike the other setters it returns this, allowing a chained call such as new
     * Video().setViewType(1).
     */
    public Video setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public void setWoow(Integer woow) {
        this.woow = woow;
    }
}
