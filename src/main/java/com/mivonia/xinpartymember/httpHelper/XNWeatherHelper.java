/*
 * Fetches the current weather for a city name from a public weather service and returns it as an
 * XNWeatherModel. getData URL-encodes the city into a GET request queued under code 1.
 * noHttpListener then parses the reply and treats a body status of 1000 as success. Results go
 * through the nested HttpCallBackWeather interface, so the callback receives a typed model or
 * null. The callback is kept in a field and read when the reply arrives, so the last caller on an
 * instance receives the reply.
 */
package com.mivonia.xinpartymember.httpHelper;

import android.content.Context;

import com.google.gson.Gson;
import com.mivonia.xinpartymember.chat.DemoHelper;
import com.mivonia.xinpartymember.model2.XNWeatherModel;
import com.mivonia.xinpartymember.util.LogUtil;
import com.mivonia.xinpartymember.util.NoHttpCallBack;
import com.mivonia.xinpartymember.util.NoHttpListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.URLEncoder;

import org.json.JSONObject;

public class XNWeatherHelper {
    private static final String TAG = "XNWeatherHelper";

    private Context context;

    public void getData(Context context, String city, HttpCallBackWeather callback) {
        this.context = context;
        mCallback = callback;

        try {
            // The city is URL-encoded as UTF-8, so a Chinese name becomes percent escapes, e.g.
            // "北京" turns into "%E5%8C%97%E4%BA%AC". The checked encoding exception is caught
            // below, which shows a toast and skips the callback.
            String url = "http://wthrcdn.etouch.cn/weather_mini?city=" + URLEncoder.encode(city, "utf-8");
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Request code 1 pairs this request with the what check in the listener.
            NoHttpCallBack.getInstance().add(context, 1, request, noHttpListener, false, true);

        } catch (Exception e) {
            DemoHelper.getInstance().showToast("请求错误");
            e.printStackTrace();
        }
    }

    private HttpCallBackWeather mCallback = null;

    // <editor-fold defaultstate="collapsed" desc="接口请求响应方法">
    private NoHttpListener noHttpListener = new NoHttpListener() {
        @Override
        public void onSucceed(int what, Response response) {
            if (what == 1) {
                if (response.responseCode() == 200) {
                    try {
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(response.get().toString());
                        LogUtil.e(TAG, jsonObj.toString());

                        XNWeatherModel weatherModel = new Gson().fromJson(jsonObj.toString(), XNWeatherModel.class);
                        // This service signals success with status 1000 in the body. Any other
                        // status shows its desc with the code, e.g. "invalid city(1002)", and then
                        // passes null.
                        if (weatherModel.getStatus() == 1000) {
                            mCallback.result(weatherModel);
                        } else {
                            DemoHelper.getInstance().showToast(weatherModel.getDesc() + "(" + weatherModel.getStatus() + ")");
                            mCallback.result(null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that fails to parse, as JSON or into the model, gives a toast and
                        // null.
                        DemoHelper.getInstance().showToast("数据解析失败");
                        mCallback.result(null);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        // A missing "message" key makes get throw, so the catch shows only the
                        // HTTP code.
                        Object objMsg = jsonObject.get("message");
                        if (objMsg != null) {
                            String strMsg = objMsg.toString();
                            DemoHelper.getInstance().showToast(strMsg + "(" + response.responseCode() + ")");
                        } else {
                            DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                        }

                    } catch (Exception exe) {
                        DemoHelper.getInstance().showToast("请求失败:" + response.responseCode());
                    }

                    mCallback.result(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {
            if (what == 1) {
                DemoHelper.getInstance().showToast("请求失败");
                // A transport failure shows a generic toast and passes null.
                mCallback.result(null);
            }
        }
    };
    // </editor-fold>

    public interface HttpCallBackWeather {
        /**
         * Receives the parsed model on status 1000, and null on each error path the listener
         * handles.
         */
        void result(XNWeatherModel weatherModel);
    }
}
