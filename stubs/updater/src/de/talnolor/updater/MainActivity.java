/*
 * Stand-in for the updater module (a separate module that the app starts by name and that this
 * project does not hold): an activity that only shows that it was opened.
 */
package de.talnolor.updater;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import de.talnolor.spf.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_nav_title_updater);
        TextView text = new TextView(this);
        text.setText(R.string.haf_nav_title_updater);
        setContentView(text);
    }
}
