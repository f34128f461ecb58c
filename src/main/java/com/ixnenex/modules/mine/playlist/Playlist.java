/*
 * Holds one playlist's id, name, cover, count and song list. All five are set once in the
 * constructor and exposed through getters. count is stored on its own and is not derived from
 * songs.
 */
package com.ixnenex.modules.mine.playlist;

import com.ixnenex.cardreamsdk.model.CDMusicInfo;

import java.util.ArrayList;

public class Playlist {
    private String id;
    private String name;
    private String cover;
    private int count;
    private ArrayList<CDMusicInfo> songs;

    public Playlist(String id, String name, String cover, int count, ArrayList<CDMusicInfo> songs) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.count = count;
        this.songs = songs;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Returns the stored list reference itself.
     */
    public ArrayList<CDMusicInfo> getSongs() {
        return this.songs;
    }

    public String getName() {
        return this.name;
    }

    public String getCover() {
        return this.cover;
    }

    public int getCount() {
        return this.count;
    }
}
