/*
 * Lets the user pick or type a portal, logs in to it off the main thread, and on success stores it
 * in the "portals" preferences and opens the VOD screen. onCreate loads the saved list, and a
 * click on a name fills the form through show. connect builds a JSON portal from the form and runs
 * the static login on MenuMainActivity.executorService. It then returns to the main thread through
 * handler, either to show an error or to save the portal and continue. login writes its results
 * into Xtv's static login fields, and readLastPortal gives other code the portal saved last.
 */
package com.google.android.exoplayer2.demo.portal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.PriorityRunnable;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.vod.VodTvMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The connection screen: the saved portals, and a form to add or change one (name, address, and a
 * MAC or a user name and password). Connecting logs in, saves the portal as the last one and opens
 * the VOD screen.
 */
public class portalSetActivity extends Activity {

    /**
     * Sent as the User-Agent and X-User-Agent headers on the handshake and profile requests of the
     * MAC path, and stored in Xtv once that login succeeds.
     */
    private static final String STB_USER_AGENT = "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 2 rev: 250 Safari/533.3";
    private static final String STB_X_USER_AGENT = "Model: MAG250; Link: Ethernet";

    /**
     * Carries the login result back to the main thread, because login runs on the executor and the
     * views may only be touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the saved portals as read in onCreate. List positions index into it, and savePortal
     * builds the new saved list from it.
     */
    private JSONArray portals;
    private EditText name, address, mac, user, password;
    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portal_set_activity);
        Xtv.mActivityList.add(this);
        name = findViewById(R.id.portalName);
        address = findViewById(R.id.portalUrl);
        mac = findViewById(R.id.portalMac);
        user = findViewById(R.id.portalUser);
        password = findViewById(R.id.portalPassword);
        info = findViewById(R.id.portalInfo);
        portals = readPortals(this);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < portals.length(); i++) {
            // The list shows each entry's name, and an entry with no name shows as an empty row.
            names.add(portals.optJSONObject(i).optString("name"));
        }
        ListView list = findViewById(R.id.portalList);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.sort_list_item, R.id.sort_list_item_tv, names));
        // A row position maps straight to the array index, because names was built in the same
        // order.
        list.setOnItemClickListener((parent, view, position, id) -> show(portals.optJSONObject(position)));
        findViewById(R.id.connectButton).setOnClickListener(v -> connect());
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, so Xtv.mActivityList does not keep a finished
        // activity.
        Xtv.mActivityList.remove(this);
        super.onDestroy();
    }

    private void show(JSONObject portal) {
        name.setText(portal.optString("name"));
        address.setText(portal.optString("url"));
        mac.setText(portal.optString("mac"));
        user.setText(portal.optString("user"));
        password.setText(portal.optString("password"));
    }

    private void connect() {
        final JSONObject portal = new JSONObject();
        // put with a non-null key and a string value does not throw, so the exception is ignored.
        try {
            portal.put("name", name.getText().toString().trim());
            portal.put("url", address.getText().toString().trim());
            portal.put("mac", mac.getText().toString().trim());
            portal.put("user", user.getText().toString().trim());
            // The password is not trimmed, so any leading or trailing spaces stay part of it.
            portal.put("password", password.getText().toString());
        } catch (JSONException ignored) {
        }
        // An address is required, and the check happens before any network work starts.
        if (portal.optString("url").isEmpty()) {
            info.setText(R.string.portal_no_address);
            return;
        }
        // The name falls back to the address. savePortal keys on the name, so unnamed portals are
        // told apart by their address.
        if (portal.optString("name").isEmpty()) {
            try {
                portal.put("name", portal.optString("url"));
            } catch (JSONException ignored) {
            }
        }
        info.setText(R.string.dialog_info_loading);
        // Login makes blocking network calls, so it runs as a HIGH-priority task on the shared
        // executor and never on the main thread.
        MenuMainActivity.executorService.execute(new PriorityRunnable(PriorityRunnable.Priority.HIGH, () -> {
            final String error = login(getApplicationContext(), portal);
            handler.post(() -> {
                if (error != null) {
                    info.setText(error);
                    return;
                }
                savePortal(portal);
                // Only a successful login saves the portal. finish removes this screen, so Back
                // from the VOD screen does not return to it.
                startActivity(new Intent(this, VodTvMainActivity.class));
                finish();
            });
        }));
    }

    /**
     * Drops any saved portal with the same name, then appends this one at the end. Example: with
     * [A, B] saved, connecting B again gives [A, B'], and connecting C gives [A, B, C]. Both keys
     * are written with commit, which writes synchronously.
     */
    private void savePortal(JSONObject portal) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < portals.length(); i++) {
            if (!portals.optJSONObject(i).optString("name").equals(portal.optString("name"))) {
                kept.put(portals.optJSONObject(i));
            }
        }
        kept.put(portal);
        prefs(this).edit().putString("portals", kept.toString()).putString("last", portal.toString()).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("portals", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "[]", and stored text that does not parse gives an empty list instead
     * of an error.
     */
    private static JSONArray readPortals(Context context) {
        try {
            return new JSONArray(prefs(context).getString("portals", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The portal connected last, or null. */
    public static JSONObject readLastPortal(Context context) {
        try {
            // A missing or unparsable saved value ends in the catch and returns null.
            return new JSONObject(prefs(context).getString("last", ""));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Logs in to a portal and fills the login fields of Xtv: an Xtream server when a user name is
     * given, else a Stalker-style portal (handshake and profile), or a Ministra v3 portal when the
     * address has no Stalker API. Returns null, or why the login failed.
     */
    public static String login(Context context, JSONObject portal) {
        String base = portal.optString("url").replaceAll("/+$", "");
        if (!base.contains("://")) base = "http://" + base;
        Uri uri = Uri.parse(base);
        String origin = uri.getScheme() + "://" + uri.getAuthority();
        String userName = portal.optString("user");
        String macAddress = portal.optString("mac");
        // Every session field is reset first, so nothing from an earlier portal carries into this
        // login, whichever path runs.
        Xtv.UserAgent = "";
        Xtv.XUserAgent = "";
        Xtv.Cookie = "";
        Xtv.Authorization = "";
        Xtv.access_token = "";
        Xtv.serverType = 0;
        Xtv.serverVersion = "";
        try {
            if (!userName.isEmpty()) {
                // The user may paste the API address itself, and cutting the script name keeps it
                // from appearing twice in the request.
                base = base.replaceAll("/player_api\\.php$", "");
                String body = MenuMainActivity.app.netFun(base + "/player_api.php?username=" + userName
                        + "&password=" + portal.optString("password"), "", "", "", "", "");
                JSONObject answer = new JSONObject(body);
                // getJSONObject throws if user_info is missing, and the outer catch reports that
                // as no answer. An auth value other than 1 means the credentials were rejected.
                if (answer.getJSONObject("user_info").optInt("auth") != 1) {
                    return context.getString(R.string.portal_wrong_password);
                }
                JSONObject server = answer.optJSONObject("server_info");
                // Uses the server's announced protocol, host and port when server_info exists,
                // with http as the default protocol; otherwise it uses the portal's own origin.
                Xtv.redirectAddress = server == null ? origin : server.optString("server_protocol", "http") + "://"
                        + server.optString("url") + ":" + server.optString("port");
                Xtv.UrlAddress = base + "/player_api.php?";
                Xtv.userName = userName;
                Xtv.userPsd = portal.optString("password");
                Xtv.isLoginWithPassWord = true;
            } else {
                if (macAddress.isEmpty()) {
                    return context.getString(R.string.portal_no_account);
                }
                Xtv.isLoginWithPassWord = false;
                Xtv.redirectAddress = origin;
                String error;
                // An IOException from either the handshake or the profile request is taken to mean
                // there is no such API at this address, so the token login is tried instead. A
                // JSONException is not caught here and ends as no answer.
                try {
                    error = loginStalker(context, base, macAddress);
                } catch (IOException noStalkerApi) {
                    error = loginV3(context, base, macAddress);
                }
                if (error != null) return error;
            }
        } catch (IOException | JSONException e) {
            return context.getString(R.string.portal_no_answer);
        }
        // The account key is the base address followed by the user name on the password path, or
        // by the MAC on the other paths.
        Xtv.currentAccount = base + (Xtv.isLoginWithPassWord ? userName : macAddress);
        Xtv.tvType = 2;
        // typeVod is 9 for the user-name login, 6 when serverType is 1 (a version was found, or
        // the token login was used), and 7 otherwise.
        Xtv.typeVod = Xtv.isLoginWithPassWord ? 9 : Xtv.serverType == 1 ? 6 : 7;
        Xtv.menuItemSelection = 3;
        return null;
    }

    private static String loginStalker(Context context, String base, String macAddress) throws IOException, JSONException {
        String load = base + "/server/load.php?";
        // The MAC goes into the cookie URL-encoded, so characters such as ':' or ';' cannot break
        // the cookie syntax.
        String cookie = "mac=" + Uri.encode(macAddress) + "; stb_lang=en; timezone=UTC";
        String body = MenuMainActivity.app.netFun(load + "type=stb&action=handshake&JsHttpRequest=1-xml",
                STB_USER_AGENT, STB_X_USER_AGENT, "", cookie, "");
        // The handshake's js.token becomes the Bearer value for the profile request and, through
        // Xtv.Authorization, for later requests.
        String token = new JSONObject(body).getJSONObject("js").getString("token");
        String authorization = "Bearer " + token;
        JSONObject profile = new JSONObject(MenuMainActivity.app.netFun(load + "type=stb&action=get_profile&JsHttpRequest=1-xml",
                STB_USER_AGENT, STB_X_USER_AGENT, authorization, cookie, "")).getJSONObject("js");
        // isNull is true for both a null id and an absent one, and either means the portal does
        // not accept this MAC.
        if (profile.isNull("id")) {
            return context.getString(R.string.portal_wrong_mac);
        }
        // The session fields are stored only after the profile check passes, so a rejected MAC
        // leaves them empty from the reset in login.
        Xtv.UrlAddress = load;
        Xtv.UserAgent = STB_USER_AGENT;
        Xtv.XUserAgent = STB_X_USER_AGENT;
        Xtv.Cookie = cookie;
        Xtv.Authorization = authorization;
        // A portal that tells its version is a newer one (typeVod 6); one that does not is classic.
        try {
            // version.js is fetched only to find ver = '...'. A value starting with 5.1.1 is
            // recorded as "5.1.1", and any other found value as "stalker_new". If the request
            // fails, serverType stays 0 and the login still succeeds.
            Matcher version = Pattern.compile("ver\\s*=\\s*'([^']*)'").matcher(
                    MenuMainActivity.app.netFun(base + "/c/version.js", STB_USER_AGENT, "", "", "", ""));
            if (version.find()) {
                Xtv.serverType = 1;
                Xtv.serverVersion = version.group(1).startsWith("5.1.1") ? "5.1.1" : "stalker_new";
            }
        } catch (IOException classic) {
            // a classic portal
        }
        return null;
    }

    /**
     * Asks /auth/token for a token by MAC, and a refused request means an unknown MAC. A reply
     * with no access_token throws JSONException, which login reports as no answer. On success the
     * base address itself becomes the API root and the token becomes the Bearer value.
     */
    private static String loginV3(Context context, String base, String macAddress) throws JSONException {
        try {
            JSONObject answer = new JSONObject(MenuMainActivity.app.netFunV3(base + "/auth/token?grant_type=mac&mac="
                    + Uri.encode(macAddress), "", "", "", "", "", ""));
            Xtv.access_token = answer.getString("access_token");
        } catch (IOException refused) {
            return context.getString(R.string.portal_wrong_mac);
        }
        Xtv.UrlAddress = base;
        Xtv.Authorization = "Bearer " + Xtv.access_token;
        Xtv.serverType = 1;
        Xtv.serverVersion = "stalker_v3";
        return null;
    }
}
