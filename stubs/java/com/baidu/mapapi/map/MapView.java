// Stand-in for the Baidu Map SDK (vendor jar, not served by any registry): a view showing its BaiduMap's
// markers around the map centre (Mercator projection, 256 px world at zoom 0) on a plain background, no tiles.
// A tap on a marker's icon goes to the map's marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // no tile loading or renderer to pause or resume
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.setOnMarkerClickListener(null);
    }

    private static double mercatorY(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }

    /** Where the marker's icon lies on the view: its bottom centre on the marker's point. */
    private RectF iconRect(Marker marker) {
        Bitmap icon = marker.icon.getBitmap(getResources());
        MapStatus s = map.getMapStatus();
        double scale = 256 * Math.pow(2, s.zoom) / 360;
        LatLng p = marker.getPosition();
        float x = (float) (getWidth() / 2 + (p.longitude - s.target.longitude) * scale);
        float y = (float) (getHeight() / 2 - (mercatorY(p.latitude) - mercatorY(s.target.latitude)) * scale);
        int w = icon == null ? 0 : icon.getWidth(), h = icon == null ? 0 : icon.getHeight();
        return new RectF(x - w / 2f, y - h, x + w / 2f, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = marker.icon.getBitmap(getResources());
            if (icon != null) {
                RectF r = iconRect(marker);
                canvas.drawBitmap(icon, r.left, r.top, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                if (iconRect(markers.get(i)).contains(event.getX(), event.getY())) {
                    map.performMarkerClick(markers.get(i));
                    break;
                }
            }
        }
        return true;
    }
}
