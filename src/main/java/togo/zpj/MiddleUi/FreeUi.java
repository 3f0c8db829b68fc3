/*
 * Shows a free-design reservation form with name, phone and city fields and submits it to the
 * server. initData fills in the phone (only for a logged-in user) and the saved province and city
 * ids. loadData fetches the full region list, and getCityList splits it into parallel province and
 * city lists that popuCity feeds to a two-level picker. Three text watchers keep the apply button
 * enabled only while all three fields are non-empty. getFreeDesign then sends the form and opens
 * DesignUi with a result flag.
 */
package togo.zpj.MiddleUi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Bean.CityBean;
import togo.zpj.Bean.FreeDesignBean;
import togo.zpj.DefinedView.ZOptionsPickerView;
import togo.zpj.Engine.BaseActivity;
import togo.zpj.R;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.network.HttpMethods;

public class FreeUi extends BaseActivity {
    private ImageView title_back;
    private EditText edit_name, edit_phone;
    private TextView tv_city;
    private Button btn_apply;
    private ZOptionsPickerView pvOptions;
    /**
     * provinceId and cityId start from saved preferences, defaulting to empty strings, and are
     * replaced when the user picks a city; getFreeDesign sends whatever they hold.
     */
    private String provinceName, cityName, provinceId, cityId, mobile;
    /**
     * allList holds every region returned by the server; provinceList keeps only the entries whose
     * region_type is "1", in server order.
     */
    private List<CityBean.City> allList, provinceList;
    /**
     * Names of provinceList entries, index for index, used as the picker's first column.
     */
    private ArrayList<String> provinceNames;
    private ImageView img_back;

    @Override
    public int getLayoutId() {
        return R.layout.free_reservation;
    }

    @Override
    public void initView() {
        img_back = findViewById(R.id.free_reservation_back);
        edit_name = findViewById(R.id.edit_name);
        edit_phone = findViewById(R.id.edit_phone);
        tv_city = findViewById(R.id.tv_city);
        btn_apply = findViewById(R.id.btn_apply);
    }

    @Override
    public void initData() {
        // The lists start empty, so popuCity shows nothing until getCityList has filled them.
        allList = new ArrayList<>();
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        provinceNames = new ArrayList<>();
        cityNameList = new ArrayList<>();
        if (ModelRepository.getProfileDataSource().isUserLogin()){
            mobile = (String) SharedPreferencesUtils.getParam(this, "mobile", "");
            edit_phone.setText(mobile);
        }
        provinceId = (String) SharedPreferencesUtils.getParam(this, "province", "");
        cityId = (String) SharedPreferencesUtils.getParam(this, "city", "");

    }

    @Override
    public void initListener() {
        pvOptions = new ZOptionsPickerView(this);
        pvOptions.setCancelable(true);
        btn_apply.setOnClickListener(this);
        tv_city.setOnClickListener(this);

        // This listener is replaced by the anonymous one set on img_back further down, which
        // finishes the screen directly.
        img_back.setOnClickListener(this);
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name=s.toString();
                String phone=edit_phone.getText().toString();
                String city=tv_city.getText().toString();
                // Each watcher reads all three fields, so clearing any one of them disables the
                // button. For example, emptying the phone while name and city are filled disables
                // it.
                if (name.length()>0&&phone.length()>0&&city.length()>0){
                    btn_apply.setEnabled(true);
                }else {
                    btn_apply.setEnabled(false);
                }
            }
        });
        edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone=s.toString();
                String name=edit_name.getText().toString();
                String city=tv_city.getText().toString();
                // Same rule as the name watcher, applied when the phone text changes.
                if (phone.length()>0&&name.length()>0&&city.length()>0){
                    btn_apply.setEnabled(true);
                }else {
                    btn_apply.setEnabled(false);
                }
            }
        });

        // This also fires when getCityList or the picker sets the city text in code, so restoring
        // a saved city can enable the button.
        tv_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String city=s.toString();
                String name=edit_name.getText().toString();
                String phone=edit_phone.getText().toString();
                if (city.length()>0&&name.length()>0&&phone.length()>0){
                    btn_apply.setEnabled(true);
                }else {
                    btn_apply.setEnabled(false);
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        getCity();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()){
            case R.id.free_reservation_back:
                finish();
                break;
            // The keyboard is hidden before popuCity runs. If regions have not loaded yet, nothing
            // opens.
            case R.id.tv_city:
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(tv_city.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                popuCity();
                break;
            // The request is sent asynchronously, so the keyboard is hidden right after it is
            // queued, before any reply arrives.
            case R.id.btn_apply:
                getFreeDesign();
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(btn_apply.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    private void getFreeDesign(){
        String name=edit_name.getText().toString().trim();
        String mobile=edit_phone.getText().toString().trim();
        // Name and phone are trimmed. The province and city ids are sent as stored, followed by
        // two fixed values.
        Call<FreeDesignBean> call= HttpMethods.getInstance().getService().getFreeDesign(
                name, mobile,provinceId, cityId,
                "501", "90");
        call.enqueue(new Callback<FreeDesignBean>() {
            @Override
            public void onResponse(Call<FreeDesignBean> call, Response<FreeDesignBean> response) {
                // An HTTP error has no body and, like a network failure, leaves the form as it is.
                if (response.body() == null) return;
                Bundle bundle=new Bundle();
                // Error "0" sets succes to 1 and logs a submit_form event, and "8200" sets it to
                // 2. Any other code leaves the bundle without that key. In every case with a body,
                // DesignUi opens and this screen closes.
                if (response.body().error.equals("0")){
                    bundle.putInt("succes",1);
                    MobclickAgent.onEvent(FreeUi.this,"submit_form");
                }else if(response.body().error.equals("8200")){
                    bundle.putInt("succes",2);
                }
                Intent intent=new Intent(FreeUi.this,DesignUi.class);
                intent.putExtra("FreeUiBundle",bundle);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call<FreeDesignBean> call, Throwable t) {
            }
        });
    }

    /**
     * 创建弹框选择器
     */
    private void popuCity() {
        // Both lists are filled together by getCityList, so this check stops the picker from
        // opening before the region list has arrived.
        if (provinceNames.size() != 0 && cityNameList.size() != 0) {
            //选项选择器
            pvOptions.setPicker(provinceNames, cityNameList, true);
            pvOptions.setTitle("选择城市");
            //设置是否循环滚动
            pvOptions.setCyclic(false, false, false);
            //设置默认选中的项目
            pvOptions.setSelectOptions(0, 0);
            pvOptions.show();
            //监听确定选择按钮
            pvOptions.setOnoptionsSelectListener(new ZOptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    //返回的分别是三个级别的选中位置
                    // A province without cities offers no city to choose, so nothing is picked.
                    if (cityNameList.get(options1).isEmpty()) return;
                    String city = cityNameList.get(options1).get(option2);
                    // These ids replace the saved ones and are the ones getFreeDesign sends.
                    provinceId = provinceList.get(options1).region_id;
                    cityId = cityList.get(options1).get(option2).region_id;
                    tv_city.setText(city);
                }
            });
        }
    }

    /**
     * One list of city names per province, in provinceList order, with the same inner order as
     * cityList.
     */
    private ArrayList<ArrayList<String>> cityNameList;

    private void getCity() {
        Call<CityBean> call = HttpMethods.getInstance().getService().getCityList();
        call.enqueue(new Callback<CityBean>() {
            @Override
            public void onResponse(Call<CityBean> call, Response<CityBean> response) {
                // An HTTP error has no body and, like onFailure, leaves the lists empty, so the
                // picker never opens.
                if (response.body() == null) return;
                // This replaces the empty list made in initData. getCityList appends to the other
                // lists rather than clearing them.
                allList = response.body().data;
                //遍历所有省份和市级城市
                getCityList();
            }

            @Override
            public void onFailure(Call<CityBean> call, Throwable t) {

            }
        });
    }

    /**
     * One list of city entries per province, in provinceList order, so the picker's indexes map
     * back to region ids.
     */
    private List<ArrayList<CityBean.City>> cityList;

    /**
     * Builds every derived list from allList and restores the saved city name. For example, with
     * entries {id "10", type "1", name "A"} and {id "11", parent "10", name "B"} and cityId "11",
     * the result is provinceList [A], provinceNames ["A"], cityList [[B]], cityNameList [["B"]],
     * and tv_city shows "B".
     */
    private void getCityList() {
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).region_type.equals("1")) {
                provinceList.add(allList.get(i));
                // provinceName is only stored here; nothing else in this class reads it.
                if (provinceId.equals(allList.get(i).region_id)) {
                    provinceName = allList.get(i).region_name;
                }
            }
        }
        //将所有一级联动的名字提取到数组
        for (int i = 0; i < allList.size(); i++) {
            // This uses the same filter and scan order as the loop above, so provinceNames lines
            // up index by index with provinceList.
            if (allList.get(i).region_type.equals("1")) {
                provinceNames.add(allList.get(i).region_name);
            }
        }


        for (int i = 0; i < provinceList.size(); i++) {
            ArrayList<CityBean.City> cities = new ArrayList<>();
            String province_region_id = provinceList.get(i).region_id;
            for (int j = 0; j < allList.size(); j++) {
                // A city is any entry whose parent_id equals the province's region_id. A province
                // with no such entry gets an empty list, which the picker's select listener skips.
                if (allList.get(j).parent_id.equals(province_region_id)) {
                    cities.add(allList.get(j));
                }
            }
            cityList.add(cities);
        }

        for (int i = 0; i < provinceList.size(); i++) {
            ArrayList<String> cityNames = new ArrayList<>();
            String province_region_id = provinceList.get(i).region_id;
            for (int j = 0; j < allList.size(); j++) {
                if (allList.get(j).parent_id.equals(province_region_id)) {
                    cityNames.add(allList.get(j).region_name);
                }
                // The saved cityId is matched against every entry, not only this province's
                // cities, so the lookup repeats once per province with the same outcome.
                if (cityId.equals(allList.get(j).region_id)){
                    cityName=allList.get(j).region_name;
                }
            }
            cityNameList.add(cityNames);
        }
        // With no match, cityName stays null and the field is cleared. Otherwise the trimmed name
        // is shown, and the city watcher re-checks the button.
        if (TextUtils.isEmpty(cityName)) {
            tv_city.setText("");
        } else {
            tv_city.setText(cityName.trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under this screen's name. onPause ends it, so each visible period
        // is counted once.
        MobclickAgent.onPageStart("免费设计");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("免费设计");
    }
}
