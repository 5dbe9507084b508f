/*
 * Holds one programme cell of an EPG grid: a fixed start, end, title and description, plus mutable
 * record and reminder flags, an archive mark, ids and channel position data. Neighbouring events
 * and channels are attached through previous and next references set by the caller. Those
 * references form a two-way chain only if the caller sets both directions, since no setter here
 * updates the other object. Everything except the four final fields can change after construction.
 */
package com.google.android.exoplayer2.demo.epg.domain;

public class EPGEvent {
    private final long start;
    private final long end;
    private final String title;
    private final String desc;
    private boolean isTimingRecord;
    private boolean isProgramRemind;
    private int channelIndex=0;
    private String channelNumberStr;
    private String channelNameStr;
    private EPGChannel previousChannel;
    private EPGChannel nextChannel;
    private EPGEvent previousEvent;
    private EPGEvent nextEvent;
    public boolean selected;
    private int mark_archive;
    private String id;
    private String ch_id;

    public EPGEvent(final long start, final long end, final String title, final String desc, boolean isTimingRecord, boolean isProgramRemind,int mark_archive,String id,String ch_id) {
        this.start = start;
        this.end = end;
        this.title = title;
        this.desc=desc;
        this.isTimingRecord=isTimingRecord;
        this.isProgramRemind=isProgramRemind;
        this.mark_archive=mark_archive;
        this.id=id;
        this.ch_id=ch_id;
    }

    /**
     * Copies the argument into the flag, unlike the no-argument setTimingRecord, which flips it.
     */
    public  void setTimingRecord1(boolean isTimingRecord1)
    {
        if(isTimingRecord1)
            isTimingRecord=true;
        else
            isTimingRecord=false;
    }
    /**
     * Copies the argument into the flag, unlike the no-argument setProgramRemind, which flips it.
     */
    public  void setProgramRemind1(boolean isProgramRemind1)
    {
        if(isProgramRemind1)
            isProgramRemind=true;
        else
            isProgramRemind=false;
    }
    /**
     * Toggles the flag, so true becomes false and false becomes true; two calls restore the
     * original state.
     */
    public  void setTimingRecord()
    {
        if(isTimingRecord)
            isTimingRecord=false;
        else
            isTimingRecord=true;
    }
    public  boolean getTimingRecord()
    {
        return isTimingRecord;
    }

    /**
     * Toggles the reminder flag the same way setTimingRecord toggles the record flag.
     */
    public  void setProgramRemind()
    {
        if(isProgramRemind)
            isProgramRemind=false;
        else
            isProgramRemind=true;
    }
    public  boolean getProgramRemind()
    {
        return isProgramRemind;
    }
    public  int getChannelIndex()
    {
        return channelIndex;
    }
    /**
     * Returns the value it just stored, so the call can be used inline in an expression.
     */
    public int setChannelIndex(int channel_index)
    {
        channelIndex=channel_index;
        return channel_index;
    }
    public String getChannelNumberStr()
    {
        return channelNumberStr;
    }
    public String setChannelNumberStr(String channel_numberstr)
    {
        channelNumberStr =channel_numberstr;
        return channel_numberstr;
    }
    public String getChannelNameStr()
    {
        return channelNameStr;
    }
    /**
     * Stores the value that getChannelNameStr returns and hands the argument back.
     */
    public String  setChannelName(String channel_namestr)
    {
        channelNameStr=channel_namestr;
        return  channel_namestr;
    }
    public EPGChannel getPreviousChannel() {
        return previousChannel;
    }

    public void setPreviousChannel(EPGChannel previousChannel) {
        this.previousChannel = previousChannel;
    }

    public EPGChannel getNextChannel() {
        return nextChannel;
    }

    public void setNextChannel(EPGChannel nextChannel) {
        this.nextChannel = nextChannel;
    }


    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the raw archive mark set by the constructor or by set_markArchive; no range is
     * checked.
     */
    public int markArchive() {
        return mark_archive;
    }

    public void set_markArchive(int value) {
        mark_archive= value;
    }

    public String getId() {
        return id;
    }

    public String getChId() {
        return ch_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChId(String ch_id) {
        this.ch_id = ch_id;
    }

    public String getDescription() {
        return desc;
    }
    /**
     * Both bounds are inclusive and are compared with System.currentTimeMillis, so start and end
     * are read as epoch milliseconds: with start 1000 and end 2000, a clock reading of exactly
     * 2000 still counts as current.
     */
    public boolean isCurrent() {
        final long currentTime = System.currentTimeMillis();
        return currentTime >= this.start && currentTime <= this.end;
    }

    /**
     * Reads the public selected field, which other code can also write directly without a setter.
     */
    public boolean isSelected() {
        return selected;
    }
    /**
     * Sets only this side of the link and leaves the other event's previousEvent unchanged.
     */
    public void setNextEvent(EPGEvent event) {
        nextEvent = event;
    }

    public EPGEvent getNextEvent() {
        return nextEvent;
    }
    public void setPreviousEvent(EPGEvent event) {
        previousEvent = event;
    }

    public EPGEvent getPreviousEvent() {
        return previousEvent;
    }

}
