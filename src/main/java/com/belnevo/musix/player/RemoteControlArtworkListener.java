/*
 * Pushes album artwork to the remote control client once artwork loading finishes. It then
 * broadcasts a refresh in general and to the small and medium widgets. The image comes from
 * ArtworkCache, and a 1x1 bitmap stands in when the cache holds no usable one. The chosen bitmap
 * is also stored as albumBitmap.
 */
package com.belnevo.musix.player;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RemoteControlClient;

import com.belnevo.musix.AppConstants;

class RemoteControlArtworkListener
    implements com.belnevo.musix.audiolib.AlbumArtLoader.ArtworkCallback
{

    public void onArtworkLoaded(Bitmap bitmap, String path, String size, int width, int height, long startTime)
    {
      RemoteControlClient.MetadataEditor editor = player.createMetadataEditor();
      // When createMetadataEditor returns null, no metadata is applied, but the broadcasts below still go
      // out.
      if (editor != null)
        try {

          // The cached bitmap counts as usable only if it exists, is not recycled and has positive
          // width and height.
          if(ArtworkCache.getInstance(ServicePlayer.appContext).bitmap != null &&
                  !ArtworkCache.getInstance(ServicePlayer.appContext).bitmap.isRecycled() &&
                      ArtworkCache.getInstance(ServicePlayer.appContext).bitmap.getWidth() > 0 &&
                              ArtworkCache.getInstance(ServicePlayer.appContext).bitmap.getHeight() > 0)
          {
            editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, ArtworkCache.getInstance(ServicePlayer.appContext).bitmap);
              player.albumBitmap = ArtworkCache.getInstance(ServicePlayer.appContext).bitmap;
          } else
          {

              // The fallback is a single ARGB_8888 pixel, so the editor still receives artwork
              // when the cache is empty.
              Bitmap artwork = Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
              artwork.setPixel(0, 0, Color.alpha(255));
              if(artwork == null || !artwork.isRecycled())
                try {
                    editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
                } catch (Exception e) {
                  e.printStackTrace();
                } catch (ExceptionInInitializerError e) {
                  e.printStackTrace();
                }
              player.albumBitmap = artwork;

          }
          // apply commits the metadata. A failure anywhere in this block is printed, and the
          // broadcasts below still run.
          editor.apply();
      }
        catch (Exception exception) {
           exception.printStackTrace();
      }
      // One Intent is reused. It is first sent with the broadcast action, then retargeted to the
      // widget action and each widget class in turn. Each send has its own try block, so one
      // failure does not stop the rest.
      Intent intent = new Intent(AppConstants.getBroadcastAction());
      try {
          player.sendBroadcast(intent);
      } catch (Exception e1){

      }

      intent.setAction(AppConstants.getWidgetAction());
      intent.setComponent(new ComponentName(player,player.getSmallWidgetClass()));

      try {
          player.sendBroadcast(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
      intent.setComponent(new ComponentName(player,player.getMediumWidgetClass()));
      try {
          player.sendBroadcast(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    final ServicePlayer player;

    RemoteControlArtworkListener(ServicePlayer serviceplayer)
    {
        player = serviceplayer;
    }
}
