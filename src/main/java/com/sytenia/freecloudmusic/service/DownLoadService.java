/*
 * Each start command downloads one url on its own worker thread and hands the result back to the
 * main thread through handler. There, the file is played through LMediaPlayerManger.startVoice
 * only if the download worked, justdown is false and the url still equals playUrl.
 * stopSelf(startId) then ends the service once the latest command has finished. download writes
 * the stream into the music cache and records it with ConfigUtils.
 */
package com.sytenia.freecloudmusic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.sytenia.freecloudmusic.domain.LocalCacheFile;
import com.sytenia.freecloudmusic.mediaplayer.LMediaPlayerManger;
import com.sytenia.freecloudmusic.utils.ConfigUtils;
import com.sytenia.freecloudmusic.utils.Constant;
import com.sytenia.freecloudmusic.utils.DLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a stream into the music cache, where LMediaPlayerManger.playMusic looks for it,
 * records the file and, unless "justdown" is set, plays it. The player's listener stays the one
 * given to playMusic, so the music service hears of the start and the end.
 */
public class DownLoadService extends Service {
    /**
     * Created along with the service on the main thread, so posted results run there, on the same
     * thread that writes playUrl.
     */
    private Handler handler = new Handler();
    /**
     * The url last asked to play; a download that finishes after a newer one was asked for is only
     * kept.
     */
    private String playUrl;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("downloadUrl");
        final boolean justdown = intent.getBooleanExtra("justdown", false);
        // Defaults to 0 when absent and is passed on to startVoice unchanged.
        final int id = intent.getIntExtra("id", 0);
        if (!justdown) {
            playUrl = url;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null && !justdown && url.equals(playUrl)) {
                            LMediaPlayerManger.getInstance().startVoice(false, 0, file, id, null, null);
                        }
                        // stopSelf with this startId stops the service only if no newer command
                        // has arrived, so pending downloads keep it running.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // A killed service is not restarted, so any downloads in flight at that moment are
        // dropped.
        return START_NOT_STICKY;
    }

    /**
     * Saves the stream as Constant.nomusic/<the name playMusic computes>; null when it failed.
     */
    private File download(String url) {
        String fileName = LMediaPlayerManger.getCacheFileName(url);
        File file = new File(Constant.nomusic + File.separator + fileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            // The cache directory may not exist yet; it is created only once the connection has
            // opened.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            // The recorded size is the Content-Length header, which is -1 when the server sends
            // none.
            ConfigUtils.setLocalFileInfo(this, new LocalCacheFile(fileName, (long) conn.getContentLength()));
            return file;
        } catch (IOException e) {
            DLog.d("yhy", "download failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
