/*
 * Marshals calls on the UpdateService interface across processes through Android Binder. A client
 * passes the IBinder it received to Stub.asInterface. In the service's own process that returns
 * the Stub object itself, so calls are plain method calls. Otherwise it returns a Proxy that packs
 * the arguments into a Parcel behind an interface token and blocks in transact. On the service
 * side, onTransact checks the token and reads the arguments back in the order the Proxy wrote
 * them. It then calls the concrete subclass's method and writes a success header before any
 * result. Argument order and wire type matter as much as the code number.
 */
package com.belnevo.musix.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method is one synchronous Binder transaction. Its numeric code is fixed in two places, the
 * Stub switch and the matching Proxy method, and both must agree. Declaration order here plays no
 * part in the codes. A new method needs an unused code added on both sides, and renumbering an
 * existing one breaks any client built against the old numbers. Every method declares
 * RemoteException; the Proxy rethrows transport failures unchecked.
 */
public interface UpdateService extends IInterface {
    /**
     * Travels as code 77 with no arguments. The Stub writes true as 1 and false as 0, and the
     * Proxy decodes with a non-zero test, so the value round-trips exactly.
     */
    boolean isOptionEnabled() throws RemoteException;
    /**
     * Code 78. Unlike most getters, the reply is an eight-byte long, written with writeLong and
     * read with readLong. An int read on either side would not match the eight bytes written.
     */
    long getDurationMs() throws RemoteException;
    /**
     * Code 79, no arguments, one int in the reply. The value is passed through unchanged, and
     * neither side checks a range.
     */
    int getAudioSessionId() throws RemoteException;
    /**
     * Code 80, with a boolean reply encoded as 1 or 0.
     */
    boolean hasPlaylist() throws RemoteException;

    /**
     * Code 89 returns a single int. The values it can take are set by the implementing service,
     * not by the code here.
     */
    int getPlayState() throws RemoteException;
    /**
     * Code 93, with a boolean reply. Its setter is setAudioFxEnabled on code 129, a separate
     * transaction that shares no state with this one in the code shown.
     */
    boolean isAudioFxEnabled() throws RemoteException;

    /**
     * Code 95. The reply is a string written with writeString, so a null from the service arrives
     * as null in the client.
     */
    String getArtUrl() throws RemoteException;

    /**
     * Code 83, with no arguments and no result. The client learns only that the call returned
     * without a recorded exception.
     */
    void addDefaultWaveVisualizers() throws RemoteException;

    /**
     * Code 87, with a boolean reply. setFadePlayOn travels separately as code 92.
     */
    boolean isFadePlay() throws RemoteException;

    /**
     * Code 88, with a boolean reply. clearSeekPastEnd travels separately as code 19.
     */
    boolean isSeekPastEnd() throws RemoteException;
    /**
     * Code 90. It takes no argument and returns an int, so the client gets a value back in the
     * same round trip as the action.
     */
    int pausePlayback() throws RemoteException;

    /**
     * Code 82, carrying one int. The Stub passes it on with no bounds check, so any range rule is
     * up to the service.
     */
    void setCurrentIndex(int trackNumber) throws RemoteException;
    /**
     * Code 91. The boolean is sent as 1 or 0 and read back with a non-zero test.
     */
    void setNotificationTimerFlag(boolean showTimer) throws RemoteException;
    /**
     * Code 81. Two values go in order, the int seconds first and then play as 1 or 0. If the Proxy
     * swapped its writes, the Stub would read the flag as seconds without any error.
     */
    void setTimer(int seconds, boolean play) throws RemoteException;
    /**
     * Code 59, one int index. removeTracks on code 9 takes an int array instead.
     */
    void removeTrack(int index) throws RemoteException;

    /**
     * Code 58, no arguments. The call is synchronous, so the client blocks until the service's
     * shutdown returns. If the service process dies first, transact fails with a RemoteException
     * that the Proxy rethrows.
     */
    void shutdown() throws RemoteException;
    /**
     * Code 86, with one int passed as the track number.
     */
    void updateTrackData(int trackNumber) throws RemoteException;
    /**
     * Code 84, one boolean sent as 1 or 0. isStandOutEnabled on code 60 is the read side.
     */
    void setStandOutEnabled(boolean enabled) throws RemoteException;
    /**
     * Code 29, one boolean argument. isShuffle on code 22 is the read side.
     */
    void setShuffle(boolean shuffle) throws RemoteException;
    /**
     * Code 96, with a boolean reply.
     */
    boolean stopPlayback() throws RemoteException;

    /**
     * Code 97, with a boolean reply encoded the same way as stopPlayback but on its own code.
     */
    boolean stopSilently() throws RemoteException;

    /**
     * Code 92, one boolean carried as an int.
     */
    void setFadePlayOn(boolean fadePlayOn) throws RemoteException;
    /**
     * Code 94, one boolean carried as an int.
     */
    void setNotificationHidden(boolean hidden) throws RemoteException;

    /**
     * Code 99, with no arguments and no result.
     */
    void cancelSleepTimer() throws RemoteException;
    /**
     * Code 103, with an int reply.
     */
    int getTimerLast() throws RemoteException;
    /**
     * Code 70, one string. It may be null, because writeString and readString carry null as a
     * distinct value.
     */
    void setPlaylistName(String name) throws RemoteException;
    /**
     * Code 71, with a String array reply. A null array is written as length -1 and comes back as
     * null, while an empty array comes back empty, so callers must handle both.
     */
    String[] getOscilloscopeVisualizerNames() throws RemoteException;
    /**
     * Code 69, with no arguments.
     */
    void reload() throws RemoteException;
    /**
     * Code 68, with a string reply.
     */
    String getFileInfoText() throws RemoteException;

    /**
     * Code 6. This overload shares its name with the seven-array playList on code 5. Java picks
     * the overload by argument count, and each overload's Proxy sends its own code, so adding the
     * trailing int changes which service-side overload runs.
     */
    void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations, int trackNumber) throws RemoteException;
    /**
     * Code 11. The flag goes in as 1 or 0, and the image comes back as a byte array, null if the
     * service returns null.
     */
    byte[] getCoverImage(boolean large) throws RemoteException;

    /**
     * Code 67, with an int reply. setCrossFadeManLen on code 57 writes this value.
     */
    int getCrossFadeManLen() throws RemoteException;
    /**
     * Code 51, with an int reply.
     */
    int getPlaybackPosition() throws RemoteException;
    /**
     * Code 52, with an int reply.
     */
    int getQueueSize() throws RemoteException;
    /**
     * Code 64, with a string reply.
     */
    String getPositionText() throws RemoteException;
    /**
     * Code 62, with a string reply.
     */
    String getNextTrackText() throws RemoteException;
    /**
     * Code 61, with a string reply. getTitle on code 33 is a different transaction with its own
     * result.
     */
    String getTitleText() throws RemoteException;
    /**
     * Code 60, with a boolean reply.
     */
    boolean isStandOutEnabled() throws RemoteException;

    /**
     * Code 14, with a boolean reply.
     */
    boolean isPlaying() throws RemoteException;
    /**
     * Code 15, with a boolean reply.
     */
    boolean isTrackPrepared() throws RemoteException;
    /**
     * Code 56, with no arguments.
     */
    void postTrackChange() throws RemoteException;
    /**
     * Code 53, with no arguments.
     */
    void next() throws RemoteException;
    /**
     * Code 54, with no arguments.
     */
    void previous() throws RemoteException;
    /**
     * Code 48. Only the interface token is sent, so a completed call shows that the service
     * accepted the token and its method returned.
     */
    void noOp() throws RemoteException;
    /**
     * Code 49. The reply is a long, read with readLong.
     */
    long getTimerTime() throws RemoteException;
    /**
     * Code 50, with an int reply.
     */
    int getCurrentTrackIndex() throws RemoteException;

    /**
     * Code 1, one string argument, and null is allowed on the wire.
     */
    void openFile(String uri) throws RemoteException;
    /**
     * Code 2, with a String array reply that keeps null and empty distinct.
     */
    String[] getTrackPaths() throws RemoteException;
    /**
     * Code 3. The int goes first and the string second.
     */
    void setTrackSoundUri(int trackNumber, String soundUri) throws RemoteException;
    /**
     * Code 4. Its wire layout is one int followed by seven arrays, the reverse of the
     * eight-argument playList, which puts its int last.
     */
    void restoreQueue(int trackNumber, String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations) throws RemoteException;
    /**
     * Code 5, with the seven arrays only. No start track is sent, unlike the code 6 overload.
     */
    void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations) throws RemoteException;
    /**
     * Code 7, with the same seven-array layout as code 5.
     */
    void enqueueList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations) throws RemoteException;
    /**
     * Code 8, one int mode. getRepeatMode on code 45 reads it back.
     */
    void setRepeatMode(int mode) throws RemoteException;
    /**
     * Code 9, with an int array that may be null. In that case the Stub passes null on to the
     * service.
     */
    void removeTracks(int[] order) throws RemoteException;
    /**
     * Code 10. Two ints go in order, trackNumber and then the one named unused, and both are
     * carried across.
     */
    void playTrack(int trackNumber, int unused) throws RemoteException;
    /**
     * Code 12, with an int reply. setPlaylistId is code 26.
     */
    int getPlaylistId() throws RemoteException;
    /**
     * Code 13, with no arguments.
     */
    void sendUiUpdate() throws RemoteException;
    /**
     * Code 16, with no arguments.
     */
    void refreshNextIndex() throws RemoteException;
    /**
     * Code 17, with no arguments.
     */
    void stopStandOutIfNeeded() throws RemoteException;
    /**
     * Code 18, with no arguments.
     */
    void seekToStart() throws RemoteException;
    /**
     * Code 19, with no arguments. isSeekPastEnd on code 88 reads the state by name.
     */
    void clearSeekPastEnd() throws RemoteException;
    /**
     * Code 20, with no arguments.
     */
    void setPendingPlay() throws RemoteException;
    /**
     * Code 21, with no arguments.
     */
    void clearFirstRun() throws RemoteException;
    /**
     * Code 22, with a boolean reply.
     */
    boolean isShuffle() throws RemoteException;
    /**
     * Code 23, one int position.
     */
    void seekTo(int position) throws RemoteException;
    /**
     * Code 24, one int. cancelSleepTimer is a separate call on code 99.
     */
    void setSleepTimer(int seconds) throws RemoteException;
    /**
     * Code 25, one int mode.
     */
    void setAudioMode(int mode) throws RemoteException;
    /**
     * Code 26, one int id.
     */
    void setPlaylistId(int id) throws RemoteException;
    /**
     * Code 27, with an int reply.
     */
    int getFlavor() throws RemoteException;
    /**
     * Code 28, with a boolean reply.
     */
    boolean isTimerPlay() throws RemoteException;
    /**
     * Code 30. The int goes first and the flag second, as 1 or 0.
     */
    void setBalance(int balance, boolean enabled) throws RemoteException;
    /**
     * Code 31 carries the most fixed arguments of any call: twelve ints in declaration order,
     * namely ten bands, the preamp, and the enabled flag as 1 or 0. For example, enabled true with
     * every band and the preamp at 0 sends eleven zeros followed by a 1.
     */
    void applyEqualizer(int band1, int band2, int band3, int band4, int band5, int band6, int band7, int band8, int band9, int band10, int preamp, boolean enabled) throws RemoteException;
    /**
     * Code 32, with no arguments.
     */
    void restartVisualizer() throws RemoteException;
    /**
     * Code 33, with a string reply.
     */
    String getTitle() throws RemoteException;
    /**
     * Code 34, with a string reply.
     */
    String getArtist() throws RemoteException;
    /**
     * Code 35, with a string reply.
     */
    String getAlbumImagePath() throws RemoteException;
    /**
     * Code 36, with a string reply. setPlaylistName on code 70 sends a value the other way.
     */
    String getPlaylistName() throws RemoteException;
    /**
     * Code 37, with a string reply.
     */
    String getAlbum() throws RemoteException;
    /**
     * Code 38, with an int reply. It is a separate transaction from getPlaybackPosition on code
     * 51.
     */
    int getPlayerPosition() throws RemoteException;
    /**
     * Code 39, one int. setCurrentIndex on code 82 sends the same single-int shape under another
     * code.
     */
    void setCurrentIndexSkipping(int trackNumber) throws RemoteException;
    /**
     * Code 40, with an int reply.
     */
    int getVisualizerMode() throws RemoteException;
    /**
     * Code 41, with an int reply.
     */
    int getCurrentTrackRowId() throws RemoteException;
    /**
     * Code 42, with a boolean reply.
     */
    boolean hasPlaybackStarted() throws RemoteException;
    /**
     * Code 43, with a boolean reply.
     */
    boolean isPlayingOrQueued() throws RemoteException;
    /**
     * Code 44, with a boolean reply.
     */
    boolean isCrossfadeEnabled() throws RemoteException;
    /**
     * Code 45, with an int reply.
     */
    int getRepeatMode() throws RemoteException;
    /**
     * Code 46, with no arguments.
     */
    void updatePlaybackState() throws RemoteException;
    /**
     * Code 47, with no arguments.
     */
    void prepareCurrentTrack() throws RemoteException;
    /**
     * Code 55, with no arguments.
     */
    void wakeAndUpdateUi() throws RemoteException;
    /**
     * Code 57, one int, read back through getCrossFadeManLen on code 67.
     */
    void setCrossFadeManLen(int ms) throws RemoteException;
    /**
     * Code 63, with an int reply. setReporterMode is code 118.
     */
    int getReporterMode() throws RemoteException;
    /**
     * Code 65, with a string reply.
     */
    String getCurrentPath() throws RemoteException;
    /**
     * Code 66, with an int reply.
     */
    int getCrossFadeMs() throws RemoteException;
    /**
     * Code 72, with a String array reply. Its length is whatever the service returns, and neither
     * side here checks that it holds two entries.
     */
    String[] getTopEntryPair() throws RemoteException;
    /**
     * Code 73, two ints written and read as from and then to.
     */
    void moveTrack(int from, int to) throws RemoteException;
    /**
     * Code 74, with no arguments.
     */
    void clearPlayQueue() throws RemoteException;
    /**
     * Code 75, with no arguments.
     */
    void moveToNext() throws RemoteException;
    /**
     * Code 76, one int.
     */
    void setSeekPosition(int position) throws RemoteException;
    /**
     * Code 85. The flag goes first as 1 or 0, then the int. For example, setCrossFade(true, 3000)
     * sends 1 and then 3000.
     */
    void setCrossFade(boolean crossFade, int ms) throws RemoteException;
    /**
     * Code 98, one boolean.
     */
    void setFragmentFlag(boolean flag) throws RemoteException;
    /**
     * Code 100, one int.
     */
    void setMaxCacheSize(int size) throws RemoteException;
    /**
     * Code 101, position then tab. getVisSettingsPosition on code 102 takes only the tab and
     * returns an int.
     */
    void saveVisSettings(int position, int tab) throws RemoteException;
    /**
     * Code 102, one int in and one int out.
     */
    int getVisSettingsPosition(int tab) throws RemoteException;
    /**
     * Code 104, one int.
     */
    void setVolumeLevel(int level) throws RemoteException;
    /**
     * Code 105, one boolean.
     */
    void setOptionEnabled(boolean enabled) throws RemoteException;
    /**
     * Code 106. Eight values follow the name in declaration order, and ints and flags both travel
     * as ints.
     */
    void saveOscilloscopeVisualizer(String name, int color, int shadow, boolean hasShadow, boolean filled, int transparency, int graphStep, boolean hasEcho, boolean darkenArt) throws RemoteException;
    /**
     * Code 107, a name string in and a String array out.
     */
    String[] getOscilloscopeVisualizerSettings(String name) throws RemoteException;
    /**
     * Code 108, with no arguments.
     */
    void addDefaultOscilloscopeVisualizers() throws RemoteException;
    /**
     * Code 109, with no arguments.
     */
    void logStartForeground() throws RemoteException;
    /**
     * Code 110, with a String array reply. It is a separate transaction from getTopEntryPair on
     * code 72.
     */
    String[] getTopNamedEntryPair() throws RemoteException;
    /**
     * Code 111, one name string.
     */
    void removeOscilloscopeVisualizer(String name) throws RemoteException;
    /**
     * Code 112. The colors array sits right after the name, and a null array survives as null.
     */
    void saveWaveVisualizer(String name, int[] colors, boolean plumEnabled, int plumColor, boolean shadowEnabled, int shadowColor, boolean additionalLines, boolean filled, boolean darkenArt) throws RemoteException;
    /**
     * Code 113, a name string in and a String array out.
     */
    String[] getWaveVisualizerSettings(String name) throws RemoteException;
    /**
     * Code 114, with a String array reply.
     */
    String[] getWaveVisualizerNames() throws RemoteException;
    /**
     * Code 115, one name string.
     */
    void removeWaveVisualizer(String name) throws RemoteException;
    /**
     * Code 116, with no arguments.
     */
    void clearStandOutHelp() throws RemoteException;
    /**
     * Code 117, with no arguments.
     */
    void enterIdle() throws RemoteException;
    /**
     * Code 118, one int.
     */
    void setReporterMode(int mode) throws RemoteException;
    /**
     * Code 119, with an int reply.
     */
    int getTrackTime() throws RemoteException;
    /**
     * Code 120, five strings, each of which may be null on the wire.
     */
    void updateTagInfo(String targetUri, String title, String artist, String album, String image) throws RemoteException;
    /**
     * Code 121, a string in and an int out. What the int is when nothing matches is decided by the
     * service.
     */
    int findTrackIndex(String soundUri) throws RemoteException;
    /**
     * Code 122, an int in and a boolean out.
     */
    boolean hasTrack(int trackNumber) throws RemoteException;
    /**
     * Code 123, with no arguments.
     */
    void resetMediaControls() throws RemoteException;
    /**
     * Code 124, with no arguments. wakeAndUpdateUi is a separate call on code 55.
     */
    void updateUi() throws RemoteException;
    /**
     * Code 125, with no arguments.
     */
    void wakeUp() throws RemoteException;
    /**
     * Code 126, with an int reply.
     */
    int countUnplayable() throws RemoteException;
    /**
     * Code 127, with a long reply.
     */
    long getStandOutDeadline() throws RemoteException;
    /**
     * Code 128, with a boolean reply.
     */
    boolean wasServiceExited() throws RemoteException;
    /**
     * Code 129, one boolean, read back by isAudioFxEnabled on code 93.
     */
    void setAudioFxEnabled(boolean keep) throws RemoteException;
    /**
     * Code 130, one string that may be null.
     */
    void applySkin(String resourcePackage) throws RemoteException;
    /**
     * Code 131 is the highest code in use. Codes 1 through 131 are all taken, so a new method
     * needs 132 or above.
     */
    void updateWidgets() throws RemoteException;

    /**
     * Service-side base class. A concrete service subclasses it, implements the interface methods,
     * and hands the instance out as its IBinder. Remote calls then arrive in onTransact on a
     * Binder thread and are routed to those methods. Same-process callers that got the Stub from
     * asInterface call the methods directly on their own thread.
     */
    abstract class Stub extends Binder implements UpdateService {
        {
            // Registers this object under the descriptor so that queryLocalInterface on it returns
            // the object itself. As an instance initializer, it runs for each subclass instance
            // before the subclass constructor body.
            this.attachInterface(this, "com.belnevo.musix.player.UpdateService");
        }

        /**
         * Turns a raw IBinder into this interface. It returns null for a null binder and the local
         * object when the binder lives in this process. Otherwise it returns a new Proxy wrapping
         * the binder, and each call in the remote case creates a fresh Proxy.
         */
        public static UpdateService asInterface(IBinder obj) {
            // A null binder maps to null rather than to a Proxy that would fail on its first call.
            if (obj == null) {
                return null;
            }
            
            // queryLocalInterface returns the object registered by attachInterface only when the
            // binder is local and the descriptor matches. For a binder from another process it
            // returns null.
            IInterface iface = obj.queryLocalInterface("com.belnevo.musix.player.UpdateService");
            // The instanceof test keeps a local object registered under this descriptor but of
            // another type from being cast.
            if (iface != null && iface instanceof UpdateService) {
                return (UpdateService) iface;
            }
            
            // Remote case: every method call on the returned object becomes a blocking transaction
            // on obj.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so handing out asBinder() gives clients the object whose
            // onTransact serves them.
            return this;
        }

        /**
         * Dispatch entry point. For each code it verifies the interface token, unpacks arguments
         * in the order the Proxy wrote them, invokes the implementation, and writes a success
         * header before any result. The header must come first because the Proxy calls
         * readException before reading a result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query. It is answered in the
            // else branch without a token check.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    // updateWidgets takes no arguments, and the reply is empty after the header.
                    case 131:
                        // enforceInterface consumes the token the Proxy wrote with
                        // writeInterfaceToken and throws SecurityException if it names another
                        // interface. The argument reads below therefore start right after it.
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.updateWidgets();
                        // writeNoException puts the success header into the reply, and the Proxy's
                        // readException checks it before anything else.
                        reply.writeNoException();
                        // Returning true marks the code as handled, and Binder then sends the
                        // reply Parcel back to the waiting Proxy.
                        return true;
                        
                    // applySkin takes one string, and null is allowed.
                    case 130:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.applySkin(data.readString());
                        reply.writeNoException();
                        return true;
                        
                    // setAudioFxEnabled decodes its flag with a non-zero test, so the Proxy's 1
                    // becomes true and 0 becomes false.
                    case 129:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.setAudioFxEnabled(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                        
                    // wasServiceExited writes its boolean result after the header.
                    case 128:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean exited = this.wasServiceExited();
                        reply.writeNoException();
                        // Booleans travel as ints, with true written as 1 and false as 0.
                        reply.writeInt(exited ? 1 : 0);
                        return true;
                        
                    // getStandOutDeadline returns a long, which matches readLong in the Proxy.
                    case 127:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        long deadline = this.getStandOutDeadline();
                        reply.writeNoException();
                        // writeLong takes eight bytes, twice an int, so the Proxy must read it
                        // with readLong to stay aligned.
                        reply.writeLong(deadline);
                        return true;
                        
                    // countUnplayable returns an int.
                    case 126:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int unplayableCount = this.countUnplayable();
                        reply.writeNoException();
                        reply.writeInt(unplayableCount);
                        return true;
                        
                    // wakeUp has no arguments and no result.
                    case 125:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.wakeUp();
                        reply.writeNoException();
                        return true;
                        
                    // updateUi has no arguments and no result.
                    case 124:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.updateUi();
                        reply.writeNoException();
                        return true;
                        
                    // resetMediaControls has no arguments and no result.
                    case 123:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.resetMediaControls();
                        reply.writeNoException();
                        return true;
                        
                    // hasTrack reads its int argument inline and writes the boolean answer as 1 or
                    // 0.
                    case 122:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean hasTrack = this.hasTrack(data.readInt()) != false;
                        reply.writeNoException();
                        reply.writeInt(hasTrack ? 1 : 0);
                        return true;
                        
                    // findTrackIndex accepts a null string. The returned int is written as is,
                    // including any negative value the service uses.
                    case 121:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String trackPath = data.readString();
                        int queueIndex = this.findTrackIndex(trackPath);
                        reply.writeNoException();
                        reply.writeInt(queueIndex);
                        return true;
                        
                    // updateTagInfo reads five strings and sends back an empty reply.
                    case 120:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        // Five strings are read in the order targetUri, title, artist, album, image,
                        // matching Proxy.updateTagInfo. Each one may be null.
                        String targetUri = data.readString();
                        String title = data.readString();
                        String artist = data.readString();
                        String album = data.readString();
                        String image = data.readString();
                        this.updateTagInfo(targetUri, title, artist, album, image);
                        reply.writeNoException();
                        return true;
                        
                    // getTrackTime returns an int.
                    case 119:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int trackTime = this.getTrackTime();
                        reply.writeNoException();
                        reply.writeInt(trackTime);
                        return true;
                        
                    // setReporterMode takes one int, passed through unchanged.
                    case 118:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int soundEffect = data.readInt();
                        this.setReporterMode(soundEffect);
                        reply.writeNoException();
                        return true;
                        
                    // enterIdle has no arguments and no result.
                    case 117:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.enterIdle();
                        reply.writeNoException();
                        return true;
                        
                    // clearStandOutHelp has no arguments and no result.
                    case 116:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.clearStandOutHelp();
                        reply.writeNoException();
                        return true;
                        
                    // removeWaveVisualizer takes one name string.
                    case 115:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String removedWaveName = data.readString();
                        this.removeWaveVisualizer(removedWaveName);
                        reply.writeNoException();
                        return true;
                        
                    // getWaveVisualizerNames writes its result with writeStringArray. A null
                    // result is recorded as length -1, which the Proxy's createStringArray turns
                    // back into null.
                    case 114:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String[] waveNames = this.getWaveVisualizerNames();
                        reply.writeNoException();
                        reply.writeStringArray(waveNames);
                        return true;
                        
                    // getWaveVisualizerSettings reads the name, then writes the returned array
                    // after the header.
                    case 113:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String waveName = data.readString();
                        String[] waveSettings = this.getWaveVisualizerSettings(waveName);
                        reply.writeNoException();
                        reply.writeStringArray(waveSettings);
                        return true;
                        
                    // saveWaveVisualizer reads nine values after the token, strictly in the order
                    // Proxy.saveWaveVisualizer writes them.
                    case 112:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String savedWaveName = data.readString();
                        // createIntArray returns null when the Proxy wrote a null array. It is
                        // read right after the name, matching Proxy.saveWaveVisualizer.
                        int[] waveColors = data.createIntArray();
                        // From here on there are seven ints, some used as flags and some as
                        // numbers, read in the order plumEnabled, plumColor, shadowEnabled,
                        // shadowColor, additionalLines, filled, darkenArt. Because flags and
                        // numbers share one wire type, a misordered read still succeeds and
                        // silently assigns the wrong value.
                        boolean plumEnabled = data.readInt() != 0;
                        int plumColor = data.readInt();
                        boolean shadowEnabled = data.readInt() != 0;
                        int shadowColor = data.readInt();
                        boolean additionalLines = data.readInt() != 0;
                        boolean waveFilled = data.readInt() != 0;
                        boolean waveDarkenArt = data.readInt() != 0;
                        this.saveWaveVisualizer(savedWaveName, waveColors, plumEnabled, plumColor, shadowEnabled, shadowColor, additionalLines, waveFilled, waveDarkenArt);
                        reply.writeNoException();
                        return true;
                        
                    // removeOscilloscopeVisualizer takes one name string.
                    case 111:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String removedOscilloscopeName = data.readString();
                        this.removeOscilloscopeVisualizer(removedOscilloscopeName);
                        reply.writeNoException();
                        return true;
                        
                    // getTopNamedEntryPair returns a String array, and null is preserved.
                    case 110:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String[] namedEntryPair = this.getTopNamedEntryPair();
                        reply.writeNoException();
                        reply.writeStringArray(namedEntryPair);
                        return true;
                        
                    // logStartForeground has no arguments and no result.
                    case 109:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.logStartForeground();
                        reply.writeNoException();
                        return true;
                        
                    // addDefaultOscilloscopeVisualizers has no arguments and no result.
                    case 108:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.addDefaultOscilloscopeVisualizers();
                        reply.writeNoException();
                        return true;
                        
                    // getOscilloscopeVisualizerSettings takes one name in and sends one String
                    // array out.
                    case 107:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String oscilloscopeName = data.readString();
                        String[] oscilloscopeSettings = this.getOscilloscopeVisualizerSettings(oscilloscopeName);
                        reply.writeNoException();
                        reply.writeStringArray(oscilloscopeSettings);
                        return true;
                        
                    // saveOscilloscopeVisualizer makes nine reads after the token. For example,
                    // color 5, shadow 7, hasShadow true, filled false, transparency 50, graphStep
                    // 2, hasEcho false and darkenArt true arrive as the name followed by 5, 7, 1,
                    // 0, 50, 2, 0, 1.
                    case 106:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        // What counts is the position: one string, two ints, two flags, two ints, two
                        // flags, as Proxy.saveOscilloscopeVisualizer writes them.
                        String savedOscilloscopeName = data.readString();
                        int oscColor = data.readInt();
                        int oscShadow = data.readInt();
                        boolean oscHasShadow = data.readInt() != 0;
                        boolean oscFilled = data.readInt() != 0;
                        int oscTransparency = data.readInt();
                        int oscGraphStep = data.readInt();
                        boolean oscHasEcho = data.readInt() != 0;
                        boolean oscDarkenArt = data.readInt() != 0;
                        this.saveOscilloscopeVisualizer(savedOscilloscopeName, oscColor, oscShadow, oscHasShadow, oscFilled, oscTransparency, oscGraphStep, oscHasEcho, oscDarkenArt);
                        reply.writeNoException();
                        return true;
                        
                    // setOptionEnabled takes one flag.
                    case 105:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean bVal8 = data.readInt() != 0;
                        this.setOptionEnabled(bVal8);
                        reply.writeNoException();
                        return true;
                        
                    // setVolumeLevel takes one int, with no range check here.
                    case 104:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int volume = data.readInt();
                        this.setVolumeLevel(volume);
                        reply.writeNoException();
                        return true;
                        
                    // getTimerLast returns an int.
                    case 103:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int timerLast = this.getTimerLast();
                        reply.writeNoException();
                        reply.writeInt(timerLast);
                        return true;
                        
                    // getVisSettingsPosition takes one int in and sends one int out.
                    case 102:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int tab = data.readInt();
                        int visPosition = this.getVisSettingsPosition(tab);
                        reply.writeNoException();
                        reply.writeInt(visPosition);
                        return true;
                        
                    // saveVisSettings passes the first int as position and the second as tab,
                    // matching the Proxy's write order.
                    case 101:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int bandIndex = data.readInt();
                        int gain = data.readInt();
                        this.saveVisSettings(bandIndex, gain);
                        reply.writeNoException();
                        return true;
                        
                    // setMaxCacheSize takes one int, and zero or negative values pass through
                    // unchecked.
                    case 100:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int maxSize = data.readInt();
                        this.setMaxCacheSize(maxSize);
                        reply.writeNoException();
                        return true;
                        
                    // cancelSleepTimer has no arguments and no result.
                    case 99:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.cancelSleepTimer();
                        reply.writeNoException();
                        return true;
                        
                    // setFragmentFlag takes one flag.
                    case 98:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean bVal9 = data.readInt() != 0;
                        this.setFragmentFlag(bVal9);
                        reply.writeNoException();
                        return true;
                        
                    // stopSilently returns a boolean as 1 or 0.
                    case 97:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean stoppedSilently = this.stopSilently();
                        reply.writeNoException();
                        reply.writeInt(stoppedSilently ? 1 : 0);
                        return true;
                        
                    // stopPlayback returns a boolean as 1 or 0.
                    case 96:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean stopped = this.stopPlayback();
                        reply.writeNoException();
                        reply.writeInt(stopped ? 1 : 0);
                        return true;
                        
                    // getArtUrl returns a string, and null is carried as null.
                    case 95:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String artUrl = this.getArtUrl();
                        reply.writeNoException();
                        reply.writeString(artUrl);
                        return true;
                        
                    // setNotificationHidden takes one flag.
                    case 94:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean bVal10 = data.readInt() != 0;
                        this.setNotificationHidden(bVal10);
                        reply.writeNoException();
                        return true;
                        
                    // isAudioFxEnabled returns a boolean.
                    case 93:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean audioFxEnabled = this.isAudioFxEnabled();
                        reply.writeNoException();
                        reply.writeInt(audioFxEnabled ? 1 : 0);
                        return true;
                        
                    // setFadePlayOn takes one flag.
                    case 92:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean bVal11 = data.readInt() != 0;
                        this.setFadePlayOn(bVal11);
                        reply.writeNoException();
                        return true;
                        
                    // setNotificationTimerFlag takes one flag.
                    case 91:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean bVal12 = data.readInt() != 0;
                        this.setNotificationTimerFlag(bVal12);
                        reply.writeNoException();
                        return true;
                        
                    // pausePlayback writes the service's int return value after the header.
                    case 90:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int seekPosition = this.pausePlayback();
                        reply.writeNoException();
                        reply.writeInt(seekPosition);
                        return true;
                        
                    // getPlayState returns an int.
                    case 89:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int playState = this.getPlayState();
                        reply.writeNoException();
                        reply.writeInt(playState);
                        return true;
                        
                    // isSeekPastEnd returns a boolean.
                    case 88:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean seekPastEnd = this.isSeekPastEnd();
                        reply.writeNoException();
                        reply.writeInt(seekPastEnd ? 1 : 0);
                        return true;
                        
                    // isFadePlay returns a boolean.
                    case 87:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean fadePlay = this.isFadePlay();
                        reply.writeNoException();
                        reply.writeInt(fadePlay ? 1 : 0);
                        return true;
                        
                    // updateTrackData takes one int, handed on as trackNumber.
                    case 86:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int fadeOut = data.readInt();
                        this.updateTrackData(fadeOut);
                        reply.writeNoException();
                        return true;
                        
                    // setCrossFade reads the flag first and then the int, the order
                    // Proxy.setCrossFade writes them.
                    case 85:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean bVal13 = data.readInt() != 0;
                        int pbVal2 = data.readInt();
                        this.setCrossFade(bVal13, pbVal2);
                        reply.writeNoException();
                        return true;
                        
                    // setStandOutEnabled takes one flag.
                    case 84:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean bVal14 = data.readInt() != 0;
                        this.setStandOutEnabled(bVal14);
                        reply.writeNoException();
                        return true;
                        
                    // addDefaultWaveVisualizers has no arguments and no result.
                    case 83:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.addDefaultWaveVisualizers();
                        reply.writeNoException();
                        return true;
                        
                    // setCurrentIndex takes one int, handed on as trackNumber.
                    case 82:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int fadeIn = data.readInt();
                        this.setCurrentIndex(fadeIn);
                        reply.writeNoException();
                        return true;
                        
                    // setTimer reads the int first and the flag second. For example, setTimer(600,
                    // true) arrives as 600 and then 1.
                    case 81:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int trackIdx = data.readInt();
                        boolean trackEnabled = data.readInt() != 0;
                        this.setTimer(trackIdx, trackEnabled);
                        reply.writeNoException();
                        return true;
                        
                    // hasPlaylist returns a boolean.
                    case 80:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean hasPlaylist = this.hasPlaylist();
                        reply.writeNoException();
                        reply.writeInt(hasPlaylist ? 1 : 0);
                        return true;
                        
                    // getAudioSessionId returns an int.
                    case 79:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int sessionId = this.getAudioSessionId();
                        reply.writeNoException();
                        reply.writeInt(sessionId);
                        return true;
                        
                    // getDurationMs returns a long of eight bytes.
                    case 78:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        long durationMs = this.getDurationMs();
                        reply.writeNoException();
                        reply.writeLong(durationMs);
                        return true;
                        
                    // isOptionEnabled returns a boolean.
                    case 77:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean optionEnabled = this.isOptionEnabled();
                        reply.writeNoException();
                        reply.writeInt(optionEnabled ? 1 : 0);
                        return true;
                        
                    // setSeekPosition takes one int.
                    case 76:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int startPosition = data.readInt();
                        this.setSeekPosition(startPosition);
                        reply.writeNoException();
                        return true;
                        
                    // moveToNext has no arguments and no result.
                    case 75:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.moveToNext();
                        reply.writeNoException();
                        return true;
                        
                    // clearPlayQueue has no arguments and no result.
                    case 74:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.clearPlayQueue();
                        reply.writeNoException();
                        return true;
                        
                    // moveTrack reads from before to. If the Proxy reversed its writes, the move
                    // would run in the opposite direction without any error.
                    case 73:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int moveFrom = data.readInt();
                        int moveTo = data.readInt();
                        this.moveTrack(moveFrom, moveTo);
                        reply.writeNoException();
                        return true;
                        
                    // getTopEntryPair returns a String array.
                    case 72:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String[] entryPair = this.getTopEntryPair();
                        reply.writeNoException();
                        reply.writeStringArray(entryPair);
                        return true;
                        
                    // getOscilloscopeVisualizerNames returns a String array.
                    case 71:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String[] oscilloscopeNames = this.getOscilloscopeVisualizerNames();
                        reply.writeNoException();
                        reply.writeStringArray(oscilloscopeNames);
                        return true;
                        
                    // setPlaylistName takes one string, and null is allowed.
                    case 70:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String enqPath = data.readString();
                        this.setPlaylistName(enqPath);
                        reply.writeNoException();
                        return true;
                        
                    // reload has no arguments and no result.
                    case 69:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.reload();
                        reply.writeNoException();
                        return true;
                        
                    // getFileInfoText returns a string.
                    case 68:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String fileInfo = this.getFileInfoText();
                        reply.writeNoException();
                        reply.writeString(fileInfo);
                        return true;
                        
                    // getCrossFadeManLen returns an int.
                    case 67:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int crossFadeManLen = this.getCrossFadeManLen();
                        reply.writeNoException();
                        reply.writeInt(crossFadeManLen);
                        return true;
                        
                    // getCrossFadeMs returns an int.
                    case 66:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int crossFadeMs = this.getCrossFadeMs();
                        reply.writeNoException();
                        reply.writeInt(crossFadeMs);
                        return true;
                        
                    // getCurrentPath returns a string.
                    case 65:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String currentPath = this.getCurrentPath();
                        reply.writeNoException();
                        reply.writeString(currentPath);
                        return true;
                        
                    // getPositionText returns a string.
                    case 64:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String positionText = this.getPositionText();
                        reply.writeNoException();
                        reply.writeString(positionText);
                        return true;
                        
                    // getReporterMode returns an int.
                    case 63:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int reporterMode = this.getReporterMode();
                        reply.writeNoException();
                        reply.writeInt(reporterMode);
                        return true;
                        
                    // getNextTrackText returns a string.
                    case 62:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String nowPlayingText = this.getNextTrackText();
                        reply.writeNoException();
                        reply.writeString(nowPlayingText);
                        return true;
                        
                    // getTitleText returns a string.
                    case 61:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String titleText = this.getTitleText();
                        reply.writeNoException();
                        reply.writeString(titleText);
                        return true;
                        
                    // isStandOutEnabled returns a boolean.
                    case 60:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean standOutEnabled = this.isStandOutEnabled();
                        reply.writeNoException();
                        reply.writeInt(standOutEnabled ? 1 : 0);
                        return true;
                        
                    // removeTrack takes one int index.
                    case 59:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int removeIndex = data.readInt();
                        this.removeTrack(removeIndex);
                        reply.writeNoException();
                        return true;
                        
                    // shutdown writes the reply header only after the implementation returns, so
                    // the client stays blocked for the whole run.
                    case 58:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.shutdown();
                        reply.writeNoException();
                        return true;
                        
                    // setCrossFadeManLen takes one int.
                    case 57:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int crossfadeDuration = data.readInt();
                        this.setCrossFadeManLen(crossfadeDuration);
                        reply.writeNoException();
                        return true;
                        
                    // postTrackChange has no arguments and no result.
                    case 56:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.postTrackChange();
                        reply.writeNoException();
                        return true;
                        
                    // wakeAndUpdateUi has no arguments and no result.
                    case 55:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.wakeAndUpdateUi();
                        reply.writeNoException();
                        return true;
                        
                    // previous has no arguments and no result.
                    case 54:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.previous();
                        reply.writeNoException();
                        return true;
                        
                    // next has no arguments and no result.
                    case 53:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.next();
                        reply.writeNoException();
                        return true;
                        
                    // getQueueSize returns an int.
                    case 52:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int queueSize = this.getQueueSize();
                        reply.writeNoException();
                        reply.writeInt(queueSize);
                        return true;
                        
                    // getPlaybackPosition returns an int.
                    case 51:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int playbackPosition = this.getPlaybackPosition();
                        reply.writeNoException();
                        reply.writeInt(playbackPosition);
                        return true;
                        
                    // getCurrentTrackIndex returns an int.
                    case 50:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int currentTrackIndex = this.getCurrentTrackIndex();
                        reply.writeNoException();
                        reply.writeInt(currentTrackIndex);
                        return true;
                        
                    // getTimerTime returns a long.
                    case 49:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        long timerTime = this.getTimerTime();
                        reply.writeNoException();
                        reply.writeLong(timerTime);
                        return true;
                        
                    // noOp still checks the token and writes the header, so it exercises the whole
                    // round trip.
                    case 48:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.noOp();
                        reply.writeNoException();
                        return true;
                        
                    // prepareCurrentTrack has no arguments and no result.
                    case 47:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.prepareCurrentTrack();
                        reply.writeNoException();
                        return true;
                        
                    // updatePlaybackState has no arguments and no result.
                    case 46:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.updatePlaybackState();
                        reply.writeNoException();
                        return true;
                        
                    // getRepeatMode returns an int.
                    case 45:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int repeatMode = this.getRepeatMode();
                        reply.writeNoException();
                        reply.writeInt(repeatMode);
                        return true;
                        
                    // isCrossfadeEnabled returns a boolean.
                    case 44:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean crossfadeEnabled = this.isCrossfadeEnabled();
                        reply.writeNoException();
                        reply.writeInt(crossfadeEnabled ? 1 : 0);
                        return true;
                        
                    // isPlayingOrQueued returns a boolean.
                    case 43:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean playingOrQueued = this.isPlayingOrQueued();
                        reply.writeNoException();
                        reply.writeInt(playingOrQueued ? 1 : 0);
                        return true;
                        
                    // hasPlaybackStarted returns a boolean.
                    case 42:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean playbackStarted = this.hasPlaybackStarted();
                        reply.writeNoException();
                        reply.writeInt(playbackStarted ? 1 : 0);
                        return true;
                        
                    // getCurrentTrackRowId returns an int.
                    case 41:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int rowId = this.getCurrentTrackRowId();
                        reply.writeNoException();
                        reply.writeInt(rowId);
                        return true;
                        
                    // getVisualizerMode returns an int.
                    case 40:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int visualizerMode = this.getVisualizerMode();
                        reply.writeNoException();
                        reply.writeInt(visualizerMode);
                        return true;
                        
                    // setCurrentIndexSkipping takes one int.
                    case 39:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int skipIndex = data.readInt();
                        this.setCurrentIndexSkipping(skipIndex);
                        reply.writeNoException();
                        return true;
                        
                    // getPlayerPosition returns an int.
                    case 38:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int playerPosition = this.getPlayerPosition();
                        reply.writeNoException();
                        reply.writeInt(playerPosition);
                        return true;
                        
                    // getAlbum returns a string.
                    case 37:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String albumName = this.getAlbum();
                        reply.writeNoException();
                        reply.writeString(albumName);
                        return true;
                        
                    // getPlaylistName returns a string.
                    case 36:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String playlistName = this.getPlaylistName();
                        reply.writeNoException();
                        reply.writeString(playlistName);
                        return true;
                        
                    // getAlbumImagePath returns a string.
                    case 35:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String albumImagePath = this.getAlbumImagePath();
                        reply.writeNoException();
                        reply.writeString(albumImagePath);
                        return true;
                        
                    // getArtist returns a string.
                    case 34:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String artistName = this.getArtist();
                        reply.writeNoException();
                        reply.writeString(artistName);
                        return true;
                        
                    // getTitle returns a string.
                    case 33:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String trackTitle = this.getTitle();
                        reply.writeNoException();
                        reply.writeString(trackTitle);
                        return true;
                        
                    // restartVisualizer has no arguments and no result.
                    case 32:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.restartVisualizer();
                        reply.writeNoException();
                        return true;
                        
                    // applyEqualizer makes twelve sequential int reads: ten bands, the preamp and
                    // the flag. Dropping or adding one read shifts every later value, and the flag
                    // would then be taken from the wrong position.
                    case 31:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int eqBand1 = data.readInt();
                        int eqBand2 = data.readInt();
                        int eqBand3 = data.readInt();
                        int eqBand4 = data.readInt();
                        int eqBand5 = data.readInt();
                        int eqBand6 = data.readInt();
                        int eqBand7 = data.readInt();
                        int eqBand8 = data.readInt();
                        int eqBand9 = data.readInt();
                        int eqBand10 = data.readInt();
                        int preamp = data.readInt();
                        boolean eqEnabled = data.readInt() != 0;
                        this.applyEqualizer(eqBand1, eqBand2, eqBand3, eqBand4, eqBand5, eqBand6, eqBand7, eqBand8, eqBand9, eqBand10, preamp, eqEnabled);
                        reply.writeNoException();
                        return true;
                        
                    // setBalance reads the int first and then the flag.
                    case 30:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int featureId = data.readInt();
                        boolean featureEnabled = data.readInt() != 0;
                        this.setBalance(featureId, featureEnabled);
                        reply.writeNoException();
                        return true;
                        
                    // setShuffle takes one flag.
                    case 29:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean shufflePlay = data.readInt() != 0;
                        this.setShuffle(shufflePlay);
                        reply.writeNoException();
                        return true;
                        
                    // isTimerPlay returns a boolean.
                    case 28:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean timerPlay = this.isTimerPlay();
                        reply.writeNoException();
                        reply.writeInt(timerPlay ? 1 : 0);
                        return true;
                        
                    // getFlavor returns an int.
                    case 27:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int flavor = this.getFlavor();
                        reply.writeNoException();
                        reply.writeInt(flavor);
                        return true;
                        
                    // setPlaylistId takes one int.
                    case 26:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int balanceLevel = data.readInt();
                        this.setPlaylistId(balanceLevel);
                        reply.writeNoException();
                        return true;
                        
                    // setAudioMode takes one int.
                    case 25:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int audioMode = data.readInt();
                        this.setAudioMode(audioMode);
                        reply.writeNoException();
                        return true;
                        
                    // setSleepTimer takes one int.
                    case 24:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int sleepMinutes = data.readInt();
                        this.setSleepTimer(sleepMinutes);
                        reply.writeNoException();
                        return true;
                        
                    // seekTo takes one int position.
                    case 23:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int seekPos = data.readInt();
                        this.seekTo(seekPos);
                        reply.writeNoException();
                        return true;
                        
                    // isShuffle returns a boolean.
                    case 22:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean shuffleOn = this.isShuffle();
                        reply.writeNoException();
                        reply.writeInt(shuffleOn ? 1 : 0);
                        return true;
                        
                    // clearFirstRun has no arguments and no result.
                    case 21:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.clearFirstRun();
                        reply.writeNoException();
                        return true;
                        
                    // setPendingPlay has no arguments and no result.
                    case 20:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.setPendingPlay();
                        reply.writeNoException();
                        return true;
                        
                    // clearSeekPastEnd has no arguments and no result.
                    case 19:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.clearSeekPastEnd();
                        reply.writeNoException();
                        return true;
                        
                    // seekToStart has no arguments and no result.
                    case 18:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.seekToStart();
                        reply.writeNoException();
                        return true;
                        
                    // stopStandOutIfNeeded has no arguments and no result.
                    case 17:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.stopStandOutIfNeeded();
                        reply.writeNoException();
                        return true;
                        
                    // refreshNextIndex has no arguments and no result.
                    case 16:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.refreshNextIndex();
                        reply.writeNoException();
                        return true;
                        
                    // isTrackPrepared returns a boolean.
                    case 15:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean trackPrepared = this.isTrackPrepared();
                        reply.writeNoException();
                        reply.writeInt(trackPrepared ? 1 : 0);
                        return true;
                        
                    // isPlaying returns a boolean.
                    case 14:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean playing = this.isPlaying();
                        reply.writeNoException();
                        reply.writeInt(playing ? 1 : 0);
                        return true;
                        
                    // sendUiUpdate has no arguments and no result.
                    case 13:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        this.sendUiUpdate();
                        reply.writeNoException();
                        return true;
                        
                    // getPlaylistId returns an int.
                    case 12:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int playlistId = this.getPlaylistId();
                        reply.writeNoException();
                        reply.writeInt(playlistId);
                        return true;
                        
                    // getCoverImage decodes the flag first. The image bytes go back with
                    // writeByteArray, which records a null array as length -1, so the Proxy
                    // receives null.
                    case 11:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        boolean large = data.readInt() != 0;
                        byte[] cover = this.getCoverImage(large);
                        reply.writeNoException();
                        reply.writeByteArray(cover);
                        return true;
                        
                    // playTrack reads two ints, the first passed as trackNumber and the second as
                    // unused.
                    case 10:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int eqBandIndex = data.readInt();
                        int eqLevel = data.readInt();
                        this.playTrack(eqBandIndex, eqLevel);
                        reply.writeNoException();
                        return true;
                        
                    // removeTracks uses createIntArray, which returns null for a null array
                    // written by the Proxy. That null reaches the service unchanged.
                    case 9:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int[] newQueueOrder = data.createIntArray();
                        this.removeTracks(newQueueOrder);
                        reply.writeNoException();
                        return true;
                        
                    // setRepeatMode takes one int.
                    case 8:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        int shuffleMode = data.readInt();
                        this.setRepeatMode(shuffleMode);
                        reply.writeNoException();
                        return true;
                        
                    // enqueueList reads seven arrays and sends back an empty reply.
                    case 7:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        // Seven parallel arrays are read in the fixed order uris, albums,
                        // titles, artists, images, rowIds, durations. Their lengths are not
                        // compared with one another in this code, so keeping them aligned is the
                        // caller's job.
                        String[] uris = data.createStringArray();
                        String[] albums = data.createStringArray();
                        String[] titles = data.createStringArray();
                        String[] artists = data.createStringArray();
                        String[] images = data.createStringArray();
                        // Row ids are a long array and durations an int array. Each side must
                        // use the matching long or int variant, or every later value shifts.
                        long[] rowIds = data.createLongArray();
                        int[] durations = data.createIntArray();
                        // enqueueList (code 7) and playList (code 5) share the same argument
                        // layout. Only the code tells them apart, so mixing up the two numbers
                        // would silently run the other method.
                        this.enqueueList(uris, albums, titles, artists, images, rowIds, durations);
                        reply.writeNoException();
                        return true;
                        
                    // The eight-argument playList reads the same seven arrays as code 5, followed
                    // by one int.
                    case 6:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String[] savedQueueUris = data.createStringArray();
                        String[] savedQueueAlbums = data.createStringArray();
                        String[] savedQueueTitles = data.createStringArray();
                        String[] savedQueueArtists = data.createStringArray();
                        String[] savedQueueImages = data.createStringArray();
                        long[] savedQueueRowIds = data.createLongArray();
                        int[] savedQueueDurations = data.createIntArray();
                        // The trailing int is read only after all seven arrays. It is the value
                        // Proxy.playList writes last, the parameter named trackNumber in the
                        // interface.
                        int trackNumber = data.readInt();
                        this.playList(savedQueueUris, savedQueueAlbums, savedQueueTitles, savedQueueArtists, savedQueueImages, savedQueueRowIds, savedQueueDurations, trackNumber);
                        reply.writeNoException();
                        return true;
                        
                    // The seven-argument playList reads the seven arrays only.
                    case 5:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String[] queueUris = data.createStringArray();
                        String[] queueAlbums = data.createStringArray();
                        String[] queueTitles = data.createStringArray();
                        String[] queueArtists = data.createStringArray();
                        String[] queueImages = data.createStringArray();
                        long[] queueRowIds = data.createLongArray();
                        int[] queueDurations = data.createIntArray();
                        this.playList(queueUris, queueAlbums, queueTitles, queueArtists, queueImages, queueRowIds, queueDurations);
                        reply.writeNoException();
                        return true;
                        
                    // restoreQueue reads one int, then seven arrays.
                    case 4:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        // The part number comes first here, before the arrays, unlike the other queue
                        // calls. It is a separate int, and this code does not compare it with any
                        // array length.
                        int part = data.readInt();
                        String[] trackUris = data.createStringArray();
                        String[] trackAlbums = data.createStringArray();
                        String[] trackTitles = data.createStringArray();
                        String[] trackArtists = data.createStringArray();
                        String[] trackImages = data.createStringArray();
                        long[] trackRowIds = data.createLongArray();
                        int[] trackDurations = data.createIntArray();
                        this.restoreQueue(part, trackUris, trackAlbums, trackTitles, trackArtists, trackImages, trackRowIds, trackDurations);
                        reply.writeNoException();
                        return true;
                        
                    // setTrackSoundUri reads an int and a string.
                    case 3:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        // The index is read before the path, matching Proxy.setTrackSoundUri.
                        int index = data.readInt();
                        String trackPath2 = data.readString();
                        this.setTrackSoundUri(index, trackPath2);
                        reply.writeNoException();
                        return true;
                        
                    // getTrackPaths returns a String array.
                    case 2:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String[] allPaths = this.getTrackPaths();
                        reply.writeNoException();
                        reply.writeStringArray(allPaths);
                        return true;
                        
                    // openFile takes one string, and null is allowed.
                    case 1:
                        data.enforceInterface("com.belnevo.musix.player.UpdateService");
                        String uri = data.readString();
                        this.openFile(uri);
                        reply.writeNoException();
                        return true;
                        
                    // Codes outside 1 to 131 go to Binder.onTransact. It handles the framework's
                    // own codes and reports any other code as not handled.
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
                
            } else {
                // Answers the descriptor query with the same string the Proxy writes as its token.
                reply.writeString("com.belnevo.musix.player.UpdateService");
                return true;
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at run time, so the RemoteException object is
            // thrown as is, with its original stack trace. The RuntimeException return type only
            // lets callers write throw sneakyThrow(e). The method never returns normally.
            throw (T) thrown;
        }
        
        /**
         * Client-side implementation used when the service lives in another process. It holds no
         * state besides the remote binder. Each method obtains its own pair of Parcels and
         * performs one blocking transaction.
         */
        private static class Proxy implements UpdateService {
            /**
             * The binder handed to asInterface. Every transaction goes through it, and asBinder
             * returns it.
             */
            private IBinder mRemote;

            /**
             * The class is private to Stub, so only asInterface creates Proxies.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Shows the pattern the transaction methods share. Each obtains data and reply
             * Parcels, writes the token and arguments, and transacts synchronously. It then checks
             * the exception header, reads any result, and recycles both Parcels in finally.
             */
            @Override
            public void updateWidgets() {
                // Parcel.obtain takes an instance from a pool, which is why both Parcels are
                // returned with recycle once the call ends.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must be the first thing written, because the Stub's
                    // enforceInterface reads it before any argument.
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    // Flags 0 make this a two-way call. The thread blocks until the service has
                    // run the method and sent its reply.
                    this.mRemote.transact(131, data, reply, 0);
                    // readException returns normally after writeNoException. It rethrows an
                    // exception the service recorded with writeException, so a failure inside the
                    // service surfaces here in the client.
                    reply.readException();
                } catch (RemoteException e) {
                    // Transport failures, such as a dead service process, reach the caller
                    // unchanged but undeclared, since the Proxy methods omit throws
                    // RemoteException.
                    throw sneakyThrow(e);
                } finally {
                    // Both Parcels are recycled on every path, success or exception. Results are
                    // therefore copied out inside try, before the Parcel is handed back.
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 130 writes one string after the token.
             */
            @Override
            public void applySkin(String preset) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    // writeString accepts null and marks it, so readString on the Stub side
                    // returns null.
                    data.writeString(preset);
                    this.mRemote.transact(130, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 129 encodes the flag as 1 or 0.
             */
            @Override
            public void setAudioFxEnabled(boolean enabled) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(129, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 128 reads a boolean reply.
             */
            @Override
            public boolean wasServiceExited() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                // Declared before try and assigned inside it, so the value is copied out of the
                // reply before finally recycles the Parcel, then returned after.
                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(128, data, reply, 0);
                    reply.readException();
                    // Any non-zero int decodes to true, and the Stub writes only 1 or 0 here.
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 127 reads a long reply.
             */
            @Override
            public long getStandOutDeadline() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(127, data, reply, 0);
                    reply.readException();
                    // readLong consumes the eight bytes written by case 127.
                    result = reply.readLong();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 126 reads one int back.
             */
            @Override
            public int countUnplayable() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(126, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 125 sends only the token.
             */
            @Override
            public void wakeUp() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(125, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 124 sends only the token.
             */
            @Override
            public void updateUi() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(124, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 123 sends only the token.
             */
            @Override
            public void resetMediaControls() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(123, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 122 sends the int, and any non-zero int in the reply becomes true.
             */
            @Override
            public boolean hasTrack(int index) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(index);
                    this.mRemote.transact(122, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 121 sends the path string, which may be null, and returns the service's int
             * unchanged.
             */
            @Override
            public int findTrackIndex(String path) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(path);
                    this.mRemote.transact(121, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 120 writes the five strings in parameter order, the order case 120 reads them.
             */
            @Override
            public void updateTagInfo(String targetUri, String title, String artist, String album, String image) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(targetUri);
                    data.writeString(title);
                    data.writeString(artist);
                    data.writeString(album);
                    data.writeString(image);
                    this.mRemote.transact(120, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 119 reads an int reply.
             */
            @Override
            public int getTrackTime() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(119, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 118 writes one int.
             */
            @Override
            public void setReporterMode(int effect) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(effect);
                    this.mRemote.transact(118, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 117 sends only the token.
             */
            @Override
            public void enterIdle() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(117, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 116 sends only the token.
             */
            @Override
            public void clearStandOutHelp() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(116, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 115 writes the name.
             */
            @Override
            public void removeWaveVisualizer(String name) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(name);
                    this.mRemote.transact(115, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 114 reads a String array reply.
             */
            @Override
            public String[] getWaveVisualizerNames() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(114, data, reply, 0);
                    reply.readException();
                    // createStringArray reads a length and then that many strings. A recorded
                    // length of -1 yields null.
                    result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 113 sends one string and reads a String array.
             */
            @Override
            public String[] getWaveVisualizerSettings(String album) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(album);
                    this.mRemote.transact(113, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 112. Flags become 1 or 0, and the int values are written as given, so negative
             * ints pass through intact.
             */
            @Override
            public void saveWaveVisualizer(String name, int[] colors, boolean plumEnabled, int plumColor, boolean shadowEnabled, int shadowColor, boolean additionalLines, boolean filled, boolean darkenArt) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    // The write order of name, colors, then the seven int or flag values must
                    // match case 112 one for one.
                    data.writeString(name);
                    data.writeIntArray(colors);
                    data.writeInt(plumEnabled ? 1 : 0);
                    data.writeInt(plumColor);
                    data.writeInt(shadowEnabled ? 1 : 0);
                    data.writeInt(shadowColor);
                    data.writeInt(additionalLines ? 1 : 0);
                    data.writeInt(filled ? 1 : 0);
                    data.writeInt(darkenArt ? 1 : 0);
                    this.mRemote.transact(112, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 111 writes the name.
             */
            @Override
            public void removeOscilloscopeVisualizer(String name) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(name);
                    this.mRemote.transact(111, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 110 reads a String array reply.
             */
            @Override
            public String[] getTopNamedEntryPair() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(110, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 109 sends only the token.
             */
            @Override
            public void logStartForeground() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(109, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 108 sends only the token.
             */
            @Override
            public void addDefaultOscilloscopeVisualizers() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(108, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 107 sends one string and reads a String array back.
             */
            @Override
            public String[] getOscilloscopeVisualizerSettings(String query) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(query);
                    this.mRemote.transact(107, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 106. The write order here defines the read order in case 106.
             */
            @Override
            public void saveOscilloscopeVisualizer(String name, int color, int shadow, boolean hasShadow, boolean filled, int transparency, int graphStep, boolean hasEcho, boolean darkenArt) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(name);
                    data.writeInt(color);
                    data.writeInt(shadow);
                    data.writeInt(hasShadow ? 1 : 0);
                    data.writeInt(filled ? 1 : 0);
                    data.writeInt(transparency);
                    data.writeInt(graphStep);
                    data.writeInt(hasEcho ? 1 : 0);
                    data.writeInt(darkenArt ? 1 : 0);
                    this.mRemote.transact(106, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 105 sends one flag as 1 or 0.
             */
            @Override
            public void setOptionEnabled(boolean autoPlay) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(autoPlay ? 1 : 0);
                    this.mRemote.transact(105, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 104 writes one int.
             */
            @Override
            public void setVolumeLevel(int level) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(level);
                    this.mRemote.transact(104, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 103 reads an int reply.
             */
            @Override
            public int getTimerLast() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(103, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 102 writes one int and reads one int back.
             */
            @Override
            public int getVisSettingsPosition(int index) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(index);
                    this.mRemote.transact(102, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 101 writes the two ints in parameter order.
             */
            @Override
            public void saveVisSettings(int band, int level) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(band);
                    data.writeInt(level);
                    this.mRemote.transact(101, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 100 writes one int.
             */
            @Override
            public void setMaxCacheSize(int size) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(size);
                    this.mRemote.transact(100, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 99 sends only the token.
             */
            @Override
            public void cancelSleepTimer() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(99, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 98 sends one flag.
             */
            @Override
            public void setFragmentFlag(boolean muted) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(muted ? 1 : 0);
                    this.mRemote.transact(98, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 97 decodes its boolean reply with a non-zero test.
             */
            @Override
            public boolean stopSilently() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(97, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 96 reads a boolean reply.
             */
            @Override
            public boolean stopPlayback() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(96, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 95 reads a string reply, and null is preserved.
             */
            @Override
            public String getArtUrl() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(95, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 94 sends one flag.
             */
            @Override
            public void setNotificationHidden(boolean enabled) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(94, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 93 reads a boolean reply.
             */
            @Override
            public boolean isAudioFxEnabled() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(93, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 92 sends one flag.
             */
            @Override
            public void setFadePlayOn(boolean enabled) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(92, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 91 sends one flag.
             */
            @Override
            public void setNotificationTimerFlag(boolean visible) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(visible ? 1 : 0);
                    this.mRemote.transact(91, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 90 reads the int the service returns after the header.
             */
            @Override
            public int pausePlayback() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(90, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 89 reads an int reply.
             */
            @Override
            public int getPlayState() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(89, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 88 reads a boolean reply.
             */
            @Override
            public boolean isSeekPastEnd() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(88, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 87 reads a boolean reply.
             */
            @Override
            public boolean isFadePlay() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(87, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 86 writes one int.
             */
            @Override
            public void updateTrackData(int duration) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(duration);
                    this.mRemote.transact(86, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 85 writes the flag first, then the int.
             */
            @Override
            public void setCrossFade(boolean enabled, int value) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(enabled ? 1 : 0);
                    data.writeInt(value);
                    this.mRemote.transact(85, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 84 sends one flag.
             */
            @Override
            public void setStandOutEnabled(boolean repeat) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(repeat ? 1 : 0);
                    this.mRemote.transact(84, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 83 sends only the token.
             */
            @Override
            public void addDefaultWaveVisualizers() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(83, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 82 writes one int.
             */
            @Override
            public void setCurrentIndex(int duration) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(duration);
                    this.mRemote.transact(82, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 81 writes the int first, then the flag.
             */
            @Override
            public void setTimer(int index, boolean enabled) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(index);
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(81, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 80 reads a boolean reply.
             */
            @Override
            public boolean hasPlaylist() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(80, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 79 reads an int reply.
             */
            @Override
            public int getAudioSessionId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(79, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 78 reads a long reply through readLong.
             */
            @Override
            public long getDurationMs() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(78, data, reply, 0);
                    reply.readException();
                    result = reply.readLong();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 77 reads a boolean reply.
             */
            @Override
            public boolean isOptionEnabled() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(77, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 76 writes one int.
             */
            @Override
            public void setSeekPosition(int position) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(position);
                    this.mRemote.transact(76, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 75 sends only the token.
             */
            @Override
            public void moveToNext() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(75, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 74 sends only the token.
             */
            @Override
            public void clearPlayQueue() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(74, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 73 writes from before to.
             */
            @Override
            public void moveTrack(int from, int to) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(from);
                    data.writeInt(to);
                    this.mRemote.transact(73, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 72 reads a String array reply.
             */
            @Override
            public String[] getTopEntryPair() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(72, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 71 reads a String array reply.
             */
            @Override
            public String[] getOscilloscopeVisualizerNames() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(71, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Returns the wrapped remote binder rather than this Proxy, so a caller that needs the
             * IBinder, for example to link a death recipient, gets the underlying remote object.
             */
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Code 70 writes one string.
             */
            @Override
            public void setPlaylistName(String path) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(path);
                    this.mRemote.transact(70, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 69 sends only the token.
             */
            @Override
            public void reload() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(69, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 68 reads a string reply.
             */
            @Override
            public String getFileInfoText() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(68, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 67 reads an int reply.
             */
            @Override
            public int getCrossFadeManLen() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(67, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 66 reads an int reply.
             */
            @Override
            public int getCrossFadeMs() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(66, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 65 reads a string reply.
             */
            @Override
            public String getCurrentPath() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(65, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 64 reads a string reply.
             */
            @Override
            public String getPositionText() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(64, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 63 reads an int reply.
             */
            @Override
            public int getReporterMode() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(63, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 62 reads a string reply.
             */
            @Override
            public String getNextTrackText() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(62, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 61 reads a string reply.
             */
            @Override
            public String getTitleText() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(61, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 60 reads a boolean reply.
             */
            @Override
            public boolean isStandOutEnabled() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(60, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 59 writes one int.
             */
            @Override
            public void removeTrack(int index) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(index);
                    this.mRemote.transact(59, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 58 sends only the token. If the service process goes away during the call,
             * transact throws and the exception is rethrown unchecked.
             */
            @Override
            public void shutdown() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(58, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 57 writes one int.
             */
            @Override
            public void setCrossFadeManLen(int duration) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(duration);
                    this.mRemote.transact(57, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 56 sends only the token.
             */
            @Override
            public void postTrackChange() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(56, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 55 sends only the token.
             */
            @Override
            public void wakeAndUpdateUi() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(55, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 54 sends only the token.
             */
            @Override
            public void previous() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(54, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 53 sends only the token.
             */
            @Override
            public void next() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(53, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 52 reads an int reply.
             */
            @Override
            public int getQueueSize() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(52, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 51 reads an int reply.
             */
            @Override
            public int getPlaybackPosition() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(51, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 50 reads an int reply.
             */
            @Override
            public int getCurrentTrackIndex() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(50, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 49 reads a long reply.
             */
            @Override
            public long getTimerTime() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(49, data, reply, 0);
                    reply.readException();
                    result = reply.readLong();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 48 sends only the token, yet it is still a full blocking round trip.
             */
            @Override
            public void noOp() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(48, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 47 sends only the token.
             */
            @Override
            public void prepareCurrentTrack() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(47, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 46 sends only the token.
             */
            @Override
            public void updatePlaybackState() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(46, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 45 reads an int reply.
             */
            @Override
            public int getRepeatMode() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(45, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 44 reads a boolean reply.
             */
            @Override
            public boolean isCrossfadeEnabled() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(44, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 43 reads a boolean reply.
             */
            @Override
            public boolean isPlayingOrQueued() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(43, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 42 reads a boolean reply.
             */
            @Override
            public boolean hasPlaybackStarted() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(42, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 41 reads an int reply.
             */
            @Override
            public int getCurrentTrackRowId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(41, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 40 reads an int reply.
             */
            @Override
            public int getVisualizerMode() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(40, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 39 writes one int.
             */
            @Override
            public void setCurrentIndexSkipping(int index) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(index);
                    this.mRemote.transact(39, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 38 reads an int reply.
             */
            @Override
            public int getPlayerPosition() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(38, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 37 reads a string reply.
             */
            @Override
            public String getAlbum() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(37, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 36 reads a string reply.
             */
            @Override
            public String getPlaylistName() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(36, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 35 reads a string reply.
             */
            @Override
            public String getAlbumImagePath() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(35, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 34 reads a string reply.
             */
            @Override
            public String getArtist() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(34, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 33 reads a string reply.
             */
            @Override
            public String getTitle() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(33, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 32 sends only the token.
             */
            @Override
            public void restartVisualizer() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(32, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 31 writes twelve ints, the last being the flag as 1 or 0, in the order case 31
             * reads them.
             */
            @Override
            public void applyEqualizer(int band1, int band2, int band3, int band4, int band5, int band6, int band7, int band8, int band9, int band10, int preamp, boolean enabled) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(band1);
                    data.writeInt(band2);
                    data.writeInt(band3);
                    data.writeInt(band4);
                    data.writeInt(band5);
                    data.writeInt(band6);
                    data.writeInt(band7);
                    data.writeInt(band8);
                    data.writeInt(band9);
                    data.writeInt(band10);
                    data.writeInt(preamp);
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(31, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 30 writes the int first, then the flag.
             */
            @Override
            public void setBalance(int featureId, boolean enabled) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(featureId);
                    data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(30, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 29 sends one flag.
             */
            @Override
            public void setShuffle(boolean shuffle) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(shuffle ? 1 : 0);
                    this.mRemote.transact(29, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 28 reads a boolean reply.
             */
            @Override
            public boolean isTimerPlay() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(28, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 27 reads an int reply.
             */
            @Override
            public int getFlavor() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(27, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 26 writes one int.
             */
            @Override
            public void setPlaylistId(int level) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(level);
                    this.mRemote.transact(26, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 25 writes one int.
             */
            @Override
            public void setAudioMode(int mode) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(mode);
                    this.mRemote.transact(25, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 24 writes one int.
             */
            @Override
            public void setSleepTimer(int minutes) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(minutes);
                    this.mRemote.transact(24, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 23 writes one int.
             */
            @Override
            public void seekTo(int position) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(position);
                    this.mRemote.transact(23, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 22 reads a boolean reply.
             */
            @Override
            public boolean isShuffle() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(22, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 21 sends only the token.
             */
            @Override
            public void clearFirstRun() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(21, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 20 sends only the token.
             */
            @Override
            public void setPendingPlay() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(20, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 19 sends only the token.
             */
            @Override
            public void clearSeekPastEnd() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(19, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 18 sends only the token.
             */
            @Override
            public void seekToStart() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(18, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 17 sends only the token.
             */
            @Override
            public void stopStandOutIfNeeded() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(17, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 16 sends only the token.
             */
            @Override
            public void refreshNextIndex() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(16, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 15 reads a boolean reply.
             */
            @Override
            public boolean isTrackPrepared() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 14 reads a boolean reply.
             */
            @Override
            public boolean isPlaying() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                    result = reply.readInt() != 0;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 13 sends only the token.
             */
            @Override
            public void sendUiUpdate() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 12 reads an int reply.
             */
            @Override
            public int getPlaylistId() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 11 sends the flag as 1 or 0. createByteArray returns null if the service sent a
             * null array.
             */
            @Override
            public byte[] getCoverImage(boolean large) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                byte[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(large ? 1 : 0);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    result = reply.createByteArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 10 writes the two ints in parameter order.
             */
            @Override
            public void playTrack(int band, int level) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(band);
                    data.writeInt(level);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 9. writeIntArray records a null array as length -1, so null reaches the service
             * as null rather than as an empty array.
             */
            @Override
            public void removeTracks(int[] order) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeIntArray(order);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 8 writes one int.
             */
            @Override
            public void setRepeatMode(int mode) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(mode);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 7. The five String arrays come before the long array and the int array, and
             * that type sequence is what the Stub's create calls expect.
             */
            @Override
            public void enqueueList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeStringArray(uris);
                    data.writeStringArray(albums);
                    data.writeStringArray(titles);
                    data.writeStringArray(artists);
                    data.writeStringArray(images);
                    data.writeLongArray(rowIds);
                    data.writeIntArray(durations);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * This has the same layout as enqueueList but uses code 5, so it reaches playList on
             * the service side.
             */
            @Override
            public void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeStringArray(uris);
                    data.writeStringArray(albums);
                    data.writeStringArray(titles);
                    data.writeStringArray(artists);
                    data.writeStringArray(images);
                    data.writeLongArray(rowIds);
                    data.writeIntArray(durations);
                    // Code 5 is what routes these arrays to playList rather than enqueueList.
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * This uses the seven-array playList layout plus one trailing int, sent as code 6.
             */
            @Override
            public void playList(String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations, int trackNumber) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeStringArray(uris);
                    data.writeStringArray(albums);
                    data.writeStringArray(titles);
                    data.writeStringArray(artists);
                    data.writeStringArray(images);
                    data.writeLongArray(rowIds);
                    data.writeIntArray(durations);
                    data.writeInt(trackNumber);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * The part number is written first, then the seven arrays in the shared order, as code 4.
             */
            @Override
            public void restoreQueue(int trackNumber, String[] uris, String[] albums, String[] titles, String[] artists, String[] images, long[] rowIds, int[] durations) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(trackNumber);
                    data.writeStringArray(uris);
                    data.writeStringArray(albums);
                    data.writeStringArray(titles);
                    data.writeStringArray(artists);
                    data.writeStringArray(images);
                    data.writeLongArray(rowIds);
                    data.writeIntArray(durations);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 3 writes the int before the string.
             */
            @Override
            public void setTrackSoundUri(int index, String path) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeInt(index);
                    data.writeString(path);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Code 2 reads a String array reply.
             */
            @Override
            public String[] getTrackPaths() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] result;
                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.createStringArray();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * Code 1 sends one string, which may be null.
             */
            @Override
            public void openFile(String uri) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.belnevo.musix.player.UpdateService");
                    data.writeString(uri);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
