package com.torrevan.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.io.google.gson.Gson;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

import stubserver.StubServer;

/** Requests as ApiClient sends them: HttpManger, RequestTask, HttpHelper, the stub gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpMangerTest {
    private static final String ECHO = "/base/echo";
    private static StubServer server;

    static class Echo {
        String name;
        int count;
        Integer code;
    }

    /** Records which of the two answers came, and with what. */
    static class Answer extends GsonCallback<ResultBean<Echo>> {
        Object finish;
        Object failure;

        @Override
        public void onFinish(Object result) {
            finish = result;
        }

        @Override
        public void onFailure(Object result) {
            failure = result;
        }
    }

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    private static Answer post(Activity activity, String url, Echo body) throws Exception {
        Answer answer = new Answer();
        Request request = new Request.Builder().setUrl(url).setContext(activity).setParams(new Gson().toJson(body))
                .setRequestType(Request.RequestType.POST).setCallback(answer).builder();
        HttpManger.request(activity, request, answer);
        long end = System.currentTimeMillis() + 15000;
        while (answer.finish == null && answer.failure == null && ShadowDialog.getLatestDialog() == null
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return answer;
    }

    private static Echo echo(String name, int count, Integer code) {
        Echo e = new Echo();
        e.name = name;
        e.count = count;
        e.code = code;
        return e;
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void replyWithCode200IsParsedIntoTheCallbacksType() throws Exception {
        Answer answer = post(activity(), server.baseUrl() + ECHO, echo("pay", 3, null));
        Echo data = ((ResultBean<Echo>) answer.finish).getData();
        assertEquals("pay", data.name);
        assertEquals(3, data.count);
        assertEquals("pay", server.callsTo(ECHO).get(server.callsTo(ECHO).size() - 1).json().getString("name"));
    }

    @Test
    public void replyWithAnotherCodeGoesToOnFailure() throws Exception {
        Answer answer = post(activity(), server.baseUrl() + ECHO, echo("x", 1, 5021));
        assertNull(answer.finish);
        assertEquals(5021, ((ResultBean<?>) answer.failure).getCode());
    }

    @Test
    public void throttledRequestShowsTheLimitingTipsInstead() throws Exception {
        Activity activity = activity();
        server.throttled.put(ECHO, 429);
        try {
            Answer answer = post(activity, server.baseUrl() + ECHO, echo("x", 1, null));
            ShadowLooper.idleMainLooper();
            Dialog tips = ShadowDialog.getLatestDialog();
            TextView text = tips.findViewById(GetResUtils.getId(activity, "edf_limiting_msg"));
            assertTrue(tips.isShowing());
            assertEquals("too many requests", text.getText().toString());
            assertNull(answer.finish);
            assertNull(answer.failure);
            final int[] heard = {0};
            CaptchaLimitingManager.getInstance().setCallHttpRequest(state -> heard[0] = state);
            tips.findViewById(GetResUtils.getId(activity, "edf_limiting_retry")).performClick();
            assertEquals(CaptchaLimitingManager.STATE_RETRY, heard[0]);
            assertFalse(tips.isShowing());
        } finally {
            server.throttled.remove(ECHO);
        }
    }

    @Test
    public void unreachableHostGivesAnErrorBean() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Answer answer = post(activity(), "http://127.0.0.1:" + closedPort + ECHO, echo("x", 1, null));
        ResultBean<?> error = (ResultBean<?>) answer.failure;
        assertEquals(9009, error.getCode());
        assertEquals(GetResUtils.getString(activity(), "api_request_failed"), error.getMsg());
    }
}
