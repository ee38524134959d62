/*
 * Collects usage statistics for the relax features in static fields of one shared object and sends
 * them as analytics events. Each event is a one-entry map of a key to a string value, plus an
 * event name. The record methods and setters only change this state: recordMusicPlay, playMedia,
 * stopMedia, recordSelectCity, recordSelectPosition, recordCustomAudioRank, setPlayPageStartTime
 * and updateDuration. The report methods turn that state into strings, send it through report, and
 * then reset the counters and maps they sent. Because the state is static, values carry across
 * screens until a report clears them.
 */
package com.coloros.basic.utils;

import android.content.Context;
import android.text.TextUtils;

import kotlin.collections.ArraysKt;
import kotlin.collections.IntIterator;
import kotlin.text.StringsKt;

import com.coloros.basic.result.RankStats;
import com.garberex.appcompat.util.OsVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 统计工具
 */
public final class RelaxStatistics {
    public static final RelaxStatistics instance = new RelaxStatistics();
    /**
     * Counters that callers fill through the setters; each report method sends the current value
     * as a decimal string and then resets it to 0.
     */
    private static int startBreathTimes;
    private static int customTimes;

    private static int undoneBreathTimes;

    /**
     * -1 marks that the OS version code has not been read yet; report reads it once and reuses it
     * afterwards.
     */
    private static int apiLevel = -1;

    /**
     * Keyed by track name: musicPlayTimes counts plays and musicDurations accumulates listening
     * milliseconds. Both keep insertion order, but they are copied into HashMaps when reported.
     */
    private static Map<String, Integer> musicPlayTimes = new LinkedHashMap();
    private static Map<String, DurationInfo> musicDurations = new LinkedHashMap();
    /**
     * Foreground and background time in milliseconds, settled by updateDuration; a start time of 0
     * means that clock has never been started.
     */
    private static DurationInfo foregroundDuration = new DurationInfo(0, 0, 0);
    private static DurationInfo backgroundDuration = new DurationInfo(0, 0, 0);
    /**
     * Keyed by play page name, whether output went to "headset" or "speaker"; the last call for a
     * name wins.
     */
    private static Map<String, String> deviceInfo = new LinkedHashMap();

    private static Map<String, Integer> selectCityTimes = new LinkedHashMap();

    private static Map<String, Integer> selectPositionTimes = new LinkedHashMap();

    private static Map<String, RankStats> customAudioRanks = new LinkedHashMap();

    private RelaxStatistics() {
    }

    /**
     * Wraps one key and value in a map, so every event sent through here carries exactly one
     * entry.
     */
    private void reportEvent(Context context, String key, String value, String event) {
        Map hashMap = new HashMap(1);
        hashMap.put(key, value);
        report(context, hashMap, event);
    }

    private void report(Context context, Map<String, String> map, String event) {
        // 根据版本选择上报接口
        if (apiLevel == -1) {
            apiLevel = OsVersion.getVersionCode();
        }
        // Version code 22 and above takes the first sender and anything lower the second; both get
        // the same event name and map.
        if (apiLevel >= 22) {
            com.oplus.d.c_2.a(context, "APP_ID", event, map);
        } else {
            com.d.a.a_2.a(context, "APP_ID", event, map);
        }
    }

    public final int getStartBreathTimes() {
        return startBreathTimes;
    }

    public final void setStartBreathTimes(int times) {
        startBreathTimes = times;
    }

    private void reportStartBreathTimes(Context context) {
        reportEvent(context, "relax_key_start_breath_times", String.valueOf(startBreathTimes), "relax_event_start_breath_times");
        startBreathTimes = 0;
    }

    public final int getUndoneBreathTimes() {
        return undoneBreathTimes;
    }

    public final void setUndoneBreathTimes(int times) {
        undoneBreathTimes = times;
    }

    private void reportUndoneBreathTimes(Context context) {
        reportEvent(context, "relax_key_undone_breath_times", String.valueOf(undoneBreathTimes), "relax_event_undone_breath_times");
        undoneBreathTimes = 0;
    }

    public final int getCustomizeClickCount() {
        return customTimes;
    }

    public final void setCustomizeClickCount(int times) {
        customTimes = times;
    }

    private void reportCustomTimes(Context context) {
        reportEvent(context, "relax_key_enter_custom_times", String.valueOf(customTimes), "relax_event_enter_custom_times");
        customTimes = 0;
    }

    private final void reportMusicPlayTimes(Context context) {
        Map hashMap = new HashMap();
        for (Entry entry : musicPlayTimes.entrySet()) {
            hashMap.put(entry.getKey(), String.valueOf(((Number) entry.getValue()).intValue()));
        }
        // The map's toString is the value sent, e.g. {Rain=3, Forest=1}. With no plays the string
        // "{}" is still sent, and the counts are cleared afterwards.
        String map = hashMap.toString();
        reportEvent(context, "relax_key_music_play_times", map, "relax_event_music_play_times");
        musicPlayTimes.clear();
    }

    private void reportMusicDuration(Context context) {
        Map hashMap = new HashMap();
        for (Entry entry : musicDurations.entrySet()) {
            // Stored milliseconds become whole seconds before formatting, so 125400 ms is sent as
            // "02:05".
            hashMap.put(entry.getKey(), TimeFormatter.instance.formatDuration((int) ((DurationInfo) entry.getValue()).getDuration() / 1000));
        }
        String map = hashMap.toString();


        reportEvent(context, "relax_key_music_play_duration", map, "relax_event_music_play_duration");
        musicDurations.clear();
    }

    /**
     * Sends the running foreground total as mm:ss or hh:mm:ss. Nothing here resets it, so each
     * later report includes earlier time as well; the background report below works the same way.
     */
    private void reportForegroundDuration(Context context) {
        reportEvent(context, "relax_key_foreground_duration", TimeFormatter.instance.formatDuration((int) foregroundDuration.getDuration() / 1000), "relax_event_foreground_duration");
    }

    private final void reportBackgroundDuration(Context context) {
        reportEvent(context, "relax_key_background_duration",
                TimeFormatter.instance.formatDuration((int) backgroundDuration.getDuration() / 1000), "relax_event_background_duration");
    }

    /**
     * Reports the background time so far and the breathing practice time the screen passes in.
     */
    public final void reportBackgroundDuration(Context context, int breathDuration) {
        reportBackgroundDuration(context);
        reportBreathDuration(context, breathDuration);
    }

    public final void reportDeviceInfo(Context context) {
        if (!deviceInfo.isEmpty()) {
            reportEvent(context, "relax_key_device_info", deviceInfo.toString(), "relax_event_device_info");
            deviceInfo.clear();
        }
    }

    /**
     * The call order fixes the order of the events. Each counter and music map is sent even when
     * zero or empty; only device info is skipped when empty. Select city, select position, custom
     * audio and breath duration have their own report methods and are not part of this pass.
     */
    public final void reportAll(Context context) {
        reportStartBreathTimes(context);
        reportUndoneBreathTimes(context);
        reportCustomTimes(context);

        reportMusicPlayTimes(context);
        reportMusicDuration(context);
        reportForegroundDuration(context);
        reportBackgroundDuration(context);
        reportDeviceInfo(context);

    }

    /**
     * which picks the event: 0 is listen, 1 calm and 2 discover; any other value sends nothing.
     */
    private void reportEnterItem(Context context, int which, int times) {
        String event;
        String key;
        String valueFor;
        if (which != 0) {
            if (which != 1) {
                if (which != 2) {
                    return;
                }
                valueFor = String.valueOf(times);
                key = "relax_value_enter_item_discover_times";
                event = "relax_event_enter_item_discover_times";
            } else {
                valueFor = String.valueOf(times);
                key = "relax_value_enter_item_calm_times";
                event = "relax_event_enter_item_calm_times";
            }
        } else {
            valueFor = String.valueOf(times);
            key = "relax_value_enter_item_listen_times";
            event = "relax_event_enter_item_listen_times";
        }
        reportEvent(context, key, valueFor, event);
    }

    /**
     * The array position is the item kind, so {4, 0, 2} sends listen 4, calm 0 and discover 2;
     * entries past index 2 send nothing.
     */
    public final void reportEnterItems(Context context, Integer[] enterItems) {
        Iterator iterator = ((Iterable) ArraysKt.getIndices(enterItems)).iterator();
        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            instance.reportEnterItem(context, index, enterItems[index].intValue());
        }
    }

    /**
     * which picks the game: 0 is balloon, 1 breath, 2 fluid and 3 coin; other values send nothing.
     */
    private void reportGameEnter(Context context, int which, int times) {
        String event;
        String key;
        String valueFor;
        if (which != 0) {
            if (which != 1) {
                if (which != 2) {
                    if (which != 3) {
                        return;
                    }
                    valueFor = String.valueOf(times);
                    key = "relax_value_enter_game_coin_times";
                    event = "relax_event_enter_game_coin";
                } else {
                    valueFor = String.valueOf(times);
                    key = "relax_value_enter_game_fluid_times";
                    event = "relax_event_enter_game_fluid";
                }
            } else {
                valueFor = String.valueOf(times);
                key = "relax_value_enter_game_breath_times";
                event = "relax_event_enter_game_breath";
            }
        } else {
            valueFor = String.valueOf(times);
            key = "relax_value_enter_game_balloon_times";
            event = "relax_event_enter_game_balloon";
        }
        reportEvent(context, key, valueFor, event);
    }

    /**
     * As in reportEnterItems, each index names a game, so enterGames must follow the 0 to 3 order
     * used by reportGameEnter.
     */
    public final void reportGameEnters(Context context, Integer[] enterGames) {
        Iterator iterator = ((Iterable) ArraysKt.getIndices(enterGames)).iterator();
        while (iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            instance.reportGameEnter(context, index, enterGames[index].intValue());
        }
    }

    /**
     * A first play stores 1, and each later play of the same name adds 1 until
     * reportMusicPlayTimes clears the map.
     */
    public final void recordMusicPlay(String name) {
        Integer num = musicPlayTimes.get(name);
        if (num != null) {
            musicPlayTimes.replace(name, Integer.valueOf(num.intValue() + 1));
        } else {
            musicPlayTimes.put(name, Integer.valueOf(1));
        }
    }

    /**
     * Starts or restarts the play clock for a track and keeps its accumulated duration; a new name
     * gets an entry with duration 0. The stored entry is replaced by a copy rather than changed in
     * place.
     */
    public final void playMedia(String name) {
        long currentTimeMillis = System.currentTimeMillis();
        DurationInfo musicDurationInfo = musicDurations.get(name);
        if (musicDurationInfo != null) {
            musicDurationInfo = musicDurationInfo.copy(musicDurationInfo);
        } else {
            musicDurationInfo = null;
        }

        if (musicDurationInfo != null) {
            musicDurationInfo.setStartTime(currentTimeMillis);
            musicDurations.replace(name, musicDurationInfo);
            return;
        }
        musicDurations.put(name, new DurationInfo(currentTimeMillis, 0, 0));
    }

    /**
     * Adds the time since the last playMedia to the track's total: start 10000, stop 13500 and a
     * prior total of 2000 give 5500. A null name, or a name never started, is ignored. A stop at
     * or before the start time only records the end time.
     */
    public final void stopMedia(String name) {
        if (name != null) {
            long currentTimeMillis = System.currentTimeMillis();
            DurationInfo musicDurationInfo = musicDurations.get(name);

            if (musicDurationInfo != null) {
                musicDurationInfo = musicDurationInfo.copy(musicDurationInfo);
            } else {
                musicDurationInfo = null;
            }

            if (musicDurationInfo != null) {
                musicDurationInfo.setEndTime(currentTimeMillis);
                if (currentTimeMillis - musicDurationInfo.getStartTime() > 0) {
                    musicDurationInfo.setDuration((musicDurationInfo.getDuration() + currentTimeMillis) - musicDurationInfo.getStartTime());
                }
                musicDurations.replace(name, musicDurationInfo);
            }
        }
    }

    /**
     * The first call for a name creates the entry and records its rank. Later calls add to it.
     */
    public final void recordCustomAudioRank(String name, String rank) {
        if (name != null) {
            RankStats rankStats = customAudioRanks.get(name);
            if (rankStats != null) {
                rankStats.addRank(rank);
            } else {
                rankStats = new RankStats(name);
                rankStats.addRank(rank);
                customAudioRanks.put(name, rankStats);
            }
        }
    }


    /**
     * Records only the audio output for the page name: "headset" when headset is true, otherwise
     * "speaker". No time is stored; the value goes out in reportDeviceInfo.
     */
    public final void setPlayPageStartTime(String name, boolean headset) {
        String output = headset ? "headset" : "speaker";
        deviceInfo.put(name, output);
    }

    /**
     * Bit 2 of mask means onlyBackground was not supplied, so it defaults to false; marker is
     * ignored.
     */
    public static void updateDuration$default(RelaxStatistics relaxStatistics, boolean isForeground, boolean onlyBackground, int mask, Object marker) {
        if ((mask & 2) != 0) {
            onlyBackground = false;
        }
        relaxStatistics.updateDuration(isForeground, onlyBackground);
    }

    // onlyBackground 只结算后台时长；否则进入前台时结算后台时长，进入后台时结算前台时长
    public final void updateDuration(boolean isForeground, boolean onlyBackground) {
        long currentTimeMillis = System.currentTimeMillis();
        DurationInfo target;
        long j;
        if (onlyBackground) {
            if (backgroundDuration.getStartTime() != 0) {
                backgroundDuration.setEndTime(currentTimeMillis);
                if (currentTimeMillis > backgroundDuration.getStartTime()) {
                    DurationInfo musicDurationInfo = backgroundDuration;
                    musicDurationInfo.setDuration(musicDurationInfo.getDuration() + currentTimeMillis - backgroundDuration.getStartTime());
                    // Moving the start to now makes the next settle count only the time after this
                    // one. For example, start 10000 and now 15000 add 5000 ms, and the clock
                    // restarts from 15000.
                    backgroundDuration.setStartTime(currentTimeMillis);
                }
            }
            return;
        } else if (isForeground) {
            foregroundDuration.setStartTime(currentTimeMillis);
            if (backgroundDuration.getStartTime() != 0) {
                backgroundDuration.setEndTime(currentTimeMillis);
                if (currentTimeMillis > backgroundDuration.getStartTime()) {
                    target = backgroundDuration;
                    j = backgroundDuration.getDuration() + currentTimeMillis;
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            // Going to the background starts the background clock and settles the foreground time
            // since its last start.
            backgroundDuration.setStartTime(currentTimeMillis);
            foregroundDuration.setEndTime(currentTimeMillis);
            if (currentTimeMillis > foregroundDuration.getStartTime()) {
                target = foregroundDuration;
                j = foregroundDuration.getDuration() + currentTimeMillis;
            } else {
                return;
            }
        }
        // Shared tail of both switches: the duration becomes old duration + now - start, e.g. 2000
        // + 20000 - 18000 = 4000. The start time itself is left unchanged.
        target.setDuration(j - target.getStartTime());
    }

    /**
     * Start time, end time and accumulated duration, all in milliseconds. Duration grows by one
     * play or stay at a time, and endTime only takes part in copy, equals, hashCode and toString.
     */
    public static final class DurationInfo {
        private long duration;
        private long endTime;
        private long startTime;

        public DurationInfo(long startTime, long endTime, long duration) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.duration = duration;
        }

        public final long getDuration() {
            return this.duration;
        }

        public final void setDuration(long duration) {
            this.duration = duration;
        }

        public final void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public final void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public final long getStartTime() {
            return this.startTime;
        }

        /**
         * Copies the argument's fields, not this object's; callers pass the object itself to get a
         * fresh copy.
         */
        public final DurationInfo copy(DurationInfo durationInfo) {
            return new DurationInfo(durationInfo.startTime, durationInfo.endTime, durationInfo.duration);
        }

        @Override
        public boolean equals(Object other) {
            // The same reference is equal at once; otherwise two infos are equal only when start,
            // end and duration all match.
            if (this != other) {
                if (other instanceof DurationInfo) {
                    DurationInfo durationInfo = (DurationInfo) other;
                    if (this.startTime != durationInfo.startTime ||
                            this.endTime != durationInfo.endTime ||
                            this.duration != durationInfo.duration) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return (((Long.hashCode(this.startTime) * 31) + Long.hashCode(this.endTime)) * 31) + Long.hashCode(this.duration);
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("DurationInfo(start=");
            stringBuilder.append(this.startTime);
            stringBuilder.append(", end=");
            stringBuilder.append(this.endTime);
            stringBuilder.append(", duration=");
            stringBuilder.append(this.duration);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }

    //切换城市统计
    public final void reportSelectCity(Context context) {
        Map hashMap = new HashMap();
        for (Entry entry : selectCityTimes.entrySet()) {
            hashMap.put(entry.getKey(), String.valueOf(((Number) entry.getValue()).intValue()));
        }

        // Nothing is sent when no city was chosen, yet the map is cleared either way.
        if (!hashMap.isEmpty()) {
            String map = hashMap.toString();
            reportEvent(context, "relax_key_select_city_times", map, "relax_event_select_city_times");
        }
        selectCityTimes.clear();
    }


    /**
     * Counts choices per city name starting at 1; unlike recordSelectPosition it does not skip a
     * null name.
     */
    public final void recordSelectCity(String name) {
        Integer num = selectCityTimes.get(name);
        if (num != null) {
            selectCityTimes.replace(name, Integer.valueOf(num.intValue() + 1));
        } else {
            selectCityTimes.put(name, Integer.valueOf(1));
        }
    }

    //切换位置统计
    public final void reportSelectPosition(Context context) {
        Map hashMap = new HashMap();
        for (Entry entry : selectPositionTimes.entrySet()) {
            hashMap.put(entry.getKey(), String.valueOf(((Number) entry.getValue()).intValue()));
        }

        if (!hashMap.isEmpty()) {
            String map = hashMap.toString();
            reportEvent(context, "relax_key_select_position_times", map, "relax_event_select_position_times");
        }
        selectPositionTimes.clear();
    }

    public final void recordSelectPosition(String name) {
        if (name != null) {

            Integer num = selectPositionTimes.get(name);
            if (num != null) {
                selectPositionTimes.replace(name, Integer.valueOf(num.intValue() + 1));
            } else {
                selectPositionTimes.put(name, Integer.valueOf(1));
            }
        }
    }

    public final void reportBreathDuration(Context context, int seconds) {
        // A null context is skipped, and the seconds are sent as a plain number without
        // formatting.
        if (context != null) {
            reportEvent(context, "relax_key_breath_duration", String.valueOf(seconds), "relax_event_breath_duration");
        }
    }

    public final void reportLastDuration(Context context, long lastTime) {
        // lastTime is in milliseconds: 65000 becomes 65 seconds and is sent as "01:05".
        String formatDuration = TimeFormatter.instance.formatDuration((int) lastTime / 1000);
        if (!TextUtils.isEmpty(formatDuration)) {
            reportEvent(context, "relax_key_last_duration", formatDuration, "relax_event_last_duration");
        }
    }

    /**
     * Sends the list of RankStats values as its toString, skips sending when the list is empty,
     * and clears the map either way.
     */
    public final void reportCustomAudio(Context context) {
        List arrayList = new ArrayList();
        for (Entry entry : customAudioRanks.entrySet()) {
            arrayList.add(entry.getValue());
        }
        if (!arrayList.isEmpty()) {
            String arrayList2 = arrayList.toString();
            reportEvent(context, "relax_key_select_position_custom_audio_times", arrayList2, "relax_event_select_position_custom_audio_times");
        }
        customAudioRanks.clear();
    }

    public final void reportStatementPage(Context context, boolean clicked, long showTime) {
        // Milliseconds are cut down to whole seconds, so clicked true and 4500 ms send "{
        // onClick=1 , show time=4 s}".
        long j = showTime / ((long) 1000);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ onClick=");
        stringBuilder.append(clicked ? "1" : "0");
        stringBuilder.append(" , show time=");
        stringBuilder.append(j);
        stringBuilder.append(" s}");
        reportEvent(context, "relax_key_statement_page_info", stringBuilder.toString(), "relax_event_statement_page_info");
    }

    public final void reportLaunchApp(Context context, long lastTime) {
        // The time is sent as "yyyy-MM-dd HH:mm:ss", and nothing is sent when the formatted string
        // is blank.
        String formatDate = TimeFormatter.instance.formatDate(lastTime);
        if (!StringsKt.isBlank((CharSequence) formatDate)) {
            reportEvent(context, "relax_key_launch_app", formatDate, "relax_event_launch_app");
        }
    }

    /**
     * Same format and blank check as reportLaunchApp, sent under the exit event instead.
     */
    public final void reportExitApp(Context context, long lastTime) {
        String formatDate = TimeFormatter.instance.formatDate(lastTime);
        if (!StringsKt.isBlank((CharSequence) formatDate)) {
            reportEvent(context, "relax_key_exit_app", formatDate, "relax_event_exit_app");
        }
    }
}
