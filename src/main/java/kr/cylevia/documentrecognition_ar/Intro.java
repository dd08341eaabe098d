package kr.cylevia.documentrecognition_ar;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import unnamed.IntroNavigator;

/**
 * The launcher screen: shows the app's name for a moment, then IntroNavigator opens the main list.
 */
public class Intro extends AppCompatActivity {
    private static final long INTRO_DELAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        new Handler().postDelayed(new IntroNavigator(this), INTRO_DELAY);
    }
}
