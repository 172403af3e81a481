/*
 * Shows HTML post content in a WebView themed for day or night, and routes link taps to the app
 * instead of navigating. setText cleans the content with Jsoup and stores it, then wraps it in a
 * page with inline styles, the bundled post.js and common.css, and loads it. refreshText rebuilds
 * the same page from the stored text after a skin change. How images are handled depends on the
 * Wi-Fi image preference. A background thread collects picture links so the viewer dialog opened
 * from MyWebViewClient can page through them, and text size follows the shared "detialSize"
 * preference.
 */
package com.lantania.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantania.activity.ask.AskDetailActivity;
import com.lantania.dialog.ShowPicListDialog;
import com.lantania.utils.FileUtils;
import com.lantania.utils.SkinBuilder;
import com.lantania.utils.Utils;
import com.lantania.utils.preference.PreferenceUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class DetialWebView extends WebView {
    /**
     * Receives decoded wiki links from MyWebViewClient; while it is null, wiki taps do nothing.
     */
    private UrlLoadingListener listener;

    private Context mContext;
    private WebSettings webSettings;
    /**
     * Cleaned body from the last setText call, reused by refreshText; null until setText runs.
     */
    private String text;
    /**
     * Replaced from a background thread in setText, once the page's list is complete, and read
     * when a picture link opens the viewer.
     */
    private volatile ArrayList<String> imgUrl=new ArrayList<>();
    private String background="#FaFaFa";
    private String backgroundNight="#151618";

    private String font="#5d5749";
    private String fontNight="#fff7e3";


    public DetialWebView(Context context) {
        super(context);
        this.mContext = context;

        configure();
    }

    public DetialWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        configure();
    }

    public DetialWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        configure();
    }

    /**
     * The text is cleaned before it is stored, so refreshText later reuses markup that is already
     * cleaned and does not clean it again.
     */
    public void setText(String text) {
        text=sanitizeContent(text);
        this.text=text;
        final StringBuffer sb=new StringBuffer();
        sb.append("<html>");
        sb.append("<head>");
        if(SkinBuilder.isNight()){
            // The body rule sets color twice; the hard-coded !important value wins over the field
            // if the two ever differ.
            sb.append("<style>body{background-color:"+backgroundNight+";color:"+fontNight+";color:#fff7e3 !important;}</style>");
        }else{
            sb.append("<style>body{background-color:"+background+";color:"+font+";color:#5d5749 !important;}</style>");
        }
        sb.append(FileUtils.assertFile(mContext,"post.js"));
        sb.append("</head>");
        sb.append("<body");
       String s;
        if(SkinBuilder.isNight()){
            s="<link rel=\"stylesheet\" href=\"file:///android_asset/common.css\" type=\"text/css\">"+
                    "<div class='content'>"+text+"<style>#mypostcontent{color:#fff7e3;}p{color:#fff7e3;}" +
                    "#mypostcontent blockquote{background: #242629;padding:8px 8px;margin:3px;border-radius: 0px;}" +
                    "ol{background-color:#000000 !important;}</style></div>";
        }else{
            s="<link rel=\"stylesheet\" href=\"file:///android_asset/common.css\" type=\"text/css\">"+
                    "<div class='content'>"+text+"<style>#mypostcontent{color:#5d5749;}p{color:#5d5749;}" +
                    "#mypostcontent blockquote{background: #ffffff;padding:8px 8px;margin:3px;border-radius: 0px;border:#efefef solid 1px; }" +
                    "ol{background-color:#ffffff !important;}</style></div>";
        }
        // With the Wi-Fi image preference on and no Wi-Fi, the body calls the script's init with 1
        // for night or 0 for day, and the content goes in unparsed. In every other case the
        // content is parsed by Jsoup and passed through httpImageAttrs before being appended.
        if(PreferenceUtil.getInstance().isWIFI_IMAGE()) {
            if (!Utils.isWifi(mContext)) {
                sb.append( " onload='init(" + (SkinBuilder.isNight() ? 1 : 0) + ")'>");
                sb.append(s);
            } else {
                sb.append(">");
                Document document = Jsoup.parse(s);
                sb.append(httpImageAttrs(document).toString());
            }
        }else{
            sb.append(">");
            Document document = Jsoup.parse(s);
            sb.append(httpImageAttrs(document).toString());
        }


        sb.append("</body>");
        sb.append("</html>");

        // collect image links for the picture viewer
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document doc = Jsoup.parse(sb.toString());
                Elements imgElements =doc.getElementsByTag("a");
                ArrayList<String> urls=new ArrayList<>();
                int len=imgElements.size();
                for (int i = 0; i <len; i++) {
                    String img = imgElements.get(i).attr("href");
                    if(!TextUtils.isEmpty(img)){
                        // Only hrefs that begin exactly with "pic:http:/" are kept, with "pic:"
                        // stripped, so "pic:http:/x.jpg" becomes "http:/x.jpg". Any other scheme
                        // after "pic:" is left out of the list.
                        if(img.startsWith("pic:http:/")){
                            urls.add(img.replace("pic:",""));
                        }
                    }
                }
                imgUrl=urls;
            }
        }).start();
        // Relative links in the page resolve against this base, which is the prefix the wiki
        // branch of MyWebViewClient strips off.
        loadDataWithBaseURL("example-app://example.co.uk/",sb.toString(),
                null, "UTF-8", null);
        // Runs after each load so that a size change saved since configure takes effect.
        refreshSize();
    }
    /**
     * Rebuilds the page from the stored text with the current skin. The wrapped markup is built
     * in a local, as setText does, so text keeps the cleaned body.
     */
    public void refreshText() {
        // Same page structure as setText, except that the body rule sets the color once and no
        // picture-link list is rebuilt, so imgUrl keeps the list from the last setText.
        final StringBuffer sb=new StringBuffer();
        sb.append("<html>");
        sb.append("<head>");
        if(SkinBuilder.isNight()){
            sb.append("<style>body{background-color:"+backgroundNight+";color:"+fontNight+" !important;}</style>");
        }else{
            sb.append("<style>body{background-color:"+background+";color:"+font+" !important;}</style>");
        }
        sb.append(FileUtils.assertFile(mContext,"post.js"));
        sb.append("</head>");
        sb.append("<body");
        String s;
        if(SkinBuilder.isNight()){
            s="<link rel=\"stylesheet\" href=\"file:///android_asset/common.css\" type=\"text/css\">"+
                    "<div class='content'>"+text+"<style>#mypostcontent{color:#fff7e3;}p{color:#fff7e3;}" +
                    "#mypostcontent blockquote{background: #242629;padding:8px 8px;margin:3px;border-radius: 0px;}" +
                    "ol{background-color:#000000 !important;}</style></div>";
        }else{
            s="<link rel=\"stylesheet\" href=\"file:///android_asset/common.css\" type=\"text/css\">"+
                    "<div class='content'>"+text+"<style>#mypostcontent{color:#5d5749;}p{color:#5d5749;}" +
                    "#mypostcontent blockquote{background: #ffffff;padding:8px 8px;margin:3px;border-radius: 0px;border:#efefef solid 1px; }" +
                    "ol{background-color:#ffffff !important;}</style></div>";
        }
        if(PreferenceUtil.getInstance().isWIFI_IMAGE()) {
            if (!Utils.isWifi(mContext)) {
                sb.append( " onload='init(" + ((SkinBuilder.isNight)?1:0) + ")'>");
                sb.append(s);
            } else {
                sb.append(">");
                Document document = Jsoup.parse(s);
                sb.append(httpImageAttrs(document).toString());
            }
        }else{
            sb.append(">");
            Document document = Jsoup.parse(s);
            sb.append(httpImageAttrs(document).toString());
        }
        sb.append("</body>");
        sb.append("</html>");
        loadDataWithBaseURL("example-app://example.co.uk/",sb.toString(),
                "text/html", "utf-8",null);
        refreshSize();
    }
    /**
     * Null passes through as null. Otherwise it keeps Jsoup's relaxed tag set plus style, class,
     * id and align on every tag, lets anchor hrefs use the pic and app schemes that
     * MyWebViewClient handles, and keeps relative links as written.
     */
    private static String sanitizeContent(String html) {
        if (html == null) {
            return null;
        }
        Whitelist whitelist = Whitelist.relaxed()
                .addAttributes(":all", "style", "class", "id", "align")
                .addProtocols("a", "href", "pic", "example-app")
                .preserveRelativeLinks(true);
        return Jsoup.clean(html, "http://example.co.uk/", whitelist);
    }
    /**
     * Edits the given document in place and returns the same instance. Images whose src contains
     * icon_dot_green or icon_dot_red are removed, and every other image gets width 100% and height
     * auto.
     */
    public static  Document httpImageAttrs(Document doc_Dis) {
        //获取文章中存在的所有“image”标签
        Elements ele_Img = doc_Dis.getElementsByTag("img");

        //去掉状态圆点图片，其余图片自适应屏幕
        if ((ele_Img.size() != 0)) {

            for (Element e_Img : ele_Img) {
                String href=e_Img.attr("src");
                if(!TextUtils.isEmpty(href) && (href.contains("icon_dot_green")||href.contains("icon_dot_red"))){
                    e_Img.remove();
                    continue;
                }
                e_Img.attr("width","100%");//设置图片宽度屏幕自适应
                e_Img.attr("height","auto");//设置图片高度自适应

            }
        }
        return doc_Dis;
    }
    /**
     * Maps "detialSize" (default 2) to the text settings: 1 is smaller, 2 is normal, 3 is a 125%
     * zoom and 4 is a 150% zoom. Before Ice Cream Sandwich, levels 3 and 4 use the larger and
     * largest presets instead. Any other value leaves the current setting.
     */
    public void refreshSize(){
        int detialSize=PreferenceUtil.getInstance().getInt("detialSize",2);
        if (detialSize==1){
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        }else if (detialSize==2){
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }else if (detialSize==3){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                webSettings.setTextZoom(125);
            }else{
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
            }

        }else if (detialSize==4){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                webSettings.setTextZoom(150);
            }else{
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);
            }
        }
    }
    /**
     * JavaScript is enabled for post.js, and MyWebViewClient takes over all link taps. The initial
     * text size covers levels 1 to 3; level 4 is applied once setText or refreshText calls
     * refreshSize.
     */
    private void configure() {
        webSettings = getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        setEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        setWebViewClient(new MyWebViewClient());
        int detialSize=PreferenceUtil.getInstance().getInt("detialSize",2);
        if (detialSize==1){
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        }else if (detialSize==2){
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        }else if (detialSize==3){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                webSettings.setTextZoom(125);
            }else{
                webSettings.setTextSize(WebSettings.TextSize.LARGER);
            }
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            if(url.indexOf("/more_questions/")==-1) {
                if(url.indexOf("question")!=-1){
                    int i = url.lastIndexOf("/");
                    String id = url.substring(i + 1);
                    Intent it = new Intent(mContext,
                            AskDetailActivity.class);
                    it.putExtra("id", id);
                    mContext.startActivity(it);
                }else if(url.startsWith("pic:")){
                    String s=url.replaceAll("pic:","");
                    ShowPicListDialog dialog=new ShowPicListDialog(mContext,s.replaceAll("pic:",""),imgUrl);
                    dialog.show();
                }else{
                    try {
                        String strURL=url.replaceAll("example-app://example.co.uk/wiki/","");
                        strURL = URLDecoder.decode(strURL,"utf-8");
                        if(listener!=null){
                            listener.showWiki(strURL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

            return super.shouldOverrideKeyEvent(view, event);
        }



    }



    public void setUrlLoadingListener(UrlLoadingListener listener) {
        this.listener = listener;
    }
    public interface UrlLoadingListener {
        void loading(String url, WebView view);
        void showWiki(String url);
    }
}
