/*
 * Shows a two-tab catalogue screen: the left tab lists gift packages grouped by package type, and
 * the right tab lists products grouped by product type. Each tab pairs a left list of categories
 * with a right list of items. setToMemberPac and setToMemberGoods set currentType, move the tab
 * underline and start an HTTP load; the callbacks parse the JSON into the fragment's lists and
 * rebuild both adapters through RefreshLeft and RefreshRight, which read those same lists. Every
 * failed request, non-"0" status, JSON error or empty result swaps in the no-network view, whose
 * button reruns initData. Pull-to-refresh reloads whichever mode currentType names.
 */
package com.cydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.activity.MainActivity;
import com.cydevia.activity.PacDetailsActivity;
import com.cydevia.activity.ProDetailsActivity;
import com.cydevia.base.MulitViewRefreshBaseFragment;
import com.cydevia.data.PacsAndPacnamesData;
import com.cydevia.data.ProData;
import com.cydevia.data.ProTypeData;
import com.cydevia.utils.GetFirstImg;
import com.cydevia.utils.GetPrice;
import com.cydevia.widget.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both fragment and click listener for the two tab headers, and keeps the parsed data
 * for both modes in its fields.
 */
public class PacFragment extends MulitViewRefreshBaseFragment implements View.OnClickListener {

    public PacFragment(Activity mActivity) {
        super(mActivity);
    }

    /**
     * The two tab headers; initClick routes their taps to onClick, which switches modes.
     */
    public RelativeLayout tab_left, tab_right;
    private View tabs_left_line, tabs_right_line;

    private LinearLayout leftAndRightLayout;
    private ListView left_listview, right_listview;

    /**
     * Also decides what onRefresh reloads: the whole package list for 0, or the selected type's
     * products for 1.
     */
    private int currentType = 0;//0是礼包,1是农产品
    /**
     * Index into proLeftList of the product type shown on the right; onRefresh uses it to reload
     * that same type.
     */
    private int currentLeftIndex = 0;
    /**
     * Left row drawn as selected in package mode; getPacData resets it to 0 on each successful
     * load.
     */
    private int pacSelectedLeftItem = 0;
    /**
     * Last tapped right row in each mode; set only by the right list's click handler.
     */
    private int pacSelectedRightItem = 0;
    private int proSelectedLeftItem = 0;
    private int proSelectedRightItem = 0;

    /**
     * 礼包数据
     */
    private ArrayList<ArrayList<PacsAndPacnamesData>> pacAllList;
    /**
     * Scratch list for one type's packages while parsing; each finished one is appended to
     * pacAllList, which therefore holds package rows per type but no header rows.
     */
    private ArrayList<PacsAndPacnamesData> pacEveryTypeList;
    /**
     * Flat list backing the right list in package mode: for each type, one "pacname" header row
     * followed by that type's "content" rows.
     */
    private ArrayList<PacsAndPacnamesData> pacsAndPacnameList;
    /**
     * Type names in response order, one per left row in package mode.
     */
    private ArrayList<String> pacTypeNameList;
    /**
     * Both adapters are replaced on every RefreshLeft / RefreshRight call rather than updated in
     * place.
     */
    private PacLeftAdapter leftAdapter;
    private PacRightAdapter rightAdapter;
    /**
     * 特产数据
     */
    private ArrayList<ProTypeData> proLeftList;
    /**
     * Products of the selected type, replaced wholesale on each successful getProRightData call;
     * backs the right list in product mode.
     */
    private ArrayList<ProData> proRightList;


    /**
     * Wires touch and pull-to-refresh behaviour onto lists that initView has already found, so it
     * relies on initView having run first.
     */
    @Override
    public void init() {
        super.init();
        // Each list, when touched, is handed to the refresh layout's setViewGroup; returning false
        // leaves the touch unconsumed so the list still scrolls and takes clicks.
        left_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeRefreshLayout.setViewGroup(left_listview);
                return false;
            }
        });
        right_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                swipeRefreshLayout.setViewGroup(right_listview);
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // isRefresh is read synchronously by the loaders to dismiss rather than show the
                // dialog; it is cleared right after, before any response arrives, so it affects
                // only that choice.
                isRefresh = true;
                if (currentType == 0) {
                    setToMemberPac();
                } else if (currentType == 1) {
                    // Reloads only the right list for the current type, keeping the left
                    // selection; this assumes proLeftList was filled by an earlier product load.
                    getProRightData(proLeftList.get(currentLeftIndex).getProducttypeid());
                }
                isRefresh = false;
            }
        });
    }

    /**
     * Shared error view for all loaders; its refresh button calls initData, which reloads based on
     * the app's pac-right flag rather than currentType.
     */
    public void initNoNetView() {
        dialog.dismiss();
        tabView.findViewById(R.id.pacNormal).setVisibility(View.INVISIBLE);
        tabView.findViewById(R.id.pac_nonet).setVisibility(View.VISIBLE);
        tabView.findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * Reverses initNoNetView once a load has produced rows.
     */
    private void initNormalView() {
        dialog.dismiss();
        tabView.findViewById(R.id.pacNormal).setVisibility(View.VISIBLE);
        tabView.findViewById(R.id.pac_nonet).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        // Inflates the fragment's root view into tabView; all later findViewById calls search this
        // tree.
        tabView = View.inflate(mActivity, R.layout.tabfragment_pac, null);
        tab_left = (RelativeLayout) tabView.findViewById(R.id.tab_left);
        tab_right = (RelativeLayout) tabView.findViewById(R.id.tab_right);
        tabs_left_line = tabView.findViewById(R.id.tabs_left_line);
        tabs_right_line = tabView.findViewById(R.id.tabs_right_line);

        leftAndRightLayout = (LinearLayout) tabView.findViewById(R.id.leftAndRightLayout);
        left_listview = (ListView) tabView.findViewById(R.id.left_listview);
        right_listview = (ListView) tabView.findViewById(R.id.right_listview);

        // Only the left list has overscroll disabled; the right list keeps its default.
        left_listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        initClick();
    }

    private void initClick() {
        tab_left.setOnClickListener(this);
        tab_right.setOnClickListener(this);
    }

    /**
     * Chooses the starting tab from the app-wide flag: false opens packages, true opens products.
     * Both branches reset the flag to false, so a later call such as the no-network retry opens
     * the package tab.
     */
    @Override
    public void initData() {
        if (!MainActivity.instance.app.getIsPacRight()) {
            setToMemberPac();
            MainActivity.instance.app.setIsPacRight(false);
        } else {
            setToMemberGoods();
            MainActivity.instance.app.setIsPacRight(false);
        }
    }

    /**
     * Tapping a tab always refetches that tab's data, even when it is already selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_left:
                setToMemberPac();
                break;

            case R.id.tab_right:
                setToMemberGoods();
                break;
        }
    }


    /**
     * Package mode needs a single request, since one response holds every type with its packages.
     */
    public void setToMemberPac() {
        currentType = 0;
        tabs_left_line.setVisibility(View.VISIBLE);
        tabs_right_line.setVisibility(View.INVISIBLE);
        getPacData();
    }

    /**
     * Product mode needs two requests: the type list first, then getProRightData for the first
     * type.
     */
    public void setToMemberGoods() {
        currentType = 1;
        tabs_left_line.setVisibility(View.INVISIBLE);
        tabs_right_line.setVisibility(View.VISIBLE);
        getProLeftData();
    }

    /**
     * Fetches all package types with their packages and rebuilds both lists. Example: types A with
     * 3 packages and B with 2 give pacTypeNameList [A, B], pacAllList sizes [3, 2] and a 7-row
     * pacsAndPacnameList: A, three packages, B, two packages.
     */
    private void getPacData() {
        // A pull-to-refresh already shows its own spinner, so the dialog is dismissed instead of
        // shown.
        if (isRefresh) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("utf-8");
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/packageTypeQuery", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                initNoNetView();
                refreshFinished();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                refreshFinished();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String status = obj.getString("status");
                    // Only status "0" is treated as success; a missing "status" key throws
                    // JSONException and ends in the catch below.
                    if (status != null && status.equals("0")) {
                        // All three lists are rebuilt from scratch, so a reload never appends to
                        // old data.
                        pacAllList = new ArrayList<ArrayList<PacsAndPacnamesData>>();
                        pacsAndPacnameList = new ArrayList<PacsAndPacnamesData>();
                        pacTypeNameList = new ArrayList<String>();

                        JSONArray array = obj.getJSONArray("packageTypeList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            pacEveryTypeList = new ArrayList<PacsAndPacnamesData>();

                            PacsAndPacnamesData pacName = new PacsAndPacnamesData();
                            pacName.setPackagetypename(data.getString("packagetypename"));
                            // Header rows and content rows both store their type index i, linking
                            // each right row to its left category.
                            pacName.setBelongToIndex(i);
                            pacName.setItemType("pacname");
                            pacsAndPacnameList.add(pacName);
                            pacTypeNameList.add(data.getString("packagetypename"));

                            JSONArray array1 = data.getJSONArray("tabPackageList");
                            for (int j = 0; j < array1.length(); j++) {
                                JSONObject pacObj = array1.getJSONObject(j);
                                PacsAndPacnamesData pacData = new PacsAndPacnamesData();
                                pacData.setPackageid(pacObj.getString("packageid"));
                                pacData.setPackagename(pacObj.getString("packagename"));
                                pacData.setPackagetypeid(pacObj.getString("packagetypeid"));
                                pacData.setPackageintroduction(pacObj.getString("packageintroduction"));
                                pacData.setPackagecontent(pacObj.getString("packagecontent"));
                                pacData.setPackageoriginalprice(pacObj.getString("packageoriginalprice"));
                                pacData.setPackageprice(pacObj.getString("packageprice"));
                                pacData.setProductimgurl(GetFirstImg.getFirstImg(pacObj.getString("productimgurl")));
                                String productquantity = pacObj.getString("productquantity");
                                pacObj.getString("sellcount");
                                // productquantity must parse as an int; it becomes the stock that
                                // decides whether a package opens its details or shows as sold
                                // out.
                                int stock = Integer.parseInt(productquantity);
                                pacData.setStock(stock);
                                pacData.setDeleted(pacObj.getString("deleted"));
                                pacData.setItemType("content");
                                pacData.setBelongToIndex(i);
                                pacsAndPacnameList.add(pacData);
                                pacEveryTypeList.add(pacData);
                            }
                            pacAllList.add(pacEveryTypeList);
                        }
                        // An empty type list is treated like a failure and shows the no-network
                        // view.
                        if (pacAllList.size() > 0) {
                            initNormalView();
                            // The selection resets to the first type and both adapters are rebuilt
                            // in package mode (0).
                            pacSelectedLeftItem = 0;
                            RefreshLeft(0);
                            RefreshRight(0);
                        } else {
                            initNoNetView();
                        }
                    } else {
                        initNoNetView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    initNoNetView();
                }
            }
        });
    }

    /**
     * Fetches the product type list, sending pageIndex 1 as a POST body parameter, so only the
     * first page of types is loaded.
     */
    private void getProLeftData() {
        if (isRefresh) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("pageIndex", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/api/v1/productTypeNameQuery", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                refreshFinished();
                initNoNetView();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                refreshFinished();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String status = obj.getString("status");
                    if (status != null && status.equals("0")) {
                        proLeftList = new ArrayList<ProTypeData>();
                        JSONArray array = obj.getJSONArray("content");
                        for (int i = 0; i < array.length(); i++) {
                            ProTypeData pt = new ProTypeData();
                            JSONObject data = array.getJSONObject(i);
                            pt.setProducttypeid(data.getString("producttypeid"));
                            pt.setTypename(data.getString("typename"));
                            pt.setDeleted(data.getString("deleted"));
                            proLeftList.add(pt);
                        }
                        // Selection and currentLeftIndex both reset to the first type, whose
                        // products are then requested; the right list keeps its old adapter until
                        // that second response arrives.
                        if (proLeftList.size() > 0) {
                            initNormalView();
                            currentLeftIndex = 0;
                            proSelectedLeftItem = 0;
                            RefreshLeft(1);
                            getProRightData(proLeftList.get(0).getProducttypeid());
                        } else {
                            initNoNetView();
                        }
                    } else {
                        initNoNetView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    initNoNetView();
                }
            }
        });
    }

    /**
     * Fetches the products of one type, passing productTypeID and pageIndex 1 as query parameters,
     * and rebuilds the right list in product mode.
     */
    private void getProRightData(String productTypeID) {
        if (isRefresh) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("utf-8");
        params.addQueryStringParameter("productTypeID", productTypeID);
        params.addQueryStringParameter("pageIndex", "1");
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.shop.example/api/v1/productTypeQuery", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                initNoNetView();
                refreshFinished();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                refreshFinished();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String status = obj.getString("status");
                    if (status != null && status.equals("0")) {
                        proRightList = new ArrayList<ProData>();
                        JSONArray array = obj.getJSONArray("content");
                        for (int i = 0; i < array.length(); i++) {
                            ProData p = new ProData();
                            JSONObject data = array.getJSONObject(i);
                            p.setProductid(data.getString("productid"));
                            p.setFarmid(data.getString("farmid"));
                            p.setProducttypeid(data.getString("producttypeid"));
                            p.setProductname(data.getString("productname"));
                            p.setProductimgurl(GetFirstImg.getFirstImg(data.getString("productimgurl")));
                            p.setProductpriceunit(data.getString("productpriceunit"));
                            p.setSpecifications(data.getString("specifications"));
                            p.setProductinfo(data.getString("productinfo"));
                            p.setProductprice(data.getString("productprice"));
                            p.setProductoriginalprice(data.getString("productoriginalprice"));
                            p.setProductquantity(data.getString("productquantity"));
                            p.setSupplynumber(data.getString("supplynumber"));
                            p.setQuerytimes(data.getString("querytimes"));
                            p.setSellcount(data.getString("sellcount"));
                            p.setLowestcount(data.getString("lowestcount"));
                            p.setAftersaleservice(data.getString("aftersaleservice"));
                            p.setRecommendsortno(data.getString("recommendsortno"));
                            p.setPlace(data.getString("place"));
                            p.setSummary(data.getString("summary"));
                            p.setDeleted(data.getString("deleted"));
                            // A product counts as sold out when productquantity is 0 or negative;
                            // the right adapter reads this flag to show "期待中" in place of the
                            // price.
                            if (Integer.parseInt(data.getString("productquantity")) <= 0) {
                                p.setSellAll(true);//已售罄
                            } else {
                                p.setSellAll(false);//没售罄
                            }
                            // only items whose "deleted" flag is "1" are listed
                            if (!data.getString("deleted").equals("0") && data.getString("deleted").equals("1")) {
                                proRightList.add(p);
                            }
                        }
                        // If every product was filtered out, the no-network view appears and the
                        // right list keeps its previous visibility; only the non-"0" status and
                        // parse-error paths below hide it.
                        if (proRightList.size() > 0) {
                            initNormalView();
                            right_listview.setVisibility(View.VISIBLE);
                            RefreshRight(1);
                        } else {
                            initNoNetView();
                        }
                    } else {
                        right_listview.setVisibility(View.INVISIBLE);
                        initNoNetView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    right_listview.setVisibility(View.INVISIBLE);
                    initNoNetView();
                }
            }
        });
    }

    /**
     * Rebuilds the left list for mode type (0 packages, 1 products), scrolls it to the top and
     * installs a click handler that captures that mode.
     */
    public void RefreshLeft(final int type) {
        leftAdapter = new PacLeftAdapter(type);
        left_listview.setAdapter(leftAdapter);
        left_listview.setSelection(0);
        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In package mode no request is made: the right list already holds every type, so
                // the tap just scrolls to the tapped type's header row.
                if (type == 0) {
                    pacSelectedLeftItem = position;
                    leftAdapter.notifyDataSetChanged();
                    // The header's index is the package count of all earlier types plus one header
                    // row per earlier type. Example: type sizes [3, 2] and a tap on position 1
                    // give num 3 and index 3 + 1 = 4, which is B's header.
                    int num = 0;
                    for (int i = 0; i < position; i++) {
                        num = num + pacAllList.get(i).size();
                    }
                    right_listview.setSelectionFromTop(num + position, 0);
                } else if (type == 1) {
                    // In product mode the tap records the new type, redraws the highlight and
                    // fetches that type's products.
                    currentLeftIndex = position;
                    proSelectedLeftItem = position;
                    leftAdapter.notifyDataSetChanged();
                    getProRightData(proLeftList.get(position).getProducttypeid());
                }
            }
        });
    }

    /**
     * Rebuilds the right list for mode type and installs a click handler that opens the matching
     * detail screen.
     */
    public void RefreshRight(final int type) {
        rightAdapter = new PacRightAdapter(type);
        right_listview.setAdapter(rightAdapter);
        right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are skipped by the itemType check, so only package rows react to
                // taps.
                if (type == 0 && pacsAndPacnameList.get(position).getItemType().equals("content")) {
                    // Packages with positive stock open PacDetailsActivity with their packageid;
                    // others show the "即将开售" toast.
                    if (pacsAndPacnameList.get(position).getStock() > 0) {
                        pacSelectedRightItem = position;
                        Intent intent = new Intent(mActivity, PacDetailsActivity.class);
                        intent.putExtra("packageid", pacsAndPacnameList.get(position).getPackageid());
                        startActivity(intent);
                    } else {
                        MyToast.showGreenToastInfo(mActivity, "即将开售");
                    }
                } else if (type == 1) {
                    proSelectedRightItem = position;
                    Intent intent = new Intent(mActivity, ProDetailsActivity.class);
                    intent.putExtra("productid", proRightList.get(position).getProductid());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Left list adapter; its mode is fixed at construction, and it reads the fragment's current
     * lists on each call.
     */
    class PacLeftAdapter extends BaseAdapter {

        private int type;

        public PacLeftAdapter(int type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            // Row count comes from pacTypeNameList in mode 0, proLeftList in mode 1 and is 0 for
            // any other mode.
            return type == 0 ? pacTypeNameList.size() : type == 1 ? proLeftList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew, so every call builds a fresh view.
            View v = View.inflate(mActivity, R.layout.item_pacleft, null);
            TextView tv = (TextView) v.findViewById(R.id.pac_type);
            final View pac_indicator = v.findViewById(R.id.pac_indicator);
            if (type == 0) {
                tv.setText(pacTypeNameList.get(position));
                // The selected row gets a white background and accent text; in package mode the
                // indicator stays hidden for every row.
                if (pacSelectedLeftItem == position) {
                    v.setBackgroundResource(R.color.white);
                    tv.setTextColor(getResources().getColor(R.color.pac_left_item_text));
                    pac_indicator.setVisibility(View.INVISIBLE);
                } else {
                    v.setBackgroundResource(R.color.pac_left);
                    tv.setTextColor(getResources().getColor(R.color.black));
                    pac_indicator.setVisibility(View.INVISIBLE);
                }
            } else if (type == 1) {
                tv.setText(proLeftList.get(position).getTypename());
                if (proSelectedLeftItem == position) {
                    v.setBackgroundResource(R.color.white);
                    tv.setTextColor(getResources().getColor(R.color.pac_left_item_text));
                    pac_indicator.setVisibility(View.VISIBLE);
                } else {
                    v.setBackgroundResource(R.color.pac_left);
                    tv.setTextColor(getResources().getColor(R.color.black));
                    pac_indicator.setVisibility(View.INVISIBLE);
                }
            }
            return v;
        }
    }

    /**
     * Right list adapter; mode 0 mixes header and package rows from pacsAndPacnameList, mode 1
     * shows product rows from proRightList.
     */
    class PacRightAdapter extends BaseAdapter {

        private int rightAdapterType;
        int num = 0;

        public PacRightAdapter(int type) {
            rightAdapterType = type;
        }

        @Override
        public int getCount() {
            // Mode 0 counts header rows too, so positions match pacsAndPacnameList indexes, which
            // the click handlers and the left list's scroll math rely on.
            return rightAdapterType == 0 ? pacsAndPacnameList.size() : rightAdapterType == 1 ? proRightList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // In mode 0 every row is inflated fresh, so a recycled convertView of the other row
            // layout is never reused for the wrong row kind.
            if (rightAdapterType == 0) {
                View view;
                if (pacsAndPacnameList.get(position).getItemType().equals("pacname")) {
                    view = View.inflate(mActivity, R.layout.item_pacname, null);
                    TextView text = (TextView) view.findViewById(R.id.pacname);
                    text.setText(pacsAndPacnameList.get(position).getPackagetypename());
                } else if (pacsAndPacnameList.get(position).getItemType().equals("content")) {
                    view = View.inflate(mActivity, R.layout.item_pacright, null);
                    TextView pac_title = (TextView) view.findViewById(R.id.pac_title);
                    TextView isSellAll = (TextView) view.findViewById(R.id.sellall);
                    TextView pac_des = (TextView) view.findViewById(R.id.pac_des);
                    TextView pac_weight = (TextView) view.findViewById(R.id.pac_weight);
                    TextView pac_price = (TextView) view.findViewById(R.id.pac_price);
                    ImageView pac_img = (ImageView) view.findViewById(R.id.pac_img);
                    TextView pac_oldPrice = (TextView) view.findViewById(R.id.pac_oldprice);

                    pac_title.setText(pacsAndPacnameList.get(position).getPackagename());
                    pac_des.setText(pacsAndPacnameList.get(position).getPackageintroduction());
                    pac_weight.setVisibility(View.INVISIBLE);
                    // Price text uses the first element of the array GetPrice.getPrice returns;
                    // the original price below is drawn struck through.
                    pac_price.setText("￥" + GetPrice.getPrice(pacsAndPacnameList.get(position).getPackageprice())[0]);
                    pac_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    pac_oldPrice.setText("￥" + GetPrice.getPrice(pacsAndPacnameList.get(position).getPackageoriginalprice())[0]);

                    // The image path is the value GetFirstImg.getFirstImg returned during parsing,
                    // appended to the imageShow endpoint.
                    baseUtils.display(pac_img, "http://api.shop.example/api/v1/imageShow/" + pacsAndPacnameList.get(position).getProductimgurl());
                    // Out-of-stock packages show the sold-out label at 60% opacity, replace the
                    // price with "期待中" and hide the old price.
                    if (pacsAndPacnameList.get(position).getStock() <= 0) {
                        isSellAll.setAlpha(0.6f);
                        isSellAll.setVisibility(View.VISIBLE);
                        pac_price.setText("期待中");

                        pac_oldPrice.setVisibility(View.INVISIBLE);
                    } else {
                        isSellAll.setVisibility(View.INVISIBLE);
                        pac_oldPrice.setVisibility(View.VISIBLE);
                    }
                } else {
                    return null;
                }
                return view;
            } else if (rightAdapterType == 1) {
                // Product rows reuse convertView and cache their child views in a ProViewHolder
                // stored as the view's tag, so findViewById runs only when a row is first
                // inflated.
                ProViewHolder proHolder;
                View view = convertView;
                if (convertView == null) {
                    view = View.inflate(mActivity, R.layout.item_proright, null);
                    proHolder = new ProViewHolder();
                    proHolder.pac_title = (TextView) view.findViewById(R.id.pac_title);
                    proHolder.isSellAll = (TextView) view.findViewById(R.id.sellall);
                    proHolder.pac_des = (TextView) view.findViewById(R.id.pac_des);
                    proHolder.pac_weight = (TextView) view.findViewById(R.id.pac_weight);
                    proHolder.pac_price = (TextView) view.findViewById(R.id.pac_price);
                    proHolder.pac_img = (ImageView) view.findViewById(R.id.pac_img);
                    proHolder.pac_oldPrice = (TextView) view.findViewById(R.id.pac_oldprice);
                    view.setTag(proHolder);
                } else {
                    proHolder = (ProViewHolder) view.getTag();
                }
                proHolder.pac_title.setText(proRightList.get(position).getProductname());
                proHolder.pac_des.setText(proRightList.get(position).getProductinfo());
                proHolder.pac_weight.setVisibility(View.INVISIBLE);
                proHolder.pac_weight.setText(proRightList.get(position).getSpecifications());
                // Product prices are shown as sent by the server between "￥" and "元", with no
                // GetPrice formatting.
                proHolder.pac_price.setText("￥" + proRightList.get(position).getProductprice() + "元");
                proHolder.pac_oldPrice.setText("￥" + proRightList.get(position).getProductoriginalprice() + "元");
                proHolder.pac_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                baseUtils.display(proHolder.pac_img, "http://api.shop.example/api/v1/imageShow/" + proRightList.get(position).getProductimgurl());
                // Sold-out products show "期待中" in place of the price and hide the struck-through
                // old price.
                if (proRightList.get(position).isSellAll()) {
                    proHolder.pac_price.setText("期待中");
                    proHolder.pac_oldPrice.setVisibility(View.INVISIBLE);
                } else {
                    proHolder.isSellAll.setVisibility(View.INVISIBLE);
                    proHolder.pac_oldPrice.setVisibility(View.VISIBLE);
                }
                return view;
            } else {
                return null;
            }
        }
    }

    class PacViewHolder {
        TextView pac_title, isSellAll, pac_des, pac_weight, pac_price, pac_oldPrice;
        ImageView pac_img;
    }

    /**
     * Caches the child views of one item_proright row; it is stored as the row's tag and read back
     * when the row is recycled.
     */
    class ProViewHolder {
        TextView pac_title, isSellAll, pac_des, pac_weight, pac_price, pac_oldPrice;
        ImageView pac_img;
    }

}
