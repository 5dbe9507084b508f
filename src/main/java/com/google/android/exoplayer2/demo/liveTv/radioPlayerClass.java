package com.google.android.exoplayer2.demo.liveTv;

import android.os.Bundle;

import com.google.android.exoplayer2.demo.Xtv;

/** The radio screen: the live TV screen on the portal's radio stations (tvType 0). */
public class radioPlayerClass extends LivePlayerClassic {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Xtv.tvType = 0;
        super.onCreate(savedInstanceState);
    }
}
