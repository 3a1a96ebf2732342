package ui;

import android.app.Activity;

/**
 * The small in-game notice window; closed with finish() once its notification is posted.
 */
public class SmallNotification extends Activity {
}
