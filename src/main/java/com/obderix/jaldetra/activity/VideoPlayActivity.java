package com.obderix.jaldetra.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.VideoPlayBean;

import java.util.ArrayList;
import java.util.Locale;

import app.binding.VideoPlayerBinding;
import app.photos.VideoPlayCache;
import app.util.PlayUrlManager;
import com.obderix.jaldetra.utils.ToastUtils;

/**
 * Plays the videos of {@link VideoPlayCache#getBackupPlayList()}, starting with the one whose
 * path or url is the "currentPath" extra (the first one when the extra is missing or not in the
 * list). The three buttons are play/pause, previous and next; a tap on the picture shows or hides
 * the bars.
 */
public class VideoPlayActivity extends AppCompatActivity {

    public static final long PROGRESS_INTERVAL = 500;

    public VideoPlayerBinding binding;
    public ArrayList<VideoPlayBean> playList;
    public int currentIndex;
    public boolean seeking;
    public boolean started;
    public final PlayUrlManager playUrlManager = new PlayUrlManager();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = VideoPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        playList = loadPlayList();
        if (playList == null || playList.isEmpty()) {
            ToastUtils.showToast(VideoPlayActivity.this, getString(R.string.video_play_fail));
            finish();
            return;
        }
        playUrlManager.initNetType(this);
        currentIndex = indexOf(playList, getIntent().getStringExtra("currentPath"));
        initViews();
        play(currentIndex);
    }

    public ArrayList<VideoPlayBean> loadPlayList() {
        return VideoPlayCache.getInstance().getBackupPlayList();
    }

    public int firstOneTip() {
        return R.string.videoplay_first_one;
    }

    public int lastOneTip() {
        return R.string.videoplay_last_one;
    }

    public static int indexOf(ArrayList<VideoPlayBean> list, String path) {
        if (!TextUtils.isEmpty(path)) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(path, list.get(i).getPlayUrl())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public final void initViews() {
        binding.button.setOnClickListener(v -> togglePlay());
        binding.button2.setOnClickListener(v -> {
            if (currentIndex <= 0) {
                ToastUtils.showToast(VideoPlayActivity.this, getString(firstOneTip()));
            } else {
                play(currentIndex - 1);
            }
        });
        binding.button3.setOnClickListener(v -> playNext());
        binding.videoView.setOnClickListener(v -> {
            int visibility = binding.bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            binding.bottomLayout.setVisibility(visibility);
            binding.topLayout.setVisibility(visibility);
        });
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    binding.holdTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                binding.videoView.seekTo(seekBar.getProgress());
            }
        });
    }

    public final void playNext() {
        if (currentIndex >= playList.size() - 1) {
            ToastUtils.showToast(VideoPlayActivity.this, getString(lastOneTip()));
        } else {
            play(currentIndex + 1);
        }
    }

    public void play(int index) {
        currentIndex = index;
        VideoPlayBean bean = playList.get(index);
        binding.videoTitle.setText(bean.getVideoName());
        String url = bean.isLocalVideo() ? bean.getPlayUrl()
                : playUrlManager.resolvePlayUrl(bean.getPlayUrl(), bean.getOwnerDid());
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(VideoPlayActivity.this, getString(R.string.video_play_fail));
            return;
        }
        binding.seekBar.setProgress(0);
        binding.holdTime.setText(formatTime(0));
        binding.videoDuration.setText(formatTime(0));
        binding.thumbnail.setVisibility(View.GONE);
        binding.videoView.setVideoPath(url);
        binding.videoView.start();
        started = true;
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public final void togglePlay() {
        if (binding.videoView.isPlaying()) {
            binding.videoView.pause();
        } else {
            binding.videoView.start();
        }
        binding.button.setSelected(binding.videoView.isPlaying());
    }

    /**
     * Moves the bar and the times along; when a started video stands at its end it goes on with
     * the next one, or stops at the last.
     */
    public final void updateProgress() {
        int duration = binding.videoView.getDuration();
        int position = binding.videoView.getCurrentPosition();
        binding.button.setSelected(binding.videoView.isPlaying());
        if (duration <= 0) {
            return;
        }
        binding.seekBar.setMax(duration);
        binding.videoDuration.setText(formatTime(duration));
        if (!seeking) {
            binding.seekBar.setProgress(position);
            binding.holdTime.setText(formatTime(position));
        }
        if (started && !binding.videoView.isPlaying() && position >= duration - PROGRESS_INTERVAL) {
            started = false;
            if (currentIndex < playList.size() - 1) {
                play(currentIndex + 1);
            }
        }
    }

    public static String formatTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (binding != null && binding.videoView.isPlaying()) {
            binding.videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressTask);
        if (binding != null) {
            binding.videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
