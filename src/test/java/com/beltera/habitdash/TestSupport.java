package com.beltera.habitdash;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.beltera.habitdash.database.HabitsDatabase;
import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.beltera.habitdash.service.impl.DefaultHabitService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's start as Android does it, waiting for the app's background
 * work, reading the database off the main thread, pictures of views, and a fresh database and
 * WorkManager for every test (both are process singletons, which outlive Robolectric's
 * application between tests).
 */
public abstract class TestSupport {

    /**
     * Android creates the content providers of the manifest when the app's process starts, and
     * androidx.startup's provider starts WorkManager; Robolectric creates them only when first
     * resolved, so this does what Android does.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void createManifestProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : packageInfo.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    @After
    public void resetSingletons() throws Exception {
        Field database = HabitsDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        HabitsDatabase habitsDatabase = (HabitsDatabase) database.get(null);
        if (habitsDatabase != null) {
            habitsDatabase.close();
        }
        database.set(null, null);
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            clearStatic(WorkManagerImpl.class, name);
        }
        // androidx.startup remembers what it initialized, and would not start WorkManager again.
        clearStatic(AppInitializer.class, "sInstance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    /** Room refuses the main thread, which is the test's. */
    public static <T> T inBackground(Callable<T> call) {
        try {
            return BACKGROUND.submit(call).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static HabitsDatabase db() {
        return HabitsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    public static List<HabitWithAlarmsModel> allHabits() {
        return inBackground(() -> db().getHabitAndAlarmsDao().getAllHabitsWithAlarms());
    }

    /** Saves a habit as NewHabitActivity does, through the service, and waits until it is stored. */
    public static HabitModel saveHabit(String title, AlarmModel... alarms) {
        HabitModel habit = new HabitModel();
        habit.setTitle(title);
        habit.setDescription(title + " every day");
        int before = allHabits().size();
        new DefaultHabitService(RuntimeEnvironment.getApplication(), null).addNewHabitAndAlarms(habit, Arrays.asList(alarms));
        idleUntil("habit saved", () -> allHabits().size() > before
                && allHabits().get(before).getAlarmList().size() == alarms.length);
        return allHabits().get(before).getHabitModel();
    }

    /** An alarm as NewHabitActivity's time picker makes it, active on the given weekdays (Calendar numbers). */
    public static AlarmModel alarm(String hour, int position, Integer... days) {
        List<Integer> on = Arrays.asList(days);
        return new AlarmModel(hour, on.contains(Calendar.MONDAY), on.contains(Calendar.TUESDAY),
                on.contains(Calendar.WEDNESDAY), on.contains(Calendar.THURSDAY),
                on.contains(Calendar.FRIDAY), on.contains(Calendar.SATURDAY),
                on.contains(Calendar.SUNDAY), position, false, 0L, true, false, true, 7);
    }

    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void savePng(Bitmap bitmap, String name) {
        File out = new File(System.getProperty("user.dir"), "target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.out.println("PNG " + out);
    }
}
