/*
 * Wraps the shop server's address endpoints behind one lazily created shared instance. Each
 * request method clears the inherited params map, fills it with form fields and hands it to
 * ApiClient with an anonymous String callback. That callback forwards errors and completion
 * unchanged and parses successful response text with fastjson into the matching entity. A null
 * parse result becomes an error pair with code 255 and a no-data message, and so does a null data
 * field for the address list and detail. The province, city and area lists instead replace null
 * data with an empty list, and a null caller callback simply drops the outcome.
 */
package com.lantanor.mall.api;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.BaseResult;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.util.LogUtils;
import com.lantanor.mall.entity.user.SmartIdentifyJson;
import com.lantanor.mall.entity.user.address.AddressDetailJson;
import com.lantanor.mall.entity.user.address.AreaJson;
import com.lantanor.mall.entity.user.address.CityJson;
import com.lantanor.mall.entity.user.address.CityListJson;
import com.lantanor.mall.entity.user.address.CountryListJson;
import com.lantanor.mall.entity.user.address.DeliverAddressJson;
import com.lantanor.mall.entity.user.address.ProvinceJson;
import com.lantanor.mall.entity.user.address.StateListJson;

import java.util.ArrayList;

public class AddressApi extends BaseApi {

    /**
     * Volatile so that a thread which sees a non-null instance outside the lock also sees the
     * fully constructed object.
     */
    private static volatile AddressApi instance;

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each building
     * their own instance.
     */
    public static AddressApi getInstance() {
        if (instance == null) {
            synchronized (AddressApi.class) {
                if (instance == null) {
                    instance = new AddressApi();
                }
            }
        }
        return instance;
    }

    /**
     * 智能识别地址返回解析后的地址信息
     * @param address
     * @param callback
     */
    public void resolveAddress(String address, final TaskCallback<SmartIdentifyJson, Pair<Integer, String>> callback) {
        // Every call empties the shared map first, so keys left by whichever request ran last are
        // not sent along with this one.
        params.clear();
        params.put("address", address);
        // Sent as a form POST; the raw response text comes back through the adapter below, which
        // converts it before the caller sees anything.
        ApiClient.getInstance().postForm("https://api.shop.example/address/resolvingAddress", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                // Transport and server errors pass through with their original code and message;
                // only a null parse result produces the 255 error.
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                // Parsing runs before the callback check, so it happens even when the caller
                // passed no callback.
                SmartIdentifyJson result = JSON.parseObject(response, SmartIdentifyJson.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    }else{
                        // Turning a null parse into an error means callers never receive a null
                        // SmartIdentifyJson in onSuccess.
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取国家列表
     */
    public void getCountryList(final TaskCallback<CountryListJson, Pair<Integer, String>> callback){
        // No query fields are needed, but the map is still cleared so stale keys from another
        // request are not appended to this GET.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/world/country", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                CountryListJson result = JSON.parseObject(response, CountryListJson.class);
                if (callback != null) {
                    // Only the parsed object is checked here, so a result whose data is null still
                    // reaches onSuccess, unlike getDeliverAddressList.
                    if (result != null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 根据国家id获取省份
     * @param countryId
     * @param callback
     */
    public void getStateList(String countryId, final TaskCallback<StateListJson, Pair<Integer, String>> callback){
        params.clear();
        // The id is put as given; a null or empty id is not checked here and is left for ApiClient
        // and the server to handle.
        params.put("countryId", countryId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/world/region", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                StateListJson result = JSON.parseObject(response, StateListJson.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 根据省份id获取城市
     * @param countryId
     * @param stateId
     * @param callback
     */
    public void getCityList(String countryId, String stateId, final TaskCallback<CityListJson, Pair<Integer, String>> callback){
        params.clear();
        params.put("countryId", countryId);
        // The state id goes out under the key regionId, matching the region endpoint used by
        // getStateList, not under a state-named key.
        params.put("regionId", stateId);
        ApiClient.getInstance().getWithParams("https://api.shop.example/world/city", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                CityListJson result = JSON.parseObject(response, CityListJson.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 添加地址
     * @param consignee 收货人姓名
     * @param phone 收货手机号
     * @param country 国家
     * @param province 省
     * @param city 市
     * @param district 区
     * @param detailedAddress 详细地址
     * @param isDefault 是否设置为默认地址
     * @param areaCode 收货人手机区号
     */
    public void addAddress(String consignee, String phone, String  country, String province, String city, String district, String detailedAddress,
                           boolean isDefault, String areaCode, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // Builds the full form for a new address; isDefault is sent as the text true or false
        // through String.valueOf.
        params.clear();
        params.put("consignee", consignee);
        params.put("country",country);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("detailedAddress", detailedAddress);
        params.put("isDefault", String.valueOf(isDefault));
        params.put("phone", phone);
        // postCode is always present in the form, as an empty string, since no post code parameter
        // is taken.
        params.put("postCode", "");
        // The phone area code is only sent when adding; modifyAddress has no such parameter.
        params.put("areaCode",areaCode);
        // Adding uses putForm, while modify and delete use postForm and deleteForm. Changing
        // the call changes the HTTP method the server receives.
        ApiClient.getInstance().putForm("https://api.shop.example/address/addAddress", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                // The log line is written before parsing, so it appears even when the body does
                // not parse into a BaseResult.
                LogUtils.debug("添加收获地址===onSuccess");
                BaseResult result = JSON.parseObject(response, BaseResult.class);
                if (callback != null) {
                    // Only a null BaseResult becomes an error here; any status carried inside the
                    // result is left for the caller to inspect.
                    if (result != null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 修改地址
     * @param id 地址id
     * @param consignee 收货人姓名
     * @param country 国家
     * @param phone 收货手机号
     * @param province 省
     * @param city 市
     * @param district 区
     * @param detailedAddress 详细地址
     * @param isDefault 是否设置为默认地址
     */
    public void modifyAddress(String id, String consignee, String country, String phone, String province, String city, String district, String detailedAddress,
                              boolean isDefault, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        // The parameter order differs from addAddress: country comes before phone here, so
        // positional String arguments must be checked when moving a call between the two methods.
        params.clear();
        // The address id selects the record to overwrite; the remaining fields mirror addAddress
        // except areaCode, which is not sent.
        params.put("id", id);
        params.put("consignee", consignee);
        params.put("country", country);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("detailedAddress", detailedAddress);
        params.put("isDefault", String.valueOf(isDefault));
        params.put("phone", phone);
        // As when adding, postCode is sent empty.
        params.put("postCode", "");
        ApiClient.getInstance().postForm("https://api.shop.example/address/modifyAddressById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("修改地址===onSuccess");
                BaseResult result = JSON.parseObject(response, BaseResult.class);
                if (callback != null) {
                    if (result != null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 用户收获地址列表
     * @param callback
     */
    public void getDeliverAddressList(final TaskCallback<DeliverAddressJson, Pair<Integer, String>> callback) {
        // Nothing is put into the map, so only the emptied map goes to ApiClient.
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/address/findAddressListByUserName", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("用户收货地址列表===onSuccess");
                DeliverAddressJson result = JSON.parseObject(response, DeliverAddressJson.class);
                if (callback != null) {
                    // A missing data payload is also an error here, so an address list response
                    // without data reaches the caller as the 255 no-data error instead of an empty
                    // success.
                    if (result != null&&result.getData()!=null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
    
    /**
     * 根据地址id获取地址详情
     * @param addressId
     * @param callback
     */
    public void getAddressDetail(String addressId, final TaskCallback<AddressDetailJson, Pair<Integer, String>> callback) {
        params.clear();
        // The detail lookup keys on addressId, the same field deleteAddress uses, while
        // modifyAddress sends the id under id.
        params.put("addressId", addressId);
        // Fetched by form POST rather than the GET used by the list requests.
        ApiClient.getInstance().postForm("https://api.shop.example/address/findAddressById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("地址详情===onSuccess");
                AddressDetailJson result = JSON.parseObject(response, AddressDetailJson.class);
                if (callback != null) {
                    // As with the address list, a parsed detail without data is reported as an
                    // error.
                    if (result != null&&result.getData()!=null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取所有省份列表
     * @param callback
     */
    public void getProvinceList(final TaskCallback<ProvinceJson, Pair<Integer, String>> callback) {
        params.clear();
        ApiClient.getInstance().getWithParams("https://api.shop.example/address/findAllProvince", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("获取所有省份===onSuccess");
                ProvinceJson result = JSON.parseObject(response, ProvinceJson.class);
                if (callback != null) {
                    if (result != null) {
                        // A null data list is replaced with an empty ArrayList so callers can
                        // iterate without a null check; an empty province list therefore arrives
                        // as success, not as the 255 error.
                        if(result.getData()==null){
                            result.setData(new ArrayList<>());
                        }
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 根据省id获取城市城市
     * @param provinceId
     * @param callback
     */
    public void getCityByProvince(String provinceId, final TaskCallback<CityJson, Pair<Integer, String>> callback) {
        params.clear();
        // The province id is sent with a form POST to the province family of endpoints, separate
        // from the world endpoints that getCityList uses.
        params.put("provinceId", provinceId);
        ApiClient.getInstance().postForm("https://api.shop.example/address/findCityByProvince", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("根据省id获取城市===onSuccess");
                CityJson result = JSON.parseObject(response, CityJson.class);
                if (callback != null) {
                    if (result != null) {
                        // Same null-to-empty substitution as the province list, so a response
                        // without city data yields an empty list on success.
                        if(result.getData()==null){
                            result.setData(new ArrayList<>());
                        }
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 根据城市id获取区域
     * @param cityId
     * @param callback
     */
    public void getAreaList(String cityId, final TaskCallback<AreaJson, Pair<Integer, String>> callback) {
        params.clear();
        // Areas are looked up by a single city id sent as a form field.
        params.put("cityId", cityId);
        ApiClient.getInstance().postForm("https://api.shop.example/address/findAreaByCity", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug("根据城市id获取区域===onSuccess");
                AreaJson result = JSON.parseObject(response, AreaJson.class);
                if (callback != null) {
                    if (result != null) {
                        // Null data again becomes an empty list before onSuccess.
                        if(result.getData()==null){
                            result.setData(new ArrayList<>());
                        }
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
    
    /**
     * 删除地址
     * @param addressId
     * @param callback
     */
    public void deleteAddress(String  addressId, final TaskCallback<BaseResult, Pair<Integer, String>> callback) {
        params.clear();
        // Deletion sends only the address id.
        params.put("addressId", addressId);
        ApiClient.getInstance().deleteForm("https://api.shop.example/address/deleteAddressById", params, new TaskCallback<String, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                BaseResult result = JSON.parseObject(response, BaseResult.class);
                if (callback != null) {
                    // No data check: any parsed BaseResult is passed on, so the caller decides
                    // from its contents whether the deletion took effect.
                    if (result != null) {
                        callback.onSuccess(result);
                    }else{
                        callback.onError(new Pair<>(255, "暂无数据"));
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }
}
