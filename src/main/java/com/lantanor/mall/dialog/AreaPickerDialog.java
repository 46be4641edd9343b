/*
 * Shows a bottom-sheet dialog that walks the user through picking an address one level at a time:
 * country, then province or state, then city, then district for China only. Tapping a row in the
 * list stores that level's choice, rebuilds the tab path above the list and starts the network
 * load for the next level. Each load fills a per-level cache and copies it into the shared list
 * shown on screen, but only if the user is still on that level. Tapping a tab in the path shows
 * that level's cached items again. When the last level is chosen, the four pairs go to the host
 * activity's listener and the dialog dismisses itself.
 */
package com.lantanor.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.pair.Pair;
import com.melrovel.library.callback.DebouncedClickListener;
import com.melrovel.library.callback.TaskCallback;
import com.melrovel.library.model.StringPair;
import com.melrovel.library.dialog.BaseDialogFragment;
import com.melrovel.library.util.ListUtils;
import com.melrovel.library.util.LogUtils;
import com.melrovel.library.util.ScreenUtils;
import com.lantanor.mall.R;
import com.lantanor.mall.adapter.listview.TextTagAdapter;
import com.lantanor.mall.adapter.user.AreaSelectedAdapter;
import com.lantanor.mall.entity.user.address.AreaJson;
import com.lantanor.mall.entity.user.address.AreaSelectedBean;
import com.lantanor.mall.entity.user.address.CityJson;
import com.lantanor.mall.entity.user.address.CityListJson;
import com.lantanor.mall.entity.user.address.CountryListJson;
import com.lantanor.mall.entity.user.address.ProvinceJson;
import com.lantanor.mall.entity.user.address.StateListJson;
import com.lantanor.mall.api.AddressApi;
import com.lantanor.mall.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the ListView item listener, so every tap on a row in the list goes to
 * onItemClick below.
 */
public class AreaPickerDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener{
    /**
     * These level values are the indexes into selectedPositions, the values currentLevel takes,
     * and the tab positions in the path adapter.
     */
    private final int levelCountry=0;
    private final int levelProvince=1;
    private final int levelCity=2;
    private final int levelDistrict=3;
    private ContentLoadingProgressBar loadingBar;

    /**
     * This list backs listAdapter and is replaced in place at each level, so it must be cleared,
     * refilled and followed by notifyDataSetChanged rather than reassigned.
     */
    private final List<StringPair> currentItems=new ArrayList<>();//当前选项

    /**
     * These are per-level caches filled by the loaders; refreshLevel copies one of them back into
     * currentItems when the user taps a tab in the path.
     */
    private final ArrayList<StringPair> countryItems=new ArrayList<>();//国家选择
    private final ArrayList<StringPair> provinceItems=new ArrayList<>();//省份选择
    private final ArrayList<StringPair> cityItems=new ArrayList<>();//城市选择
    private final ArrayList<StringPair> districtItems=new ArrayList<>();//地区选择

    private AreaSelectedAdapter selectedPathAdapter;
    private TextTagAdapter listAdapter;
    /**
     * Holds the chosen row index for each level; -1 means nothing is selected at that level, and
     * the value is passed to listAdapter to highlight that row.
     */
    private int[] selectedPositions=new int[]{-1,-1,-1,-1};
    /**
     * Decides both what a row tap means and whether an async result may replace the visible list,
     * because every loader checks it before showing its result.
     */
    private int currentLevel=0;


    private ListView listView;

    private OnPickerAddressChooseListener chooseListener;

    /**
     * Each pair is built as (id or code, display name), so getFirst is sent to the API and
     * getSecond is shown in the path.
     */
    private StringPair country;
    private StringPair province;
    private StringPair city;
    private StringPair district;

    public AreaPickerDialog() {
        // Empty constructor required for DialogFragment
    }

    public static AreaPickerDialog newInstance() {
        return new AreaPickerDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assigns the dialog field inherited from the base class; onDestroy sets it back to null.
        dialog=new Dialog(getActivity(),R.style.AddressDialog);
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_area_picker,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Touching outside and pressing back do not close the dialog, so it closes only through
        // the close button or after the final choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window=dialog.getWindow();
        window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        WindowManager.LayoutParams wlp=window.getAttributes();
        wlp.gravity=Gravity.BOTTOM;
        wlp.dimAmount=0.5f;
        wlp.width=WindowManager.LayoutParams.MATCH_PARENT;
        // The height is a fixed share of the screen, for example 2000 px × 0.615 = 1230 px, and
        // the width fills the screen.
        wlp.height= (int) (ScreenUtils.getScreenHeightPixels(getActivity())*0.615f);

        window.setAttributes(wlp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        AppCompatImageView btnClose=view.findViewById(R.id.btnClose);
        listView=view.findViewById(R.id.listView);
        RecyclerView recyclerPath=view.findViewById(R.id.recyclerPath);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerPath.setLayoutManager(layoutManager);

        //初始化已选择的地区路径
        List<AreaSelectedBean> selectedPathData=new ArrayList<>();
        // The path starts with one placeholder tab whose id is "-1" and whose level is 1;
        // onItemClick replaces it once a country is picked.
        String pathTitle="国家";
        selectedPathData.add(new AreaSelectedBean(pathTitle,"-1",1));
        selectedPathAdapter=new AreaSelectedAdapter(getActivity(),selectedPathData);
        selectedPathAdapter.setEnableLoadMore(false);
        selectedPathAdapter.bindToRecyclerView(recyclerPath);

        loadingBar=view.findViewById(R.id.loadingBar);

        listView.setOnItemClickListener(this);
        btnClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        // This must run after listView and selectedPathAdapter are assigned above, because
        // initData attaches an adapter to the first and a click listener to the second.
        initData();
        return dialog;
    }

    private void initData(){
        // Stores the activity in the context field inherited from the base class; TextTagAdapter
        // is built with it.
        context=getActivity();
        listAdapter=new TextTagAdapter(context,currentItems);

        listView.setAdapter(listAdapter);

        // Starts the only load that runs on its own; each deeper level is loaded only from
        // onItemClick.
        loadCountries();

        // Tapping a path tab moves back to that level, shows its cached items with no row
        // highlighted, and leaves the stored deeper choices as they are until the next row tap
        // rebuilds the path.
        selectedPathAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPathAdapter.setSelectedPosition(position);
                switch (position){
                    case 0:
                        currentLevel=0;
                        // Setting this to -1 before the call below clears the row highlight for
                        // the level being revisited.
                        selectedPositions[0]=-1;
                        refreshLevel(countryItems,position,selectedPositions[0]);
                        break;
                    case 1:
                        currentLevel=1;
                        selectedPositions[1]=-1;
                        refreshLevel(provinceItems,position,selectedPositions[1]);
                        break;
                    case 2:
                        currentLevel=2;
                        selectedPositions[2]=-1;
                        refreshLevel(cityItems,position,selectedPositions[2]);
                        break;
                    case 3:
                        currentLevel=3;
                        selectedPositions[3]=-1;
                        refreshLevel(districtItems,position,selectedPositions[3]);
                        break;
                }
            }
        });
    }

    /**
     * If the cache for a level is empty, for example because its load has not come back yet,
     * nothing changes and the previous list stays on screen.
     */
    private void refreshLevel(List<StringPair> list,int selectedGroup,int selectChild){
        if(ListUtils.isListEmpty(list)){
            return;
        }
        currentItems.clear();
        currentItems.addAll(list);
        selectedPathAdapter.setSelectedPosition(selectedGroup);
        listAdapter.setSelectedPosition(selectChild);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The host activity must implement OnPickerAddressChooseListener; if it does not, only an
     * error is logged, chooseListener stays null, and a finished choice closes the dialog without
     * being reported.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            chooseListener = (OnPickerAddressChooseListener) context;
        }catch (ClassCastException e){
            LogUtils.error(context.toString()+"must implement OnPickerAddressChooseListener");
        }
    }

    @Override
    public void onDestroy() {
        dialog=null;
        super.onDestroy();
    }

    //获取国家列表
    private void loadCountries(){
        // The progress bar is hidden in onComplete, in each loader, after both success and error.
        loadingBar.show();
        AddressApi.getInstance().getCountryList(new TaskCallback<CountryListJson,Pair<Integer,String>>() {
            @Override
            public void onError(Pair<Integer,String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(CountryListJson countryJson) {
                // The visible list is cleared even when the response has no countries, so an empty
                // result leaves an empty list.
                currentItems.clear();
                countryItems.clear();
                if(!ListUtils.isListEmpty(countryJson.getData())) {
                    for (CountryListJson.DataBean dataBean : countryJson.getData()) {
                        countryItems.add(new StringPair(dataBean.getId(), dataBean.getName()));
                    }
                    currentItems.addAll(countryItems);
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {
                loadingBar.hide();
            }
        });
    }

    //获取国外地区（州）
    private void loadStates(){
        loadingBar.show();
        // Relies on country being set in onItemClick before this call; its id is the request key.
        AddressApi.getInstance().getStateList(country.getFirst(),new TaskCallback<StateListJson,Pair<Integer,String>>() {
            @Override
            public void onError(Pair<Integer,String> error) {
                ToastUtils.showLongToastText(error.second);
                if(currentLevel==levelProvince){
                    currentItems.clear();
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(StateListJson stateJson) {
                provinceItems.clear();
                if(!ListUtils.isListEmpty(stateJson.getData())) {
                    for (StateListJson.DataBean dataBean : stateJson.getData()) {
                        provinceItems.add(new StringPair(dataBean.getId(), dataBean.getName()));
                    }
                }
                // The result is always cached, but it is shown only if the user is still on the
                // province level, so a late reply does not replace a list the user has moved on
                // to.
                if(currentLevel!=levelProvince){
                    return;
                }
                currentItems.clear();
                currentItems.addAll(provinceItems);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingBar.hide();
            }
        });
    }

    //获取国外城市列表
    private void loadOverseasCities(){
        // Does nothing when no province is chosen, so the city level keeps whatever list was shown
        // before.
        if(province==null){
            return;
        }
        loadingBar.show();
        AddressApi.getInstance().getCityList(country.getFirst(), province.getFirst(), new TaskCallback<CityListJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                if(currentLevel==levelCity){
                    currentItems.clear();
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(CityListJson cityListJson) {
                cityItems.clear();
                if(!ListUtils.isListEmpty(cityListJson.getData())){
                    for (CityListJson.DataBean dataBean : cityListJson.getData()) {
                        cityItems.add(new StringPair(dataBean.getId(), dataBean.getName()));
                    }
                }
                if(currentLevel!=levelCity){
                    return;
                }
                currentItems.clear();
                currentItems.addAll(cityItems);
                listAdapter.notifyDataSetChanged();

            }

            @Override
            public void onComplete() {
                loadingBar.hide();
            }
        });
    }

    //获取中国省份
    private void loadChinaProvinces(){
        loadingBar.show();
        AddressApi.getInstance().getProvinceList(new TaskCallback<ProvinceJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                // Unlike the other loaders, this one also checks listAdapter for null before
                // touching the list.
                if(listAdapter!=null && currentLevel==levelProvince){
                    currentItems.clear();
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(ProvinceJson provinceJson) {
                if(listAdapter==null){
                    return;
                }
                provinceItems.clear();
                // There is no empty check here, unlike the overseas loaders; the loop runs over
                // getData directly.
                for (ProvinceJson.ProvinceList province : provinceJson.getData() ) {
                    provinceItems.add(new StringPair(province.getPROVINCE_CODE(),province.getPROVINCE_NAME()));
                }
                if(currentLevel!=levelProvince){
                    return;
                }
                currentItems.clear();
                currentItems.addAll(provinceItems);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingBar.hide();
            }
        });
    }

    //获取中国城市列表
    private void loadChinaCities(){
        if(province==null){
            return;
        }
        loadingBar.show();
        AddressApi.getInstance().getCityByProvince(province.getFirst(), new TaskCallback<CityJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
                if(currentLevel==levelCity){
                    currentItems.clear();
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(CityJson provinceJson) {
                cityItems.clear();
                for (CityJson.CityList city : provinceJson.getData() ) {
                    cityItems.add(new StringPair(city.getCITY_CODE(),city.getCITY_NAME()));
                }
                //无城市数据时以省份作为城市
                if(cityItems.size()<=0){
                    if(province!=null) {
                        cityItems.add(new StringPair(province.getFirst(), province.getSecond()));
                    }
                }
                if(currentLevel!=levelCity){
                    return;
                }
                currentItems.clear();
                currentItems.addAll(cityItems);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingBar.hide();
            }
        });
    }

    //获取中国地区列表
    private void loadDistricts(){
        if(city==null){
            return;
        }
        loadingBar.show();
        // Clears the visible city list before the request, so old rows cannot be tapped as
        // districts while the request is running.
        currentItems.clear();
        listAdapter.notifyDataSetChanged();
        AddressApi.getInstance().getAreaList(city.getFirst(), new TaskCallback<AreaJson, Pair<Integer, String>>() {
            @Override
            public void onError(Pair<Integer, String> error) {
                ToastUtils.showLongToastText(error.second);
            }

            @Override
            public void onSuccess(AreaJson provinceJson) {
                districtItems.clear();
                for (AreaJson.AreaList area : provinceJson.getData() ) {
                    districtItems.add(new StringPair(area.getAREA_CODE(),area.getAREA_NAME()));
                }
                //无地区数据时以城市作为地区
                if(districtItems.size()<=0){
                    if(city!=null) {
                        districtItems.add(new StringPair(city.getFirst(), city.getSecond()));
                    }
                }
                if(currentLevel!=levelDistrict){
                    return;
                }
                currentItems.clear();
                currentItems.addAll(districtItems);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingBar.hide();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps whose position is outside the current list, for example after the list was
        // cleared by a load.
        if(ListUtils.isIndexOutOfBounds(currentItems,position)){
            return;
        }

        // The path is rebuilt from scratch on every tap and given to the adapter with setNewData,
        // so tabs for deeper levels that were dropped disappear.
        List<AreaSelectedBean> selectPath=new ArrayList<>();

        switch (currentLevel){
            case 0:
                currentLevel=1;
                // Resets all deeper choices. For example, picking row 4 gives selectedPositions
                // {4,-1,-1,-1} and currentLevel 1.
                selectedPositions[0]=position;
                selectedPositions[1]=-1;
                selectedPositions[2]=-1;
                selectedPositions[3]=-1;
                // Reads from countryItems rather than currentItems; this works because at level 0
                // the visible list is a copy of countryItems.
                country=countryItems.get(selectedPositions[0]);
                province=null;
                city=null;
                district=null;
                selectPath.add(new AreaSelectedBean(country.getSecond(),country.getFirst(),1));
                // Chooses the data source by the country's display name: "中国" uses the Chinese
                // province, city and district APIs, and any other name uses the state and overseas
                // city APIs.
                if(TextUtils.equals("中国",country.getSecond())){
                    selectPath.add(new AreaSelectedBean("省份","-1",2));
                    loadChinaProvinces();
                }else{
                    selectPath.add(new AreaSelectedBean("州","-1",2));
                    loadStates();
                }
                selectedPathAdapter.setNewData(selectPath);
                // Highlights the placeholder tab of the level that is now loading.
                selectedPathAdapter.setSelectedPosition(1);
                break;
            case 1:
                currentLevel=2;

                selectedPositions[1]=position;
                selectedPositions[2]=-1;
                selectedPositions[3]=-1;
                // Takes the province from the visible list, which at this level holds the loaded
                // provinces or states.
                province=currentItems.get(selectedPositions[1]);
                city=null;
                district=null;

                selectPath.add(new AreaSelectedBean(country.getSecond(),country.getFirst(),1));
                selectPath.add(new AreaSelectedBean(province.getSecond(),province.getFirst(),2));
                selectPath.add(new AreaSelectedBean("城市","-1",3));
                selectedPathAdapter.setNewData(selectPath);
                selectedPathAdapter.setSelectedPosition(2);

                if(TextUtils.equals("中国",country.getSecond())){
                    loadChinaCities();
                }else{
                    loadOverseasCities();
                }
                break;
            case 2:

                // For China, a fourth district level follows. For other countries the choice ends
                // here, and district is passed as null to the listener.
                currentLevel=3;

                selectedPositions[2]=position;
                selectedPositions[3]=-1;
                city=currentItems.get(selectedPositions[2]);
                district=null;

                selectPath.add(new AreaSelectedBean(country.getSecond(),country.getFirst(),1));
                selectPath.add(new AreaSelectedBean(province.getSecond(),province.getFirst(),2));
                selectPath.add(new AreaSelectedBean(city.getSecond(),city.getFirst(),3));
                if(TextUtils.equals("中国",country.getSecond())) {
                    selectPath.add(new AreaSelectedBean("地区", "-1", 4));
                    selectedPathAdapter.setNewData(selectPath);
                    selectedPathAdapter.setSelectedPosition(3);
                    loadDistricts();
                }else{
                    selectedPathAdapter.setNewData(selectPath);
                    // -1 leaves no tab highlighted, because the choice is complete and the dialog
                    // is about to close.
                    selectedPathAdapter.setSelectedPosition(-1);
                    district=null;
                    if(chooseListener!=null){
                        chooseListener.onAddressChosen(country,province,city,district);
                    }
                    dismiss();
                }

                break;
            // currentLevel stays at 3, so each tap here is a final district choice.
            case 3:
                selectedPositions[3]=position;
                district=currentItems.get(selectedPositions[3]);
                // Any missing level makes the choice fail with a toast, and the dialog stays open
                // instead of reporting a partial address.
                if(country==null || province==null || city==null || district==null){
                    ToastUtils.showLongToast(R.string.tips_data_error);
                    return;
                }
                selectPath.add(new AreaSelectedBean(country.getSecond(),country.getFirst(),1));
                selectPath.add(new AreaSelectedBean(province.getSecond(),province.getFirst(),2));
                selectPath.add(new AreaSelectedBean(city.getSecond(),city.getFirst(),3));
                selectPath.add(new AreaSelectedBean(district.getSecond(),district.getFirst(),4));
                selectedPathAdapter.setNewData(selectPath);
                selectedPathAdapter.setSelectedPosition(-1);
                if(chooseListener!=null){
                    chooseListener.onAddressChosen(country,province,city,district);
                }
                dismiss();
                break;
        }
    }




    /**
     * Called once when the choice is complete. For overseas addresses, district is null.
     */
    public interface OnPickerAddressChooseListener{
        void onAddressChosen(StringPair country, StringPair province, StringPair city, StringPair district);
    }

}
