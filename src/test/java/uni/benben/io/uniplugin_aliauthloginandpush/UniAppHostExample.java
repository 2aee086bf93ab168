/*
 * Plays the uni-app host's part around AliLoginPushWXModule inside Robolectric: start builds a
 * resumed Activity, registers the stub contacts provider and gives the module a WXSDKInstance, and
 * call then runs one command line at a time. A line either acts on the page or a pending request
 * (tap, allow, deny, pick, cancel) or invokes a @JSMethod by name with a JSON argument. After each
 * line, call settles the main looper and download threads, then prints any new toast and the page
 * state, so every call ends with a page line. AliLoginPushWXModuleTest drives call directly, while
 * run replays a calls file.
 */
package uni.benben.io.uniplugin_aliauthloginandpush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.android.providers.contacts.ContactsProvider;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: does the uni-app host's part for AliLoginPushWXModule under Robolectric, on the calls
 * file named by -Dcalls=… (see README.md):
 * {@code mvn -B -ntp test -Dtest=UniAppHostExample -Dcalls=example/login.txt}
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHostExample {

    /**
     * Grows across calls; call returns a copy of just the slice it added.
     */
    final List<String> printed = new ArrayList<>();
    Activity activity;
    AliLoginPushWXModule module;
    /**
     * ShadowToast counts every toast ever shown, so comparing with this prints at most one toast
     * line per call, with the latest text only.
     */
    private int toastsSeen;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered under the contacts authority so the row URIs that pick hands to the module
        // resolve to the stub.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        module = new AliLoginPushWXModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @Test
    public void run() throws Exception {
        // The calls file comes from the calls system property; blank lines are skipped and the
        // others trimmed.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.isBlank()) {
                call(line.trim());
            }
        }
    }

    /** Runs one line of a calls file and returns what it printed after echoing the line. */
    List<String> call(String line) throws Exception {
        // The echo goes in before from is taken, so the returned lines exclude it.
        print("> " + line);
        int from = printed.size();
        // A limit of 3 keeps everything after the second space in the last word: pick 张三
        // 13800000000 gives three words; a JS call takes its JSON from the whole line instead, so
        // spaces inside it survive.
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "tap":
                // Only visible views of the open page can be tapped; a missing name prints no view
                // and the call still settles and prints as usual.
                View view = pageViews().get(words[1]);
                if (view == null) {
                    print("no view: " + words[1]);
                } else {
                    view.performClick();
                }
                break;
            case "allow":
            case "deny":
                answerPermission(words[0].equals("allow"));
                break;
            case "pick":
                pick(words[1], words[2]);
                break;
            case "cancel":
                cancelPicker();
                break;
            default:
                // Any other first word is taken as a JS method name, and the rest of the line,
                // trimmed, is its JSON argument.
                callJsMethod(words[0], line.substring(words[0].length()).trim());
        }
        // Settling comes before the toast and page checks so posted work and image downloads have
        // finished.
        settle();
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Closed when no showing dialog holds a view tagged login, else the view names in layout
        // order.
        print("page: " + (page() == null ? "closed" : String.join(" ", pageViews().keySet())));
        return new ArrayList<>(printed.subList(from, printed.size()));
    }

    private void callJsMethod(String name, String json) throws Exception {
        // An empty argument becomes an empty JSONObject instead of going to the parser.
        JSONObject options = json.isEmpty() ? new JSONObject() : JSON.parseObject(json);
        JSCallback callback = new JSCallback() {
            // Once invoke has run, the callback prints nothing more; invokeAndKeepAlive can print
            // any number of times before that.
            private boolean spent;

            @Override
            public void invoke(Object data) {
                invokeAndKeepAlive(data);
                spent = true;
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                if (!spent) {
                    // MapSortField sorts map keys, so the printed JSON has a stable order, such as
                    // name before phone.
                    print("callback: " + JSON.toJSONString(data, SerializerFeature.MapSortField));
                }
            }
        };
        // getMethods sees public methods only; the first one with this name and @JSMethod is
        // invoked with the options and the callback, so it must take exactly those two arguments.
        for (Method method : AliLoginPushWXModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JSMethod.class)) {
                method.invoke(module, options, callback);
                return;
            }
        }
        print("no JS method: " + name);
    }

    private void answerPermission(boolean allow) {
        // Answers the most recent permission request, with the same result for every permission in
        // it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            print("no permission request");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // On allow the permissions are also granted to the application, so later permission
            // checks pass without a new request.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The module receives the request code it used itself, as a host activity would forward
        // it.
        module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void pick(String name, String phone) {
        // Peeks first so that an activity that is not a pick stays queued; only a pick is then
        // taken off by getNextStartedActivityForResult.
        ShadowActivity.IntentForResult picker = shadowOf(activity).peekNextStartedActivityForResult();
        if (picker == null || !Intent.ACTION_PICK.equals(picker.intent.getAction())) {
            print("no picker open");
            return;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        ContentValues contact = new ContentValues();
        contact.put(Phone.DISPLAY_NAME, name);
        contact.put(Phone.NUMBER, phone);
        // The stub returns Phone.CONTENT_URI with the new row's number appended, and that URI is
        // handed to the module as the picked contact.
        Uri row = activity.getContentResolver().insert(Phone.CONTENT_URI, contact);
        module.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(row));
    }

    private void cancelPicker() {
        // Unlike pick, this takes whatever activity was started next, without checking that it is
        // a picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        if (picker == null) {
            print("no picker open");
        } else {
            // A cancelled result carries no data Intent.
            module.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    /** Lets the main looper and any HttpImage download finish. */
    private void settle() throws InterruptedException {
        // The first idle runs the work that may start downloads; each HttpImage thread is joined
        // for up to 10 s, then the second idle runs the callbacks those threads posted.
        shadowOf(Looper.getMainLooper()).idle();
        // getAllStackTraces is a snapshot, so only downloads already started are waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpImage")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open login page: the shown dialog holding the sign-in stand-in's login button. */
    Dialog page() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts as the page only while it is showing and holds a view tagged login.
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag("login") != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The shown views of the open login page by name: their tag, or else their id's name. */
    Map<String, View> pageViews() {
        Map<String, View> views = new LinkedHashMap<>();
        Dialog page = page();
        if (page != null) {
            // Collection starts at the content view, so window decor is left out, and collect
            // skips the content view's own id.
            collect(page.findViewById(android.R.id.content), views);
        }
        return views;
    }

    private void collect(View view, Map<String, View> views) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A String tag takes precedence over the id; a later view with the same name replaces the
        // earlier value but keeps its place in the LinkedHashMap's order.
        if (view.getTag() instanceof String) {
            views.put((String) view.getTag(), view);
        } else if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            views.put(activity.getResources().getResourceEntryName(view.getId()), view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * Each line is kept for call's return value and also written to standard output for run.
     */
    private void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
