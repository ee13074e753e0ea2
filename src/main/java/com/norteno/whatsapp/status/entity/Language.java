/*
 * Gson-mapped language entry holding id, name and image from JSON, plus a local selection flag for
 * tracking which entry is chosen.
 */
package com.norteno.whatsapp.status.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Language {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("image")
    private String image;

    private boolean isSelected=false;

    /**
     * Copies only the three JSON fields; isSelected is not copied, so every copy starts
     * unselected, and a null argument throws NullPointerException.
     */
    public Language(Language language){
        id=language.id;
        this.language=language.language;
        image=language.image;
    }
    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
