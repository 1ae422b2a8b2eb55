package com.torrira.chenapp;

public final class BuildConfig { 
    public final static boolean DEBUG = true; 
}
