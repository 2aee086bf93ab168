/*
 * Runs each job of AliLoginPushWXModule through the UniAppHostExample host and checks the lines it
 * prints: callback payloads, the latest toast, and a final page line naming the visible views of
 * any open login page. JUnit makes a new test instance, and so a new host, for each test, and
 * start must run before any call. Steps within a test build on each other: a tap needs a page
 * opened by an earlier show, and pick, allow, deny or cancel need an earlier getPhone.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** Each job through the module as the host joins it (UniAppHostExample). */
@RunWith(RobolectricTestRunner.class)
public class AliLoginPushWXModuleTest {

    /**
     * The %s is the sign-in key; the quick-login tests pass key, and an empty string drives the
     * failure path in loginWithoutKeyToastsAndReportsTheFailure.
     */
    private static final String DIALOG_LOGIN = "show {\"command\":\"login\",\"key\":\"%s\",\"userAgreement\":\"u\",\"privacyAgreement\":\"p\"}";
    /**
     * The first %s is imageurl, given as a drawable name, an empty string or an http URL; the
     * second is spliced in unquoted, so true or false becomes a JSON boolean for isPhoneGone.
     */
    private static final String FULL_LOGIN = "show {\"command\":\"loginActivity\",\"key\":\"k\",\"userAgreement\":\"u\",\"privacyAgreement\":\"p\","
            + "\"imageurl\":\"%s\",\"imageurlWx\":\"icon_wechat\",\"Logoheight\":120,\"Logowidth\":90,\"bottomimg\":\"icon_phone\","
            + "\"tvcolor\":\"\",\"isPhoneGone\":%s}";

    /**
     * Each test has its own host, so its printed lines and toast count start empty.
     */
    private final UniAppHostExample host = new UniAppHostExample();

    @Before
    public void start() {
        host.start();
    }

    /**
     * Takes the first printed line, strips the callback prefix and parses the rest, so it fails if
     * that line is anything other than a callback.
     */
    private static JSONObject callback(List<String> printed) {
        return JSON.parseObject(printed.get(0).substring("callback: ".length()));
    }

    /**
     * The ret field holds JSON as a string, so it is parsed a second time: a ret whose code is
     * 600000 yields the string 600000.
     */
    private static String code(List<String> printed) {
        return JSON.parseObject(callback(printed).getString("ret")).getString("code");
    }

    @Test
    public void aliasAnswersEachAliasAndRefusesAnEmptyOne() throws Exception {
        // The regex only requires each alias to appear somewhere in the response text; two
        // different aliases in a row must both succeed.
        assertTrue(host.call("show {\"command\":\"alias\",\"aliasId\":\"user_1\"}").get(0).matches("callback: \\{\"response\":\".*user_1.*\"}"));
        assertTrue(host.call("show {\"command\":\"alias\",\"aliasId\":\"user_2\"}").get(0).matches("callback: \\{\"response\":\".*user_2.*\"}"));
        // An empty alias must fail; only the presence of errorCode and errorMsg is checked, not
        // their text.
        JSONObject failed = callback(host.call("show {\"command\":\"alias\",\"aliasId\":\"\"}"));
        assertNotNull(failed.getString("errorCode"));
        assertNotNull(failed.getString("errorMsg"));
    }

    @Test
    public void dialogLoginGivesQuickLoginAndCustomViewsQuitThePage() throws Exception {
        List<String> opened = host.call(String.format(DIALOG_LOGIN, "key"));
        // The first dialog shown during the call is the progress dialog, and its message is
        // checked here.
        assertEquals("检测本机号码...", shadowOf((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).getMessage());
        // Opening reports 600001 first, and the second line lists the page's visible views in the
        // order pageViews collects them from the layout.
        assertEquals("600001", code(opened));
        assertEquals("page: btn_close tv_regist phone switch_acc_tv ivWechat login", opened.get(1));
        // Tapping the view tagged login sends quickLogin with 600000 and closes the page within
        // the same call.
        List<String> login = host.call("tap login");
        assertEquals("quickLogin", callback(login).getString("type"));
        assertEquals("600000", code(login));
        assertEquals("page: closed", login.get(1));

        // The page is reopened because the previous tap closed it; switch_acc_tv then gives only
        // an accountLogin callback and closes it.
        host.call(String.format(DIALOG_LOGIN, "key"));
        assertEquals(Arrays.asList("callback: {\"type\":\"accountLogin\"}", "page: closed"), host.call("tap switch_acc_tv"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dialogLoginSizesItsPageInDpAlsoOnAndroid8() throws Exception {
        // SDK_INT is forced to 26 only around the call that builds the page and restored in
        // finally, so a throwing call cannot leak the value into other tests; the sizes are set
        // during the call, so the checks below still see the Android 8 path.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            host.call(String.format(DIALOG_LOGIN, "key"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Robolectric's 320 × 470 dp screen at density 3: the dialog is 256 dp wide, unit is 78 dp.
        assertEquals(256 * 3, host.page().getWindow().getAttributes().width);
        // At density 3, the 256 dp dialog less 30 gives 678 px of button width, and the 78 dp unit
        // less 40 gives a 114 px top margin.
        ViewGroup.MarginLayoutParams button = (ViewGroup.MarginLayoutParams) host.pageViews().get("login").getLayoutParams();
        assertEquals((256 - 30) * 3, button.width);
        assertEquals((78 - 40) * 3, button.topMargin);
    }

    @Test
    public void loginWithoutKeyToastsAndReportsTheFailure() throws Exception {
        // With an empty key the module still answers with a quickLogin callback, but its code must
        // not be the success code 600000.
        List<String> printed = host.call(String.format(DIALOG_LOGIN, ""));
        assertEquals("quickLogin", callback(printed).getString("type"));
        assertFalse(code(printed).equals("600000"));
        // The two lines after the callback are the toast and then the page line, since call prints
        // the toast before the page state.
        assertEquals(Arrays.asList("toast: 当前网络不支持，请检测蜂窝网络后重试", "page: closed"), printed.subList(1, 3));
    }

    @Test
    public void closeQuitsTheLoginPageAndDoesNothingBeforeOne() throws Exception {
        // Close with no page open prints nothing but the page line, and close on an open page
        // shuts it without any callback.
        assertEquals(Arrays.asList("page: closed"), host.call("close {}"));
        host.call(String.format(DIALOG_LOGIN, "key"));
        assertEquals(Arrays.asList("page: closed"), host.call("close {}"));
    }

    @Test
    public void fullPageLoginGivesTaobaoVerifyResultAndBackOnlyNotifies() throws Exception {
        // A drawable name as imageurl sets the logo within the call; the page line lists the
        // full-page views in layout order.
        assertEquals("page: btn_back image_logo im_tblogin tvWXLog tvCodeLog login", host.call(String.format(FULL_LOGIN, "mytel_app_launcher", false)).get(1));
        ImageView logo = (ImageView) host.pageViews().get("image_logo");
        assertNotNull(logo.getDrawable());
        // The logo width equals the Logowidth value of 90 under the default screen qualifiers.
        assertEquals(90, logo.getLayoutParams().width);
        // tvcolor is empty in FULL_LOGIN, and the code-login text is expected in 0xff666666.
        assertEquals(0xff666666, ((TextView) host.pageViews().get("tvCodeLog")).getCurrentTextColor());
        // Back only sends a Close callback; the page stays open, so the Taobao tap below still
        // finds im_tblogin.
        assertEquals("callback: {\"type\":\"Close\"}", host.call("tap btn_back").get(0));
        assertNotNull(host.page());

        // Taobao sign-in reports TBLogin with 600000 and closes the page.
        List<String> taobao = host.call("tap im_tblogin");
        assertEquals("TBLogin", callback(taobao).getString("type"));
        assertEquals("600000", code(taobao));
        assertEquals("page: closed", taobao.get(1));
    }

    @Test
    public void fullPageWechatVerifiesAndPhoneChangeCanBeHidden() throws Exception {
        host.call(String.format(FULL_LOGIN, "", false));
        // The code-login tap sends phoneCodeLogin and leaves the page open, so the next tap still
        // finds tvWXLog.
        assertEquals("callback: {\"type\":\"phoneCodeLogin\"}", host.call("tap tvCodeLog").get(0));
        List<String> wechat = host.call("tap tvWXLog");
        assertEquals("wechatLogin", callback(wechat).getString("type"));
        assertEquals("600000", code(wechat));

        // With isPhoneGone true the code-login view is not visible, and pageViews skips views that
        // are not VISIBLE, so its key is absent.
        host.call(String.format(FULL_LOGIN, "", true));
        assertFalse(host.pageViews().containsKey("tvCodeLog"));
    }

    @Test
    public void fullPageLogoLoadsOverHttp() throws Exception {
        // The PNG is read by a path relative to the working directory, so the test must run from
        // the module root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/mytel_app_launcher.png"));
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            // The exact length is declared before the body is written; only /logo.png has a
            // handler, so other paths get the server's 404.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The logo download runs on an HttpImage thread, and call's settle joins it, so the
            // drawable is set when call returns.
            host.call(String.format(FULL_LOGIN, base + "/logo.png", false));
            ImageView logo = (ImageView) host.pageViews().get("image_logo");
            assertEquals(48, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

            // A missing file yields a non-200 status, which HttpImage reports through onError,
            // leaving the logo without a drawable.
            host.call(String.format(FULL_LOGIN, base + "/missing.png", false));
            assertNull(((ImageView) host.pageViews().get("image_logo")).getDrawable());
        } finally {
            // stop(0) closes the server at once, also when an assertion above has failed.
            server.stop(0);
        }
    }

    @Test
    public void getPhoneAsksForContactsThenPicksOne() throws Exception {
        host.call("getPhone {}");
        // Both permissions are asked for in one request, contacts first.
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        // allow grants the request, after which the next activity started for result must be a
        // pick on phone numbers.
        host.call("allow");
        Intent picker = shadowOf(host.activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Phone.CONTENT_URI, picker.getData());
        // pick inserts the contact into the stub provider and returns its row; the callback
        // carries the name and number read back from that row.
        assertEquals("callback: {\"name\":\"张三\",\"phone\":\"13800000000\"}", host.call("pick 张三 13800000000").get(0));

        // No allow is sent this time: the grant from the first round still holds, so getPhone
        // opens the picker directly.
        host.call("getPhone {}");
        assertEquals("callback: {\"name\":\"李四\",\"phone\":\"13900000000\"}", host.call("pick 李四 13900000000").get(0));
        host.call("getPhone {}");
        // Cancelling the picker yields an errorMsg callback; only its prefix is checked.
        assertTrue(host.call("cancel").get(0).startsWith("callback: {\"errorMsg\":"));
    }

    @Test
    public void getPhoneDeniedToastsAndOpensNoPicker() throws Exception {
        host.call("getPhone {}");
        // Denial shows this toast and opens no picker, so the pick that follows finds none.
        assertEquals(Arrays.asList("toast: 授权被拒绝！无法打开通讯录", "page: closed"), host.call("deny"));
        assertEquals(Arrays.asList("no picker open", "page: closed"), host.call("pick 张三 13800000000"));
    }

    @Test
    public void clearWebViewCacheDeletesNestedFolders() throws Exception {
        // A file two folders down checks that clearing removes the webview folder with its
        // contents, not only empty folders.
        File nested = new File(host.activity.getCacheDir(), "webview/cache");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "page.html").toPath(), new byte[]{1});
        // Called on the module directly rather than through call, so nothing is printed.
        host.module.clearWebViewCache(host.activity);
        assertFalse(new File(host.activity.getCacheDir(), "webview").exists());
    }
}
