/*
 * Thin static wrappers, each forwarding to a single platform or java.nio.file call. Most of these
 * calls (notification channels, foreground services, flagged receiver registration, one-shot
 * vibration, Files, clipOutPath and JobServiceEngine) exist on Android only from API level 26.
 */
package com.dralaro.symbolablibrary.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.IBinder;
import android.os.VibrationEffect;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;


import android.app.job.JobServiceEngine;

public abstract class AndroidApiHelper {
    /**
     * Empty; calling it has no effect.
     */
    public static void doNothing() {}
    /**
     * Creates a high-importance channel with a fixed user-visible name; the caller supplies only
     * the id.
     */
    public static NotificationChannel createDefaultChannel(String channel) {
        return new NotificationChannel(channel, "Dralaro Practice Notifications", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Creates a default-importance channel, with both the id and the name taken from the caller.
     */
    public static NotificationChannel createChannel(String channelId, String name) {
        return new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setChannelId(Notification.Builder builder, String channelId) {
        builder.setChannelId(channelId);
    }

    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    /**
     * The broadcast permission limits delivery to senders that hold it. The null scheduler makes
     * onReceive run on the main thread, and exported is passed on as the receiver flags.
     */
    public static void registerBillingReceiver(
            Context context, BroadcastReceiver receiver, IntentFilter filter, int exported
    ) {
        context.registerReceiver(
                receiver, filter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, exported
        );
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static IBinder getBinder(JobServiceEngine binderSource) {
        return binderSource.getBinder();
    }

    public static void registerReceiver(
            Context context, BroadcastReceiver receiver, IntentFilter filter, int flags
    ) {
        context.registerReceiver(receiver, filter, flags);
    }

    /**
     * DEFAULT_AMPLITUDE leaves the strength to the device; the duration is in milliseconds.
     */
    public static VibrationEffect createOneShotVibration(long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    /**
     * Also creates any missing parent directories. An existing directory is not an error, but an
     * existing non-directory file at the path raises an exception.
     */
    public static void createDirectories(java.nio.file.Path dir, FileAttribute[] attrs)
            throws IOException {
        Files.createDirectories(dir, attrs);
    }

    /**
     * Removes the path's area from the current clip, so later drawing on the canvas skips it.
     */
    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }
}
