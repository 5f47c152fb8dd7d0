/*
 * Closes the ad when run. It builds the close animation named by the windowcloseeffect setting and
 * plays it on adView, or on fallbackView when adView is null. The view is removed when the
 * animation ends, or at once when no animation is produced.
 */
package com.bramenia.internal;

import android.view.animation.Animation;

final class AdCloseTask implements Runnable {
    final AdController controller;

    AdCloseTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Animation closeWindowAnimation = null;
        // Any failure reading the setting or building the animation leaves the animation null, so
        // the view is removed without animating.
        try {
            String closeEffect = controller.settings.getString("windowcloseeffect");
            closeWindowAnimation = controller.getAnimationFromSettings(closeEffect, true);
        } catch (Exception e) {
        }
        if (closeWindowAnimation != null) {
            closeWindowAnimation.setAnimationListener(new AdCloseAnimationListener(this));
            (controller.adView != null ? controller.adView : controller.fallbackView)
                    .startAnimation(closeWindowAnimation);
        } else if (controller.adView != null) {
            controller.removeSelfFromParent(controller.adView);
        } else {
            controller.removeSelfFromParent(controller.fallbackView);
        }
    }
}
