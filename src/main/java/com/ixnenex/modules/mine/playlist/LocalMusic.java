/*
 * An immutable record of one local track: display fields, file path, numeric ids, duration and
 * byte size, all set by the constructor and read through getters.
 */
package com.ixnenex.modules.mine.playlist;

/**
 * One song found on the device by LocalMusicLoader's MediaStore scan.
 */
public class LocalMusic {
    private String title;
    private String cover;
    private String artist;
    private String album;
    private String path;
    private int id;
    private int albumId;
    /**
     * duration is an int and size is a long, so a size beyond the int range still fits.
     */
    private int duration;
    private long size;

    /**
     * The arguments run title, cover, artist, album, path, then id, albumId, duration and size; id
     * and albumId are both ints, so swapping them still compiles.
     */
    public LocalMusic(String title, String cover, String artist, String album, String path,
                      int id, int albumId, int duration, long size) {
        this.title = title;
        this.cover = cover;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.id = id;
        this.albumId = albumId;
        this.duration = duration;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The name shown in lists is the song's title.
     */
    public String getName() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getDuration() {
        return duration;
    }
}
