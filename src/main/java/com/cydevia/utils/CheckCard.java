/*
 * Validates 15- and 18-digit identity numbers and converts between the two forms. checkIDCard
 * checks length and digit format, extracts the yyyyMMdd birth date and rejects impossible dates;
 * for 18 digits it also recomputes the last character from weighted digits. The converters work
 * only on input that passes this check and otherwise return it unchanged. The weights and the
 * isNew flag are static fields shared by every call, and checkLength must run before isNew is
 * read.
 */
package com.cydevia.utils;

import android.app.Activity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckCard {

	private static byte oldIDLen = 15; // 老身份证的长度，本程序只支持15位长度身份证号码
	private static byte newIDLen = 18; // 新身份证的长度，本程序只支持18位长度身份证号码
	private static int minCode = 150000; // 最小地区代码，本程序只支持省级行政单位大于此值的代码

	private static int maxCode = 700000; // 最大地区代码，本程序只支持省级行政单位小于此值的代码
	private static String yearFlag = "19"; // 年代标志，在15位升级到18位时用到

	private static String CheckCode = "10X98765432"; // 识别码，其中包含了10，是因为第18为有可能是10，但10用罗马数子代替，即X

	/**
	 * Filled by setWiBuffer; each public entry point refills it before use, so the weights are
	 * ready even when no instance was created.
	 */
	private static byte[] Wi = new byte[17]; // 加权因子，其用于计算身份证的第18位，在后面的setWiBuffer()设置
	private static byte fPart = 6; // 有效部分的初始位置
	private static byte fMod = 11; // 求模基数

	private static boolean isNew = false; // 是否为新身份证（18位），新就是true，旧就是false

	private static void setWiBuffer(Activity mActivity) // 设置加权因子
    {
        for (int i = 0; i < Wi.length; i++)
        {
            int k = (int) Math.pow(2, (Wi.length - i)); // 加权因子为2的次方
            // Weight is 2^(17-i) mod 11: i=0 gives 131072 mod 11 = 7, and i=16 gives 2.
            Wi[i] = (byte) (k % fMod);
        }
    }
	private static String getCheckFlag(String ID18W) // 计算第18位校验码
    {
        int cardSum = 0;
        for (int i = 0; i < 17; i++)
        {
        	cardSum += Integer.parseInt(ID18W.substring(i, i + 1)) * Wi[i];
        }
        // The remainder 0..10 indexes CheckCode; for example, a remainder of 2 yields 'X'.
        byte iCode = (byte) (cardSum % fMod); // CardSum % 11
        return CheckCode.substring(iCode, iCode + 1);
    }

	private static boolean checkLength(String IdNumber, boolean booIs18ID) // 效验长度是否正确
    {
        boolean isOldIDLen = IdNumber.length() == oldIDLen;
        boolean isNewIDLen = IdNumber.length() == newIDLen;
        // True for length 15 or 18; booIs18ID is ignored, and the result sets the static isNew
        // instead.
        boolean isValidLen = isOldIDLen ? true : isNewIDLen;
        if (isValidLen)
        {
            if (IdNumber.length() == newIDLen)
            {
                isNew = true;
            }
            else
            {
                isNew = false;
            }
            if (IdNumber.length() == newIDLen)
            {
            }
        }
        return isValidLen;
    }

	/*
	 * booIs18ID=false: 15位身份证 booIs18ID=true: 18位身份证
	 */
	private static String getIDDate(String IdNumber, boolean booIs18ID) // 获取身份证中的日期信息
    {
        String strReturn;
        if (booIs18ID)
        {
            strReturn = IdNumber.substring(fPart, fPart + 8);
        }
        else
        {
            // 15-digit numbers hold a two-digit year, so yearFlag is prepended: digits 6 to 11
            // "800101" become "19800101".
            strReturn = yearFlag + IdNumber.substring(6, fPart + 6);
        }
        return strReturn;
    }

	private static boolean checkDate(String strIDDate, Activity mActivity) // 检查日期是否有效
    {
        boolean isValidDate = false;
        String strDate = strIDDate.substring(0, 4) + "-"
        		+ strIDDate.substring(4, 6) + "-"
        		+ strIDDate.substring(6, 8);
        System.out.println(strDate);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects dates such as 19800230 rather than rolling them into March.
        df.setLenient(false);
        try
        {
            Date date = df.parse(strDate);
            if (date != null)
            {
                isValidDate = true;
            }
        }
        catch (ParseException e)
        {
            isValidDate = false;
        }
        
        return isValidDate;
    }

    /*
     * 功能 : 15位身份证升级到18位 
     * 返回值 : String 
     * 参数说明: idCard 15位的原身份证号码
     */
	public static String getNewIDCard(String idCard,
			Activity mActivity) // 获取新的身份证号，旧的身份证号升到18位后 用第18位校验码去校验一下
	{
		setWiBuffer(mActivity);
		if (checkIDCard(idCard, mActivity)) // 检查旧的身份证是否正确
		{
			String newIDCard = idCard.substring(0, 6);
			newIDCard += yearFlag;
			// The six-digit prefix, "19" and the remaining nine digits give 17 digits; the
			// computed check character is then appended to make 18.
			newIDCard += idCard.substring(6, idCard.length());
			String ch = getCheckFlag(newIDCard); // 计算第18位的校验码
			newIDCard += ch;
			return newIDCard;
		}
		return idCard;
	}

    /*
     * 功能 : 18位身份证降级到15位
     * 返回值 : String 
     * 参数说明: idCard 18位的原身份证号码
     */
	public static String getOldIDCard(String idCard,
			Activity mActivity) // 获取旧的身份证号：去掉年代标志和第18位校验码
	{
		setWiBuffer(mActivity);
		if (checkIDCard(idCard, mActivity)) // 检查新的身份证是否正确
		{
			String oldIDCard = idCard.substring(0, 6);
			oldIDCard += idCard
					.substring(yearFlag.length() + 6, idCard.length() - 1);
			return oldIDCard;
		}
		return idCard;
	}

    /*
     * 功能 : 检测身份证
     * 返回值 : 返回boolean值，正确为true，错误为false 
     * 参数说明: idCard 15或18位的身份证号码
     */
	public static boolean checkIDCard(String idCard,
			Activity mActivity)
	{
		setWiBuffer(mActivity);
		// 除18位末位的校验码（数字或X）外只能是数字，否则 getCheckFlag 无法解析
		if (checkLength(idCard, isNew) && idCard.matches("\\d{15}|\\d{17}[\\dX]")) // 检查是否有效长度
		{
			String strIDDate = getIDDate(idCard, isNew); // 获取身份证的日期字符串yyyyMMdd
			if (checkDate(strIDDate, mActivity)) // 检查日期是否有效
			{
				if (isNew) // 18位身份证还要检查校验码
				{
					String checkFlag = getCheckFlag(idCard);

					String cardFlag = idCard.substring(idCard.length() - 1,
							idCard.length());

					if (!checkFlag.equals(cardFlag))
					{
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

    // 构造函数及初始化
	public CheckCard(Activity mActivity) // 构造函数
    {
        setWiBuffer(mActivity); // 设置加权因子
    }
}
