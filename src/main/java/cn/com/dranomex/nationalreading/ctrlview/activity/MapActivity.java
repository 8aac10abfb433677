/*
 * Shows a Baidu map with one marker for each stored answer record, placed at its saved latitude
 * and longitude and titled with its project name. It subscribes to EventBus and starts the shared
 * LocationTool; the LocationEvent that comes back centres the map on the device and then stops the
 * service. The title-bar button clears the stored visit track and every overlay after a
 * confirmation. The MapView is told about the activity's resume, pause and destroy steps.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.eventclass.LocationEvent;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.manage.dao.VisitDao;
import cn.com.dranomex.nationalreading.utils.LocationTool;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MapActivity extends BaseActivity {

    /**
     * Every other map call goes through mBaiduMap, which is taken from this view in onCreate.
     */
    MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private VisitDao visitDao;
    private LocationTool locationTool;
    private TitleBarView title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setStatusLine();
        mMapView = (MapView) findViewById(R.id.bmapView);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        title_bar.setActivity(this);
        title_bar.getBtnSubmit().setOnClickListener(clearMap);
        // Markers and location data are added through this map object, so it must be set before
        // the loop below and before any LocationEvent.
        mBaiduMap = mMapView.getMap();
        visitDao = new VisitDao(this);
        locationTool = LocationTool.getInstance();
        // Registration comes before startService so that a location delivered right away still
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
        locationTool.startService();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        gc.add(GregorianCalendar.DAY_OF_MONTH, -7);
        // Each record's coordinates are stored as text and parsed here; every record is shown,
        // with no filter by date.
        List<AnswerBean> all = new AnswerDao().findAll();
        for (AnswerBean bean : all) {
            addMarker(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()), bean.getProjectName());
        }
    }

    /**
     * Adds one marker using the same icon for every point; its title is the project name passed
     * in.
     */
    private void addMarker(double lat, double lng, String title) {
        LatLng point = new LatLng(lat, lng);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .title(title);
        mBaiduMap.addOverlay(option);
    }

    private View.OnClickListener clearMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new SweetAlertDialog(MapActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("是否清空轨迹信息")
                    .setCancelText("否")
                    .setConfirmText("是")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Clears only the visit data and the drawn overlays; answer records
                            // stay stored, so their markers return the next time the screen opens.
                            visitDao.clear();
                            mBaiduMap.clear();
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
        }
    };

    /**
     * EventBus calls this on the main thread for each LocationEvent, which the map calls need.
     */
    public void onEventMainThread(LocationEvent event) {
        mBaiduMap.setMyLocationEnabled(true);
        // The heading is fixed at 100, so the arrow on the location dot does not follow the
        // device.
        MyLocationData locData = new MyLocationData.Builder()
                .direction(100).latitude(event.getLat())
                .longitude(event.getLong()).build();
        mBaiduMap.setMyLocationData(locData);
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(new LatLng(event.getLat(), event.getLong()))
                .zoom(18)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
        // Stopping the service after the fix is handled means the map is centred on the device
        // once rather than following it.
        locationTool.stopService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Unregistering releases the bus's reference to this destroyed activity and stops further
        // events from reaching it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
}
