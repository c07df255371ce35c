package com.google.android.gms.ads;

/** Stand-in for AdMob's load error; the stand-in never fails a load. */
public class LoadAdError {
}
