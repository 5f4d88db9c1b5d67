/*
 * Holds one comic's metadata as strings and makes it Parcelable so it can travel in Intents and
 * Bundles. writeToParcel writes the ten fields in a fixed order, and the Parcel constructor, which
 * CREATOR calls when unpacking, reads them back in that same order. Getters, setters and toString
 * expose and print the fields unchanged.
 */
package com.renrania.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ComicBean implements Parcelable {
    /**
     * CREATOR must be a public static field with exactly this name, because the Parcelable
     * contract looks it up by name when unpacking.
     */
    public static final Parcelable.Creator<ComicBean> CREATOR = new Parcelable.Creator<ComicBean>() {
        @Override
        public ComicBean createFromParcel(Parcel source) {
            return new ComicBean(source);
        }

        /**
         * Returns an array filled with nulls.
         */
        @Override
        public ComicBean[] newArray(int size) {
            // The framework uses this when it unparcels arrays of this type.
            return new ComicBean[size];
        }
    };
    /**
     * Every field, counts and timestamps included, is a string, so callers must parse values
     * before doing arithmetic.
     */
    private String likes_count;
    private String title;
    private String updated_at;
    private String comics_count;
    private String created_at;
    private String topic_id;
    private String url;
    private String cover_image_url;
    private String comic_id;
    private String published_at;

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in ComicBean(Parcel). A new field has to go
        // at the same position in both, or every later field comes back shifted.
        dest.writeString(this.likes_count);
        dest.writeString(this.title);
        dest.writeString(this.updated_at);
        dest.writeString(this.comics_count);
        dest.writeString(this.created_at);
        dest.writeString(this.topic_id);
        dest.writeString(this.url);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.comic_id);
        dest.writeString(this.published_at);
    }

    /**
     * Leaves every field null until a setter fills it.
     */
    public ComicBean() {
    }

    /**
     * This constructor is package-private and reached through CREATOR. Each readString must line
     * up with the writeString at the same position, and null values come back as null.
     */
    ComicBean(Parcel in) {
        this.likes_count = in.readString();
        this.title = in.readString();
        this.updated_at = in.readString();
        this.comics_count = in.readString();
        this.created_at = in.readString();
        this.topic_id = in.readString();
        this.url = in.readString();
        this.cover_image_url = in.readString();
        this.comic_id = in.readString();
        this.published_at = in.readString();
    }




    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getComics_count() {
        return comics_count;
    }

    public void setComics_count(String comics_count) {
        this.comics_count = comics_count;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getComic_id() {
        return comic_id;
    }

    public void setComic_id(String comic_id) {
        this.comic_id = comic_id;
    }

    public String getPublished_at() {
        return published_at;
    }

    public void setPublished_at(String published_at) {
        this.published_at = published_at;
    }

    @Override
    public String toString() {
        // Prints every field with its raw value, and unset fields show as null.
        return "ComicBean{" +
                "likes_count='" + likes_count + '\'' +
                ", title='" + title + '\'' +
                ", updated_at='" + updated_at + '\'' +
                ", comics_count='" + comics_count + '\'' +
                ", created_at='" + created_at + '\'' +
                ", topic_id='" + topic_id + '\'' +
                ", url='" + url + '\'' +
                ", cover_image_url='" + cover_image_url + '\'' +
                ", comic_id='" + comic_id + '\'' +
                ", published_at='" + published_at + '\'' +
                '}';
    }
}
