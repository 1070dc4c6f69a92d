/*
 * Application class holding process-wide state that activities reach through the application
 * object: an image byte array plus "shown" and "text cancelled" flags, each with plain accessors.
 * It forces the locale to English when the base context is attached and initializes AdManager once
 * when the process starts.
 */
package com.gardatix.newyearphotoeditor1;

import ads.AdManager;
import common.LocaleHelper;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

public class Global extends Application {

    private int counter = 0;
    private boolean shown;

    public byte[] getData() {
        return data;
    }

    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    private byte[] data;

    private boolean textCancelled;

    public boolean isTextCancelled() {
        return textCancelled;
    }

    public void setTextCancelled(boolean textCancelled) {
        this.textCancelled = textCancelled;
    }

    public boolean isShown(){
        return shown;
    }

    public void setShown(boolean shown){
        this.shown=shown;
    }

    /**
     * Stores the array reference as passed; getData returns that same reference.
     */
    public void setData(byte[] data){
        this.data=data;
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Fixed at English for the whole application context, whatever the device language.
        final String lang = "en";
        super.attachBaseContext(LocaleHelper.setLocale(base, lang));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdManager.getInstance().initialize(getApplicationContext());
    }

    private int backgroundColor = Color.RED;

}
