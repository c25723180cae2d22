package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ant.liao.GifView;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class GifActivity extends BaseActivity implements View.OnClickListener{

    private Button jumpBtn;

    private Button detailsBtn;

    private Timer timer;

    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gif);
        initGif();
        startMainActivity();
        jumpBtn = (Button) findViewById(R.id.jumpBtn);
        detailsBtn = (Button) findViewById(R.id.detailsBtn);
        jumpBtn.setOnClickListener(this);
        detailsBtn.setOnClickListener(this);
    }

    private void initGif(){
        GifView gf1 = (GifView) findViewById(R.id.gif1);
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        gf1.setShowDimension(width, height);
        gf1.setGifImage(R.drawable.dt);
    }

    private void startMainActivity(){
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(mActivity, MainActivity.class));
                finish();
            }
        };
        timer.schedule(task, 3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jumpBtn:
                timer.cancel();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.detailsBtn:
                timer.cancel();
                startActivity(new Intent(this, ActivityPacActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        timer.cancel();
        return super.onKeyDown(keyCode, event);
    }

}
