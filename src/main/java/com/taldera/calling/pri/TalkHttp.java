/*
 * Client for the call server's HTTP API: it checks whether a phone number or a door address can
 * take calls, fetches a channel token, records that a call was received, starts push
 * notifications, and reports push results. Each public method delegates to a private one that
 * builds a parameter map or query string, sends it through the shared OkHttpUtil instance, and
 * parses the JSON reply in the request callback. A reply counts as success only when its "error"
 * field is the string "200". Other outcomes reach a non-null callback as onFail with a zero or
 * negative code. No state is kept between calls.
 */
package com.taldera.calling.pri;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.taldera.calling.CallBack;
import com.taldera.calling.OkHttpUtil;
import com.taldera.calling.TalkHelper;
import com.taldera.m.viper.Tk.TkNetSocketOpt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkHttp {
    private static String TAG = "cloud_talk";

    public void checkPhoneExist(String phone, CallBack<ArrayList<String>> callBack) {
        checkCloudTalkPhoneExist(phone, callBack);
    }

    /**
     * 目标手机是否支持云对讲
     */
    private void checkCloudTalkPhoneExist(String phone, final CallBack<ArrayList<String>> callBack) {
        // Failure codes here: -1 for an empty or null phone before any request, -2 when the
        // server's error is not "200", -3 when the reply is not JSON or lacks error, -4 for a
        // network error.
        if (TextUtils.isEmpty(phone)) {
            if (callBack != null) {
                callBack.onFail(-1,"");
            }
            return;
        }
        // The mobile number is the only parameter; each object in the reply's data array
        // contributes its uid to the list passed to onSuccess.
        String url = "http://talk-server.example:91/api/OpenCloudTalk/CheckMobileCode";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", phone);
        OkHttpUtil.getHttpInstance().get(url, params, new OkHttpUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk check support response:" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String error = jo.getString("error");
                    if ("200".equals(error)) {
                        ArrayList<String> documentIds = new ArrayList<>();
                        // A bad or missing data array is only logged, so success still fires with
                        // whatever uids were read; e.g. three entries where the third lacks uid
                        // yield a two-item list, and a missing data key yields an empty list.
                        try {
                            JSONArray datas = jo.getJSONArray("data");
                            if (datas.length() > 0) {
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject join = datas.getJSONObject(i);
                                    String documentId = join.getString("uid");
                                    documentIds.add(documentId);
                                }
                            }
                        } catch (Exception e) {
                            TkNetSocketOpt.ViperLogI(TAG, "json parse data error");
                        }
                        if (callBack != null) {
                            callBack.onSuccess(documentIds);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFail(-2,"");
                        }
                    }
                } catch (Exception e) {
                    TkNetSocketOpt.ViperLogI(TAG, "json parse error:" + e.toString());
                    if (callBack != null) {
                        callBack.onFail(-3,"");
                    }
                }
            }

            @Override
            public void onError(String error) {
                TkNetSocketOpt.ViperLogI(TAG, "check net error:" + error);
                if (callBack != null) {
                    callBack.onFail(-4,"");
                }
            }
        });
    }

    public void checkAddrExist(String area, String addr, CallBack<ArrayList<String>> callBack) {
        checkCloudTalkAddrExist(area, addr, callBack);
    }

    private void checkCloudTalkAddrExist(String area_id, String door_code, final CallBack<ArrayList<String>> callBack) {
        if (TextUtils.isEmpty(area_id)) {
            if (callBack != null) {
                callBack.onFail(-1,"");
            }
            return;
        }
        // Codes longer than ten characters keep only characters 1 to 10: "A0123456789B" (12 chars)
        // becomes "0123456789", and an 11-character code loses just its first character.
        if (door_code.length() > 10) {
            door_code = door_code.substring(1, 11);
        }
        // Checked after trimming; codes of ten or fewer characters pass unchanged. Failure codes
        // match the phone check: -1 empty input, -2 non-200, -3 bad JSON, -4 network.
        if (TextUtils.isEmpty(door_code)) {
            if (callBack != null) {
                callBack.onFail(-1,"");
            }
            return;
        }
        String url = "http://talk-server.example:91/api/OpenCloudTalk/CheckHouseCode";
        TkNetSocketOpt.ViperLogI(TAG, "check send urlhttp://talk-server.example:91/api/OpenCloudTalk/CheckHouseCode?area_id=" + area_id + "&door_code=" + door_code);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("area_id", area_id);
        params.put("door_code", door_code);
        // Unlike the phone check, this request passes an explicit 3L argument to the HTTP helper.
        OkHttpUtil.getHttpInstance().get(url, params, 3L, new OkHttpUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk check support response:" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String error = jo.getString("error");
                    if ("200".equals(error)) {
                        ArrayList<String> documentIds = new ArrayList<>();
                        try {
                            JSONArray datas = jo.getJSONArray("data");
                            if (datas.length() > 0) {
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject join = datas.getJSONObject(i);
                                    String documentId = join.getString("uid");
                                    documentIds.add(documentId);
                                }
                            }
                            // The room id goes in front with a "roomId:" prefix, so room_id "88"
                            // with uids u1, u2 gives ["roomId:88", "u1", "u2"]; if data is
                            // missing, the earlier throw skips this step and the list stays empty.
                            String room_id = jo.getString("room_id");
                            if (!TextUtils.isEmpty(room_id)) {
                                documentIds.add(0, "roomId:" + room_id);
                            }
                        } catch (Exception e) {
                            TkNetSocketOpt.ViperLogI(TAG, "json parse data error");
                        }
                        if (callBack != null) {
                            callBack.onSuccess(documentIds);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFail(-2,"");
                        }
                    }
                } catch (Exception e) {
                    TkNetSocketOpt.ViperLogI(TAG, "json parse error:" + e.toString());
                    if (callBack != null) {
                        callBack.onFail(-3,"");
                    }
                }
            }

            @Override
            public void onError(String error) {
                TkNetSocketOpt.ViperLogI(TAG, "check net error:" + error);
                if (callBack != null) {
                    callBack.onFail(-4,"");
                }
            }
        });
    }

    // 获取声网TOKEN
    public void getChannelToken(String channel, CallBack<JSONObject> body) {
        getToken(channel, body);
    }

    /**
     * Passes the reply's data object on success; fails with -1 for a non-200 error, -2 when the
     * reply or its data object cannot be parsed, and -3 for a network error.
     */
    private void getToken(String channel, final CallBack<JSONObject> body) {
        String url = "http://talk-server.example:91/api/OpenCloudTalk/GetAccessToken";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("_channelName", channel);
        OkHttpUtil.getHttpInstance().get(url, params, new OkHttpUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if ("200".equals(jsonObj.getString("error"))) {
                        JSONObject data = jsonObj.getJSONObject("data");
                        if (body != null) {
                            body.onSuccess(data);
                        }
                    } else {
                        if (body != null) {
                            body.onFail(-1, "服务端错误");
                        }
                    }
                } catch (Exception e) {
                    if (body != null) {
                        body.onFail(-2, "JSON解析错误");
                    }
                }
            }
            @Override
            public void onError(String error) {
                if (body != null) {
                    body.onFail(-3, "网络请求错误");
                }
            }
        });
    }

    public void sendAccept(String area, String addr, String uid, CallBack<String> callBack) {
        // Arguments map by position onto room_id, msg_id and mobile of updateAccept.
        updateAccept(area, addr, uid, callBack);
    }

    /**
     * 修改推送状态
     */
    private void updateAccept(String room_id, String msg_id, String mobile, final CallBack<String> body) {
        TkNetSocketOpt.ViperLogI(TAG, "cloud talk update accept!");
        TkNetSocketOpt.ViperLogI(TAG, "send url" + "http://talk-server.example:91/api/Acount/ReceivedCall");
        // Parameters travel in the query string, each passed through encodeParam, while the posted
        // JSON body is empty.
        String url = "http://talk-server.example:91/api/Acount/ReceivedCall?room_id=" + encodeParam(room_id) + "&msg_id=" + encodeParam(msg_id) + "&mobile=" + encodeParam(mobile);
        OkHttpUtil.getHttpInstance().postJSON(url, "", new OkHttpUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk update accept send response: " + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String error = jo.getString("error");
                    if ("200".equals(error)) {
                        TkNetSocketOpt.ViperLogI(TAG, "send success");
                        if (body != null) {
                            body.onSuccess(null);
                        }
                    } else {
                        if (body != null) {
                            // Every failure here uses code 0; the message is the server's error
                            // value, "json parse error", or the network error text.
                            body.onFail(0,error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (body != null) {
                        body.onFail(0,"json parse error");
                    }
                }
            }

            @Override
            public void onError(String error) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk update accept error: " + error);
                if(body != null) {
                    body.onFail(0,error);
                }
            }
        });
    }

    public void sendMessage(String area, String roomCode, String addrCode, String cid, String fromId, String type, CallBack<String> callBack) {
        // Door-address variant: area and addrCode become area_id and door_code, roomCode becomes
        // msg_id and cid becomes chat_room.
        sendAliMessage(area, roomCode, addrCode, cid, fromId, type, callBack);
    }

    /**
     * 启动推送
     */
    private void sendAliMessage(String area, String roomCode, String addrCode, String cid, String fromId, String type, final CallBack<String> body) {
        TkNetSocketOpt.ViperLogI(TAG, "cloud talk start send notify !");
        TkNetSocketOpt.ViperLogI(TAG, "send url" + "http://talk-server.example:91/api/AliPush/PushToDeviceNew");
        String url = "http://talk-server.example:91/api/AliPush/PushToDeviceNew";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("title", "示例云对讲");
        params.put("body", "正在请求通话...");
        params.put("area_id", area);
        params.put("door_code", addrCode);
        params.put("msg_id", roomCode);
        params.put("chat_room", cid);
        params.put("chat_type", type);
        // Read from the helper's config at send time, so a config change applies to the next push.
        params.put("channel_profile", TalkHelper.HELPER.getConfig().getChannel_profile());
        params.put("from_addr", fromId);
        params.put("target", "ACCOUNT");
        params.put("isDev", "true");
        params.put("isNotice", "true");
        params.put("isIOS", "false");
        // 如果用户已登录则上传用户ID
        if (TalkHelper.HELPER.isImLogined()) {
            String peerId = TalkHelper.HELPER.getPreferences().getAgoraUserId();
            params.put("peerId", peerId);
        }
        OkHttpUtil.getHttpInstance().postForm(url, params, new OkHttpUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk send response: " + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String error = jo.getString("error");
                    // Success passes null; failures all use code 0 with the server error, "json
                    // parse error", or the network text.
                    if ("200".equals(error)) {
                        TkNetSocketOpt.ViperLogI(TAG, "send success");
                        if (body != null) {
                            body.onSuccess(null);
                        }
                    } else {
                        if (body != null) {
                            body.onFail(0,error);
                        }
                    }
                } catch (JSONException e) {
                    if (body != null) {
                        body.onFail(0,"json parse error");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if(body != null) {
                    body.onFail(0,error);
                }
            }
        });
    }

    public void sendMessage(String mobile, String msg_id, String public_key, String from_addr, String chat_type, CallBack<String> callBack) {
        // Mobile-number variant: the push is addressed by mobile instead of area and door code,
        // goes to a different endpoint, and never carries peerId.
        sendAliMessage(mobile, msg_id, public_key, from_addr, chat_type, callBack);
    }

    /**
     * 启动推送
     */
    private void sendAliMessage(String mobile, String msgId, String public_key, String from_addr, String chat_type, final CallBack<String> body) {
        TkNetSocketOpt.ViperLogI(TAG, "cloud talk start send notify !");
        TkNetSocketOpt.ViperLogI(TAG, "send url" + "http://talk-server.example:91/api/AliPush/PushToDeviceInDoor");
        String url = "http://talk-server.example:91/api/AliPush/PushToDeviceInDoor";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("title", "示例云对讲");
        params.put("body", "正在请求通话...");
        params.put("mobile", mobile);
        params.put("msg_id", msgId);
        params.put("chat_room", public_key);
        params.put("chat_type", chat_type);
        params.put("channel_profile", TalkHelper.HELPER.getConfig().getChannel_profile());
        params.put("from_addr", from_addr);
        params.put("target", "ACCOUNT");
        params.put("isDev", "true");
        params.put("isNotice", "true");
        params.put("isIOS", "false");
        OkHttpUtil.getHttpInstance().postForm(url, params, new OkHttpUtil.OnRequestCallBack() {
            @Override
            public void onSuccess(String result) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk send response: " + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String error = jo.getString("error");
                    if ("200".equals(error)) {
                        TkNetSocketOpt.ViperLogI(TAG, "send success");
                        if (body != null) {
                            body.onSuccess(null);
                        }
                    } else {
                        if (body != null) {
                            body.onFail(0,error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (body != null) {
                        body.onFail(0,"json parse error");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if(body != null) {
                    body.onFail(0,error);
                }
            }
        });
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns null into "null" before encoding; e.g. "a b&c" encodes as
            // "a+b%26c". If UTF-8 were unsupported the raw text is returned.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    public void reportToServer(String key, String roomId, CallBack<String> callBack) {
        // Room-id form: sends only targetValue and msg_id, since toServer drops the empty callId
        // and callType.
        toServer(key, roomId, "", "", callBack);
    }

    public void reportToServer(String key, String peerId, int callType, CallBack<String> callBack) {
        // A callType of 0 becomes an empty string and so is omitted; e.g. 2 sends type=2.
        toServer(key, peerId, "", (callType == 0 ? "" : callType+""), callBack);
    }

    public void reportToServer(String key, String peerId, String callId, int callType, CallBack<String> callBack) {
        // Unlike the overload above, callType is always sent, so 0 goes out as type=0.
        toServer(key, peerId, callId, callType+"", callBack);
    }

    private void toServer(String key, String peerId, String callId, String callType, final CallBack<String> callBack) {
        TkNetSocketOpt.ViperLogI(TAG, "send url" + "http://talk-server.example:91/api/AliPush/NoticePushResult");
        String url = "http://talk-server.example:91/api/AliPush/NoticePushResult";
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("targetValue", key);
        params.put("msg_id", peerId);
        // Optional keys are added only when non-empty, so the request never carries a blank
        // room_id or type.
        if (!TextUtils.isEmpty(callId)) {
            params.put("room_id", callId);
        }
        if (!TextUtils.isEmpty(callType)) {
            params.put("type", callType);
        }
        OkHttpUtil.getHttpInstance().get(url, params, new OkHttpUtil.OnRequestCallBack() {

            @Override
            public void onSuccess(String arg0) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk report to server success " + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // Outcomes: non-200 gives -1 with the server's error_description; 200 with a
                    // data object gives its JSON text; a parse failure or missing data falls
                    // through to -2 "data error"; a network error gives -3.
                    if (!"200".equals(jsonObject.getString("error"))) {
                        String error_description = jsonObject.getString("error_description");
                        callBack.onFail(-1,error_description);
                        return;
                    } else {//200
                        TkNetSocketOpt.ViperLogI(TAG, "reportToServer success:");
                        jsonObject = jsonObject.getJSONObject("data");
                        if (callBack != null) {
                            callBack.onSuccess(jsonObject.toString());
                            return;
                        }
                    }
                } catch (Exception e) {
                    TkNetSocketOpt.ViperLogI(TAG, "json parse error:" + e.toString());
                }
                // Reached only when parsing threw, or on the 200 path when the callback is null.
                if (callBack != null) {
                    callBack.onFail(-2,"data error");
                }
            }

            @Override
            public void onError(String content) {
                TkNetSocketOpt.ViperLogI(TAG, "cloud talk report to server fail " + content);
                if(callBack!= null) {
                    callBack.onFail(-3,"network error");
                }
            }
        });
    }


}
