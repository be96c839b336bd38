package com.pridatra.cute.adview.view.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dust.clear.ola.R;

/**
 * A row of equally wide tabs over a WorkSpace: tapping a tab shows its screen, and the tab of the
 * current screen is the selected one.
 */
public class TabPageIndicator extends LinearLayout implements WorkSpace.OnScreenSwitchListener {
    private WorkSpace mWorkSpace;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setWorkSpace(WorkSpace workSpace) {
        mWorkSpace = workSpace;
        mWorkSpace.addOnScreenSwitchListener(this);
    }

    /**
     * Adds a tab that shows screen {@code index} of the WorkSpace.
     */
    public void addTab(final int index, String text) {
        TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.workspace_tab, this, false);
        tab.setText(text);
        tab.setTag(index);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWorkSpace != null) {
                    mWorkSpace.snapToScreen(index);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setSelected(mWorkSpace != null && mWorkSpace.getCurrentScreen() == index);
    }

    @Override
    public void onScreenSwitched(int screen) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(Integer.valueOf(screen).equals(tab.getTag()));
        }
    }
}
