/*
 * Drives the settings screen's two sound switches under Robolectric and checks what each one
 * starts. The hourly-chime test turns the JVM default time zone into a clock it controls, so that
 * local time sits a few seconds before noon. It then delivers the scheduled alarm and a
 * time-change broadcast, and reads the last chime slot and the next alarm to confirm each hour
 * played once and the next was planned. The music test reads the background player through
 * reflection while a note recording briefly takes over audio. The @After step puts the original
 * zone back for later tests.
 */
package com.ixrenia.notebook.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.ixrenia.notebook.R;
import com.ixrenia.notebook.TestHost;
import com.ixrenia.notebook.activity.CommonSettingActivity;
import com.ixrenia.notebook.audio.NoteAudioPlayer;
import com.ixrenia.notebook.audio.NoteAudioSpans;
import com.ixrenia.notebook.service.BackgroundMusicManager;
import com.ixrenia.notebook.util.CommonSettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Sounds the settings screen switches on: the hourly chime (system alarm) and the background music. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private Application app;
    /**
     * Captured when the test instance is created, before any test has moved the clock, so
     * restoreClock can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() {
        TestHost.server();
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        app = RuntimeEnvironment.getApplication();
        TestHost.signIn("sound_user");
    }

    @After
    public void restoreClock() {
        // setLocalClock changes the process-wide default zone, so without this the shifted clock
        // would leak into every later test in the JVM.
        TimeZone.setDefault(zone);
    }

    /** Sound files the app keeps after its first download, so nothing is fetched from outside. */
    private void cached(File file) throws IOException {
        // Parent folders are created first, because FileOutputStream fails if the directory is
        // absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes are enough to make the file exist and be non-empty.
            out.write(new byte[]{1, 2, 3});
        }
    }

    private ShadowAlarmManager.ScheduledAlarm chimeAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only the earliest pending alarm is returned, which the chime test treats as the chime's
        // own alarm.
        return alarms.peekNextScheduledAlarm();
    }

    /** The user's clock (time zone) set so that the local time now is hour:minute:second. */
    private static void setLocalClock(int hour, int minute, int second) {
        long day = 86_400_000L;
        // The offset is target time of day minus current UTC time of day, kept in 0..day. Example:
        // UTC time of day 10:00:00.300 with target 11:59:57 gives 43,197,000 − 36,000,300 =
        // 7,196,700 ms.
        long offset = Math.floorMod(((hour * 60L + minute) * 60 + second) * 1000 - System.currentTimeMillis() % day, day);
        // Whole seconds only, so the example offset becomes 7,196,000 and local time lands up to
        // one second before the target, never past it.
        offset -= offset % 1000;
        // Offsets over half a day are turned negative to stay within ±12 h, e.g. 20 h becomes −4
        // h. A day in ms fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    private static String slotOf(long time) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        // Formats yyyyMMddHH in the default zone, so substring(8) is the two-digit local hour.
        // MONTH is zero-based, hence the +1.
        return String.format(Locale.US, "%04d%02d%02d%02d", at.get(Calendar.YEAR),
                at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY));
    }

    private static void waitForChime(String slot) throws InterruptedException {
        // Polls up to 100 rounds, each running 100 ms of queued work plus a 50 ms real pause. The
        // final assert shows the slot actually reached if it never matched.
        for (int i = 0; i < 100 && !slot.equals(CommonSettingManager.getInstance().getLastChimeSlotId()); i++) {
            TestHost.idle(100);
            Thread.sleep(50);
        }
        assertEquals(slot, CommonSettingManager.getInstance().getLastChimeSlotId());
    }

    @Test
    public void hourlyChimeSwitchSchedulesTheAlarmThatPlaysAndSurvivesATimeChange() throws Exception {
        for (int hour = 6; hour <= 23; hour++) {
            cached(new File(app.getExternalFilesDir("chime"), "chime_hour_" + hour + ".m4a"));
        }
        CommonSettingManager.getInstance().setHourlyChimeHomeReady(true);
        ActivityController<CommonSettingActivity> screen = Robolectric.buildActivity(CommonSettingActivity.class).setup();
        // The clock is set after the screen is built but before the click, so the alarm planned by
        // the switch is for the coming 12:00.
        setLocalClock(11, 59, 57);
        screen.get().findViewById(R.id.bt_hourly_chime).performClick();
        assertTrue(CommonSettingManager.getInstance().isHourlyChimeEnabled());
        // The user leaves the app; the chime comes while it is in the background.
        screen.pause().stop().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = chimeAlarm();
        // The slot's hour, not the exact time, is compared, because the trigger time depends on
        // the real clock.
        assertEquals("12", slotOf(alarm.triggerAtTime).substring(8));
        // A baseline count, so the later check needs a new usage report rather than any earlier
        // one.
        int reported = TestHost.server().reports.events("reportHourlyChimeUsage").size();

        // Noon comes: the system delivers the alarm to the receiver (the app's in-process timer may
        // get there first); the chime plays once and 13:00 is planned.
        while (System.currentTimeMillis() < alarm.triggerAtTime) {
            // Real time has to pass, since the zone only shifts the clock and cannot advance it;
            // this waits about three seconds.
            Thread.sleep(50);
        }
        // Fires the alarm's PendingIntent the way the system would.
        alarm.operation.send();
        waitForChime(slotOf(alarm.triggerAtTime));
        assertEquals("13", slotOf(chimeAlarm().triggerAtTime).substring(8));
        for (int i = 0; i < 50 && TestHost.server().reports.events("reportHourlyChimeUsage").size() <= reported; i++) {
            TestHost.idle(100);
            Thread.sleep(50);
        }
        assertTrue(TestHost.server().reports.events("reportHourlyChimeUsage").size() > reported);

        // The clock is moved to just after 15:00: the time-change broadcast plays 15:00 and plans 16:00.
        setLocalClock(15, 0, 5);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The slot is taken from the current local time, which is now the 15:00 hour.
        waitForChime(slotOf(System.currentTimeMillis()));
        assertEquals("16", slotOf(chimeAlarm().triggerAtTime).substring(8));
    }

    private static MediaPlayer musicPlayer() throws Exception {
        java.lang.reflect.Field field = BackgroundMusicManager.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        // The player is read from the singleton's private field and may be null once music is off,
        // which the last assertion allows for.
        return (MediaPlayer) field.get(BackgroundMusicManager.getInstance());
    }

    @Test
    public void backgroundMusicSwitchPlaysItAndNotePlaybackPausesIt() throws Exception {
        cached(new File(app.getExternalFilesDir("music"), "bg_music.m4a"));
        // Forced off first, so the click below turns music on whatever an earlier run stored.
        CommonSettingManager.getInstance().setBackgroundMusicOpen(false);
        CommonSettingActivity settings = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        settings.findViewById(R.id.bt_background_music).performClick();
        // Runs six seconds of queued work so the player has time to prepare and start.
        TestHost.idle(6000);
        assertTrue(musicPlayer().isPlaying());

        // A note's recording plays: the music pauses, and comes back when the recording ends.
        NoteAudioPlayer notePlayer = new NoteAudioPlayer(app);
        notePlayer.togglePlayback(new NoteAudioSpans.AudioRecord2("rec1", "1700000000000", "audio_file/rec1.m4a",
                TestHost.server().fileUrl("audio_file/rec1.m4a"), 1000, false));
        TestHost.idle(200);
        assertTrue(notePlayer.isPlaying());
        assertFalse(musicPlayer().isPlaying());
        // Waits up to 50 rounds of 100 ms for the one-second recording to finish.
        for (int i = 0; i < 50 && notePlayer.isPlaying(); i++) {
            TestHost.idle(100);
        }
        assertFalse(notePlayer.isPlaying());
        assertTrue(musicPlayer().isPlaying());

        // Switched off, the music stops.
        settings.findViewById(R.id.bt_background_music).performClick();
        assertTrue(musicPlayer() == null || !musicPlayer().isPlaying());
    }
}
