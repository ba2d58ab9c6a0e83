/*
 * Static Android helpers: rewriting links in a TextView's styled text as clickable spans that open
 * the link with an ACTION_VIEW intent and draw in yellow, looking up resource ids from dotted
 * names, checking strings for delimiter characters, converting dp to pixels, opening a URL, and
 * finding the authority of the app's declared FileProvider. The methods share no state, and
 * textHtmlClick is the only user of MyURLSpan.
 */
package com.jalrivik.fqq9ii0d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class Common {
    public static void textHtmlClick(Context mContext, TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Only text that is already Spannable is rewritten; plain text keeps its content and only
        // gets the link movement method.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Every copied span is dropped, not just links, so other styling is lost; each URLSpan
            // is then re-added at its old start and end as a MyURLSpan.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), mContext);
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }
    }

    public static int getResourceId(Context mContext,String name)
    {
        // The name needs at least three dot-separated parts: for "R.drawable.icon", part 1
        // "drawable" is the type and part 2 "icon" the entry; fewer parts throw
        // ArrayIndexOutOfBoundsException.
        int resourceId = mContext.getResources().getIdentifier(name.split("\\.")[2],name.split("\\.")[1],mContext.getPackageName());
        // getIdentifier returns 0 on no match, so the lookup is retried in a second fixed package;
        // 0 comes back if that also misses.
        if(resourceId==0)
        {
            resourceId = mContext.getResources().getIdentifier(name.split("\\.")[2],name.split("\\.")[1],"com.example.control.app");
        }
        return resourceId;
    }

    public static boolean HasSpecialChar(String str)
    {
        // True if any of eight characters appears: single quote, double quote, caret, space,
        // comma, pipe, semicolon or colon; empty gives false.
        if( str.indexOf("'")>=0 || str.indexOf("\"")>=0
                ||str.indexOf("^")>=0 || str.indexOf(" ")>=0
                ||str.indexOf(",")>=0 || str.indexOf("|")>=0
                ||str.indexOf(";")>=0 || str.indexOf(":")>=0)
            return true;
        else
            return false;
    }

    public static int dp2px(int dp,Context mContext) {
        // The cast truncates: 3 dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    public static void openUrl(Context mContext,String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }

    public static String getAuthority(Context mContext){
        String mAuthority ="";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo =pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            ProviderInfo[] providerInfos = packageInfo.providers;
            // The first provider whose class name matches the support-library FileProvider wins;
            // with no match, or any failure such as a null providers array, the result stays "".
            for(int i = 0; i <providerInfos.length; i++) {
                if("android.support.v4.content.FileProvider".equals(providerInfos[i].name)) {
                    mAuthority =providerInfos[i].authority;
                    break;
                }
            }

        }catch (Exception e){
            Log.e("=============>",e.getMessage());
            e.printStackTrace();
        }
        return mAuthority;
    }

    private static class MyURLSpan extends ClickableSpan {
        private String mUrl;
        private Context mContext;
        MyURLSpan(String url, Context mContext) {
            this.mContext = mContext;
            mUrl = url;
        }
        @Override
        public void onClick(View widget) {
            Intent mIntent = new  Intent( Intent.ACTION_VIEW, Uri.parse(mUrl));
            mContext.startActivity(mIntent);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent sets the link colour and underline first; the colour is then overridden
            // to yellow.
            super.updateDrawState(ds);
            ds.setColor(Color.YELLOW);
        }
    }
}
