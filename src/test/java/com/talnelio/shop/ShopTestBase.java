package com.talnelio.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvetix.AppManager;
import com.melvetix.util.PreferencesUtils;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.UserModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import shopserver.ShopServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement (stubs/server), started fresh on
 * this machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        ShopServer.start(ShopServer.DEFAULT_PORT);
    }

    @After
    public void closeActivities() {
        System.clearProperty("shopserver.data");
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        AppManager.getAppManager().finishAllActivity();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        controllers.add(controller);
        settle();
        return controller.get();
    }

    protected MainActivity startMain() {
        return start(MainActivity.class);
    }

    /** Starts the activity that the given one asked for last (startActivity). */
    protected Activity startNext(Activity from) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        controllers.add(controller);
        settle();
        return controller.get();
    }

    /** Signs in through the app's own login request, storing the user as LoginAccountFm does. */
    protected UserModel signIn(String mobile, String password) {
        BaseModel<UserModel> reply = Network.getUserApi().login(RequestUtil.getLogin(BaseApplication.getInstance(), mobile, password)).toBlocking().first();
        PreferencesUtils.putString(BaseApplication.getInstance(), "user_data_info", new Gson().toJson(reply.getData()));
        PreferencesUtils.putString(BaseApplication.getInstance(), "access_token", reply.getData().getuId());
        return reply.getData();
    }

    protected UserModel signIn() {
        return signIn("13800138000", "123456");
    }

    /** Runs the main looper until the condition holds (replies arrive on the io threads). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Runs what is due on the main looper, moving its clock on (animations, count-downs, delayed posts). */
    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets pending replies land: idles the main looper for a short while. */
    protected void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until a fragment of the class is shown on top of the activity's back stack. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown(FragmentActivity activity, Class<T> fragmentClass) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()) != null
                && activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()).isResumed());
        return (T) activity.getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName());
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The first TextView under root whose text contains the given text, or null. */
    protected TextView findText(View root, String text) {
        return find(root, view -> view.getText().toString().contains(text), false);
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    protected static TextView exact(View root, String text) {
        return find(root, view -> view.getText().toString().equals(text), true);
    }

    private static TextView find(View root, java.util.function.Predicate<TextView> match, boolean shownOnly) {
        if (shownOnly && root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && match.test((TextView) root)) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), match, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row or banner page that holds the view. */
    protected static View row(View inner) {
        assertNotNull(inner);
        View v = inner;
        while (!(v.getParent() instanceof RecyclerView) && !(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Pulls the list down as a finger would, ending where SwipeRefreshLayout calls its listener. */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
        if (listener == null) {
            throw new AssertionError("nothing listens to the pull");
        }
        listener.onRefresh();
    }

    /** Serves a changed copy of the data file from now on (until the test ends or serveDataFile()). */
    protected static void serve(Consumer<JsonObject> change) throws Exception {
        JsonObject db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data/shop.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(db);
        File file = File.createTempFile("shop", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("shopserver.data", file.getPath());
        ShopServer.reset();
    }

    protected static void serveDataFile() throws Exception {
        System.clearProperty("shopserver.data");
        ShopServer.reset();
    }

    /** Taps the action button of the dialog shown last. */
    protected static void answerDialog(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    /** Writes a small PNG of one colour to file. */
    protected static File png(File file, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Answers the image selector that the activity opened last with count new pictures, as a
     * person would pick them, and returns the selector's intent.
     */
    protected static Intent pickImages(Activity activity, int count) throws IOException {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(png(new File(activity.getCacheDir(), "picked" + System.nanoTime() + ".png"), 0xff3388cc + i).getPath());
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return picker;
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (ToastUtils shows it in its own view), or null. */
    protected String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView(), R.id.tipTextView);
    }
}
