/*
 * Asks the user to rate the app. Tapping Rate stores "1" under the key ratePref in the default
 * shared preferences, then opens the app's store page and closes; tapping Later only closes.
 */
package app.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.braranix.wifithief.R;

public class RateDialog extends DialogFragment {


    public RateDialog() {
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The dialog has no title bar and uses the system's light, minimum-width dialog theme.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rate_dialog_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_rate).setOnClickListener(v -> {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = settings.edit();
            // The value is a string "1", not a boolean, so code reading ratePref must compare
            // strings; apply writes it in the background, before any store page opens.
            editor.putString("ratePref", "1").apply();
            // The running application's package name becomes the store id in both URIs.
            final String appPackageName = getActivity().getApplication().getPackageName();
            try {
                // The market: scheme is handled by an installed store app; without one,
                // ActivityNotFoundException leads to the web fallback.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException e) {
                // No app-store app on the device: the store's web page opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            // The dialog closes after either URI is launched.
            dismiss();
        });
        view.findViewById(R.id.btn_later).setOnClickListener(v -> dismiss());

    }
}
