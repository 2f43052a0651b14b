/*
 * Lists messages for the logged-in user, fetched page by page from InformationManager, with
 * pull-to-refresh and load-more on a PullableListView. A refresh resets to page 1 and replaces the
 * list, while load-more asks for the next page and appends it. The adapter reads the same
 * infoDataList that the server callback fills. After each response the list background shows an
 * empty image or turns transparent. Tapping an item opens NormalWebviewActivity with that
 * message's http_url.
 */
package com.quaritix.student.cn.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritix.student.cn.R;
import com.quaritix.student.cn.business.callback.CommonCallback;
import com.quaritix.student.cn.business.manager.InformationManager;
import com.quaritix.student.cn.business.manager.UserInfoManager;
import com.quaritix.student.cn.business.vo.InfoListVo;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.adapter.custome.CommonAdapter;
import com.quaritix.student.cn.view.adapter.custome.ViewHolder;
import com.quaritix.student.cn.view.customer.pullableview.PullToRefreshLayout;
import com.quaritix.student.cn.view.customer.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {
    private PullToRefreshLayout pullToRefreshLayout;
    private PullableListView listView;
    private List<InfoListVo.InfoData> infoDataList = new ArrayList<>();
    private CommonAdapter<InfoListVo.InfoData>commonAdapter;
    /**
     * Last page requested: 1 after a refresh, and one higher for each load-more.
     */
    private int page;

    @Override
    protected int createContentView() {
        return R.layout.activity_message_center_layout;
    }

    @Override
    protected void initView() {
        // ivBack and tvTitle are inherited fields; the right-hand image is hidden but keeps its
        // space in the layout.
        ivBack= (ImageView) findView(R.id.iv_left_img);
        tvTitle= (TextView) findView(R.id.tv_title);
        findViewById(R.id.iv_right_img).setVisibility(View.INVISIBLE);

        pullToRefreshLayout= (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView= (PullableListView) findViewById(R.id.content_view);

        // The list is still empty here, so the empty background shows until the first response
        // arrives.
        showEmptyBg();
    }

    @Override
    protected void loadData() {
        tvTitle.setText("消息中心");

        commonAdapter=new CommonAdapter<InfoListVo.InfoData>(this,infoDataList,R.layout.
                activity_message_center_item_layout) {
            @Override
            public void convert(ViewHolder helper, InfoListVo.InfoData item, int position) {
                ((TextView)helper.getView(R.id.tv_title)).setText("系统消息");
                ((TextView)helper.getView(R.id.tv_ctime)).setText(item.ctime);
                ((TextView)helper.getView(R.id.tv_content)).setText(item.title);
            }
        };
        listView.setAdapter(commonAdapter);

        // Starts the layout's refresh; the actual loading is done by the refresh listener set in
        // setListener.
        pullToRefreshLayout.autoRefresh();
    }

    /**
     * The background is chosen from infoDataList, so this must run after the list changes; it is
     * called from initView and after each server response.
     */
    private void showEmptyBg(){
        if(infoDataList.isEmpty()){
            listView.setBackgroundResource(R.drawable.empty_bg);
        }else{
            listView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    private void loadDataFromServer(final boolean isRefresh){
        // Example: a refresh sets page to 1, and two load-mores request pages 2 and 3. If the
        // second fails, page drops back to 2, so the next load-more asks for 3 again.
        if(isRefresh){
            page=1;
        }else{
            page++;
        }

        InformationManager.getInstance().getInfoList(UserInfoManager.getInstance().getLoginData().id,
                ""+page, tag, new CommonCallback<InfoListVo>() {
            @Override
            public void onResult(boolean isSuccess, InfoListVo infoListVo) {
                if(isSuccess){

                    if(infoListVo.data!=null){
                        if(isRefresh){
                            // Old items are cleared only when a refresh succeeds with data, so
                            // they stay on screen until the new page replaces them.
                            infoDataList.clear();
                        }
                        infoDataList.addAll(infoListVo.data.datalist);
                        commonAdapter.notifyDataSetChanged();
                    }

                    // A successful call finishes the gesture with 0 even when data is null and
                    // nothing was added; failures below finish it with 5.
                    if(isRefresh){
                        pullToRefreshLayout.refreshFinish(0);
                    }else{
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }else{
                    ToastUtils.toastshort(infoListVo.msg);

                    if(isRefresh){
                        pullToRefreshLayout.refreshFinish(5);
                    }else{
                           page--;
                          pullToRefreshLayout.loadmoreFinish(5);
                    }

                }
                showEmptyBg();
            }
        });
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);

        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadDataFromServer(true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadDataFromServer(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageCenterActivity.this, NormalWebviewActivity.class);
                intent.putExtra("title_value_key", "消息详情");
                // position indexes infoDataList directly, which is the same list the adapter
                // shows.
                intent.putExtra("web_url",infoDataList.get(position).http_url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listeners that refer to this activity are detached before the base class teardown
        // runs.
        pullToRefreshLayout.setOnRefreshListener(null);
        listView.setOnItemClickListener(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(ivBack==v){
            onBackPressed();
        }
    }
}
