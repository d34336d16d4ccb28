/*
 * Plays a looping demo in which views fade in and out, slide and ripple to show an image being
 * sent from "Your phone" and received on "Friend's phone". The two images come from file paths
 * passed as intent extras. onCreate loads the view animations, finds the views and fills four
 * background ImageViews, and onResume requests an ad and starts the sequence once.
 * startAnimationSequence builds one AnimatorSet of seven steps that restarts itself when it ends
 * and calls animateRipple as the send and download steps begin. onDestroy removes that restart
 * listener and cancels the set.
 */
package com.cynomex.imagepreviewchanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class DemoActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate. The scale-up and fade-out animations are shared by both ripple
     * views, so animateRipple depends on onCreate having run first.
     */
    Animation scaleUpAnimation;
    Animation fadeOutAnimation;
    Animation slideInRightAnimation;

    View rippleView;
    View rippleDownloadView;
    AdView adView;
    ImageView beforeSendBg;
    ImageView afterSendBg;
    ImageView beforeDownloadBg;
    ImageView afterDownloadBg;
    ImageView overlayImage;
    /**
     * Kept in a field so that its own end listener can restart it and onDestroy can cancel it.
     */
    AnimatorSet animSet;


    boolean animationsStarted = false;
    boolean adLoaded = false;

    /**
     * Runs seven steps in order. Each step is a set whose members start together, and it ends when
     * its longest member ends. Steps last 900, 2100, 2200, 2100, 3100, 2100 and 4100 ms, so one
     * pass takes 16,600 ms.
     */
    private void startAnimationSequence() {
        View howItWorks = findViewById(R.id.howitworks);
        View beforeSend = findViewById(R.id.beforesend);
        View afterSend = findViewById(R.id.aftersend);
        View beforeDownload = findViewById(R.id.beforedownload);
        View afterDownload = findViewById(R.id.afterdownload);
        View mediaDownload = findViewById(R.id.mediadownload);
        View imageuncheck = findViewById(R.id.imageuncheck);

        // Worked example for step 1: alpha reaches 1 at 300 ms and holds. The hide waits 800 ms
        // and then fades out by 900 ms, which sets the length of the step.
        ObjectAnimator animShowHowItWorks = ObjectAnimator.ofFloat(howItWorks, "alpha", 0f, 1f);
        animShowHowItWorks.setDuration(300);

        ObjectAnimator animHideHowItWorks = ObjectAnimator.ofFloat(howItWorks, "alpha", 1f, 0f);
        animHideHowItWorks.setDuration(100);
        animHideHowItWorks.setStartDelay(800);


        ObjectAnimator animShowBeforeSend = ObjectAnimator.ofFloat(beforeSend, "alpha", 0f, 1f);
        animShowBeforeSend.setDuration(300);

        ObjectAnimator animHideBeforeSend = ObjectAnimator.ofFloat(beforeSend, "alpha", 1f, 0f);
        animHideBeforeSend.setDuration(100);
        animHideBeforeSend.setStartDelay(2000);

        // The one whosephone label is set here when the send step starts and set again when the
        // download step starts. It reads "Your phone" through the send steps and "Friend's phone"
        // from the download step until the next pass.
        animShowBeforeSend.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                TextView textView = findViewById(R.id.whosephone);
                textView.setText("Your phone");
            }
        });

        ObjectAnimator animShowAfterSend = ObjectAnimator.ofFloat(afterSend, "alpha", 0f, 1f);
        // With a zero duration the view jumps straight to full alpha when its step starts.
        animShowAfterSend.setDuration(0);

        ObjectAnimator animHideAfterSend = ObjectAnimator.ofFloat(afterSend, "alpha", 1f, 0f);
        animHideAfterSend.setDuration(100);
        animHideAfterSend.setStartDelay(2000);

        // The slide and the hide both start at 2000 ms, but the slide ends at 2200 ms. That is why
        // this step runs 100 ms longer than the ones beside it.
        ObjectAnimator animAfterSendSlide = ObjectAnimator.ofFloat(afterSend, "translationX", 0f, -1000f);
        animAfterSendSlide.setDuration(200);
        animAfterSendSlide.setStartDelay(2000);

        // Enters from 1000 px to the right, matching the 1000 px exit to the left in the step
        // before.
        ObjectAnimator animBeforeDownloadSlide = ObjectAnimator.ofFloat(beforeDownload, "translationX", 1000f, 0f);
        animBeforeDownloadSlide.setDuration(200);

        ObjectAnimator animShowBeforeDownload = ObjectAnimator.ofFloat(beforeDownload, "alpha", 0f, 1f);
        animShowBeforeDownload.setDuration(300);

        ObjectAnimator animHideBeforeDownload = ObjectAnimator.ofFloat(beforeDownload, "alpha", 1f, 0f);
        animHideBeforeDownload.setDuration(100);
        animHideBeforeDownload.setStartDelay(2000);

        animBeforeDownloadSlide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                TextView textView = findViewById(R.id.whosephone);
                textView.setText("Friend's phone");
            }
        });


        ObjectAnimator animShowAfterDownload = ObjectAnimator.ofFloat(afterDownload, "alpha", 0f, 1f);
        animShowAfterDownload.setDuration(0);

        ObjectAnimator animHideAfterDownload = ObjectAnimator.ofFloat(afterDownload, "alpha", 1f, 0f);
        animHideAfterDownload.setDuration(100);
        animHideAfterDownload.setStartDelay(3000);

        ObjectAnimator animShowMediaDownload = ObjectAnimator.ofFloat(mediaDownload, "alpha", 0f, 1f);
        animShowMediaDownload.setDuration(0);

        ObjectAnimator animHideMediaDownload = ObjectAnimator.ofFloat(mediaDownload, "alpha", 1f, 0f);
        animHideMediaDownload.setDuration(100);
        animHideMediaDownload.setStartDelay(2000);

        ObjectAnimator animImageUncheckShow = ObjectAnimator.ofFloat(imageuncheck, "alpha", 0f, 1f);
        animImageUncheckShow.setDuration(0);

        ObjectAnimator animImageUncheckHide = ObjectAnimator.ofFloat(imageuncheck, "alpha", 1f, 0f);
        animImageUncheckHide.setDuration(100);
        animImageUncheckHide.setStartDelay(4000);

        AnimatorSet howItWorksAnimSet = new AnimatorSet();
        howItWorksAnimSet.playTogether(animShowHowItWorks, animHideHowItWorks);

        AnimatorSet sendAnimSet = new AnimatorSet();
        sendAnimSet.playTogether(animShowBeforeSend, animHideBeforeSend);
        // This step starts 900 ms into each pass. The ripple's 1200 ms start offset places its
        // scale-up at about 2100 ms into the pass.
        sendAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                //show the ripple animation...
                animateRipple(rippleView);
            }
        });

        AnimatorSet sendNewImageAnimSet = new AnimatorSet();
        sendNewImageAnimSet.playTogether(animShowAfterSend, animHideAfterSend, animAfterSendSlide);

        AnimatorSet downloadAnimSet = new AnimatorSet();
        downloadAnimSet.playTogether(animBeforeDownloadSlide, animShowBeforeDownload, animHideBeforeDownload);
        // Worked start time: 900 + 2100 + 2200 = 5200 ms into each pass, which is also when this
        // step's ripple is triggered.
        downloadAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                animateRipple(rippleDownloadView);
            }
        });

        AnimatorSet afterDownloadAnimSet = new AnimatorSet();
        afterDownloadAnimSet.playTogether(animShowAfterDownload, animHideAfterDownload);

        AnimatorSet mediaDownloadAnimSet = new AnimatorSet();
        mediaDownloadAnimSet.playTogether(animShowMediaDownload, animHideMediaDownload);

        AnimatorSet imageUncheckAnimSet = new AnimatorSet();
        imageUncheckAnimSet.playTogether(animImageUncheckShow, animImageUncheckHide);

        animSet = new AnimatorSet();

        // playSequentially starts each step only after the previous one has ended, so each step's
        // internal delays count from its own start.
        animSet.playSequentially(howItWorksAnimSet, sendAnimSet, sendNewImageAnimSet, downloadAnimSet, afterDownloadAnimSet, mediaDownloadAnimSet, imageUncheckAnimSet);
        // The end listener restarts the whole set, which makes the sequence loop until onDestroy
        // removes this listener.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // loop the demo
                animSet.start();
            }
        });

        animSet.start();
    }

    /**
     * Hides the view, then plays a scale-up that makes it visible when it starts, then a fade-out
     * that hides it again at the end. Both Animation objects are shared fields, so each call
     * replaces the listeners set by the previous call, and the most recent call decides which view
     * they act on.
     */
    private void animateRipple(View view) {
        view.setVisibility(View.INVISIBLE);
        // Delays the scale-up by 1200 ms after startAnimation, so the ripple appears partway into
        // its step.
        scaleUpAnimation.setStartOffset(1200);
        scaleUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the fade-out onto the end of the scale-up on the same view.
                view.startAnimation(fadeOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaves the view hidden again, ready for the next pass through the loop.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(scaleUpAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up_animation);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_animation);
        slideInRightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        rippleView = findViewById(R.id.ripple);
        rippleDownloadView = findViewById(R.id.rippledownload);
        overlayImage = findViewById(R.id.overlayImage);

        beforeSendBg = findViewById(R.id.beforesend_bg);
        afterSendBg = findViewById(R.id.aftersend_bg);
        beforeDownloadBg = findViewById(R.id.beforedownload_bg);
        afterDownloadBg = findViewById(R.id.afterdownload_bg);

        adView = findViewById(R.id.adView);

        // Both extras are required. If either is missing, new File(null) below throws a
        // NullPointerException and onCreate fails.
        String previewPath = getIntent().getStringExtra("preview_path");
        String originalPath = getIntent().getStringExtra("original_path");

        FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".providerpreviewchanger", new File(previewPath));
        // Both images are loaded with the same 500 by 500 arguments.
        Bitmap previewBm = MainActivity.loadScaledBitmap(previewPath, 500, 500);

        FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".providerpreviewchanger", new File(originalPath));
        Bitmap originalBm = MainActivity.loadScaledBitmap(originalPath, 500, 500);

        // Only the before-download frame shows the preview image; the other three show the
        // original. The demo therefore contrasts what the receiver sees before downloading with
        // what both phones show otherwise.
        beforeSendBg.setImageBitmap(originalBm);
        afterSendBg.setImageBitmap(originalBm);
        beforeDownloadBg.setImageBitmap(previewBm);
        afterDownloadBg.setImageBitmap(originalBm);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.createstickers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market scheme first. If no activity handles it,
                    // ActivityNotFoundException falls through to the same listing as a web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.stickers")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.stickers")));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();


        // A new request is built and loaded on every resume, so returning to the activity reloads
        // the ad.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("C305D5D1AF6345B74233544317429623").build();
        adView.loadAd(adRequest);

        // This guard stops a second looping sequence from starting on later resumes, because the
        // first one restarts itself until the activity is destroyed.
        if (!animationsStarted) {
            animationsStarted = true;
            startAnimationSequence();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop the loop, so that it no longer holds the closed activity and its views.
        if (animSet != null) {
            animSet.removeAllListeners();
            // The listeners are removed before the cancel because cancelling also reports an end
            // to listeners, and the restart listener would otherwise start the loop again.
            animSet.cancel();
        }
    }
}
