package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: the engine is not part of this project, so the game's
 * activity is a plain Activity here.
 */
public class UnityPlayerActivity extends Activity {
}
