/*
 * Describes one device record as public fields with accessors: identifiers and paths, descriptive
 * text, a feature string, size values and several flags. The feature queries test the features
 * string by substring match. isActive combines the enabled and synced flags. The full constructor
 * sets every persisted field except synced, so a record built with it reports isActive and isKept
 * as false until setSynced(true) is called. The transient checked flag carries list selection
 * only.
 */
package app.cloud.model;

import android.text.TextUtils;

public class DeviceInfo {
    public Long mediaId;
    public String name;
    public String filePath;
    public String folder;
    public String owner;
    /**
     * These initial values survive only with the no-arg constructor. The full constructor
     * overwrites each of them with its argument, including null for any of the strings.
     */
    public boolean enabled = false;
    public boolean visible = true;
    /**
     * mode starts as simple and getMode returns whatever was last stored; nothing here checks its
     * value.
     */
    public String mode = "simple";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String genre = "";
    public String path = "";
    public String parentId;
    public String cover = "";
    public String url = "";
    public String checksum;
    public String hash = "";
    public long startTime = 0;
    public long endTime = 0;
    public String subtitle = "";
    public int type;
    public String source = "";
    public String extra = "";
    public String codec;
    public String format;
    public String language;
    public String region;
    public int width;
    /**
     * Starts at -888 rather than 0. A record made by the no-arg constructor keeps that value until
     * setRating or the full constructor replaces it.
     */
    public int rating = -888;
    public String tag;
    public int height;
    public String features;
    public boolean hidden;
    /**
     * No constructor parameter sets synced. It starts false and changes only through setSynced.
     */
    public boolean synced;

    /**
     * Takes 34 values in field declaration order, ending with hidden; synced and checked are left
     * out.
     */
    public DeviceInfo(Long mediaId, String name, String filePath, String folder, String owner, boolean enabled, boolean visible, String mode, String title, String artist, String album, String genre, String path, String parentId, String cover, String url, String checksum, String hash, long startTime, long endTime, String subtitle, int type, String source, String extra, String codec, String format, String language, String region, int width, int rating, String tag, int height, String features, boolean hidden) {
        this.mediaId = mediaId;
        this.name = name;
        this.filePath = filePath;
        this.folder = folder;
        this.owner = owner;
        this.enabled = enabled;
        this.visible = visible;
        this.mode = mode;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.path = path;
        this.parentId = parentId;
        this.cover = cover;
        this.url = url;
        this.checksum = checksum;
        this.hash = hash;
        this.startTime = startTime;
        this.endTime = endTime;
        this.subtitle = subtitle;
        this.type = type;
        this.source = source;
        this.extra = extra;
        this.codec = codec;
        this.format = format;
        this.language = language;
        this.region = region;
        this.width = width;
        this.rating = rating;
        this.tag = tag;
        this.height = height;
        this.features = features;
        this.hidden = hidden;
    }

    public String getParentId() {
        return parentId;
    }

    public String getGenre() {
        return genre;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isActive() {
        // True only when both flags are set. With enabled true but synced false, as right after
        // either constructor, the result is false.
        return enabled && synced;
    }

    public boolean supportsLvm() {
        // A null or empty feature string means no feature. Otherwise this is a plain substring
        // test with no splitting, so features "lvm_1.0,qd_2.0" gives true here and in supportsQd2
        // but false in supportsQd1.
        if (!TextUtils.isEmpty(features)) {
            return features.contains("lvm_1.0");
        }

        return false;
    }

    public boolean supportsQd1() {
        // Matches the text qd_1.0 only, so a features value that holds just qd_2.0 returns false
        // here.
        if (!TextUtils.isEmpty(features)) {
            return features.contains("qd_1.0");
        }

        return false;
    }

    public boolean supportsQd2() {
        if (!TextUtils.isEmpty(features)) {
            return features.contains("qd_2.0");
        }

        return false;
    }

    public boolean supportsSearch() {
        // Tests null and emptiness directly instead of through TextUtils, with the same outcome:
        // both give false before any substring test.
        if (features != null && !features.isEmpty()) {
            return features.contains("search_1.0");
        }

        return false;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public DeviceInfo() {
    }

    public String getOwner() {
        return owner;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getTag() {
        return tag;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFeatures() {
        return features;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * True once the device was confirmed again (setSynced(true)) since it was last marked stale;
     * unlike isActive it does not depend on the device being online.
     */
    public boolean isKept() {
        // Returns synced alone, while isActive also needs enabled. After setSynced(true) with
        // enabled false, this is true and isActive is false.
        return synced;
    }

    /**
     * Selection state of the row in the device list; not stored in the database.
     */
    public transient boolean checked;

    /**
     * Changing the selection touches no persisted field and none of the enabled, visible or hidden
     * flags.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getFolder() {
        return folder;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getSource() {
        return source;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Returns the same field as isHidden, so the two accessors always agree.
     */
    public boolean getHidden() {
        return this.hidden;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getArtist() {
        return artist;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public String getAlbum() {
        return album;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getMode() {
        return mode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFormat() {
        return format;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getCodec() {
        return codec;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getHeight() {
        return height;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getWidth() {
        return width;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getRating() {
        return rating;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLanguage() {
        return language;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public Long getMediaId() {
        return mediaId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCover() {
        return cover;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRegion() {
        return region;
    }

    public String getHash() {
        return hash;
    }

    public String getExtra() {
        return extra;
    }
}
