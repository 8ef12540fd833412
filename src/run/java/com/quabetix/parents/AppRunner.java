/*
 * Drives the app from a script under Robolectric, playing the part the host system plays. Each
 * command line is split into words and turned into an intent or a UI action. settle then runs
 * whatever the app queued in return until nothing is left. Open screens and their request codes
 * are kept as two parallel stacks, so a finishing screen can pass its result to the one beneath.
 * After every command, failed or not, show prints new toasts, clipboard text and the visible texts
 * and saves a screenshot. The test fails at the end if any command threw.
 */
package com.quabetix.parents;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabetix.parents.contentprovider.DataProvider;
import com.quabetix.parents.rest.RESTJobService;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric doing only the host's part. It reads the commands in the file
 * named by the system property app.input (one a line, # starts a comment), delivers their intents
 * to services, receivers and activities, runs what the app hands the host (started services,
 * enqueued jobs, started activities and their results), and after each command prints what the
 * screen shows and saves it as target/run/screen-N.png.
 *   service rest action=2 verb=2 param.KEY=V tuser=.. append=.. callback=..   (RESTJobService)
 *   service|activity|receiver CLASS extra.KEY=V ... data=URI    (CLASS relative to this package)
 *   tap N [VIEW_ID] | tap N LIST_ID M [VIEW_ID] | click VIEW_ID | type VIEW_ID TEXT | menu ITEM_ID | back
 * tap N taps row N of the screen's first list, tap N LIST_ID M row M of the list LIST_ID inside
 * row N. Screens go through their lifecycle as on a device, and the manifest's permissions are
 * granted at the start.
 * Values may be quoted ("a b" or 'a "b"') and typed: int:5, json:{..}, file:x.json (text
 * of a file beside the input), pref:KEY (app preference, "" if unset), user:COLUMN (tuser row of
 * the signed-in user).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = AppRunner.ShadowJobs.class)
public class AppRunner {

    /**
     * Prefix of RESTJobService's extra names: the shorthand keys in intent() build full names from
     * it, and describe strips it for shorter output.
     */
    private static final String REST = "com.pasonet.quabetix.rest.";
    private final Application app = RuntimeEnvironment.getApplication();
    /** Open screens, the current one last, each with its request code (-1: no result wanted). */
    private final LinkedList<ActivityController<? extends Activity>> screens = new LinkedList<>();
    /**
     * Parallel to screens: entry i is the request code of screen i, pushed in open and popped
     * together with it in settle.
     */
    private final LinkedList<Integer> requestCodes = new LinkedList<>();
    private File inputDir;
    /**
     * Counter for screenshot names; the first saved screen is screen-1.png.
     */
    private int shot;
    /**
     * Last toast and clip already printed, so show reports each only when it first appears.
     */
    private Toast lastToast;
    private CharSequence lastClip;

    /** Keeps the work that JobIntentService.enqueueWork hands the job scheduler, for the host to run. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it is shared by every scheduler instance and kept across commands; settle
         * drains it one intent at a time, oldest first.
         */
        static final List<Intent> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // The work intent gets the job's service as its component, so runService can find the
            // class to build from the intent alone.
            WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
            // Still passes the job on to the shadow scheduler.
            return super.enqueue(job, work);
        }
    }

    @Test
    public void run() throws Exception {
        // Without app.input the script is run/example.txt relative to the working directory; file:
        // values resolve against the script's folder.
        File input = new File(System.getProperty("app.input", "run/example.txt"));
        inputDir = input.getAbsoluteFile().getParentFile();
        // Grants every permission the manifest requests, so permission checks pass from the first
        // command.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int failed = 0;
        for (String line : Files.readAllLines(input.toPath(), StandardCharsets.UTF_8)) {
            // Only whole-line comments are skipped; a # later in a line is part of a word.
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            System.out.println("\n> " + line.trim());
            try {
                List<String> words = new ArrayList<>();
                // A word is a run of unquoted non-space characters and quoted spans, so extra.T="a
                // b" stays one word; the replace then drops the quotes, turning extra.T='x "y"'
                // into extra.T=x "y".
                Matcher m = Pattern.compile("(?:[^\\s\"']+|\"[^\"]*\"|'[^']*')+").matcher(line);
                while (m.find()) words.add(m.group().replaceAll("\"([^\"]*)\"|'([^']*)'", "$1$2"));
                command(words);
                // Runs only when the command succeeded; show below runs either way.
                settle();
            } catch (Throwable e) {
                failed++;
                // Service handlers are called by reflection, which wraps the app's exception;
                // unwrapping prints the real cause.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("  ERROR " + cause);
                // Prints only the first frame in the app's code outside this runner, which is
                // where in the app the failure began.
                for (StackTraceElement f : cause.getStackTrace()) {
                    if (f.getClassName().startsWith("com.quabetix") && !f.getClassName().startsWith(AppRunner.class.getName())) {
                        System.out.println("    at " + f);
                        break;
                    }
                }
            }
            show();
        }
        // Every command has run by now; the test fails once, reporting how many commands threw.
        assertEquals("commands that failed", 0, failed);
    }

    private void command(List<String> w) throws Exception {
        String verb = w.get(0);
        if (verb.matches("service|activity|receiver")) {
            // "rest" is shorthand; any other name not starting with com. is resolved against this
            // class's package, so a.B becomes this package plus .a.B.
            String name = w.get(1).equals("rest") ? "rest.RESTJobService" : w.get(1);
            Class<?> cls = Class.forName(name.startsWith("com.") ? name : AppRunner.class.getPackage().getName() + "." + name);
            // Every word after the class name must be a KEY=VALUE pair.
            Intent intent = intent(cls, w.subList(2, w.size()));
            // A receiver is built with its no-argument constructor and its onReceive is called
            // directly with the application; an activity opened from a command gets -1, so no
            // result is delivered to it.
            if (verb.equals("service")) runService(intent);
            else if (verb.equals("receiver")) ((BroadcastReceiver) cls.newInstance()).onReceive(app, intent);
            else open(intent, -1);
        } else if (verb.equals("tap")) tap(find(root(), v -> (v instanceof RecyclerView || v instanceof AdapterView) && v.isShown()), w.subList(1, w.size()));
        else if (verb.equals("click")) view(w.get(1)).performClick();
        else if (verb.equals("type")) ((TextView) view(w.get(1))).setText(String.join(" ", w.subList(2, w.size())));
        else if (verb.equals("menu")) shadowOf(current()).clickMenuItem(id(w.get(1)));
        else if (verb.equals("back")) current().onBackPressed();
        else throw new IllegalArgumentException("unknown command " + verb);
    }

    /** Builds the intent from KEY=VALUE words: extra.KEY, data, and RESTJobService's shorthands. */
    private Intent intent(Class<?> cls, List<String> words) throws Exception {
        // Explicit intent naming cls, because runService and open read the class back from its
        // component.
        Intent intent = new Intent(app, cls);
        HashMap<String, String> params = new HashMap<>();
        for (String word : words) {
            // The key ends at the first '=', so a value may itself contain '='; a word with no '='
            // throws StringIndexOutOfBoundsException.
            String key = word.substring(0, word.indexOf('=')), raw = word.substring(word.indexOf('=') + 1);
            Object value = value(raw);
            if (key.startsWith("extra.")) {
                String k = key.substring(6);
                // Only int: values become int extras; everything else, json and file text
                // included, is put as a String.
                if (value instanceof Integer) intent.putExtra(k, (Integer) value);
                else intent.putExtra(k, (String) value);
            } else if (key.startsWith("param.")) params.put(key.substring(6), String.valueOf(value));
            else if (key.equals("data")) intent.setData(Uri.parse(raw));
            else if (key.equals("action")) intent.putExtra(REST + "EXTRA_ACTION", Integer.parseInt(raw));
            else if (key.equals("verb")) intent.putExtra(REST + "EXTRA_HTTP_VERB", Integer.parseInt(raw));
            else if (key.equals("append")) intent.putExtra(REST + "EXTRA_URL_APPEND_PARAM", String.valueOf(value));
            else if (key.equals("tuser")) intent.putExtra(REST + "EXTRA_TUSER_ID", String.valueOf(value));
            else if (key.equals("callback")) intent.putExtra("com.pasonet.callback.data", String.valueOf(value));
            else throw new IllegalArgumentException("unknown key " + key);
        }
        // params from param.KEY words go in as a HashMap extra, even when empty, but only for
        // RESTJobService.
        if (cls == RESTJobService.class) intent.putExtra(REST + "EXTRA_PARAMS", params);
        return intent;
    }

    private Object value(String raw) throws Exception {
        String v = raw.substring(raw.indexOf(':') + 1);
        if (raw.startsWith("int:")) return Integer.parseInt(v);
        // Parses and reprints the value, so it must be valid JSON; json:{ "a" : 1 } becomes
        // {"a":1}.
        if (raw.startsWith("json:")) return new JSONTokener(v).nextValue().toString();
        if (raw.startsWith("file:")) return new String(Files.readAllBytes(inputDir.toPath().resolve(v)), StandardCharsets.UTF_8);
        // Opened before the pref: and user: checks, which both read it.
        SharedPreferences prefs = app.getSharedPreferences("quabetix_pref", Context.MODE_PRIVATE);
        // Any stored type prints through String.valueOf, so an int 3 becomes "3"; an unset key
        // gives the empty string.
        if (raw.startsWith("pref:")) return prefs.contains(v) ? String.valueOf(prefs.getAll().get(v)) : "";
        if (raw.startsWith("user:")) {
            // The signed-in user is the one named by the USER_ID preference.
            String[] userId = {prefs.getString("USER_ID", "")};
            // v names the column read, so user:authtoken returns that column of the signed-in
            // user's row.
            try (Cursor c = app.getContentResolver().query(DataProvider.CONTENT_URI_USERS, new String[]{v}, "userid=?", userId, null)) {
                // With no matching row the command fails.
                if (c == null || !c.moveToFirst()) throw new IllegalStateException("no signed-in user");
                return c.getString(0);
            }
        }
        return raw;
    }

    /**
     * Runs a service as the host does: a JobIntentService's onHandleWork, an IntentService's
     * onHandleIntent, else onStartCommand. Prints the broadcasts it sends (REST_API_<action>).
     */
    private void runService(Intent intent) throws Exception {
        // The class comes from the intent's component, so intents from ShadowJobs, started
        // services and commands are all handled alike.
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        System.out.println("  service " + cls.getSimpleName() + " " + describe(intent.getExtras()));
        final List<Intent> heard = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent broadcast) {
                heard.add(broadcast);
            }
        };
        // Listens for the local broadcast named after the REST action, or REST_API_-1 when the
        // intent has no action extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(listener, new IntentFilter("REST_API_" + intent.getIntExtra(REST + "EXTRA_ACTION", -1)));
        // Marks where this run's global broadcasts begin in the shadow's list.
        int before = shadowOf(app).getBroadcastIntents().size();
        // Reset so that a status printed below comes from this run; zero means no status was set.
        RESTJobService.statusCode = 0;
        // create runs only onCreate; onStartCommand is called only on the path where no handler is
        // found.
        Service service = Robolectric.buildService(cls, intent).create().get();
        Method handler = null;
        // Walks from the class up its superclasses and stops at the first one declaring a handler;
        // bridge methods are skipped, so the typed override is the one called.
        for (Class<?> c = cls; c != null && handler == null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().matches("onHandleWork|onHandleIntent") && !m.isBridge()) handler = m;
            }
        }
        if (handler != null) {
            handler.setAccessible(true);
            // The handler runs synchronously on the test thread with the same intent.
            handler.invoke(service, intent);
        } else {
            service.onStartCommand(intent, 0, 1);
        }
        // Runs main-looper tasks the handler posted, so broadcasts delivered through the looper
        // arrive before the listener is removed.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(listener);
        if (cls == RESTJobService.class && RESTJobService.statusCode != 0) System.out.println("  http status " + RESTJobService.statusCode);
        List<Intent> global = shadowOf(app).getBroadcastIntents();
        // Local broadcasts are printed first, then the global ones sent since the mark above.
        heard.addAll(global.subList(before, global.size()));
        for (Intent b : heard) System.out.println("  broadcast " + b.getAction() + " " + describe(b.getExtras()));
    }

    /** Opens a screen over the current one, which is paused before and stopped after, as on a device. */
    private void open(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The current screen, if any, is paused before the new one is set up and stopped after it.
        ActivityController<? extends Activity> beneath = screens.peekLast();
        if (beneath != null) beneath.pause();
        // setup takes the new screen through create, start, postCreate, resume and visible.
        screens.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
        if (beneath != null) beneath.stop();
    }

    /** Runs what the app handed the host: started services, enqueued jobs, started and finished activities. */
    private void settle() throws Exception {
        // Each round handles one item, and the cap of 20 rounds stops an app that keeps queuing
        // work from hanging the run.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A started service is taken before any queued job.
            Intent service = shadowOf(app).getNextStartedService();
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            if (service == null && !ShadowJobs.WORK.isEmpty()) service = ShadowJobs.WORK.remove(0);
            if (service != null) {
                runService(service);
            } else if (started != null) {
                Intent s = started.intent;
                System.out.println("  started " + (s.getComponent() != null ? s.getComponent().getClassName() : s.getAction() + " " + s.getData())
                        + " " + describe(s.getExtras()));
                // Only this app's activities are opened; any other started intent, such as a view
                // intent for a link, is printed and left.
                if (s.getComponent() != null && s.getComponent().getPackageName().equals(app.getPackageName())) open(s, started.requestCode);
            } else if (!screens.isEmpty() && current().isFinishing()) {
                // As on a device: the finished screen pauses, the one beneath restarts, gets its
                // result and resumes, then the finished one stops and is destroyed.
                ActivityController<? extends Activity> finished = screens.removeLast();
                // The finished screen pauses first, and its result code and intent are read from
                // the shadow.
                Activity done = finished.pause().get();
                // Popped along with the screen, which keeps both stacks the same length.
                int requestCode = requestCodes.removeLast();
                Intent result = shadowOf(done).getResultIntent();
                System.out.println("  finished " + done.getClass().getSimpleName() + " result " + shadowOf(done).getResultCode()
                        + " " + describe(result == null ? null : result.getExtras()));
                if (!screens.isEmpty()) {
                    screens.getLast().restart();
                    // Only screens opened with a request code of zero or more get a result; the -1
                    // of script-opened screens skips delivery.
                    if (requestCode >= 0) shadowOf(current()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), result);
                    screens.getLast().resume();
                }
                // Stopped and destroyed only after the screen beneath has resumed.
                finished.stop().destroy();
            } else {
                // Nothing left to run, so settle ends.
                return;
            }
        }
    }

    /**
     * Taps row N (words: N [VIEW_ID] or N LIST_ID M ...) of the list: row M of its inner list
     * LIST_ID, the view VIEW_ID in it, or else its first clickable view.
     */
    private void tap(View list, List<String> words) {
        // n is an adapter position counted from zero.
        int n = Integer.parseInt(words.get(0));
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(n);
            // Scrolls and then runs the layout, so the row at n is bound to a view holder.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (holder == null) throw new IllegalArgumentException("no row " + n + " in this list");
            View row = holder.itemView;
            // With three or more words, words[1] names an inner list in the row and the rest
            // recurse as a tap on it: tap 2 L 0 taps row 0 of list L inside row 2.
            if (words.size() > 2) {
                tap(row.findViewById(id(words.get(1))), words.subList(2, words.size()));
                return;
            }
            // Without a view id, the first view in the row, depth first, that has a click listener
            // is clicked; the row itself counts if it has one.
            View target = words.size() > 1 ? row.findViewById(id(words.get(1))) : find(row, View::hasOnClickListeners);
            if (target == null) throw new IllegalStateException("row " + n + " has nothing clickable" + (words.size() > 1 ? " as " + words.get(1) : ""));
            target.performClick();
        } else if (list != null) {
            AdapterView<?> lv = (AdapterView<?>) list;
            // An AdapterView's children hold only the visible rows, so n is shifted by the first
            // visible position; for a row off screen, getChildAt gives null.
            lv.performItemClick(lv.getChildAt(n - lv.getFirstVisiblePosition()), n, lv.getItemIdAtPosition(n));
        } else {
            throw new IllegalStateException("no list on this screen");
        }
    }

    /**
     * Depth-first and pre-order: returns the first view that passes the test, the start view
     * included, or null when none does.
     */
    private static View find(View v, Predicate<View> test) {
        if (test.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    private Activity current() {
        if (screens.isEmpty()) throw new IllegalStateException("no screen open");
        return screens.getLast().get();
    }

    /**
     * Searching from the decor view also reaches the toolbar, not only the content layout.
     */
    private View root() {
        return current().getWindow().getDecorView();
    }

    private View view(String idName) {
        return root().findViewById(id(idName));
    }

    /**
     * App ids are tried before framework ids, so home resolves to android.R.id.home only when the
     * app has no id of that name.
     */
    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no view id " + name);
        return id;
    }

    /** Prints a new toast or clipboard text and the current screen's visible texts, and saves its PNG. */
    private void show() throws Exception {
        // Compared by identity, so a new toast with the same text is still printed.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item's text is read, and a clip equal to the last one printed is not
        // printed again.
        CharSequence clip = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : null;
        if (clip != null && !clip.equals(lastClip)) System.out.println("  clipboard: " + (lastClip = clip));
        // With no screen open, nothing more is printed or saved.
        if (screens.isEmpty()) return;
        System.out.println("  screen " + current().getClass().getName() + " \"" + current().getTitle() + "\"");
        texts(root(), "    ");
        View root = root();
        // At least 1×1, so a screen not yet laid out still gives a valid bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Numbered in order of saving, so the numbers skip commands that ran with no screen open.
        File png = new File("target/run/screen-" + (++shot) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    private void texts(View v, String indent) {
        // A view that is not visible hides its whole subtree from the printout.
        if (v.getVisibility() != View.VISIBLE) return;
        String name = null;
        try {
            // An id of zero or below, View.NO_ID included, prints no name.
            name = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : null;
        } catch (RuntimeException e) {
            // an id made in code has no name
        }
        // A list prints its adapter's row count rather than a text, and everything inside it
        // prints two spaces further in.
        boolean list = v instanceof RecyclerView || v instanceof AdapterView;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + (name != null ? "[" + name + "] " : "") + ((TextView) v).getText().toString().replace("\n", "\\n"));
        } else if (list) {
            int rows = v instanceof AdapterView ? ((AdapterView<?>) v).getCount()
                    : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
            System.out.println(indent + "[list " + name + ": " + rows + " rows]");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), indent + (list ? "  " : ""));
        }
    }

    private static String describe(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
            String value = String.valueOf(extras.get(key));
            // Values are cut to 600 characters with ... appended, and keys lose the REST prefix,
            // so the action extra prints as EXTRA_ACTION=2.
            sb.append(key.replace(REST, "")).append('=').append(value.length() > 600 ? value.substring(0, 600) + "..." : value).append(' ');
        }
        return sb.toString().trim();
    }
}
