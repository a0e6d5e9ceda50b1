package com.dravetix.battery.net.net;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

/**
 * Runs the call on the calling thread and returns the parsed reply; callers run it through
 * AppExecutors.runNetworkIO.
 */
public class ApiResponseCallAdapter implements CallAdapter<ApiResponse, ApiResponse> {

    @Override
    public Type responseType() {
        // The body is parsed as a plain ApiResponse.
        return ApiResponse.class;
    }

    @Override
    public ApiResponse adapt(Call<ApiResponse> call) {
        return execute(call, new ApiResponse());
    }

    /**
     * A network or HTTP failure, or an empty body, gives the failed reply instead of null.
     */
    static <R extends ApiResponse> R execute(Call<R> call, R failed) {
        // Set first, so every failure path below returns FAILED_CODE.
        failed.code = ApiResponse.FAILED_CODE;
        try {
            Response<R> response = call.execute();
            // A 2xx reply with an empty body also falls through. For a 204 the message reads
            // 服务器错误：204.
            if (response.isSuccessful() && response.body() != null) {
                return response.body();
            }
            failed.message = "服务器错误：" + response.code();
        } catch (Exception e) {
            failed.message = "网络连接失败，请检查网络";
        }
        return failed;
    }
}
