/*
 * Runs the welcome screen, a continuously rendered OpenGL ES 2.0 particle background with a tiles
 * layer on top. The base class hooks drive it: init prepares the renderer, findViews binds the two
 * views, setListeners links the end of the tiles animation to navigation, and operationUI slides
 * in the greetings child fragment and starts the tiles animation two seconds later. When that
 * animation finishes, the intent passed to setIntentMain is started and the host activity is
 * closed. setIntentMain must be called before the animation ends, or nothing happens.
 */
package com.ixrorel.uilib.ui.welcome.welcomeanim_v1;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavel.uilib.R;
import com.ixrorel.middleware.base.fragment.BaseMiddleSupportFragment;
import com.ixrorel.uilib.ui.welcome.welcomeanim_v1.utils.ParticleSystemRenderer;
import com.ixrorel.uilib.widget.TilesFrameLayout.TilesFrameLayout;
import com.ixrorel.uilib.widget.TilesFrameLayout.interfaces.TilesFrameLayoutListener;

public class UILib_WelcomeAnimFragment_bg_v1 extends BaseMiddleSupportFragment {

    private GLSurfaceView gl_surface_view;
    private TilesFrameLayout tiles_frame_layout;
    /**
     * Target of the final navigation. It stays null until setIntentMain is called.
     */
    private Intent mIntentMain;

    @Override
    protected void init() {
        // Uses gl_surface_view, so it depends on findViews having assigned it before init runs.
        initOpengl();
    }

    @Override
    protected View onGetLayoutView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.uilib_welcomeanim_v1_fragment, container, false);

        return view;
    }

    @Override
    protected void findViews(View view) {
        gl_surface_view = (GLSurfaceView) view.findViewById(R.id.gl_surface_view);
        tiles_frame_layout = (TilesFrameLayout) view.findViewById(R.id.tiles_frame_layout);
    }

    @Override
    protected void setListeners() {
        // This listener is the only route to jumpToMain.
        tiles_frame_layout.setOnAnimationFinishedListener(new TilesFrameLayoutListener() {
            @Override
            public void onAnimationFinished() {
                jumpToMain();
            }
        });
    }

    @Override
    protected void operationUI() {
        showGreetings();

        play();
    }

    @Override
    protected void findExtras(Bundle savedInstanceState) {

    }

    @Override
    protected void clearMemory() {

    }

    private void initOpengl() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();

        // OpenGL ES 2.0 is required by the particle renderer
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        // On devices below ES 2.0 this throws instead of falling back, so the welcome screen
        // cannot start there.
        if (supportsEs2) {
            gl_surface_view.setEGLContextClientVersion(2);
            ParticleSystemRenderer renderer = new ParticleSystemRenderer(gl_surface_view);
            gl_surface_view.setRenderer(renderer);
            gl_surface_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // GLSurfaceView needs its pause and resume calls forwarded to stop and restart its
        // rendering thread.
        gl_surface_view.onPause();
        tiles_frame_layout.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        gl_surface_view.onResume();
        tiles_frame_layout.onResume();
    }

    private void showGreetings() {
        GreetingsFragment greetingsFragment = new GreetingsFragment();

        // The enter and pop-enter animations both slide in from the bottom; 0 means no exit
        // animation.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, 0, R.anim.slide_in_bottom, 0)
                .add(R.id.container, greetingsFragment, "greetings")
                .commit();
    }

    public void setIntentMain(Intent mIntentMain) {
        this.mIntentMain = mIntentMain;
    }

    private void play() {
        // A no-argument Handler posts to the calling thread's looper, so the animation starts on
        // the main thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tiles_frame_layout.startAnimation();
            }
        }, 2000);
    }

    private void jumpToMain() {
        // Skips navigation when no intent was set or the fragment is no longer attached. Finishing
        // the activity after starting the target means Back does not return to the welcome screen.
        if(mIntentMain != null) {
            if(getActivity() != null) {
                startActivity(mIntentMain);
                getActivity().finish();
            }
        }
    }
}
