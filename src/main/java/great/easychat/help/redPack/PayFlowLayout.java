/*
 * addView(AmountButtonView) numbers buttons by order, gives them equal width and wires each tap to
 * select. The first button's colours and check-icon visibility are saved as the unselected look,
 * and select restores them on every other button. The callback fires on each tap, a tap on the
 * button already chosen included, but not when the first button is marked at start.
 */
package great.easychat.help.redPack;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of AmountButtonViews of which one is chosen at a time (the first at start); tells the
 * ChangeCallback the chosen button and its index.
 */
public class PayFlowLayout extends LinearLayout {

    private final List<AmountButtonView> buttons = new ArrayList<>();
    private ChangeCallback changeCallback;
    private ColorStateList moneyColor, numColor;
    private int selectIconVisibility;

    public PayFlowLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PayFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addView(AmountButtonView button) {
        if (buttons.isEmpty()) {
            // Read before the first button is marked selected, so they hold its unselected state.
            moneyColor = button.tv_goldmoney.getTextColors();
            numColor = button.tv_goldnum.getTextColors();
            selectIconVisibility = button.img_isSelect.getVisibility();
        }
        // The index equals the position: the third button added gets 2.
        button.setIndex(buttons.size());
        buttons.add(button);
        button.setOnClick(() -> select(button));
        // Width 0 with weight 1 splits the row evenly, e.g. three buttons take a third each.
        addView(button.getView(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (buttons.size() == 1) {
            // Marks the first button directly rather than through select, so no callback fires for
            // it.
            button.selected();
        }
    }

    // AmountButtonView highlights itself after this returns; here the others are cleared.
    private void select(AmountButtonView chosen) {
        for (AmountButtonView button : buttons) {
            if (button != chosen) {
                button.img_isSelect.setVisibility(selectIconVisibility);
                button.cons_root.setSelected(false);
                button.tv_goldmoney.setTextColor(moneyColor);
                button.tv_goldnum.setTextColor(numColor);
            }
        }
        if (changeCallback != null) {
            changeCallback.onChangeSelect(chosen, chosen.index);
        }
    }

    public void setChangeListener(ChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }

    public interface ChangeCallback {
        void onChangeSelect(AmountButtonView view, int select);
    }
}
