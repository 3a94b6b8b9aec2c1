package com.torrevan.baselib;

import static host.GameHost.launch;
import static host.GameHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.caldanor.bridgesdk.MainHunterActivity;
import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.logic.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import stubserver.StubServer;

/**
 * Job 14: a throttled request (HTTP 429) shows the limiting tips, whose retry runs init again; a
 * host that can't be reached gives the callback its error bean.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLimitingTest {

    private static Dialog limitingTips() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.edf_limiting_msg) != null ? d : null;
    }

    @Test
    public void throttledInitShowsTheServersTextAndRetryInitsAgain() throws Exception {
        MainHunterActivity game = launch();
        StubServer server = StubServer.start();
        server.throttled.put("/login/user/init", 429);
        try {
            game.doBindUObj("GameObject");
            run(game, () -> limitingTips() != null, true);
        } finally {
            server.throttled.remove("/login/user/init");
        }
        Dialog tips = limitingTips();
        assertEquals("too many requests", ((TextView) tips.findViewById(R.id.edf_limiting_msg)).getText().toString());
        assertTrue(UnityPlayer.messages.isEmpty());

        tips.findViewById(R.id.edf_limiting_retry).performClick();
        run(game, () -> UnityPlayer.messages.contains("GameObject.OnMsg(OnInitSuccess;)"), true);
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains("GameObject.OnMsg(OnInitSuccess;)"));
    }

    @Test
    public void unreachableHostReachesOnFailureWithAnErrorBean() throws Exception {
        MainHunterActivity game = launch();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final Object[] answer = new Object[2];
        GsonCallback<ResultBean<String>> callback = new GsonCallback<ResultBean<String>>() {
            @Override
            public void onFinish(Object result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(Object result) {
                answer[1] = result;
            }
        };
        HttpManger.request(game, new Request.Builder().setUrl("http://127.0.0.1:" + closedPort + "/login/user/init?")
                .setContext(game).setParams("{}").setRequestType(Request.RequestType.POST).setCallback(callback)
                .builder(), callback);
        run(game, () -> answer[1] != null, false);
        assertNull(answer[0]);
        assertEquals(9009, ((ResultBean<?>) answer[1]).getCode());
    }
}
