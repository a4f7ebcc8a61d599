/*
 * Draws one month as a Sunday-first grid: a weekday header row, then one row per week, with the
 * 1st placed by its weekday. Measuring, drawing and tap handling all work out the grid from a copy
 * of the calendar set to day 1, so they agree on rows and columns. Selection is found by matching
 * formatted date strings, while labels are looked up by day number. A tap is mapped back to a day,
 * which can replace the selection, and is then reported to the listener.
 */
package com.talretia.zs.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.talretia.zs.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历: the days of the month of {@link #getCalendar()} in a week grid. Selected dates (in
 * {@link #getDateFormatPattern()}) are circled, open-server days carry their label under the number,
 * and a tap on a day reports it to the {@link OnDateChangeListener}.
 */
public class CalendarView extends View {

    /**
     * Index 0 is Sunday, which matches DAY_OF_WEEK - 1 as used for the column offsets below.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public interface OnDateChangeListener {
        /**
         * @param date  the day in the date format pattern
         * @param month zero-based, as in {@link Calendar#MONTH}
         */
        void onDateChange(CalendarView view, String date, int year, int month, int day);
    }

    /**
     * Drawn days are formatted with this pattern before being matched against selectDate, so
     * entries must use the same zero-padded year-month-day form.
     */
    private final String dateFormatPattern = "yyyy-MM-dd";
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private List<String> selectDate = new ArrayList<>();
    private SparseArray<String> openServerDateList = new SparseArray<>();
    private OnDateChangeListener onDateChangeListener;
    /**
     * False by default, so a tap only reports the day and leaves the circles as they are.
     */
    private boolean changeDateStatus;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Used both for the header row and for each week row.
        rowHeight = 44 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(9 * density);
        labelPaint.setColor(ContextCompat.getColor(context, R.color.color_FF9C20));
        circlePaint.setColor(ContextCompat.getColor(context, R.color.color_FFA310));
    }

    public String getDateFormatPattern() {
        return dateFormatPattern;
    }

    public Calendar getCalendar() {
        // Returns a copy, so callers cannot change the shown month without going through
        // setCalendar.
        return (Calendar) calendar.clone();
    }

    /** Shows the month of the given calendar. */
    public void setCalendar(Calendar calendar) {
        if (calendar == null) return;
        this.calendar = (Calendar) calendar.clone();
        // The new month may need a different number of week rows, so the height is measured again.
        requestLayout();
        invalidate();
    }

    public void setSelectDate(List<String> selectDate) {
        // The list is copied, so later edits by the caller do not show until it is set again; a
        // null list throws here.
        this.selectDate = new ArrayList<>(selectDate);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Labels keyed by day of month. */
    public void setOpenServerDateList(SparseArray<String> openServerDateList) {
        this.openServerDateList = openServerDateList;
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
    }

    /** Whether a tapped day becomes the selected date. */
    public void setChangeDateStatus(boolean changeDateStatus) {
        this.changeDateStatus = changeDateStatus;
    }

    private Calendar firstDay() {
        Calendar first = (Calendar) calendar.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }

    private int rows() {
        Calendar first = firstDay();
        // Leading blank cells plus the days. For example, a 31-day month whose 1st is a Saturday
        // gives 6 + 31 = 37.
        int cells = first.get(Calendar.DAY_OF_WEEK) - 1 + first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds up to whole weeks: 37 cells give 6 rows, and a 28-day month starting on Sunday
        // gives 4.
        return (cells + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One extra row for the weekday header; resolveSize then respects any limit set by the
        // parent.
        int height = (int) (rowHeight * (rows() + 1)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = cellWidth();
        float top = getPaddingTop();
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_color_9F9F9F));
        for (int i = 0; i < 7; i++) {
            // drawText places text on its baseline, so lowering it by a third of the text size
            // roughly centres it in the row.
            canvas.drawText(WEEK[i], getPaddingLeft() + cellWidth * (i + 0.5f), top + rowHeight / 2 + textPaint.getTextSize() / 3, textPaint);
        }
        Calendar day = firstDay();
        int offset = day.get(Calendar.DAY_OF_WEEK) - 1;
        int max = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat format = new SimpleDateFormat(dateFormatPattern, Locale.CHINA);
        // 42% of the smaller cell side keeps the circle inside its cell.
        float radius = Math.min(cellWidth, rowHeight) * 0.42f;
        for (int d = 1; d <= max; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int cell = offset + d - 1;
            float cx = getPaddingLeft() + cellWidth * (cell % 7 + 0.5f);
            // For example, with offset 3, day 5 is cell 7: column 0, at 2.5 rows down (the header
            // plus half of the second week row).
            float cy = top + rowHeight * (cell / 7 + 1.5f);
            boolean selected = selectDate.contains(format.format(day.getTime()));
            String label = openServerDateList.get(d);
            if (selected) {
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
            // White text sits on the circle, days with a label are dark, and every other day is
            // pale.
            textPaint.setColor(ContextCompat.getColor(getContext(), selected ? R.color.white
                    : label != null ? R.color.text_color_2C2C2C : R.color.text_color_C9C9C9));
            // A labelled day keeps its number at the centre so the label fits below; an unlabelled
            // day is centred like the header.
            canvas.drawText(String.valueOf(d), cx, label != null ? cy : cy + textPaint.getTextSize() / 3, textPaint);
            if (label != null) {
                labelPaint.setColor(ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.color_FF9C20));
                canvas.drawText(label, cx, cy + labelPaint.getTextSize() + 2, labelPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are handled only when the view is clickable, for example once a click listener is
        // set.
        if (!isClickable()) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) ((event.getX() - getPaddingLeft()) / cellWidth());
            // Subtracts the header row. A tap in the header gives -1, and the check below rejects
            // it.
            int row = (int) ((event.getY() - getPaddingTop()) / rowHeight) - 1;
            Calendar day = firstDay();
            // The reverse of the drawing formula: with offset 3, row 1 and column 0 give 7 - 3 + 1
            // = day 5.
            int d = row * 7 + column - (day.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            // Blank cells before the 1st or after the last day give an out-of-range d and are
            // ignored.
            if (row >= 0 && column >= 0 && column < 7 && d >= 1 && d <= day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                day.set(Calendar.DAY_OF_MONTH, d);
                String date = new SimpleDateFormat(dateFormatPattern, Locale.CHINA).format(day.getTime());
                if (changeDateStatus) {
                    selectDate.clear();
                    selectDate.add(date);
                    invalidate();
                }
                if (onDateChangeListener != null) {
                    // The month is zero-based, as the listener's javadoc states.
                    onDateChangeListener.onDateChange(this, date, day.get(Calendar.YEAR), day.get(Calendar.MONTH), d);
                }
                // Runs any OnClickListener and the accessibility click event.
                performClick();
            }
        }
        // Consuming ACTION_DOWN is what lets ACTION_UP reach this view.
        return true;
    }
}
