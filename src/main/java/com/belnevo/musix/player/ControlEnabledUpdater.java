/*
 * Marks the silent player ready and then turns the equalizer and bass boost effects on or off to
 * match isEqualizerOn(). It does this on both the main chain and the next chain. It runs as a
 * delayed task that PlaybackStartTask posts 500 ms after starting playback. It reaches the service
 * through that task's listener and does all its work under playerLock.
 */
package com.belnevo.musix.player;

class ControlEnabledUpdater
    implements Runnable {
        final PlaybackStartTask outer;

       public void run(){
           synchronized (ServicePlayer.playerLock)
           {
               outer.listener.player.isSilentPlayerReady = true;

               // The main chain has its own try block, so if one of its effects throws, the next
               // chain's effects below are still set. The exception is swallowed.
               try {
                  if(outer.listener.player.isEqualizerOn()) {
                       if(outer.listener.player.bassBoostMain != null)
                            outer.listener.player.bassBoostMain.setEnabled(true);
                       if(outer.listener.player.equalizerMain != null)
                            outer.listener.player.equalizerMain.setEnabled(true);
                  } else {
                       if(outer.listener.player.bassBoostMain != null)
                            outer.listener.player.bassBoostMain.setEnabled(false);
                       if(outer.listener.player.equalizerMain != null)
                            outer.listener.player.equalizerMain.setEnabled(false);
                  }
              } catch (Exception e) {}

               // The next chain follows the same rule, and each effect is checked for null first.
               // An exception here ends only this block.
               try {
                   if(outer.listener.player.isEqualizerOn()) {
                       if(outer.listener.player.bassBoostNext != null)
                            outer.listener.player.bassBoostNext.setEnabled(true);
                       if(outer.listener.player.equalizerNext != null)
                            outer.listener.player.equalizerNext.setEnabled(true);
                   } else {
                       if(outer.listener.player.bassBoostNext != null)
                            outer.listener.player.bassBoostNext.setEnabled(false);
                       if(outer.listener.player.equalizerNext != null)
                            outer.listener.player.equalizerNext.setEnabled(false);
                   }
               } catch (Exception e) {}

           }
       }

    ControlEnabledUpdater(PlaybackStartTask playbackstarttask) {
        outer = playbackstarttask;
    }
}
