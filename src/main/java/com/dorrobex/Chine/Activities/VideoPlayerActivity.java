/*
 * Plays one video in a VideoView that fills the window, titled with the video's title; the video
 * is picked by index from a list serialized in the intent's video_info bundle.
 */
package com.dorrobex.Chine.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import com.dorrobex.Chine.Models.Video;

import java.util.List;

public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle videoInfo = getIntent().getBundleExtra("video_info");
        // Throws if the bundle is missing or the index is outside the list.
        Video video = ((List<Video>) videoInfo.getSerializable("video_list")).get(videoInfo.getInt("video_index"));

        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        setTitle(video.getTitle());

        videoView.setVideoPath(video.getData());
        videoView.start();
    }
}
