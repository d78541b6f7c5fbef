package com.obderix.jaldetra.activity;

import android.view.View;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.VideoPlayBean;

import java.util.ArrayList;

import app.photos.VideoPlayCache;

/**
 * Plays the audio files of {@link VideoPlayCache#getPlayList()} with the player screen of
 * {@link VideoPlayActivity}; the picture area keeps showing the thumbnail.
 */
public class AudioPlayActivity extends VideoPlayActivity {

    @Override
    public ArrayList<VideoPlayBean> loadPlayList() {
        return VideoPlayCache.getInstance().getPlayList();
    }

    @Override
    public int firstOneTip() {
        return R.string.audioplay_first_one;
    }

    @Override
    public int lastOneTip() {
        return R.string.audioplay_last_one;
    }

    @Override
    public void play(int index) {
        super.play(index);
        binding.thumbnail.setVisibility(View.VISIBLE);
    }
}
