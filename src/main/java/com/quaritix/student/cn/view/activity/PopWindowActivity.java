/*
 * Shows a full-screen advertisement image taken from the intent and opens its web link when the
 * image is tapped. onCreate inflates the layout, and initView reads both extras, loads the image
 * with Glide and attaches the click handler.
 */
package com.quaritix.student.cn.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.DensityUtils;

public class PopWindowActivity extends Activity {

    private ImageView iv_pop;
    private String image;
    private String url;

    /**
     * Any touch that no child view consumes, such as one outside the image, closes the pop-up;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_custom_winpop_dialog_layout);
        initView();
    }

    private void initView() {
        iv_pop = (ImageView) findViewById(R.id.iv_pop);
        Intent intent = getIntent();
        image = intent.getStringExtra("ad_image_address");
        url = intent.getStringExtra("web_view_url");
        // Decodes the image at a 600 dp square converted to pixels for this screen's density, with
        // a cross-fade.
        Glide.with(this).load(image).override(DensityUtils.dp2px(this, 600), DensityUtils.dp2px(this, 600)).crossFade().into(iv_pop);
        iv_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PopWindowActivity.this, WebShowActivity.class);
                // Passes the url on unchanged; the pop-up stays open underneath the web page.
                intent.putExtra("web_view_url", url);
                startActivity(intent);
            }
        });
    }

}
