// Stand-in for the music service's catalogue: a made-up data file (stubs/data/catalogue.json) turned into the SDK's model objects.
package com.ixnenex.stubs.sdk;

import com.google.gson.Gson;
import com.ixnenex.cardreamsdk.model.CDAlbumBriefinfo;
import com.ixnenex.cardreamsdk.model.CDAlbumInfo;
import com.ixnenex.cardreamsdk.model.CDArtistGroupInfo;
import com.ixnenex.cardreamsdk.model.CDArtistInfo;
import com.ixnenex.cardreamsdk.model.CDDownloadInfo;
import com.ixnenex.cardreamsdk.model.CDHeaderInfo;
import com.ixnenex.cardreamsdk.model.CDItemInfo;
import com.ixnenex.cardreamsdk.model.CDLiveInfo;
import com.ixnenex.cardreamsdk.model.CDLiveItem;
import com.ixnenex.cardreamsdk.model.CDMainInfo;
import com.ixnenex.cardreamsdk.model.CDMusicInfo;
import com.ixnenex.cardreamsdk.model.CDVipSetInfo;
import com.ixnenex.stubs.server.StubServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The catalogue, read once. Image and audio URLs point at the stand-in server: the placeholder
 * {server} becomes the system property ixnenex.server, and when that is unset the stand-in
 * server is started here. Immutable after loading; every getter builds fresh model objects.
 */
class Catalogue {

    static final int ITEM_MUSIC = 0;
    static final int ITEM_ALBUM = 1;
    static final int ITEM_BROADCAST = 2;

    private static Catalogue instance;

    private final Data data;
    private final Map<String, Artist> artists = new HashMap<>();
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final Map<String, Track> tracks = new LinkedHashMap<>();
    private final Map<String, Album> albumOfTrack = new HashMap<>();
    private final Map<String, Station> stations = new LinkedHashMap<>();

    static synchronized Catalogue get() {
        if (instance == null) {
            String base = System.getProperty(StubServer.SERVER_PROPERTY);
            if (base == null || base.isEmpty()) {
                base = StubServer.start();
            }
            try {
                File file = new File(StubServer.dataDir(), "catalogue.json");
                instance = new Catalogue(new Gson().fromJson(StubServer.readText(file, base), Data.class));
            } catch (IOException e) {
                throw new IllegalStateException("catalogue not readable", e);
            }
        }
        return instance;
    }

    private Catalogue(Data data) {
        this.data = data;
        for (Artist a : data.artists) {
            artists.put(a.id, a);
        }
        for (Album album : data.albums) {
            albums.put(album.id, album);
            for (Track t : album.tracks) {
                tracks.put(t.id, t);
                albumOfTrack.put(t.id, album);
            }
        }
        for (Station s : data.broadcasts) {
            stations.put(s.id, s);
        }
    }

    // ---- lookups ----

    boolean hasMusic(String musicId) {
        return musicId != null && tracks.containsKey(musicId);
    }

    List<String> musicIds() {
        return new ArrayList<>(tracks.keySet());
    }

    String audioUrl(String musicId) {
        return data.audio;
    }

    Station station(String id) {
        return id == null ? null : stations.get(id);
    }

    List<String> groupArtistIds(String groupId) {
        for (Group g : data.groups) {
            if (g.id.equals(groupId)) {
                return g.artists;
            }
        }
        return new ArrayList<>();
    }

    List<String> menuAlbumIds(String menuId) {
        List<String> ids = menuId == null ? null : data.menus.get(menuId);
        return ids != null ? ids : new ArrayList<String>();
    }

    List<String> albumIdsOfArtist(String artistId) {
        List<String> ids = new ArrayList<>();
        for (Album album : albums.values()) {
            if (album.artist.equals(artistId)) {
                ids.add(album.id);
            }
        }
        return ids;
    }

    // ---- model objects ----

    ArrayList<CDArtistGroupInfo> groups() {
        ArrayList<CDArtistGroupInfo> list = new ArrayList<>();
        for (Group g : data.groups) {
            list.add(new CDArtistGroupInfo(g.id, g.name));
        }
        return list;
    }

    CDArtistInfo artist(String id) {
        Artist a = artists.get(id);
        if (a == null) {
            return null;
        }
        return new CDArtistInfo(a.id, a.name, "", "", a.name.substring(0, 1), "", "", "", a.intro, a.image);
    }

    CDAlbumBriefinfo albumBrief(String id) {
        Album al = albums.get(id);
        if (al == null) {
            return null;
        }
        return new CDAlbumBriefinfo(al.id, al.name, al.cnName, al.cover, artistName(al));
    }

    CDAlbumInfo album(String id) {
        Album al = albums.get(id);
        if (al == null) {
            return null;
        }
        ArrayList<CDMusicInfo> musics = new ArrayList<>();
        for (Track t : al.tracks) {
            musics.add(music(t.id));
        }
        String technology = al.hd ? "FLAC" : "WAV";
        return new CDAlbumInfo(al.id, al.name, al.cnName, al.cover, al.cover, al.intro, al.published, "",
                technology, artistName(al), "", "", "", 0f, "", al.hd ? "24bit" : "16bit", "", al.hd, musics);
    }

    CDMusicInfo music(String musicId) {
        Track t = musicId == null ? null : tracks.get(musicId);
        if (t == null) {
            return null;
        }
        Album al = albumOfTrack.get(musicId);
        ArrayList<CDHeaderInfo> headers = new ArrayList<>();
        if (al.hd) {
            for (Header h : data.flacHeaders) {
                headers.add(new CDHeaderInfo(h.name, h.value));
            }
        }
        return new CDMusicInfo(al.id, t.id, al.artist, al.tracks.indexOf(t) + 1, 0f, artistName(al),
                data.audio, data.audio, t.duration, al.cover, "", "", al.name, t.name, "",
                al.hd ? "FLAC" : "WAV", al.hd ? data.hdBadge : "", "", data.share + t.id, al.hd, headers);
    }

    CDDownloadInfo download(String musicId, int size, int pos, int status) {
        CDMusicInfo m = music(musicId);
        if (m == null) {
            return null;
        }
        return new CDDownloadInfo(m.getAlbumId(), m.getMusicId(), m.getArtistId(), m.getTrackNo(), 0f,
                m.getArtist(), m.getPlayUrl(), m.getTestUrl(), m.getTotalTime(), m.getAlbumImg(), "", "",
                m.getAlbumName(), m.getName(), "", m.getTechnology(), m.getPlayTechnology(), "",
                m.getShareUrl(), m.isFlac(), size, pos, status);
    }

    CDMainInfo mainInfo() {
        MainPage main = data.main;
        ArrayList<CDItemInfo> broadcast = new ArrayList<>();
        for (Station s : data.broadcasts) {
            broadcast.add(stationItem(s));
        }
        return new CDMainInfo(items(main.recommend), items(main.hdMusic), broadcast, items(main.musicList),
                main.recommendMenuId, main.hdMenuId, main.musicListMenuId);
    }

    CDLiveInfo liveInfo() {
        ArrayList<CDLiveItem> items = new ArrayList<>();
        for (LiveItem i : data.live.items) {
            items.add(new CDLiveItem(i.image, i.title, i.link, false));
        }
        return new CDLiveInfo(items, data.live.header);
    }

    ArrayList<CDVipSetInfo> vipPlans() {
        ArrayList<CDVipSetInfo> list = new ArrayList<>();
        for (Plan p : data.vipPlans) {
            list.add(new CDVipSetInfo(p.productId, p.name, p.price));
        }
        return list;
    }

    Plan plan(String productId) {
        for (Plan p : data.vipPlans) {
            if (p.productId.equals(productId)) {
                return p;
            }
        }
        return null;
    }

    /** Albums whose name or artist holds the keyword, then tracks whose name, artist or album name holds it. */
    ArrayList<CDItemInfo> search(String keyword) {
        ArrayList<CDItemInfo> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return found;
        }
        for (Album al : albums.values()) {
            if (contains(al.name, key) || contains(al.cnName, key) || contains(artistName(al), key)) {
                found.add(albumItem(al));
            }
        }
        for (Track t : tracks.values()) {
            Album al = albumOfTrack.get(t.id);
            if (contains(t.name, key) || contains(artistName(al), key) || contains(al.name, key)
                    || contains(al.cnName, key)) {
                found.add(musicItem(t, al));
            }
        }
        return found;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    private String artistName(Album al) {
        Artist a = artists.get(al.artist);
        return a != null ? a.name : "";
    }

    private ArrayList<CDItemInfo> items(List<Ref> refs) {
        ArrayList<CDItemInfo> list = new ArrayList<>();
        for (Ref r : refs) {
            if ("album".equals(r.type) && albums.containsKey(r.id)) {
                list.add(albumItem(albums.get(r.id)));
            } else if ("broadcast".equals(r.type) && stations.containsKey(r.id)) {
                list.add(stationItem(stations.get(r.id)));
            } else if ("music".equals(r.type) && tracks.containsKey(r.id)) {
                list.add(musicItem(tracks.get(r.id), albumOfTrack.get(r.id)));
            }
        }
        return list;
    }

    private CDItemInfo albumItem(Album al) {
        return new CDItemInfo(ITEM_ALBUM, al.cover, "", al.name, artistName(al), al.name, al.id, 0f, al.artist, al.id);
    }

    private CDItemInfo musicItem(Track t, Album al) {
        return new CDItemInfo(ITEM_MUSIC, al.cover, "", t.name, artistName(al), t.name, t.id, 0f, al.artist, al.id);
    }

    private CDItemInfo stationItem(Station s) {
        return new CDItemInfo(ITEM_BROADCAST, s.cover, "", s.name, "", s.name, s.id, 0f, "", "");
    }

    // ---- the data file's shape (Gson) ----

    static class Data {
        String audio;
        String hdBadge;
        String share;
        List<Header> flacHeaders = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Artist> artists = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        List<Station> broadcasts = new ArrayList<>();
        MainPage main;
        Map<String, List<String>> menus = new HashMap<>();
        Live live;
        List<Plan> vipPlans = new ArrayList<>();
    }

    static class Header {
        String name;
        String value;
    }

    static class Group {
        String id;
        String name;
        List<String> artists = new ArrayList<>();
    }

    static class Artist {
        String id;
        String name;
        String image;
        String intro;
    }

    static class Album {
        String id;
        String name;
        String cnName;
        String artist;
        String cover;
        String intro;
        String published;
        boolean hd;
        List<Track> tracks = new ArrayList<>();
    }

    static class Track {
        String id;
        String name;
        String duration;
    }

    static class Station {
        String id;
        String name;
        String cover;
        List<String> tracks = new ArrayList<>();
    }

    static class Ref {
        String type;
        String id;
    }

    static class MainPage {
        List<Ref> recommend = new ArrayList<>();
        List<Ref> hdMusic = new ArrayList<>();
        List<Ref> musicList = new ArrayList<>();
        String recommendMenuId;
        String hdMenuId;
        String musicListMenuId;
    }

    static class Live {
        String header;
        List<LiveItem> items = new ArrayList<>();
    }

    static class LiveItem {
        String title;
        String image;
        String link;
    }

    static class Plan {
        String productId;
        String name;
        float price;
    }
}
