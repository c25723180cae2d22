package com.cydevia.interf;

/**
 * 刷新回调（SettingActivity只把它用作字段类型）
 */
public interface RefreshInterface {
}
