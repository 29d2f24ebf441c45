/*
 * Opens the publisher's store listing on click. If the Play Store package is installed, it
 * launches a market: search intent. Otherwise it opens the store's web page through whatever app
 * handles the https link.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ralnetix.pulsarflashlight.MenuScreen;

public class MarketLinkListener implements View.OnClickListener {
    public final MenuScreen screen;

    public MarketLinkListener(MenuScreen menuScreen) {

        this.screen = menuScreen;
    }

    @Override
    public void onClick(View view) {
        Activity activity = screen;
        boolean storeInstalled = false;
        // getPackageInfo throws NameNotFoundException when the package is absent, so only a normal
        // return sets storeInstalled.
        try {
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);
            storeInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Play Store is not installed; fall back to the web page
        }
        if (storeInstalled) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:Sample Developer"));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Feature unavailable for this device", Toast.LENGTH_LONG).show();
            }
        } else {
            // Unlike the store branch, this launch sits outside any try, so a failure to start it
            // is not caught here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en")));
        }
    }
}
