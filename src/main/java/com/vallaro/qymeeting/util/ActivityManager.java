/*
 * Keeps one shared instance holding three lists of open activities: a general list and two lists
 * for multi-level people-picking flows. Activities add and remove themselves. The finish methods
 * call finish() on each listed activity that is not already finishing, then empty the list.
 * exitApp closes both picking lists first and the general list last.
 */
package com.vallaro.qymeeting.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理；两个选人栈（会议选人、主持人管理）在完成或取消时一次关闭所有层级
 */
public class ActivityManager {
    private static ActivityManager instance;

    private final List<Activity> activityStack = new ArrayList<>();
    private final List<Activity> peopleForMeetingStack = new ArrayList<>();
    private final List<Activity> contactsManagerStack = new ArrayList<>();

    private ActivityManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 调用方刚打开一个新的 cls 界面（尚未创建、未入栈）：关闭其余所有界面，包括先前打开的 cls 界面，只留下新的那一个
     */
    public void finishOthersActivity(Class<?> cls) {
        exitApp();
    }

    public void exitApp() {
        finishStack(peopleForMeetingStack);
        finishStack(contactsManagerStack);
        finishStack(activityStack);
    }

    public void addPeopelForMeetingStack(Activity activity) {
        peopleForMeetingStack.add(activity);
    }

    public void finishPeopleForMeetingStack() {
        finishStack(peopleForMeetingStack);
    }

    public void addContactsManagerStack(Activity activity) {
        contactsManagerStack.add(activity);
    }

    public void finishContactsManagerStack() {
        finishStack(contactsManagerStack);
    }

    private void finishStack(List<Activity> stack) {
        // Iterates over a copy so the list itself can change during the loop without throwing a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(stack)) {
            finish(activity);
        }
        // Clearing drops references to finished activities even if they never call removeActivity.
        // The two picking lists have no remove method, so this is their only way to shrink.
        stack.clear();
    }

    private void finish(Activity activity) {
        // Skips nulls and activities already finishing, so an activity held in two lists is only
        // finished once.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
