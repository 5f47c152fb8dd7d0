/*
 * Listens to the close animation and, when it ends, has the task's controller remove the shown
 * view from its parent; repeat and start events do nothing.
 */
package com.bramenia.internal;

import android.view.animation.Animation;

final class AdCloseAnimationListener implements Animation.AnimationListener {
    private AdCloseTask task;

    AdCloseAnimationListener(AdCloseTask task) {
        this.task = task;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // adView is checked again at the end, so the view removed is the one the controller holds
        // at that moment.
        if (this.task.controller.adView != null) {
            this.task.controller.removeSelfFromParent(this.task.controller.adView);
        } else {
            this.task.controller.removeSelfFromParent(this.task.controller.fallbackView);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
