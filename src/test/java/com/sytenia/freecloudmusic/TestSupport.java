package com.sytenia.freecloudmusic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.ComponentName;
import android.content.Intent;
import android.app.Service;

import com.sytenia.freecloudmusic.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.MusicStubServer;

/** The host's part of a run: the stub music server, the decoder's media info, waiting and looking. */
public final class TestSupport {
    private static MusicStubServer server;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private TestSupport() {
    }

    /** Starts the stub server once and points the app at it; tells the MediaPlayer shadow each source plays 3 s. */
    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = MusicStubServer.start(0);
        }
        System.setProperty("freecloudmusic.server", "http://127.0.0.1:" + server.getPort());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        services.clear();
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        services.put(MusicService.class.getName(), music);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                music.get().onBind(new Intent()));
    }

    /** Robolectric only records the services the app starts; as Android would, this runs them. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 0);
        }
    }

    /** Ends the services of the run (onDestroy), as Android does when the app goes away; startServer() starts anew. */
    public static void destroyServices() {
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }

    /** Runs what is due on the main looper and the started services. */
    public static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
    }

    /** Runs the main looper until the condition holds, or fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 20 s");
    }

    /** Saves the activity's window as a PNG. */
    public static void screenshot(Activity activity, File png) throws Exception {
        screenshot(activity.getWindow().getDecorView(), png);
    }

    /** Saves a view (a dialog's or a system window's root, say) as a PNG. */
    public static void screenshot(View root, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts of the TextViews on screen under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
