package com.cydevia.widget;

/**
 * 屏幕中间显示的提示：即MyToast.showToastInfo(Context, String)，居中的自定义Toast。
 */
public class MiddleShowToast extends MyToast {
}
