/* Stand-in for WheelView (com.wx.wheelview), which no registry here serves: only the members this app calls, written from its callers. */
package com.wx.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

/**
 * A list showing an odd number of rows whose middle row is the selection. Empty rows pad both ends so
 * the first and last items can reach the middle; scrolling settles on the row nearest the middle.
 */
public class WheelView<T> extends ListView {

    public enum Skin { Common, Holo, None }

    public static class WheelViewStyle {
        public int holoBorderColor = Color.LTGRAY;
        public int textColor = Color.DKGRAY;
        public int selectedTextColor = Color.BLACK;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    public interface OnWheelItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    private static final int ROW_HEIGHT_DP = 48;

    private final int rowHeight;
    private final Paint linePaint = new Paint();
    private final PaddedAdapter paddedAdapter = new PaddedAdapter();

    private BaseWheelAdapter<T> wheelAdapter;
    private int wheelSize = 3;
    private Skin skin = Skin.None;
    private WheelViewStyle style;
    private boolean wheelClickable;
    private int selection;
    private boolean scrolling;
    private OnWheelItemSelectedListener<T> selectedListener;
    private OnWheelItemClickListener<T> clickListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            paddedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            paddedAdapter.notifyDataSetInvalidated();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = Math.round(ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new SnapListener());
        setOnItemClickListener(new RowClickListener());
        super.setAdapter(paddedAdapter);
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        if (wheelAdapter != null) {
            wheelAdapter.unregisterDataSetObserver(dataObserver);
        }
        wheelAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        paddedAdapter.notifyDataSetChanged();
        moveToSelection();
    }

    /** How many rows show; made odd so one row sits in the middle. */
    public void setWheelSize(int size) {
        wheelSize = Math.max(1, size % 2 == 0 ? size + 1 : size);
        paddedAdapter.notifyDataSetChanged();
        requestLayout();
        moveToSelection();
    }

    public void setSkin(Skin skin) {
        this.skin = skin == null ? Skin.None : skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        recolorRows();
        invalidate();
    }

    public void setWheelClickable(boolean clickable) {
        wheelClickable = clickable;
    }

    /** Hands the data to the wheel adapter. */
    public void setWheelData(List<T> data) {
        if (wheelAdapter != null) {
            wheelAdapter.setData(data);
        }
        moveToSelection();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        selectedListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        clickListener = listener;
    }

    /** Selects the data row at {@code position} (moved to the middle) and reports it to the selected-listener. */
    @Override
    public void setSelection(int position) {
        selection = clamp(position);
        moveToSelection();
        reportSelected();
    }

    public int getCurrentPosition() {
        return selection;
    }

    private int dataCount() {
        return wheelAdapter == null ? 0 : wheelAdapter.getCount();
    }

    private int half() {
        return wheelSize / 2;
    }

    private int clamp(int position) {
        int count = dataCount();
        if (count == 0) {
            return Math.max(0, position);
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    /** Puts the selected data row in the middle: that is list row (selection + half), so list row selection on top. */
    private void moveToSelection() {
        selection = clamp(selection);
        super.setSelectionFromTop(selection, 0);
        recolorRows();
    }

    private void reportSelected() {
        if (selectedListener != null && selection < dataCount()) {
            selectedListener.onItemSelected(selection, wheelAdapter.getItem(selection));
        }
    }

    private void recolorRows() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            applyTextColor(getChildAt(i), first + i - half() == selection);
        }
    }

    private void applyTextColor(View view, boolean selected) {
        if (style == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(selected ? style.selectedTextColor : style.textColor);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), selected);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = wheelSize * rowHeight;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.None) {
            return;
        }
        int color = skin == Skin.Holo && style != null ? style.holoBorderColor : Color.LTGRAY;
        linePaint.setColor(color);
        float top = half() * rowHeight;
        float bottom = top + rowHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    /** When scrolling stops, snaps to the row nearest the middle and reports it. */
    private class SnapListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != SCROLL_STATE_IDLE) {
                scrolling = true;
                return;
            }
            if (!scrolling || getChildCount() == 0) {
                return;
            }
            scrolling = false;
            View topChild = getChildAt(0);
            int topRow = getFirstVisiblePosition();
            if (-topChild.getTop() >= topChild.getHeight() / 2) {
                topRow++;
            }
            // the row on top is list row topRow, so the middle row is data row topRow
            selection = clamp(topRow);
            moveToSelection();
            reportSelected();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            recolorRows();
        }
    }

    /** A tap on a data row selects it and reports it to both listeners. */
    private class RowClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int listRow, long id) {
            int position = listRow - half();
            if (!wheelClickable || position < 0 || position >= dataCount()) {
                return;
            }
            selection = position;
            moveToSelection();
            reportSelected();
            if (clickListener != null) {
                clickListener.onItemClick(position, wheelAdapter.getItem(position));
            }
        }
    }

    /** Wraps the wheel adapter with half-a-wheel of empty rows at each end; every row is one row high. */
    private class PaddedAdapter extends BaseAdapter {
        private static final int TYPE_PAD = 0;
        private static final int TYPE_DATA = 1;

        @Override
        public int getCount() {
            return dataCount() + 2 * half();
        }

        private boolean isData(int listRow) {
            int position = listRow - half();
            return position >= 0 && position < dataCount();
        }

        @Override
        public Object getItem(int listRow) {
            return isData(listRow) ? wheelAdapter.getItem(listRow - half()) : null;
        }

        @Override
        public long getItemId(int listRow) {
            return listRow;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int listRow) {
            return isData(listRow) ? TYPE_DATA : TYPE_PAD;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int listRow) {
            return isData(listRow);
        }

        @Override
        public View getView(int listRow, View convertView, ViewGroup parent) {
            View row;
            if (isData(listRow)) {
                int position = listRow - half();
                row = wheelAdapter.getView(position, convertView, parent);
                applyTextColor(row, position == selection);
            } else {
                row = convertView != null ? convertView : new View(parent.getContext());
            }
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            return row;
        }
    }
}
