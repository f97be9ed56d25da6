package com.fenvadex.whiteboard.sm;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/** Starts what every screen needs: FastSave, which each onResume reads its ad settings from. */
public class WhiteboardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
