// Stand-in for RetrofitUrlManager (library not served): with(builder) adds an interceptor that, once
// setGlobalDomain(url) was called, sends every request to that domain's scheme, host and port.
package me.jessyan.retrofiturlmanager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The interceptor reads the shared domain again on each request, so a later setGlobalDomain call
 * applies at once; path and query are kept.
 */
public class RetrofitUrlManager {
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();
    private volatile HttpUrl mGlobalDomain;

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    public void setGlobalDomain(String globalDomain) {
        mGlobalDomain = HttpUrl.get(globalDomain);
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl domain = mGlobalDomain;
                if (domain != null) {
                    HttpUrl url = request.url().newBuilder()
                            .scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        });
    }
}
