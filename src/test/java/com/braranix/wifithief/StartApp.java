package com.braranix.wifithief;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.util.NetworkUtils;

import com.braranix.wifithief.activities.MainActivity;
import com.braranix.wifithief.activities.WhoIsHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the Android host would (MyApplication, then MainActivity to resumed) on the
 * Wi-Fi network HomeNet, with the stand-ins from stubs/ running on this machine, and prints what
 * the screens show: the first screen, the list after a tap on "Start scan", then the history.
 * Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain().get();
        waitUntil(() -> NetworkUtils.locationInfo != null);
        print("First screen", main);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            print("Dialog " + fragment.getClass().getSimpleName(), ((DialogFragment) fragment).getView());
        }

        main.findViewById(R.id.start_scan_btn).performClick();
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.scan_finished)));
        print("After the scan (toast: " + ShadowToast.getTextOfLatestToast() + ")", main);

        main.findViewById(R.id.database_fab).performClick();
        WhoIsHistoryActivity history = Robolectric.buildActivity(WhoIsHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        print("History", history);
    }

    private static void print(String title, Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        print(title, root);
    }

    private static void print(String title, View root) {
        StringBuilder screen = new StringBuilder("== ").append(title).append('\n');
        texts(root, screen);
        System.out.println(screen);
    }

    /** The text of every shown view, one view a line, rows of a list on one line each. */
    private static void texts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                screen.append(text).append(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView ? "" : " | ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), screen);
                if (group instanceof androidx.recyclerview.widget.RecyclerView) {
                    screen.append('\n');
                }
            }
        }
    }
}
