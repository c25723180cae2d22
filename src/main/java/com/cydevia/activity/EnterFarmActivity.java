/*
 * Fetches the farm video list and shows it in a vertical RecyclerView. The response handler parses
 * each entry into faList. initNormalView then splits faList into three index-aligned lists of full
 * video URLs, titles and background images, and hands them to VideoAdapter. A failed request shows
 * the no-network view. A non-zero status, a JSON error or an empty list leaves the list without an
 * adapter.
 */
package com.cydevia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.data.Farmvedio;
import com.cydevia.video.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走进农场
 */
public class EnterFarmActivity extends BaseActivity {

    /**
     * Bound in initView, so it exists before the response handler sets its adapter.
     */
    RecyclerView rlVideoList;
    private ArrayList<Farmvedio> faList = new ArrayList<Farmvedio>();
    /**
     * The three lists are parallel: the entries at index i describe the same video.
     */
    List<String> videos = new ArrayList<String>();
    ArrayList<String> videoTitles = new ArrayList<String>();
    ArrayList<String> videoBgs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initTopTitle() {
        // The base class sets up title_text, which is then given this screen's title.
        super.initTopTitle();
        title_text.setText("走进农场");
    }

    private void initView() {
        setContentView(R.layout.activity_video);
        initTopTitle();

        rlVideoList = (RecyclerView) findViewById(R.id.rv_vieo_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager must be attached before an adapter can show anything.
        rlVideoList.setLayoutManager(layoutManager);

    }

    @Override
    protected void initData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farm-shop.example/api/v1/farmVedio", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                initNoNetView();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String status = obj.getString("status");
                    // Any status other than "0" is ignored, and nothing is shown.
                    if (status != null && status.equals("0")) {
                        JSONArray farmvedioArr = obj.getJSONArray("farmvedioList");
                        for (int i = 0; i < farmvedioArr.length(); i++) {
                            Farmvedio farmvedio = new Farmvedio();
                            JSONObject farmvedioObj = farmvedioArr.getJSONObject(i);
                            farmvedio.setImageurl(farmvedioObj.getString("imageurl"));
                            farmvedio.setVediourl(farmvedioObj.getString("vediourl"));
                            farmvedio.setVedioname(farmvedioObj.getString("vedioname"));
                            farmvedio.setCreatetime(farmvedioObj.getString("createtime"));
                            faList.add(farmvedio);

                        }
                        // The adapter is only set when at least one video was parsed.
                        if (faList.size() > 0) {
                            initNormalView();
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }


    protected void initNormalView() {
        for (int i = 0; i < faList.size(); i++) {
            // vediourl is relative, so it is prefixed with the API base path to form a full
            // address.
            videos.add("http://api.farm-shop.example/api/v1/" + faList.get(i).getVediourl());
            videoTitles.add(faList.get(i).getVedioname());
            videoBgs.add(faList.get(i).getImageurl());
        }
        VideoAdapter adapter = new VideoAdapter(this, videos, videoTitles, videoBgs);
        rlVideoList.setAdapter(adapter);
    }

}
