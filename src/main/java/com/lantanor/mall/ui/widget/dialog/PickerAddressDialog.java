/*
 * Lets the user pick an address step by step: country, then province or state, then city, then a
 * district for the country named "中国". It runs in a bottom dialog with a horizontal breadcrumb row
 * above a list. onCreateDialog builds the views and calls initData, which binds the list adapter
 * to the shared currentItems list and loads countries. Each tap in onItemClick records the pick,
 * advances currentLevel, rebuilds the breadcrumb and starts the next level's loader, whose
 * callback refills currentItems. Tapping a breadcrumb reshows that level's cached list, and the
 * finished choice goes to the host through OnPickerAddressChooseListener before the dialog
 * dismisses itself.
 */
package com.lantanor.mall.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.common.IdNameItem;
import com.melrovel.library.net.bean.ApiErrorBean;
import com.melrovel.library.listener.HttpCallback;
import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.ScreenUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.lantanor.mall.R;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.adapter.listview.TextTagAdapter;
import com.lantanor.mall.adapter.user.AreaSelectedAdapter;
import com.lantanor.mall.util.ToastUtils;
import com.lantanor.mall.entity.user.address.AreaJson;
import com.lantanor.mall.entity.user.address.AreaSelectedBean;
import com.lantanor.mall.entity.user.address.CityJson;
import com.lantanor.mall.entity.user.address.CityListJson;
import com.lantanor.mall.entity.user.address.CountryListJson;
import com.lantanor.mall.entity.user.address.ProvinceJson;
import com.lantanor.mall.entity.user.address.StateListJson;

import java.util.ArrayList;
import java.util.List;

public class PickerAddressDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener{

    /**
     * Level constants index selectedIndexes and are compared with currentLevel. They equal the
     * breadcrumb positions 0–3 used in the breadcrumb click handler.
     */
    private final int countryLevel = 0;
    private final int provinceLevel = 1;
    private final int cityLevel = 2;
    private final int districtLevel = 3;
    /**
     * currentItems is the one list the ListView adapter shows. Every loader and selectItems
     * replace its contents, and onItemClick reads picks from it. The four level lists below keep
     * each level's last loaded items so a breadcrumb tap can reshow them without a request.
     */
    private final List<IdNameItem> currentItems = new ArrayList<IdNameItem>();
    private final ArrayList<IdNameItem> countries = new ArrayList<IdNameItem>();//国家列表
    private final ArrayList<IdNameItem> provinces = new ArrayList<IdNameItem>();
    private final ArrayList<IdNameItem> cities = new ArrayList<IdNameItem>();
    private final ArrayList<IdNameItem> districts = new ArrayList<IdNameItem>();
    /**
     * Selected row per level, where -1 means none. A pick at one level resets every deeper entry
     * to -1.
     */
    private final int[] selectedIndexes = new int[]{-1, -1, -1, -1};
    /**
     * Tells onItemClick which level a tapped row belongs to. loadProvinces and loadStates also
     * check it before applying their results.
     */
    private int currentLevel = 0;
    private TextTagAdapter areaAdapter;
    private AreaSelectedAdapter breadcrumbAdapter;
    private OnPickerAddressChooseListener listener;
    /**
     * Current picks. A pick at one level sets the deeper ones to null, so choices from an earlier
     * branch are not passed on.
     */
    private IdNameItem country;
    private IdNameItem province;
    private IdNameItem city;
    private IdNameItem district;
    private ListView listView;
    private ContentLoadingProgressBar progressBar;

    /**
     * Loads the districts for the chosen city's code and does nothing if no city is set. Unlike
     * the city loader, the list is emptied and redrawn before the request, so the old city rows
     * disappear while it runs.
     */
    private void loadDistricts() {
        if (city == null) return;
        progressBar.show();
        currentItems.clear();
        areaAdapter.notifyDataSetChanged();
        AddressApi.getInstance().getAreas(city.getCode(), new HttpCallback<AreaJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(AreaJson data) {
                districts.clear();
                for (AreaJson.AreaList p : data.getData()) {
                    districts.add(new IdNameItem(p.getAREA_CODE(), p.getAREA_NAME()));
                }
                // When a city has no districts, the city itself is offered as the only row so the
                // district step can still finish. For example, an empty answer for city code C
                // yields one row with code C and the city's name.
                if (districts.size() <= 0 && city != null) {
                    districts.add(new IdNameItem(city.getCode(), city.getName()));
                }
                currentItems.addAll(districts);
                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                progressBar.hide();
            }
        });
    }
    /**
     * Loads cities for the chosen province on the path used for the country named "中国".
     * currentItems is cleared only on success, so after a failure the province rows stay shown.
     */
    private void loadCities() {
        if (province == null) return;
        progressBar.show();
        AddressApi.getInstance().getCities(province.getCode(), new HttpCallback<CityJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(CityJson data) {
                currentItems.clear();
                cities.clear();
                for (CityJson.CityList p : data.getData()) {
                    cities.add(new IdNameItem(p.getCITY_CODE(), p.getCITY_NAME()));
                }
                // As in loadDistricts, an empty answer offers the province itself as the only
                // city.
                if (cities.size() <= 0 && province != null) {
                    cities.add(new IdNameItem(province.getCode(), province.getName()));
                }
                currentItems.addAll(cities);
                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                progressBar.hide();
            }
        });
    }
    /**
     * Loads the first level and is called once from initData. Results fill both countries and
     * currentItems in the same order, which onItemClick relies on when it reads from countries at
     * the country level.
     */
    private void loadCountries() {
        progressBar.show();
        AddressApi.getInstance().getCountryList(new HttpCallback<CountryListJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(CountryListJson data) {
                currentItems.clear();
                countries.clear();
                if (ListUtils.isEmpty(data.getData())) {
                    return;
                }
                for (CountryListJson.DataBean p : data.getData()) {
                    countries.add(new IdNameItem(p.getId(), p.getName()));
                }
                currentItems.addAll(countries);
                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                progressBar.hide();
            }
        });
    }
    /**
     * Loads cities for countries other than "中国" using both the country code and the state code.
     * An empty answer leaves an empty list shown.
     */
    private void loadCityList() {
        if (province == null) return;
        progressBar.show();
        AddressApi.getInstance().getCityList(country.getCode(), province.getCode(), new HttpCallback<CityListJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(CityListJson data) {
                cities.clear();
                currentItems.clear();
                if (ListUtils.isEmpty(data.getData())) {
                    areaAdapter.notifyDataSetChanged();
                    return;
                }
                for (CityListJson.DataBean p : data.getData()) {
                    cities.add(new IdNameItem(p.getId(), p.getName()));
                }
                currentItems.addAll(cities);
                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                progressBar.hide();
            }
        });
    }
    /**
     * Loads the province list for the country named "中国". It needs no code because the list is not
     * tied to a chosen country.
     */
    private void loadProvinces() {
        progressBar.show();
        AddressApi.getInstance().getProvinces(new HttpCallback<ProvinceJson, ApiErrorBean<Integer, String>>() {
                @Override
                public void onFailure(ApiErrorBean<Integer, String> error) {
                    ToastUtils.showToastText(error.message);
                }

                @Override
                public void onSuccess(ProvinceJson data) {
                // Skips the update when no adapter is bound yet or the province level is no longer shown.
                if (areaAdapter == null || currentLevel != provinceLevel) return;
                provinces.clear();
                currentItems.clear();
                for (ProvinceJson.ProvinceList p : data.getData()) {
                    provinces.add(new IdNameItem(p.getPROVINCE_CODE(), p.getPROVINCE_NAME()));
                }
                currentItems.addAll(provinces);
                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                progressBar.hide();
            }
        });
    }
    /**
     * Loads the states of a chosen country other than "中国". The level check below drops the result
     * if the user has already moved away from the state level, for example back to countries
     * through the breadcrumb.
     */
    private void loadStates() {
        progressBar.show();
        AddressApi.getInstance().getStateList(country.getCode(), new HttpCallback<StateListJson, ApiErrorBean<Integer, String>>() {
            @Override
            public void onFailure(ApiErrorBean<Integer, String> error) {
                ToastUtils.showToastText(error.message);
            }

            @Override
            public void onSuccess(StateListJson data) {
                if (currentLevel != provinceLevel) return;
                currentItems.clear();
                provinces.clear();
                if (ListUtils.isEmpty(data.getData())) {
                    areaAdapter.notifyDataSetChanged();
                    return;
                }
                for (StateListJson.DataBean p : data.getData()) {
                    provinces.add(new IdNameItem(p.getId(), p.getName()));
                }
                currentItems.addAll(provinces);
                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                progressBar.hide();
            }
        });
    }


    /**
     * Must run after onCreateDialog has found listView and created breadcrumbAdapter. The list
     * adapter is created before loadCountries because every loader callback calls
     * areaAdapter.notifyDataSetChanged.
     */
    private void initData(){
        context = getActivity();
        areaAdapter = new TextTagAdapter(context, currentItems);
        listView.setAdapter(areaAdapter);

        loadCountries();

        breadcrumbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Breadcrumb position equals level. A tap makes that level current and reshows its
                // cached list with no row highlighted, because its stored index is set to -1
                // before being passed on. Deeper crumbs and picks stay until a new row is tapped,
                // which rebuilds them.
                breadcrumbAdapter.setSelectedPosition(position);
                switch (position){
                    case 0:
                        currentLevel = countryLevel;
                        selectedIndexes[countryLevel] = -1;
                        selectItems(countries, position, selectedIndexes[countryLevel]);
                        break;
                    case 1:
                        currentLevel = provinceLevel;
                        selectedIndexes[provinceLevel] = -1;
                        selectItems(provinces, position, selectedIndexes[provinceLevel]);
                        break;
                    case 2:
                        currentLevel = cityLevel;
                        selectedIndexes[cityLevel] = -1;
                        selectItems(cities, position, selectedIndexes[cityLevel]);
                        break;
                    case 3:
                        currentLevel = districtLevel;
                        selectedIndexes[districtLevel] = -1;
                        selectItems(districts, position, selectedIndexes[districtLevel]);
                        break;

                }
            }
        });
    }
    public static PickerAddressDialog newInstance() {
        return new PickerAddressDialog();
    }

    /**
     * Copies a cached level list into currentItems and updates both highlights. An empty list is
     * ignored and leaves the display unchanged, as when the district crumb is tapped before
     * districts have loaded.
     */
    private void selectItems(List<IdNameItem> items, int currentSelectedIndex, int oldSelectedIndex) {
        if (ListUtils.isEmpty(items)) {
            return;
        }
        currentItems.clear();
        currentItems.addAll(items);
        breadcrumbAdapter.setSelectedPosition(currentSelectedIndex);
        areaAdapter.setSelectedPosition(oldSelectedIndex);
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * The host context becomes the listener only if it implements the interface. Otherwise the
     * cast failure is logged, listener stays null, and the final pick dismisses the dialog without
     * a callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnPickerAddressChooseListener) context;
        } catch (ClassCastException e) {
            LogUtils.error(context.toString() + "must implement OnPickerAddressChooseListener");
        }
    }
    /**
     * Builds a non-cancelable bottom dialog that fills the width and takes 61.5% of the screen
     * height, for example 1230px on a 2000px-tall screen. It then finds the list, breadcrumb row
     * and progress bar that initData and the loaders use.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.MyDialog);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picker_address, null);
        Window window = dialog.getWindow();
        // Android requires the no-title feature to be requested before setContentView adds the
        // content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.dimAmount = 0.5f;
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.615f);   //这里可以控制弹层显示区域大小
        window.setAttributes(wl);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ImageView ivClose = view.findViewById(R.id.iv_close);
        listView = view.findViewById(R.id.listview);
        RecyclerView mRV = view.findViewById(R.id.rv_area);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRV.setLayoutManager(manager);
        List<AreaSelectedBean> areaSelectedBeans = new ArrayList<>();
        // The breadcrumb starts with one placeholder entry for the country level.
        areaSelectedBeans.add(new AreaSelectedBean("国家", "-1", 1));
        breadcrumbAdapter = new AreaSelectedAdapter(getActivity(), areaSelectedBeans);
        breadcrumbAdapter.setEnableLoadMore(false);
        breadcrumbAdapter.bindToRecyclerView(mRV);
        progressBar = view.findViewById(R.id.progressbar);

        listView.setOnItemClickListener(this);

        ivClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();//取消dialog
            }
        });

        initData();

        return dialog;
    }

    @Override
    public void onDestroy() {
        dialog = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps outside currentItems, such as a tap that arrives after a loader has cleared
        // the list.
        if (ListUtils.isOutOfBounds(currentItems, position)) {
            return;
        }
        List<AreaSelectedBean> data = new ArrayList<>();
        switch (currentLevel) {
            // Country pick: resets all deeper state, then branches on the country name. "中国" loads
            // provinces and any other country loads states, each with its own placeholder crumb at
            // position 1.
            case countryLevel:
                currentLevel = provinceLevel;
                selectedIndexes[countryLevel] = position;
                selectedIndexes[provinceLevel] = -1;
                selectedIndexes[cityLevel] = -1;
                selectedIndexes[districtLevel] = -1;
                // Read from countries rather than currentItems, since both hold the same items in
                // the same order at this level.
                country = countries.get(selectedIndexes[countryLevel]);
                province = null;
                city = null;
                district = null;
                data.add(new AreaSelectedBean(country.getName(), country.getCode(), 1));
                if (TextUtils.equals("中国", country.getName())) {
                    data.add(new AreaSelectedBean("省份", "-1", 2));
                    loadProvinces();
                } else {
                    data.add(new AreaSelectedBean("州", "-1", 2));
                    loadStates();
                }
                // setNewData replaces the whole breadcrumb, so deeper crumbs from an earlier
                // branch disappear.
                breadcrumbAdapter.setNewData(data);
                breadcrumbAdapter.setSelectedPosition(1);
                break;
            // Province or state pick: the row comes from currentItems. The same name test then
            // chooses loadCities or loadCityList.
            case provinceLevel:
                currentLevel = cityLevel;
                selectedIndexes[provinceLevel] = position;
                selectedIndexes[cityLevel] = -1;
                selectedIndexes[districtLevel] = -1;
                province = currentItems.get(selectedIndexes[provinceLevel]);
                city = null;
                district = null;
                data.add(new AreaSelectedBean(country.getName(), country.getCode(), 1));
                data.add(new AreaSelectedBean(province.getName(), province.getCode(), 2));
                data.add(new AreaSelectedBean("城市", "-1", 3));
                breadcrumbAdapter.setNewData(data);
                breadcrumbAdapter.setSelectedPosition(2);
                if (TextUtils.equals("中国", country.getName())) {
                    loadCities();
                } else {
                    loadCityList();
                }
                break;
            // City pick: for "中国" a district level follows. For any other country the choice ends
            // here and the listener receives a null district.
            case cityLevel:
                currentLevel = districtLevel;
                selectedIndexes[cityLevel] = position;
                selectedIndexes[districtLevel] = -1;
                city = currentItems.get(selectedIndexes[cityLevel]);
                district = null;
                data.add(new AreaSelectedBean(country.getName(), country.getCode(), 1));
                data.add(new AreaSelectedBean(province.getName(), province.getCode(), 2));
                data.add(new AreaSelectedBean(city.getName(), city.getCode(), 3));
                if (TextUtils.equals("中国", country.getName())) {
                    data.add(new AreaSelectedBean("地区", "-1", 4));
                    breadcrumbAdapter.setNewData(data);
                    breadcrumbAdapter.setSelectedPosition(3);
                    loadDistricts();
                } else {
                    breadcrumbAdapter.setNewData(data);
                    // -1 leaves no crumb highlighted once the choice is complete.
                    breadcrumbAdapter.setSelectedPosition(-1);
                    district = null;
                    if (listener != null) {
                        listener.onAreaSelected(country, province, city, district);
                    }
                    dismiss();//取消dialog
                }
                break;
            // District pick: it completes only when all four picks are set. Otherwise a toast is
            // shown and the dialog stays open at this level.
            case districtLevel:
                selectedIndexes[districtLevel] = position;
                district = currentItems.get(selectedIndexes[districtLevel]);
                if (country == null || province == null
                        || city == null || district == null) {
                    ToastUtils.showToast(R.string.region_error);
                    return;
                }
                data.add(new AreaSelectedBean(country.getName(), country.getCode(), 1));
                data.add(new AreaSelectedBean(province.getName(), province.getCode(), 2));
                data.add(new AreaSelectedBean(city.getName(), city.getCode(), 3));
                data.add(new AreaSelectedBean(district.getName(), district.getCode(), 4));
                breadcrumbAdapter.setNewData(data);
                breadcrumbAdapter.setSelectedPosition(-1);
                if (null != listener) {
                    listener.onAreaSelected(country, province, city, district);
                }
                dismiss();//取消dialog
                break;

        }
    }

    /**
     * Implemented by the host context to receive the final picks. district is null for countries
     * other than "中国".
     */
    public interface OnPickerAddressChooseListener {
        void onAreaSelected(IdNameItem country, IdNameItem province, IdNameItem city, IdNameItem district);
    }



}
