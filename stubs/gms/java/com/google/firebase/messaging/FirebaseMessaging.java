package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Set;
import java.util.TreeSet;

/*
 * Stand-in for Firebase messaging, not the real library: there is no Firebase here; the topics the
 * app subscribes to are kept in this process (and logged).
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        Log.d("FirebaseMessaging", "subscribed to " + topics);
        return new Task<>(null);
    }
}
