/*
 * Holds one shared pair of video lists, a current play list and a backup, in a lazily created
 * static instance. Setters store the caller's list reference, and getters return it, or null until
 * it is set.
 */
package app.photos;

import com.obderix.jaldetra.bean.VideoPlayBean;

import java.util.ArrayList;

public class VideoPlayCache {
    public static VideoPlayCache instance;
    public ArrayList<VideoPlayBean> playList;
    public ArrayList<VideoPlayBean> backupPlayList;

    public static VideoPlayCache getInstance() {
        if (instance == null)
            instance = new VideoPlayCache();
        return instance;
    }

    public ArrayList<VideoPlayBean> getPlayList() {

        return playList;
    }

    public ArrayList<VideoPlayBean> getBackupPlayList() {

        return backupPlayList;
    }

    public void setPlayList(ArrayList<VideoPlayBean> videos) {

        this.playList = videos;
    }

    public void setBackupPlayList(ArrayList<VideoPlayBean> videos) {

        this.backupPlayList = videos;
    }
}
