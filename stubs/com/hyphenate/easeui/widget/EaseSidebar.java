// Stand-in for the chat UI kit's EaseSidebar, written for this app: a column of the letters A-Z and #;
// touching a letter scrolls the bound ListView to the first user whose initial letter it is.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseSidebar extends View {
    private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) SECTIONS.length();
        paint.setTextSize(Math.min(h, getWidth()) * 0.8f);
        for (int i = 0; i < SECTIONS.length(); i++) {
            canvas.drawText(SECTIONS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getHeight() > 0 && listView != null) {
            int i = Math.max(0, Math.min(SECTIONS.length() - 1, (int) (event.getY() * SECTIONS.length() / getHeight())));
            String letter = SECTIONS.substring(i, i + 1);
            ListAdapter adapter = listView.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
                Object item = adapter.getItem(p);
                if (item instanceof EaseUser && letter.equals(((EaseUser) item).getInitialLetter())) {
                    listView.setSelection(p);
                    break;
                }
            }
        }
        return true;
    }
}
