// Stand-in for the page transformer of an outside library that cannot be named: pages fade as
// they slide (alpha = 1 - |position|, clamped to 0..1).
package com.a.b;

import android.support.v4.view.ViewPager;
import android.view.View;

public class r implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, Math.min(1f, 1f - Math.abs(position))));
    }
}
