/*
 * Plays the video at the address passed to forward. forward puts the address in the launching
 * intent under the key "url", and onCreate reads it back, gives it to a VideoView with standard
 * playback controls and starts playback straight away.
 */
package com.ct.dianshang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ct.dianshang.R;

/**
 * Plays a remote video; url is the video's full address.
 */
public class VideoViewActivity extends BaseActivity {

    public static void forward(Context context, String url) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        // The key must match the one onCreate reads, or the player gets no address.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
