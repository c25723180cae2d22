package com.cydevia.data;

/**
 * 提现记录（InOutDetailsActivity只用作列表类型）
 */
public class UserGetmoney {
}
