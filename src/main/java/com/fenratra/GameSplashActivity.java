/*
 * Shows a full-screen splash and then hands control to the subclass through onSplashStop. onCreate
 * either runs the extension's SPLASH function or starts the built-in sequence. startSplash
 * collects drawables named splash_img_0, splash_img_1 and so on and builds the layout.
 * showSplashImage then plays them one at a time, each started from the previous animation's end.
 * Subclasses supply onSplashStop and the background colour; onSplashStop runs once the list is
 * exhausted, or at once when splash_img_0 does not exist.
 */
package com.fenratra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class GameSplashActivity extends Activity {
    private RelativeLayout splashLayout;
    private ImageView splashImage;
    /**
     * Resource ids of the splash drawables in display order, filled by startSplash.
     */
    private List<Integer> imageIds = new ArrayList<Integer>();

    /**
     * True while an image's animation runs; showSplashImage ignores calls made meanwhile, so two
     * images never play at once.
     */
    private boolean animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //设置全屏无状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d("BaseLib", "splashActivity onCreate");

        // When the extension reports SPLASH support, its function runs instead of the image
        // sequence. The no-title request above must precede setContentView, which initSplashLayout
        // calls later.
        if (Extend.getInstance().isFunctionSupported(FuncType.SPLASH)) {
            Extend.getInstance().callFunction(this, FuncType.SPLASH);
        } else {
            startSplash();
        }
    }

    public void startSplash() {
        // getIdentifier returns 0 for a missing name, so a build without splash_img_0 goes
        // straight to onSplashStop without setting any content view.
        int resId = getResources().getIdentifier("splash_img_0", "drawable", getPackageName());
        if (resId == 0) {
            onSplashStop();
            return;
        } else {
            int index = 0;
            // Probes consecutive names from 0 up to the first gap: with splash_img_0, _1 and _3
            // present, the loop adds 0 and 1, stops at the missing _2, and _3 is never shown.
            while (true) {
                resId = getResources().getIdentifier("splash_img_" + index, "drawable", getPackageName());
                index++;
                if (resId == 0) {
                    break;
                } else {
                    imageIds.add(resId);
                }
            }
        }

        initSplashLayout();
        showSplashImage(0);
    }

    public void stopSplash() {
        onSplashStop();
    }

    private void initSplashLayout() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        // The layout starts invisible and showSplashImage makes it visible only after its
        // animation starts, so the first frame is drawn at the animation's alpha 0 rather than at
        // full opacity.
        splashLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        splashImage = new ImageView(this);
        // CENTER_CROP fills the whole screen with each image, cropping its edges rather than
        // leaving bars.
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashLayout.addView(splashImage, imageParam);

        setContentView(splashLayout, layoutParams);
    }

    /**
     * 创建渐现渐隐动画.
     */
    private static Animation createFadeAnimation() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(500 + 1000);
        fadeOut.setDuration(500);
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(fadeIn);
        animSet.addAnimation(fadeOut);
        return animSet;
    }


    /**
     * When its animation ends, the image at index passes control to index + 1; an index past the
     * end calls onSplashStop, which is how the sequence finishes. Each image takes 2000 ms: a 500
     * ms fade in, a 1000 ms hold, and a 500 ms fade out starting at 1500 ms, so three images last
     * about 6 seconds.
     */
    private void showSplashImage(int index) {
        if (imageIds.size() > index) {
            if (!animating) {
                animating = true;
                final int imageIndex = index;

                splashImage.setImageResource(imageIds.get(index));

                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(500);
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setInterpolator(new AccelerateInterpolator());
                fadeOut.setStartOffset(500 + 1000);
                fadeOut.setDuration(500);
                // false keeps each child's own interpolator, so the fade in decelerates and the
                // fade out accelerates instead of both sharing one.
                AnimationSet anim = new AnimationSet(false);
                anim.addAnimation(fadeIn);
                anim.addAnimation(fadeOut);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Without fillAfter the layout returns to full alpha once the animation
                        // ends; hiding it first keeps the finished image from flashing back before
                        // the next one fades in.
                        splashLayout.setVisibility(View.INVISIBLE);
                        animating = false;
                        showSplashImage(imageIndex + 1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                splashLayout.startAnimation(anim);
                splashLayout.setVisibility(View.VISIBLE);
            }
        } else {
            onSplashStop();
        }
    }


    /**
     * 隐藏启动闪屏
     */
    public abstract void onSplashStop();

    /**
     * Colour of the full-screen layout behind each image; it fades along with the image because
     * the animation runs on the whole layout.
     */
    public abstract int getBackgroundColor();

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initSplashLayoutAndShow() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        splashLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashLayout.addView(splashImage, imageParam);

        setContentView(splashLayout, layoutParams);

        showSplashImage(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result starts the built-in image sequence, whatever the request or result
        // code.
        startSplash();
    }

}
