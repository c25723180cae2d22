/*
 * Supplies one shared InputFilter that strips emoji and emoji-joining code points from typed or
 * pasted text. The filter walks the incoming range code point by code point and asks isEmoji about
 * each one.
 */
package com.cydevia.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框过滤：去掉输入或粘贴内容中的表情符号
 */
public class EditTextInputFilter {

	public static InputFilter[] emojiFilters = { new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder sb = new StringBuilder();
			boolean removed = false;
			int i = start;
			while (i < end) {
				// Reading whole code points keeps a surrogate pair together: count is 2 for a pair
				// and 1 otherwise, so a pair is always kept or dropped as one unit.
				int codePoint = Character.codePointAt(source, i);
				int count = Character.charCount(codePoint);
				if (isEmoji(codePoint)) {
					removed = true;
				} else {
					sb.append(source, i, i + count);
				}
				i += count;
			}
			// 没有表情时返回null，表示原样接受
			return removed ? sb.toString() : null;
		}
	} };

	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // 表情、符号和国旗
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号和装饰符号
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 箭头、星形等符号
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // 变体选择符
				|| codePoint == 0x200D // 表情组合用的零宽连接符
				|| codePoint == 0x20E3; // 数字键帽组合符
	}
}
