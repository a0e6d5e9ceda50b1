/*
 * Declares, as a Retrofit service interface, the client's HTTP calls to one backend: user
 * accounts, global config, orders and the features merged from them, products, device users, file
 * upload and download, location history, and friend requests. Retrofit generates the
 * implementation, and each method sends a single POST. For most methods the DTO argument is
 * serialized by the converter configured on the Retrofit instance and becomes the request body.
 * Replies arrive as ApiResponse for status-only calls, or as DataResponse wrapping a typed
 * payload; list endpoints nest that payload in a PagedList. The interface holds no state, so each
 * call stands alone.
 */
package com.dravetix.battery.net.net.common;

import com.dravetix.battery.net.JPushBean;
import com.dravetix.battery.net.net.ApiResponse;
import com.dravetix.battery.net.net.BaseDto;
import com.dravetix.battery.net.net.DataResponse;
import com.dravetix.battery.net.net.PagedList;
import com.dravetix.battery.net.net.common.dto.AddLocationDto;
import com.dravetix.battery.net.net.common.dto.ApplicationDto;
import com.dravetix.battery.net.net.common.dto.ChangePasswordDto;
import com.dravetix.battery.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.battery.net.net.common.dto.DeleteFriendDto;
import com.dravetix.battery.net.net.common.dto.DeleteUserBySelfDto;
import com.dravetix.battery.net.net.common.dto.DownloadFileDto;
import com.dravetix.battery.net.net.common.dto.FriendListDto;
import com.dravetix.battery.net.net.common.dto.LastLocationDto;
import com.dravetix.battery.net.net.common.dto.MergeFeatureFromOrderDto;
import com.dravetix.battery.net.net.common.dto.OrderStatusDto;
import com.dravetix.battery.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.battery.net.net.common.dto.ProductListDto;
import com.dravetix.battery.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.battery.net.net.common.dto.RegisterUserDto;
import com.dravetix.battery.net.net.common.dto.RequestFriendDto;
import com.dravetix.battery.net.net.common.vo.ConfirmOrderVO;
import com.dravetix.battery.net.net.common.vo.LocationHistory;
import com.dravetix.battery.net.net.common.vo.LoginVO;
import com.dravetix.battery.net.net.common.vo.OrderVO;
import com.dravetix.battery.net.net.common.vo.ProductVO;
import com.dravetix.battery.net.net.common.vo.UserFeatureVO;
import com.dravetix.battery.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface CommonApiService {
    //注册
    @POST("/xly/webcloud/user/register")
    public ApiResponse register(@Body RegisterUserDto registerUserDto);

    //注册，并登录
    @POST("/xly/webcloud/user/register_login")
    public DataResponse<LoginVO> registerLogin(@Body RegisterUserDto registerUserDto);

    //登录
    @POST("/xly/webcloud/user/login")
    public DataResponse<LoginVO> login(@Body RegisterUserDto registerUserDto);

    //修改密码
    @POST("/xly/webcloud/user/change_password")
    public ApiResponse changePassword(@Body ChangePasswordDto changePasswordDto);

    //常需要的全局配置
    @POST("/xly/webcloud/config/configs")
    public DataResponse<Map<String, String>> configs(@Body BaseDto dto);

    //从订单合并功能
    @POST("/xly/webcloud/order/merge_feature_from_order")
    public DataResponse<List<UserFeatureVO>> mergeFeatureFromOrder(@Body MergeFeatureFromOrderDto dto);

    //用户功能列表
    @POST("/xly/webcloud/user/user_features")
    public DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto dto);

    //订单状态
    @POST("/xly/webcloud/order/order_status")
    public DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    //确认订单
    @POST("/xly/webcloud/order/confirm_order")
    public DataResponse<ConfirmOrderVO> confirmOrder(@Body ConfirmOrderDto dto);

    //产品列表
    @POST("/xly/webcloud/product/list")
    public DataResponse<List<ProductVO>> productList(@Body ProductListDto dto);

    //创建设备用户
    @POST("/xly/webcloud/deviceuser/newuser")
    public ApiResponse newDeviceUser(@Body ApplicationDto dto);

    //上传文件
    @Multipart
    @POST("/xly/webcloud/file/upload")
    public DataResponse<Long> uploadFile(@Part MultipartBody.Part part);

    //上传永久文件
    @Multipart
    @POST("/xly/webcloud/file/upload_forever")
    public DataResponse<Long> uploadFileForever(@Part MultipartBody.Part part);

    //下载文件
    @POST("/xly/webcloud/file/download")
    public Call<ResponseBody> downloadFile(@Body DownloadFileDto dto);

    //上传坐标
    @POST("/xly/webcloud/location/add_location")
    public ApiResponse addLocation(@Body AddLocationDto dto);

    //获取历史轨迹
    @POST("/xly/webcloud/location/history")
    public DataResponse<PagedList<LocationHistory>> history(@Body QueryLocationHistoryDto dto);

    //获取最新位置
    @POST("/xly/webcloud/location/last_location")
    public DataResponse<LocationHistory> lastLocation(@Body LastLocationDto dto);

    //更新上传坐标时间
    @POST("/xly/webcloud/location/update_location_time")
    public ApiResponse updateLocationTime(@Body LastLocationDto dto);

    //朋友列表
    @POST("/xly/webcloud/friend/friend_list")
    public DataResponse<PagedList<UserVO>> friendList(@Body FriendListDto dto);

    //删除朋友
    @POST("/xly/webcloud/friend/delete_friend")
    public ApiResponse deleteFriend(@Body DeleteFriendDto dto);

    //是否不是朋友
    @POST("/xly/webcloud/friend/is_not_friend")
    public ApiResponse isNotFriend(@Body RequestFriendDto dto);

    //发出请求添加朋友的消息
    @POST("/xly/webcloud/friend/request_friend")
    public ApiResponse requestFriend(@Body RequestFriendDto dto);

    //未处理的请求添加朋友的消息
    @POST("/xly/webcloud/friend/request_list")
    public DataResponse<PagedList<JPushBean>> request_list(@Body FriendListDto dto);

    //处理添加朋友的请求
    @POST("/xly/webcloud/friend/process_request")
    public ApiResponse processRequest(@Body ProcessRequestFriendDto dto);

    //用户自行注销
    @POST("/xly/webcloud/user/delete_user_by_self")
    public ApiResponse deleteUserBySelf(@Body DeleteUserBySelfDto dto);
}
