package com.synevik.library.model.vimeo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Videos {

    @SerializedName("video")
    @Expose
    private Video video;

    /**
     * Starts with a placeholder Video titled "Not found". Gson uses this constructor, so a
     * response without "video" still yields that placeholder.
     */
    public Videos() {
        this.video = new Video();
        video.setTitle("Not found");
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

}
