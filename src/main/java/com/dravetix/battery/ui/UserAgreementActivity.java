/*
 * Shows agreement and privacy pages in a WebView, chosen by the type intent extra that the two
 * static launchers set. Type 1 loads the combined local page with accept and cancel buttons;
 * accepting sets isFirstUser to false and opens MainActivity, and SplashActivity.next reads that
 * flag to skip GuideActivity. Types 2 and 3 load the local user agreement and a remote privacy
 * page with the bottom bar hidden. Type 4 loads a local file path from the url extra. A
 * JsInterface registered under DuanZiObject gives page scripts the app name, company and KEFU_QQ
 * metadata.
 */
package com.dravetix.battery.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dravetix.battery.MainActivity;
import com.dravetix.battery.R;
import com.dravetix.battery.base.BaseActivity;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.utils.PublicUtil;
import com.dravetix.battery.view.ItemTitle;

public class UserAgreementActivity extends BaseActivity {

    private String type = "";
    private TextView bt_cancel;

    @Override
    public int getLayoutID() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void init() {
        initView();
    }

    protected void initView() {
        // A missing extra gives null, which skips the whole loading block and leaves the WebView
        // blank; an unmatched value does the same.
        type = getIntent().getStringExtra("type");
        Button bt_ok = findViewById(R.id.bt_ok);
        bt_cancel = findViewById(R.id.bt_cancel);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isFirstUser here means the splash screen opens MainActivity instead of
                // GuideActivity on later launches.
                CacheUtils.getPublicPreferences().edit().putBoolean("isFirstUser", false).apply();
                Intent intent = new Intent(UserAgreementActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ItemTitle itemTitle = findViewById(R.id.it_title);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);


        WebSettings settings = webView.getSettings();

        // The bridge is registered before any page loads, so scripts on that page can reach
        // DuanZiObject. It only works because JavaScript is enabled a few lines below, before
        // loadUrl runs.
        webView.addJavascriptInterface(new JsInterface(this, getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")), "DuanZiObject");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (type != null) {
            if (type.equalsIgnoreCase("1")) {
                webView.loadUrl("file:///android_asset/policy_and_agreement.html");
                bt_ok.setVisibility(View.VISIBLE);
                itemTitle.setTv_title("用户协议及隐私政策");
                bt_cancel.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("2")) {
                webView.loadUrl("file:///android_asset/user_agreement.html");
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                itemTitle.setTv_title("用户协议");
            } else if (type.equalsIgnoreCase("3")) {
                // This query uses PublicUtil.getAppName(), not the private getAppName() given to
                // the bridge. It passes the app name, company and KEFU_QQ as the n, gs and qq
                // parameters.
                webView.loadUrl(String.format("http://privacy.policyhost.example/chongdiandashi.html?n=%s&gs=%s&qq=%s", PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")));
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                itemTitle.setTv_title("隐私政策");
            } else if (type.equalsIgnoreCase("4")) {
                webView.loadUrl("file://" + getIntent().getStringExtra("url"));
                findViewById(R.id.ll_bottom).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 按类型打开协议页面，附带本地文件路径
     */
    public static void gotoAgressmentByType(String type, String url, Context context) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 按类型打开协议页面
     */
    public static void gotoAgressmentByType(String type, Context context) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Reads this package's label through PackageManager and returns an empty string if the package
     * is not found.
     */
    private String getAppName() {
        PackageManager pm = getPackageManager();
        try {
            return (String) pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 提供给网页 js 调用的应用信息
    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String company;
        private String kefuQQ;

        public JsInterface(Context context, String appName, String company, String kefuQQ) {
            mContext = context;
            this.appName = appName;
            this.company = company;
            this.kefuQQ = kefuQQ;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return company;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return kefuQQ;
        }

    }
}
