package com.fenratra.apiadapter.xiaomi;

import android.app.Application;

/**
 * The Xiaomi channel's Application base; the channel's own SDK is not part of this library.
 */
public class ChannelApplication extends Application {
}
