// Stand-in for the Unity host: starts the app in Robolectric (the Android host) as Android does,
// then plays Unity's part: calls the static Java methods listed in the file named by -Dcalls, one
// a line ("Class.method arg ...", "#" comments, "quoted args"), as Unity's JNI bridge does, and
// prints each return value, each UnitySendMessage and each activity started. -Duri=... launches
// the app from that URI instead of the launcher. -Dfiles=DIR copies DIR's files into the app's
// files folder, where Unity keeps its own, and $files in a line stands for that folder.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.misaza.empire.clash.conquest.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityHostRunner {
    /**
     * findClass tries these prefixes in order. The empty one comes first, so a fully qualified
     * name resolves as written. A short name that exists in two listed packages resolves to the
     * one listed earlier.
     */
    private static final String[] PACKAGES = {"", "com.misaza.empire.clash.conquest.",
            "com.misaza.empire.clash.conquest.util.", "com.misaza.empire.clash.conquest.unityInterface.",
            "com.misaza.empire.clash.conquest.adbridge.", "com.misaza.empire.clash.conquest.notification.",
            "com.misaza.empire.clash.conquest.links.", "com.misaza.empire.clash.conquest.analytics.",
            "com.misaza.empire.clash.conquest.config."};
    /** The parameter types that convert makes from a word. */
    private static final List<Class<?>> WORD_TYPES = Arrays.asList(int.class, long.class, float.class, double.class,
            boolean.class, byte[].class, java.io.File.class, android.content.Context.class, String.class);
    /**
     * Counts the UnityPlayer.messages already printed, so report prints only newer ones. This
     * relies on nothing clearing that list during the run.
     */
    private int mSeenMessages;

    @Test
    public void run() throws Exception {
        String uri = System.getProperty("uri");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With a URI the launcher's component is kept but the intent becomes ACTION_VIEW with that
        // data. An empty -Duri behaves as no URI.
        if (uri != null && !uri.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(launch.getComponent());
        }
        System.out.println("start " + launch);
        // setup drives the activity through create, start, postCreate, resume and visible before
        // any call is made, as a launch would.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        report();
        String files = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        if (System.getProperty("files") != null) {
            // DIR must be an existing directory, or listFiles gives null. Files.copy doesn't
            // replace, so a name already in the files folder throws and ends the run.
            for (java.io.File file : new java.io.File(System.getProperty("files")).listFiles()) {
                Files.copy(file.toPath(), Paths.get(files, file.getName()));
            }
        }
        String calls = System.getProperty("calls");
        for (String line : calls == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            // $files is substituted before splitting, so a folder path with spaces stays one word
            // only if the $files sits inside quotes.
            line = line.trim().replace("$files", files);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("call " + line);
            try {
                System.out.println("  -> " + show(call(line)));
            } catch (Exception e) {
                // A throw inside the called method arrives wrapped in InvocationTargetException,
                // so its cause is printed. A missing class or method, or a bad number word, has no
                // cause and prints itself.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("  !! " + cause);
            }
            report();
        }
        // Teardown runs after all calls, and report then shows any messages or started activities
        // the pause, stop and destroy produced.
        controller.pause().stop().destroy();
        report();
        System.out.println("stopped");
    }

    /**
     * Takes the first declared method whose name and parameter count match and whose parameter
     * types all appear in WORD_TYPES. Among such overloads, the order of getDeclaredMethods
     * decides. The method must be static, since it is invoked with a null target. For example,
     * "Foo.bar 3 x" looks up class Foo and method bar with two arguments.
     */
    private static Object call(String line) throws Exception {
        List<String> words = split(line);
        String target = words.remove(0);
        int dot = target.lastIndexOf('.');
        Class<?> cls = findClass(target.substring(0, dot));
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && method.getParameterCount() == words.size()
                    && WORD_TYPES.containsAll(Arrays.asList(method.getParameterTypes()))) {
                Object[] args = new Object[words.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(words.get(i), method.getParameterTypes()[i]);
                }
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(target + " with " + words.size() + " args");
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        for (String prefix : PACKAGES) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (type == byte[].class) return word.getBytes(StandardCharsets.UTF_8);
        if (type == java.io.File.class) return new java.io.File(word);
        // A Context parameter ignores its word and always gets the application, so the line still
        // needs a placeholder word there.
        if (type == android.content.Context.class) return RuntimeEnvironment.getApplication();
        // The word null gives a null String. Booleans are true only for "true" in any case, so
        // "yes" gives false.
        return "null".equals(word) ? null : word;
    }

    private static String show(Object value) {
        if (value instanceof byte[]) {
            return "bytes \"" + new String((byte[]) value, StandardCharsets.UTF_8) + "\"";
        }
        // Strings are quoted so that a returned "null" string can be told apart from a null
        // result. Bytes are decoded as UTF-8.
        return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
    }

    /** Words split at spaces; "double quotes" keep spaces, "" is an empty word, \\ escapes a char. */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        boolean escaped = false;
        // Traced example: a "b c" "" d\"e gives the words a, b c, an empty word, and d"e. A quote
        // inside a word joins both parts, so x"y z" gives "xy z". A trailing backslash is dropped,
        // and an unclosed quote runs to the line's end.
        for (char c : line.toCharArray()) {
            if (!escaped && c == '\\') {
                escaped = true;
                continue;
            }
            if (escaped || (c != '"' && (c != ' ' || quoted))) {
                if (word == null) word = new StringBuilder();
                word.append(c);
                escaped = false;
            } else if (c == '"') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else {
                if (word != null) words.add(word.toString());
                word = null;
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }

    private void report() {
        // Idling the main looper first lets tasks the call posted run, so their messages and
        // started activities show under this call.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = UnityPlayer.messages;
        for (; mSeenMessages < messages.size(); mSeenMessages++) {
            System.out.println("  UnitySendMessage " + messages.get(mSeenMessages));
        }
        Intent started;
        // getNextStartedActivity removes each intent it returns, so each one is printed once. The
        // inner intent, when present, is the one carried in EXTRA_INTENT, as a chooser carries it.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  started " + started.toUri(0) + (inner != null ? " of " + inner.toUri(0) : ""));
        }
    }
}
