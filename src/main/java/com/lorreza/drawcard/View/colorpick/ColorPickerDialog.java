/*
 * Builds a colour picker whose four SeekBars (alpha, red, green, blue, each 0..255) hold the
 * current colour. getColor reads the colour back from them, and the preview follows every change.
 * Slider drags rewrite the hex field, and hex edits that parse set the sliders, so the two stay in
 * step without feeding back into each other. The alpha slider starts hidden but still keeps the
 * starting colour's alpha. The OK button hands getColor to the listener, if one is set, and then
 * closes the dialog.
 */
package com.lorreza.drawcard.View.colorpick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker built in code: a preview, an optional hex field (#AARRGGBB), sliders for alpha
 * (optional), red, green and blue, each tinted with its channel, and a 确定 button that reports the
 * colour.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * One tint per bar, in the same alpha, red, green, blue order as bars.
     */
    private static final int[] TINTS = {Color.GRAY, Color.RED, Color.GREEN, Color.BLUE};
    private final SeekBar[] bars = new SeekBar[4];
    private final View preview;
    private final EditText hex;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int color) {
        super(context);
        setTitle("自定义颜色");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        // Preview strip 48dp high, converted to pixels with the screen density.
        root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * context.getResources().getDisplayMetrics().density));
        hex = new EditText(context);
        hex.setSingleLine();
        hex.setVisibility(View.GONE);
        hex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // parseColor throws on anything that is not a whole colour, so half-typed text
                    // leaves the sliders unchanged.
                    setBars(Color.parseColor(s.toString()));
                } catch (IllegalArgumentException e) {
                    // not a whole colour yet
                }
            }
        });
        root.addView(hex);
        for (int i = 0; i < 4; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].getProgressDrawable().setColorFilter(TINTS[i], PorterDuff.Mode.SRC_IN);
            bars[i].setOnSeekBarChangeListener(this);
            root.addView(bars[i]);
        }
        bars[0].setVisibility(View.GONE);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(getColor());
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
        // Sets the sliders first. The setText after it triggers afterTextChanged, which parses the
        // same colour and so changes nothing.
        setBars(color);
        hex.setText(String.format("#%08X", color));
    }

    private void setBars(int color) {
        for (int i = 0; i < 4; i++) {
            // Index 0 takes bits 24..31 and index 3 takes bits 0..7, so 0x80FF0000 gives alpha
            // 128, red 255, green 0, blue 0. Progress set from code arrives with fromUser false,
            // so the hex text is not rewritten while it is being typed.
            bars[i].setProgress(color >>> (24 - 8 * i) & 0xFF);
        }
        // Set once more after the loop, because the per-bar callbacks saw the bars only half
        // updated.
        preview.setBackgroundColor(getColor());
    }

    private int getColor() {
        return Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setAlphaSliderVisible(boolean visible) {
        bars[0].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHexValueEnabled(boolean enabled) {
        hex.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(getColor());
        // Only user drags write the hex field. Otherwise every setBars call would loop back
        // through afterTextChanged.
        if (fromUser) {
            // %08X prints the int's 32 bits unsigned, so 0xFF000000 becomes #FF000000.
            hex.setText(String.format("#%08X", getColor()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
