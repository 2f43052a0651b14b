/*
 * Shows a target point, read from the launching intent, on an AMap map and helps the user reach
 * it. onCreate sets up the map and the orientation sensor, and init then places the camera and the
 * markers. Whenever the window gains focus and no address is known yet, a reverse-geocode query
 * for the target runs. Its callback stores addressName and draws a titled marker whose info window
 * has a navigation row. Tapping that row opens a sheet that launches one of two external
 * navigation apps with the target coordinates and addressName. Another button looks up the device
 * position and moves a marker, which the orientation sensor turns while the activity is resumed.
 */
package com.quaritix.student.cn.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quaritix.student.cn.R;
import com.quaritix.student.cn.util.ToastUtils;
import com.quaritix.student.cn.view.customer.CustomDialogOne;
import com.quaritix.student.cn.view.customer.IOSSheetDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;

// 地图
public class MapActivity extends Activity implements GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener, AMap.InfoWindowAdapter, LocationSource, SensorEventListener {
    /**
     * A tap on go_latLonpoint finishes the activity and a tap on my_latLonpoint runs myLocation;
     * both are routed through onClick.
     */
    private ImageButton go_latLonpoint;
    private ImageButton my_latLonpoint;
    private MapView mapView;
    private AMap aMap;
    /**
     * A new instance is made on each tap of my_latLonpoint, and the success callback reads the
     * coordinates back from it.
     */
    private GpsLocation gpsLocation;
    /**
     * Target point built in init from the intent extras; it is used for the reverse-geocode query
     * and for the camera move in onRegeocodeSearched.
     */
    private LatLonPoint latLonPoint = null;
    /**
     * Device position, set only after a successful lookup in myLocation.
     */
    private LatLonPoint myLatLonPoint = null;
    private GeocodeSearch geocoderSearch;

    /**
     * Blue marker that is moved only by a forward-geocode result in onGeocodeSearched.
     */
    private Marker geoMarker;
    /**
     * Red marker created in init; drawMarkers later points this field at a new red marker placed
     * at the target, with the address as its title.
     */
    private Marker regeoMarker;
    /**
     * Target coordinates parsed from the intent; they are also written into both navigation
     * intents in showIOSDialog.
     */
    private double latitude;
    private double longitude;
    private LatLng latlng;

    /**
     * Handed over by the map in activate and cleared in deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private SensorManager mSensorManager;
    private Sensor mSensor;//定义刚刚的方向传感器
    /**
     * Last heading applied to mGPSMarker, in degrees, kept between -180 and 180.
     */
    private float mAngle;
    /**
     * Time in milliseconds of the last heading that was applied; events that arrive within
     * TIME_SENSOR of it are dropped.
     */
    private long lastTime = 0;
    private final int TIME_SENSOR = 100;
    /**
     * Device marker, added in init without a position and placed by the first successful lookup in
     * myLocation; onSensorChanged rotates it.
     */
    private Marker mGPSMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basemap_info_activity);
        mapView = (MapView) findViewById(R.id.map);
        go_latLonpoint = (ImageButton) findViewById(R.id.go_latLonpoint);
        my_latLonpoint = (ImageButton) findViewById(R.id.my_latLonpoint);
        // The MapView must receive onCreate before init calls getMap, and the lifecycle methods
        // below pass each later callback on to it.
        mapView.onCreate(savedInstanceState);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Source of the heading for mGPSMarker; it is registered in onResume and unregistered
        // through deactivate in onPause.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        init();
    }

    private void init() {
        Intent intent = getIntent();
        // The intent must carry "x" and "y" as numeric strings. A missing extra or a non-numeric
        // value throws here, before the map is set up. x is the latitude and y the
        // longitude.
        latitude = Double.valueOf(intent.getStringExtra("x"));
        longitude = Double.valueOf(intent.getStringExtra("y"));
        // The three markers are created only on the first pass, while no map has been taken yet.
        if (aMap == null) {
            aMap = mapView.getMap();
            geoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
            );
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            );
            mGPSMarker = aMap.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                    .decodeResource(getResources(),
                                            R.drawable.location_marker)))
                            .anchor(0.5f, 0.5f)
            );
        }

        // setListen also creates the geocoder, which getAddress needs before any focus change
        // triggers a query.
        setListen();
        latLonPoint = new LatLonPoint(latitude, longitude);
        latlng = new LatLng(latitude, longitude);

        // Zoom level 15 centres the camera on the target; onRegeocodeSearched and myLocation use
        // the same level.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f));
    }

    /**
     * Adds two markers at the same fixed point, with title and snippet, in one call; the second is
     * violet and draggable and has a period of 50.
     */
    private void addMarkersToMap() {

        LatLng XIAN = new LatLng(21.583968, 113.133457);
        LatLng CHENGDU =new LatLng(21.513468, 113.123657);
        //显示默认信息窗体
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(XIAN);
        markerOption.title("训练场").snippet("深圳市罗湖区练车基地A");
        markerOption.perspective(true);

        MarkerOptions markerOption1 = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(XIAN)
                .title("训练场").snippet("深圳市罗湖区练车基地A")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET))
                .draggable(true)
                .period(50);

        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();
        markerOptionlst.add(markerOption);
        markerOptionlst.add(markerOption1);
        aMap.addMarkers(markerOptionlst, true);
    }

    private void setListen() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // With the location layer enabled, the map calls activate on this LocationSource and
        // passes it a listener.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式 设置自定义的infowindow
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        go_latLonpoint.setOnClickListener(this);
        my_latLonpoint.setOnClickListener(this);
    }

    /**
     * Copies latitude and longitude from the search API's point type into the map's LatLng; the
     * geocoder and the map use these two separate classes.
     */
    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // This registration pairs with the unregistering that onPause does through deactivate.
        registerSensorListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate also unregisters the sensor, so headings stop arriving while the activity is
        // paused.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // linear_daohan belongs to the info-window layout; render attaches this listener to that
        // row in each window it fills.
        switch (v.getId()) {
            case R.id.go_latLonpoint:
                finish();
                break;
            case R.id.my_latLonpoint:
                myLocation();
                break;
            case R.id.linear_daohan:
                showIOSDialog();
                break;
        }
    }

    private void myLocation() {

        // Each tap starts a new lookup; on failure nothing happens, and the marker and camera stay
        // where they were.
        gpsLocation = new GpsLocation(this);
        gpsLocation.getLocation(new GpsLocation.OnGetLocationListener() {
            @Override
            public void onSuccess() {
                mGPSMarker.setPosition(new LatLng(gpsLocation.getLatitude(), gpsLocation.getLongitude()));
                myLatLonPoint = new LatLonPoint(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(myLatLonPoint), 15f));
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This fires every time the window regains focus, for example after a dialog closes. The
        // reverse-geocode query for the target point runs until one has found the address.
        if (hasFocus && addressName == null)
            getAddress(latLonPoint);
    }

    //地址坐标转换
    public void getAddress(final LatLonPoint latLonPoint) {
        // The query covers a radius of 200 metres around the point; the answer arrives
        // asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only 1000 takes the result path; 27 and 32 each show a toast, and any other code is
        // passed over without a message.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first match is used: the camera and geoMarker move to it, and
                // addressName becomes a text with its coordinates and its formatted address.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        convertToLatLng(address.getLatLonPoint()), 15));
                geoMarker.setPosition(convertToLatLng(address.getLatLonPoint()));
                addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
                        + address.getFormatAddress();
                ToastUtils.toastshort(addressName);

            } else {
                ToastUtils.toastshort("oh~没有找到" );
            }
        } else if (rCode == 27) {
            ToastUtils.toastshort("oh~没有找到" );
        } else if (rCode == 32) {
            ToastUtils.toastshort("key错了" );
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Once addressName is set, onWindowFocusChanged stops issuing queries; the same
                // value is the marker title in drawMarkers and the destination name in
                // showIOSDialog.
                addressName = result.getRegeocodeAddress().getFormatAddress();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        convertToLatLng(latLonPoint), 15));
                // Each successful result adds another marker at the target.
                drawMarkers();
            } else {
                ToastUtils.toastshort("oh~没有找到" );
            }
        } else if (rCode == 27) {
            ToastUtils.toastshort("oh~没有找到" );
        } else if (rCode == 32) {
            ToastUtils.toastshort("key错了" );
        }
    }

    private String addressName;
    /**
     * The marker is placed at latlng, the target from the intent, not at any point from the
     * result; addressName becomes the title shown in its info window.
     */
    public void drawMarkers(){
        regeoMarker = aMap.addMarker(new MarkerOptions().position(latlng).title(addressName).icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .draggable(true));
        // Opening the info window makes the map call getInfoWindow and getInfoContents for this
        // marker.
        regeoMarker.showInfoWindow();// 设置默认显示一个infowinfow
    }


    /**
     * 方法必须重写
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null leaves the window frame to the map, which then asks getInfoContents for
        // the body.
        return null;
    }

    public void registerSensorListener(){
        // 参数三，采样频率
        mSensorManager.registerListener(this,mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener(){
        mSensorManager.unregisterListener(this,mSensor);
    }

    /**
     * 监听地图Marker
     */

    public void render(Marker marker, View view) {
        // Fills the inflated window with a fixed icon and, when present, the marker title. The
        // navigation row gets this activity as its click listener, so a tap reaches showIOSDialog
        // through onClick.
        ImageView imageView = ((ImageView) view.findViewById(R.id.info_icon));
        imageView.setImageResource(R.drawable.map_gd_daohang);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        LinearLayout linear_daohan = ((LinearLayout) view.findViewById(R.id.linear_daohan));
        linear_daohan.setOnClickListener(this);
        if (title != null) {
            titleUi.setText(title);
        }
    }

    /**
     * 必须重写以下方法
     * 自定义info窗口
     */
    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on every call, without a parent, and render fills it.
        View infoContent = getLayoutInflater().inflate(
                R.layout.gaode_map_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //单位时间段
        if(System.currentTimeMillis() - lastTime < TIME_SENSOR){
            // Events within 100 ms of the last applied heading are dropped; lastTime moves only
            // when a heading is applied, so skipped small changes do not restart the window.
            return;
        }
        // Only orientation events are handled. Example: a reading of 350 with the screen at
        // rotation 90 gives 440 and then 80 after the modulo; a reading of 300 at rotation 0 stays
        // 300, which is over 180 and becomes -60.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float x = event.values[0];
                x += getScreenRotationOnPhone(this);
                x %= 360.0F;
                if (x > 180.0F)
                    x -= 360.0F;
                else if (x < -180.0F)
                    x += 360.0F;
                // Changes under 3 degrees from the last applied heading are skipped, which keeps
                // the marker from jittering; mAngle starts at 0.
                if(Math.abs(mAngle - x)<3f){
                    break;
                }
                mAngle = x;
                if (mGPSMarker != null) {
                    // The marker turns against the heading, so a heading of 80 gives a rotate
                    // angle of -80.
                    mGPSMarker.setRotateAngle(-mAngle);
                    mapView.invalidate();
                }
                lastTime = System.currentTimeMillis();
                break;
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {
        // Besides dropping the map's listener, this unregisters the sensor; it runs from onPause
        // as well as when the map turns location off.
        mListener = null;
        unRegisterSensorListener();
    }

    /**
     * 获取屏幕旋转角度
     */
    public static int getScreenRotationOnPhone(Context context) {
        final Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Turns the display rotation into degrees that are added to the sensor heading;
        // ROTATION_270 gives -90 rather than 270, and any other value gives 0.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;

            case Surface.ROTATION_90:
                return 90;

            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return -90;
        }
        return 0;
    }

    /**
     * True when the package manager finds the named package; a NameNotFoundException is printed
     * and gives false.
     */
    public boolean getAppIn(String pageName) {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        try {
            packageManager = getPackageManager();
            packageInfo = packageManager.getPackageInfo(pageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return packageInfo != null;
    }
    private void showIOSDialog() {
        // The sheet is built not cancelable and does not close on touches outside it. Each item
        // checks whether its app's package is installed before launching and shows noAppIn if it
        // is not.
        new IOSSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("百度地图", null,
                        new IOSSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // latitude and longitude fill the destination. If no
                                // geocode result has arrived yet, addressName is null and is
                                // written into the string as the text "null".
                                String intentUrl = "intent://map/direction?"
                                        + "origin=我的位置"
                                        + "&destination=latlng:" +
                                        latitude + "," + longitude + "|name:" + addressName +
                                        "&mode=driving&"
                                        + "src=虫虫学员#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                                try {
                                    // Intent.getIntent parses the intent: URI; on a syntax error
                                    // the exception is printed and nothing is launched.
                                    Intent intent = Intent.getIntent(intentUrl);
                                    if(getAppIn("com.baidu.BaiduMap")){
                                        startActivity(intent);
                                    }else{
                                        noAppIn("未安装百度地图");
                                    }
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).addSheetItem("高德地图", null,
                new IOSSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {;
                        // The route URI carries the target as dlat and dlon and addressName as
                        // dname; setPackage below limits the intent to that one app.
                        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse
                                ("androidamap://route?"
                                + "sourceApplication=" + "虫虫学车"
                                + "&sname=我的位置"
                                + "&dlat=" + latitude
                                + "&dlon=" + longitude
                                + "&dname=" + addressName
                                + "&dev=0&m=0&t=2"));
                        intent.setPackage("com.autonavi.minimap");
                        if(getAppIn("com.autonavi.minimap")){
                            startActivity(intent);
                        }else{
                            noAppIn("未安装高德地图");
                        }
                    }
                }).show();
    }


    /**
     * Shows a notice with the given text and one button, which only dismisses the dialog.
     */
    private void noAppIn(String content) {
        CustomDialogOne.Builder builder = new CustomDialogOne.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(R.layout.gaode_map_no_in_app_dialog).show();
    }

}
