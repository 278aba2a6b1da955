/*
 * Plays a single video full screen, with system bars hidden in sticky immersive mode and a media
 * controller attached. The URI comes from decoding a stored string with StringCodec. An
 * indeterminate spinner sits over the video, and the prepared, completion and system-UI-visibility
 * events go to listener objects that receive this activity. The playback position is saved on
 * pause and used again on resume.
 */
package torvevan.xtended.settings.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import torvevan.xtended.settings.R;

import garvetia.ActivityHook;
import garvetia.StringCodec;
import garvetia.ThemeUtils;
import garvetia.ToolbarActivity;

public class Video extends ToolbarActivity {

    private VideoView videoView;
    private int savedPosition;

    @Override
    public void onCreate(Bundle bundle) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        int themeRes = ThemeUtils.applyThemeFor(this);
        if (themeRes > 0) {
            this.setTheme(themeRes);
        }
        this.setContentView(R.layout.base);

        this.getSupportActionBar().hide();

        View view = getWindow().getDecorView();
        // Sticky immersive mode hides the navigation and status bars; a swipe shows them briefly
        // and they hide again by themselves.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        RelativeLayout mainLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setGravity(Gravity.CENTER);

        videoView = new VideoView(this);
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(videoViewParams);
        // The URI is decoded from the stored string at run time by StringCodec.decode.
        videoView.setVideoURI(
                Uri.parse(StringCodec.decode(
                        "YUhSMGNEb3ZMM0pwWTJodGIyNWtiM1ZyTG1OdkxuVnJMM2gwWlc1a1pXUXZNUzV0Y0RRPQ==")));
        videoView.setClickable(false);
        // Called before the stream is prepared; VideoView begins playback once preparation
        // completes.
        videoView.start();
        videoView.setFocusable(true);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        mainLayout.addView(videoView);
        this.setContentView(mainLayout);

        // The spinner's layout is added after the video, so it is drawn on top;
        // VideoPreparedListener receives the bar.
        final ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);

        RelativeLayout progressLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams progressLayoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        progressLayout.setLayoutParams(progressLayoutParams);
        progressLayout.setGravity(Gravity.CENTER);
        progressLayout.addView(progressBar);
        mainLayout.addView(progressLayout);

        videoView.setOnPreparedListener(new VideoPreparedListener(this, progressBar));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        view.setOnSystemUiVisibilityChangeListener(new VideoUiVisibilityListener(this, view));
    }

    @Override
    protected void onPause() {
        // Saved here so onResume can continue from about the same point.
        savedPosition = videoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Playback resumes five seconds before the saved point: a position of 12000 ms seeks to
        // 7000 ms.
        if (savedPosition > 0) {
            videoView.start();
            videoView.seekTo(savedPosition - 5000);
        }
        View.inflate(this, R.layout.base, null);
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ActivityHook.attach(this);
    }

}
