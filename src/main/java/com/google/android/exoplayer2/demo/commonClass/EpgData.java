/*
 * Plain data holder for one programme entry, whose public fields are filled once by the
 * constructor and then read or changed directly, with no checks on null strings or on whether
 * start comes before stop.
 */
package com.google.android.exoplayer2.demo.commonClass;

public class EpgData {
    public String id;
    public String ch_id;
    public String name;
    public String descr;
    public long start_timestamp;
    public long stop_timestamp;
    public int duration;
    public int mark_memo;
    public int mark_archive;
    public boolean isTimeRecord;
    public boolean isTimeRemind;

    /**
     * Arguments are assigned in the same order as the fields; duration is stored as passed rather
     * than computed from the two timestamps, so the three values can disagree.
     */
    public EpgData(String id,String ch_id,String name,String descr,long start_timestamp,long stop_timestamp,
              int duration,int mark_memo,int mark_archive,boolean isTimeRecord,boolean isTimeRemind)
    {
        this.id=id;
        this.ch_id=ch_id;
        this.name=name;
        this.descr=descr;
        this.start_timestamp=start_timestamp;
        this.stop_timestamp=stop_timestamp;
        this.duration=duration;
        this.mark_memo=mark_memo;
        this.mark_archive=mark_archive;
        this.isTimeRecord=isTimeRecord;
        this.isTimeRemind=isTimeRemind;
    };
}
