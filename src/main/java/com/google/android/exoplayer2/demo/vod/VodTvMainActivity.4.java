package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.R;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.activitys.MenuMainActivity;
import com.google.android.exoplayer2.demo.activitys.SettingMainActivity;
import com.google.android.exoplayer2.demo.commonClass.TvGroup;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.liveTv.LivePlayerClassic;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import com.google.android.exoplayer2.demo.portal.portalSetActivity;
import com.google.android.exoplayer2.demo.vod.adapter.groupListAdapter;
import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick, ConstantUtil {
    menuCommonView menuView;

    private groupListAdapter groupListAdapter;

    private boolean isLoadingDialogDisplayX = false;
    private List<vodGroup> allVodData = new ArrayList<>();
    private List<vodGroup> vodAllGroupDataBack = new ArrayList<>();
    private ListView vodProgramGroup;
    private Button SearchButton;
    private Button SortedPsdButton;
    private int totalItems;

    /**
     * Shows a full-screen PIN dialog. toWitchActivity 0 finishes this activity and opens
     * portalSetActivity, 1 opens SettingMainActivity, and any other value only dismisses the
     * dialog after a correct PIN.
     */
    private void menuLockDialog(String info, int toWitchActivity) {
        Dialog dialog = new Dialog(this, R.style.CustomDialog1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.pin_input_dialog, null);

        EditText CurrentPin = rootView.findViewById(R.id.pinEditText);
        TextView titleView = rootView.findViewById(R.id.pinTitle);
        LinearLayout pinLayout = rootView.findViewById(R.id.pinLayoutView);

        titleView.setText(info);
        // TYPE_NULL keeps the soft keyboard from opening, so digits reach the field only as key
        // events.
        CurrentPin.setInputType(InputType.TYPE_NULL);

        TextView information = rootView.findViewById(R.id.pinInfo);
        CurrentPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                information.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each background shows how many digits are entered (0 to 3). The fourth digit
                // checks the PIN at once, so the field never holds more than four characters.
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
                    String PinCurrent = CurrentPin.getText().toString();
                    // Clearing the field re-enters this watcher with length 0, which sets the
                    // input_one background and empties the info text. The error text at 107 is set
                    // after that, so it stays visible.
                    CurrentPin.setText("");
                    try {
                        // The stored menu PIN is compared ignoring case. If reading it throws, the
                        // dialog is dismissed and nothing opens.
                        if (PinCurrent.equalsIgnoreCase(MenuMainActivity.app.readMenuPin())) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (toWitchActivity == 0) {
                                finish();
                                Intent i = new Intent(VodTvMainActivity.this, portalSetActivity.class);
                                startActivity(i);
                            } else if (toWitchActivity == 1) {
                                Intent jIntent = new Intent(VodTvMainActivity.this, SettingMainActivity.class);
                                startActivity(jIntent);
                            }
                        } else {
                            information.setText(getString(R.string.info_pin_error));
                        }
                    } catch (Exception e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.setContentView(rootView);
        // Full-width and full-height window with no decor padding, so the layout covers the whole
        // screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
    }

    /**
     * Page state codes: 4 is the favorite page and 5 is the history page, compared against
     * loadingPageState.
     */
    private int loadingPageState = 1;
    private int isFavoriteLoadingPage = 4;
    private int isHistoryLoadingPage = 5;

    private int sIndex = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    private boolean isSearchTextDisplay = false;
    private boolean isGroupListDisplay = true;

    /**
     * Hiding the search field also clears its text. Showing it posts message 21 to the handler.
     */
    private void searchTextDisplay(boolean isDisplay) {
        EditText text = findViewById(R.id.SearchText);
        View textView = findViewById(R.id.SearchGroupView);
        isSearchTextDisplay = isDisplay;
        if (isDisplay) {
            text.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            handler.sendEmptyMessage(21);
        } else {
            text.setText("");
            text.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * true shows the group list and hides the search and button rows. false hides the list. The
     * search row stays hidden on the favorite page and the button rows stay hidden on the history
     * page. typeVod 9 or 10 shows the sort button instead of the four-button group.
     */
    public void ProgramGroupSw(boolean flag) {
        EditText text = findViewById(R.id.SearchText);
        View searchGroupView = findViewById(R.id.SearchGroupView);
        View fourButtonGroup = findViewById(R.id.FourButtonGroupView);
        View vodProgramGroups = findViewById(R.id.GroupListAndMenuButton);
        if (flag) {
            searchGroupView.setVisibility(View.GONE);
            fourButtonGroup.setVisibility(View.GONE);
            vodProgramGroups.setVisibility(View.VISIBLE);
            SortedPsdButton.setVisibility(View.GONE);
            isGroupListDisplay = true;
            vodProgramGroups.requestFocus();
        } else {
            text.setVisibility(View.INVISIBLE);
            if (loadingPageState != isFavoriteLoadingPage) {
                searchGroupView.setVisibility(View.VISIBLE);
            }
            if (loadingPageState != isHistoryLoadingPage) {
                if (Xtv.typeVod == 9 || Xtv.typeVod == 10) {
                    SortedPsdButton.setVisibility(View.VISIBLE);
                } else {
                    fourButtonGroup.setVisibility(View.VISIBLE);
                }
            }
            vodProgramGroups.setVisibility(View.GONE);
            isGroupListDisplay = false;
        }
    }

    public void SearchButtonViewRequestFocus() {
        findViewById(R.id.SearchButton).requestFocus();
    }

    /**
     * Measures row 0 with unspecified size, so the adapter must have at least one row. Example: a
     * 60 px row, a 2 px divider and getN() of 5 give 310.
     */
    private double getCenterY() {
        View listItem = groupListAdapter.getView(0, null, vodProgramGroup);
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight() + vodProgramGroup.getDividerHeight();
        return groupListAdapter.getN() * itemHeight;

    }

    /**
     * Key order matters here. MENU always toggles the menu first. While the menu is shown, BACK on
     * release closes it, DOWN on the last row of the second list and UP on the first row of the
     * first list are swallowed, and RIGHT is always swallowed. Otherwise the group list and page
     * keys are handled. Returning false skips super.dispatchKeyEvent, so the default handling of
     * that key does not run.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isLiveTvButtonPress = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        boolean isMenuDisplay = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU;
        boolean RemoveKeyonBack = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        boolean isSwTvVodKey = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT;
        boolean isFavoriteKey = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_CAMERA;

        boolean displayMenu = menuView.isMenuListDisplay();
        if (isMenuDisplay) {
            menuView.menuDisplay();
            return true;
        }
        if (displayMenu) {
            if (RemoveKeyonBack) {
                if (displayMenu) {
                    menuView.menuDisplay();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int idx = menuView.getMenuListGroupView().getSelectedItemPosition();
                int idx2 = menuView.getMenuListGroupView2().getSelectedItemPosition();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if ((idx2 == (Xtv.menuListItems2.size() - 1)) && menuView.getMenuListGroupView2().isFocused()) {
                            return true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (idx == 0 && menuView.getMenuListGroupView().isFocused()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                }
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN && isGroupListDisplay) {
                try {
                    int num = vodProgramGroup.getSelectedItemPosition();
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_DOWN: {
                            // The group list wraps: DOWN on the last group selects the first, and
                            // UP on the first selects the last.
                            if (num == (allVodData.size() - 1)) {
                                vodProgramGroup.setSelection(0);
                                return true;
                            }
                        }
                        break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (num == 0) {
                                vodProgramGroup.setSelection(allVodData.size() - 1);
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            return true;
                    }
                } catch (Exception e) {
                }
            }
            // BACK on release closes one layer at a time: the group list, then the search field,
            // then the exit dialog. A set isLoadingDialogDisplayX flag takes one BACK press
            // instead of the exit dialog and is then cleared.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            SearchButtonViewRequestFocus();
                            return false;
                        }
                        if (isSearchTextDisplay) {
                            searchTextDisplay(false);
                            SearchButtonViewRequestFocus();
                            return false;
                        }
                        if (!isGroupListDisplay && !isSearchTextDisplay) {
                            if (isLoadingDialogDisplayX) {
                                isLoadingDialogDisplayX = false;
                            } else {
                                exitDialog(getString(R.string.dialog_exit_info));
                            }
                            return false;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // typeVod 9 or 10 turns off further downloads, so message 2 is posted only
                        // for other types while the group list is hidden.
                        if (Xtv.typeVod == 9 || Xtv.typeVod == 10) {
                            Xtv.isAbleToDownLoadData = false;
                        }
                        if (!isGroupListDisplay && Xtv.isAbleToDownLoadData == true) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP release is always consumed, even when the down press was not.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!isGroupListDisplay && Xtv.isFocusOnTopLine) {
                            SearchButtonViewRequestFocus();
                            Xtv.isFocusOnLeftRow = false;
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            return false;
                        }
                        if (Xtv.isFocusOnLeftRow) {
                            ProgramGroupSw(true);
                            return true;
                        }
                        if (SearchButton.isFocused()) {
                            ProgramGroupSw(true);
                            return true;
                        }
                        return false;
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            return false;
                        } else {
                            return true;
                        }
                    }
                    break;
                // Only the press toggles the group list. A release falls through to default and
                // reaches the media-key checks below.
                case KeyEvent.KEYCODE_F12:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isGroupListDisplay) {
                            ProgramGroupSw(false);
                            return false;
                        } else {
                            ProgramGroupSw(true);
                            return true;
                        }
                    }
                default:
                    break;
            }
        }
        // Reached only when no branch above returned. Switches to the live player with tvType 1.
        if (isLiveTvButtonPress) {
            finish();
            Xtv.tvType = 1;
            Xtv.isJumpToPosition = false;
            Intent intent = new Intent(this, LivePlayerClassic.class);
            startActivity(intent);
            return true;
        }

        // Toggles between tvType 2 and 3. A password login maps to typeVod 10 or 9, serverType 1
        // maps to 6, and anything else maps to 8 or 7. Going from 2 with typeVod 6 changes only
        // typeVod: tvType stays 2 and no activity is started.
        if (isSwTvVodKey) {
            try {
                if (Xtv.tvType == 2) {
                    if (Xtv.isLoginWithPassWord) {
                        Xtv.typeVod = 10;
                    } else {
                        if (Xtv.serverType == 1) {
                            Xtv.typeVod = 6;
                        } else {
                            Xtv.typeVod = 8;
                        }
                    }
                    if (Xtv.typeVod != 6) {
                        Xtv.tvType = 3;
                        finish();
                        Intent intent = new Intent(this, VodTvMainActivity.class);
                        startActivity(intent);
                    }
                } else if (Xtv.tvType == 3) {
                    if (Xtv.isLoginWithPassWord) {
                        Xtv.typeVod = 9;
                    } else {
                        if (Xtv.serverType == 1) {
                            Xtv.typeVod = 6;
                        } else {
                            Xtv.typeVod = 7;
                        }
                    }
                    finish();
                    Xtv.tvType = 2;
                    Intent intent = new Intent(this, VodTvMainActivity.class);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Opens favorites in group 0 for typeVod 9 or 10, else group 1. The key is not consumed
        // and still goes to super.
        if (isFavoriteKey) {
            if (Xtv.typeVod == 9 || Xtv.typeVod == 10) {
                initOpenOneGroup(0, isFavoriteLoadingPage);
            } else {
                initOpenOneGroup(1, isFavoriteLoadingPage);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Xtv.UrlAddress must end where a query parameter can follow. Returns "" when the request
     * throws.
     */
    private String downLoadDataAllXTvPsd(String urlAction) {
        String b = "";
        try {
            String mainUrl = Xtv.UrlAddress + "username=" + Xtv.userName + "&password=" + Xtv.userPsd + "&action=" + urlAction;
            b = MenuMainActivity.app.netFun(mainUrl, Xtv.UserAgent, Xtv.XUserAgent, "", Xtv.Cookie, "");
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Parses the whole array before touching the group, so a missing required key returns 0 and
     * leaves the group's items as they were.
     */
    private int addAllPagesXVodPsd(List<vodGroup> data, String data1) {
        List<vodItem> samples = new ArrayList<>();
        String m;
        String streamType;
        int sampleId = -1;
        String streamIcon;
        String rating5Based;
        String added;
        int categoryIds = -1;
        String containerExtension;
        Uri uri;
        int sortIndexes;
        try {
            JSONArray jsonArray = new JSONArray(data1);
            totalItems = jsonArray.length();
            int totalPages;
            for (int j = 0; j < totalItems; j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                sortIndexes = jsonObject.getInt("num");
                m = jsonObject.getString("name");
                streamType = jsonObject.getString("stream_type");
                sampleId = jsonObject.getInt("stream_id");
                streamIcon = jsonObject.getString("stream_icon");
                rating5Based = jsonObject.getString("rating");
                // "N/A" ratings are stored as an empty string.
                if (rating5Based.equalsIgnoreCase("N/A")) {
                    rating5Based = "";
                }
                try {
                    // "added" is in seconds and is scaled to milliseconds, for example 1600000000
                    // becomes 1600000000000. A missing or non-numeric value gives "".
                    long added1 = jsonObject.getLong("added") * 1000;
                    added = getDateToString(added1, "yyyy-MM-dd");
                } catch (Exception e) {
                    added = "";
                }
                categoryIds = jsonObject.getInt("category_id");
                containerExtension = jsonObject.getString("container_extension");
                // Stream address: redirectAddress/movie/user/password/id.ext, for example
                // stream_id 42 with "mp4" ends in "/42.mp4".
                uri = Uri.parse(Xtv.redirectAddress + "/movie/" + Xtv.userName + "/" + Xtv.userPsd + "/" + sampleId + "." + containerExtension);
                samples.add(new vodItem(m, uri, "", "", streamIcon, null, "", "", null, 0, "", "", false, "", rating5Based, "", added, "", "", "", "", "", false, false, jsonObject.toString(), sortIndexes, sampleId, categoryIds, streamType, containerExtension, false, "", "", 0, 0L, 0));
            }
            // Replaces the content of the group's existing list instead of assigning a new one, so
            // holders of that list see the new items.
            List<vodItem> items = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, data).item;
            items.clear();
            items.addAll(samples);
            samples.clear();
            handler.sendEmptyMessage(9);
            // 14 items per page
            if (totalItems == 0) {
                totalPages = 0;
            } else {
                totalPages = totalItems / 14;
                if (totalItems % 14 != 0) {
                    totalPages = totalPages + 1;
                }
            }
            return totalPages;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Only checks that every element has an integer category_id. Any failure skips message 9.
     */
    private void addAllPageXTvPsd(List<vodGroup> data, String urlData) {
        try {
            JSONArray jsonArray = new JSONArray(urlData);
            totalItems = jsonArray.length();
            for (int j = 0; j < totalItems; j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                jsonObject.getInt("category_id");
            }
            getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, data);
            handler.sendEmptyMessage(9);
        } catch (Exception e) {
        }
    }


    /**
     * The first three groups are kept even when empty. i-- keeps the element shifted into slot i
     * from being skipped.
     */
    private void initRemoveEmptyGroup(List<TvGroup> data) {
        try {
            for (int i = 3; i < data.size(); i++) {
                if (data.get(i).samples.size() == 0) {
                    data.remove(i);
                    i--;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Case-insensitive substring match, so an empty search text keeps every item. The filtered
     * items replace the group's list in place, so the full list comes back only from the backup.
     * Pages are rounded up to 14 per page.
     */
    private int addSearchPageXVodPsdNew(int sIndex, String searchText) {
        List<vodItem> newAllSampleData = new ArrayList<>();
        totalItems = 0;
        int totalPages = 0;
        try {
            for (int i = 0; i < allVodData.get(sIndex).item.size(); i++) {
                if (allVodData.get(sIndex).item.get(i).name.toUpperCase().indexOf(searchText.toUpperCase()) >= 0) {
                    newAllSampleData.add(allVodData.get(sIndex).item.get(i));
                    totalItems++;
                }
            }
            allVodData.get(sIndex).item.clear();
            allVodData.get(sIndex).item.addAll(newAllSampleData);
            handler.sendEmptyMessage(9);
            if (totalItems != 0) {
                totalPages = totalItems / 14;
                if (totalItems % 14 != 0) {
                    totalPages = totalPages + 1;
                }
            }
        } catch (Exception e) {
        }
        return totalPages;
    }

    /**
     * Copies the group's current items into the matching backup group. Unlike the other helpers, a
     * failure here is rethrown unchecked.
     */
    private void makeAllGroupDataBackup(int sIndex) {
        try {
            List<vodItem> newAllSampleData = new ArrayList<>();
            List<vodItem> items = getGroup(allVodData.get(sIndex).name, allVodData.get(sIndex).id, vodAllGroupDataBack).item;
            for (vodItem vodItem : allVodData.get(sIndex).item) {
                newAllSampleData.add(vodItem);
            }
            items.clear();
            items.addAll(newAllSampleData);
            newAllSampleData.clear();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The group is replaced by a new vodGroup with its own item list, so later filtering does not
     * shrink the backup. Nothing changes when no backup matches.
     */
    private void restoreAllGroupDataFromBackup(int index) {
        try {
            int currentPosition = findPositionInBackUP(index);
            if (currentPosition >= 0) {
                allVodData.remove(index);
                vodGroup group = new vodGroup(vodAllGroupDataBack.get(currentPosition).name, vodAllGroupDataBack.get(currentPosition).id);
                List<vodItem> items = group.item;
                items.addAll(vodAllGroupDataBack.get(currentPosition).item);
                allVodData.add(index, group);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns -2 when no backup group has the same name and id, and -1 when the lookup throws.
     */
    private int findPositionInBackUP(int index) {
        int resultIndex = -2;
        try {
            String p1 = allVodData.get(index).name;
            String p2 = allVodData.get(index).id;
            for (int i = 0; i < vodAllGroupDataBack.size(); i++) {
                if (Util.areEqual(p1, vodAllGroupDataBack.get(i).name) && Util.areEqual(p2, vodAllGroupDataBack.get(i).id)) {
                    resultIndex = i;
                    break;
                }
            }
        } catch (Exception e) {
            resultIndex = -1;
        }
        return resultIndex;
    }

    /**
     * Writes the same keys the parser reads. "added" holds the formatted date string, not the
     * epoch seconds, so parsing this output again gives an empty date.
     */
    private String trData(vodItem item) {
        JSONObject jsonObject = null;
        String data = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("num", item.num);
            jsonObject.put("name", item.name);
            jsonObject.put("stream_type", item.streamType);
            jsonObject.put("stream_id", item.streamId);
            jsonObject.put("stream_icon", item.screenshotUri);
            jsonObject.put("rating", item.ratingImdb);
            jsonObject.put("added", item.dateAdded);
            jsonObject.put("container_extension", item.containerExtension);
            jsonObject.put("category_id", item.categoryId);
            data = jsonObject.toString();
        } catch (Exception e) {
        }
        return data;
    }

    private String trDataTv(vodItem item) {
        JSONObject jsonObject = null;
        String data = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("num", item.num);
            jsonObject.put("name", item.name);
            jsonObject.put("series_id", item.move_id);
            jsonObject.put("cover", item.screenshotUri);
            jsonObject.put("plot", item.description);
            jsonObject.put("rating", item.ratingImdb);
            jsonObject.put("director", item.director);
            jsonObject.put("genre", item.dateAdded);
            jsonObject.put("releaseDate", item.dateAdded);
            jsonObject.put("episode_run_time", item.duration);
            jsonObject.put("cast", item.actors);
            jsonObject.put("protocol", item.protocol);
            jsonObject.put("category_id", item.categoryId);
            data = jsonObject.toString();
        } catch (Exception e) {
        }
        return data;
    }

}
