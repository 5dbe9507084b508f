package com.google.android.exoplayer2.demo.vod;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import com.google.android.exoplayer2.demo.ConstantUtil;
import com.google.android.exoplayer2.demo.Xtv;
import com.google.android.exoplayer2.demo.commonClass.vodGroup;
import com.google.android.exoplayer2.demo.commonClass.vodItem;
import com.google.android.exoplayer2.demo.menu.menuCommonView;
import java.util.ArrayList;
import java.util.List;

public class VodTvMainActivity extends Activity implements menuCommonView.OnMenuCommonViewClick, ConstantUtil {
    private Uri PrgUrl;
    private String screenshotUri = null;
    private String tmdbId = null;
    private int cPosition = 0;
    private int sIndex = 0;
    private int totalItems;
    private List<vodGroup> allVodData = new ArrayList<>();
    private List<vodGroup> vodOrSeasonData = new ArrayList<>();

    /*
     * Loads season or episode data for the selected VOD item and decides what to play,
     * depending on the server version and the item's protocol.
     */
    private class getSVodSeasonDataRunnable implements Runnable {
        /**
         * vdata belongs to this runnable instance and is never cleared in run(), so a reused
         * instance keeps what earlier runs added.
         */
        List<vodGroup> vdata = new ArrayList<>();

        @Override
        public void run() {
            // sIndex and cPosition must point at an existing group and item; this lookup sits
            // outside any try, so a bad index escapes run().
            vodItem tmpItem = allVodData.get(sIndex).item.get(cPosition);
            tmdbId = tmpItem.imdbId;
            // Xtv.serverVersion must be non-null. Each branch reports its outcome only through
            // handler message 10 or 11, and several paths send neither.
            if (Xtv.serverVersion.equals("5.1.1")) {

                // On "5.1.1" any positive series_num counts as a season, and PrgUrl is left
                // unchanged for it.
                if (allVodData.get(sIndex).item.get(cPosition).series_num > 0) {
                    Xtv.isSeason = true;
                    handler.sendEmptyMessage(10);

                } else {
                    try {
                        Xtv.isSeason = false;
                        // With no uri and an empty cmd, neither message is sent, although isSeason
                        // has already been cleared.
                        if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                            if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                // A local path is built from move_id, e.g. move_id 123 gives
                                // "/media/123.mpg", and message 11 is sent instead of 10.
                                PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                handler.sendEmptyMessage(11);
                            }
                        } else {
                            PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                            handler.sendEmptyMessage(10);
                        }
                    } catch (Exception e) {
                    }
                }

            } else if (Xtv.serverVersion.equals("stalker_v3")) {
                if (allVodData.get(sIndex).item.get(cPosition).is_season) {
                    Xtv.isSeason = true;
                    // The v3 season page is fetched on this thread before message 10 goes out, so
                    // seasonData is set by the time the message is sent. PrgUrl is not touched in
                    // the v3 branch.
                    Xtv.seasonData = getSeasonPageDataV3(allVodData.get(sIndex).item.get(cPosition).move_id);
                } else {
                    Xtv.isSeason = false;
                }
                handler.sendEmptyMessage(10);
            } else if (Xtv.serverVersion.equals("stalker_new")) {
                String isEpListedInSamePage = allVodData.get(sIndex).item.get(cPosition).other;
                String vdProtocol = allVodData.get(sIndex).item.get(cPosition).protocol;
                int nofEp = allVodData.get(sIndex).item.get(cPosition).series_num;
                // other must be non-null here; equals runs outside the try.
                boolean hasNoSubString = isEpListedInSamePage.equals("0");
                boolean hasHaveSubString = nofEp > 0;
                if (hasNoSubString && hasHaveSubString) {
                    // This rewrites the global server version, so every later run takes the
                    // "5.1.1" branch, not just this item.
                    Xtv.serverVersion = "5.1.1";
                    Xtv.isSeason = true;
                    handler.sendEmptyMessage(10);
                } else if (vdProtocol.contains("custom")) {
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    try {
                        if (onlyLink) {
                            Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                            addSeasonPageListS(vdata, Xtv.seasonData);
                            vodOrSeasonData.clear();
                            // When totalItems is 0, vodOrSeasonData stays cleared and empty.
                            if (totalItems > 0) {
                                for (int j = 0; j < vdata.get(0).item.size(); j++) {
                                    // Only the first fetched group receives the parent item's
                                    // screenshotUri. vdata must hold at least one group when
                                    // totalItems > 0.
                                    vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                                }
                                // This assigns the same list object that vdata holds, so later
                                // changes through either name affect both.
                                vodOrSeasonData = vdata;
                            }
                            Xtv.isSeason = true;
                            handler.sendEmptyMessage(10);
                        } else {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(11);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(10);
                            }

                        }
                    } catch (Exception e) {
                    }
                } else if (vdProtocol.contains("http")) {
                    if (isEpListedInSamePage.equals("1")) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(10);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(11);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(10);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Unlike the custom branch, the season page is fetched before onlyLink is
                    // checked.
                    Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                    addSeasonPageListS(vdata, Xtv.seasonData);
                    vodOrSeasonData.clear();
                    if (totalItems > 0) {
                        for (int j = 0; j < vdata.get(0).item.size(); j++) {
                            vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                        }
                        vodOrSeasonData = vdata;
                    }
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    if (onlyLink) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(10);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            // The first episode of the first group decides playback. If the list
                            // is empty or tmpLinkType is null, the exception is swallowed and no
                            // message is sent.
                            String vdStrMType = vodOrSeasonData.get(0).item.get(0).tmpLinkType;
                            // These link types get a path built from season_id, e.g. season_id 42
                            // gives "/media/file_42.mpg". The accepted set differs per branch:
                            // this one includes edgecast_auth, the mag branch includes nginx, and
                            // the default branch has only flussonic and nimble.
                            if (vdStrMType.equalsIgnoreCase("flussonic") || vdStrMType.equalsIgnoreCase("nimble") || vdStrMType.equalsIgnoreCase("edgecast_auth")) {
                                PrgUrl = Uri.parse("/media/file_" + vodOrSeasonData.get(0).item.get(0).season_id + ".mpg");
                                handler.sendEmptyMessage(11);
                            } else {
                                if (vodOrSeasonData.get(0).item.get(0).uri == null) {
                                    if (!TextUtils.isEmpty(vodOrSeasonData.get(0).item.get(0).cmd)) {
                                        // Here cmd itself is parsed as the URI, unlike the move_id
                                        // paths above.
                                        PrgUrl = Uri.parse(vodOrSeasonData.get(0).item.get(0).cmd);
                                        handler.sendEmptyMessage(11);
                                    }
                                } else {
                                    PrgUrl = vodOrSeasonData.get(0).item.get(0).uri;
                                    handler.sendEmptyMessage(10);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            } else if (Xtv.serverVersion.equals("stalker_new_mag")) {
                // protocol is read before the fetch, so a null other or protocol fails outside any
                // try.
                String isEpListedInSamePage = allVodData.get(sIndex).item.get(cPosition).other;
                String vdProtocol = allVodData.get(sIndex).item.get(cPosition).protocol;
                // The mag branch always fetches the season page, whatever the item's protocol.
                Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                addSeasonPageListS(vdata, Xtv.seasonData);
                vodOrSeasonData.clear();
                if (totalItems > 0) {
                    for (int j = 0; j < vdata.get(0).item.size(); j++) {
                        vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                    }
                    vodOrSeasonData = vdata;
                }
                boolean onlyLink = isEpListedInSamePage.equals("1");
                if (onlyLink) {
                    Xtv.isSeason = true;
                    handler.sendEmptyMessage(10);
                } else {
                    try {
                        Xtv.isSeason = false;
                        String vdStrMType = vodOrSeasonData.get(0).item.get(0).tmpLinkType;
                        if (vdStrMType.equalsIgnoreCase("flussonic") || vdStrMType.equalsIgnoreCase("nimble") || vdStrMType.equalsIgnoreCase("nginx")) {
                            PrgUrl = Uri.parse("/media/file_" + vodOrSeasonData.get(0).item.get(0).season_id + ".mpg");
                            handler.sendEmptyMessage(11);
                        } else {
                            if (vodOrSeasonData.get(0).item.get(0).uri == null) {
                                if (!TextUtils.isEmpty(vodOrSeasonData.get(0).item.get(0).cmd)) {
                                    PrgUrl = Uri.parse(vodOrSeasonData.get(0).item.get(0).cmd);
                                    handler.sendEmptyMessage(11);
                                }
                            } else {
                                PrgUrl = vodOrSeasonData.get(0).item.get(0).uri;
                                handler.sendEmptyMessage(10);
                            }
                        }

                    } catch (Exception e) {
                    }
                }
            } else {

                // The default branch mirrors stalker_new, minus the "5.1.1" rewrite and with a
                // shorter link-type list.
                String isEpListedInSamePage = allVodData.get(sIndex).item.get(cPosition).other;
                String vdProtocol = allVodData.get(sIndex).item.get(cPosition).protocol;
                if (vdProtocol.contains("custom")) {
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    try {
                        if (onlyLink) {
                            Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                            addSeasonPageListS(vdata, Xtv.seasonData);
                            vodOrSeasonData.clear();
                            if (totalItems > 0) {
                                for (int j = 0; j < vdata.get(0).item.size(); j++) {
                                    vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                                }
                                vodOrSeasonData = vdata;
                            }
                            Xtv.isSeason = true;
                            handler.sendEmptyMessage(10);
                        } else {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(11);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(10);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (vdProtocol.contains("http")) {
                    if (isEpListedInSamePage.equals("1")) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(10);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            if (allVodData.get(sIndex).item.get(cPosition).uri == null) {
                                if (!TextUtils.isEmpty(allVodData.get(sIndex).item.get(cPosition).cmd)) {
                                    PrgUrl = Uri.parse("/media/" + allVodData.get(sIndex).item.get(cPosition).move_id + ".mpg");
                                    handler.sendEmptyMessage(11);
                                }
                            } else {
                                PrgUrl = allVodData.get(sIndex).item.get(cPosition).uri;
                                handler.sendEmptyMessage(10);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    Xtv.seasonData = getSeasonPageDataS(allVodData.get(sIndex).id, allVodData.get(sIndex).item.get(cPosition).move_id, "");
                    addSeasonPageListS(vdata, Xtv.seasonData);
                    vodOrSeasonData.clear();
                    if (totalItems > 0) {
                        for (int j = 0; j < vdata.get(0).item.size(); j++) {
                            vdata.get(0).item.get(j).screenshotUri = allVodData.get(sIndex).item.get(cPosition).screenshotUri;
                        }
                        vodOrSeasonData = vdata;
                    }
                    boolean onlyLink = isEpListedInSamePage.equals("1");
                    if (onlyLink) {
                        Xtv.isSeason = true;
                        handler.sendEmptyMessage(10);
                    } else {
                        try {
                            Xtv.isSeason = false;
                            String vdStrMType = vodOrSeasonData.get(0).item.get(0).tmpLinkType;
                            if (vdStrMType.equalsIgnoreCase("flussonic") || vdStrMType.equalsIgnoreCase("nimble")) {
                                PrgUrl = Uri.parse("/media/file_" + vodOrSeasonData.get(0).item.get(0).season_id + ".mpg");
                                handler.sendEmptyMessage(11);
                            } else {
                                if (vodOrSeasonData.get(0).item.get(0).uri == null) {
                                    if (!TextUtils.isEmpty(vodOrSeasonData.get(0).item.get(0).cmd)) {
                                        PrgUrl = Uri.parse(vodOrSeasonData.get(0).item.get(0).cmd);
                                        handler.sendEmptyMessage(11);
                                    }
                                } else {
                                    PrgUrl = vodOrSeasonData.get(0).item.get(0).uri;
                                    handler.sendEmptyMessage(10);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
