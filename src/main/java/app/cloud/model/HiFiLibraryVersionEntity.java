/*
 * Holds an id, title, artist and duration as public fields with matching getters and setters.
 * Nothing is computed or validated, so each getter returns the last value stored.
 */
package app.cloud.model;

public class HiFiLibraryVersionEntity {
    public Long id;
    public String title;
    public String artist;
    public long duration;

    /**
     * Arguments follow field order. The no-arg constructor leaves id null and duration 0.
     */
    public HiFiLibraryVersionEntity(Long id, String title, String artist, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public HiFiLibraryVersionEntity() {
    }
}
