// Stand-in for the Baidu map SDK's MapView, written for this app. No map renderer is rebuilt: a
// plain view that paints a background, a dot per marker and the my-location dot, shows the info
// window's view above its point and turns a tap into a marker or map click of its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEDEAE2);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is rendered, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showInfoWindowView(InfoWindow window, PointF point) {
        View popup = window.getView();
        if (popup.getParent() instanceof ViewGroup) ((ViewGroup) popup.getParent()).removeView(popup);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        popup.measure(unspecified, unspecified);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) point.x - popup.getMeasuredWidth() / 2;
        params.topMargin = (int) point.y - popup.getMeasuredHeight() + window.getYOffset();
        addView(popup, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.RED);
        for (Overlay overlay : map.getOverlays()) {
            if (!(overlay instanceof Marker)) continue;
            PointF p = map.toScreen(((Marker) overlay).getPosition());
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        MyLocationData data = map.getLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            paint.setColor(Color.BLUE);
            PointF p = map.toScreen(new LatLng(data.latitude, data.longitude));
            canvas.drawCircle(p.x, p.y, 5 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY(), 24 * density);
            performClick();
        }
        return true;
    }
}
