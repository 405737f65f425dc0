/*
 * Gson wrapper whose "video" key binds to a ResponseVimeo.
 */
package com.synevik.library.model.vimeo;

import com.google.gson.annotations.Expose;
import com.synevik.library.core.repository.models.remote.video.ResponseVimeo;
import com.google.gson.annotations.SerializedName;

public class Videos {

    @SerializedName("video")
    @Expose
    private ResponseVimeo video;

    /**
     * Gson calls this no-arg constructor, so when the JSON has no "video" key the field keeps this
     * placeholder titled "Not found". getVideo therefore returns non-null until a null is set.
     */
    public Videos() {
        this.video = new ResponseVimeo();
        video.setTitle("Not found");
    }

    public ResponseVimeo getVideo() {
        return video;
    }

    public void setVideo(ResponseVimeo video) {
        this.video = video;
    }

}
