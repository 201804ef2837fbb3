/*
 * Sends GET, form POST, JSON POST and PUT requests through xUtils from one shared instance, and
 * handles every reply the same way. Each request method builds RequestParams, logs the request and
 * passes a CommonCallback whose onSuccess parses the body as JSON with a numeric "code" and a
 * "data" field. Code 0 passes data to the NetResponseListener as success. Code 4 opens
 * LoginActivity without calling the listener, except that post skips this for one URL. Any other
 * code shows the "msg" field as a toast and passes the raw body as failure, while transport errors
 * toast and pass an empty string. init must set the static context before any reply arrives,
 * because every toast and login redirect reads it.
 */
package com.bradevik.oil.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradevik.oil.activity.LoginActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XNetUtils {
    /**
     * Created lazily in getInstance; volatile so double-checked locking never hands another thread
     * a partly built object.
     */
    private static volatile XNetUtils instance;
    /**
     * Static and shared by all requests; set only by init, and read by every toast and login
     * redirect in the callbacks, so it must be non-null before replies arrive.
     */
    static Context mContext;

    /**
     * Only stores the context; it does not create the instance, so init and getInstance are
     * separate calls and either may come first.
     */
    public static void init(Context context) {
        mContext = context;

    }

    /**
     * The unlocked null check skips synchronization once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static XNetUtils getInstance() {
        if (instance == null) {
            synchronized (XNetUtils.class) {
                if (instance == null) {
                    instance = new XNetUtils();
                }
            }
        }

        return instance;
    }

    /*get请求*/
    public void get(String url, Map<String, Object> map, NetResponseListener listener) {

        RequestParams params = new RequestParams(url);
        // tag only builds a log line, e.g. url "u" with {a=1} logs "u?a=1&", and a null or empty
        // map logs just "u?".
        String tag = url + "?";
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Entries go into the URL query string; values are Objects and are sent as their
                // string form.
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
                tag = tag + entry.getKey() + "=" + entry.getValue() + "&";
            }
        }
        L.d("---request", tag);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.d("---result", result);
                try {
                    // Both "code" and "data" are read before branching, so a body missing either
                    // key, or not JSON at all, jumps to the catch and reaches the listener as the
                    // raw body with false, with no toast.
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    // Code 4 starts LoginActivity and returns without calling the listener, so the
                    // caller gets no callback for this request.
                    if (4 == status) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else if (status == 0) {
                        // On code 0 the listener gets only the "data" field; getString turns a
                        // nested object or array into its JSON text.
                        listener.onSuccess(data, true);
                    } else {
                        // getString throws if "msg" is absent, which also sends this reply to the
                        // catch path below.
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        listener.onSuccess(result, false);
                    }


                } catch (JSONException e) {
                    L.d("---catch", "---e:" + e.toString());
                    listener.onSuccess(result, false);

                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.d("---netError", ex.toString());
                // Network or HTTP failure: after a toast, the listener gets an empty string and
                // false.
                ToastUtil.showToast(mContext, "请求服务器异常");
                ex.printStackTrace();
                listener.onSuccess("", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is only logged; the listener is never called for a cancelled
                // request.
                L.d("---onCancelled", "----cex:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /*post请求*/
    public void post(final String url, Map<String, Object> map, NetResponseListener
            listener) {
        RequestParams params = new RequestParams(url);
        // Both timeouts are 1000 * 60 = 60000 ms, one minute; get, postJson2, put and putJSON set
        // none and keep the RequestParams defaults.
        params.setConnectTimeout(1000 * 60);
        params.setReadTimeout(1000 * 60);
        String tag = url + "?";
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // With POST, addParameter sends the entries as form body parameters instead of in
                // the URL; tag still logs them in query form.
                params.addParameter(entry.getKey(), entry.getValue());
                tag = tag + entry.getKey() + "=" + entry.getValue() + "&";

            }
        }
        L.d("---request", tag);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.d("---result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    if (4 == status) {
                        // For Constants.URL_USER_INFO, a code 4 reply does nothing: no login
                        // screen and no listener call.
                        if (!url.equals(Constants.URL_USER_INFO)) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }

                    } else if (status == 0) {
                        listener.onSuccess(data, true);

                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        listener.onSuccess(result, false);
                    }
                } catch (JSONException e) {
                    L.d("---catch", "---e:" + e.toString());
                    listener.onSuccess(result, false);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.d("---netError", ex.toString());
                ToastUtil.showToast(mContext, "请求服务器异常");
                ex.printStackTrace();

                listener.onSuccess("", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                L.d("---onCancelled", "----cex:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /*post请求---以json数据提交服务器*/
    public void postJson(final String url, JSONObject jsonObject, NetResponseListener
            listener) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(1000 * 60);
        params.setReadTimeout(1000 * 60);
        // The JSONObject's text becomes the whole request body; a null jsonObject throws at
        // toString before anything is sent.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        L.d("--postJson-url", url);
        L.d("--postJson-json", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.d("--postJson-result", result);
                try {
                    // This local shadows the jsonObject parameter, so from here on the name refers
                    // to the reply.
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    if (4 == status) {

                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);

                    } else if (status == 0) {
                        listener.onSuccess(data, true);

                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        listener.onSuccess(result, false);
                    }


                } catch (JSONException e) {
                    L.d("--postJson-catch", "---e:" + e.toString());
                    listener.onSuccess(result, false);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.d("--postJson-netError", ex.toString());
                ToastUtil.showToast(mContext, "请求服务器异常");
                ex.printStackTrace();
                listener.onSuccess("", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                L.d("--postJson-onCancelled", "----cex:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /*post请求---以json数据提交服务器*/
    public void postJson2(final String url, Map<String, String> map, NetResponseListener
            listener) {
        RequestParams params = new RequestParams(url);
        // Only this method adds a "token" header, read from SPFileUtils at call time.
        params.addHeader("token", SPFileUtils.getToken());
        params.setAsJsonContent(true);
        // Gson turns the string map into a flat JSON object, e.g. {a=1} becomes {"a":"1"}; a null
        // map serializes as null.
        params.setBodyContent(new Gson().toJson(map));
        L.d("--url+json", url + "?json=" + new Gson().toJson(map));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.d("--postJson2-result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    if (4 == status) {

                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);

                    } else if (status == 0) {
                        // Reply handling is the same as in the other methods: code 0 gives data
                        // and true, code 4 opens login without a callback.
                        listener.onSuccess(data, true);

                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        listener.onSuccess(result, false);
                    }


                } catch (JSONException e) {
                    L.d("--postJson-catch", "---e:" + e.toString());
                    listener.onSuccess(result, false);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.d("--postJson-netError", ex.toString());
                ToastUtil.showToast(mContext, "请求服务器异常");
                ex.printStackTrace();
                listener.onSuccess("", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                L.d("--postJson-onCancelled", "----cex:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /*put请求*/
    public void put(final String url, Map<String, String> map, NetResponseListener listener) {

        RequestParams params = new RequestParams(url);
        String tag = url + "?";
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Same form-parameter handling as post, but sent with HttpMethod.PUT and without
                // explicit timeouts.
                params.addParameter(entry.getKey(), entry.getValue());
                tag = tag + entry.getKey() + "=" + entry.getValue() + "&";
            }
        }
        L.d("--put-request", tag);
        // The generic request call is used because PUT has no dedicated shortcut like get or post
        // here.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.d("--put-result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    if (4 == status) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);

                    } else if (status == 0) {
                        listener.onSuccess(data, true);
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        listener.onSuccess(result, false);
                    }

                } catch (JSONException e) {
                    L.d("--put-catch", "---e:" + e.toString());
                    listener.onSuccess(result, false);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.d("--put-netError", ex.toString());
                ToastUtil.showToast(mContext, "请求服务器异常");
                ex.printStackTrace();
                listener.onSuccess("", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                L.d("--put-onCancelled", "----cex:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /*putJSON请求*/
    public void putJSON(final String url, Map<String, String> map, NetResponseListener listener) {

        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        // The body is built from the map with Gson as in postJson2, but no token header is added.
        params.setBodyContent(new Gson().toJson(map));
        L.d("--postJson-url", url);
        L.d("--postJson-json", params.toString());
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.d("--putJSON-result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");
                    if (4 == status) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);

                    } else if (status == 0) {
                        listener.onSuccess(data, true);
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        listener.onSuccess(result, false);
                    }

                } catch (JSONException e) {
                    L.d("--putJSON-catch", "---e:" + e.toString());
                    listener.onSuccess(result, false);
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.d("--putJSON-netError", ex.toString());
                ToastUtil.showToast(mContext, "请求服务器异常");
                ex.printStackTrace();

                // As in every method, a transport error reaches the caller as an empty string with
                // false.
                listener.onSuccess("", false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                L.d("--putJSON-onCancelled", "----cex:" + cex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * One callback serves success and failure. isSuccuss is true only for code 0, where data is
     * the "data" field. For other codes or an unparseable body, data is the raw reply, and on
     * transport errors it is an empty string.
     */
    public interface NetResponseListener {
        public void onSuccess(String data, boolean isSuccuss);
    }
}
