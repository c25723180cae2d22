/*
 * Shows the member's points history. onCreate inflates the layout and finds the views, then
 * initData sends a GET with the stored member id and parses the JSON reply into IntegralData rows
 * and the current balance. The reply decides which of three panels is visible: normal, no data or
 * no network. Only one panel is visible at a time, and each of these methods dismisses the loading
 * dialog. The adapter reads the shared IntegralDetailslist field, which each status "0" reply
 * replaces. The base class's refresh path calls initData again, and isRefresh then skips the
 * loading panel.
 */
package com.cydevia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cydevia.R;
import com.cydevia.base.RefreshBaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.IntegralData;
import com.cydevia.widget.MiddleShowToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailsActivity extends RefreshBaseActivity
{
	private LinearLayout integralDetailNoNet;
	private LinearLayout integralDetailNormal;
	private LinearLayout integralDeatilNoData;
	private ListView listView;
	private RecyclerView recyclerView;

	/**
	 * Replaced by a new list on every status "0" reply. The adapter reads it by position, so it
	 * must be filled before initNormal installs the adapter.
	 */
	private ArrayList<IntegralData> IntegralDetailslist;
	private String currentIntegral;
	private TextView integralText;

	private Activity mActivity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * 初始化顶部
	 */
	@Override
	public void initTopTitle()
	{
		super.initTopTitle();
		title_text.setText("积分明细");
	}

	/**
	 * Shows the dialog and hides all three panels until a callback picks one.
	 */
	@Override
	public void initLoadingView()
	{
		dialog.show();
		integralDetailNoNet.setVisibility(View.INVISIBLE);
		integralDeatilNoData.setVisibility(View.INVISIBLE);
		integralDetailNormal.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initNoNetView()
	{
		dialog.dismiss();
		integralDetailNormal.setVisibility(View.INVISIBLE);
		integralDeatilNoData.setVisibility(View.INVISIBLE);
		integralDetailNoNet.setVisibility(View.VISIBLE);

		// Each time this panel is shown, the retry listener is set again and replaces the previous
		// one. A click re-runs the whole request.
		findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				initData();
			}
		});
	}

	/**
	 * Reached only when the parsed list has at least one entry. A new adapter is installed each
	 * time, so the rows show the list that was just built.
	 */
	public void initNormal()
	{
		dialog.dismiss();
		integralDetailNormal.setVisibility(View.VISIBLE);
		integralDeatilNoData.setVisibility(View.INVISIBLE);
		integralDetailNoNet.setVisibility(View.INVISIBLE);

		integralText.setText(currentIntegral);
		listView.setAdapter(new IntegralDetailsListAdapter());
	}

	public void initNoData()
	{
		dialog.dismiss();
		integralDetailNormal.setVisibility(View.INVISIBLE);
		integralDeatilNoData.setVisibility(View.VISIBLE);
		integralDetailNoNet.setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.error)).setText("您没有可兑换的奖品");
	}

	/**
	 * setContentView has to run first, because initTopTitle and initFindView both look up views in
	 * the inflated layout.
	 */
	private void initView()
	{
		setContentView(R.layout.activity_integraldetail);
		initTopTitle();
		initFindView();
		initSwipeRefreshLayout();
	}

	private void initFindView()
	{
		integralDetailNoNet = (LinearLayout) findViewById(R.id.integraldetailNoNet);
		integralDetailNormal = (LinearLayout) findViewById(R.id.integraldetailNormal);
		integralDeatilNoData = (LinearLayout) findViewById(R.id.integraldetailNoData);
		integralText = (TextView) findViewById(R.id.integralText);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initData()
	{
		// On a refresh, the dialog is dismissed and the current panel stays visible while the
		// request runs. Otherwise all panels are hidden behind the dialog.
		if (isRefresh)
		{
			dialog.dismiss();
		} else
		{
			initLoadingView();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8");

		params.addQueryStringParameter("memberId", UsersConfig.getMemberId(mActivity));

		// The call is asynchronous, and the callbacks below do all the panel switching.
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://api.mall.example/api/v1/myIntegralList", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException arg0, String msg)
			{
				MiddleShowToast.showToastInfo(mActivity, msg);
				// refreshFinished is called on both the failure and the success path, so the
				// refresh state is always ended.
				refreshFinished();
				initNoNetView();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				refreshFinished();
				JSONObject obj;
				try
				{
					obj = new JSONObject(responseInfo.result);
					String status = obj.getString("status");
					// Any status other than "0" shows the no-data panel, not the no-network panel.
					if (status != null && status.equals("0"))
					{
						IntegralDetailslist = new ArrayList<IntegralData>();
						JSONArray integralArr = obj.getJSONArray("myintegralList");
						// getString throws JSONException when the key is absent. The catch below
						// handles it and shows the no-network panel.
						currentIntegral = obj.getString("currentIntegra");
						for (int i = 0; i < integralArr.length(); i++)
						{
							JSONObject integralObj = integralArr.getJSONObject(i);
							IntegralData integralData = new IntegralData();
							integralData.setMyIntegralId(integralObj.getString("myIntegralId"));
							integralData.setIntegralName(integralObj.getString("integralName"));
							integralData.setIntegralCount(integralObj.getString("integralCount"));
							integralData.setCreateTime(integralObj.getString("createTime"));
							IntegralDetailslist.add(integralData);
						}
						// For example, an empty myintegralList gives size 0, so initNoData runs.
						if (IntegralDetailslist.size() > 0)
						{
							initNormal();
						} else
						{
							initNoData();
						}
					} else
					{
						initNoData();
					}
				} catch (JSONException e)
				{
					// A malformed body or a missing field is handled like a failed request, so the
					// user gets the retry button.
					initNoNetView();
				}
			}
		});
	}

	/**
	 * Binds one row per entry of IntegralDetailslist and reuses row views through Holder.
	 */
	class IntegralDetailsListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return IntegralDetailslist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			Holder holder;
			// A new row is inflated and its Holder is tagged only when no recycled view is passed
			// in. Otherwise the tag is read back.
			if (convertView == null)
			{
				v = View.inflate(mActivity, R.layout.item_integraldetail, null);
				holder = new Holder();
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.time = (TextView) v.findViewById(R.id.time);
				holder.integral = (TextView) v.findViewById(R.id.integral);
				v.setTag(holder);
			} else
			{
				holder = (Holder) v.getTag();
			}

			holder.title.setText(IntegralDetailslist.get(position).getIntegralName());
			holder.time.setText(IntegralDetailslist.get(position).getCreateTime());
			// A count that contains "-" anywhere is shown as it is, for example "-20 积分". Any
			// other value gets a plus sign, so "15" becomes "+15 积分".
			if (IntegralDetailslist.get(position).getIntegralCount().contains("-"))
			{
				holder.integral.setText(IntegralDetailslist.get(position).getIntegralCount() + " 积分");
			}
			else
			{
				holder.integral.setText("+" + IntegralDetailslist.get(position).getIntegralCount() + " 积分");
			}

			return v;
		}

	}

	/**
	 * Caches the three text views of a row so that rebinding does not call findViewById again.
	 */
	class Holder
	{
		TextView title;
		TextView time;
		TextView integral;
	}

}
