/*
 * Shows the member's saved delivery addresses and lets the user pick a default, edit, delete or
 * add one. initData fetches the list from searchAddress and switches between the loading,
 * no-network, empty and list panels. AddressAdapter builds each row and routes taps to
 * chooseDefaultAddress, deleteAddress or an add/edit screen. Choosing a default stores it in
 * UsersConfig and finishes with result 201, while the back arrow, add and delete paths set 404.
 * Returning from an add or edit screen with result 201 reloads the list.
 */
package com.cydevia.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.cydevia.base.BaseActivity;
import com.cydevia.config.UsersConfig;
import com.cydevia.data.AddressData;
import com.cydevia.widget.MiddleShowToast;
import com.cydevia.widget.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 设置地址 */
public class SetAddressActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Replaced wholesale on each successful fetch; the adapter reads it by position, so it must be
	 * filled before initNormalView attaches the adapter.
	 */
	private ArrayList<AddressData> addressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	public void initTopTitle() {
		super.initTopTitle();
		title_text.setText("选择地址");
		top_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("bug", "地址数量更新了");
				// The back arrow sets 404 whether or not anything changed on this screen.
				setResult(404);
				finish();
			}
		});
	}

	private void initView() {
		setContentView(R.layout.activity_setaddress);
		initTopTitle();
	}

	@Override
	public void initLoadingView() {
		findViewById(R.id.chooseaddress_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.chooseaddress_nodata).setVisibility(View.INVISIBLE);
		findViewById(R.id.chooseaddress_normal).setVisibility(View.INVISIBLE);
	}

	@Override
	public void initNoNetView() {
		findViewById(R.id.chooseaddress_nonet).setVisibility(View.VISIBLE);
		findViewById(R.id.chooseaddress_nodata).setVisibility(View.INVISIBLE);
		findViewById(R.id.chooseaddress_normal).setVisibility(View.INVISIBLE);

		findViewById(R.id.again).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reruns the whole fetch, which shows the loading state again first.
				initData();

			}
		});
	}
	
	protected void initNoDataView() {
		findViewById(R.id.chooseaddress_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.chooseaddress_nodata).setVisibility(View.VISIBLE);
		findViewById(R.id.chooseaddress_normal).setVisibility(View.INVISIBLE);
		findViewById(R.id.addNewAddress).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is set before leaving, so the caller still receives 404 if the user
				// backs out of the add screen without saving.
				setResult(404);
				Intent intent = new Intent(SetAddressActivity.this, AddNewAddressActivity.class);
				intent.putExtra("type", "add");
				startActivityForResult(intent, 201);
			}
		});
	}
	
	protected void initNormalView() {
		// Dismisses dialogBlue from BaseActivity before the list panel is revealed.
		dialogBlue.dismiss();
		findViewById(R.id.chooseaddress_nonet).setVisibility(View.INVISIBLE);
		findViewById(R.id.chooseaddress_nodata).setVisibility(View.INVISIBLE);
		findViewById(R.id.chooseaddress_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.addNewAddress2).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				setResult(404);
				Intent intent = new Intent(SetAddressActivity.this, AddNewAddressActivity.class);
				intent.putExtra("type", "add");
				startActivityForResult(intent, 201);
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A new adapter is attached on every load so a reload shows the freshly fetched list.
		listView.setAdapter(new AddressAdapter());
		
	}

	@Override
	public void initData() {
		initLoadingView();
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 keeps a reload after an add, edit or delete from being answered with an
		// earlier cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams("utf-8"); 
		params.addQueryStringParameter("memberid", UsersConfig.getMemberId(this));
		httpUtils.send(
				HttpRequest.HttpMethod.GET, 
				"http://api.farmstore.example/api/v1/searchAddress", 
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String error) {
						initNoNetView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(info.result);
							String status = obj.getString("status");
							// A non-"0" status is shown as the empty panel rather than as an
							// error; a JSON parse failure shows the no-network panel instead.
							if(status != null && status.equals("0")) {
								JSONArray addressArr = obj.getJSONArray("addressList");
								addressList = new ArrayList<AddressData>();
								// A missing key in any entry throws JSONException, which sends the
								// whole response to the no-network panel.
								for(int i = 0; i < addressArr.length(); i++) {
									AddressData addressData = new AddressData();
									JSONObject addressObj = addressArr.getJSONObject(i);
									addressData.setAddressid(addressObj.getString("addressid"));
									addressData.setReceiveraddress(addressObj.getString("receiveraddress"));
									addressData.setMemberid(addressObj.getString("memberid"));
									addressData.setReceivername(addressObj.getString("receivername"));
									addressData.setReceiverphone(addressObj.getString("receiverphone"));
									addressList.add(addressData);
								}
								if(addressList.size() != 0) {
									initNormalView();
								} else {
									initNoDataView();
								}
							} else {
								initNoDataView();
							}
						} catch (JSONException e) {
							initNoNetView();
						}
					}
				});
	}
	
	
	/**
	 * Deletes by id and, on status "0", reloads the list. If the deleted id was the stored
	 * default, the four stored default fields are cleared so nothing still points at the removed
	 * address.
	 */
	public void deleteAddress (final Activity mActivity, final String addressid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8"); 
		params.addQueryStringParameter("addressId", addressid);
		httpUtils.send(
				HttpRequest.HttpMethod.GET, 
				"http://api.farmstore.example/api/v1/delAddress", 
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String error) {
						MiddleShowToast.showToastInfo(mActivity, error);
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(info.result);
							String status = obj.getString("status");
							if(status != null && status.equals("0")) {
								initData();
								if(addressid.equals(UsersConfig.getAddressId(mActivity))) {
									UsersConfig.setAddressId(mActivity, "");
									UsersConfig.setAddressName(mActivity, "");
									UsersConfig.setAddressPhone(mActivity, "");
									UsersConfig.setAddressDetail(mActivity, "");
								}
								setResult(404);
							} else {
								MiddleShowToast.showToastInfo(mActivity,  "删除失败");
							}
						} catch (JSONException e) {
							MiddleShowToast.showToastInfo(mActivity,  e.toString());
						}
					}
				});
	}
	
	/**
	 * Updates the default on the server first; only on status "0" are the four values copied into
	 * UsersConfig, result 201 set and the screen closed. Any failure leaves the stored default
	 * unchanged and keeps the screen open.
	 */
	protected void chooseDefaultAddress(final  String addressId, final String name, final String phone, final String address) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams("utf-8"); 
		params.addQueryStringParameter("memberid", UsersConfig.getMemberId(this));
		params.addQueryStringParameter("addressid", addressId);
		httpUtils.send(
				HttpRequest.HttpMethod.GET, 
				"http://api.farmstore.example/api/v1/updateDefaultAddress", 
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String error) {
						MyToast.showToastInfo(SetAddressActivity.this, "网络未连接,更新默认地址失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject obj = new JSONObject(info.result);
							String status = obj.getString("status");
							if(status != null && status.equals("0")) {
								MyToast.showToastInfo(SetAddressActivity.this, "默认地址已更新");
								setResult(201);
								UsersConfig.setAddressId(SetAddressActivity.this, addressId);
								UsersConfig.setAddressName(SetAddressActivity.this, name);
								UsersConfig.setAddressPhone(SetAddressActivity.this, phone);
								UsersConfig.setAddressDetail(SetAddressActivity.this, address);
								finish();
							} else {
								MyToast.showToastInfo(SetAddressActivity.this,  obj.getString("error"));
							}
						} catch (JSONException e) {
							MyToast.showToastInfo(SetAddressActivity.this,  e.toString());
						}
					}
				});		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request and result codes must be 201, so an add or edit screen returning any other
		// result does not trigger a reload.
		if(requestCode == 201 && resultCode == 201) {
			initData();
		}
	}

	/**
	 * getItem returns null and getItemId returns 0. getView inflates a fresh row on every call
	 * without reusing convertView, and the view fields hold only the last row built.
	 */
	class AddressAdapter extends BaseAdapter {

		ImageView isCheck;
		TextView name, phone, detailAddress, addressDefault;
		@Override
		public int getCount() {
			return addressList.size();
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
			View v = View.inflate(SetAddressActivity.this, R.layout.item_address, null);
			isCheck = (ImageView) v.findViewById(R.id.isCheck);
			LinearLayout addressEdit = (LinearLayout) v.findViewById(R.id.addressEdit);
			name = (TextView) v.findViewById(R.id.name);
			phone = (TextView) v.findViewById(R.id.phone);
			detailAddress = (TextView) v.findViewById(R.id.addressContent);
			addressDefault = (TextView) v.findViewById(R.id.addressDefault);
			TextView tv_del = (TextView) v.findViewById(R.id.tv_del);
			name.setText(addressList.get(position).getReceivername());
			phone.setText(addressList.get(position).getReceiverphone());
			detailAddress.setText(addressList.get(position).getReceiveraddress());
			// The row whose id equals the stored default id gets the checked image; every other
			// row shows unchecked.
			if(UsersConfig.getAddressId(SetAddressActivity.this).equals(addressList.get(position).getAddressid())) {
				isCheck.setBackgroundResource(R.drawable.ic_checked2);
			} else {
				isCheck.setBackgroundResource(R.drawable.ic_unchecked);
			}
			isCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseDefaultAddress(addressList.get(position).getAddressid(), addressList.get(position).getReceivername(), addressList.get(position).getReceiverphone(), addressList.get(position).getReceiveraddress());
				}
			});
			addressEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("bug", "详细地址0");
					Intent intent = new Intent(SetAddressActivity.this, EditAddressActivity.class);
					intent.putExtra("name", addressList.get(position).getReceivername());
					intent.putExtra("addressid", addressList.get(position).getAddressid());
					intent.putExtra("phone", addressList.get(position).getReceiverphone());
					// Removes that fixed prefix text from the stored address before handing it to
					// the edit screen.
					String address = addressList.get(position).getReceiveraddress().replace("湖北省 孝感市 ", "");
					intent.putExtra("address", address);
					intent.putExtra("type", "edit");
					startActivityForResult(intent, 201);
				}

			});
			tv_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteAddress(SetAddressActivity.this, addressList.get(position).getAddressid());
				}
			});
			return v;
		}

	}
}
