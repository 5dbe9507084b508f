/*
 * Holds a parsed M3U playlist, made of an optional header and the items in insertion order.
 * getItems returns the live list, so changes callers make to it show in the file, and the
 * protected constructor limits creation to same-package code or subclasses.
 */
package com.google.android.exoplayer2.demo.parser;

import java.util.LinkedList;
import java.util.List;

public class M3UFile {
    
    private M3UHead mHeader;
    private List<M3UItem> mItems = new LinkedList<M3UItem>();
    
    protected M3UFile() {}
    
    public void setHeader(M3UHead header) {
        mHeader = header;
    }
    
    public M3UHead getHeader() {
        return mHeader;
    }
    
    public boolean addItem(M3UItem m3uitem) {
        return mItems.add(m3uitem);
    }
    
    public boolean addItems(List<M3UItem> m3uitems) {
        return mItems.addAll(m3uitems);
    }
    
    public List<M3UItem> getItems() {
        return mItems;
    }
    
    @Override
    public String toString() {
        // Writes the header, or "No header" when none is set, followed by each item, with every
        // part ending in a newline.
        StringBuffer sb = new StringBuffer();
        if (mHeader != null) {
            sb.append(mHeader.toString());
            
        } else {
            sb.append("No header");
        }
        
        sb.append('\n');
        
        for (M3UItem m3uitem : mItems) {
            sb.append(m3uitem.toString());
            sb.append('\n');
        }
        
        return sb.toString();
        
    }
}
