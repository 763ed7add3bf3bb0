package com.telmelix.android.user.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry of a 6-digit verification code: digits only, at most 6, each drawn centred over its own
 * underline. While empty it shows its hint as a plain EditText does.
 */
public class PinEntryEditText extends EditText {

    public static final int PIN_LENGTH = 6;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public PinEntryEditText(Context context) {
        super(context);
        init(context);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        linePaint.setStrokeWidth(2 * density);
    }

    /**
     * Keeps the caret at the end, so digits are always typed and deleted in order.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Editable text = getText();
        if (text == null || text.length() == 0) {
            super.onDraw(canvas);
        }
        int left = getPaddingLeft();
        float available = getWidth() - left - getPaddingRight();
        float space = 8 * density;
        float slotWidth = (available - space * (PIN_LENGTH - 1)) / PIN_LENGTH;
        float bottom = getHeight() - getPaddingBottom();

        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        linePaint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = bottom - 4 * density - metrics.descent;

        int length = text == null ? 0 : text.length();
        for (int i = 0; i < PIN_LENGTH; i++) {
            float slotLeft = left + i * (slotWidth + space);
            // The next slot to fill is drawn in full strength, the rest lighter.
            linePaint.setAlpha(i == length && isFocused() ? 255 : 120);
            canvas.drawLine(slotLeft, bottom, slotLeft + slotWidth, bottom, linePaint);
            if (i < length) {
                String digit = String.valueOf(text.charAt(i));
                float digitWidth = textPaint.measureText(digit);
                canvas.drawText(digit, slotLeft + (slotWidth - digitWidth) / 2f, baseline, textPaint);
            }
        }
    }
}
