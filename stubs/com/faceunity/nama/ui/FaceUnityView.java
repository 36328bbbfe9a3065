// Stand-in for the FaceUnity beauty SDK's control panel view (not served; a renderer). The obfuscated
// names the app calls are kept. The panel here is a single save
// button built in code; it needs no resources.
package com.faceunity.nama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

import com.faceunity.nama.data.q2_2;

public class FaceUnityView extends FrameLayout {
    /** Called when the user saves the panel's settings. */
    public interface b_2 {
        void a();
    }

    private q2_2 data;
    private b_2 saveCallback;

    public FaceUnityView(Context context) {
        this(context, null);
    }

    public FaceUnityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Button save = new Button(context);
        save.setText("Save");
        save.setOnClickListener(v -> {
            if (saveCallback != null) saveCallback.a();
        });
        addView(save, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Binds the data source the panel edits. */
    public void d(q2_2 data) {
        this.data = data;
    }

    public q2_2 getData() {
        return data;
    }

    public void setSaveCallback(b_2 callback) {
        this.saveCallback = callback;
    }
}
