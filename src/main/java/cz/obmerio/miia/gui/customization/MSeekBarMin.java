/*
 * Shows a minute picker that uses the same inflated seek bar layout, with two end labels and a
 * value label. The constructor looks up the views and attaches the listener before setValues,
 * which needs them, and starts at 0 on a range of 0 to 59. The int field value is written by both
 * setValues and the listener and read by getValue, so it holds the last set or dragged minute
 * count.
 */
package cz.obmerio.miia.gui.customization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cz.obmerio.miia.R;

/**
 * Trida implementujici widget pro vyber poctu minut
 *
 */
public class MSeekBarMin extends LinearLayout {
public static final int MIN_MINUTES = 0;
    public static final int DEFAULT_MINUTES = 0;
    public static final int MAX_MINUTES = 59;

    public static final int KM_IN_M = 0;

    private SeekBar mSeekBar;
    private TextView mMinText;
    private TextView mMaxText;
    private TextView mValueText;

    int value = 0;

    public MSeekBarMin(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customsekkbarlayout, this);

        initializeLayout();

        setValues(MAX_MINUTES, MIN_MINUTES, DEFAULT_MINUTES);
    }

    public int getValue() {
        return value;
    }

    /**
     * The bar's maximum is max - min, while progress is set to actual unchanged, so actual counts
     * as an offset from 0; with the defaults the range is 0 to 59. value is assigned after
     * setProgress, so actual wins over any figure the listener stored.
     */
    public void setValues(int max, int min, int actual) {
        mSeekBar.setMax(max - min);
        setTextView(max, mMaxText);
        setTextView(min, mMinText);
        setTextView(actual, mValueText);
        mSeekBar.setProgress(actual);

        value = actual;

    }

    private void setTextView(int minutes, TextView t) {
        t.setText(String.valueOf(minutes)+" minut");
    }

    private void initializeLayout() {
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        mMinText = (TextView) findViewById(R.id.leftText);
        mMaxText = (TextView) findViewById(R.id.rightText);
        mValueText = (TextView) findViewById(R.id.centerText);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                //pokud v seekBaru vybereme 58 minut a vice, nastavime vybranou hodnotu rovnou na hodnotu maximalni
                progress = progress >= 58 ? MAX_MINUTES : progress;
                progress = progress <= 0 ? 0 : progress;


                value = progress;
                setTextView(progress, mValueText);
            }
        });
    }
}
