package com.bradevik.oil.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * These methods build a new SimpleDateFormat per call, so they can be called from several threads.
 */
public class TimeUtil {

    /**
     * 
     * @param time 时间戳
     * @return data 时间 格式为:yyyy-MM-dd HH:mm:ss
     */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeToData(long time) {
		// Uses the default time zone and locale; the same timestamp prints differently across
		// zones.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	/**
	 *
	 * @param time 时间戳 type String
	 * @return data 时间 格式为:yyyy-MM-dd HH:mm:ss
	 */
	@SuppressLint("SimpleDateFormat")
	public static String stringStampTimeToData(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Throws NumberFormatException unless the string is a millisecond count, e.g.
		// "1700000000000".
		return sdf.format(new Date(Long.valueOf(time)));
	}
    /**
     * 毫秒时间戳转换成指定类型日期字符串
     * @param timestamp 毫秒时间戳
     * @param formats 要格式化的格式，例如：
     *                yyyy-MM-dd HH:mm:ss     yyyy-MM-dd HH:mm     yyyy-MM-dd HH     yyyy-MM-dd     yyyy-MM     yyyy
     * @return 按formats格式化的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String tSTimeToData(long timestamp ,String formats){
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static String getTimeToData(Date date,String formats){

        SimpleDateFormat format = new SimpleDateFormat(formats);
        return  format.format(date);
    }

    /**
     * 指定格式的日期字符串转换成毫秒时间戳，解析失败返回0
     * @param data 日期
     * @param formats 日期的格式，例如："yyyy-MM-dd HH:mm:ss"
    */

    @SuppressLint("SimpleDateFormat")
    public static long getDataToTime(String data, String formats){
        // An invalid pattern throws IllegalArgumentException here, outside the try block.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formats);
        try {
            Date date = simpleDateFormat.parse(data);
            //时间的毫秒形式
            return date.getTime();
        }catch (ParseException e) {
            e.printStackTrace();
            // 0 also equals the epoch, so a parse failure can't be told from that date.
            return 0;
        }

    }

}
