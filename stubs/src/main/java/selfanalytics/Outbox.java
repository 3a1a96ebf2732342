// Part of the stand-in for the game maker's analytics SDK (its server can't be had here): the
// local outbox files of the app where records wait, one JSON line each.
package selfanalytics;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Outbox {
    public static synchronized void append(Context context, String name, String line) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized List<String> read(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        try {
            return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** Moves every line of one outbox to the end of another. */
    public static synchronized void moveAll(Context context, String from, String to) {
        for (String line : read(context, from)) {
            append(context, to, line);
        }
        new File(context.getFilesDir(), from).delete();
    }
}
