/*
 * Sets up a screen holding a vertically scrolling list view and fills an in-memory list with six
 * stream addresses.
 */
package com.cydevia.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.cydevia.R;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends Activity {

    RecyclerView rlVideoList;

    /**
     * Holds the stream addresses that onCreate adds; the list keeps duplicate entries.
     */
    List<String> videos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        // The id must exist in activity_video, or findViewById returns null and the
        // setLayoutManager call below throws a NullPointerException.
        rlVideoList = (RecyclerView) findViewById(R.id.rv_vieo_list);

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        // A RecyclerView cannot measure or lay out any children until it has a layout manager.
        rlVideoList.setLayoutManager(layoutManager);


        // All six entries are the same address, so the list ends with a size of 6.
        videos.add("http://flv2.bn.netease.com/videolib3/1610/13/obKsm8237/SD/movie_index.m3u8");
        videos.add("http://flv2.bn.netease.com/videolib3/1610/13/obKsm8237/SD/movie_index.m3u8");
        videos.add("http://flv2.bn.netease.com/videolib3/1610/13/obKsm8237/SD/movie_index.m3u8");
        videos.add("http://flv2.bn.netease.com/videolib3/1610/13/obKsm8237/SD/movie_index.m3u8");
        videos.add("http://flv2.bn.netease.com/videolib3/1610/13/obKsm8237/SD/movie_index.m3u8");
        videos.add("http://flv2.bn.netease.com/videolib3/1610/13/obKsm8237/SD/movie_index.m3u8");


    }
}
