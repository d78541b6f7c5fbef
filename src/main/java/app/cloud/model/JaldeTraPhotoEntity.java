/*
 * Holds one record of title, artist and album text with a size, a count and a path, keyed by a
 * boxed id, as public fields with matching accessors. Nothing is computed, so each getter returns
 * the value last set.
 */
package app.cloud.model;

public class JaldeTraPhotoEntity {
    public Long id;
    public String title;
    public String artist;
    public String album;
    public long size;
    public int count;
    public String path;

    /**
     * Arguments follow field order exactly. The no-arg constructor leaves id and the strings null,
     * and size and count 0.
     */
    public JaldeTraPhotoEntity(Long id, String title, String artist, String album, long size, int count, String path) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.size = size;
        this.count = count;
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public Long getId() {
        return id;
    }

    public String getAlbum() {
        return album;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JaldeTraPhotoEntity() {
    }
}
