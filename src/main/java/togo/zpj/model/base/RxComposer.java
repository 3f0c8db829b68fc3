/*
 * Supplies RxJava transformers applied with compose(). The scheduler transformers subscribe on the
 * io pool and deliver results on the Android main thread. The response transformers unwrap a Resp
 * envelope, turn non-zero error codes into exceptions and resubscribe once after a timeout
 * IOException. On the Completable and HTTP paths, handleNetworkUnavailableError replaces
 * connectivity failures with a RuntimeException that carries a readable no-network message.
 */
package togo.zpj.model.base;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.text.StringsKt;

public class RxComposer {
    private static final String TAG = "RxComposer";
    
    public static <T> SingleTransformer<T, T> composeSingle() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {});
    }

    /**
     * Unlike composeSingle, this rewraps connectivity errors. An UnknownHostException therefore
     * reaches the subscriber as the no-network RuntimeException, with the original exception as
     * its cause.
     */
    public static CompletableTransformer composeCompletable() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> Completable.error(handleNetworkUnavailableError(e)));
    }

    public static <T> SingleTransformer<Resp<T>, T> handleHttpResponse() {
        return handleHttpResponse(CHECK_NULL);
    }

    public static <T> SingleTransformer<Resp<T>, T> handleHttpResponse(@CheckNullable int checkNull) {
        return upstream -> upstream
                // 处理状态码
                .<T>flatMap(resp -> {
                    // Code 8001 is tested before the general non-zero case so that it yields the
                    // ExpiredException singleton. That singleton is also passed to
                    // RxJavaPlugins.onError, so the global error handler sees it as well as the
                    // subscriber.
                    if (resp.getError() == 8001) {
                        RxJavaPlugins.onError(ExpiredException.INSTANCE);
                        return Single.error(ExpiredException.INSTANCE);
                    } else if (resp.getError() != 0) {
                        return Single.error(new ServerResponseException(resp.getError(), resp.getMessage()));
                    } else if (resp.getData() == null) {
                        return Single.error(new Exception("Data is null"));
                    }
                    return Single.just(resp.getData());
                })
                .doOnError(throwable -> Log.e(TAG, "Response"))
                // 请求超时时自动重试一次
                .retry(1, throwable -> {
                    if (throwable instanceof IOException) {
                        Log.e(TAG, "请求超时, 正在重新请求...");
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("timeout")) {
                            return true;
                        }
                    }
                    return false;
                })
                .onErrorResumeNext(e -> Single.error(handleNetworkUnavailableError(e)));

    }
    
    private static Throwable handleNetworkUnavailableError(Throwable throwable) {
        if (isNetworkUnavailableException(throwable)) {
            return new RuntimeException("暂无网络连接，请检查您的网络", throwable);
        }
        return throwable;
    }

    /**
     * The message test ignores case, unlike the retry predicate. An IOException saying "Read
     * Timeout" is therefore not retried, but it still becomes the no-network error.
     */
    private static boolean isNetworkUnavailableException(Throwable throwable) {
        return throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof NetworkUnavailableException
                || (throwable.getMessage() != null && StringsKt.contains(throwable.getMessage(), "timeout", true));
    }

    /**
     * Applies the same code checks and timeout retry as handleHttpResponse, but emits the whole
     * Resp, so null data is allowed. Connectivity errors are not rewrapped here.
     */
    public static <T> SingleTransformer<Resp<T>, Resp<T>> handleNullableResponse() {
        return upstream -> upstream
                .flatMap(resp -> {
                    if (resp.getError() == 8001) {
                        RxJavaPlugins.onError(ExpiredException.INSTANCE);
                        return Single.error(ExpiredException.INSTANCE);
                    } else if (resp.getError() != 0) {
                        return Single.error(new ServerResponseException(resp.getError(), resp.getMessage()));
                    }
                    return Single.just(resp);
                })
                .doOnError(throwable -> Log.e(TAG, "Response", throwable))
                // 请求超时时自动重试一次
                .retry(1, throwable -> {
                    if (throwable instanceof IOException) {
                        Log.e(TAG, "请求超时, 正在重新请求...", throwable);
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("timeout")) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    /**
     * A source-only marker with no value restriction, so any int compiles. In
     * handleDatabaseResponse, only CHECK_NULL changes behaviour.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CheckNullable {}

    public static final int CHECK_NULL = 1;
    public static final int NOT_CHECK_NULL = 2;

    public static <T> SingleTransformer<List<T>, List<T>> handleDatabaseResponse(@CheckNullable int checkNull) {
        return upstream -> upstream
                // 需要检查时, 空结果按错误处理
                .flatMap(result -> {
                    // A null result fails only with CHECK_NULL. An empty list is not null and
                    // always passes.
                    if (result == null && checkNull == CHECK_NULL) {
                        return Single.error(new Exception("null"));
                    } else {
                        return Single.just(result);
                    }
                });
    }

    /**
     * isNetworkUnavailableException recognises this type whatever its message.
     */
    private static class NetworkUnavailableException extends RuntimeException {
        NetworkUnavailableException() {
            super("暂无网络连接，请检查您的网络");
        }
    }

}
