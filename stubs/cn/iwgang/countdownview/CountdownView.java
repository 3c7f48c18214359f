// Stand-in for the CountdownView library widget: a plain, empty View that layouts can declare and
// code can look up. It has no countdown behaviour.
package cn.iwgang.countdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CountdownView extends View {

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
