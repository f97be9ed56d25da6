/*
 * The constructor inflates dialog_cute once and keeps references to its views. The setters only
 * restyle those views, so they can be called in any order. The transparent window background lets
 * the layout's own shape show through instead of the default dialog frame.
 */
package com.fenvadex.whiteboard.sm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvadex.whiteboard.sm.R;

/**
 * Confirmation dialog with an optional Lottie header, a title, a text and Yes/No buttons. Every
 * setter returns the dialog, so the calls chain; an int argument of 0 keeps the default. Yes runs
 * the positive listener and closes the dialog, No only closes it.
 */
public class CuteDialog extends Dialog {

    /** The header kind that shows the animation given to setHeaderAnimation. */
    public static final int HEADER_ANIMATION = 3;

    private final LottieAnimationView header;
    private final TextView title, desc;
    private final Button positive, negative;
    /**
     * Null until setPositiveButtonListener is called; until then Yes only dismisses.
     */
    private View.OnClickListener positiveListener;

    public CuteDialog(Context context) {
        super(context);
        // Has to come before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cute);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        header = findViewById(R.id.dialog_header);
        title = findViewById(R.id.dialog_title);
        desc = findViewById(R.id.dialog_desc);
        positive = findViewById(R.id.dialog_positive);
        negative = findViewById(R.id.dialog_negative);
        // The listener runs before dismiss, so it still sees the dialog open; if it throws,
        // dismiss is never reached.
        positive.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
            dismiss();
        });
        negative.setOnClickListener(v -> dismiss());
    }

    public CuteDialog setHeader(int headerType) {
        // Any header kind other than HEADER_ANIMATION hides the animation view completely.
        header.setVisibility(headerType == HEADER_ANIMATION ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Loads a raw Lottie resource and starts it at once; setHeader still decides whether the view
     * is visible.
     */
    public CuteDialog setHeaderAnimation(int rawRes) {
        header.setAnimation(rawRes);
        header.playAnimation();
        return this;
    }

    public CuteDialog setTitle(String text, int textSizeSp, int colorRes, int gravity) {
        styleText(title, text, colorRes, textSizeSp);
        if (gravity != 0) title.setGravity(gravity);
        return this;
    }

    public CuteDialog setDesc(String text, int textSizeSp, int colorRes, int gravity) {
        styleText(desc, text, colorRes, textSizeSp);
        if (gravity != 0) desc.setGravity(gravity);
        return this;
    }

    public CuteDialog setPositiveButtonStyle(int cornerRadiusDp, int fillColorRes, int strokeColorRes, int strokeWidthDp, int dashWidthDp) {
        styleButton(positive, cornerRadiusDp, fillColorRes, strokeColorRes, strokeWidthDp, dashWidthDp);
        return this;
    }

    public CuteDialog setNegativeButtonStyle(int cornerRadiusDp, int fillColorRes, int strokeColorRes, int strokeWidthDp, int dashWidthDp) {
        styleButton(negative, cornerRadiusDp, fillColorRes, strokeColorRes, strokeWidthDp, dashWidthDp);
        return this;
    }

    public CuteDialog setPositiveButtonText(String text, int colorRes, int textSizeSp) {
        styleText(positive, text, colorRes, textSizeSp);
        return this;
    }

    public CuteDialog setNegativeButtonText(String text, int colorRes, int textSizeSp) {
        styleText(negative, text, colorRes, textSizeSp);
        return this;
    }

    public CuteDialog setPositiveButtonListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    private void styleText(TextView view, String text, int colorRes, int textSizeSp) {
        view.setText(text);
        // colorRes is a resource id resolved through ContextCompat, not a colour value.
        // setTextSize reads textSizeSp as sp.
        if (colorRes != 0) view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        if (textSizeSp != 0) view.setTextSize(textSizeSp);
    }

    /** A rounded box (8dp unless given), filled and outlined (2dp unless given) in the colours given. */
    private void styleButton(Button button, int cornerRadiusDp, int fillColorRes, int strokeColorRes, int strokeWidthDp, int dashWidthDp) {
        GradientDrawable box = new GradientDrawable();
        // The radius is in pixels after dp(): the default 8dp gives 16px at density 2.
        box.setCornerRadius(dp(cornerRadiusDp != 0 ? cornerRadiusDp : 8));
        box.setColor(fillColorRes != 0 ? ContextCompat.getColor(getContext(), fillColorRes) : Color.TRANSPARENT);
        // Without a stroke colour no outline is drawn, whatever width or dash is passed.
        if (strokeColorRes != 0) {
            // The same length is used for both dash and gap; a dash width of 0 gives a solid line.
            float dash = dp(dashWidthDp);
            box.setStroke((int) dp(strokeWidthDp != 0 ? strokeWidthDp : 2), ContextCompat.getColor(getContext(), strokeColorRes), dash, dash);
        }
        button.setBackground(box);
    }

    private float dp(int value) {
        // Converts dp to pixels using the screen density; for example, 2dp is 4px at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
