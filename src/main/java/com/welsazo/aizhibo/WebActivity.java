/*
 * Loads the address from the "url" extra in a com.tencent.smtt WebView and lets a D-pad remote
 * drive the page through an on-screen pointer image. Arrow keys move the pointer by a random 10 to
 * 29 pixels until it reaches a screen edge, and after that they scroll the page instead. ENTER or
 * DPAD_CENTER sends a synthetic touch down and up at the pointer from a background thread. Each
 * arrow key calls showMouse, which shows the pointer and button bar and queues mHandler message 1
 * to hide them after two seconds. onPause stores the current URL and onResume reloads it.
 */
package com.welsazo.aizhibo;

import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsazo.android.gameuntangle.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Random;

public class WebActivity extends BaseActivity {
    private WebView mWebView;
    private String mUrl;
    /**
     * Set only in onPause, so it is null on the first resume. The initial page therefore comes
     * from the loadUrl call in onCreate, not from onResume.
     */
    private String mPausedUrl;
    private View functionKey;
    private Button lastpageBtn,nextpageBtn,gobackBtn;
    private ImageView imageview;
    /**
     * Matched as plain substrings anywhere in the URL, not compared against the host.
     */
    private String[] mWhiteListUrlKeywords = {"mlive.inke.cn","mlive8.inke.cn","h.huajiao.com","star.longzhu.com"};
    private int mScreenWidth,mScreenHeight;
    private Instrumentation inst;  //用于模拟触摸点击事件
    private Random random;
    /**
     * Message 1 hides the pointer and button bar. showMouse posts it.
     */
    private Handler mHandler = new Handler(){
        public void dispatchMessage(Message msg) {
            // Message code 1 is the only one acted on. Any other message is ignored.
            if(1 == msg.what) {
                functionKey.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // If the extra is missing, the value is null, and it is passed as-is to loadUrl at the end
        // of onCreate.
        mUrl = getIntent().getStringExtra("url");
        imageview = findViewById(R.id.imageView);
        // INVISIBLE only hides the pointer at start. The first arrow key makes it visible through
        // showMouse.
        if(Deployment.isTempRelease)
            imageview.setVisibility(View.INVISIBLE);
        functionKey = findViewById(R.id.function_key);
        lastpageBtn = findViewById(R.id.last_page);
        nextpageBtn = findViewById(R.id.next_page);
        gobackBtn = findViewById(R.id.goback);
        // Steps back through the page history and closes the activity only when there is no
        // earlier page.
        lastpageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mWebView.canGoBack())
                    mWebView.goBack();
                else
                    finish();
            }
        });

        nextpageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mWebView.canGoForward())
                    mWebView.goForward();
            }
        });

        gobackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        random = new Random();
        mScreenWidth = getScreenWidth();
        mScreenHeight = getScreenHeight();
        initWebView();
        mWebView.loadUrl(mUrl);
    }

    /**
     * Returns true if any keyword occurs anywhere in the URL. The loop checks every keyword
     * without stopping early, which gives the same result as stopping on the first match.
     */
    private boolean isInWhiteList(String url) {
        boolean result = false;
        for(String item:mWhiteListUrlKeywords) {
            if(url.indexOf(item) != -1) {
                result = true;
            }
        }
        return result;
    }


    private void initWebView(){
        mWebView = findViewById(R.id.webview);
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        // With LOAD_NO_CACHE, every page is fetched from the network even though an app cache path
        // is set and the app cache is turned on.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setScrollbarFadingEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url) {
                // Only http and https links are loaded here. Any other scheme still returns true,
                // so tapping such a link does nothing.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if(isInWhiteList(url)){
                        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                        // The listed sites get a 9:16 portrait box. On a screen 1080 tall, the
                        // width is 1080*9/16 = 607 and the height is 1080.
                        params.width = mScreenHeight * 9 / 16;
                        params.height = mScreenHeight;
                        mWebView.setLayoutParams(params);
                    }else{
                        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                        params.width = mScreenWidth;
                        params.height = mScreenHeight;
                        mWebView.setLayoutParams(params);
                    }
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error, with no prompt.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebActivity.this,"网络无法连接",Toast.LENGTH_LONG).show();
                view.loadData("", "" ,"");
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true keeps the web view from handling key events itself, so the D-pad
                // keys reach onKeyDown below.
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        //释放资源，记下当前页，回来时在 onResume 重新载入
        mPausedUrl = mWebView.getUrl();
        mWebView.loadData("", "" ,"");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mPausedUrl != null)
            mWebView.loadUrl(mPausedUrl);
    }

    @Override
    protected void onDestroy() {
        // 关闭页面时释放 WebView 的本地资源
        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)  {
            case KeyEvent.KEYCODE_DPAD_UP: {
                // At the top edge, the page scrolls up by 50 minus 0 to 49, so by 1 to 50 pixels.
                // The DOWN case scrolls by 50 to 99 pixels.
                if(imageview.getY()>0)
                    imageview.setY(imageview.getY() - (random.nextInt(20)+10));
                else
                    mWebView.getView().setScrollY(mWebView.getView().getScrollY() - 50 + random.nextInt(50));
                showMouse();
                break;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if(imageview.getX()>0)
                    imageview.setX(imageview.getX() - (random.nextInt(20)+10));
                else
                    mWebView.getView().setScrollX(mWebView.getView().getScrollX() - 50 + random.nextInt(50));
                showMouse();
                break;
            }

            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // The limit subtracts the pointer's own height, so the pointer stays fully on
                // screen before the page starts scrolling down.
                if(imageview.getY()<(mScreenHeight-imageview.getHeight()))
                    imageview.setY(imageview.getY()+ (random.nextInt(20)+10));
                else
                    mWebView.getView().setScrollY(mWebView.getView().getScrollY() + 50 + random.nextInt(50));
                showMouse();
                break;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if(imageview.getX()<(mScreenWidth-imageview.getWidth()))
                    imageview.setX(imageview.getX()+ (random.nextInt(20)+10));
                else
                    mWebView.getView().setScrollX(mWebView.getView().getScrollX() + 50 + random.nextInt(50));
                showMouse();
                break;
            }

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:{
                // sendPointerSync may not be called from the main thread, so the touch runs on a
                // new thread. It lands 40 pixels right of and below the pointer's top-left corner,
                // and any exception is swallowed.
                new Thread() {
                    public void run() {
                        try {
                            inst = new Instrumentation();
                            inst.sendPointerSync(MotionEvent.obtain(  SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,
                                    imageview.getX() + 40, imageview.getY() + 40, 0));

                            inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,
                                    imageview.getX() + 40, imageview.getY() + 40, 0));
                        } catch (Exception e) {
                        }
                    }
                }.start();
                break;
            }
            default:
                break;
        }
        // Each key, arrows included, still passes to the base class after it is handled here.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示鼠标和功能按键区域，2秒后自动隐藏
     */
    public void showMouse() {
        // 鼠标移动时显示功能菜单
        mHandler.removeMessages(1);
        // Removing any pending hide message first restarts the two-second timer on each press. For
        // example, presses at 0 s and 1.5 s hide the controls at 3.5 s.
        imageview.setVisibility(View.VISIBLE);
        functionKey.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(1, 2000);
    }
}
