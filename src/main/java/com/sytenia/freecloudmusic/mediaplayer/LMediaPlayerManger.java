/*
 * Plays audio, or video when a surface is given, through one shared MediaPlayer held by a lazily
 * created singleton. playMusic picks one of three paths for an address: ask DownLoadService to
 * fetch an http stream into the cache directory, play the cached copy, or play the address as a
 * local path. startVoice builds a new player from a file and prepares it asynchronously. It
 * reports start, buffering, completion and error to a PlayMusicListener. The player, the current
 * track id, the listener and the static M_STATE are shared by every call. Stop and release either
 * run at once on the caller's thread or are queued to a background HandlerThread. Completion
 * reports are posted to the main looper.
 */
package com.sytenia.freecloudmusic.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.sytenia.freecloudmusic.domain.LocalCacheFile;
import com.sytenia.freecloudmusic.service.DownLoadService;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;
import com.sytenia.freecloudmusic.utils.GetFileSize;
import com.sytenia.freecloudmusic.utils.Utils;

import java.io.File;
import java.io.FileInputStream;

public class LMediaPlayerManger implements OnCompletionListener,
		OnBufferingUpdateListener {
	private static LMediaPlayerManger instance;
	private Context mContext;
	/**
	 * Bound to the main looper; it only carries playMusicComplete reports, and
	 * releaseMediaPlayerNow clears whatever it still holds.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Id of the track the player was last built for; startVoice compares it to decide whether to
	 * reload.
	 */
	private int id;
	private int position;
	private MediaPlayer mediaPlayer;
	Intent mIntent;
	private String url;
	private static final int PLAY = 101;
	private static final int STOP = 102;
	private static final int RELEASE = 103;
	private static final int ONSTOP = 104;
	private Handler playHandler;
	private HandlerThread playHandlerThread;
	private PlayMusicListener listener;
	private boolean isVideo;
	public static final int M_STOP = 0;
	public static final int M_START = 1;
	public static final int M_PAUSE = 2;
	/**
	 * Static, so shared by every caller. Only pause sets M_PAUSE and only start sets M_START; no
	 * code here sets it back to M_STOP.
	 */
	public static int M_STATE = 0;
	public interface PlayMusicListener {

		void onStart(int id);

		void onPause(int id);

		void onStop(int id);

		void onCompletion(int id, int position);

		void onUpdate(int progress, int id);

		void onError(int id);

		/*
		 * 播放下一首
		 */
		void next();

		void pre();

		void playOrPause();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DLog.d("yhy", "==onCompletion=onCompletion==");

		// The position is read before releaseData, because a released player can no longer report
		// it.
		int p = mp.getCurrentPosition();
		releaseData();
		if (listener != null)
			listener.onCompletion(id, p);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// The buffering percent is passed on as the listener's progress argument.
		if (listener != null)
			listener.onUpdate(percent, id);
	}

	private void createHandlerThreadIfNeed() {
		if (playHandlerThread == null) {
			playHandlerThread = new HandlerThread("playHandlerThread");
			playHandlerThread.start();
		}
	}

	private void createHandlerIfNeed() {
		if (playHandler == null) {
			playHandler = new Handler(playHandlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case PLAY:
						break;

					case STOP:
						stopMediaPlayerNow();
						break;

					case RELEASE:
						releaseMediaPlayerNow();
						break;

					case ONSTOP:
						onStopForMediaPlayerNow();
						break;

					}
				}

			};
		}
	}

	private void createPlayerIfNeed() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
	}

	/**
	 * The thread must be started before the handler is made, since the handler takes the thread's
	 * looper.
	 */
	private LMediaPlayerManger() {
		createHandlerThreadIfNeed();
		createHandlerIfNeed();
	}

	/**
	 * The first call builds the instance and so starts the worker thread; later calls share it.
	 */
	public static LMediaPlayerManger getInstance() {
		if (instance == null) {
			instance = new LMediaPlayerManger();
		}

		return instance;
	}

	public void playMusic(Context context, String url,
			PlayMusicListener listener) {
		this.listener = listener;
		mContext = context;
		// A paused player is stopped too when another address comes, since ids from getNum repeat.
		if (mediaPlayer != null && (mediaPlayer.isPlaying() || !url.equals(this.url))) {
			onStopForMediaPlayerNow();
		}
		this.url = url;
		String fileName = getCacheFileName(url);
		String pathString = Constant.nomusic + File.separator + fileName;
		File file = new File(pathString);
		// The id comes from the last ten characters of url, so url must have at least ten or
		// substring throws.
		int id = Utils.getNum(url.substring(url.length() - 10, url.length()));

		DLog.d("yhy", "url:" + url);
		// Only an http address whose cached copy is missing or too short goes to DownLoadService;
		// nothing is played in this branch.
		if (!isExist(context, file) && url.startsWith("http")) {
			DLog.d("yhy", "==!=isExist==");
			mIntent = new Intent(context, DownLoadService.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("downloadUrl", url);
			mBundle.putBoolean("justdown", false);
			mBundle.putInt("id", id);
			mIntent.putExtras(mBundle);
			context.startService(mIntent);
		} else if (url.startsWith("http")) {// 本地文件
			startVoice(false,0, file, id, listener, null);
		} else {
			// 不是以http开头，作离线音乐
			file = new File(url);
			startVoice(false,0, file, id, listener, null);
		}
	}

	/**
	 * The name the stream is cached under in Constant.nomusic; DownLoadService saves it there.
	 */
	public static String getCacheFileName(String url) {
		String fileName;
		// For a SoundCloud address such as ".../tracks/12345/stream", the +7 skips "tracks/" and
		// the -1 drops the slash before "stream", giving "12345.mp3".
		if (!url.endsWith(".mp3") && url.contains("soundcloud")) {// 针对soundcloud
			fileName = url.substring(url.indexOf("tracks") + 7,
					url.indexOf("stream") - 1) + ".mp3";
		} else {
			fileName = Utils.getFileName(url);
		}
		return fileName;
	}

	// 文件是否存在，文件大小是否一致,文件是否完整
	private boolean isExist(Context context, File file) {
		boolean result = false;
		if (file.exists()) {
			LocalCacheFile localInfo = ConfigUtils.getLocalFileInfo(context,
					file.getName());
			if (file.exists() && localInfo != null) {
				int fileSize = GetFileSize.getFileSizes(file);
				// Example: a recorded size of 1048576 gives 1024, so any GetFileSize value above
				// 974 passes; a file larger than recorded also passes, since the difference is
				// then negative.
				if (localInfo.getSize().intValue() / 1024 - fileSize < 50) {
					result = true;
				}
			}
		}

		return result;

	}

	// 文件是否完整
	private boolean isComplete(Context context, File file) {
		DLog.d("yhy", "==isComplete==");
		LocalCacheFile localInfo = ConfigUtils.getLocalFileInfo(context,
				file.getName());
		if (file.exists() && localInfo != null) {
			int fileSize = GetFileSize.getFileSizes(file);
			DLog.d("yhy",
					localInfo.getSize() + "==isComplete==" + fileSize);
			if (localInfo.getSize().intValue() / 1024 - fileSize < 50) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Queued: the stop runs later on the worker thread, after any commands already sent.
	 */
	public void stopMediaPlayer() {
		playHandler.sendEmptyMessage(STOP);
	}

	public void onStopForMediaPlayer() {
		playHandler.sendEmptyMessage(ONSTOP);

	}

	public void stopMediaPlayerNow() {
		if (mediaPlayer != null) {
			// Detached first so that this player's prepare and completion callbacks no longer
			// reach the listeners once it is torn down.
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnCompletionListener(null);
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			// Released even when stop threw, as it does in the error state.
			mediaPlayer.release();

		}

		mediaPlayer = null;

	}

	public void pause() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					if(listener != null)
					listener.onPause(id);
				}
				// Set even when nothing was playing, provided isPlaying did not throw.
				M_STATE = M_PAUSE;
			} catch (IllegalStateException e) {
			}
		}
	}

	public void start() {
		DLog.d("yhy", "==start====");
		if (mediaPlayer != null) {
			try {
				// A player still preparing throws here; the exception is logged and M_STATE is
				// left unchanged.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					M_STATE = M_START;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void onStopForMediaPlayerNow() {
		stopMediaPlayerNow();
	}

	/**
	 * The report runs on the main looper, not the caller's thread; releaseMediaPlayerNow drops it
	 * if it has not run yet.
	 */
	public void playMusicComplete() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null)
					listener.onCompletion(id, position);
			}
		});
	}

	public void releaseMediaPlayer() {
		playHandler.sendEmptyMessage(RELEASE);
	}

	public void releaseMediaPlayerNow() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mediaPlayer.release();
		}
		mediaPlayer = null;
		// Clearing the main handler drops any completion report still queued for the released
		// player.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Any exception from the player is read as not playing.
	 */
	public boolean isPlaying() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Both getters give 0 when there is no player.
	 */
	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	public void seekTo(int position) {
		if (mediaPlayer != null)
			mediaPlayer.seekTo(position);
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/*
	 * 播放本地音乐
	 */
	public void startVoice(boolean isFileChange,final int seekposition, final File file,
			final int id, final PlayMusicListener plistener,
			SurfaceView surfaceView) {
		DLog.d("yhy", "==startVoice=播放本地文件=setOnPreparedListener==");
		// A paused track asked to play again after a file change stays paused. playMusic always
		// passes isFileChange false and seekposition 0.
		if (this.id == id && isFileChange
				&& M_STATE == M_PAUSE) {
			DLog.d("yhy",
					"==startVoice=播放本地文件=setOnPreparedListener==M_PAUSE==");
			return;
		} else if (this.id == id && !isFileChange
				&& mediaPlayer != null && mediaPlayer.getCurrentPosition()>0
				 ) {
			// The same track already past position 0 is not reloaded; the caller is only told it
			// has started.
			if(plistener != null)
			plistener.onStart(id);
			return;
		} else {
			// Any other case tears down the old player and builds a new one. The id is updated
			// first, so a load that fails still reports under the new id.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.pause();

			releaseData();
			this.id = id;

			DLog.d("yhy", "==mediaPlayer==listener==");
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				// The stream is closed right after setDataSource; the player has already taken the
				// descriptor by the time the call returns.
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				fis.close();
				mediaPlayer.setLooping(false);
				if (surfaceView != null) {
					mediaPlayer.setDisplay(surfaceView.getHolder());
					isVideo = true;// 放视频的
				} else {
					isVideo = false;
				}
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						DLog.d("yhy", "==onCompletion=121==");
						int p = mp.getCurrentPosition();
						releaseData();
						// The manager listener hears completion only when isComplete finds the
						// cached file whole. Otherwise, or when there is no manager listener,
						// plistener hears it. From playMusic both are the same object.
						if (listener != null && isComplete(mContext, file)) {
							DLog.d("yhy", "==onCompletion=121=isComplete=");

							listener.onCompletion(id, p);
						} else {
							DLog.d("yhy", "==onCompletion=121=not isComplete=");
							if (plistener != null)
							plistener.onCompletion(id, p);
						}

					}
				});

				mediaPlayer.setOnErrorListener(new OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer player, int what, int extra) {
						// Torn down at once, so that no later stop on the worker thread reaches the
						// next track's player. That detaches the completion listener, so the
						// completion that follows an error is reported here.
						onStopForMediaPlayerNow();
						if (listener != null)
							listener.onError(id);
						playMusicComplete();
						return false;
					}
				});

				// The manager itself forwards buffering progress to its listener.
				mediaPlayer.setOnBufferingUpdateListener(this);

				mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// Nothing is reported when seekposition equals the duration. A nonzero
						// seekposition resumes from that point. The player is only prepared here
						// and does not play until start is called.
						if (mp != null && seekposition != mp.getDuration()) {
							if(seekposition != 0){// 断点续传
								mp.seekTo(seekposition);
							}

							DLog.d("yhy",
									"==mediaPlayer==setOnPreparedListener==");
							if(plistener != null)
							plistener.onStart(id);
							if(listener != null)
							listener.onStart(id);
						}
					}
				});
			} catch (Exception e) {
				DLog.d("yhy", "==exception=");
				e.printStackTrace();
				// The player that could not take the file is not kept.
				releaseData();
				if (listener != null)
					listener.onError(id);
			}
		}
	}

	/**
	 * Runs on the caller's thread and, unlike releaseMediaPlayerNow, leaves queued main-looper
	 * reports in place.
	 */
	public void releaseData() {
		if (mediaPlayer != null) {
			// stop throws while the player is still preparing or after an error.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * These three transport calls only forward to the listener and do nothing when none is set.
	 */
	public void next() {
		if (listener != null)
			listener.next();
	}

	public void pre() {
		if (listener != null)
			listener.pre();
	}

	public void playOrPause() {
		if (listener != null)
			listener.playOrPause();
	}
}
