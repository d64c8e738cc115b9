/*
 * Three-level loader for server JSON: loadData tries an LruCache held by the application, then a
 * timestamped file in the json directory, then an HTTP GET, with each level keyed by an MD5 of the
 * subclass's extra parameter values. A file hit is copied into memory, and a network result is
 * written to both memory and file before being parsed. Parsing uses Gson with the concrete type
 * argument of the subclass.
 */
package com.rentarel.rentarel.base;

import android.support.v4.util.LruCache;

import com.google.gson.Gson;
import com.rentarel.rentarel.utils.FileUtils;
import com.rentarel.rentarel.utils.IOUtils;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * @FileName: BaseProtocol.java
 * @package com.rentarel.rentarel.base
 * @Description: 基类协议层
 */
public abstract class BaseProtocol<T> {


    /**
     * Order is memory, then file, then network; a stale or unreadable file yields null and falls
     * through to the network request, whose IOException propagates to the caller.
     */
    public T loadData() throws Exception{
        T t;

        if((t = getDataFromMomery()) != null) {
            getExtraParmas();
            LogUtils.LOGD(BaseProtocol.class, "从内存中加载数据" + getCacheFile(getStoreKey(getExtraParmas())));
            return t;
        }

        if ((t = getDataFromLocal()) != null){
            LogUtils.LOGD(BaseProtocol.class, "从本地加载数据" + getCacheFile(getStoreKey(getExtraParmas())));
            return t;
        }

        return getDataFromNet();
    }

    // 以当前请求参数组成的key值为名
    public String getStoreKey(Map<String, String> extraParmas){
        // Concatenation onto the null start gives a string beginning with "null", so values "1"
        // and "a" give "null1a" before hashing. Only values are used, in the map's iteration
        // order; parameter names never affect the file name.
        String key = null;
        //将所以参数拼接，形成key存储数据
        Set<Map.Entry<String, String>> entries = extraParmas.entrySet();

        for (Map.Entry<String, String> entry : entries) {
            key += entry.getValue();
        }

        return Md5Utils.encode(key);
    }


    //加载保存在内存中的状态数据（内存缓存）
    private T getDataFromMomery() {
        //获取内存中存储的map集合, 从内存中获取json格式的数据
        BaseApplication app = (BaseApplication) UIUtils.getContext();
        LruCache<String, String> cacheMap = app.getCacheMap();
        String cacheJsonString = cacheMap.get(getStoreKey(getExtraParmas()));

        if (cacheJsonString != null) {
            //将json格式的数据解析成对象, 并且返回数据类型
            return parseJsonString(cacheJsonString);
        }

        return null;
    }

    //从本地加载数据
    private T getDataFromLocal() {
        //网络时加参数存在文件缓存中，拿出来
        try {
            File cacheFile = getCacheFile(getStoreKey(getExtraParmas()));
            if (cacheFile.exists()) {

                BufferedReader bufferedReader = null;
                try {
                    //从磁盘中读取缓存数据
                    bufferedReader = new BufferedReader(new FileReader(cacheFile));
                    //第一行存的是写入时间
                    String insertTimeStr = bufferedReader.readLine();
                    // A non-numeric first line throws here and is caught below, making the file a
                    // miss; otherwise the entry is used only while its age is under
                    // protocolTimeOut.
                    long insertTime = Long.parseLong(insertTimeStr);
                    //判断是否过期,当前系统时间 - 存入的时间,是否超过了过期时间
                    if (System.currentTimeMillis() - insertTime < protocolTimeOut()) {
                        //没有超过过期时间
                        //读取第二行数据
                        String cacheJsonString = bufferedReader.readLine();

                        //将数据保存到内存中
                        BaseApplication app = (BaseApplication) UIUtils.getContext();
                        LruCache<String, String> cacheMap = app.getCacheMap();
                        // Promoting the file hit to memory lets the next loadData return from the
                        // LruCache without touching disk.
                        cacheMap.put(getStoreKey(getExtraParmas()), cacheJsonString);

                        return parseJsonString(cacheJsonString);
                    }

                } finally {
                    IOUtils.close(bufferedReader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //根据storeName获取缓存文件的File对象
    public File getCacheFile(String storeName) {

        String dir = FileUtils.getDir("json");
        File cacheFile = new File(dir, storeName);

        return cacheFile;
    }

    //请求网络数据,其实就是请求服务器的json格式的数据
    public T getDataFromNet() throws IOException {
        getExtraParmas();

        //拼接地址
        String baseurl = "http://appserver.example/app/index.jsp";
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(baseurl).newBuilder();

        //网络请求参数
        Set<Map.Entry<String, String>> entries = getExtraParmas().entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // Values are added as already encoded, so subclasses must supply URL-safe parameter
            // values.
            httpUrlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
        }

        Request.Builder builder = new Request.Builder();
        builder.url(httpUrlBuilder.build().url()).get();
        Request request = builder.build();
        LogUtils.LOGD(BaseProtocol.class, "请求链接" + request.toString());

        String jsonString = OkHttpUtils.getStringResponse(request);

        //将数据保存到内存中
        BaseApplication app = (BaseApplication) UIUtils.getContext();
        LruCache<String, String> cacheMap = app.getCacheMap();
        String storeKey = getStoreKey(getExtraParmas());
        // Memory is filled before the file write; if the write throws, the IOException reaches the
        // caller but the memory entry stays.
        cacheMap.put(storeKey, jsonString);



        //将网络获取到的json格式的数据保存到本地
        File cacheFile = getCacheFile(storeKey);

        BufferedWriter bufferedWriter = null;
        try {

            bufferedWriter = new BufferedWriter(new FileWriter(cacheFile));
            //写入当前时间
            bufferedWriter.write(System.currentTimeMillis() + "");
            bufferedWriter.newLine();
            bufferedWriter.write(jsonString);
        } finally {
            IOUtils.close(bufferedWriter);
        }


        //没有走缓存, 从网络中获取
        T t = parseJsonString(jsonString);

        return t;
    }

    protected Long protocolTimeOut() {
        // Default lifetime of a file cache entry: 5 x 60 x 60 x 1000 = 18,000,000 ms, five hours;
        // subclasses may override it.
        return 5L * 60L * 60L * 1000L;
    }

    //根据json字符串解析成对象
    protected T parseJsonString(String jsonString) {
        //Json解析数据
        Gson gson = new Gson();
        //此处,谁调用,谁就是this对象
        ParameterizedType parameterizedType = (ParameterizedType) this
                .getClass().getGenericSuperclass();
        //得到了子类的参数类型
        Type type = parameterizedType.getActualTypeArguments()[0];
        // The type comes from this object's generic superclass, so parsing works only for a
        // subclass that directly extends BaseProtocol with a concrete argument, e.g.
        // BaseProtocol<List<String>> yields List<String>; otherwise the cast above fails.
        return gson.fromJson(jsonString, type);

    }

    //由子类重写,添加extra的参数,不同的子类具体重写内容不一样
    protected abstract Map<String, String> getExtraParmas();
}
