/*
 * Drives NewHabitActivity under Robolectric, from the main screen's button through the time picker
 * and the alarm rows to what ends up in the database, in WorkManager and on the Today list. The
 * static helpers are shared with other test classes: alarmWork reads one unique work chain, type
 * fills a field, confirmTimePicker closes the picker dialog and alarmRow returns a bound alarm
 * row. Each UI step is followed by idling the main looper, and stored results are awaited with
 * idleUntil because saving finishes off the main thread.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.timepicker.MaterialTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

/** Creating a habit and editing its alarm rows in NewHabitActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewHabitActivityTest extends TestSupport {

    /**
     * Blocks on the ListenableFuture for the work infos queued under this unique name, and turns
     * an interrupted or failed lookup into an AssertionError so callers need no throws clause. An
     * empty list means nothing was ever enqueued under the name.
     */
    static List<WorkInfo> alarmWork(String workName) {
        try {
            return WorkManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(workName).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Confirms the open time picker, at the given time if one is given, typed in its keyboard mode. */
    static void confirmTimePicker(Activity activity, String hour, String minute) {
        // The click that opened the picker only queued the fragment transaction, so the looper is
        // idled before the fragment is looked up by its "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialTimePicker picker = (MaterialTimePicker) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        Dialog dialog = picker.requireDialog();
        // A null hour keeps the picker's preset time. Otherwise the mode button switches to
        // keyboard input, and a second idle lets the text fields appear before they are filled.
        if (hour != null) {
            dialog.findViewById(R.id.material_timepicker_mode_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The hour and minute inputs are containers, so editText finds the EditText inside
            // each one. For example, hour "7" and minute "5" show as "07:05" in the row.
            editText(dialog.findViewById(R.id.material_hour_text_input)).setText(hour);
            editText(dialog.findViewById(R.id.material_minute_text_input)).setText(minute);
        }
        // Idling after OK runs the positive-button listener, so the activity has applied the time
        // before the caller asserts.
        dialog.findViewById(R.id.material_timepicker_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first EditText at or below view, or null when there is
     * none. A view that is not a ViewGroup skips the loop at once.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A holder exists only for a row that is laid out, so callers idle the looper after changing
     * the list. For a position that is not bound, the lookup gives null.
     */
    static View alarmRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.new_habit_alarm_list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void newHabitFromTheFabIsSavedScheduledAndShownOnToday() {
        // The new screen is started from the intent that the FAB click recorded, so it gets
        // whatever extras MainActivity passes.
        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            main.get().findViewById(R.id.fab).performClick();
            Intent newHabitIntent = shadowOf(main.get()).getNextStartedActivity();

            ActivityController<NewHabitActivity> controller = Robolectric.buildActivity(NewHabitActivity.class, newHabitIntent).setup();
            NewHabitActivity activity = controller.get();
            type(activity, R.id.new_habit_title, "Drink water");
            type(activity, R.id.new_habit_description, "Two glasses");
            // Tapping the empty-alarm placeholder opens the picker. Confirming its preset time
            // adds one alarm, which hides the placeholder.
            activity.findViewById(R.id.new_habit_no_alarm_layout).performClick();
            confirmTimePicker(activity, null, null);
            assertEquals(View.GONE, activity.findViewById(R.id.new_habit_no_alarm_layout).getVisibility());
            activity.findViewById(R.id.new_habit_fab).performClick();

            assertTrue(activity.isFinishing());
            // The saved habit comes back in the result under HABIT_POSITION_PARAM as a serialized
            // HabitWithAlarmsModel.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent reply = shadowOf(activity).getResultIntent();
            HabitWithAlarmsModel returned = (HabitWithAlarmsModel) reply.getSerializableExtra(NewHabitActivity.HABIT_POSITION_PARAM);
            assertEquals("Drink water", returned.getHabitModel().getTitle());
            idleUntil("habit stored", () -> allHabits().size() == 1 && allHabits().get(0).getAlarmList().size() == 1);

            HabitWithAlarmsModel stored = allHabits().get(0);
            assertEquals("Two glasses", stored.getHabitModel().getDescription());
            AlarmModel alarm = stored.getAlarmList().get(0);
            // A new alarm is active only on the current weekday, stored as its Calendar number, so
            // on a Tuesday activeDays is "3".
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            assertEquals(String.valueOf(today), alarm.getActiveDays());
            assertTrue(alarm.isActive() && alarm.isAutoCancel() && !alarm.isOngoing());
            idleUntil("alarm work", () -> alarmWork(alarm.getWorkName()).size() == 1);
            assertEquals(WorkInfo.State.ENQUEUED, alarmWork(alarm.getWorkName()).get(0).getState());

            // Handing the reply back to MainActivity plays the return from the screen, after which
            // the Today list must show the new card.
            shadowOf(main.get()).receiveResult(newHabitIntent, Activity.RESULT_OK, reply);
            RecyclerView todayList = MainActivityTest.todayList(main.get());
            idleUntil("habit on Today", () -> todayList.getChildCount() == 1);
            TextView title = todayList.getChildAt(0).findViewById(R.id.content_habit_today_card_title);
            assertEquals("Drink water", title.getText().toString());
        }
    }

    @Test
    public void emptyTitleStillSaves() {
        // Saving with no title and no alarm still stores one habit, with an empty title and an
        // empty alarm list.
        NewHabitActivity activity = Robolectric.buildActivity(NewHabitActivity.class).setup().get();
        activity.findViewById(R.id.new_habit_fab).performClick();
        idleUntil("habit stored", () -> allHabits().size() == 1);
        assertEquals("", allHabits().get(0).getHabitModel().getTitle());
        assertTrue(allHabits().get(0).getAlarmList().isEmpty());
    }

    @Test
    public void whatIsSavedIsWhatTheAlarmRowsShow() {
        NewHabitActivity activity = Robolectric.buildActivity(NewHabitActivity.class).setup().get();
        type(activity, R.id.new_habit_title, "Stretch");
        MaterialToolbar toolbar = activity.findViewById(R.id.new_habit_toolbar);
        // Three alarms are added from the toolbar action, each at the picker's preset time, so row
        // 1 has a row on each side.
        for (int i = 0; i < 3; i++) {
            toolbar.getMenu().performIdentifierAction(R.id.new_habit_bottom_navigation_new_alarm, 0);
            confirmTimePicker(activity, null, null);
        }
        shadowOf(Looper.getMainLooper()).idle();

        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Tapping Monday toggles it, so the stored value is the opposite of its start. On a Monday
        // it starts on and ends off.
        boolean mondayWasOn = today == Calendar.MONDAY;
        View row = alarmRow(activity, 1);
        row.findViewById(R.id.content_habit_card_mon).performClick();
        row.findViewById(R.id.content_alarm_view_hour).performClick();
        confirmTimePicker(activity, "7", "5");
        assertEquals("07:05", ((TextView) row.findViewById(R.id.content_alarm_view_hour)).getText().toString());
        ((CheckBox) row.findViewById(R.id.content_habit_card_ongoing)).performClick();
        ((CheckBox) row.findViewById(R.id.content_habit_card_auto_cancel)).performClick();
        ((CompoundButton) row.findViewById(R.id.content_habit_card_status_switch)).performClick();
        // Deleting the first row moves the edited alarm's row holder on to the untouched one.
        alarmRow(activity, 0).findViewById(R.id.content_habit_card_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.new_habit_fab).performClick();

        idleUntil("habit stored", () -> allHabits().size() == 1 && allHabits().get(0).getAlarmList().size() == 2);
        // The alarm is picked by its time rather than its position, so the test does not depend on
        // stored order. The three clicks flipped the defaults seen in the first test (not ongoing,
        // auto-cancel, active).
        AlarmModel alarm = allHabits().get(0).getAlarmList().stream().filter(a -> a.getHour().equals("07:05")).findFirst().get();
        assertEquals("07:05", alarm.getHour());
        assertEquals(!mondayWasOn, alarm.isMonday());
        assertTrue(alarm.isOngoing());
        assertFalse(alarm.isAutoCancel());
        assertFalse(alarm.isActive());
        // An inactive alarm is stored but gets no work.
        assertTrue(alarmWork(alarm.getWorkName()).isEmpty());
    }
}
