/*
 * Holds app-wide state as static fields shared by every caller in the process: the player
 * instance, the play queue and a position, playback and origin flags, identifiers carried from a
 * push, ad counters, and a configuration string read from native code.
 */
package com.QuaveVex.DanceMun.utils;

import android.content.Context;
import android.util.Base64;

import com.QuaveVex.DanceMun.models.ItemSong;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.Serializable;
import java.util.ArrayList;

public class Constant implements Serializable {

    static {
        // Static initializers run in the order written, so the native library is loaded before
        // mainConfig's initializer calls getAPI; moving this block below that field would make the
        // native call fail.
        System.loadLibrary("keys");
    }

    public static SimpleExoPlayer exoPlayer;

    public static Context context;
    public static String mainConfig = new String(Base64.decode(getAPI(), Base64.DEFAULT));
    public static int playPos = 0;

    public static ArrayList<ItemSong> arrayList_play = new ArrayList<>();

    public static Boolean isRepeat = false;
    public static Boolean isSuffle = false;
    public static Boolean isPlaying = false;
    public static Boolean isFav = false;
    public static Boolean isAppFirst = true;
    public static Boolean isPlayed = false;
    public static Boolean isFromNoti = false;
    public static Boolean isFromPush = false;
    public static Boolean isAppOpen = false;
    public static Boolean isOnline = true;

    public static int volume = 25;

    public static String frag = "";
    public static String pushSID = "0";
    public static String pushCID = "0";
    public static String pushCName = "";
    public static String pushAID = "0";
    public static String pushANAME = "";

    public static int adCount = 3;
    public static int adDisplay = 4;

    public static Boolean isToggle = true;

    public static native String getAPI();

}
