/*
 * Loads one package by id and shows its details, prices, picture list and evaluations. onCreate
 * calls initData, which posts the id and, when the reply's status is "0", parses the package and
 * its evaluations with Gson; initNormalView then builds the screen. A failed request, a status
 * other than "0" or a JSONException shows the no-network view instead. Choosing a standard radio
 * button rewrites the shared fields packagecyctypeid, submitPrice and deliverycount, and
 * addToShopCart later sends them to the cart endpoint. Two tabs switch between the picture details
 * and the evaluations, and the heights of both lists are set by hand.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lynnchurch.albumgridview.AlbumGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.base.BaseFragment;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.Evaluate;
import com.cydevia.data.PacData;
import com.cydevia.fragment.user.LoginActivity;
import com.cydevia.im.StartIM;
import com.cydevia.share.Share;
import com.cydevia.utils.DpToPx;
import com.cydevia.utils.GetPrice;
import com.cydevia.utils.JumpToMain;
import com.cydevia.utils.PhoneHide;
import com.cydevia.utils.SetCartNum;
import com.cydevia.widget.CarouselView;
import com.cydevia.widget.MyToast;
import com.cydevia.widget.RoundImageView;
import com.cydevia.widget.ScrollBottomScrollView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, buy, cart and tab views, its own Share
 * callback target, and a scroll listener that keeps the latest vertical offset.
 */
public class PacDetailsActivity extends BaseActivity implements View.OnClickListener,Share.ShareInterface,ScrollBottomScrollView.OnScrollListener{
    private RelativeLayout tab_left, tab_right;
    private RelativeLayout whole;
    public TextView text_left, text_right;
    private TextView pac_title,distribution_time,pac_content;
    private RadioGroup radioGroup;
    private LinearLayout twxq,linearlayout, pj;
    private View tabs_left_line, tabs_right_line;
    private ListView twListView, pjListView;
    private FrameLayout frameLayout;
    private BaseFragment fg;
    /**
     * Holds the activity as a Context so the anonymous listeners and inner adapters can start
     * activities and show toasts without writing PacDetailsActivity.this.
     */
    private Activity mActivity = this;
    /**
     * Image names for the picture tab, one list row each. It stays null until initNormalView fills
     * it, and PacPicAndTextAdapter reads it for its count and rows.
     */
    private ArrayList<String> graphicDetails;
    /**
     * Null until the package request succeeds. Every view-building and click method dereferences
     * it, so they must run only after onSuccess has set it.
     */
    private PacData pac;
    private ImageView share_icon,shopCart,back;
    private TextView buy,addToShopCart;
    /**
     * Holds "1", "2" or "3" to match the checked standard button, and is sent as packageCycTypeId.
     */
    private String packagecyctypeid;
    /**
     * The entry of the comma-separated delivery counts for the checked standard. It is shown in
     * the distribution text and sent as allCounts.
     */
    private String deliverycount;
    private String packageoriginalprice;
    private String packageintroduction;
    private String packageimages;
    /**
     * The price of the checked standard, taken from the same index as the displayed current price
     * and sent as the cart "price".
     */
    private String submitPrice;
    /**
     * Parsed from the package's product quantity. A value of zero blocks both buy and add-to-cart
     * with a toast. Because the field is static, every instance of this activity shares it, and it
     * holds the value of the last package loaded.
     */
    static  private int stockNum=0;

    private TextView saleNum,shapcartNum,pacNoticeText;
    private CarouselView pacIcon1;
    private ImageView pacIcon;
    /**
     * Appended to in onSuccess. While it is empty, opening the evaluation tab shows the no-data
     * view and no adapter is set.
     */
    private ArrayList<Evaluate> evaList = new ArrayList<Evaluate>();
    private TextView  old_price_text, new_price_text;//原价、现价

    private  RadioButton btn1, btn2, btn3;//标准按钮

    private ScrollBottomScrollView scrollView;
    /**
     * Updated by onScrolling on every scroll callback.
     */
    private int scrollY;
    private int tabY;
    private PacPicAndTextAdapter pacPicAndTextAdapter;
    /**
     * Built each time setToRight runs, before initNormalView1. CommentsAdapter passes it to each
     * row's picture grid for both large images and thumbnails.
     */
    private DisplayImageOptions options;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here. The content view is set only in initNormalView once the response
        // arrives, so until then only the loading dialog is visible.
        initData();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode!=KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }
        if(!getIntent().getStringExtra("packageid").contains("readSeconds")){

            finish();
        }else{
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }

        // Reached for the back key too, so super also handles the event after finish has been
        // requested.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void initLoadingView() {
        super.initLoadingView();
        dialog.show();
    }
    @Override
    protected void initData() {
        initLoadingView();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("utf-8");
        // An id containing "readSeconds" is taken as a comma pair, and only the part after the
        // first comma is sent. For example, "readSeconds,42" is sent as "42". Any other value is
        // sent whole.
        if(getIntent().getStringExtra("packageid").contains("readSeconds")){
            params.addBodyParameter("packageID", getIntent().getStringExtra("packageid").split(",")[1]);
        }else {
            params.addBodyParameter("packageID", getIntent().getStringExtra("packageid"));
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.farmshop.example/api/v1/packageContent", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                initNoNetView();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String status = obj.getString("status");
                    // Only the string "0" counts as success, and any other status goes to the
                    // no-network view. A missing "status" key throws JSONException and reaches the
                    // same view through the catch below.
                    if (status != null && status.equals("0")) {

                        JSONObject data = new JSONObject(obj.getString("tabPackage"));

                        Gson gson = new Gson();
                        // "tabPackage" is read as a string and handed to Gson, so the server may
                        // send it either as a nested object or as a JSON string.
                        pac = gson.fromJson(obj.getString("tabPackage"), PacData.class);
                        // The "evaluates" array is optional. When it is absent, evaList stays
                        // empty and the evaluation tab shows its no-data view.
                        if (obj.has("evaluates")) {
                            JSONArray evaArray = obj.getJSONArray("evaluates");
                            for (int i = 0; i <evaArray.length(); i++) {
                                Evaluate evaluate = gson.fromJson(evaArray.getString(i), Evaluate.class);
                                evaList.add(evaluate);
                            }
                        }

                        // Runs only after pac is set, because initNormalView reads pac throughout.
                        initNormalView();
                    } else {
                        initNoNetView();
                    }
                } catch (JSONException e) {
                    initNoNetView();
                }
            }
        });

    }

    private void initNormalView() {
        dialog.dismiss();
        // The content view replaces the loading state here. Every findViewById below depends on
        // this call coming first.
        setContentView(R.layout.activity_pacdetails);
        scrollView= (ScrollBottomScrollView) findViewById(R.id.scrollView);
        scrollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {

            }
        });
        //滑动置顶
        ImageView returnToTop= (ImageView) findViewById(R.id.returnToTop);
        returnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the whole page back to its top edge, with no animation.
                scrollView.scrollTo(0,0);

            }
        });
        //启动im
        findViewById(R.id.im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartIM.startIM(mActivity);
            }
        });
        //跳转到农场入驻
        findViewById(R.id.enterToFarm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity,EnterFarmActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.scrollView).setOverScrollMode(View.OVER_SCROLL_NEVER);//去除下拉阴影
        linearlayout= (LinearLayout) findViewById(R.id.linearlayout);//最外层视图
        pac_title= (TextView) findViewById(R.id.pac_title);
        distribution_time= (TextView) findViewById(R.id.distribution_time);
        distribution_time= (TextView) findViewById(R.id.distribution_time);
        old_price_text= (TextView) findViewById(R.id.old_price_text);
        old_price_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        new_price_text= (TextView) findViewById(R.id.new_price_text);
        pac_content= (TextView) findViewById(R.id.pac_content);

        back= (ImageView) findViewById(R.id.back);
        saleNum= (TextView) findViewById(R.id.saleNum);
        share_icon = (ImageView) findViewById(R.id.share_icon);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        btn1 = (RadioButton) findViewById(R.id.radio_btn1);
        btn2 = (RadioButton) findViewById(R.id.radio_btn2);
        btn3 = (RadioButton) findViewById(R.id.radio_btn3);

        buy= (TextView) findViewById(R.id.buy);
        addToShopCart= (TextView) findViewById(R.id.addToShopCart);
        shopCart= (ImageView) findViewById(R.id.shopCart);
        shapcartNum= (TextView) findViewById(R.id.shapcartNum);
        text_left = (TextView) findViewById(R.id.text_left);
        text_right = (TextView) findViewById(R.id.text_right);
        tab_left = (RelativeLayout) findViewById(R.id.tab_left);
        tab_right = (RelativeLayout) findViewById(R.id.tab_right);
        tabs_left_line = findViewById(R.id.tabs_left_line);
        tabs_right_line = findViewById(R.id.tabs_right_line);
        frameLayout = (FrameLayout) findViewById(R.id.content);
        whole= (RelativeLayout) findViewById(R.id.whole);
        text_left.setText("图文详情");
        text_right.setText("评价");
        tabs_left_line.setBackgroundColor(getResources().getColor(R.color.tab_red));
        tabs_right_line.setBackgroundColor(getResources().getColor(R.color.tab_red));

        pac_title.setText(pac.getPackagename());
        pac_content.setText(pac.getPackagecontent());
        // The full content text is shown first. If it contains "|", it holds one part per
        // standard, and the text is replaced by the first element GetPrice.getPrice returns,
        // matching btn1, which starts checked.
        if (pac.getPackagecontent().contains("|")){//判断是否有多套副餐
            pac_content.setText(GetPrice.getPrice(pac.getPackagecontent())[0]);
        }
        // "3" is tested before "2", so a standard string containing both takes the three-button
        // branch. Each "|" entry gives its button the text after its first comma. For example,
        // "1,A|2,B|3,C" labels the buttons A, B and C.
        if (pac.getPackagestandard().contains("3")){//标准按钮
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn1.setText(pac.getPackagestandard().split("\\|")[0].split(",")[1]);
            btn2.setText(pac.getPackagestandard().split("\\|")[1].split(",")[1]);
            btn3.setText(pac.getPackagestandard().split("\\|")[2].split(",")[1]);
            // Checked before initClick registers the change listener, so the listener does not
            // fire here. The first standard's fields are set explicitly on the lines below
            // instead.
            btn1.setChecked(true);
            // Every branch starts from the first standard: delivery count index 0, cycle type "1",
            // and price index 0 for both the submitted and displayed prices.
            deliverycount = pac.getPackagedeliverycount().split(",")[0];
            distribution_time.setText(pac.getPackageweektime() + "  共配送" + deliverycount + "次");
            packagecyctypeid="1";
            submitPrice =GetPrice.getPrice(pac.getPackageprice())[0];
            new_price_text.setText("￥"+GetPrice.getPrice(pac.getPackageprice())[0]+"元");
            old_price_text.setText("￥"+GetPrice.getPrice(pac.getPackageoriginalprice())[0]+"元");
        }else if (pac.getPackagestandard().contains("2")){//标准按钮
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn1.setText(pac.getPackagestandard().split("\\|")[0].split(",")[1]);
            btn2.setText(pac.getPackagestandard().split("\\|")[1].split(",")[1]);
            btn1.setChecked(true);
            deliverycount = pac.getPackagedeliverycount().split(",")[0];
            distribution_time.setText(pac.getPackageweektime() + "  共配送" + deliverycount + "次");
            packagecyctypeid="1";
            submitPrice =GetPrice.getPrice(pac.getPackageprice())[0];
            new_price_text.setText("￥"+GetPrice.getPrice(pac.getPackageprice())[0]+"元");
            old_price_text.setText("￥"+GetPrice.getPrice(pac.getPackageoriginalprice())[0]+"元");
        }else {
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            deliverycount = pac.getPackagedeliverycount().split(",")[0];
            distribution_time.setText(pac.getPackageweektime() + "  共配送" + deliverycount + "次");
            packagecyctypeid="1";
            submitPrice =GetPrice.getPrice(pac.getPackageprice())[0];
            new_price_text.setText("￥"+GetPrice.getPrice(pac.getPackageprice())[0]+"元");
            old_price_text.setText("￥"+GetPrice.getPrice(pac.getPackageoriginalprice())[0]+"元");
        }
        // 购物车数量角标
        if (!UsersConfig.getMemberId(mActivity).equals("")&&!UsersConfig.getShopCartCounts(mActivity).equals("")&&!UsersConfig.getShopCartCounts(mActivity).equals("0")){
            shapcartNum.setVisibility(View.VISIBLE);
            shapcartNum.setText(UsersConfig.getShopCartCounts(mActivity));
        }else {
            shapcartNum.setVisibility(View.INVISIBLE);
        }

        saleNum.setText("销售量:" + pac.getSellcount());
        // The quantity must be an integer string. Integer.parseInt throws NumberFormatException
        // for anything else, and the JSONException handler around this call does not catch that.
        stockNum = Integer.parseInt(pac.getProductquantity());
        // A single image name goes to the plain ImageView with the image path prefix. A
        // comma-separated list goes to the carousel instead. The else-if condition is always true
        // when it is reached.
        if (!pac.getProductimgurl().contains(",")){
            pacIcon = (ImageView) findViewById(R.id.pacIcon);
            baseUtils.display(pacIcon, "http://api.farmshop.example/api/v1/imageShow/"+pac.getProductimgurl());
        }else if (pac.getProductimgurl().contains(",")){
            pacIcon1= (CarouselView) findViewById(R.id.pacIcon1);
            pacIcon1.setAdapter(new CarouselView.Adapter() {

                @Override
                public boolean isEmpty() {
                    return false;
                }

                @Override
                public ArrayList<String> getList() {
                    ArrayList<String> urlList = new ArrayList();
                    String[] imgUrls = pac.getProductimgurl().split(",");
                    for (int i = 0; i < imgUrls.length; i++) {
                        urlList.add(imgUrls[i].replace("null", ""));
                    }
                    return urlList;
                }
            });
        }

        twListView = (ListView) findViewById(R.id.details_listView);
        pjListView= (ListView) findViewById(R.id.comment_listView);
        pacNoticeText= (TextView) findViewById(R.id.pacNoticeText);//套餐须知

        twxq= (LinearLayout) findViewById(R.id.twxq);//套餐详情
        pj= (LinearLayout) findViewById(R.id.pj);//（无）评价
        // 图文详情
        graphicDetails= new ArrayList<>();
        // The same split and "null" stripping as the carousel. Each resulting name becomes one row
        // of the picture list.
        String [] imgUrls= pac.getPackageimages().split(",");
        for (int i=0;i<imgUrls.length;i++){
            graphicDetails.add(imgUrls[i].replace("null",""));
        }
        //图文适配器

        pacPicAndTextAdapter=new PacPicAndTextAdapter();
        twListView.setAdapter(pacPicAndTextAdapter);
        pacNoticeText.setText(pac.getPackageintroduction());
        // The tabs are set up before the click listeners are attached, so the picture panel is
        // visible from the first frame.
        initTabFragment();
        initClick();
    }
    @Override
    public void onScrolling(int t, int oldt) {
        scrollY = t;
    }
    /**
     * Starts on the picture-details tab. The two visibility lines repeat what setToLeft itself
     * sets.
     */
    private void initTabFragment(){
        tabs_left_line.setVisibility(View.VISIBLE);
        tabs_right_line.setVisibility(View.INVISIBLE);
        setToLeft();
    }
    /**
     * INVISIBLE hides the other panel but keeps its measured space in the layout.
     */
    private void setToLeft() {
        tabs_left_line.setVisibility(View.VISIBLE);
        tabs_right_line.setVisibility(View.INVISIBLE);
        twxq.setVisibility(View.VISIBLE);
        pj.setVisibility(View.INVISIBLE);

    }
    /**
     * The evaluation list is looked up and the image options are rebuilt on each visit, so a new
     * adapter is set every time the right tab is opened while evaList is non-empty.
     */
    private void setToRight() {
        tabs_left_line.setVisibility(View.INVISIBLE);
        tabs_right_line.setVisibility(View.VISIBLE);
        twxq.setVisibility(View.INVISIBLE);
        pj.setVisibility(View.VISIBLE);
        pjListView= (ListView) findViewById(R.id.comment_listView);//评价列表
        // 评价图片加载配置

        options= new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo)
                .showImageOnLoading(R.drawable.no_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


        // The no-data view and the normal view are toggled as a pair, so exactly one of them is
        // visible.
        if (evaList.size()==0){
            findViewById(R.id.EvaNodata).setVisibility(View.VISIBLE);
            findViewById(R.id.EvaNomalView).setVisibility(View.INVISIBLE);
        }else {
            findViewById(R.id.EvaNodata).setVisibility(View.INVISIBLE);
            findViewById(R.id.EvaNomalView).setVisibility(View.VISIBLE);
            initNormalView1();
        }

    }
    /**
     * Sets the evaluation list's height to the sum of its rows, so that all rows show inside the
     * page scroll. Each row is inflated through getView with no recycled view and measured with
     * measure(0,0), which is an unspecified spec. For example, rows of 100, 120 and 80 pixels with
     * a 2-pixel divider give 300 + 2 × 2 = 304.
     */
    public void initNormalView1(){
        CommentsAdapter cAdapter = new CommentsAdapter();
        pjListView.setAdapter(cAdapter);
        int totalHeitht=0;
        for (int i = 0; i < evaList.size(); i++) {
            View listItem = cAdapter.getView(i, null, pjListView);
            listItem.measure(0,0);
            int itemHeight=listItem.getMeasuredHeight();
            totalHeitht=totalHeitht+itemHeight;
            Log.d("bug", "子项高度为" + itemHeight);
        }
        // n rows have n − 1 dividers between them. The caller runs this only when evaList is
        // non-empty, so the multiplier is never negative.
        pjListView.getLayoutParams().height = totalHeitht + pjListView.getDividerHeight() * (evaList.size() - 1);
    }

    /**
     * Registered after initNormalView has set the first standard, so the radio listener fires only
     * on the user's later changes.
     */
    private void initClick() {
        back.setOnClickListener(this);
        buy.setOnClickListener(this);
        shopCart.setOnClickListener(this);
        addToShopCart.setOnClickListener(this);
        share_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.startToShare(mActivity, PacDetailsActivity.this);

            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button reads the same index from every comma or "|" list. For example, with
                // delivery counts "4,8,12", choosing btn2 sets deliverycount to "8",
                // packagecyctypeid to "2", and takes element 1 of the price lists. Content without
                // "|" is shown whole for every button.
                switch (checkedId) {
                    case R.id.radio_btn1://按钮1点击事件
                    {
                        packagecyctypeid="1";
                        submitPrice=GetPrice.getPrice(pac.getPackageprice())[0];
                        new_price_text.setText("￥" + GetPrice.getPrice(pac.getPackageprice())[0] + "元");
                        old_price_text.setText("￥" + GetPrice.getPrice(pac.getPackageoriginalprice())[0] + "元");
                        deliverycount = pac.getPackagedeliverycount().split(",")[0];
                        distribution_time.setText(pac.getPackageweektime() + "  共配送" + deliverycount + "次");
                        if (pac.getPackagecontent().contains("|")){
                            pac_content.setText(GetPrice.getPrice(pac.getPackagecontent())[0]);
                        }else {
                            pac_content.setText(pac.getPackagecontent());
                        }

                        break;
                    }
                    case R.id.radio_btn2://按钮2点击事件
                    {
                        packagecyctypeid="2";
                        submitPrice =GetPrice.getPrice(pac.getPackageprice())[1];
                        new_price_text.setText("￥" + GetPrice.getPrice(pac.getPackageprice())[1] + "元");
                        old_price_text.setText("￥" + GetPrice.getPrice(pac.getPackageoriginalprice())[1] + "元");
                        deliverycount = pac.getPackagedeliverycount().split(",")[1];
                        distribution_time.setText(pac.getPackageweektime() + "  共配送" + deliverycount + "次");
                        if (pac.getPackagecontent().contains("|")){
                            pac_content.setText(GetPrice.getPrice(pac.getPackagecontent())[1]);
                        }else {
                            pac_content.setText(pac.getPackagecontent());
                        }
                        break;
                    }
                    case R.id.radio_btn3://按钮3点击事件
                    {
                        packagecyctypeid="3";
                        submitPrice =GetPrice.getPrice(pac.getPackageprice())[2];
                        new_price_text.setText("￥" + GetPrice.getPrice(pac.getPackageprice())[2] + "元");
                        old_price_text.setText("￥" + GetPrice.getPrice(pac.getPackageoriginalprice())[2] + "元");
                        deliverycount = pac.getPackagedeliverycount().split(",")[2];
                        distribution_time.setText(pac.getPackageweektime() + "  共配送" + deliverycount + "次");
                        if (pac.getPackagecontent().contains("|")){
                            pac_content.setText(GetPrice.getPrice(pac.getPackagecontent())[2]);
                        }else {
                            pac_content.setText(pac.getPackagecontent());
                        }
                        break;
                    }
                }
            }
        });
        tab_left.setOnClickListener(this);
        tab_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back: {
                if (!getIntent().getStringExtra("packageid").contains("readSeconds")){

                    finish();
                }else{
                    Intent intent=new Intent(this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
            }

            case R.id.tab_left: {
                // Moves focus onto the root layout before the panels are swapped. The right tab
                // repeats this below.
                whole.setFocusable(true);
                whole.setFocusableInTouchMode(true);
                whole.requestFocus();
                setToLeft();
                break;
            }
            case R.id.tab_right: {
                whole.setFocusable(true);
                whole.setFocusableInTouchMode(true);
                whole.requestFocus();
                setToRight();
                break;
            }
            case R.id.shopCart: {
                jumpToShopCart();
                break;
            }
            case R.id.addToShopCart: {
                // An empty member id means no one is logged in. The login screen opens instead,
                // and no cart request is sent.
                if (UsersConfig.getMemberId(this).equals("")) {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    // Only exactly zero blocks the action with the sold-out toast. Any other
                    // value, including a negative one, goes on to the cart request.
                    if (stockNum==0){
                        MyToast.showToastInfo(mActivity,"已售罄");
                    }else {
                        addToShopCart(false);
                    }

                }
                break;
            }
            case R.id.buy: {
                if (UsersConfig.getMemberId(this).equals("")) {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    if (stockNum==0){
                        MyToast.showToastInfo(mActivity,"已售罄");
                    }else {
                        // Same request as add-to-cart, but with isJump set, so a success or an
                        // "already in cart" reply moves on to the cart screen.
                        addToShopCart(true);
                    }

                }
                break;
            }
            default:
                break;
        }

    }
    private void jumpToShopCart() {
        JumpToMain.jumpToMain(this, 1);
    }
    // 加入购物车，isJump为true时成功后跳转到购物车
    private void addToShopCart(final boolean isJump) {
        // Sends the current selection as a GET. submitPrice, packagecyctypeid and deliverycount
        // must already hold the checked standard's values, as initNormalView and the radio
        // listener ensure. The dialog is dismissed in both callbacks.
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of zero stops HttpUtils from answering a repeated identical GET from its
        // response cache, so every tap reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("memberID", UsersConfig.getMemberId(this));
        params.addQueryStringParameter("packageID", pac.getPackageid());
        params.addQueryStringParameter("price", submitPrice);// 套餐实际提交价格
        params.addQueryStringParameter("packageCycTypeId", packagecyctypeid);
        params.addQueryStringParameter("orderType", "0");
        params.addQueryStringParameter("productID", "");
        params.addQueryStringParameter("allCounts", deliverycount);
        params.addQueryStringParameter("sendCounts", "0");
        params.addQueryStringParameter("shipStyle", "0");
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.farmshop.example/api/v1/addToCart", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String msg) {
                dialog.dismiss();
                MyToast.showToastInfo(PacDetailsActivity.this,msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String status=obj.getString("status");
                    if (status != null && status.equals("0")){
                        MyToast.showToastInfo(PacDetailsActivity.this,"套餐已添加至购物车",R.drawable.action_success);
                        String countStr=UsersConfig.getShopCartCounts(mActivity);
                        // The badge count is kept on the device. An empty stored value counts as
                        // 0, and each success adds exactly one, so an empty value becomes "1" and
                        // "3" becomes "4".
                        int count=countStr.equals("") ? 0 : Integer.parseInt(countStr);
                        count +=1;
                        UsersConfig.setShopCartCounts(mActivity, count + "");
                        SetCartNum.setCartCount(mActivity);
                        shapcartNum.setVisibility(View.VISIBLE);
                        shapcartNum.setText(UsersConfig.getShopCartCounts(mActivity));

                        if (isJump) {
                            jumpToShopCart();
                        }
                    }else {
                        // A failure whose error text says the package is already in the cart still
                        // jumps to the cart on buy. Any other error ends with no message. A reply
                        // without an "error" key throws JSONException, whose text is shown as a
                        // toast.
                        if (obj.getString("error").equals("购物车已存在")) {
                            if (isJump) {
                                jumpToShopCart();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.showToastInfo(PacDetailsActivity.this,e.toString());
                }
            }
        });
    }
    //友盟分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the result of the activity it started in order to deliver its own
        // share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareNoLogin() {
        Intent intentLogin = new Intent(mActivity, LoginActivity.class);
        startActivity(intentLogin);
    }

    /**
     * Builds one evaluation row per evaList entry. getItem and getItemId return fixed
     * placeholders, so rows are addressed only by position.
     */
    class CommentsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return evaList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The height is the top of the line just past the last line, plus the top and bottom
         * compound padding. getLayout returns null until the view has been laid out.
         */
        public int getTextViewHeight(TextView pTextView) {
            Layout layout = pTextView.getLayout();
            int desired = layout.getLineTop(pTextView.getLineCount());
            int padding = pTextView.getCompoundPaddingTop() + pTextView.getCompoundPaddingBottom();
            return desired + padding;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final EvaViewHolder holder;
            // New rows are inflated and their holder is stored in the tag, while recycled rows
            // reuse the holder. During initNormalView1 the convertView is always null, so every
            // measured row is freshly inflated.
            if (convertView == null) {
                v = View.inflate(mActivity, R.layout.item_comment1, null);
                holder = new EvaViewHolder();
                holder.userIcon = (RoundImageView) v.findViewById(R.id.user_icon);
                holder.userName = (TextView) v.findViewById(R.id.user_phone);
                holder.comments = (TextView) v.findViewById(R.id.evaContent);
                holder.star1 = (ImageView) v.findViewById(R.id.star1);
                holder.star2 = (ImageView) v.findViewById(R.id.star2);
                holder.star3 = (ImageView) v.findViewById(R.id.star3);
                holder.star4 = (ImageView) v.findViewById(R.id.star4);
                holder.star5 = (ImageView) v.findViewById(R.id.star5);
                holder.gridView = (AlbumGridView) v.findViewById(R.id.gridview);
                v.setTag(holder);
            } else {
                holder = (EvaViewHolder) v.getTag();
            }

            // These set the default loading and failure images on the shared baseUtils, so they
            // also apply to any later display call through it.
            baseUtils.configDefaultLoadFailedImage(R.drawable.pic);

            baseUtils.configDefaultLoadingImage(R.drawable.pic);
            baseUtils.display(holder.userIcon,"http://api.farmshop.example/api/v1/imageShow/" + evaList.get(position).getTabMember().getAvatarimg());

            holder.userName.setText(PhoneHide.phoneHide(evaList.get(position).getLoginname()));// 昵称

            // The score is parsed as a float and compared exactly with 1 to 5, filling that many
            // stars with s1 and the rest with s2. Any other value, such as "3.5" or "0", leaves
            // the stars as inflated or as the recycled row had them.
            if(Float.parseFloat(evaList.get(position).getScore())==1){
                holder.star1.setImageResource(R.drawable.s1);
                holder.star2.setImageResource(R.drawable.s2);
                holder.star3.setImageResource(R.drawable.s2);
                holder.star4.setImageResource(R.drawable.s2);
                holder.star5.setImageResource(R.drawable.s2);
            }else if(Float.parseFloat(evaList.get(position).getScore())==2){
                holder.star1.setImageResource(R.drawable.s1);
                holder.star2.setImageResource(R.drawable.s1);
                holder.star3.setImageResource(R.drawable.s2);
                holder.star4.setImageResource(R.drawable.s2);
                holder.star5.setImageResource(R.drawable.s2);
            }else if(Float.parseFloat(evaList.get(position).getScore())==3){
                holder.star1.setImageResource(R.drawable.s1);
                holder.star2.setImageResource(R.drawable.s1);
                holder.star3.setImageResource(R.drawable.s1);
                holder.star4.setImageResource(R.drawable.s2);
                holder.star5.setImageResource(R.drawable.s2);
            }else if(Float.parseFloat(evaList.get(position).getScore())==4){
                holder.star1.setImageResource(R.drawable.s1);
                holder.star2.setImageResource(R.drawable.s1);
                holder.star3.setImageResource(R.drawable.s1);
                holder.star4.setImageResource(R.drawable.s1);
                holder.star5.setImageResource(R.drawable.s2);

            }else if(Float.parseFloat(evaList.get(position).getScore())==5){
                holder.star1.setImageResource(R.drawable.s1);
                holder.star2.setImageResource(R.drawable.s1);
                holder.star3.setImageResource(R.drawable.s1);
                holder.star4.setImageResource(R.drawable.s1);
                holder.star5.setImageResource(R.drawable.s1);

            }

            holder.comments.setText(evaList.get(position).getContent());

            // An empty image string hides the grid. Otherwise a fixed image-server path prefix is
            // removed, the rest is split on commas, and each part gets the display prefix.
            if (!evaList.get(position).getImgurl().equals("")) {
                String [] imgs = evaList.get(position).getImgurl().replace("http://api.farmshop.example/api/v1/imageShow//evaluate","").split(",");
                ArrayList<String> imageUrls = new ArrayList<String>();
                for (int i = 0; i < imgs.length; i++) {
                    imageUrls.add("http://api.farmshop.example/api/v1/imageShow/" + imgs[i]);
                }
                holder.gridView.setVisibility(View.VISIBLE);
                // One column per image, with the grid 30 dp wide per image. For example, three
                // images give three columns and a width of 90 dp, converted to pixels.
                holder.gridView.setNumColumns(imgs.length);
                holder.gridView.setDisplayImageOptions(options, options);
                holder.gridView.addLargeImages(imageUrls);
                holder.gridView.addThumbnails(imageUrls);
                int imgeWidth= DpToPx.dip2px(mActivity,30);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.gridView.getLayoutParams();
                lp.width=imgeWidth*imageUrls.size();
                holder.gridView.setLayoutParams(lp);

            } else {
                holder.gridView.setVisibility(View.GONE);
            }

            return v;
        }

        class EvaViewHolder {
            RoundImageView userIcon;
            TextView userName;
            TextView comments;
            RatingBar foodRatingBar;
            LinearLayout evaImgs;
            ImageView star1,star2,star3,star4,star5;
            AlbumGridView gridView;
        }
    }

    /**
     * Shows one picture row per graphicDetails entry. Some rows become links to other screens,
     * depending on marker text in the image name.
     */
    public class PacPicAndTextAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return graphicDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final GraphicAndTextViewHolder holder;
            if (convertView == null) {
                v = View.inflate(mActivity, R.layout.item_graphic, null);
                holder = new GraphicAndTextViewHolder();
                holder.img= (ImageView) v.findViewById(R.id.img);
                v.setTag(holder);
            }
            else {
                holder = (GraphicAndTextViewHolder) v.getTag();
            }
            // Adds a one-shot layout listener, which removes itself after the first callback. It
            // sets the row height to width / 1.46, so a 730-pixel-wide image gets a height of 500.
            // Row 0 also sets the list's height to the row height times the row count, for example
            // 500 × 6 = 3000.
            holder.img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
                    lp.height=(int)  (holder.img.getWidth()/1.46);
                    holder.img.setLayoutParams(lp);
                    holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // 得到宽高比
                    final float scale = holder.img.getWidth() / ((float) lp.height);
                    holder.img.getViewTreeObserver().removeGlobalOnLayoutListener( this);
                    if(position==0){
                        int totalHeitht = lp.height*graphicDetails.size();
                        ViewGroup.LayoutParams params = twListView.getLayoutParams();
                        params.height = totalHeitht;
                        twListView.setLayoutParams(params);
                        pjListView.setLayoutParams(params);
                    }
                }
            });
            // The first marker found wins: "sxyn", then "base", then "tgtc". The id is element 1
            // after splitting on the marker or ".", so "sxyn123.jpg" gives "123".
            if (graphicDetails.get(position).contains("sxyn")){
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String productionid=graphicDetails.get(position).split("sxyn|\\.")[1];
                        Intent intent=new Intent(mActivity,ProDetailsActivity.class);
                        intent.putExtra("productid",productionid);
                        mActivity.startActivity(intent);
                    }
                });
            }else
            if (graphicDetails.get(position).contains("base")){

                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Same split as above with "base", so "base7.png" opens the base screen
                        // with baseId "7".
                        String baseId=graphicDetails.get(position).split("base|\\.")[1];
                        Intent intent=new Intent(mActivity,FarmbaseActivity.class);
                        intent.putExtra("baseId",baseId);
                        mActivity.startActivity(intent);
                    }
                });
            }else
            if (graphicDetails.get(position).contains("tgtc")){
                // A "tgtc" row opens the group-purchase screen with no extra attached.
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String s=graphicDetails.get(position).split("tgtc|\\.")[1];
                        Intent intent=new Intent(mActivity,GroupPurchaseActivity.class);
                        mActivity.startActivity(intent);
                    }
                });
            }
            // The image is loaded even for rows without a marker. Those rows get no click listener
            // here.
            baseUtils.display(holder.img, "http://api.farmshop.example/api/v1/imageShow/"+graphicDetails.get(position));
            return v;
        }
    }
    /**
     * Caches the single image view of a picture row between calls to getView.
     */
    public class GraphicAndTextViewHolder{
        ImageView img;
    }

}
