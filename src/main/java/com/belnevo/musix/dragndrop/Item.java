/*
 * Holds one track's fields as a plain object, filled by the constructor and changed through
 * setters. id and audioId both start as the given id. Only id can be changed later, by setId or
 * setPlaylistId, so audioId keeps the original. track is not set by the constructor and stays 0
 * until setTrack is called. state and flags are plain ints: DragDropAdapter reads state 1 as the
 * playing row and flag bit 0 as selected.
 */
package com.belnevo.musix.dragndrop;

/**
 * One track row of a playlist or library list. id is the row id of the list it sits in (the
 * playlist entry id once it is in a playlist); audioId stays the library track id.
 */
public class Item {

	private long id;
	private long audioId;
	private String title;
	private String displayName;
	private String composer;
	private String path;
	private long duration;
	private int year;
	private String artist;
	private String album;
	private int state;
	private int flags;
	private int rating;
	private int albumId;
	private int artistId;
	private int playCount;
	private int skipCount;
	private int number;
	private long dateAdded;
	private long bookmark;
	private String albumArt;
	/**
	 * track is 0 until setTrack is called, so getDiscNumber returns "0" before then.
	 */
	private int track;

	public Item(long id, String title, String displayName, String composer, String path,
			long duration, int year, String artist, String album,
			int state, int flags, int rating,
			int albumId, int artistId, int playCount, int skipCount,
			int number, long dateAdded, long bookmark, String albumArt) {
		this.id = id;
		// audioId is only assigned here, so it does not follow later changes to id.
		this.audioId = id;
		this.title = title;
		this.displayName = displayName;
		this.composer = composer;
		this.path = path;
		this.duration = duration;
		this.year = year;
		this.artist = artist;
		this.album = album;
		this.state = state;
		this.flags = flags;
		this.rating = rating;
		this.albumId = albumId;
		this.artistId = artistId;
		this.playCount = playCount;
		this.skipCount = skipCount;
		this.number = number;
		this.dateAdded = dateAdded;
		this.bookmark = bookmark;
		this.albumArt = albumArt;
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public long getAudioId() { return audioId; }
	/** The playlist entry id returned by AudioLibrary.addToPlaylist; the same field as setId. */
	public void setPlaylistId(long playlistId) { this.id = playlistId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	/**
	 * Returns the title; there is no separate name field.
	 */
	public String getName() { return title; }
	public String getDisplayName() { return displayName; }
	public String getComposer() { return composer; }
	public String getPath() { return path; }
	public long getDuration() { return duration; }
	public int getYear() { return year; }
	public void setYear(int year) { this.year = year; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public int getFlags() { return flags; }
	public void setFlags(int flags) { this.flags = flags; }
	public int getRating() { return rating; }
	public void setRating(int rating) { this.rating = rating; }
	public int getAlbumId() { return albumId; }
	public void setAlbumId(int albumId) { this.albumId = albumId; }
	public int getArtistId() { return artistId; }
	public void setArtistId(int artistId) { this.artistId = artistId; }
	public int getPlayCount() { return playCount; }
	public void setPlayCount(int playCount) { this.playCount = playCount; }
	public int getSkipCount() { return skipCount; }
	public void setSkipCount(int skipCount) { this.skipCount = skipCount; }
	public void setNumber(int number) { this.number = number; }
	public long getDateAdded() { return dateAdded; }
	public long getBookmark() { return bookmark; }
	public String getAlbumArt() { return albumArt; }
	public void setAlbumArt(String albumArt) { this.albumArt = albumArt; }
	public void setTrack(int track) { this.track = track; }
	/** MediaStore keeps the disc in the thousands of the track number (2005 = disc 2, track 5). */
	public String getDiscNumber() { return String.valueOf(track / 1000); }
}
