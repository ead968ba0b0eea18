package com.bravofen.guardware.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, not the app's: runs the app the way a phone would. It launches the manifest's
 * launcher activity, follows every activity and service that the app starts or finishes (results
 * go back to the activity that asked), and gives the app what a user, the hardware and the back
 * office would give. Used by the start command and by the tests.
 */
public class Host {
    /** An open activity and the activity that started it, with the request code it gave. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Screen parent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Screen parent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.parent = parent;
            this.requestCode = requestCode;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Screen> stack = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Intents that leave the app (calls, system settings), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private final Map<String, Integer> shots = new HashMap<>();
    private final PrintStream out;
    private final File screens;
    private int toasts;
    /** The notifications already printed. */
    private final java.util.Set<android.app.Notification> notified = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int step;

    public Host(PrintStream out, File screens) {
        this.out = out;
        this.screens = screens;
        if (screens != null) screens.mkdirs();
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    public Host launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(intent, null, -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity activity = top();
        return type.isInstance(activity) ? (T) activity : null;
    }

    public Dialog dialog() {
        // The open dialog whose window was added last is on top: showing an open dialog again
        // (a dialog fragment's onStart does) does not raise it.
        List<?> windows = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.callStaticMethod(
                org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.isShowing() && (dialog == null || windows.indexOf(shown.getWindow().getDecorView()) >= windows.indexOf(dialog.getWindow().getDecorView())))
                dialog = shown;
        if (dialog == null) return null;
        // A dialog of an activity below the top one is hidden by it.
        android.content.Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity))
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        return !(owner instanceof Activity) || owner == top() ? dialog : null;
    }

    // ---- what the user, the hardware and the back office do ----

    /** A person takes a second between two actions. */
    private void pause() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        settle();
    }

    /** Taps the view with this id name in the open dialog or on the screen. */
    public Host tap(String idName) {
        pause();
        View view = find(idName);
        if (view == null) throw new IllegalArgumentException("no view " + idName);
        if (!view.isEnabled()) return disabled(idName);
        if (!view.performClick() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        return settle();
    }

    /** Taps the button, list item or view that shows this text, in the open dialog first. */
    public Host press(String text) {
        pause();
        android.widget.ListPopupWindow popup = popup();
        for (int i = 0; popup != null && i < popup.getListView().getCount(); i++)
            if (text.equals(String.valueOf(popup.getListView().getItemAtPosition(i)))) {
                popup.performItemClick(i);
                return settle();
            }
        View view = null;
        Dialog dialog = dialog();
        if (dialog != null) view = findText(dialog.getWindow().getDecorView(), text);
        if (view == null && top() != null) view = findText(top().getWindow().getDecorView(), text);
        if (view == null) throw new IllegalArgumentException("nothing shows " + text);
        View item = view;
        while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView) && !item.isClickable())
            item = (View) item.getParent();
        if (!item.isEnabled() || !view.isEnabled()) return disabled(text);
        if (item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            if (list instanceof ListView && ((ListView) list).getChoiceMode() == ListView.CHOICE_MODE_SINGLE)
                ((ListView) list).setItemChecked(position, true);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            item.performClick();
        }
        return settle();
    }

    /** Types text into the view with this id name (the whole text, as a user would). */
    public Host type(String idName, String text) {
        pause();
        View view = find(idName);
        if (!(view instanceof TextView)) throw new IllegalArgumentException("no text view " + idName);
        ((TextView) view).setText(text);
        return settle();
    }

    /** A tap on a disabled control does nothing: the host says so. */
    private Host disabled(String what) {
        out.println("  [disabled] " + what);
        return settle();
    }

    /** The list that a spinner opened over the screen, while it shows. */
    private static android.widget.ListPopupWindow popup() {
        android.widget.ListPopupWindow popup = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
        return popup != null && popup.isShowing() && popup.getListView() != null ? popup : null;
    }

    /** Sets the open date picker to YYYY-MM-DD or the open time picker to HH:MM, as the user's fingers would. */
    public Host pick(String value) {
        pause();
        String[] parts = value.split("[-:]");
        Dialog dialog = dialog();
        if (dialog instanceof android.app.DatePickerDialog)
            ((android.app.DatePickerDialog) dialog).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        else if (dialog instanceof android.app.TimePickerDialog)
            ((android.app.TimePickerDialog) dialog).updateTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        else throw new IllegalStateException("no picker is open");
        return settle();
    }

    public Host back() {
        pause();
        Dialog dialog = dialog();
        if (popup() != null) popup().dismiss();
        else if (dialog != null) dialog.onBackPressed();
        else if (top() != null) top().onBackPressed();
        return settle();
    }

    /** A tag with this hex id held to the phone: the NFC service hands it to the foreground app. */
    public Host nfc(String hex) {
        byte[] id = new byte[hex.length() / 2];
        for (int i = 0; i < id.length; i++) id[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Tag tag = Tag.createMockTag(id, new int[]{1}, new Bundle[]{new Bundle()}, 0L);
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        intent.putExtra(NfcAdapter.EXTRA_ID, id);
        ShadowNfcAdapter adapter = Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app));
        if (adapter.getIntent() != null && adapter.getEnabledActivity() != null) {
            try {
                adapter.getIntent().send(app, 0, intent);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            throw new IllegalStateException("no activity reads NFC now");
        }
        return settle();
    }

    /** The scanner sees this text: the activity that waits for a scan gets it as its result. */
    public Host qr(String text) {
        Screen screen = stack.get(stack.size() - 1);
        Intent data = new Intent().putExtra("SCAN_RESULT", text).putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", text);
        screen.controller.get().setResult(Activity.RESULT_OK, data);
        screen.controller.get().finish();
        return settle();
    }

    /** A location fix from the GPS. */
    public Host location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        org.robolectric.shadows.ShadowLocationManager manager = Shadows.shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        // The network provider (cell and Wi-Fi) knows the place too, a little less exactly.
        Location network = new Location(location);
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        network.setAccuracy(20);
        manager.simulateLocation(network);
        manager.simulateLocation(location);
        return settle();
    }

    /**
     * A push message from the back office, delivered as on a phone: Google Play services (which
     * holds c2dm SEND) broadcasts RECEIVE to the app's receivers, and Firebase hands it to the
     * app's messaging service.
     */
    public Host push(Map<String, String> data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        for (Map.Entry<String, String> entry : data.entrySet()) intent.putExtra(entry.getKey(), entry.getValue());
        app.sendBroadcast(intent);
        settle();
        service(resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())))
                .withIntent(intent).startCommand(0, 0);
        return settle();
    }

    /** Whether waits let as much real time pass (the start's), so that timers and the wall clock run on too. */
    public boolean realTime;

    /** Lets this much time pass on the phone's clocks. */
    public Host await(long millis) {
        for (long left = millis; realTime && left > 0; left -= 100) {
            try {
                Thread.sleep(Math.min(left, 100));
            } catch (InterruptedException ignored) {
            }
            ShadowLooper.idleMainLooper(Math.min(left, 100), java.util.concurrent.TimeUnit.MILLISECONDS);
            settle();
        }
        if (realTime) return settle();
        long end = System.currentTimeMillis() + millis;
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        long left = end - System.currentTimeMillis();
        // Real time passes too (timer threads), while the main thread keeps serving its queue.
        long stop = System.currentTimeMillis() + (left > 0 && left < 10_000 ? Math.min(left, 2_000) : 0);
        while (System.currentTimeMillis() < stop) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            settle();
        }
        return settle();
    }

    /** Lets the app run until the condition holds (answers from the sign-in server take real time). */
    public Host until(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; screen: " + texts());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return this;
    }

    /** Closes every screen and stops every service, as when the phone turns off. */
    public void close() {
        if (zone != null) java.util.TimeZone.setDefault(zone);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        stack.clear();
        for (ServiceController<? extends Service> controller : services.values()) controller.destroy();
        services.clear();
        // What the app's timers still had queued for the main thread dies with the process.
        try {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException | InterruptedException ignored) {
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        HostApp.uptime = android.os.SystemClock.elapsedRealtime();
    }

    /** The phone turns off and on again: the app starts anew from its launcher; the stores and the phone's clock stay. */
    public Host restart() {
        java.util.TimeZone phone = java.util.TimeZone.getDefault();
        close();
        java.util.TimeZone.setDefault(phone);
        try {
            ((HostApp) app).restart();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return launch();
    }

    /** The phone's network as it was before it was taken away. */
    private android.net.NetworkInfo network;

    /** The phone loses its network, or gets it back: Android reports the change to the apps that listen. */
    public Host network(boolean on) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (!on && manager.getActiveNetworkInfo() != null) network = manager.getActiveNetworkInfo();
        Shadows.shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        return settle();
    }

    /**
     * Another device talks on this push-to-talk channel, as its app does: its recording is uploaded
     * to Storage, then the channel's message in the Realtime Database names the speaker and the file.
     */
    public Host ptt(String channel, String speaker) {
        long date = System.currentTimeMillis();
        File recording = new File(app.getCacheDir(), date + ".m4a");
        try (FileOutputStream file = new FileOutputStream(recording)) {
            file.write(Recorder.RECORDING);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        com.google.firebase.storage.StorageReference stored = com.google.firebase.storage.FirebaseStorage.getInstance().getReference()
                .child("ptt").child("SN0000TEST02").child(recording.getName());
        com.google.firebase.storage.UploadTask upload = stored.putFile(android.net.Uri.fromFile(recording));
        until(upload::isComplete);
        Map<String, Object> message = new HashMap<>();
        message.put("userId", "other-" + speaker);
        message.put("userName", speaker);
        message.put("path", String.valueOf(stored.getDownloadUrl().getResult()));
        message.put("recording", false);
        message.put("deviceId", "SN0000TEST02");
        message.put("startDate", date);
        message.put("name", channel);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("pttChannel").child(channel).updateChildren(message);
        return settle();
    }

    // ---- following the app ----

    /** Runs what is due, then opens and closes what the app asked for, until nothing changes. */
    public Host settle() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        if (handler != null && !(handler instanceof Printing)) Thread.setDefaultUncaughtExceptionHandler(new Printing(handler));
        for (int round = 0; round < 50; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent intent;
            while ((intent = Shadows.shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
                if (controller != null) controller.destroy();
                changed = true;
            }
            while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
                ServiceController<? extends Service> controller = service(intent.getComponent() != null ? intent.getComponent().getClassName() : resolveService(intent));
                if (controller != null) controller.withIntent(intent).startCommand(0, round);
                changed = true;
            }
            ShadowActivity.IntentForResult started;
            while ((started = Shadows.shadowOf(app).getNextStartedActivityForResult()) != null) {
                Shadows.shadowOf(app).getNextStartedActivity();
                Screen from = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                open(started.intent, from, started.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().isFinishing() || screen.controller.get().isDestroyed()) {
                    close(screen, i == stack.size() - 1);
                    changed = true;
                }
            }
            listRunningServices();
            if (!changed) break;
        }
        focus();
        return this;
    }

    /** As on a phone, the top screen's window has the focus while no dialog covers it. */
    private void focus() {
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            boolean focused = i == stack.size() - 1 && dialog() == null && !controller.get().isFinishing();
            if (controller.get().hasWindowFocus() != focused && !controller.get().isDestroyed()) controller.windowFocusChanged(focused);
        }
        if (top() != null) tick(top().getWindow().getDecorView());
    }

    /**
     * Robolectric keeps windows hidden (a shown one would draw endless spinners for ever), so a
     * chronometer on the top screen is told that its window is shown, as on a phone, and ticks.
     */
    private static void tick(View view) {
        if (view instanceof android.widget.Chronometer) view.dispatchWindowVisibilityChanged(View.VISIBLE);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tick(((ViewGroup) view).getChildAt(i));
    }

    /** Prints an uncaught exception before the app's own handler gets it. */
    private class Printing implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler next;

        Printing(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            out.println("!! uncaught in " + thread.getName() + ": " + android.util.Log.getStackTraceString(throwable));
            out.flush();
            next.uncaughtException(thread, throwable);
        }
    }

    private void open(Intent intent, Screen from, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName))
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            // Leaves the app (dialler, system settings): the host notes it; a request for a
            // result comes back cancelled.
            outside.add(intent);
            out.println("  [outside the app] " + intent);
            if (from != null && requestCode >= 0)
                Shadows.shadowOf(from.controller.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top() != null
                && top().getClass().getName().equals(component.getClassName())) {
            // The activity on top takes the intent itself (onNewIntent), as SINGLE_TOP asks.
            stack.get(stack.size() - 1).controller.newIntent(intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && type.isInstance(top())) {
                // The activity on top gets the intent itself (NFC foreground dispatch does this).
                stack.get(stack.size() - 1).controller.newIntent(intent);
                return;
            }
            boolean clearTop = (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK)) != 0;
            if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
            Screen screen = new Screen(Robolectric.buildActivity(type, intent), intent, from, requestCode);
            stack.add(screen);
            screen.controller.setup();
            if (!stack.isEmpty() && stack.size() > 1) stack.get(stack.size() - 2).controller.stop();
            if (clearTop) {
                while (stack.size() > 1) {
                    Screen below = stack.remove(0);
                    below.controller.get().finish();
                    below.controller.destroy();
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(Screen screen, boolean wasTop) {
        stack.remove(screen);
        Activity activity = screen.controller.get();
        if (!activity.isDestroyed()) {
            if (wasTop) screen.controller.pause().stop();
            screen.controller.destroy();
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (screen.requestCode >= 0 && screen.parent != null && stack.contains(screen.parent)) {
            ShadowActivity shadow = Shadows.shadowOf(activity);
            Shadows.shadowOf(screen.parent.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop && top != null) top.controller.restart().start().resume();
    }

    private String resolveService(Intent intent) {
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) throw new IllegalStateException("no service for " + intent);
        return info.serviceInfo.name;
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(String className) {
        ServiceController<? extends Service> controller = services.get(className);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(className)).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(className, controller);
        }
        return controller;
    }

    // ---- looking at the screen ----

    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) return null;
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null && top() != null) view = top().getWindow().getDecorView().findViewById(id);
        return view;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts of the screen and of the open dialog, one line each, with their id names. */
    public List<String> texts() {
        List<String> lines = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), lines);
        Dialog dialog = dialog();
        if (dialog != null) {
            lines.add("-- dialog --");
            collect(dialog.getWindow().getDecorView(), lines);
        }
        android.widget.ListPopupWindow popup = popup();
        if (popup != null) {
            lines.add("-- list --");
            for (int i = 0; i < popup.getListView().getCount(); i++) lines.add(String.valueOf(popup.getListView().getItemAtPosition(i)));
        }
        return lines;
    }

    public boolean shows(String text) {
        for (String line : texts()) if (line.contains(text)) return true;
        return false;
    }

    private void collect(View view, List<String> lines) {
        if (!view.isShown()) return;
        String id = "";
        if (view.getId() > 0) {
            try {
                id = "#" + app.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = String.valueOf(text.getText());
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) shown = "(" + text.getHint() + ")";
            if (!shown.isEmpty() || view instanceof EditText) lines.add(id + shown);
        } else if (!id.isEmpty() && view.isClickable()) {
            lines.add(id + "[" + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), lines);
        }
    }

    /** Prints the screen (activity, visible texts, open dialog, new toasts) and saves its picture. */
    public void print(String what) {
        step++;
        Activity activity = top();
        out.println("== " + step + ". " + what + " -> " + (activity == null ? "(no screen)" : activity.getClass().getSimpleName()));
        for (String line : texts()) out.println("   " + line);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
        }
        for (android.app.Notification notification : Shadows.shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (notified.add(notification))
                out.println("   [notification] " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + (notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) == null ? "" : ": " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        if (screens != null && activity != null) {
            File file = new File(screens, String.format("%03d-%s.png", step, activity.getClass().getSimpleName()));
            save(file);
            out.println("   picture: " + file.getPath());
        }
    }

    public void save(File file) {
        View decor = top().getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            canvas.drawColor(0x88000000);
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate(Math.max(0, (width - window.getWidth()) / 2f), Math.max(0, (height - window.getHeight()) / 2f));
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (java.io.IOException e) {
            out.println("   picture not saved: " + e.getMessage());
        }
    }

    /** The services that the app has started and that still run, by class name. */
    public boolean runs(Class<? extends Service> type) {
        return services.containsKey(type.getName());
    }

    /** The battery reports this charge (percent, not charging), as a sticky broadcast. */
    public Host battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, level)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0));
        return settle();
    }
    /** Scrolls the list in the open dialog or on the screen to the item that shows this text. */
    public Host scroll(String text) {
        pause();
        Dialog dialog = dialog();
        AdapterView<?> list = list(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView());
        for (int i = 0; list != null && i < list.getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (item instanceof TextView && text.equals(String.valueOf(((TextView) item).getText()))
                    || item instanceof ViewGroup && findTextIn((ViewGroup) item, text)) {
                list.setSelection(i);
                return settle();
            }
        }
        throw new IllegalArgumentException("no list item shows " + text);
    }

    private static AdapterView<?> list(View view) {
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static boolean findTextIn(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(String.valueOf(((TextView) child).getText()))) return true;
            if (child instanceof ViewGroup && findTextIn((ViewGroup) child, text)) return true;
        }
        return false;
    }

    /** Firebase Messaging gives the app its registration token, as it does soon after the first start. */
    public Host token(String token) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ((com.google.firebase.messaging.FirebaseMessagingService) service(resolveService(intent)).get()).onNewToken(token);
        return settle();
    }

    /** The format of the videos that the camera records: width, height, rotation, bit rate. */
    static long[] videoFormat = {640, 480, 0, 1_500_000};

    /** The videos that the camera records from now on have this format (the media framework reads it from them). */
    public Host video(int width, int height, int rotation, long bitrate) {
        videoFormat = new long[]{width, height, rotation, bitrate};
        return this;
    }

    /**
     * The phone's media framework: a recorded video (an MP4 file of the camera's) has the camera's
     * format, a 5 s length and a middle frame, and frames come scaled to any size (Robolectric's
     * retriever knows only what is registered, and scales nothing).
     */
    @org.robolectric.annotation.Implements(android.media.MediaMetadataRetriever.class)
    public static class Retriever extends org.robolectric.shadows.ShadowMediaMetadataRetriever {
        /** The time each file was last written when it was first read since then. */
        private static final Map<String, Long> read = new HashMap<>();

        @Override
        @org.robolectric.annotation.Implementation
        protected void setDataSource(String path) {
            byte[] head = new byte[12];
            try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
                long written = new File(path).lastModified();
                if (!Long.valueOf(written).equals(read.put(path, written)) && in.read(head) == 12 && new String(head, 4, 8, java.nio.charset.StandardCharsets.US_ASCII).equals("ftypisom")) {
                    int[] keys = {android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                            android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE};
                    for (int i = 0; i < keys.length; i++) addMetadata(path, keys[i], "" + videoFormat[i]);
                    addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
                    Bitmap frame = Bitmap.createBitmap((int) videoFormat[0], (int) videoFormat[1], Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.DKGRAY);
                    addFrame(path, 2_500_000L, frame);
                }
            } catch (java.io.IOException ignored) {
            }
            super.setDataSource(path);
        }

        @org.robolectric.annotation.Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height, android.media.MediaMetadataRetriever.BitmapParams params) {
            Bitmap frame = getFrameAtTime(timeUs, option);
            if (frame == null) return null;
            float scale = Math.min((float) width / frame.getWidth(), (float) height / frame.getHeight());
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
        }
    }

    /**
     * The phone's sound recorder: stopping a recording leaves its file (a short MPEG-4 audio
     * header) at the output path, as the microphone would (Robolectric's recorder writes nothing).
     */
    @org.robolectric.annotation.Implements(android.media.MediaRecorder.class)
    public static class Recorder extends org.robolectric.shadows.ShadowMediaRecorder {
        static final byte[] RECORDING = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 2, 0, 'M', '4', 'A', ' ', 'm', 'p', '4', '2'};

        @Override
        @org.robolectric.annotation.Implementation
        protected void stop() {
            super.stop();
            if (getOutputPath() == null) return;
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(RECORDING);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The phone's activity manager lists the services that run (the app asks it before starting one). */
    private void listRunningServices() {
        List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            running.add(info);
        }
        Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** A hardware key held down for this long, then released. */
    public Host key(int keyCode, long millis) {
        pause();
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyCode));
        await(millis);
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, keyCode));
        return settle();
    }

    /** A finger held on the view with this id for this long, then lifted. */
    public Host hold(String idName, long millis) {
        pause();
        View view = find(idName);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        top().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        await(millis);
        top().dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /** Whether the phone is playing this sound (a path or URL) now. */
    public boolean plays(String source) {
        org.robolectric.shadows.util.DataSource wanted = org.robolectric.shadows.util.DataSource.toDataSource(source);
        for (org.robolectric.shadows.ShadowMediaPlayer player : HostApp.players)
            if (wanted.equals(player.getDataSource()) && player.isReallyPlaying()) return true;
        return false;
    }

    /** Wi-Fi access points around the phone (each a BSSID, or SSID=BSSID): a scan's results list them. */
    public Host wifi(String... networks) {
        List<android.net.wifi.ScanResult> results = new ArrayList<>();
        for (String network : networks) {
            android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
            result.SSID = network.substring(0, Math.max(network.indexOf('='), 0));
            result.BSSID = network.substring(network.indexOf('=') + 1);
            results.add(result);
        }
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        Shadows.shadowOf(wifi).setScanResults(results);
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_RESULTS_UPDATED, true));
        settle();
        Shadows.shadowOf(wifi).setScanResults(new ArrayList<>());
        return this;
    }

    /** An iBeacon with this major and minor in range: each running Bluetooth LE scan reports it. */
    public Host beacon(int major, int minor) {
        // Apple manufacturer data: 0x02 0x15, a 16-byte UUID, major, minor, power.
        byte[] record = new byte[27];
        byte[] head = {26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        record[22] = (byte) (major >> 8);
        record[23] = (byte) major;
        record[24] = (byte) (minor >> 8);
        record[25] = (byte) minor;
        record[26] = (byte) -59;
        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) app.getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        android.bluetooth.le.BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) throw new IllegalStateException("Bluetooth is off");
        android.bluetooth.le.ScanResult result = new android.bluetooth.le.ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                android.bluetooth.le.ScanRecord.parseFromBytes(record), -60, android.os.SystemClock.elapsedRealtimeNanos());
        org.robolectric.shadows.ShadowBluetoothLeScanner shadow = org.robolectric.shadow.api.Shadow.extract(scanner);
        for (android.bluetooth.le.ScanCallback callback : new ArrayList<>(shadow.getScanCallbacks()))
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        return settle();
    }

    /** The machine's own time zone, given back on close. */
    private static java.util.TimeZone zone;

    /** The phone's time zone: clock() sets its offset, which formatters and calendars already made follow too. */
    private static final class PhoneZone extends java.util.TimeZone {
        static int offset;
        /** Whether clock() has set the phone's clock since the app's start. */
        static boolean set;

        PhoneZone() {
            setID("Phone");
        }

        @Override
        public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) {
            return offset;
        }

        @Override
        public void setRawOffset(int offsetMillis) {
            offset = offsetMillis;
        }

        @Override
        public int getRawOffset() {
            return offset;
        }

        @Override
        public boolean useDaylightTime() {
            return false;
        }

        @Override
        public boolean inDaylightTime(java.util.Date date) {
            return false;
        }
    }

    /** The phone's time zone is in force from the app's start, at the machine's offset (HostApp). */
    static void phoneZone() {
        if (!(java.util.TimeZone.getDefault() instanceof PhoneZone)) zone = java.util.TimeZone.getDefault();
        PhoneZone.offset = zone.getOffset(System.currentTimeMillis());
        PhoneZone.set = false;
        java.util.TimeZone.setDefault(new PhoneZone());
    }

    /**
     * The phone's clock shows this time of day now (undone on close): the first time since the app's
     * start on the phone's day, whatever the real time of day; later ones moving on from where the
     * phone is, to the next day when that minute has passed.
     */
    public Host clock(int hour, int minute) {
        long day = 86_400_000L, real = System.currentTimeMillis(), now = real + PhoneZone.offset;
        long time = now - Math.floorMod(now, day) + hour * 3_600_000L + minute * 60_000L;
        if (PhoneZone.set && time < now - Math.floorMod(now, 60_000L)) time += day;
        PhoneZone.set = true;
        PhoneZone.offset = (int) (time - real);
        return settle();
    }

    /** One reading of the accelerometer (m/s² on x, y, z), handed to its listeners. */
    public Host accelerometer(float x, float y, float z) {
        android.hardware.SensorManager manager = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        Shadows.shadowOf(manager).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z})
                .setTimestamp(android.os.SystemClock.elapsedRealtimeNanos()).build());
        return settle();
    }

    /** The phone has started: BOOT_COMPLETED goes to the receivers that ask for it. */
    public Host boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        return settle();
    }

    /** The host whose phone line rings; Telecom's endCall reaches it. */
    static Host line;
    private com.android.internal.telecom.IInCallService inCall;
    private String callNumber, callId;
    private int callState = android.telecom.Call.STATE_DISCONNECTED, calls;

    /** The user makes the app the phone's default dialer (accepts the system's prompt). */
    public Host defaultDialer() {
        Shadows.shadowOf((android.telecom.TelecomManager) app.getSystemService(android.content.Context.TELECOM_SERVICE))
                .setDefaultDialerPackage(app.getPackageName());
        return this;
    }

    /**
     * A call from this number rings: PHONE_STATE goes to the receivers and, when the app is the
     * default dialer, Telecom binds its InCallService and hands it the call. Answering, hanging up
     * or TelecomManager.endCall() change the call's state as Telecom would.
     */
    public Host call(String number) {
        line = this;
        callNumber = number;
        callId = "call" + (++calls);
        phoneState(android.telecom.Call.STATE_RINGING);
        return settle();
    }

    /** The state of the last call (android.telecom.Call.STATE_*). */
    public int callState() {
        return callState;
    }

    void phoneState(int state) {
        if (state != android.telecom.Call.STATE_RINGING && callState == android.telecom.Call.STATE_DISCONNECTED) return;
        callState = state;
        boolean ringing = state == android.telecom.Call.STATE_RINGING, active = state == android.telecom.Call.STATE_ACTIVE;
        Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setCallState(ringing ? 1 : active ? 2 : 0, callNumber);
        app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, ringing ? android.telephony.TelephonyManager.EXTRA_STATE_RINGING
                        : active ? android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK : android.telephony.TelephonyManager.EXTRA_STATE_IDLE)
                .putExtra(android.telephony.TelephonyManager.EXTRA_INCOMING_NUMBER, callNumber));
        android.telecom.TelecomManager telecom = (android.telecom.TelecomManager) app.getSystemService(android.content.Context.TELECOM_SERVICE);
        if (!app.getPackageName().equals(telecom.getDefaultDialerPackage())) return;
        try {
            android.telecom.ParcelableCall call = new android.telecom.ParcelableCall.ParcelableCallBuilder().setId(callId).setState(state)
                    .setHandle(android.net.Uri.fromParts("tel", callNumber, null)).setCallDirection(android.telecom.Call.Details.DIRECTION_INCOMING)
                    .setCannedSmsResponses(new ArrayList<>()).setChildCallIds(new ArrayList<>()).setConferenceableCallIds(new ArrayList<>())
                    .setExtras(new Bundle()).setIntentExtras(new Bundle()).setDisconnectCause(new android.telecom.DisconnectCause(ringing || active ? 0 : 2))
                    .createParcelableCall();
            if (ringing) bindInCallService().addCall(call);
            else inCall.updateCall(call);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Telecom binds the app's InCallService and gives it an adapter that answers and hangs up. */
    private com.android.internal.telecom.IInCallService bindInCallService() throws android.os.RemoteException {
        if (inCall != null) return inCall;
        Intent intent = new Intent(android.telecom.InCallService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        Service service = service(resolveService(intent)).get();
        // A bound InCallService has no Phone until Telecom sets its adapter (Robolectric's shadow makes one).
        org.robolectric.util.ReflectionHelpers.setField(service, "mPhone", null);
        inCall = (com.android.internal.telecom.IInCallService) service.onBind(intent);
        inCall.setInCallAdapter((com.android.internal.telecom.IInCallAdapter) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{com.android.internal.telecom.IInCallAdapter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("answerCall")) phoneState(android.telecom.Call.STATE_ACTIVE);
                    else if (method.getName().equals("disconnectCall") || method.getName().equals("rejectCall"))
                        phoneState(android.telecom.Call.STATE_DISCONNECTED);
                    return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        return inCall;
    }

    /** The phone's TelecomManager: endCall() ends the ringing or active call. */
    @org.robolectric.annotation.Implements(android.telecom.TelecomManager.class)
    public static class Telecom extends org.robolectric.shadows.ShadowTelecomManager {
        @Override
        @org.robolectric.annotation.Implementation
        public boolean endCall() {
            if (line == null || line.callState == android.telecom.Call.STATE_DISCONNECTED) return false;
            line.phoneState(android.telecom.Call.STATE_DISCONNECTED);
            return true;
        }
    }
}
