package com.tencent.seenew.anim.match;

import android.view.View;

/**
 * One animation of a view in the match screen: its duration and start delay (ms), the view, and a
 * flag that the kind of animation reads (direction, enlarge or narrow).
 */
public abstract class BaseMatchAnim {
    protected long duration;
    protected long delay;
    protected View view;
    protected int flag;

    public BaseMatchAnim(long duration, long delay, View view) {
        this.duration = duration;
        this.delay = delay;
        this.view = view;
    }

    public abstract void start();
}
