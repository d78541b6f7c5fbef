/*
 * Holds one record keyed by a boxed channelId, with text fields, a size, a count, a timestamp and
 * locked, pinned and cached flags, all exposed through plain accessors. Nothing is computed or
 * checked. Each getter returns exactly the last value stored by the constructor or a setter.
 */
package app.cloud.model;

public class DownloadFileInfoEntity {
    /**
     * Boxed, so it can be null, which is its value after the no-arg constructor.
     */
    public Long channelId;
    public String title;

    public String author;

    public String path;
    public String url;
    
    public String subtitle;
    public String logo;
    public String description;

    /**
     * The false and 0 initializers matter only for the no-arg constructor. The full constructor
     * overwrites locked, pinned and timestamp from its arguments.
     */
    public boolean locked = false;
    public boolean cached;
    public boolean pinned = false;
    public int count;

    public long size;

    public long timestamp = 0;

    /**
     * Argument order differs from field order: size follows subtitle, logo and description come
     * after size, and cached comes last after timestamp. Callers must follow this list, not the
     * declarations.
     */
    public DownloadFileInfoEntity(Long channelId, String title, String author, String path, String url, String subtitle, long size, String logo, String description, boolean locked, boolean pinned, int count, long timestamp, boolean cached) {
        this.channelId = channelId;
        this.title = title;
        this.author = author;
        this.path = path;
        this.url = url;
        this.subtitle = subtitle;
        this.size = size;
        this.logo = logo;
        this.description = description;
        this.locked = locked;
        this.pinned = pinned;
        this.count = count;
        this.timestamp = timestamp;
        this.cached = cached;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Long getChannelId() {
        return this.channelId;
    }

    /**
     * isPinned and isLocked read independent flags, and setting one never changes the other.
     */
    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public String getUrl() {
        return this.url;
    }

    public String getLogo() {
        return this.logo;
    }

    public boolean isCached() {
        return this.cached;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getDescription() {
        return this.description;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Leaves every reference field null, count, size and timestamp 0, and all three flags false.
     */
    public DownloadFileInfoEntity() {
    }
}
