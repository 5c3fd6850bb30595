/*
 * Plays sound resources one after another through one shared MediaPlayer. A single static lock
 * guards the queue and the player across the singleton accessor, stopAll and the completion
 * callback. Queue entries are resource ids held as decimal strings. The head of the queue is the
 * sound now playing, and each completion drops it and starts the next.
 */
package com.fw.gps.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AlertPlayer implements OnCompletionListener {

	private static Lock lock = new ReentrantLock();
	private Context context;
	private static AlertPlayer instance;
	private MediaPlayer player;
	private List<String> queue;

	public AlertPlayer(Context context) {
		this.context = context;

		queue = new LinkedList<String>();
	}

	/**
	 * The context passed on the first call is kept for every later call; contexts passed
	 * afterwards are ignored.
	 */
	public static AlertPlayer getInstance(Context context) {

		lock.lock();

		if (instance == null) {
			instance = new AlertPlayer(context);
		}

		lock.unlock();

		return instance;
	}

	public void stopAll() {

		lock.lock();

		if (queue != null && queue.size() > 0) {
			queue.clear();
		}

		// Only a player that is still playing is stopped and released here.
		if (player != null && player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
		}

		lock.unlock();

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		Log.i("onCompletion", "onCompletion");

		lock.lock();

		if (queue != null && queue.size() > 0) {
			// Drops the entry that just finished, so index 0 is the next sound to play.
			queue.remove(0);
		}

		player.release();
		player = null;

		if (queue.size() > 0) {
			// The queued string is parsed as a resource id. The new player reports back to this
			// same callback, which keeps the chain going until the queue is empty.
			player = MediaPlayer.create(context, Integer.parseInt(queue.get(0)));
			player.setOnCompletionListener(this);
			player.start();
		}

		lock.unlock();
	}
}
