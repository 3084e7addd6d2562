package com.pridelin.emoticons;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.pridelin.emoticons.adapter.SectionsPagerAdapter;
import com.pridelin.emoticons.database.FavoriteDao;
import com.pridelin.emoticons.state.StateNotifier;
import com.pridelin.emoticons.update.UpdateNotifier;
import com.pridelin.emoticons.util.ToastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts every test from a first start: no database file, no singletons of an earlier test.
 * AsyncTasks run at once on the calling thread; their results arrive when the looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** EmoticonDatabaseHelper's database: under the machine's real /data, so it outlives a test. */
    protected static final File DATABASE = new File("/data/data/com.pridelin.emoticons/emo");

    @Before
    public void firstStart() throws Exception {
        DATABASE.delete();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void forgetSingletons() throws Exception {
        setStatic(AppSettings.class, "instance");
        setStatic(FavoriteDao.class, "instance");
        setStatic(StateNotifier.class, "instance");
        setStatic(ToastHelper.class, "toast");
        setStatic(UpdateNotifier.class, "notificationBuilder");
        DATABASE.delete();
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    protected Emoticons1Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pridelin.emoticons");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return (Emoticons1Activity) controller.get();
    }

    /** Class names of the activities started so far, oldest first; the action of an implicit intent. */
    protected static List<String> startedActivities(Activity activity) {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            names.add(0, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }

    /** Shows a page of the main screen and returns its view once its data are in. */
    protected static View showPage(Emoticons1Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        idle();
        return ((SectionsPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /** The emoticon slots that show, row by row, of a list of three-slot rows. */
    protected static List<TextView> slots(ListView list) {
        List<TextView> slots = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            addSlots(list.getAdapter().getView(row, null, list), slots);
        }
        return slots;
    }

    protected static void addSlots(View row, List<TextView> slots) {
        for (int id : new int[]{R.id.tv_child_one, R.id.tv_child_two, R.id.tv_child_three}) {
            TextView slot = (TextView) row.findViewById(id);
            if (slot.getVisibility() == View.VISIBLE) {
                slots.add(slot);
            }
        }
    }

    protected static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    protected static TextView slotOf(List<TextView> slots, String text) {
        return slots.get(texts(slots).indexOf(text));
    }

    /** Picks an option of the dialog that shows last (the long-press menu, the colour grid). */
    protected static void chooseInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle();
        RecyclerView options = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        tap(options.findViewHolderForAdapterPosition(position).itemView);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, then lets what it posted run. */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }
}
