/*
 * Fills the about screen with the package's versionName and, when a last portal is saved, its url
 * and account.
 */
package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.portal.portalSetActivity;

import org.json.JSONObject;

/** The About screen: the program's name and version, and the portal and account logged in. */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // If the package lookup throws NameNotFoundException, the version line keeps its layout
        // text.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        JSONObject portal = portalSetActivity.readLastPortal(this);
        // With no saved portal, the portal and account lines keep their layout text.
        if (portal != null) {
            // The account line shows the user name, or the mac value when the name is empty.
            String user = portal.optString("user");
            ((TextView) findViewById(R.id.aboutPortal)).setText(getString(R.string.about_portal, portal.optString("url")));
            ((TextView) findViewById(R.id.aboutAccount)).setText(getString(R.string.about_account,
                    user.isEmpty() ? portal.optString("mac") : user));
        }
    }
}
