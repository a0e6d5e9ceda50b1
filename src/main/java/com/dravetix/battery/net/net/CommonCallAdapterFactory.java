/*
 * Retrofit call-adapter factory that picks an adapter from a service method's declared return
 * type. A return type of exactly ApiResponse gets ApiResponseCallAdapter. Any parameterization of
 * DataResponse gets a DataResponseCallAdapter built with the full type. Anything else returns
 * null, so Retrofit tries its other factories.
 */
package com.dravetix.battery.net.net;

import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class CommonCallAdapterFactory extends CallAdapter.Factory{
    @Override
    public CallAdapter<?, ?> get(final Type returnType, final Annotation[] annotations, final Retrofit retrofit) {
        Linq.of(annotations).forEach(a-> {
        });
        // getRawType strips generic arguments, so DataResponse<Foo> matches by its raw class.
        // ApiResponse is compared against the unstripped type.
        Class<?> rawType=getRawType(returnType);
        Log.d("lhp","rawType:"+rawType.getName());
        if(returnType == ApiResponse.class){
            return  new ApiResponseCallAdapter();
        }
        else if(rawType == DataResponse.class){
            return  new DataResponseCallAdapter<>(returnType);
        }
        return null;
    }


}
