/*
 * Builds the settings screen of a remote-driven TV interface. Each row is a focusable
 * LinearLayout: a click opens a full-screen list dialog or flips a switch, the left and right
 * D-pad keys step through values in place, and gaining focus fills the two description lines.
 * Every change is written at once to the settings object reached through MenuMainActivity.app and
 * shown in the row's text view, so that object is the state shared by initView, the dialogs and
 * the key handler. initView must run after setContentView, because it looks up every row and shows
 * the stored values. Changing the interface language starts this activity again under the new
 * locale, and the reset and EPG-clear actions delete EPG files on a background thread.
 */
package com.google.android.exoplayer2.demo.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.UpdateManager;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.liveTv.LivePlayerClassic;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own key and focus listener for every row, so onKey and onFocusChange both
 * dispatch on the view id rather than on per-row listener objects.
 */
public class SettingMainActivity extends Activity implements  View.OnKeyListener,
        View.OnFocusChangeListener {
    /**
     * These switches only display stored 0/1 flags and have no listeners of their own. Clicking
     * the surrounding row calls setChannelNum, setBootLastPortal or setGroupManger, which flip
     * both the stored value and the switch.
     */
    private Switch channelNumberSw;
    private Switch boot;
    private Switch groupMangerSw;
    /**
     * Row containers. initView registers each one for keys and focus, and each takes the click
     * itself, so the inner widgets never need to be focusable.
     */
    private LinearLayout channelNum;
    /**
     * Shows the label that matchOsdTag gives for the stored OSD time. It is updated by the dialog
     * and by both D-pad step methods.
     */
    private TextView osdTv;
    private LinearLayout language;
    private TextView languageTv;
    private TextView setListStyleTv;
    /**
     * Shows the chosen recording device as "label( path )", the same string that is passed to
     * saveRecordPath.
     */
    private TextView recordedDevice;
    private LinearLayout osdTimeOut;
    private LinearLayout setListStyle;
    private LinearLayout pin;
    private LinearLayout setDvr;
    private LinearLayout epgClear;
    private LinearLayout groupManger;
    private LinearLayout subtitleLanguage;
    private TextView subtitleLanguageTv;
    private LinearLayout audioLanguage;
    private TextView audioLanguageTv;
    private LinearLayout playerOptions;
    private LinearLayout resetDefault;
    private LinearLayout softUpdate;
    private LinearLayout setBootLastAccount;
    private LinearLayout setFastBootEnable;
    /**
     * Title and explanation lines, rewritten by onFocusChange for whichever row was focused last.
     */
    private TextView description;
    private TextView description2;
    /**
     * Rebuilt from scratch by every getStoragePath call. recordPathSet and the path dialog index
     * into it by list position, so the dialog rows and this list must come from the same scan.
     */
    private List<recordSaveDevice> recordSaveDeviceList = new ArrayList<>();
    /**
     * The index into this array is the stored interface-language value, and it must line up with
     * the cases 0 to 9 in setLanguage. Entry 0 is replaced in onCreate with the localized word for
     * the system default, so an added language needs both an entry here and a matching case there.
     */
    String[] languageS = {
            "System",
            "English",
            "Français",
            "Español",
            "Nederlands",
            "Deutsch",
            "Türkçe",
            "हिंदी",
            "Português",
            "中文",
    };

    /**
     * Pairs of {code, display name}. The audio dialog and the D-pad steps store the row index
     * together with both columns. findAudioLanguagePosition matches on column 1, so the display
     * names also act as lookup keys. There are 74 rows, so audio indices run from 0 to 73.
     */
    public static String[][] languageArr = new String[][]{
        {"da","Dansk"},
        {"de","Deutsch"},
        {"es","Español"},
        {"en","English"},
        {"fr","Français"},
        {"lt","Lietuvių"},
        {"nl","Nederlands"},
        {"no","Norsk bokmal"},
        {"pt-pt","Português"},
        {"sl","Slovenščina"},
        {"sv","Svenska"},
        {"tr","Türkçe"},
        {"ru","Русский"},
        {"it","Italiano"},
        {"hi","हिंदी"},
        {"ar","العربية"},
        {"an","Aragonese"},
        {"hy","Հայերէն"},
        {"at","Asturian"},
        {"af","Afrikaans"},
        {"sq","Albanian"},
        {"et","eesti"},
        {"eu","Euskara"},
        {"be","беларуская"},
        {"bn","বাংলা"},
        {"bs","Bosnian"},
        {"br","Breton"},
        {"bg","български"},
        {"my","Burmese"},
        {"ca","catalá"},
        {"cs","čeština"},
        {"eo","Esperanto"},
        {"fi","Suomi"},
        {"ka","ქართული"},
        {"gl","Galego"},
        {"el","ελληνικά"},
        {"he","עברית"},
        {"hr","hrvatski"},
        {"hu","Magyar"},
        {"is","íslenska"},
        {"id","Indonesian"},
        {"ja","日本語の言語"},
        {"kk","қазақ тілі"},
        {"km","ខ្មែរ"},
        {"ko","한국의"},
        {"lv","latviešu"},
        {"lb","Luxembourgish"},
        {"mk","македонски јазик"},
        {"ml","മലയാളം"},
        {"ms","Bahasa Melayu"},
        {"ma","Manipuri"},
        {"mn","Монгол"},
        {"oc","Occitan"},
        {"fa","فارسی"},
        {"pl","Polski"},
        {"sr","српски"},
        {"si","සිංහල"},
        {"sk","Slovenčina"},
        {"sw","Kiswahili"},
        {"sy","Syriac"},
        {"ta","தமிழ்"},
        {"te","తెలుగు"},
        {"tl","Tagalog"},
        {"th","ไทย"},
        {"uk","українська"},
        {"ur","Urdu"},
        {"uz","Ўзбек тили"},
        {"vi","tiếng việt"},
        {"ro","româna"},
        {"pt-br","Português (Br)"},
        {"me","Montenegrin"},
        {"zh-cn","中文 (简体)"},
        {"zh-tw","中文 (繁体)"},
        {"ze","中文 (双语)"}
    };
    /**
     * The same pairs as languageArr with an extra "off" row in front, so every subtitle index is
     * one higher than the audio index for the same language. With 75 rows, subtitle indices run
     * from 0 to 74. Only row 0's label is swapped for a translated word when shown; the
     * untranslated "OFF" is what gets stored.
     */
    String[][] subtitleArr = new String[][]{
            {"off","OFF"},
            {"da","Dansk"},
            {"de","Deutsch"},
            {"es","Español"},
            {"en","English"},
            {"fr","Français"},
            {"lt","Lietuvių"},
            {"nl","Nederlands"},
            {"no","Norsk bokmal"},
            {"pt-pt","Português"},
            {"sl","Slovenščina"},
            {"sv","Svenska"},
            {"tr","Türkçe"},
            {"ru","Русский"},
            {"it","Italiano"},
            {"hi","हिंदी"},
            {"ar","العربية"},
            {"an","Aragonese"},
            {"hy","Հայերէն"},
            {"at","Asturian"},
            {"af","Afrikaans"},
            {"sq","Albanian"},
            {"et","eesti"},
            {"eu","Euskara"},
            {"be","беларуская"},
            {"bn","বাংলা"},
            {"bs","Bosnian"},
            {"br","Breton"},
            {"bg","български"},
            {"my","Burmese"},
            {"ca","catalá"},
            {"cs","čeština"},
            {"eo","Esperanto"},
            {"fi","Suomi"},
            {"ka","ქართული"},
            {"gl","Galego"},
            {"el","ελληνικά"},
            {"he","עברית"},
            {"hr","hrvatski"},
            {"hu","Magyar"},
            {"is","íslenska"},
            {"id","Indonesian"},
            {"ja","日本語の言語"},
            {"kk","қазақ тілі"},
            {"km","ខ្មែរ"},
            {"ko","한국의"},
            {"lv","latviešu"},
            {"lb","Luxembourgish"},
            {"mk","македонски јазик"},
            {"ml","മലയാളം"},
            {"ms","Bahasa Melayu"},
            {"ma","Manipuri"},
            {"mn","Монгол"},
            {"oc","Occitan"},
            {"fa","فارسی"},
            {"pl","Polski"},
            {"sr","српски"},
            {"si","සිංහල"},
            {"sk","Slovenčina"},
            {"sw","Kiswahili"},
            {"sy","Syriac"},
            {"ta","தமிழ்"},
            {"te","తెలుగు"},
            {"tl","Tagalog"},
            {"th","ไทย"},
            {"uk","українська"},
            {"ur","Urdu"},
            {"uz","Ўзбек тили"},
            {"vi","tiếng việt"},
            {"ro","româna"},
            {"pt-br","Português (Br)"},
            {"me","Montenegrin"},
            {"zh-cn","中文 (简体)"},
            {"zh-tw","中文 (繁体)"},
            {"ze","中文 (双语)"}
    };
    /**
     * Position of the current OSD time in the sequence 1, 2, 3, 5, 10, 20, 100 seconds. It is -1
     * when the stored time is not one of those values. The dialog and both step methods keep it in
     * sync with what they save.
     */
    private int osdIndex;

    /**
     * Wrapping the base context with CalligraphyContextWrapper lets that library apply its fonts
     * to every view this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_main_no_fastboot);
        // Must come before initView, which reads languageS[stored index] for the label. Otherwise
        // index 0 would show the untranslated English placeholder.
        languageS[0] = getString(R.string.system);
        initView();
    }

    /**
     * Binds every row, registers the listeners, and fills each label and switch from the stored
     * settings. It does no writes, so reopening the screen only reflects what the dialogs and key
     * handlers have already saved.
     */
    private void initView() {
        channelNumberSw = findViewById(R.id.channelNumberSw);
        boot = findViewById(R.id.bootSw);
        groupMangerSw = findViewById(R.id.groupManger_Sw);
        description = findViewById(R.id.description);
        description2 = findViewById(R.id.description2);

        setBootLastAccount = findViewById(R.id.set_boot_last_account);
        setFastBootEnable = findViewById(R.id.setFastBootEnable);

        groupManger = findViewById(R.id.groupManger);
        channelNum = findViewById(R.id.set_channelnum);
        osdTv = findViewById(R.id.set_osd_tv);
        language = findViewById(R.id.language);
        languageTv = findViewById(R.id.set_language_tv);
        setListStyleTv = findViewById(R.id.setListStyleTv);
        recordedDevice = findViewById(R.id.recordedDevice);
        osdTimeOut = findViewById(R.id.set_osd);

        subtitleLanguage = findViewById(R.id.subtitleLanguage);
        subtitleLanguageTv = findViewById(R.id.set_subtitle_language_tv);
        audioLanguage = findViewById(R.id.audioLanguage);
        audioLanguageTv = findViewById(R.id.set_audio_language_tv);

        subtitleLanguage.setOnFocusChangeListener(this);
        subtitleLanguage.setOnKeyListener(this);
        audioLanguage.setOnFocusChangeListener(this);
        audioLanguage.setOnKeyListener(this);

        // Both dialogs get the full pair arrays and pull out the display column themselves. Their
        // list positions therefore equal the row indices that are saved.
        subtitleLanguage.setOnClickListener(view -> openSubtitleLanguageDialog(subtitleArr));
        audioLanguage.setOnClickListener(view -> openAudioLanguageDialog(languageArr));

        // The stored subtitle index is used directly as an array index, so a stored value outside
        // 0 to 74 would throw here during onCreate.
        String subtitle = subtitleArr[MenuMainActivity.app.readSubtitleLanguageSet()][1];
        if (subtitle.equalsIgnoreCase("OFF")) { // handle translation
            subtitle = getString(R.string.OFF);
        }
        subtitleLanguageTv.setText(subtitle);
        // This index points into languageArr, not subtitleArr, so index 0 means Dansk here while
        // it means OFF for subtitles.
        audioLanguageTv.setText(languageArr[MenuMainActivity.app.readAudioLanguageSet()][1]);
        setListStyle = findViewById(R.id.set_list_style);
        pin = findViewById(R.id.set_pin);
        setDvr = findViewById(R.id.set_dvr);
        epgClear = findViewById(R.id.clear_epg);
        playerOptions = findViewById(R.id.playerOptions);
        resetDefault = findViewById(R.id.set_resetdefault);
        softUpdate = findViewById(R.id.softUpdate);

        // matchOsdTag returns null for any time other than the seven known values, and
        // setText(null) then leaves the label empty.
        osdTv.setText(matchOsdTag(MenuMainActivity.app.getOsdDisplayTime()));
        // Turns the stored seconds back into a list position by boxed equality. For example, a
        // stored 5 gives 3 and a stored 100 gives 6, while a stored 7 gives -1, which the step
        // methods later treat as the end or the start of the list.
        osdIndex = java.util.Arrays.asList(1, 2, 3, 5, 10, 20, 100).indexOf(MenuMainActivity.app.getOsdDisplayTime());
        languageTv.setText(languageS[MenuMainActivity.app.readLanguageSet()]);
        setListStyleTv.setText(matchListStyleTag(MenuMainActivity.app.readListStyle()));
        recordedDevice.setText(MenuMainActivity.app.readRecordSavePathWithDeviceName());

        // All rows get the key listener, but onKey acts only on the audio, subtitle, OSD, list
        // style and language rows. Every other row falls through to false, so its click still
        // comes from the OK key.
        channelNum.setOnKeyListener(this);
        setBootLastAccount.setOnKeyListener(this);
        setFastBootEnable.setOnKeyListener(this);
        groupManger.setOnKeyListener(this);
        osdTimeOut.setOnKeyListener(this);
        language.setOnKeyListener(this);
        setListStyle.setOnKeyListener(this);
        pin.setOnKeyListener(this);
        setDvr.setOnKeyListener(this);
        epgClear.setOnKeyListener(this);
        playerOptions.setOnKeyListener(this);
        resetDefault.setOnKeyListener(this);
        softUpdate.setOnKeyListener(this);

        channelNum.setOnFocusChangeListener(this);
        setBootLastAccount.setOnFocusChangeListener(this);
        setFastBootEnable.setOnFocusChangeListener(this);
        groupManger.setOnFocusChangeListener(this);
        pin.setOnFocusChangeListener(this);
        setDvr.setOnFocusChangeListener(this);
        epgClear.setOnFocusChangeListener(this);
        playerOptions.setOnFocusChangeListener(this);
        osdTimeOut.setOnFocusChangeListener(this);
        language.setOnFocusChangeListener(this);
        setListStyle.setOnFocusChangeListener(this);
        resetDefault.setOnFocusChangeListener(this);
        softUpdate.setOnFocusChangeListener(this);

        // The dialog title is the row's own string, and the items are languageS, so a clicked
        // position is also the value that is stored and passed to setLanguage.
        language.setOnClickListener(view ->
                languageChooseDialog(SettingMainActivity.this, getString(R.string.
                app_menu_language), languageS)
        );

        osdTimeOut.setOnClickListener(view -> osdTimeoutChoose());

        setListStyle.setOnClickListener(view -> listStyleChoose());

        channelNum.setOnClickListener(view -> setChannelNum());

        setBootLastAccount.setOnClickListener(view -> setBootLastPortal());

        groupManger.setOnClickListener(view -> setGroupManger());

        setDvr.setOnClickListener(view -> recordPathSet());

        epgClear.setOnClickListener(view -> clearEpgDataDialog(getString(R.string.clear_epg_info)));

        playerOptions.setOnClickListener(view ->
                startActivity(new Intent(this, PlayerOptionsActivity.class))
        );

        pin.setOnClickListener(view ->
                startActivity(new Intent(this, ParentalOptionsActivity.class))
        );

        setFastBootEnable.setOnClickListener(view -> openFastBootSetting());

        // Resetting goes through a PIN prompt. Only a matching four-character entry clears the
        // settings, see setResetDialog.
        resetDefault.setOnClickListener(view -> setResetDialog("Enter PIN"));

        softUpdate.setOnClickListener(view -> setUpdate());

        // Any non-zero stored flag shows as on, which matches the toggle methods treating 0 as off
        // and everything else as on.
        if (MenuMainActivity.app.readTvNumbering() == 0) channelNumberSw.setChecked(false);
        else channelNumberSw.setChecked(true);

        if (MenuMainActivity.app.readBootLastPortal() == 0) boot.setChecked(false);
        else boot.setChecked(true);

        if (MenuMainActivity.app.readGroupManger() == 0) groupMangerSw.setChecked(false);
        else groupMangerSw.setChecked(true);

        findViewById(R.id.ExitSetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)       {
                finish();
            }
        });
        // Starting focus on the language row means the description lines begin with the language
        // text when focus lands there.
        language.requestFocus();
    }

    /**
     * Turns the pair array into a display list and translates only row 0's "OFF". An exception is
     * swallowed, so a failure simply means no dialog opens.
     */
    private void openSubtitleLanguageDialog(String[][] arr) {
        try {
            String[] items = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                items[i] = arr[i][1];
            }
            items[0]= getString(R.string.OFF); // set OFF to translate
            subtitleLanguageChooseDialog(SettingMainActivity.this,
                    getString(R.string.subtitle_language), items);
        } catch (Exception e) {}
    }

    /**
     * Audio has no OFF row, so the display column is used as it is.
     */
    private void openAudioLanguageDialog(String[][] arr) {
        try {
            String[] items = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                items[i] = arr[i][1];
            }
            audioLanguageChooseDialog(SettingMainActivity.this,
                    getString(R.string.audio_language), items);
        } catch (Exception e) {}
    }

    /**
     * Shows a full-screen scrolling list with the stored subtitle preselected. The dialog is shown
     * before the custom view is put into its window, because AlertDialog installs its own content
     * when first shown and would otherwise replace it. A click stores the clicked row of
     * subtitleArr, not of itemsName, which works because both arrays share the same order.
     */
    private void subtitleLanguageChooseDialog(Context cont, final String TextContent,
                                              final String[] itemsName) {
        final AlertDialog dialog = new AlertDialog.Builder(cont, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(cont);
        View v = inflater.inflate(R.layout.sort_list, null);
        TextView text = v.findViewById(R.id.title);
        final ListView list_dialog = v.findViewById(R.id.list_dialog);
        Button backButton = v.findViewById(R.id.backButton);
        backButton.setOnClickListener(v1 -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        text.setText(TextContent);
        // Falls back to 0, which is OFF, when the stored name matches no row.
        int position = findSubtitleLanguagePosition(subtitleArr);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(cont,
                R.layout.sort_list_item, R.id.sort_list_item_tv, itemsName);
        list_dialog.setAdapter(adapter);

        list_dialog.setOnItemClickListener((parent, view, position1, id) -> {
            setSubtitleLanguage(position1, subtitleArr);
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Moving the selection with the D-pad keeps the selected row three rows below the top. The
        // offset is (row height + divider) * 3: with 40 px rows and a 2 px divider that is 126 px,
        // scrolled over 300 ms. Row 0 is measured with unspecified size specs and stands for every
        // row's height.
        list_dialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int
                    position, long id) {
                View listitem = adapter.getView(0, null, list_dialog);
                listitem.measure(0, 0);
                int listheight = listitem.getMeasuredHeight();
                int dividerheight = list_dialog.getDividerHeight();
                list_dialog.smoothScrollToPositionFromTop(position, (listheight +
                        dividerheight) * 3, 300);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Back is handled on key-up only, and returning false leaves the default back handling in
        // place as well.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
                return false;
            }
        });
        Window dialog_window = dialog.getWindow();
        dialog_window.setWindowAnimations(R.style.NullAnimationDialog);
        // The fullscreen flag hides the status bar while the list is open, and the null animation
        // style shows and hides the dialog without transitions.
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setContentView(v);
        list_dialog.requestFocus();
        // Selection is set after focus is requested, so the highlighted row is the current setting
        // when the list first appears.
        list_dialog.setSelection(position);
        dialog.show();
    }

    /**
     * Same dialog as the subtitle one, but over languageArr, so a click stores an audio index
     * where 0 is Dansk.
     */
    private void audioLanguageChooseDialog(Context cont, final String TextContent,
                                             final String[] itemsName) {
        final AlertDialog dialog = new AlertDialog.Builder(cont, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(cont);
        View v = inflater.inflate(R.layout.sort_list, null);
        TextView text = v.findViewById(R.id.title);
        final ListView list_dialog = v.findViewById(R.id.list_dialog);
        Button backButton = v.findViewById(R.id.backButton);
        backButton.setOnClickListener(v1 -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        text.setText(TextContent);
        int position = findAudioLanguagePosition(languageArr);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(cont,
                R.layout.sort_list_item, R.id.sort_list_item_tv, itemsName);
        list_dialog.setAdapter(adapter);

        list_dialog.setOnItemClickListener((parent, view, position1, id) -> {
            setAudioLanguage(position1, languageArr);
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        list_dialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int
                    position, long id) {
                View listitem = adapter.getView(0, null, list_dialog);
                listitem.measure(0, 0);
                int listheight = listitem.getMeasuredHeight();
                int dividerheight = list_dialog.getDividerHeight();
                list_dialog.smoothScrollToPositionFromTop(position, (listheight +
                        dividerheight) * 3, 300);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
                return false;
            }
        });
        Window dialog_window = dialog.getWindow();
        dialog_window.setWindowAnimations(R.style.NullAnimationDialog);
        dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setContentView(v);
        list_dialog.requestFocus();
        list_dialog.setSelection(position);
        dialog.show();
    }

    /**
     * Finds the row whose display name equals the stored subtitle name. It returns 0 both when
     * nothing matches and when anything throws; for example, a null stored name makes lang.equals
     * throw, which is caught.
     */
    private int findSubtitleLanguagePosition(String [][] strings) {
        try {
            String lang = MenuMainActivity.app.readSubtitleLanguage();
            for (int i = 0; i < strings.length; i++) {
                if (lang.equals(strings[i][1])) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup against the stored audio name. Here the fallback 0 selects the first language,
     * Dansk, because the audio list has no OFF row.
     */
    private int findAudioLanguagePosition(String [][] strings) {
        try {
            String lang = MenuMainActivity.app.readAudioLanguage();
            for (int i = 0; i < strings.length; i++) {
                if (lang.equals(strings[i][1])) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores the untranslated name and code with the index, so the stored values stay the same
     * whatever the interface language. Only the label shows the translated OFF.
     */
    private void setSubtitleLanguage(int position, String [][] items) {
        String item = items[position][1];
        String code = items[position][0];
        String displayItem = item;
        if (item.equalsIgnoreCase("OFF")) { // handle translation
            displayItem = getString(R.string.OFF);
        }
        subtitleLanguageTv.setText(displayItem);
        MenuMainActivity.app.setSubtitleLanguage2(position, item, code);
    }

    /**
     * Saves the index, name and code together, so the three stored values always describe the same
     * languageArr row.
     */
    private void setAudioLanguage(int position, String [][] items) {
        String item = items[position][1];
        String code = items[position][0];
        audioLanguageTv.setText(item);
        MenuMainActivity.app.setAudioLanguage2(position, item, code);
    }

    /**
     * Steps back one row and wraps from the first to the last. For example, OFF (index 0) goes to
     * index 74, the last pair. It starts from the stored index rather than a field, so it relies
     * on setSubtitleLanguage2 having saved the previous step.
     */
    private void setSubtitleLanguageLeft() {
        int index = MenuMainActivity.app.readSubtitleLanguageSet();
        int max = subtitleArr.length;
        if (index > 0) {
            index--;
        } else {
            index = max - 1;
        }
        String item = subtitleArr[index][1];
        if (item.equalsIgnoreCase("OFF")) { // handle translation
            item = getString(R.string.OFF);
        }
        subtitleLanguageTv.setText(item);
        MenuMainActivity.app.setSubtitleLanguage2(index, subtitleArr[index][1],
                subtitleArr[index][0]);
    }

    /**
     * Steps forward and wraps from the last row (index 74) back to 0, which is OFF. Like the left
     * step, it shows the translated OFF but stores the raw name.
     */
    private void setSubtitleLanguageRight() {
        int index = MenuMainActivity.app.readSubtitleLanguageSet();
        if (index < subtitleArr.length - 1) {
            index++;
        } else {
            index = 0;
        }
        String item = subtitleArr[index][1];
        if (item.equalsIgnoreCase("OFF")) { // handle translation
            item = getString(R.string.OFF);
        }
        subtitleLanguageTv.setText(item);
        MenuMainActivity.app.setSubtitleLanguage2(index, subtitleArr[index][1],
                subtitleArr[index][0]);
    }

    /**
     * Wraps from index 0 to 73, the last of the 74 audio rows, and stores index, name and code
     * together.
     */
    private void setAudioLanguageLeft() {
        int index = MenuMainActivity.app.readAudioLanguageSet();
        int max = languageArr.length;
        if (index > 0) {
            index--;
        } else {
            index = max - 1;
        }
        audioLanguageTv.setText(languageArr[index][1]);
        MenuMainActivity.app.setAudioLanguage2(index, languageArr[index][1],
                languageArr[index][0]);
    }

    /**
     * Wraps from 73 back to 0 and is otherwise identical to the left step.
     */
    private void setAudioLanguageRight() {
        int index = MenuMainActivity.app.readAudioLanguageSet();
        if (index < languageArr.length - 1) {
            index++;
        } else {
            index = 0;
        }
        audioLanguageTv.setText(languageArr[index][1]);
        MenuMainActivity.app.setAudioLanguage2(index, languageArr[index][1],
                languageArr[index][0]);
    }

    /**
     * Maps list style 0 to the classic label and 1 to the normal label. Any other value returns
     * null.
     */
    private String matchListStyleTag(int style) {
        String str = null;
        switch (style) {
            case 0:
                str = getString(R.string.style_classic);
                break;
            case 1:
                str = getString(R.string.style_normal);
                break;
        }
        return str;
    }

    /**
     * Gives the label for each of the seven OFD times listed in the dialog; 100 stands for the
     * "never" label. Any other value returns null.
     */
    private String matchOsdTag(int time) {
        String str = null;
        switch (time) {
            case 1:
                str = getString(R.string.time_1s);
                break;
            case 2:
                str = getString(R.string.time_2s);
                break;
            case 3:
                str = getString(R.string.time_3s);
                break;
            case 5:
                str = getString(R.string.time_5s);
                break;
            case 10:
                str = getString(R.string.time_10s);
                break;
            case 20:
                str = getString(R.string.time_20s);
                break;
            case 100:
                str = getString(R.string.time_never);
                break;
        }
        return str;
    }

    // Collects non-emulated storage volumes (via hidden StorageManager API) and /mnt/net1..net6 mounts
    private List<recordSaveDevice> getStoragePath(Context mContext) {
        // The volume list, path and label are reached by reflection on StorageVolume, so a device
        // without one of these methods throws inside the try and ends the scan. Entries added
        // before the failure stay in the list.
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            // Cleared first so that repeated calls, one per click on the recording row, do not
            // pile up duplicate devices.
            recordSaveDeviceList.clear();
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");

            Method getPath = storageVolumeClazz.getMethod("getPath");
            Object result = getVolumeList.invoke(storageManager);

            final int length = Array.getLength(result);

            Method getUserLabel = storageVolumeClazz.getMethod("getUserLabel");
            for (int i = 0; i < length; i++) {

                Object storageVolumeElement = Array.get(result, i);
                String userLabel = (String) getUserLabel.invoke(storageVolumeElement);
                String savePath = (String) getPath.invoke(storageVolumeElement);
                // Keeps the last path segment under /mnt/media_rw. For example, "/storage/usb1"
                // becomes "/mnt/media_rw/usb1", and that internal path is later used for the
                // recording directory.
                String savePath_internal = "/mnt/media_rw" + savePath.substring(savePath.lastIndexOf
                        ("/"));
                // Skips any volume whose path contains "emulated", which leaves out the built-in
                // shared storage.
                if (!savePath.contains("emulated")) {
                    recordSaveDeviceList.add(new recordSaveDevice(userLabel, savePath_internal, savePath));
                }
            }

            // Adds only /mnt entries named net1 to net6. If listFiles returns null, reading its
            // length throws and the outer catch ends the scan, keeping the volumes already found.
            File dir = new File("/mnt");
            if (dir.exists()) {
                File[] files = dir.listFiles();
                int length2 = files.length;
                if (length2 > 0) {
                    for (int i = 0; i < length2; i++) {
                        //获取文件原始路径
                        String filePath = files[i].getPath();
                        //获取文件名称
                        String fileName = files[i].getName();
                        File file = new File(filePath);
                        if (!file.exists()) continue; //is not exist
                        if (fileName.equals("net1")
                                || fileName.equals("net2")
                                || fileName.equals("net3")
                                || fileName.equals("net4")
                                || fileName.equals("net5")
                                || fileName.equals("net6")) {
                            // For these entries the label is the directory name itself, and the
                            // displayed save path is /mnt/<name>.
                            String savePath = "/mnt/" + fileName;
                            String savePath_internal = "/mnt/" +
                                    savePath.substring(savePath.lastIndexOf("/"));
                            recordSaveDeviceList.add(new recordSaveDevice(fileName,
                                    savePath_internal, savePath));
                        }
                    }
                }

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Returns the field itself. recordPathSet ignores the return value and reads the field
        // directly.
        return recordSaveDeviceList;
    }

    /**
     * One recording target. userLabel and savePath form the displayed text, while internalPath
     * plus "/record" is the directory that gets stored.
     */
    private class recordSaveDevice {
        public String userLabel;
        public String internalPath;
        public String savePath;

        public recordSaveDevice(String userLabel, String savePath_internal,
                                String savePath) {
            this.userLabel = userLabel;
            this.internalPath = savePath_internal;
            this.savePath = savePath;
        }
    }

    /**
     * Plain message box with a title, text and an OK button that dismisses it. It is used here
     * when no external storage is found.
     */
    private void informationDialog(String TextTitle, final String TextContent) {
        final Dialog dialog = new Dialog(SettingMainActivity.this, R.style.Translucent_NoTitle);

        LayoutInflater inflater = LayoutInflater.from(SettingMainActivity.this);
        View informationDialog = inflater.inflate(R.layout.info_dialog_new, null);

        TextView display = informationDialog.findViewById(R.id.displayNew);
        TextView titleTextView = informationDialog.findViewById(R.id.titleTextNew);
        Button ok = informationDialog.findViewById(R.id.info_dialog_ok_new);

        display.setText(TextContent);
        titleTextView.setText(TextTitle);

        ok.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(informationDialog);
        dialog.show();
    }

    /**
     * With no devices it only shows a message. With exactly one it saves that device's path at
     * once and still opens the chooser with that single row. With several it saves nothing until a
     * row is picked in the chooser.
     */
    private void recordPathSet() {
        getStoragePath(this);
            if (recordSaveDeviceList.size() == 0) {
                informationDialog(getString(R.string.dialog_info_type),
                getString(R.string.no_external_storage));
            } else if (recordSaveDeviceList.size() == 1) { //only one save path
                // For example, internal path "/mnt/media_rw/usb1" with label "usb1" and save path
                // "/storage/usb1" stores "/mnt/media_rw/usb1/record" and shows "usb1(
                // /storage/usb1 )".
                String record_path = recordSaveDeviceList.get(0).internalPath + "/record";
                String pathstring = recordSaveDeviceList.get(0).userLabel + "( "
                        + recordSaveDeviceList.get(0).savePath + " )";
                MenuMainActivity.app.saveRecordPath(record_path, pathstring);
                recordedDevice.setText(pathstring);
                recordPathChoose();
            } else { //multi-path
                recordPathChoose();
            }
    }

    /**
     * Builds the rows in list order, so a clicked position maps back to the same recordSaveDevice.
     */
    private void recordPathChoose() {
        String[] items = new String[recordSaveDeviceList.size()];
        for (int i = 0; i < recordSaveDeviceList.size(); i++) {
            items[i] = recordSaveDeviceList.get(i).userLabel + "( "
                    + recordSaveDeviceList.get(i).savePath + " )";
        }
        recordPathChooseDialog(SettingMainActivity.this, "Record Path Choose", items);
    }

    /**
     * The clicked position indexes recordSaveDeviceList, which holds only while the list is
     * unchanged since this dialog opened. It builds the same path and label strings as the
     * single-device case in recordPathSet.
     */
    private void recordPathChooseDialog(Context cont, final String TextContent,
                                              final String[] itemsName) {
        final AlertDialog dialog = new AlertDialog.Builder(cont, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(cont);
        View v = inflater.inflate(R.layout.sort_list, null);
        TextView text = v.findViewById(R.id.title);
        ListView list_dialog = v.findViewById(R.id.list_dialog);
        Button backButton = v.findViewById(R.id.backButton);
        backButton.setOnClickListener(v1 -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        text.setText(TextContent);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(cont, R.layout
                .record_path_list_item, R.id.list_item_tv, itemsName);
        list_dialog.setAdapter(adapter);

        list_dialog.setOnItemClickListener((parent, view, position, id) -> {
            String record_path = recordSaveDeviceList.get(position).internalPath + "/record";
            String pathstring = recordSaveDeviceList.get(position).userLabel + "( "
                    + recordSaveDeviceList.get(position).savePath + " )";
            MenuMainActivity.app.saveRecordPath(record_path,
                    pathstring);
            recordedDevice.setText(pathstring);
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setContentView(v);
        list_dialog.requestFocus();
        // Full width and height with zero decor padding let the custom layout cover the whole
        // screen instead of the default dialog size.
        WindowManager.LayoutParams params =
                dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Asks for a four-character PIN before wiping every stored setting and the EPG files. The
     * background drawable advances with each character typed. The fourth character triggers a
     * case-insensitive comparison with the stored PIN. A match clears everything and closes the
     * dialog, while a mismatch shows a message and leaves the dialog open for another try.
     */
    private void setResetDialog(final String displayText) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View pinDialog = inflater.inflate(R.layout.pin_input_dialog, null);
        final EditText CurrentPin = pinDialog.findViewById(R.id.pinEditText);
        TextView pinTitle = pinDialog.findViewById(R.id.pinTitle);
        final LinearLayout pinLayout = pinDialog.findViewById(R.id.pinLayoutView);

        pinTitle.setText(displayText);
        // TYPE_NULL keeps the on-screen keyboard from opening, so characters arrive from the
        // remote's keys instead.
        CurrentPin.setInputType(InputType.TYPE_NULL);

        final TextView info = pinDialog.findViewById(R.id.pinInfo);

        CurrentPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears any earlier success or mismatch text as soon as the entry changes again.
                info.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths 0 to 3 choose a background showing how far entry has got. Length 4
                // switches to input_zero and runs the check.
                if (s.length() == 0) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_one));
                } else if (s.length() == 1) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_two));
                } else if (s.length() == 2) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_three));
                } else if (s.length() == 3) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_four));
                } else if (s.length() == 4) {
                    pinLayout.setBackground(getDrawable(R.drawable.input_zero));

                    String enteredPin = CurrentPin.getText().toString();
                    // Clearing happens before the comparison. The nested onTextChanged and
                    // afterTextChanged calls it triggers (clear the message, background back to
                    // input_one) finish first, so the result text set below stays visible.
                    CurrentPin.setText("");

                    try {
                        // Any exception while reading the PIN or clearing settings closes the
                        // dialog without any message.
                        if(enteredPin.equalsIgnoreCase(MenuMainActivity.app.readPinSp()) ){
                            info.setText("successful!");
                            MenuMainActivity.app.cleanAllSharedPreference();
                            try {
                                // File deletion runs on its own thread, so the dialog can close
                                // without waiting for it.
                                new DeleteAllEpgDataFileThread().start();
                            }catch (Exception e){}
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            info.setText("PIN code mismatch!");
                        }
                    } catch (Exception e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.setContentView(pinDialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }
    /**
     * Moves one step down the sequence of times and wraps from the first to the last. For example,
     * osdIndex 0 becomes 6, which saves 100 and shows the never label. A stored time outside the
     * list (osdIndex -1) also jumps to 6.
     */
    private void setOsdLeft() {
        int osd_time = 0;
        if (osdIndex > 0) {
            osdIndex--;
        } else {
            osdIndex = 6;
        }

        switch (osdIndex) {
            case 0:
                osd_time = 1;
                break;
            case 1:
                osd_time = 2;
                break;
            case 2:
                osd_time = 3;
                break;
            case 3:
                osd_time = 5;
                break;
            case 4:
                osd_time = 10;
                break;
            case 5:
                osd_time = 20;
                break;
            case 6:
                osd_time = 100;
                break;
        }
        osdTv.setText(matchOsdTag(osd_time));
        MenuMainActivity.app.setOsdTime(osd_time);
    }

    /**
     * Moves one step up and wraps from 6 to 0, which saves 1 second. Starting from -1 also lands
     * on 0.
     */
    private void setOsdRight() {
        int osd_time = 0;
        if (osdIndex < 6) {
            osdIndex++;
        } else {
            osdIndex = 0;
        }

        switch (osdIndex) {
            case 0:
                osd_time = 1;
                break;
            case 1:
                osd_time = 2;
                break;
            case 2:
                osd_time = 3;
                break;
            case 3:
                osd_time = 5;
                break;
            case 4:
                osd_time = 10;
                break;
            case 5:
                osd_time = 20;
                break;
            case 6:
                osd_time = 100;
                break;
        }
        osdTv.setText(matchOsdTag(osd_time));
        MenuMainActivity.app.setOsdTime(osd_time);
    }

    /**
     * The order of these labels must match the position-to-seconds switch in
     * osdTimeoutChooseDialog, because a clicked position is converted by that switch.
     */
    private void osdTimeoutChoose() {
        String[] osdTimeoutChooseS ={
                getString(R.string.time_1s),
                getString(R.string.time_2s),
                getString(R.string.time_3s),
                getString(R.string.time_5s),
                getString(R.string.time_10s),
                getString(R.string.time_20s),
                getString(R.string.time_never)
        };
        osdTimeoutChooseDialog(SettingMainActivity.this, getString(R.string.app_osd_timeout),
                osdTimeoutChooseS);
    }

    /**
     * Converts the clicked position to seconds with the same table as the step methods. It also
     * sets osdIndex, so a later left or right press continues from the chosen value instead of the
     * one loaded in initView.
     */
    private void osdTimeoutChooseDialog(Context cont, final String TextContent, final String[] itemsName) {
        final AlertDialog dialog = new AlertDialog.Builder(cont, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(cont);
        View v = inflater.inflate(R.layout.sort_list, null);
        TextView text = v.findViewById(R.id.title);
        ListView list_dialog = v.findViewById(R.id.list_dialog);
        Button backButton = v.findViewById(R.id.backButton);
        backButton.setOnClickListener(v1 -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        text.setText(TextContent);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(cont,
        R.layout.sort_list_item, R.id.sort_list_item_tv, itemsName);
        list_dialog.setAdapter(adapter);
        list_dialog.setOnItemClickListener((parent, view, position, id) -> {
            int osd_time = 0;
            switch (position) {
                case 0:
                    osd_time = 1;
                    break;
                case 1:
                    osd_time = 2;
                    break;
                case 2:
                    osd_time = 3;
                    break;
                case 3:
                    osd_time = 5;
                    break;
                case 4:
                    osd_time = 10;
                    break;
                case 5:
                    osd_time = 20;
                    break;
                case 6:
                    osd_time = 100;
                    break;
            }
            osdIndex = position;
            osdTv.setText(matchOsdTag(osd_time));
            MenuMainActivity.app.setOsdTime(osd_time);
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setContentView(v);
        list_dialog.requestFocus();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Position 0 is classic and 1 is normal, matching the values matchListStyleTag expects.
     */
    private void listStyleChoose() {
        String[] listStyleChooseS ={
                getString(R.string.style_classic),
                getString(R.string.style_normal)
        };
        listStyleChooseDialog(SettingMainActivity.this, getString(R.string.app_channel_list_style),
                listStyleChooseS);
    }

    /**
     * The clicked position is stored as the style number unchanged. With the two items above it is
     * always 0 or 1.
     */
    private void listStyleChooseDialog(Context cont, final String TextContent,
                                          final String[] itemsName) {
        final AlertDialog dialog = new AlertDialog.Builder(cont, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(cont);
        View v = inflater.inflate(R.layout.sort_list, null);
        TextView text = v.findViewById(R.id.title);
        ListView list_dialog = v.findViewById(R.id.list_dialog);
        Button backButton = v.findViewById(R.id.backButton);
        backButton.setOnClickListener(v1 -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        text.setText(TextContent);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(cont, R.layout.sort_list_item,
                R.id.sort_list_item_tv, itemsName);
        list_dialog.setAdapter(adapter);
        list_dialog.setOnItemClickListener((parent, view, position, id) -> {
            int style = 0;
            switch (position) {
                case 0:
                    style = 0;
                    break;
                case 1:
                    style = 1;
                    break;
            }
            setListStyleTv.setText(matchListStyleTag(style));
            MenuMainActivity.app.setListStyle(style);
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setContentView(v);
        list_dialog.requestFocus();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * With only two styles, left and right both toggle. A stored 0 becomes 1, and any other stored
     * value becomes 0.
     */
    private void setListStyleLeftRight() {
        int style;
        if (MenuMainActivity.app.readListStyle() == 0) style = 1;
        else style = 0;
        setListStyleTv.setText(matchListStyleTag(style));
        MenuMainActivity.app.setListStyle(style);
    }

    /**
     * Flips the stored channel numbering flag and the switch together. Any non-zero stored value
     * counts as on and is turned to 0.
     */
    private void setChannelNum() {
        if (MenuMainActivity.app.readTvNumbering() == 0) {
            channelNumberSw.setChecked(true);
            MenuMainActivity.app.setChannelNumber(1);
        } else {
            channelNumberSw.setChecked(false);
            MenuMainActivity.app.setChannelNumber(0);
        }
    }

    /**
     * Same toggle for the flag shown on the boot switch, writing 1 when it was 0 and 0 otherwise.
     */
    private void setBootLastPortal() {
        if (MenuMainActivity.app.readBootLastPortal() == 0) {
            boot.setChecked(true);
            MenuMainActivity.app.setBootLastPt(1);
        } else {
            boot.setChecked(false);
            MenuMainActivity.app.setBootLastPt(0);
        }
    }

    /**
     * Same toggle for the group manager flag.
     */
    private void setGroupManger() {
        if (MenuMainActivity.app.readGroupManger() == 0) {
            groupMangerSw.setChecked(true);
            MenuMainActivity.app.setGroupMangerSw(1);
        } else {
            groupMangerSw.setChecked(false);
            MenuMainActivity.app.setGroupMangerSw(0);
        }
    }

    /**
     * Deletes every plain file in Xtv.storageDirectory whose name contains "_epg.xml". It runs off
     * the UI thread and ignores every failure, including a null listFiles result. The delete
     * result is not checked, so the log line is written either way.
     */
    private class DeleteAllEpgDataFileThread extends Thread {

        @Override
        public void run() {
            try {
                File folder = new File(Xtv.storageDirectory + "/");
                if (folder.exists() && folder.isDirectory()) {
                    File[] files = folder.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String fileName = files[i].getName();
                        if (fileName.indexOf("_epg.xml") != -1) {
                            String epgPath = folder.getAbsolutePath() + "/" + fileName;
                            File epgFile = new File(epgPath);
                            if (epgFile.isFile()) {
                                epgFile.delete();
                                Log.e("test DeleteAllEpgDataFileThread delete epg file    ", "  epgFile " + epgPath);
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    private void setUpdate() {
            // Hands the whole update check and install flow to UpdateManager.
            new UpdateManager(this).manualUpdateApk();
    }

    /**
     * Steps back through the ten interface languages, wrapping from System (0) to the last entry
     * (9). It saves the index before setLanguage, because setLanguage starts a new instance whose
     * initView reads the saved index.
     */
    private void setLanguageLeft() {
        int languageIndex;
        int lan = MenuMainActivity.app.readLanguageSet();
        int max = languageS.length;
        if (lan > 0) {
            languageIndex = lan - 1;
        } else {
            languageIndex = max - 1;
        }
        languageTv.setText(languageS[languageIndex]);
        MenuMainActivity.app.SaveLanguageSet(languageIndex);
        setLanguage(languageIndex);
    }

    /**
     * Steps forward and wraps from 9 back to 0, which is the system default. It saves the index
     * before switching, as the left step does.
     */
    private void setLanguageRight() {
        int languageIndex;
        int lan = MenuMainActivity.app.readLanguageSet();
        if (lan < languageS.length - 1) {
            languageIndex = lan + 1;
        } else {
            languageIndex = 0;
        }

        languageTv.setText(languageS[languageIndex]);
        MenuMainActivity.app.SaveLanguageSet(languageIndex);
        setLanguage(languageIndex);
    }

    /**
     * A clicked position is stored and passed to setLanguage unchanged, so the order of itemsName
     * must match the cases in setLanguage.
     */
    private void languageChooseDialog(Context cont, final String TextContent,
                                      final String[] itemsName) {
        final AlertDialog dialog = new AlertDialog.Builder(cont, R.style.CustomDialog1).create();
        dialog.show();
        LayoutInflater inflater = LayoutInflater.from(cont);
        View v = inflater.inflate(R.layout.sort_list, null);
        TextView text = v.findViewById(R.id.title);
        ListView list_dialog = v.findViewById(R.id.list_dialog);
        Button backButton = v.findViewById(R.id.backButton);
        backButton.setOnClickListener(v1 -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        text.setText(TextContent);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(cont,
                R.layout.sort_list_item, R.id.sort_list_item_tv, itemsName);
        list_dialog.setAdapter(adapter);
        list_dialog.setOnItemClickListener((parent, view, position, id) -> {
            languageTv.setText(itemsName[position]);
            MenuMainActivity.app.SaveLanguageSet(position);
            setLanguage(position);
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setContentView(v);
        list_dialog.requestFocus();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Index 0 follows the locale of the system configuration; 1 to 9 use fixed locales in the same
     * order as languageS. Indices outside 0 to 9 change nothing and do not restart the activity.
     */
    private void setLanguage(int language) {
        switch (language) {
            case 0:
                switchLanguage(Resources.getSystem().getConfiguration().locale);
                break;
            case 1:
                switchLanguage(Locale.ENGLISH);
                break;
            case 2:
                switchLanguage(Locale.FRENCH);
                break;
            case 3:
                switchLanguage(new Locale("es", "ES"));
                break;
            case 4:
                switchLanguage(new Locale("nl", "NL"));
                break;
            case 5:
                switchLanguage(Locale.GERMANY);
                break;
            case 6:
                switchLanguage(new Locale("tr", "TR"));
                break;
            case 7:
                switchLanguage(new Locale("hi", "IN"));
                break;
            case 8:
                switchLanguage(new Locale("pt", "PT"));
                break;
            case 9:
                switchLanguage(Locale.CHINA);
                break;
        }
    }

    /**
     * Writes the locale into this activity's resource configuration, pushes it through
     * updateConfiguration, and then starts SettingMainActivity again with CLEAR_TOP and NEW_TASK.
     * The fresh instance's onCreate then loads its strings under the new locale.
     */
    public void switchLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = locale;

        getResources().updateConfiguration(configuration, null);
        getResources().flushLayoutCache();
        resources.updateConfiguration(configuration, displayMetrics);

        Intent intent = new Intent(this, SettingMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens a settings screen of another package by explicit class name. Extras tell it which
     * preference fragment to show and to hide its headers. NEW_TASK is needed because the intent
     * is started from the application context rather than from this activity.
     */
    private void openFastBootSetting() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(
                ":android:show_fragment",
                "com.amazon.tv.leanbacklauncher.settings.LegacyFastBootToXtvPreferenceFragment");
        intent.putExtra(":android:no_headers", true);
        intent.setClassName(
                "com.amazon.tv.leanbacklauncher",
                "com.amazon.tv.leanbacklauncher.settings.LegacyHomeScreenSettingsActivity");
        this.getApplicationContext().startActivity(intent);
    }

    /**
     * The confirm button clears the EPG data held in LivePlayerClassic's live list and then
     * deletes the EPG files in the background. The dialog closes whether or not that throws, and
     * cancel only closes it.
     */
    private void clearEpgDataDialog(final String TextContent) {
    final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
    LayoutInflater inflater = LayoutInflater.from(this);
    View v = inflater.inflate(R.layout.clear_epg_dialog, null);
    TextView text = v.findViewById(R.id.displayTextView);
    Button confirm = v.findViewById(R.id.exit_dialog_ok);
    Button cancel = v.findViewById(R.id.exit_dialog_cancle);
    text.setText(TextContent);
        confirm.setOnClickListener(v1 -> {
            try {
                LivePlayerClassic.clearEpgDataInLiveList();
                new DeleteAllEpgDataFileThread().start();
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    cancel.setOnClickListener(v1 -> {
        if (dialog != null) {
            dialog.dismiss();
        }
    });
    dialog.setContentView(v);
    dialog.show();
}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only on the key-down of the left and right D-pad keys, and only for the five rows
     * listed. Left returns true at once, while right performs its step and then falls through to
     * the final false. Every other key and row also returns false, so the OK key still produces
     * the row's click.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (view.getId()) {
            case R.id.audioLanguage:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setAudioLanguageLeft();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setAudioLanguageRight();
                }
                break;
            case R.id.subtitleLanguage:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setSubtitleLanguageLeft();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setSubtitleLanguageRight();
                }
                break;

            case R.id.set_osd:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setOsdLeft();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setOsdRight();
                }
                break;
            case R.id.set_list_style:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setListStyleLeftRight();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setListStyleLeftRight();
                }
                break;
            case R.id.language:
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setLanguageLeft();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    setLanguageRight();
                }
                break;

        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * hasFocus is not checked. When focus moves between rows, the row losing focus is told first
     * and the gaining row second, so the lines end up describing the newly focused row. Views not
     * listed here, such as the exit button, leave the previous text in place.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()){
            case R.id.groupManger:
                description.setText(getString(R.string.hide_group_manage));
                description2.setText(getString(R.string.hide_group_manage_dsp));
                break;
            case R.id.subtitleLanguage:
                description.setText(getString(R.string.subtitle_language));
                description2.setText(getString(R.string.subtitle_language_dsp));
                break;
            case R.id.audioLanguage:
            description.setText(getString(R.string.audio_language));
            description2.setText(getString(R.string.audio_language_dsp));
            break;
            case R.id.set_channelnum:
                description.setText(getString(R.string.app_group_channel_numbering));
                description2.setText(getString(R.string.app_group_channel_numbering_dsp));
                break;
            case R.id.setFastBootEnable:
                description.setText(getString(R.string.fast_boot_mytv));
                description2.setText(getString(R.string.fast_boot_mytv_dsp));
                break;
            case R.id.set_boot_last_account:
                description.setText(getString(R.string.auto_connect_portal));
                description2.setText(getString(R.string.auto_connect_portal_dsp));
                break;
            case R.id.set_osd:
                description.setText(getString(R.string.app_osd_timeout));
                description2.setText(getString(R.string.app_osd_timeout_dsp));
                break;
            case R.id.language:
                description.setText(getString(R.string.app_menu_language));
                description2.setText(getString(R.string.app_menu_language_dsp));
                break;
            case R.id.clear_epg:
                description.setText(getString(R.string.clear_epg));
                description2.setText(getString(R.string.clear_epg_dsp));
                break;
            case R.id.playerOptions:
                description.setText(getString(R.string.player_options));
                description2.setText(getString(R.string.player_options_dsp));
                break;
            case R.id.set_list_style:
                description.setText(getString(R.string.app_channel_list_style));
                description2.setText(getString(R.string.app_channel_list_style_dsp));
                break;
            case R.id.set_pin:
                description.setText(getString(R.string.app_pin_setting));
                description2.setText(getString(R.string.app_pin_setting_dsp));
                break;
            case R.id.set_dvr:
                description.setText(getString(R.string.dvr_set));
                description2.setText(getString(R.string.dvr_set_dsp));
                break;
            case R.id.set_resetdefault:
                description.setText(getString(R.string.app_user_preferences));
                description2.setText(getString(R.string.app_user_preferences_dsp));
                break;
            case R.id.softUpdate:
                description.setText(getString(R.string.app_update_tv));
                description2.setText(getString(R.string.app_update_tv_dsp));
                break;
        }
    }
}
