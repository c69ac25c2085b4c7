package com.renvalor.zcontrolslib.application;

import android.app.Application;

/**
 * Base Application of the apps built on the controls library.
 */
public class ZControlsApplication extends Application {
}
