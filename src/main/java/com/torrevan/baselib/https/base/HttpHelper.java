/*
 * Runs one blocking HTTP call for a Request and returns the response body as a String, or a small
 * JSON object with "code" and "msg" keys when the call fails, or null. Both post and get open the
 * connection through openConnection, which sets the method, timeouts and headers, and then read
 * the body with readBytes. post sends the params through SE.DO_ENCRYPT and passes a 200 body
 * through SE.DO_DECRYPT, while get returns bodies unchanged. Every method is static and no state
 * is shared between calls.
 */
package com.torrevan.baselib.https.base;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.core.HttpException;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

    /**
     * Returns the 200 body after SE.DO_DECRYPT, a code/msg JSON for a throttled status, another
     * status or a timeout, and null for any other exception.
     */
    public static String post(Request request){
        HttpURLConnection connection = null;
        OutputStream outputStr = null;
        InputStream inputStream = null;
        try {
            // The params are logged as given, before SE.DO_ENCRYPT turns them into the bytes that
            // are sent.
            LogUtils.d("URL == " + request.getUrl() +" Body====" +request.getParams());
            connection = openConnection(request);
            // Must precede getOutputStream, which throws ProtocolException while doOutput is
            // false.
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            outputStr = connection.getOutputStream();
            outputStr.write(SE.DO_ENCRYPT(request.getParams()));
            outputStr.flush();
            outputStr.close();
            // The body has to be written first, because getResponseCode sends the request and
            // reads the reply.
            int status = connection.getResponseCode();
            // The server's "message" field is renamed to "msg", e.g.
            // {"code":1001,"message":"busy"} becomes {"code":1001,"msg":"busy"}; a missing field
            // gives 0 or "" through optInt and optString, and a body that is not JSON ends in the
            // generic catch below.
            if(status == ErrorCode.LIMITING_ERROR){
                // the error body of a throttled request is not encrypted
                inputStream = connection.getErrorStream();
                byte b[] = readBytes(inputStream);
                String text = new String(b);
                inputStream.close();
                JSONObject jsonObject = new JSONObject(text);
                return buildErrorJson(jsonObject.optInt("code"),jsonObject.optString("message"));
            }else if(status == HttpURLConnection.HTTP_OK){
                inputStream = connection.getInputStream();
                byte b[] = readBytes(inputStream);
                String text = SE.DO_DECRYPT(b);
                inputStream.close();
                LogUtils.i("EDF_SDK", "POST HttpResult："+text);
                return text;
            }else{
                // For example, a 404 becomes {"code":API_SYSTEM_ERROR,"msg":"http status 404"}.
                return buildErrorJson(ErrorCode.API_SYSTEM_ERROR,"http status "+ status);
            }
        }catch (SocketTimeoutException tot){
            return buildErrorJson(ErrorCode.HTTP_TIME_OUT_ERROR,"http status time out");
        } catch (ProtocolException prot){
            prot.printStackTrace();
        } catch (MalformedURLException malu){
            malu.printStackTrace();
        } catch (IOException ioe){
            ioe.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (Exception ee){
            ee.printStackTrace();
        } finally {
            // Covers exits where the try block threw before reaching its own close calls.
            try {
                if (inputStream != null)
                    inputStream.close();

                if(outputStr != null)
                    outputStr.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Unlike post, neither the request nor the reply goes through SE, and the throttled body is
     * returned as the server sent it.
     */
    public static String get(Request request){
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = openConnection(request);
            int status = connection.getResponseCode();
            LogUtils.i("EDF_SDK", "GET status：" + status);
            if(status == HttpURLConnection.HTTP_OK){
                inputStream = connection.getInputStream();
                String text =new String(readBytes(inputStream));
                inputStream.close();
                LogUtils.i("EDF_SDK", "GET HttpResult："+text);
                return text;
            } else if(status == ErrorCode.LIMITING_ERROR){
                inputStream = connection.getErrorStream();
                String text = new String(readBytes(inputStream));
                inputStream.close();
                return text;
            } else {
                return buildErrorJson(ErrorCode.API_SYSTEM_ERROR,"http status "+ status);
            }
        } catch (SocketTimeoutException tot){
            // A timeout on this URL yields null, the same result as other failures, and not the
            // time-out JSON.
            if(request.getUrl().contains("login/user/online")){
                tot.printStackTrace();
                return null;
            } else {
                return buildErrorJson(ErrorCode.HTTP_TIME_OUT_ERROR, "http status time out");
            }
        } catch (ProtocolException prot){
            prot.printStackTrace();
        } catch (MalformedURLException malu){
            malu.printStackTrace();
        } catch (IOException ioe){
            ioe.printStackTrace();
        } catch (Exception ee){
            ee.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
        return null;
    }

    /**
     * No network traffic happens here; the connection is made later by getOutputStream or
     * getResponseCode.
     */
    public static HttpURLConnection openConnection(Request request) throws IOException {
        URL url = new URL(request.getUrl());

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // The method is the constant name of getRequestType(), such as GET or POST.
        connection.setRequestMethod(request.getRequestType().name());
        // addHeaders makes the same check, so this test only skips the call.
        if (request.getHeaders() != null && request.getHeaders().size() != 0) {
            addHeaders(connection,request.getHeaders());
        }
        return connection;
    }

    private static void addHeaders(HttpURLConnection connection, Map<String,String> header) {
        if (header == null || header.size() == 0) {
            return;
        }
        Set<Map.Entry<String, String>> set = header.entrySet();
        for (Map.Entry<String, String> entry : set) {
            // addRequestProperty appends, so a caller's Content-Type header ends up next to the
            // one post adds later, not replaced by it.
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reads to end of stream in 100-byte chunks, e.g. 250 bytes arrive as reads of 100, 100 and
     * 50, then -1 ends the loop; returns null if a read throws.
     */
    public static final byte[] readBytes(InputStream inputStream) {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        try {
            int buf_size = 100;
            byte[] tmp = new byte[buf_size];
            int len;
            while ((len = inputStream.read(tmp, 0, buf_size)) > 0) {
                bops.write(tmp, 0, len);
            }
            byte[] rst = bops.toByteArray();
            return rst;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bops.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The message always goes under the key "msg", so callers read error results the same way
     * whichever branch built them.
     */
    private static String buildErrorJson(int code,String msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",code);
            jsonObject.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
