/*
 * Draws a faint track and a thumb beside a bound ListView, and hides itself when the list fits on
 * screen. configure must run before drawing, since both drawables come from it. bindTo takes over
 * the list's scroll listener, so every scroll calls refresh, which sets visibility and asks for a
 * redraw. onDraw places the thumb from the list's first visible position.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表旁的竖向滚动条：滑块随列表滚动，列表放得下时隐藏
 */
public class MuMuVerticalScrollBar extends View {
    private int thumbWidth;
    private int thumbHeight;
    private Drawable thumb;
    private Drawable track;
    private float scrollRate = 1f;
    private ListView listView;

    public MuMuVerticalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(int thumbWidth, int thumbHeight, int thumbDrawable, int trackDrawable) {
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        thumb = getContext().getDrawable(thumbDrawable);
        track = getContext().getDrawable(trackDrawable);
        // The track is drawn at alpha 60 of 255, fainter than the thumb.
        track.setAlpha(60);
    }

    public void setScrollRate(float rate) {
        scrollRate = rate;
    }

    public void bindTo(ListView listView) {
        this.listView = listView;
        // Turns off the list's own bar so only this one shows; the listener set here replaces any
        // scroll listener the list had.
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refresh();
            }
        });
    }

    public void refresh() {
        // Before bindTo the list is null, so the bar stays invisible.
        boolean scrolls = listView != null && (listView.canScrollVertically(1) || listView.canScrollVertically(-1));
        setVisibility(scrolls ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (listView == null || thumb == null || listView.getCount() == 0) {
            return;
        }
        int left = (getWidth() - thumbWidth) / 2;
        track.setBounds(left, 0, left + thumbWidth, getHeight());
        track.draw(canvas);
        // The thumb follows the first visible row, divided by the scroll rate, and stays in range.
        float progress = (float) listView.getFirstVisiblePosition() / listView.getCount();
        // With 10 of 50 rows scrolled past in a 400 px bar at rate 1, top is 0.2 × 400 = 80; the
        // min keeps the thumb's bottom from passing the bar's bottom.
        int top = (int) Math.min(getHeight() - thumbHeight, progress * getHeight() / scrollRate);
        thumb.setBounds(left, top, left + thumbWidth, top + thumbHeight);
        thumb.draw(canvas);
    }
}
