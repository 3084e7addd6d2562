/*
 * Static helpers for two blocking network calls. fetchVersion downloads an XML version descriptor
 * with HttpURLConnection and parses it with VersionXmlHandler through SAX. sendFeedback posts a
 * JSON feedback record with the Apache HttpClient. Before posting, applyProxy asks isWapNetwork
 * whether the active network's extra info contains "wap", and if so routes the client through a
 * fixed proxy on port 80. Failures are printed as stack traces and show up in the return value:
 * null for the version, false for feedback.
 */
package com.pridelin.emoticons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.pridelin.emoticons.model.Version;
import com.pridelin.emoticons.update.VersionXmlHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {

    /**
     * Not final, so other code can change where requests go at runtime.
     */
    public static String FEEDBACK_URL = "http://feedback.app.example/index.php/index/index";
    public static String SETUP_URL = "https://setup.app.example/emoticon.xml";

    /**
     * 向服务器请求最新版本信息
     */
    public static Version fetchVersion(Context context, String url) {
        // 初始化，开始解析XML
        VersionXmlHandler handler = new VersionXmlHandler();
        HttpURLConnection conn = null;

        try {
            URL aim = new URL(url);
            conn = (HttpURLConnection) aim.openConnection();
            // Five seconds each for connecting and reading; a timeout throws and ends in the null
            // return below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            SAXParserFactory factory = SAXParserFactory.newInstance();
            // VersionXmlHandler matches localName, which SAX fills only with namespaces on.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            // getInputStream sends the request; the parser pushes SAX events into handler.
            parser.parse(conn.getInputStream(), handler);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, network or parsing, returns null, and the finally block still
            // disconnects.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only when parsing finished without an exception.
        return handler.getVersion();
    }

    public static void applyProxy(Context context, HttpClient httpClient) {
        if (isWapNetwork(context)) {
            String proxy = "10.0.0.172";
            if (proxy != null && proxy.trim().length() > 0) {
                HttpHost host = new HttpHost(proxy, 80);
                // The proxy becomes the default route for every request made with this client.
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, host);
            }
        }
    }

    public static boolean isWapNetwork(Context context) {
        boolean result = false;

        // 获得网络管理器
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, or one that is not available, the result stays false.
        if (info != null && info.isAvailable()) {
            // 获得网络附加信息
            String typeName = info.getExtraInfo();
            // The match ignores case, so an extra info of "WAP" or "xwap" both yield true.
            if (typeName != null && typeName.toLowerCase().contains("wap")) {
                result = true;
            }
        }
        return result;
    }

    public static boolean sendFeedback(Context context, String text) {
        HttpParams httpParams = new BasicHttpParams();
        // Six seconds each for the connection and for socket reads.
        HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
        HttpConnectionParams.setSoTimeout(httpParams, 6000);
        HttpClient client = new DefaultHttpClient(httpParams);
        applyProxy(context, client);

        HttpPost httpPost = new HttpPost(FEEDBACK_URL);

        boolean success = false;
        try {
            JSONObject objIn = new JSONObject();
            // Body sent: {"datas":{"id":"6","intro":text,"model":device model,"system":release}}.
            objIn.put("id", "6");
            objIn.put("intro", text);
            objIn.put("model", Build.MODEL);
            objIn.put("system", Build.VERSION.RELEASE);

            JSONObject objOut = new JSONObject();
            objOut.put("datas", objIn);

            // Encoded as UTF-8 so non-ASCII feedback text is sent intact.
            StringEntity postEntity = new StringEntity(objOut.toString(), "UTF-8");
            httpPost.setEntity(postEntity);
            HttpResponse httpResponse = client.execute(httpPost);

            // Any status other than 200 leaves success false without reading the body.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String s = reader.readLine();
                while (s != null) {
                    builder.append(s);
                    s = reader.readLine();
                }
                reader.close();

                // readLine drops line breaks, so a body of "1" followed by a newline still counts
                // as success; anything else is false.
                if ("1".equals(builder.toString())) {
                    success = true;
                } else {
                    success = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection manager is shut down on every path, including after exceptions.
            client.getConnectionManager().shutdown();
        }
        return success;
    }
}
