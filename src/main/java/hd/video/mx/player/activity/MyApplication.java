/*
 * Application subclass that exposes itself through a static instance and passes the base context
 * to bc.a on attach.
 */
package hd.video.mx.player.activity;

import android.app.Application;
import android.content.Context;

import unnamed.bc;
import unnamed.zo;

public class MyApplication extends Application {

    public static MyApplication instance;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        bc.a(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until onCreate runs, so getInstance returns null before then.
        instance = this;
        zo.a(this, new com.crashlytics.android.a());
    }

    public static MyApplication getInstance(){
        return instance;
    }

}
