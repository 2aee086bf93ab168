// Stand-in for the carrier phone-number sign-in SDK's PhoneNumberAuthHelper. No carrier is asked:
// the environment is usable when a key is set and the SIM is ready, and a token is a SHA-256 of
// the key and the request. Answers come after the call returns, on the main looper. The login page
// is an android.app.Dialog; each view added to it is tagged with the name it was registered under,
// the login button with "login".
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private Context context;
    private TokenResultListener listener;
    private String key;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig = new AuthUIConfig();
    private Dialog page;
    private int requests;

    /** One helper per process; each call hands it the newest context and listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String key) {
        this.key = key;
    }

    public boolean checkEnvAvailable() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return !TextUtils.isEmpty(key) && telephony != null
                && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Opens the login page (600001); its login button answers 600000 with a token. */
    public void getLoginToken(final Context pageContext, int timeout) {
        // The timeout argument is ignored in this stub, so the answer never fails for lack of
        // time; the real SDK uses it as the limit, in milliseconds, on the carrier request.
        mainHandler.post(() -> {
            if (!checkEnvAvailable()) {
                listener.onTokenFailed(unavailable());
                return;
            }
            openPage(pageContext);
            listener.onTokenSuccess(ret("600001", "login page opened", null));
        });
    }

    public void getVerifyToken(int timeout) {
        // As in getLoginToken, the timeout is ignored here, while the real SDK gives up on the
        // carrier request after that many milliseconds.
        mainHandler.post(() -> {
            if (checkEnvAvailable()) {
                listener.onTokenSuccess(token("verify"));
            } else {
                listener.onTokenFailed(unavailable());
            }
        });
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        viewConfigs.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    private void openPage(final Context pageContext) {
        quitLoginPage();
        RelativeLayout root = new RelativeLayout(pageContext);
        root.setBackgroundResource(drawable(pageContext, uiConfig.pageBackgroundPath));
        if (xmlConfig != null) {
            View view = LayoutInflater.from(pageContext).inflate(xmlConfig.layoutId, root, false);
            root.addView(view);
            xmlConfig.delegate.setRootView(view);
            xmlConfig.delegate.onViewCreated(view);
        }
        for (Map.Entry<String, AuthRegisterViewConfig> entry : viewConfigs.entrySet()) {
            View view = entry.getValue().view;
            final CustomInterface custom = entry.getValue().customInterface;
            view.setTag(entry.getKey());
            if (custom != null) {
                view.setOnClickListener(v -> custom.onClick(pageContext));
            }
            root.addView(view);
        }
        Button login = new Button(pageContext);
        login.setTag("login");
        login.setText(uiConfig.logBtnText == null ? "本机号码一键登录" : uiConfig.logBtnText);
        login.setBackgroundResource(drawable(pageContext, uiConfig.logBtnBackgroundPath));
        login.setOnClickListener(v -> listener.onTokenSuccess(token("login")));
        float density = pageContext.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(uiConfig.logBtnWidth > 0
                ? (int) (uiConfig.logBtnWidth * density) : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) (uiConfig.logBtnOffsetY * density);
        root.addView(login, params);

        page = new Dialog(pageContext);
        page.requestWindowFeature(Window.FEATURE_NO_TITLE);
        page.setContentView(root);
        page.show();
        if (uiConfig.dialogWidth > 0 && uiConfig.dialogHeight > 0) {
            page.getWindow().setLayout((int) (uiConfig.dialogWidth * density), (int) (uiConfig.dialogHeight * density));
        } else {
            page.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private String unavailable() {
        return TextUtils.isEmpty(key) ? ret("600003", "no SDK key set", null)
                : ret("600004", "SIM not ready", null);
    }

    private String token(String request) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((key + "/" + request + "/" + (++requests)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return ret("600000", "token issued", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ret(String code, String msg, String token) {
        JSONObject ret = new JSONObject(true);
        ret.put("code", code);
        ret.put("msg", msg);
        ret.put("token", token);
        return ret.toJSONString();
    }

    private static int drawable(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
