/*
 * A tab strip tied to a ViewPager: one equally weighted, clickable text label per name, with a
 * thin highlight cursor along the bottom edge. setItems needs to run before the first layout,
 * because the first onLayout reads the width and builds the labels and cursor only once. Clicking
 * a label switches the pager's page. The owner passes page changes to onPageSelected, which slides
 * the cursor with a translation animation and recolors the labels.
 */
package zenderen.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.safebox.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabPage extends RelativeLayout implements View.OnClickListener
{
    /**
     * Starts at 1 so the divisions in init never divide by zero when setItems has not run.
     */
    private int                    childCount           = 1;
    private boolean                init                 = false;
    private String[]               itemNames            = null;
    private int                    newPosition          = 0;
    private int                    oldPosition          = 0;
    public int                     screenW              = 1;
    public int                     cursorW              = 1;
    public int                     offset               = 1;
    
    private ImageView              cursor;
    private RelativeLayout.LayoutParams cursorLP;
    private TextView               tempTv;
    private List<TextView>         items;
    private LinearLayout           itemsParent;
    private LinearLayout.LayoutParams tvLP;
    private ViewPager              vp;
    
    public CustomTabPage(Context context)
    {
        super(context);
    }
    
    public CustomTabPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public CustomTabPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    private void init()
    {
        // Each tab slot is split into a 10% gap, an 80% cursor and a 10% gap; with screenW 1080
        // and 3 tabs, the slot is 360, offset is 36 and cursorW is 288, with integer truncation at
        // each step.
        cursorW = screenW / childCount / 10 * 8;
        offset = screenW / childCount / 10;
        items = new ArrayList<TextView>();
        itemsParent = new LinearLayout(getContext());
        itemsParent.setOrientation(LinearLayout.HORIZONTAL);
        itemsParent.setWeightSum(childCount);
        addView(itemsParent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        tvLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tvLP.weight = 1.0f;
        if (itemNames != null)
        {
            for (String name : itemNames)
            {
                tempTv = new TextView(getContext());
                tempTv.setText(name);
                tempTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_text_size));
                tempTv.setTextColor(getResources().getColor(R.color.tab_text_unselected));
                tempTv.setGravity(Gravity.CENTER);
                itemsParent.addView(tempTv, tvLP);
                tempTv.setClickable(true);
                tempTv.setOnClickListener(this);
                items.add(tempTv);
            }
        }
        // The cursor's height is 4dp converted to pixels for this display.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        cursor = new ImageView(getContext());
        cursor.setBackgroundResource(R.drawable.tab_select);
        cursorLP = new RelativeLayout.LayoutParams(cursorW, h);
        cursorLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cursorLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cursorLP.leftMargin = offset;
        addView(cursor, cursorLP);
        setBackgroundResource(R.drawable.tab_normal);
        if (vp != null)
        {
            // If the pager already shows a later page, the cursor is placed by margin instead of
            // by animation; page 2 with a 360 slot gives 36 + 2 * 360 = 756.
            if (vp.getCurrentItem() != 0)
            {
                cursorLP.leftMargin = offset + vp.getCurrentItem() * (offset * 2 + cursorW);
            }
            newPosition = vp.getCurrentItem();
            setAllItemTextColor(vp.getCurrentItem());
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // The label's index in items is its page number, because labels were added in name order.
        vp.setCurrentItem(items.indexOf(v));
        setAllItemTextColor(vp.getCurrentItem());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // The width is refreshed on every layout, but sizes are computed only in the single init
        // call.
        screenW = getWidth();
        if (!init)
        {
            init = true;
            init();
        }
    }
    
    public void onPageSelected(int position)
    {
        if (init)
        {
            // Animations translate from tab 0, so a margin left over from init is first reset to
            // the base offset; otherwise the translation would add to it.
            if (offset != cursorLP.leftMargin)
            {
                cursorLP.leftMargin = offset;
                updateViewLayout(cursor, cursorLP);
            }
            // The previous target becomes the animation start, so consecutive selections chain
            // from wherever the cursor last landed.
            oldPosition = newPosition;
            newPosition = position;
            runAnimation(newPosition, oldPosition);
            setAllItemTextColor(newPosition);
        }
    }
    
    public void reSetItemName(int position, int nameID)
    {
        reSetItemName(position, getContext().getString(nameID));
    }
    
    public void reSetItemName(int position, String name)
    {
        items.get(position).setText(name);
    }
    
    // Slides the cursor from the old tab to the new one; each tab step is cursorW plus both side offsets
    private void runAnimation(int newPosition, int oldPosition)
    {
        int fromX = (offset * 2 + cursorW) * oldPosition;
        int toX;
        if (newPosition > oldPosition)
        {
            toX = newPosition * (offset * 2 + cursorW);
        }
        else
        {
            // Moving left from tab 2 to tab 0 with a 360 step gives fromX 720 and toX 720 - 2 *
            // 360 = 0.
            toX = fromX - (oldPosition - newPosition) * (offset * 2 + cursorW);
        }
        Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
        // The cursor's layout margin never changes here, so fill-after keeps it drawn at the end
        // of the slide instead of snapping back.
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursor.startAnimation(animation);
    }
    
    private void setAllItemTextColor(int selected)
    {
        // Every label is reset to the unselected color first, so only the one at selected ends up
        // highlighted; selected must be a valid index into items.
        for (TextView tv : items)
        {
            tv.setTextColor(getResources().getColor(R.color.tab_text_unselected));
        }
        items.get(selected).setTextColor(getResources().getColor(R.color.tab_text_selected));
    }
    
    public void setItems(int[] itemNames, ViewPager vp)
    {
        // Resource ids are resolved to strings in order, then handled by the String overload.
        String[] tempNames = new String[itemNames.length];
        for(int i=0;i<itemNames.length;i++)
        {
            tempNames[i] = getContext().getString(itemNames[i]);
        }
        setItems(tempNames,vp);
    }
    public void setItems(String[] itemNames, ViewPager vp)
    {
        this.itemNames = itemNames;
        this.vp = vp;
        // Only the count and names are stored here; the views are built later by init, so calls
        // after the first layout do not change the displayed tabs.
        childCount = itemNames.length;
    }
    
}
