/*
 * Selects the tab of a task's playlist once it can: run reposts itself on the same handler every
 * 100 ms, without limit, until FragmentTurn.tabHost exists.
 */
package com.belnevo.musix;

import android.os.Handler;

import com.belnevo.musix.turn.FragmentTurn;

class TabSwitchRetry implements Runnable {
	
	final PrepareMusicCursorTask task;
	final Handler handler;
	
	TabSwitchRetry(PrepareMusicCursorTask task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (FragmentTurn.tabHost != null){
			FragmentTurn.tabHost.setCurrentTab(FragmentTurn.indexOfPlaylist(task.playlistId));
		} else {
			handler.postDelayed(this, 100);
		}
		
	}
}
