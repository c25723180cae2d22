/*
 * Lets a member see or set the phone number of the person who referred them. On start,
 * GetReference asks the server, and its callbacks switch the layout to a read-only display, an
 * input form or a retry screen. Submitting runs local checks first. It then chains the IsRegisted
 * and IsReferrered lookups and finally AddReference, each step started by the previous one's
 * callback. The input views are looked up only in the two reference callbacks, so edit stays null
 * until one of them has run.
 */
package com.cydevia.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydevia.R;
import com.cydevia.base.BaseActivity;
import com.cydevia.config.Constants;
import com.cydevia.config.UsersConfig;
import com.cydevia.http.AddReference;
import com.cydevia.http.GetReference;
import com.cydevia.http.IsReferrered;
import com.cydevia.http.IsRegisted;
import com.cydevia.utils.CheckPhoneNum;
import com.cydevia.widget.CustomEditText;
import com.cydevia.widget.EditTextInputFilter;
import com.cydevia.widget.MiddleShowToast;

public class ReferenceActivity extends BaseActivity implements GetReference.GetReferenceInterface, IsRegisted.IsRegistedInterface, IsReferrered.IsReferreredInterface {
    private FrameLayout layout;
    private TextView submit;
    private CustomEditText edit;
    private Activity mActivity = this;
    private EditText editNoDelete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initTopTitle() {
        super.initTopTitle();
        title_text.setText("添加推荐人");
    }

    private void initView() {
        setContentView(R.layout.activity_addreference);
        initTopTitle();
        layout = (FrameLayout) findViewById(R.id.layout);
    }

    /**
     * Each rejected case shows its own toast: empty input, a number CheckPhoneNum flags as wrong,
     * or the user's own number. Only a number that passes all three starts the server-side
     * registration check.
     */
    protected void addReference() {
        String phoneRef = edit.getEditableText().toString();
        if (TextUtils.isEmpty(phoneRef)) {
            MiddleShowToast.showToastInfo(mActivity, "推荐人手机号不能为空");
        } else if (CheckPhoneNum.checkPhoneNum(phoneRef) == Constants.PHONE_NUM_ERROR) {
            MiddleShowToast.showToastInfo(mActivity, "请输入正确的手机号");
        } else if (phoneRef.equals(UsersConfig.getPhoneNum(mActivity))) {
            MiddleShowToast.showToastInfo(mActivity, "推荐人不能是本人");
        } else {

            IsRegisted.checkIsRegisted(mActivity, phoneRef, this);
        }
    }

    @Override
    protected void initData() {
        // Also used as the retry action on the no-network screen.
        GetReference.getReference(mActivity, UsersConfig.getMemberId(mActivity), this);
    }

    @Override
    public void onHaveReference(String userPhone) {
        layout.setVisibility(View.VISIBLE);
        findViewById(R.id.normal).setVisibility(View.VISIBLE);
        findViewById(R.id.nonet).setVisibility(View.INVISIBLE);
        submit = (TextView) findViewById(R.id.submit);
        edit = (CustomEditText) findViewById(R.id.name);
        editNoDelete = (EditText) findViewById(R.id.editNoDelete);
        edit.setVisibility(View.INVISIBLE);
        editNoDelete.setVisibility(View.VISIBLE);
        editNoDelete.setEnabled(false);
        editNoDelete.setFilters(EditTextInputFilter.emojiFilters);
        editNoDelete.setText("您的推荐人手机号为："+userPhone);

        submit.setBackgroundResource(R.drawable.gray_shape2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddleShowToast.showToastInfo(mActivity, "您已经填写了推荐人");

            }
        });

    }

    @Override
    public void onHaveNoReference() {
        layout.setVisibility(View.VISIBLE);
        findViewById(R.id.normal).setVisibility(View.VISIBLE);
        findViewById(R.id.nonet).setVisibility(View.INVISIBLE);
        submit = (TextView) findViewById(R.id.submit);
        edit = (CustomEditText) findViewById(R.id.name);
        editNoDelete = (EditText) findViewById(R.id.editNoDelete);
        edit.setVisibility(View.VISIBLE);
        editNoDelete.setVisibility(View.INVISIBLE);
        edit.setFilters(EditTextInputFilter.emojiFilters);
        submit.setBackgroundResource(R.drawable.login_shape);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addReference();
            }
        });

    }

    @Override
    public void requesting() {
        // Hides the whole layout while a lookup is running; the reference and network-error
        // callbacks make it visible again.
        layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void netError() {
        layout.setVisibility(View.VISIBLE);
        findViewById(R.id.normal).setVisibility(View.INVISIBLE);
        findViewById(R.id.nonet).setVisibility(View.VISIBLE);
        findViewById(R.id.nonet_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

    }

    @Override
    public void unRegisted() {
        MiddleShowToast.showToastInfo(mActivity, "该手机号尚未被注册");

    }

    @Override
    public void alreadyRegisted() {
        // Reads the field again instead of reusing the value checked in addReference, so an edit
        // made during the request is what gets checked here.
        IsReferrered.isReferrered(mActivity, edit.getEditableText().toString(),this);
    }

    @Override
    public void unReferrered() {
        // Last step of the chain; it runs only after both server checks pass. No listener is
        // passed, so this class gets no outcome.
        AddReference.addReference(mActivity,UsersConfig.getMemberId(mActivity),edit.getEditableText().toString());
    }
    @Override
    public void referrered(String error) {
        // The error text from IsReferrered is shown unchanged.
        MiddleShowToast.showToastInfo(mActivity, error);
    }
}
