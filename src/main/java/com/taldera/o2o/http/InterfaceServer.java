/*
 * Single entry point for the app's HTTP calls, held as a lazily created singleton. Every request
 * is handed to the OkHTTPManger singleton with its callback wrapped in a RequestCallBackProxy,
 * which moves callbacks to the main thread. RequestModel parameters are not sent as they are:
 * changeParamToUrl turns their data map into one Base64, URL-encoded JSON field plus fixed routing
 * fields. POST and upload always go to the configured server API URL, while GET takes its URL from
 * the caller.
 */
package com.taldera.o2o.http;

import com.taldera.o2o.constant.ApkConstant;
import com.taldera.o2o.model.RequestModel;
import com.taldera.o2o.utils.JsonUtil;
import com.taldera.o2o.utils.MiGBase64;
import com.taldera.utils.okhttp.manager.OkHTTPManger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InterfaceServer {

    private InterfaceServer() {
    }

    public static InterfaceServer getInstance() {

        return Holder.mInstance;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so the instance, only on the first
     * getInstance call, and class initialisation is thread-safe without locking.
     */
    private static final class Holder {
        static final InterfaceServer mInstance = new InterfaceServer();
    }

    public void requestInterfaceGET(String url, RequestModel params, RequestCallBack<String> callBack) {
        requestGet(url, params, callBack);

    }

    public void requestInterfaceGETHEADER(String url, RequestModel params, RequestCallBack<String> callBack,
                                          HashMap<String, String> headers) {
        requestGet(url, params, headers, callBack);

    }

    /**
     * Sends a POST to the server API URL, not to a caller-supplied one.
     */
    public void requestInterface(RequestModel params, RequestCallBack<String> callBack) {
        requestPost(params, callBack);

    }

    public void upLoadFile(RequestModel params,RequestCallBack<String> callBack){
        // params is dereferenced here without a null check, unlike requestGet and requestPost, so
        // a null model throws.
        HashMap<String, Object> paramsMap = changeParamToUrl(params);
        File[] fls = null;
        String[] fks = null;

        Map<String,File> fileMap = params.getmDataFile();
        // Files from the map are taken in key-set iteration order, keeping each file at the same
        // index as its key name.
        if(fileMap !=null && fileMap.size() > 0){
            fls = new File[fileMap.size()];
            fks = new String[fileMap.size()];
            Set<String> keys = fileMap.keySet();
            int i=0;
            for(String key:keys){
                fls[i] = fileMap.get(key);
                fks[i] = key;
                i++;
            }
        }

        // Multi-file entries, when present, replace rather than join the arrays built from the
        // file map; if both are empty, fls and fks stay null.
        List<RequestModel.MultiFile> multiFiles = params.getmMultiFile();
        if(multiFiles != null && multiFiles.size()>0){
            fls = new File[multiFiles.size()];
            fks = new String[multiFiles.size()];
            for(int i=0;i<multiFiles.size();i++){
                RequestModel.MultiFile file = multiFiles.get(i);
                fls[i] = file.getFile();
                fks[i] = file.getKey();
            }
        }


        // The form key of each file travels in fks at the same index as the file in fls.
        OkHTTPManger.getInstance().upLoadMultiFileSimple(ApkConstant.SERVER_API_URL(), fls, fks, paramsMap, new RequestCallBackProxy(callBack));
    }

    /*************************************************************
     ***** GET请求
     **************************************************************/
    public void requestGet(String url, RequestCallBack<String> callBack) {
        // No parameters are sent; the URL is used as given.
        OkHTTPManger.getInstance().getAsynBackStringWithParms(url, null, new RequestCallBackProxy(callBack));
    }

    public void requestGet(String url, HashMap<String, Object> params, RequestCallBack<String> callBack) {
        // The map is passed through untouched, without the JSON and Base64 wrapping that
        // RequestModel parameters get.
        OkHTTPManger.getInstance().getAsynBackStringWithParms(url, params, new RequestCallBackProxy(callBack));
    }

    public void requestGet(String url, RequestModel params, RequestCallBack<String> callBack) {
        HashMap<String, Object> paramsMap = null;
        // A null model yields a null parameter map rather than an exception.
        if (params != null) paramsMap = changeParamToUrl(params);
        OkHTTPManger.getInstance().getAsynBackStringWithParms(url,paramsMap, new RequestCallBackProxy(callBack));
    }

    /**
     * GET 请求带请求头
     */
    public void requestGet(String url, RequestModel params, Map<String, String> headers, RequestCallBack<String> callBack) {
        HashMap<String, Object> paramsMap = null;
        if (params != null) paramsMap = changeParamToUrl(params);
        OkHTTPManger.getInstance().getAsynBackStringWithParamHeader(url, paramsMap, headers, new RequestCallBackProxy(callBack));
    }

    /*************************************************************
     ***** POST请求
     **************************************************************/
    public void requestPost(RequestModel params, RequestCallBack<String> callBack) {
        HashMap<String, Object> paramsMap = null;
        if (params != null) paramsMap = changeParamToUrl(params);

        OkHTTPManger.getInstance().postAsynBackString(ApkConstant.SERVER_API_URL(), paramsMap, null, new RequestCallBackProxy(callBack));
    }

    /*************************************************************
     ***** private method
     **************************************************************/
    private HashMap<String, Object> changeParamToUrl(RequestModel params) {
        // Returns null when the model has no data map, so the caller then sends no parameters.
        Map<String, Object> paramsMap = params.getmData();

        //将参数对象转成json，Base64编码后再转成UrlEncode
        if (paramsMap != null) {
            // For data {ctl: user, act: login} the map becomes JSON text, then Base64, then
            // URL-encoded so Base64 characters such as +, / and = survive in a query string.
            String paramsJson = JsonUtil.object2Json(paramsMap);
            paramsJson = MiGBase64.encode(paramsJson);
            // UTF-8 support is required of every JVM, so this catch is not expected to run; if it
            // did, the Base64 text would be sent unencoded.
            try {
                paramsJson = URLEncoder.encode(paramsJson, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }

            HashMap<String, Object> newParamsMap = new HashMap<String, Object>();

            newParamsMap.put("requestData", paramsJson);
            newParamsMap.put("i_type",String.valueOf(0));
            newParamsMap.put("r_type",String.valueOf(1));
            // ctl and act are copied from the original map as plain fields beside the encoded
            // payload; a missing key puts a null value.
            newParamsMap.put("ctl", paramsMap.get("ctl"));
            newParamsMap.put("act", paramsMap.get("act"));
            newParamsMap.put("from", "app");
            newParamsMap.put("dev_type", "android");
            return newParamsMap;
        }

        return null;

    }


}
