/*
 * Formats and compares message timestamps stored as UTC strings in the UTC_TIME_PATTEN layout.
 * getUTCTime stamps the current instant, utcTimeToLocalTime reformats such a stamp into the device
 * time zone, and isShowTime decides from two stamps whether the gap is long enough to show a time
 * label. Each call builds its own SimpleDateFormat, so no formatter instance is shared between
 * threads.
 */
package com.rallavo.emim.sdk;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimesUtil
{
    private static final String TAG = "TimesUtil";
    
    public static final String LOCAL_TIME_PATTEN = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * The +00:00 suffix is literal text rather than a zone pattern, so it is correct only when the
     * formatter's zone is UTC, as each method here sets it.
     */
    public static final String UTC_TIME_PATTEN = "yyyy-MM-dd'T'HH:mm:ss.SSS+00:00";
    
    /**
     * 
     * @Title: getUTCTime
     * @Description: 获取当前零时区时间，时间格式:yyyy-MM-dd'T'HH:mm:ss.SSS+00:00
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getUTCTime()
    {
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_TIME_PATTEN);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());
        return utcTime;
    }
    
    /**
     * 
     * @Title: utcTimeToLocalTime
     * @Description: 由UTC时间转为本地时间
     * @param utcTime utc时间字符串
     * @param utcTimePatten utc时间格式
     * @param localTimePatten 本地时间格式
     * @return 本地时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String utcTimeToLocalTime(String utcTime, String utcTimePatten, String localTimePatten)
    {
        // A null input and a parse failure both return this empty string.
        String localTime = "";
        if (utcTime == null)
        {
            return localTime;
        }
        SimpleDateFormat utcSdf = new SimpleDateFormat(utcTimePatten);
        utcSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat locSdf = new SimpleDateFormat(localTimePatten);
        locSdf.setTimeZone(TimeZone.getDefault());
        try
        {
            // Parsing in UTC and then formatting in TimeZone.getDefault shifts the clock, so
            // 08:00:00.000+00:00 becomes 16:00:00 on a UTC+8 device.
            localTime = locSdf.format(utcSdf.parse(utcTime).getTime());
        }
        catch (ParseException e)
        {
            LogUtil.e(TAG + ":utcTimeToLocalTime", "UTC时间转换出现异常，异常信息：" + e.getMessage());
        }
        return localTime;
    }
    
    /**
     * 
     * @Title: isShowTime
     * @Description: 判断是否显示时间
     * @param preTime 上一条消息时间
     * @param curTime 当前消息时间
     * @return 判断结果
     */
    public static boolean isShowTime(String preTime, String curTime)
    {
        // Uses a default span of two minutes.
        return isShowTime(preTime, curTime, 2);
    }
    
    /**
     * 
     * @Title: isShowTime
     * @Description: 判断是否显示时间
     * @param preTime 上一条消息时间
     * @param curTime 当前消息时间
     * @param timeSpan 显示间隔(单位:分钟)
     * @return 判断结果
     */
    public static boolean isShowTime(String preTime, String curTime, int timeSpan)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(UTC_TIME_PATTEN);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // If preTime fails to parse, both values stay 0; if only curTime fails, curTimeMills stays
        // 0. Either way the difference is zero or negative, so the method returns false.
        long preTimeMills = 0;
        long curTimeMills = 0;
        try
        {
        	preTimeMills = sdf.parse(preTime).getTime();
        	curTimeMills = sdf.parse(curTime).getTime();
        }
        catch (ParseException e)
        {
            LogUtil.e(TAG + ":isShowTime", "时间转换出现异常，异常信息：" + e.getMessage());
        }
        // Integer division truncates the gap to whole minutes, and the test is strictly greater.
        // With the span of 2, a gap of 2 min 59 s gives 2 and returns false, while a gap of
        // exactly 3 minutes returns true.
        long timeDif = (curTimeMills - preTimeMills) / (1000 * 60);
        if (timeDif > timeSpan)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
}
