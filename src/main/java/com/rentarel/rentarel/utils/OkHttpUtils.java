/*
 * Holds one shared OkHttp client, configured once when the class loads, and helpers that build and
 * run requests on it. The static block sets a 5-second connect timeout, a disk cache under
 * FileUtils.getCacheDir()/HttpCache sized by calculateDiskCacheSize, a BASIC logging interceptor
 * and a Stetho network interceptor. getRequest and getMultipartRequest only build Request objects.
 * execute and getStringResponse run those requests synchronously and block the calling thread
 * until the response arrives.
 */
package com.rentarel.rentarel.utils;

import android.os.StatFs;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp的封装
 */
public class OkHttpUtils {
    /**
     * Values for the Cache-Control header passed to getRequest: "no-cache" makes the cached copy
     * be revalidated with the server, while "only-if-cached" answers from the cache alone.
     */
    public static final String NO_CACHE = "no-cache";
    public static final String ONLY_CACHE = "only-if-cached";
    /**
     * The same instance serves every call in this class, and the static block below configures it
     * before any method can use it.
     */
    public static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(5, TimeUnit.SECONDS);

        // 磁盘缓存
        File cacheDir = new File(FileUtils.getCacheDir(), "HttpCache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The size is computed once at class load, so later changes in the volume's capacity do
        // not resize the cache.
        Cache cache = new Cache(cacheDir, calculateDiskCacheSize(cacheDir));
        client.setCache(cache);
        // 日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The logger is an application interceptor, so it sees each call once, including answers
        // served from the cache; Stetho is a network interceptor and only sees traffic that goes
        // to the network.
        client.interceptors().add(logging);
        // Chrome控制台显示HTTP请求——Stetho支持
        client.networkInterceptors().add(new StethoInterceptor());

    }

    /**
     * 动态计算缓存区大小
     *
     * @param dir
     * @return 5M到50M
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = 5 * 1024 * 1024;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Casting to long before multiplying keeps the product from overflowing int; it is the
            // total capacity of the volume (all blocks), not just the free space.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Takes 2% of the volume; if StatFs throws IllegalArgumentException the 5 MB default
            // above stays.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {

        }
        // Clamps to 5–50 MB: a 16 GB volume gives about 320 MB and is cut to 50 MB, while a 200 MB
        // volume gives 4 MB and is raised to 5 MB.
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }

    /**
     * 执行Request
     *
     * @param request
     * @return Response对象
     * @throws IOException 由Call.execute抛出，请注意处理
     */
    public static Response execute(Request request) throws IOException {
        // Blocks until the response arrives; the caller owns the Response and must close its body.
        return client.newCall(request).execute();
    }

    /**
     * 获取字符串响应
     *
     * @param request
     * @return 返回响应字符串
     * @throws IOException 由Call.execute抛出, 请注意该异常的处理
     */
    public static String getStringResponse(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // Closing the body releases the connection before the failure is thrown; the message
            // carries the response's toString, which includes the code and URL.
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    /**
     * @param extraParmas 额外的 GET传值内容，eg: "key", "value"
     * @param cache       Cache-Control 请求头的值
     * @return GET请求
     */
    public static Request getRequest(Map<String, String> extraParmas, String cache) {
        HttpUrl.Builder b = HttpUrl.parse("http://shop.example/app/index.jsp").newBuilder();
        for (Map.Entry<String, String> entity : extraParmas.entrySet()) {
            // Keys and values are treated as already percent-encoded, so a literal "%" must be
            // passed as "%25"; a null map throws NullPointerException here.
            b.addEncodedQueryParameter(entity.getKey(), entity.getValue());
        }
        // The cache argument becomes the Cache-Control header as given, usually NO_CACHE or
        // ONLY_CACHE.
        Request.Builder builder = new Request.Builder().header("Cache-Control", cache).url(b.build().url()).get();
        return builder.build();
    }

    /**
     * 利用POST提交多文件
     *
     * @param url  服务器地址
     * @param data 待上传文件的地址集合
     * @return 创建好的Request对象
     */
    public static Request getMultipartRequest(String url, List<String> data) {
        MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (String imgPath : data) {
            File file = new File(imgPath);
            // Every file goes under the same form field "file" and is typed image/jpeg whatever
            // its extension; the file is read when the body is written, not here.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_JPEG, file));
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        return request;
    }
}
