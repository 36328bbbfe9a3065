package h8;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tiantian.liao.app.R;

/**
 * A screen's title bar: uses the layout's own title_bar_root if it has one, else lays
 * R.layout.title_bar_helper over the top of the content. Back finishes the screen; the right
 * action shows once it gets a click listener.
 */
public class TitleBarHelper {

    private final View bar;

    public TitleBarHelper(Activity activity) {
        View found = activity.findViewById(R.id.title_bar_root);
        if (found == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            found = LayoutInflater.from(activity).inflate(R.layout.title_bar_helper, content, false);
            content.addView(found);
        }
        bar = found;
        bar.findViewById(R.id.title_bar_back).setOnClickListener(v -> activity.finish());
    }

    public void setTitle(String title) {
        ((TextView) bar.findViewById(R.id.title_bar_title)).setText(title);
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public TextView getRightTextView() {
        return bar.findViewById(R.id.title_bar_right_text);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        View right = bar.findViewById(R.id.title_bar_right_layout);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }
}
