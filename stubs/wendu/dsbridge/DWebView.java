/*
 * Stand-in: the JS-bridge WebView of DSBridge, which no registry serves. A plain WebView that keeps
 * the objects given to addJavascriptObject; callFromPage calls one of their public methods by name
 * with the page's argument, the way a bridge call from the loaded page reaches it. What the app
 * sends to the page's handlers (callHandler) is kept in sentToPage.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javascriptObjects = new HashMap<>();
    /** each handler call the page was sent: its name, then its arguments */
    public final List<Object[]> sentToPage = new ArrayList<>();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** namespace null or "" for the page's plain method names */
    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /** "method" or "namespace.method"; arg is the page's argument (a JSON string), unused by a method without one. */
    public Object callFromPage(String name, String arg) throws Exception {
        int dot = name.lastIndexOf('.');
        Object target = javascriptObjects.get(dot < 0 ? "" : name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        if (target != null) {
            // Any public method with a matching name is called, unlike DSBridge, which reaches
            // only methods marked @JavascriptInterface.
            for (Method method : target.getClass().getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length <= 1) {
                    try {
                        return method.getParameterTypes().length == 0 ? method.invoke(target) : method.invoke(target, arg);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Calls the loaded page's handler with args. */
    public void callHandler(String method, Object[] args) {
        // The call is only recorded and no page runs it, unlike DSBridge, which calls the page's
        // handler in the WebView.
        Object[] call = new Object[args.length + 1];
        call[0] = method;
        System.arraycopy(args, 0, call, 1, args.length);
        sentToPage.add(call);
    }
}
