/*
 * Schedules and cancels alarms that launch an activity through AlarmManager. Each alarm is keyed
 * by an integer id, which is used as the PendingIntent request code. cancelAlarm matches only
 * alarms whose intent targets AlarmActivity.
 */
package com.jalletec.niuxiaozhao.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalletec.niuxiaozhao.AlarmActivity;

public class AlarmUtil {

    public static void setAlarm(Context context, int id, long time, Intent intent) {
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same id and an equal
        // intent, and replaces its extras with those of the new intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 设置闹钟从指定时间开始，每隔1分钟执行一次PendingIntent对象
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        // The interval is 1000 * 60 = 60000 ms. time is in epoch milliseconds because RTC_WAKEUP
        // uses wall-clock time.
        long interval = 1000 * 60;
        am.setRepeating(AlarmManager.RTC_WAKEUP, time, interval, pendingIntent);
        System.out.println("添加闹钟：id:" + id + " time:" + time);
    }

    public static void cancelAlarm(Context context, int id) {
        // Cancelling needs an equal PendingIntent: the same request code and an intent equal under
        // Intent.filterEquals. This AlarmActivity intent therefore matches only alarms set with
        // that component and no differing action, data or categories.
        Intent intent = new Intent(context, AlarmActivity.class);
        PendingIntent pendingInent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingInent);
        System.out.println("取消闹钟：id:" + id);
    }

}
