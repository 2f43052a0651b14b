/*
 * Lets the user pick a city from a list fetched from the server and hands the choice back to the
 * calling screen. loadData reads the caller's "current_city" extra and closes at once if it is
 * empty. Otherwise it binds an adapter over cityListDataList and starts the request, whose
 * callback refills that same list in place. Tapping a row returns RESULT_OK with that row's
 * city_name under the same "current_city" key. Any other click apart from back, which here is the
 * current-city label, closes the screen without setting a result.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.BaseInfoManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.CityListVo;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:切换城市
 */
public class CitySelectActivity extends BaseActivity {
    private ListView    lvContent;
    private TextView    tvCurrentCity;
    private String      currentCity;
    private CommonAdapter<CityListVo.CityListData> commonAdapter;

    /**
     * The adapter keeps this same list instance, so the server callback must clear and refill it
     * rather than assign a new list, or the ListView would keep showing the old rows.
     */
    private List<CityListVo.CityListData> cityListDataList=new ArrayList<>();

    @Override
    protected int createContentView() {
        return R.layout.activity_city_select_layout;
    }

    @Override
    protected void initView() {
        ivBack=findView(R.id.iv_left_img);
        tvTitle=findView(R.id.tv_title);
        lvContent=(ListView) findView(R.id.lv_content);
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);
        tvCurrentCity=findView(R.id.tv_current_city);
        // The empty-state background stays until a load leaves at least one city in the list.
        lvContent.setBackgroundResource(R.drawable.empty_bg);
    }

    @Override
    protected void loadData() {
        tvTitle.setText("切换城市");
        currentCity=getIntent().getStringExtra("current_city");
        // A missing or empty current city ends the screen before the adapter is created or any
        // request is sent.
        if (TextUtils.isEmpty(currentCity)){
            finish();
        }else {
            tvCurrentCity.setText(currentCity);
            commonAdapter = new CommonAdapter<CityListVo.CityListData>(this,cityListDataList,R.layout.activity_city_select_layout_item) {
                @Override
                public void convert(ViewHolder helper, CityListVo.CityListData item, int position) {
                    ((TextView)helper.getView(R.id.tv_city)).setText(item.city_name);
                }
            };
            lvContent.setAdapter(commonAdapter);

            loadDataFromServer();
        }
    }

    private void loadDataFromServer() {
        // The progress dialog is dismissed first thing in the callback, whether or not the request
        // succeeded.
        showProgressDialog();
        BaseInfoManager.getInstance().queryCityList(UserInfoManager.getInstance().getLoginData().id,tag,new CommonCallback<CityListVo>(){
            @Override
            public void onResult(boolean isSuccess, CityListVo cityListVo) {
                dismissDialog();
                // On failure or a null data field the previous rows are kept, so a failed reload
                // does not wipe an already shown list.
                if (isSuccess&&cityListVo.data!=null){
                    cityListDataList.clear();
                    cityListDataList.addAll(cityListVo.data);
                    commonAdapter.notifyDataSetChanged();
                }
                // The background follows the list's final contents. For example, a failed first
                // load leaves the list empty and keeps empty_bg.
                if (!cityListDataList.isEmpty()){
                    lvContent.setBackgroundColor(getResources().getColor(R.color.transparent));
                }else {
                    lvContent.setBackgroundResource(R.drawable.empty_bg);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvCurrentCity.setOnClickListener(this);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes cityListDataList directly, which matches the adapter's row
                // order because both use the same list.
                intent.putExtra("current_city",cityListDataList.get(position).city_name);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ivBack==v){
            onBackPressed();
        }else {
            finish();
        }
    }
}
