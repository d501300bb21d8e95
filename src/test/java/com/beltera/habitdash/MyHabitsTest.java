/*
 * Drives the My Habits tab and the archive screen through their views, using the helpers from
 * MainActivityTest and NewHabitActivityTest. The tests edit a habit, archive one through the
 * confirmation dialog, and restore or delete archived habits. After each step they check the
 * database through the DAOs and the alarm work through WorkManager. Results from started
 * activities and dialogs are passed on by hand with Robolectric shadows, and asynchronous updates
 * are awaited with idleUntil.
 */
package com.beltera.habitdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import com.beltera.habitdash.model.AlarmModel;
import com.beltera.habitdash.model.HabitModel;
import com.beltera.habitdash.model.HabitWithAlarmsModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/** My Habits and the archive. */
@RunWith(RobolectricTestRunner.class)
public class MyHabitsTest extends TestSupport {

    /**
     * Selecting the search item in the bottom bar shows My Habits. The idle() call runs the
     * fragment switch, and then the test waits until the list is visible.
     */
    private static RecyclerView openMyHabits(MainActivity activity) {
        BottomNavigationView bottomNavigation = activity.findViewById(R.id.bottomNavigationView);
        bottomNavigation.setSelectedItemId(R.id.home_bottom_navigation_search);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.my_habits_list_content);
        idleUntil("My Habits", () -> list.getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * The position is the index among the child views laid out on screen, not the adapter
     * position.
     */
    private static String title(RecyclerView list, int position, int titleId) {
        return ((TextView) list.getChildAt(position).findViewById(titleId)).getText().toString();
    }

    /**
     * Presses the positive button of the most recently shown dialog, which confirms the pending
     * action.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Saves the habit and then disables it in the database, so it appears in the archive instead
     * of My Habits.
     */
    private static HabitModel disabledHabit(String title) {
        HabitModel habit = saveHabit(title, alarm("07:00", 0, Calendar.MONDAY, Calendar.THURSDAY));
        inBackground(() -> {
            db().getHabitDao().disable(habit.getId());
            return null;
        });
        return habit;
    }

    @Test
    public void editFromMyHabitsLoadsEveryAlarmAndUpdatesTheCard() {
        // This alarm is switched off, yet the card and the editor should still list it.
        AlarmModel off = alarm("21:00", 1, Calendar.SUNDAY);
        off.setActive(false);
        HabitModel habit = saveHabit("Read", alarm("07:00", 0, Calendar.MONDAY), off);
        String workName = "alarm_" + habit.getId() + "_0";
        // Waits until the alarm's work is scheduled and records its id. A later change of id shows
        // that the alarm was scheduled again.
        idleUntil("alarm work", () -> NewHabitActivityTest.alarmWork(workName).size() == 1);
        String workBefore = NewHabitActivityTest.alarmWork(workName).get(0).getId().toString();

        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            RecyclerView cards = openMyHabits(main.get());
            // Tapping the fixed part of the card expands it to show the list of alarms.
            cards.getChildAt(0).findViewById(R.id.content_habit_card_fixed_content).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView cardAlarms = cards.getChildAt(0).findViewById(R.id.content_habit_card_alarm_list);
            assertEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.content_habit_card_expandable_content).getVisibility());
            assertEquals(2, cardAlarms.getAdapter().getItemCount());

            cards.getChildAt(0).findViewById(R.id.content_habit_card_edit_button).performClick();
            // The editor was started for a result. The test captures that intent, builds the
            // editor from it, and later sends the editor's result back to the main activity.
            ShadowActivity.IntentForResult edit = shadowOf(main.get()).getNextStartedActivityForResult();
            NewHabitActivity editor = Robolectric.buildActivity(NewHabitActivity.class, edit.intent).setup().get();
            // The save button appears once the habit has loaded into the editor.
            idleUntil("habit loaded", () -> editor.findViewById(R.id.new_habit_fab).getVisibility() == View.VISIBLE);
            assertEquals("Read", ((TextView) editor.findViewById(R.id.new_habit_title)).getText().toString());
            RecyclerView rows = editor.findViewById(R.id.new_habit_alarm_list);
            assertEquals(2, rows.getAdapter().getItemCount());

            NewHabitActivityTest.type(editor, R.id.new_habit_title, "Read more");
            // The row order isn't relied on. If row 0's switch is on, the inactive alarm is row 1;
            // otherwise it is row 0.
            int inactive = ((CompoundButton) NewHabitActivityTest.alarmRow(editor, 0).findViewById(R.id.content_habit_card_status_switch)).isChecked() ? 1 : 0;
            // Only the inactive alarm is removed, which leaves the 07:00 alarm.
            NewHabitActivityTest.alarmRow(editor, inactive).findViewById(R.id.content_habit_card_delete_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            editor.findViewById(R.id.new_habit_fab).performClick();
            // Saving runs in the background, so the test waits until the stored habit has a single
            // alarm.
            idleUntil("alarms replaced", () -> allHabits().get(0).getAlarmList().size() == 1);

            // The editor's result intent is passed on to the main activity by hand so that the
            // card refreshes.
            shadowOf(main.get()).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Read more", title(cards, 0, R.id.content_habit_card_title));
            HabitWithAlarmsModel stored = allHabits().get(0);
            assertEquals("Read more", stored.getHabitModel().getTitle());
            assertEquals("07:00", stored.getAlarmList().get(0).getHour());
            // A newly enqueued work item with a different id under the same name shows that the
            // alarm was rescheduled after the edit.
            idleUntil("new alarm work", () -> NewHabitActivityTest.alarmWork(workName).stream()
                    .anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED && !w.getId().toString().equals(workBefore)));
        }
    }

    @Test
    public void archiveThroughTheDialogDisablesTheHabitAndRemovesTheCard() throws Exception {
        HabitModel habit = saveHabit("Floss", alarm("22:00", 0, Calendar.TUESDAY));
        saveHabit("Walk");
        String workName = "alarm_" + habit.getId() + "_0";
        idleUntil("alarm work", () -> NewHabitActivityTest.alarmWork(workName).size() == 1);

        try (ActivityController<MainActivity> main = MainActivityTest.startMain()) {
            RecyclerView cards = openMyHabits(main.get());
            assertEquals("Floss", title(cards, 0, R.id.content_habit_card_title));
            // The delete button only opens a confirmation; archiving happens after confirmDialog.
            cards.getChildAt(0).findViewById(R.id.content_habit_card_delete_button).performClick();
            confirmDialog();
            // The card list shrinks to the one remaining habit.
            idleUntil("card removed", () -> cards.getAdapter().getItemCount() == 1);
            // Idling lets the list lay out again, so child 0 is now the remaining card.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Walk", title(cards, 0, R.id.content_habit_card_title));
            // Archiving keeps the habit in the database but marks it inactive.
            assertFalse(inBackground(() -> db().getHabitAndAlarmsDao().getHabitWithAlarms(habit.getId())).getHabitModel().isActive());
            // Every work item under the archived alarm's name must end up cancelled.
            idleUntil("alarm work cancelled", () -> NewHabitActivityTest.alarmWork(workName).stream()
                    .allMatch(w -> w.getState() == WorkInfo.State.CANCELLED));

            shadowOf(main.get()).clickMenuItem(R.id.my_habits_menu_archive);
            Intent archive = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(ArchivedHabitsActivity.class.getName(), archive.getComponent().getClassName());
        }
    }

    @Test
    public void archiveRestoresAndDeletes() {
        HabitModel restored = disabledHabit("Guitar");
        HabitModel deleted = disabledHabit("Piano");
        saveHabit("Active one");
        // Only the two disabled habits should be listed; the active one is not.
        ArchivedHabitsActivity activity = Robolectric.buildActivity(ArchivedHabitsActivity.class).setup().get();
        RecyclerView cards = activity.findViewById(R.id.archived_habits_list_content);
        // Both cards must be laid out, not just counted by the adapter, because the test reads
        // child views.
        idleUntil("archive", () -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() == 2);
        assertEquals("Guitar", title(cards, 0, R.id.content_archived_habit_card_title));

        cards.getChildAt(0).findViewById(R.id.content_archived_habit_card_restore_button).performClick();
        idleUntil("restored", () -> cards.getAdapter().getItemCount() == 1);
        // Restoring makes the habit active again and enqueues its alarm work again.
        assertTrue(inBackground(() -> db().getHabitAndAlarmsDao().getHabitWithAlarms(restored.getId())).getHabitModel().isActive());
        idleUntil("alarm work", () -> NewHabitActivityTest.alarmWork("alarm_" + restored.getId() + "_0").stream()
                .anyMatch(w -> w.getState() == WorkInfo.State.ENQUEUED));

        // Idling re-lays the list so the remaining card, Piano, is child 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Piano", title(cards, 0, R.id.content_archived_habit_card_title));
        cards.getChildAt(0).findViewById(R.id.content_archived_habit_card_delete_button).performClick();
        // Deleting also needs the dialog confirmed; it removes the habit, unlike archiving, which
        // only disables it.
        confirmDialog();
        idleUntil("deleted", () -> cards.getAdapter().getItemCount() == 0);
        assertNull(inBackground(() -> db().getHabitAndAlarmsDao().getHabitWithAlarms(deleted.getId())));
        // The restored habit and the active one are the two left.
        assertEquals(2, allHabits().size());
    }
}
