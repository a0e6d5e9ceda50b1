/*
 * Static account operations: creating a device user, logging in, registering, loading configs,
 * deleting the account and merging an order's features. Each runs one request on the network
 * executor and, except newDeviceUser, reports back by posting an event on the default EventBus.
 * Successful calls update the login data and credentials in CacheUtils, which later calls such as
 * loadConfigs and mergeFeatureFromOrder read and rewrite, so those expect a login to have stored
 * data first.
 */
package com.dravetix.battery.pay;

import com.dravetix.battery.event.AutoLoginEvent;
import com.dravetix.battery.event.DeleteUserEvent;
import com.dravetix.battery.event.MergeFeatureEvent;
import com.dravetix.battery.event.RegisterLoginEvent;
import com.dravetix.battery.net.net.ApiResponse;
import com.dravetix.battery.net.net.AppExecutors;
import com.dravetix.battery.net.net.BaseDto;
import com.dravetix.battery.net.net.CacheUtils;
import com.dravetix.battery.net.net.DataResponse;
import com.dravetix.battery.net.net.HttpUtils;
import com.dravetix.battery.net.net.common.CommonApiService;
import com.dravetix.battery.net.net.common.dto.ApplicationDto;
import com.dravetix.battery.net.net.common.dto.DeleteUserBySelfDto;
import com.dravetix.battery.net.net.common.dto.MergeFeatureFromOrderDto;
import com.dravetix.battery.net.net.common.dto.RegisterUserDto;
import com.dravetix.battery.net.net.common.vo.LoginVO;
import com.dravetix.battery.net.net.common.vo.UserFeatureVO;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WelecomeInterface {

    /**
     * Sends an empty ApplicationDto and ignores the reply; no cache change and no event follow.
     */
    public static void newDeviceUser() {
        AppExecutors.runNetworkIO(() -> {
            HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .newDeviceUser(new ApplicationDto());
        });
    }

    /**
     * On success the login data and the user name and password are cached before the success event
     * is posted, so subscribers can read them at once.
     */
    public static void login(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LoginVO> result = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .login(new RegisterUserDto(userName, password));
            if (result.success()) {
                CacheUtils.setLoginData(result.getData());
                CacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(true));
            } else {
                // A failed login posts the server message; the cache is left as it was.
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false).setMsg(result.getMessage()));
            }
        });
    }

    /**
     * Posts an AutoLoginEvent with the register outcome, caching credentials only on success.
     */
    public static void register(String userName, String password) {
        AppExecutors.runNetworkIO(() -> {
            if (HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .register(new RegisterUserDto(userName, password))
                    .success()) {
                CacheUtils.setUserNamePassword(userName, password);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(true));
            } else {
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(false));
            }
            login(userName, password);
        });
    }

    /**
     * Register and login in one request; the cache is written only on success, but a
     * RegisterLoginEvent with the success flag and message is posted either way.
     */
    public static void registerLogin(String userName, String password) {
        AppExecutors.runNetworkIO(new Runnable() {
            @Override
            public void run() {
                DataResponse<LoginVO> result = HttpUtils.getInstance()
                        .getService(CommonApiService.class)
                        .registerLogin(new RegisterUserDto(userName, password));
                if (result.success()) {
                    CacheUtils.setLoginData(result.getData());
                    CacheUtils.setUserNamePassword(userName, password);
                }

                RegisterLoginEvent event = new RegisterLoginEvent();
                event.success = result.success();
                event.msg = result.getMessage();
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 加载配置列表
     */
    public static void loadConfigs() {
        // Fetches the server config map and folds it into the cached LoginVO rather than replacing
        // it.
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> result = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .configs(new BaseDto());
            // A reply counts only when it succeeded and carried a map; otherwise a bare
            // AutoLoginEvent is posted with its default fields.
            if (result.success() && result.getData() != null) {
                LoginVO loginVO = CacheUtils.getLoginData();
                loginVO.setConfigs(result.getData());
                CacheUtils.setLoginData(loginVO);
                EventBus.getDefault().post(new AutoLoginEvent().setSuccess(result.success()));
            } else {
                EventBus.getDefault().post(new AutoLoginEvent());
            }
        });
    }

    /**
     * 注销账户
     */
    public static void logoutAccount(String password) {
        // Asks the server to delete the current account, confirmed by the password.
        AppExecutors.runNetworkIO(() -> {
            ApiResponse apiResponse = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .deleteUserBySelf(new DeleteUserBySelfDto(password));

            // After deletion the stored credentials are overwritten and the login data is replaced
            // by a fresh LoginVO that keeps only the old configs, so user fields are cleared while
            // settings survive.
            if (apiResponse.success()) {
                CacheUtils.setUserNamePassword("", "");
                LoginVO loginVO = CacheUtils.getLoginData();
                LoginVO temp = new LoginVO();
                if (loginVO != null && loginVO.getConfigs() != null) {
                    temp.setConfigs(loginVO.getConfigs());
                }
                CacheUtils.setLoginData(temp);
                EventBus.getDefault().post(new DeleteUserEvent().setSuccess(apiResponse.success()));
            } else {
                // On failure nothing in the cache changes and the server message goes out with the
                // event.
                EventBus.getDefault().post(new DeleteUserEvent().setSuccess(false).setMsg(apiResponse.getMessage()));
            }
        });
    }

    /**
     * 合并订单
     */
    public static void mergeFeatureFromOrder(String orderNo) {
        // Sends the order number and, on success, stores the returned feature list in the cached
        // LoginVO, replacing its previous features.
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<UserFeatureVO>> listDataResponse = HttpUtils.getInstance()
                    .getService(CommonApiService.class)
                    .mergeFeatureFromOrder(new MergeFeatureFromOrderDto(orderNo));
            if (listDataResponse.success()) {
                LoginVO loginVO = CacheUtils.getLoginData();
                loginVO.setUserFeatures(listDataResponse.getData());
                CacheUtils.setLoginData(loginVO);
            }
            // Posted whatever the outcome, carrying the success flag and the server message.
            EventBus.getDefault().post(new MergeFeatureEvent().setSuccess(listDataResponse.success()).setMsg(listDataResponse.getMessage()));
        });
    }
}
