/*
 * Keeps a span clickable with its usual link styling, but taps do nothing.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击时不做任何处理的 ClickableSpan
 */
public class ClickableSpanStub extends ClickableSpan {

    @Override
    public void onClick(View widget) {

    }
}
