/*
 * Weex module that lets script bind a push alias, open a one-tap phone-number login page in dialog
 * or full-screen form, and pick a contact's phone number. For login, showAliAuthLogin builds the
 * auth helper with a token listener, registers the custom views and UI settings, then requests a
 * token behind a loading dialog. Token results and custom-button clicks all reach the script's
 * callback as JSON whose "type" field names the event, kept alive so one callback gets many
 * events. The isTaobao and isWeChat flags are set by a button just before a verify-token request
 * and read and cleared by sendAuthInfo, which tags the next result with them. Contact picking runs
 * getPhone, then checkPermission, then onRequestPermissionsResult or the picker, and ends in
 * onActivityResult, all sharing the activity and jsCallback fields.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

/**
 * Fields written by one script call are read by later callbacks, so the call that fills them must
 * run first: getPhone before the contact results, a login command before close or any button.
 */
public class AliLoginPushWXModule extends WXSDKEngine.DestroyableModule {

    /**
     * Created on first use with the instance context and then reused; each later showLoadingDialog
     * only swaps the message.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Colour string from the loginActivity options, passed to Color.parseColor, so it must be in a
     * form that accepts, such as "#RRGGBB"; an empty string falls back to #666666 where it is
     * read.
     */
    private String tvcolor;
    /**
     * When true, the "更换手机号" text is still registered on the full-screen page but set to GONE.
     */
    private boolean isPhoneGone;
    private final static String TAG = "Init";
    /**
     * Drawable resource name, looked up by name through getDrawableId, for the im_tblogin image on
     * the full-screen page.
     */
    private String bottomimg;

    //回调的方法
    private JSCallback jsCallback;
    /**
     * Set by showAliAuthLogin; close, the token listener and every custom button dereference it.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Replaced on each login command, so results go to the callback captured by the most recent
     * call.
     */
    TokenResultListener mTokenListener;
    /**
     * Set by showTBLogin and cleared by the next non-empty sendAuthInfo; it is checked before
     * isWeChat.
     */
    private boolean isTaobao = false;//是否是淘宝登录
    private boolean isWeChat = false;//微信登录


    /**
     * Assigned only in getPhone; checkPermission, onRequestPermissionsResult and onActivityResult
     * all dereference it.
     */
    private Activity activity;
    /**
     * Rebuilt on every dialog-mode configuration and handed to the helper as a registered custom
     * view.
     */
    private TextView tvphone;
    private ImageView ivWechat;
    private ImageView ivSwitch;
    /**
     * Screen size in dp, written only by updateScreenSize and only when its rotation test passes;
     * until the first such write both are zero.
     */
    private int mScreenWidthDp;
    private int mScreenHeightDp;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_CONTACTS = 1;

    /**
     * Both permissions are requested together, but onRequestPermissionsResult reads only
     * grantResults[0], the READ_CONTACTS entry.
     */
    private static String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Dispatches on options "command": "alias", "login" and "loginActivity"; an unknown command,
     * or a context that is not an Activity, does nothing and never calls back.
     */
    @JSMethod(uiThread = true)
    public void show(JSONObject options, JSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String command = options.getString("command");
            if ("alias".equals(command)) {
                // The push result is answered with either {"response"} or
                // {"errorCode","errorMsg"}, so script tells success from failure by which keys are
                // present.
                String aliasId = options.getString("aliasId");
                Log.e(TAG, "aliasId:" + aliasId);
                // 为推送通道绑定别名
                PushServiceFactory.getCloudPushService().addAlias(aliasId, new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e(TAG, "onSuccess:" + response);
                        JSONObject result = new JSONObject();
                        result.put("response", response);
                        // invokeAndKeepAlive leaves the callback usable, so it can be called again
                        // by later events.
                        jsCallback.invokeAndKeepAlive(result);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Log.e(TAG, "errorCode:" + errorCode + "errorMsg:" + errorMsg);
                        JSONObject result = new JSONObject();
                        result.put("errorCode", errorCode);
                        result.put("errorMsg", errorMsg);
                        jsCallback.invokeAndKeepAlive(result);
                    }
                });
            } else if ("login".equals(command)) {
                // Dialog mode passes empty image names and zero sizes; configLoginTokenPortDialog
                // takes none of them.
                String userAgreement = options.getString("userAgreement");
                String privacyAgreement = options.getString("privacyAgreement");
                String key = options.getString("key");
                Activity context = (Activity) mWXSDKInstance.getContext();
                showAliAuthLogin(jsCallback, context, userAgreement, privacyAgreement, key, "", "", 0, 0,false);
            }else if ("loginActivity".equals(command)) {
                String userAgreement = options.getString("userAgreement");
                String privacyAgreement = options.getString("privacyAgreement");
                String key = options.getString("key");
                // In full-screen mode imageurl may be a URL or a drawable name, while imageurlWx
                // is only ever resolved as a drawable name.
                String imageurlLogo = options.getString("imageurl");
                String imageurlWX = options.getString("imageurlWx");
                // getInteger returns a boxed Integer that is unboxed here, so Logoheight and
                // Logowidth must be present in the options.
                int Logoheight = options.getInteger("Logoheight");
                int Logowidth = options.getInteger("Logowidth");
                // These three go into fields rather than parameters because configLoginTokenPort
                // and its view delegate read them later; isPhoneGone is unboxed, so that key must
                // be present too.
                bottomimg = options.getString("bottomimg");
                tvcolor= options.getString("tvcolor");
                isPhoneGone= options.getBoolean("isPhoneGone");
                Log.e("AliLogin", "userAgreement= " + userAgreement + ",privacyAgreement=" + privacyAgreement);
                Log.e("TAG", "imageurlLogo= " + imageurlLogo);
                Log.e("TAG", "imageurlWX= " + imageurlWX);
                Log.e("TAG", "Logoheight= " + Logoheight);
                Log.e("TAG", "Logowidth= " + Logowidth);

                Activity context = (Activity) mWXSDKInstance.getContext();
                showAliAuthLogin(jsCallback, context, userAgreement, privacyAgreement, key, imageurlLogo, imageurlWX,Logoheight, Logowidth,true);
            }
        }
    }


    //关闭
    @JSMethod(uiThread = true)
    public void close(JSONObject options, JSCallback jsCallback) {
        // Does nothing before the first login command; the callback argument is not used.
        if (mAlicomAuthHelper != null) {
            mAlicomAuthHelper.quitLoginPage();
        }
    }


    /**
     * @param isActivityLogin 是否是全屏页面模式
     */
    public void showAliAuthLogin(final JSCallback jsCallback, final Activity context, final String userAgreement,
                                 final String privacyAgreement, String key, String imageurlLogo, String imageurlWX,
                                 int Logoheight, int Logowidth,boolean isActivityLogin) {
        // Both handlers hide the loading dialog first, then post to the UI thread before
        // forwarding the result and touching the page.
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                Log.e("TAG", "成功" + "showAliAuthLogin");
                hideLoadingDialog();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendAuthInfo(ret, jsCallback);
                        // 返回码 600000 表示获取 token 成功，此时退出授权页
                        if (ret.contains("600000")) {
                            mAlicomAuthHelper.quitLoginPage();
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                // Any failure is still forwarded through sendAuthInfo, so script gets the raw ret
                // string, and the page then closes whatever the code was.
                Log.e(TAG, "失败" + " ret = " + ret);
                hideLoadingDialog();
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendAuthInfo(ret, jsCallback);
                        mAlicomAuthHelper.quitLoginPage();
                    }
                });
            }
        };
        //sdk对象的创建
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenListener);
        //填写获取到的sdk密钥
        mAlicomAuthHelper.setAuthSDKInfo(key);
        //环境检测
        boolean result = mAlicomAuthHelper.checkEnvAvailable();
        // A failed check only shows a toast; configuration and the token request still run
        // afterwards.
        if (!result) {
            Toast.makeText(context, "当前网络不支持，请检测蜂窝网络后重试", Toast.LENGTH_SHORT).show();
        }
        // true comes only from the "loginActivity" command and selects the full-screen layout;
        // "login" gets the dialog layout.
        if (isActivityLogin) {
            configLoginTokenPort(jsCallback, context, userAgreement, privacyAgreement, imageurlLogo, imageurlWX,
                    Logoheight, Logowidth);
        } else {
            configLoginTokenPortDialog(jsCallback, context, userAgreement, privacyAgreement);
        }
        // Timeout of 5000, the same value both verify-token requests use.
        getLoginToken(context, 5000);
    }

    /**
     * 获取登录的token
     */
    public void getLoginToken(Context context, int timeout) {
        // The dialog is shown before the request starts, so a quick result still dismisses it.
        showLoadingDialog("检测本机号码...");
        // The result arrives through mTokenListener, not as a return value.
        mAlicomAuthHelper.getLoginToken(context, timeout);
    }

    /**
     * Wraps the raw ret string as {"type","ret"}, choosing the type from the flags in priority
     * order isTaobao, isWeChat, then quickLogin; for example, after showWechatLogin the next
     * result becomes {"type":"wechatLogin","ret":ret} and isWeChat goes back to false. A null or
     * empty ret sends nothing and leaves both flags as they were.
     */
    private void sendAuthInfo(String ret, JSCallback callback) {
        Log.e("TAG", "登录2222");
        Log.e("TAG", "登录isTaobao===" + isTaobao);
        try {
            if (!isEmpty(ret)) {
                JSONObject jsonObject = new JSONObject();

                if (isTaobao) {
                    Log.e("TAG", "淘宝登录333");
                    isTaobao = false;
                    jsonObject.put("type", "TBLogin");
                    jsonObject.put("ret", ret);
                    if (callback != null) {
                        Log.e(TAG, "发送信息");
                        callback.invokeAndKeepAlive(jsonObject);
                    }

                } else if (isWeChat) {
                    Log.e("TAG", "微信登录3333");
                    isWeChat = false;
                    jsonObject.put("type", "wechatLogin");
                    jsonObject.put("ret", ret);
                    if (callback != null) {
                        Log.e(TAG, "发送信息");
                        callback.invokeAndKeepAlive(jsonObject);
                    }
                } else {
                    jsonObject.put("type", "quickLogin");
                    jsonObject.put("ret", ret);
                    if (callback != null) {
                        Log.e(TAG, "发送信息");
                        callback.invokeAndKeepAlive(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"type":"register"} and nothing more; closing the page is left to the caller.
     */
    private void showRegister(JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "register");
            if (callback != null) {
                callback.invokeAndKeepAlive(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"type":"accountLogin"}; the dialog's switch icon quits the page after calling it.
     */
    private void showPhoneLogin(JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "accountLogin");
            if (callback != null) {
                callback.invokeAndKeepAlive(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no event itself: it raises isWeChat and requests a verify token, so the listener's
     * result is reported as wechatLogin; the page is not quit here.
     */
    private void showWechatLogin(JSCallback callback) {
        isWeChat = true;
        mAlicomAuthHelper.getVerifyToken(5000);
    }

    /**
     * Dialog-mode counterpart that just reports {"type":"wechatLogin"} without a token; its caller
     * quits the page.
     */
    private void showDialogWechatLogin(JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "wechatLogin");
            if (callback != null) {
                callback.invokeAndKeepAlive(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"type":"phoneCodeLogin"}; the page stays open.
     */
    private void showCodeLogin(JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "phoneCodeLogin");
            if (callback != null) {
                callback.invokeAndKeepAlive(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"type":"Close"} only; the page stays until script calls close.
     */
    private void showCloseLogin(JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "Close");
            if (callback != null) {
                callback.invokeAndKeepAlive(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showWechatLogin but tags the result TBLogin; its click handler quits the page straight
     * after the request.
     */
    private void showTBLogin(final JSCallback callback) {
        isTaobao = true;
        mAlicomAuthHelper.getVerifyToken(5000);

    }


    /**
     * True for null or a zero-length string.
     */
    public boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 自定义授权页面UI（仅自定义控件）--竖屏--弹窗模式
     */
    private void configLoginTokenPortDialog(final JSCallback jsCallback, final Activity activity, final String userAgreement, final String privacyAgreement) {
        // Clearing registered XML and views first keeps repeated login commands from stacking a
        // second copy of each custom view.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        int width;
        int height;
        int screenOrientation;
        // On API 26 the dialog follows the activity behind it; elsewhere it is locked to sensor
        // portrait.
        if (Build.VERSION.SDK_INT == 26) {
            // Android 8.0 上跟随下层 Activity 的方向
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // Must run before width and height are read, since they are derived from the fields it
        // writes.
        updateScreenSize(activity, screenOrientation);
        width = (int) (mScreenWidthDp * 0.8f);
        height = (int) (mScreenHeightDp * 0.5f);

        // Vertical offsets hang off one third of the dialog height; with height 320, unit is 106,
        // putting the number at 16, the login button at 66 and the slogan at 186.
        int unit = height / 3;
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_port_dialog_action_bar, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlicomAuthHelper.quitLoginPage();
                            }
                        });
                        findViewById(R.id.tv_regist).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showRegister(jsCallback);
                                mAlicomAuthHelper.quitLoginPage();
                            }
                        });
                    }
                }).build());

        tvphone = new TextView(activity);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(activity, 30));
        layoutParamsOther.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Text starts 70 units left of the dialog's centre and 140 below unit; with width 288 and
        // unit 106 the margins before AppUtils.dp2px are 74 and 246.
        layoutParamsOther.setMargins(AppUtils.dp2px(activity, (width / 2) - 70), AppUtils.dp2px(activity, unit + 140), 0, 0);
        tvphone.setText("── 其他登录方式 ──");
        tvphone.setTextColor(Color.parseColor("#ffbfbfbf"));
        tvphone.setGravity(Gravity.CENTER_VERTICAL);
        tvphone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvphone.setLayoutParams(layoutParamsOther);
        mAlicomAuthHelper.addAuthRegistViewConfig("phone", new AuthRegisterViewConfig.Builder().setView(tvphone).setRootViewId(0).build());
        //自定义账号登录按钮
        ivSwitch = new ImageView(activity);
        RelativeLayout.LayoutParams switchLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(activity, 30));
        switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Switch icon sits 65 left of centre and the ivWechat icon 30 right of it (for width 288:
        // 79 and 174), at nearly the same height, so the two flank the centre.
        switchLayoutParams.setMargins(AppUtils.dp2px(activity, (width / 2) - 65), AppUtils.dp2px(activity, unit + 45), 0, 0);
        ivSwitch.setImageResource(R.drawable.icon_phone);
        ivSwitch.setLayoutParams(switchLayoutParams);
        // Clicking reports accountLogin and then closes the page.
        mAlicomAuthHelper.addAuthRegistViewConfig("switch_acc_tv", new AuthRegisterViewConfig.Builder()
                .setView(ivSwitch).setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Log.e("TAG", "登录4444");
                        showPhoneLogin(jsCallback);
                        mAlicomAuthHelper.quitLoginPage();
                    }
                }).build());

        //自定义微信登录按钮
        ivWechat = new ImageView(activity);
        RelativeLayout.LayoutParams wechatLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wechatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        wechatLayoutParams.setMargins(AppUtils.dp2px(activity, (width / 2) + 30), AppUtils.dp2px(activity, unit + 48), AppUtils.dp2px(activity, 30), 0);
        ivWechat.setImageResource(R.drawable.icon_wechat);
        ivWechat.setLayoutParams(wechatLayoutParams);
        // In dialog mode the ivWechat icon reports the event and closes, with no token request,
        // unlike the full-screen ivWXLog button.
        mAlicomAuthHelper.addAuthRegistViewConfig("ivWechat", new AuthRegisterViewConfig.Builder()
                .setView(ivWechat).setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        Log.e("TAG", "微信登录5555");
                        showDialogWechatLogin(jsCallback);
                        mAlicomAuthHelper.quitLoginPage();
                    }
                }).build());


        //授权页UI配置
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", userAgreement).setAppPrivacyTwo("《隐私政策》", privacyAgreement)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#3f5a8f"))
                .setPrivacyState(false).setCheckboxHidden(false)
                .setNavHidden(true).setNavColor(Color.TRANSPARENT).setWebViewStatusBarColor(Color.BLACK)
                .setWebNavColor(Color.WHITE).setWebNavReturnImgPath("icon_close").setCheckboxHidden(false)
                .setWebNavTextColor(Color.parseColor("#333333")).setWebNavTextSize(18).setNavTextColor(Color.parseColor("#333333"))
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity").setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》").setLogoHidden(true)
                .setLogBtnWidth(width - 30)
                .setLogBtnMarginLeftAndRight(26)
                .setNavReturnHidden(true).setSloganOffsetY(80 + unit).setSloganTextSize(11)
                .setNumFieldOffsetY(unit - 90).setPageBackgroundPath("dialog_page_background")
                .setNumberSize(18).setNumberColor(Color.parseColor("#333333"))
                .setLogBtnOffsetY(unit - 40).setLogBtnHeight(48)
                .setLogBtnTextSize(14).setSwitchAccHidden(true).setLogBtnBackgroundPath("dialog_btn_bk")
                .setPageBackgroundPath("dialog_page_background")
                .setDialogWidth(width).setDialogHeight(height).setDialogBottom(false).setScreenOrientation(screenOrientation)
                .create());
    }


    /**
     * 自定义授权页面UI-可控制区域和控件-竖屏-全屏模式
     */
    void configLoginTokenPort(final JSCallback jsCallback, final Activity context, String userAgreement, String privacyAgreement, final String imageurlLogo, final String imageurlWX, final int Logoheight, final int Logowidth) {
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        int screenOrientation;
        if (Build.VERSION.SDK_INT == 26) {
            // Android 8.0 上跟随下层 Activity 的方向
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        updateScreenSize(context, screenOrientation);
        int phoneHeight = mScreenHeightDp;
        int phoneWidth = mScreenWidthDp;
        int bodyHeight = (int) (phoneHeight * 0.6f);
        int unit = (int) (phoneHeight * 0.3f);
        int WXUnit = (int) (phoneHeight * 0.4f);
        int PhoneUnit = (int) (phoneHeight * 0.25f);
        // The layout's back button, logo and im_tblogin image are wired in onViewCreated, which
        // runs when the page builds its views, so the fields it reads must be set by then.
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_full_port, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Back only reports Close; the page stays open until script calls
                                // close.
                                showCloseLogin(jsCallback);

                            }
                        });


                        ImageView ivLogo = (ImageView) findViewById(R.id.image_logo);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
                        // These LayoutParams fields are in pixels, so the script's Logoheight and
                        // Logowidth are applied as pixels with no dp conversion.
                        layoutParams.height = Logoheight;
                        layoutParams.width = Logowidth;

                        ivLogo.setLayoutParams(layoutParams);
                        Log.e("TAG", "imageurlLogo====" + imageurlLogo);
                        // "https" is tested before "http" because every https URL also contains
                        // "http"; anything else is taken as a drawable name, and an empty value
                        // leaves the layout's own image.
                        if (!TextUtils.isEmpty(imageurlLogo)) {
                            if (imageurlLogo.contains("https")) {
                                httpImages(imageurlLogo, ivLogo);
                            } else if (imageurlLogo.contains("http")) {
                                httpImage(imageurlLogo, ivLogo);
                            } else {
                                ivLogo.setImageResource(getDrawableId(context, imageurlLogo));
                            }
                        }

                        ImageView ivTbLogin = (ImageView) findViewById(R.id.im_tblogin);

                        // getIdentifier yields 0 when the name is not a drawable in this package.
                        ivTbLogin.setImageResource(getDrawableId(context, bottomimg));

                        findViewById(R.id.im_tblogin).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Raises isTaobao and requests a verify token; the page is quit
                                // right away, and the later result is tagged TBLogin.
                                showTBLogin(jsCallback);
                                mAlicomAuthHelper.quitLoginPage();
                            }
                        });

                    }
                }).build());

        // Image button 260 wide and 44 high, centred, with its top 60 below the login button's
        // offset; with 640 dp that is 256 + 60 = 316.
        ImageView ivWXLog = new ImageView(context);
        RelativeLayout.LayoutParams wxLogLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(context, 44));
        wxLogLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        wxLogLayoutParams.setMargins(0, AppUtils.dp2px(context, WXUnit + 60), 0, 0);

        wxLogLayoutParams.width = AppUtils.dp2px(context, 260);

        // imageurlWX is resolved only as a drawable name here, never fetched as a URL.
        ivWXLog.setImageResource(getDrawableId(context, imageurlWX));
        ivWXLog.setScaleType(ImageView.ScaleType.FIT_XY);
        ivWXLog.setLayoutParams(wxLogLayoutParams);
        Log.e("width", "layoutParams.width==" + wxLogLayoutParams.width);
        // Logs the same width after AppUtils.px2dp, the value later handed to setLogBtnWidth so
        // the login button and this image match in width.
        Log.e("width", "layoutParams==" + AppUtils.px2dp(context, wxLogLayoutParams.width));

        mAlicomAuthHelper.addAuthRegistViewConfig("tvWXLog", new AuthRegisterViewConfig.Builder().
                setView(ivWXLog).setRootViewId(0).setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Requests a verify token tagged wechatLogin; the page is left open.
                        showWechatLogin(jsCallback);
                    }
                }).build());

        TextView tvCodeLog = new TextView(context);
        RelativeLayout.LayoutParams codeLogLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Left edge is 31 short of half the screen width and the top 26 below the slogan offset;
        // with 360x640 that gives 149 and 218 before AppUtils.dp2px.
        codeLogLayoutParams.setMargins(AppUtils.dp2px(context, phoneWidth / 2 - 31), AppUtils.dp2px(context, unit + 26), 0, 0);
        // Same colour rule as the privacy link below: an empty tvcolor falls back to #666666.
        tvCodeLog.setTextColor(Color.parseColor(tvcolor.isEmpty() ? "#666666" : tvcolor));
        tvCodeLog.setTextSize(12);

        tvCodeLog.setGravity(Gravity.CENTER_HORIZONTAL);
        tvCodeLog.setText("更换手机号");
        tvCodeLog.setLayoutParams(codeLogLayoutParams);
        if (isPhoneGone){
            tvCodeLog.setVisibility(View.GONE);
        }

        mAlicomAuthHelper.addAuthRegistViewConfig("tvCodeLog", new AuthRegisterViewConfig.Builder().
                setView(tvCodeLog).setRootViewId(0).setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Reports phoneCodeLogin only; the page stays open.
                        showCodeLogin(jsCallback);
                    }
                }).build());


        // Logo is hidden, so the logo path set further down has no effect on the page; the privacy
        // text reads "登录即代表同意…，并使用本机号码登录" around the two agreement links.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", userAgreement).setAppPrivacyTwo("《隐私政策》", privacyAgreement)
                .setAppPrivacyColor(Color.parseColor("#666666"), Color.parseColor(tvcolor.isEmpty() ? "#666666" : tvcolor))
                .setNavHidden(true)
                .setLogoHidden(true).setSloganHidden(false).setSloganOffsetY(unit).setSloganTextSize(10).setSloganTextColor(Color.parseColor("#999999"))
                .setSwitchAccHidden(true).setPrivacyState(false).setCheckboxHidden(false)
                .setLightColor(true).setStatusBarColor(0)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).setWebNavTextSize(20)
                .setNumberSize(20).setNumFieldOffsetY(PhoneUnit).setNumberColor(Color.BLACK)

                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity").setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》").setPrivacyBefore("登录即代表同意").setPrivacyEnd("，并使用本机号码登录")
                .setPageBackgroundPath("page_background_color")
                .setLogBtnOffsetY(WXUnit).setLogBtnText("手机号码一键登录")
                .setLogBtnHeight(44)
                .setLogBtnWidth(AppUtils.px2dp(context, wxLogLayoutParams.width))
                .setPrivacyOffsetY(bodyHeight)
                .setLogoImgPath("mytel_app_launcher")

                .setLogBtnBackgroundPath("login_btn_bg").setScreenOrientation(screenOrientation).create());
    }


    // 清除WebView缓存
    public void clearWebViewCache(Activity context) {
        // Removes everything under the app's cache directory, the directory itself included.
        deleteFile(context.getCacheDir().getAbsoluteFile());//缓存根目录
    }

    /**
     * Depth-first: each child is removed before its parent, and the boolean results of delete are
     * ignored.
     */
    public void deleteFile(File file) {
        Log.i("TAG", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {//如果文件存在
            if (file.isFile()) {//判断是否为文件
                file.delete();//删除文件
            } else if (file.isDirectory()) {//否则如果它是一个目录
                File[] files = file.listFiles();//声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                    deleteFile(files[i]);//把每个文件用这个方法进行迭代
                }
            }
            // Reached for files too; after the first delete this one just returns false. For
            // directories it runs after the children because File.delete does not remove a
            // non-empty directory.
            file.delete();//删除文件夹
        } else {
            Log.e("TAG", "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Used for URLs containing "https"; on success the bitmap replaces the logo, and errors and
     * failures leave the image unchanged.
     */
    private void httpImages(String url, final ImageView imageView) {
        new HttpImage().GetImageInputStreams(url, new BaseCallBack() {
            @Override
            public void onSuccess(final Bitmap mBitmap) throws ParseException {
                imageView.setImageBitmap(mBitmap);
            }

            @Override
            public void onError(int code, String result) {
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }


    /**
     * Used for URLs that contain "http" but not "https"; same handling as httpImages.
     */
    private void httpImage(String url, final ImageView imageView) {
        new HttpImage().GetImageInputStream(url, new BaseCallBack() {
            @Override
            public void onSuccess(final Bitmap mBitmap) throws ParseException {
                imageView.setImageBitmap(mBitmap);
            }

            @Override
            public void onError(int code, String result) {
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
    }

    /***
     * @param context
     * @param imagName 图片名
     * @return
     */
    private int getDrawableId(Context context, String imagName) {
        int imageId;
        try {
            imageId = context.getResources().getIdentifier(imagName, "drawable", context.getPackageName());
            Log.e("getDrawableId", "imageId=" + imageId);
            return imageId;
        } catch (Exception e) {
            //出错的时候就返回0
            return 0;
        }
    }


    /**
     * 更新屏幕宽高（dp）
     */
    private void updateScreenSize(Activity context, int screenOrientation) {
        // Both sizes are read from AppUtils in pixels and passed through AppUtils.px2dp.
        int phoneHeight = AppUtils.px2dp(context, AppUtils.getPhoneHeightPixels(context));
        int phoneWidth = AppUtils.px2dp(context, AppUtils.getPhoneWidthPixels(context));
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        int rotationScreenOrientation;
        // BEHIND defers to whatever orientation the activity has requested.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            rotationScreenOrientation = context.getRequestedOrientation();
        } else {
            rotationScreenOrientation = screenOrientation;
        }
        // Portrait-family and USER orientations are forced to count as ROTATION_180 (value 2) so
        // the sizes refresh. For any other orientation the sizes update only if the display is
        // upright (0 or 180 degrees); otherwise the previous values stay.
        switch (rotationScreenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER:
                rotation = Surface.ROTATION_180;
                break;
            default:
                break;
        }
        // 仅在按 0 或 180 度处理时更新屏幕尺寸
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            mScreenWidthDp = phoneWidth;
            mScreenHeightDp = phoneHeight;
        }
    }

    /**
     * Cancelable, so back can dismiss it; the token listener hides it when a result arrives.
     */
    public void showLoadingDialog(String loadingNotice) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mWXSDKInstance.getContext());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(loadingNotice);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();

    }

    /**
     * 隐藏加载提示框
     */
    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Without READ_CONTACTS it may toast a rationale and then requests both permissions; with it
     * granted it opens the picker directly.
     */
    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.READ_CONTACTS)) {
                    Toast.makeText(activity, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }


                // The result arrives in onRequestPermissionsResult under REQUEST_READ_CONTACTS.
                ActivityCompat.requestPermissions(activity, PERMISSIONS_CONTACTS,
                        REQUEST_READ_CONTACTS);
            }

        } else {
            //注意！！！ACTION_PICK = "android.intent.action.PICK"
            //这里用到 ContactsContract.CommonDataKinds.Phone.CONTENT_URI（源码中的说明为：The content:// style URL for
            // phone numbers） 这样就不用判断是手机号码和座机了，两种都有了。
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);


            // The pick's result comes back through onActivityResult under REQUEST_PICK_CONTACT.
            activity.startActivityForResult(intent, REQUEST_PICK_CONTACT);


        }
    }

    /**
     * Equal to REQUEST_READ_CONTACTS (both 1). They are kept apart only because permission
     * results and activity results arrive in different callbacks.
     */
    private int REQUEST_PICK_CONTACT = 1;

    /**
     * Only REQUEST_READ_CONTACTS is handled; a grant opens the same picker as checkPermission's
     * granted branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    activity.startActivityForResult(intent, REQUEST_PICK_CONTACT);

                } else {
                    // permission denied
                    Toast.makeText(activity, "授权被拒绝！无法打开通讯录", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Saves the activity and callback for the permission and pick callbacks; a non-Activity
     * context does nothing and never calls back.
     */
    @JSMethod(uiThread = true)
    public void getPhone(JSONObject options, JSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            activity = (Activity) mWXSDKInstance.getContext();
            this.jsCallback = jsCallback;
            checkPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the first row of the picked URI and answers once with {"name","phone"}.
        if (requestCode == REQUEST_PICK_CONTACT) {

            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) { // 指向开头

                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    //电话号码
                    String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    cursor.close();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("phone", phone);
                    // invoke rather than invokeAndKeepAlive: each pick is answered once.
                    jsCallback.invoke(jsonObject);
                    return;
                }
                // A plain Throwable, not an Exception, so the catch below sends this message as is
                // instead of 未知错误.
                throw new Throwable("数据库游标不存在");
            } catch (Throwable tr) {
                // No row, or nothing picked (no data) or a failed read (an Exception, 未知错误): the
                // script is still answered.
                if (cursor != null) {
                    cursor.close();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("errorMsg", tr instanceof Exception ? "未知错误" : tr.getMessage());
                jsCallback.invoke(jsonObject);
            }
        }
    }


    /**
     * Nothing is released here; the helper, the dialog and the saved activity stay as they are.
     */
    @Override
    public void destroy() {

    }
}
