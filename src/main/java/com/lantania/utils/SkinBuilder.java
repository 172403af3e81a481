/*
 * Applies day or night colors to views and holds the night flag that DetialWebView and LoadingView
 * consult. The flag is a static field shared by the whole process. setNight updates it and saves
 * it under "nightMode", and each styling method reads it at call time to pick the matching color
 * resource from MApplication's resources. Views styled earlier keep their colors until the
 * matching method is called on them again after the flag changes. setTitleSize reads the same
 * "detialSize" preference that DetialWebView uses for its page text.
 */
package com.lantania.utils;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lantania.R;
import com.lantania.base.MApplication;
import com.lantania.utils.preference.PreferenceUtil;

public class SkinBuilder {

    /**
     * Public and mutable, so code can set it directly; assigning it that way skips the "nightMode"
     * save that setNight does.
     */
    public static boolean isNight=false;


    public static boolean isNight() {
        return isNight;
    }

    /**
     * The in-memory flag changes first and is what every method here reads; nothing in this class
     * reads "nightMode" back.
     */
    public static void setNight(boolean isNight) {
        SkinBuilder.isNight = isNight;
        PreferenceUtil.getInstance().saveBoolean("nightMode", isNight);
    }

    /**
     * Each styling method below follows the same pattern: a null view is ignored, otherwise the
     * night or day color resource is looked up now and applied.
     */
    public static void setTitle(TextView titleTv) {
        if(titleTv!=null){
            if(isNight()){
                titleTv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.title_night));
            }else{
                titleTv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.title));
            }
        }
    }
    /**
     * In night mode the divider gets the white color resource; in day mode it gets line_color, the
     * same color AvatarImage uses for its border.
     */
    public static void setLine(View v) {
        if(v!=null){
            if(isNight()){
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.white));
            }else{
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.line_color));
            }
        }
    }
    public static void setContent(TextView tv) {
        if(tv!=null){
            if(isNight()){
                tv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.content_night));
            }else{
                tv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.content));
            }
        }
    }
    public static void setPost_content(TextView tv) {
        if(tv!=null){
            if(isNight()){
                tv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.post_content_night));
            }else{
                tv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.post_content));
            }
        }
    }
    public static void setAsk_title(TextView tv) {
        if(tv!=null){
            if(isNight()){
                tv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.ask_title_night));
            }else{
                tv.setTextColor(MApplication.getInstance().getResources().getColor(R.color.ask_title));
            }
        }
    }
    public static void setBackGround(View v) {
        if(v!=null){
            if(isNight()){
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.bg_night));
            }else{
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.bg));
            }
        }
    }
    public static void setContentBackGround(View v) {
        if(v!=null){
            if(isNight()){
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.content_bg_night));
            }else{
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.content_bg));
            }
        }
    }
    public static void setHeardBackGround(View v) {
        if(v!=null){
            if(isNight()){
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.heard_bg_night));
            }else{
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.heard_bg));
            }
        }
    }
    public static void setPopBackGround(View v) {
        if(v!=null){
            if(isNight()){
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.pop_bg_night));
            }else{
                v.setBackgroundColor(MApplication.getInstance().getResources().getColor(R.color.pop_bg));
            }
        }
    }
    /**
     * Maps the "detialSize" level (default 2) to a fixed sp size: 1→12, 2→15, 3→17, 4→20. Any
     * other stored value leaves the size unchanged. Unlike the color methods, this one does not
     * check for a null view.
     */
    public static void setTitleSize(TextView titleTv) {
        int detialSize=PreferenceUtil.getInstance().getInt("detialSize",2);
        if (detialSize==1){
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }else if (detialSize==2){
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        }else if (detialSize==3){
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        }else if (detialSize==4){
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        }

    }
}
