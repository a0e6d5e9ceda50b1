/*
 * Retrofit call adapter for services returning DataResponse<T>: it reports the full generic return
 * type so the converter can fill data, then runs the call synchronously through the shared execute
 * helper.
 */
package com.dravetix.battery.net.net;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Like ApiResponseCallAdapter, for DataResponse<T>; the full return type goes to the converter.
 */
public class DataResponseCallAdapter<T> implements CallAdapter<DataResponse<T>, DataResponse<T>> {

    private final Type returnType;

    public DataResponseCallAdapter(Type returnType) {
        this.returnType = returnType;
    }

    @Override
    public Type responseType() {
        return returnType;
    }

    @Override
    public DataResponse<T> adapt(Call<DataResponse<T>> call) {
        // A fresh failed reply for each call, so a failure comes back with code -1, a message and
        // data left null.
        return ApiResponseCallAdapter.execute(call, new DataResponse<T>());
    }
}
