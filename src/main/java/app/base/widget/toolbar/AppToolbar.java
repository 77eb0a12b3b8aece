/*
 * Plain Toolbar subclass with the two constructors used for building in code and for inflating
 * from XML; it adds no behavior of its own.
 */
package app.base.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * The app's toolbar (root of layout_toolbar).
 */
public class AppToolbar extends Toolbar {

    public AppToolbar(Context context) {
        super(context);
    }

    public AppToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
