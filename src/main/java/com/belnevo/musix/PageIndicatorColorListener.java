/*
 * Once ResourceHelper reports ready, sets the shared page indicator's selected colour from the
 * page_indicator colour resource.
 */
package com.belnevo.musix;

class PageIndicatorColorListener implements ResourceHelper.ReadyListener {
    final ActivityMain activity;

    PageIndicatorColorListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {
        ActivityMain.pageIndicator.setSelectedColor(ResourceHelper
                .getColor("page_indicator"));
    }
}
