package com.cydevia.fragment.user;

import com.cydevia.base.BaseActivity;

/**
 * 消息中心
 */
public class MessageCenterH5Activity extends BaseActivity {

}
